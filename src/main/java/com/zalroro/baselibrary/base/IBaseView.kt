package com.zalroro.baselibrary.base

import android.content.Context

/**
 * The owner a DataTransformer or DataCompletableObserver works for: VBBaseActivity and
 * VBBaseFragment.
 */
interface IBaseView {
    fun requireContext(): Context

    fun showProgressBar()

    fun closeProgressBar()
}
