package com.zalroro.baselibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.zalroro.baselibrary.R

/**
 * The view shown for an empty list; holds base_empty_view unless another layout is set.
 */
class EmptyView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    init {
        setLayoutResource(R.layout.base_empty_view)
    }

    fun setLayoutResource(layoutRes: Int) {
        removeAllViews()
        LayoutInflater.from(context).inflate(layoutRes, this, true)
    }
}
