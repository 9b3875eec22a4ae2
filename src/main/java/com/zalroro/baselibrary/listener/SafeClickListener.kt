package com.zalroro.baselibrary.listener

import android.os.SystemClock
import android.view.View

/**
 * Clicks within interval ms of the last accepted click are dropped, the same rule as
 * VBBaseListFragment.isSafeClick.
 */
fun View.setSafeOnClickListener(interval: Int = 1000, onSafeClick: (View) -> Unit) {
    var lastClickTime = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime < interval) return@setOnClickListener
        lastClickTime = now
        onSafeClick(it)
    }
}
