package com.zalroro.baselibrary.base

import android.view.View
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.CompletableTransformer

/**
 * The Completable counterpart of DataTransformer, with the same rules.
 */
class DataTransformerCompletable(
    private val owner: IBaseView,
    private val view: View? = null,
    private val showProgress: Boolean = true,
    private val hideView: Boolean = true
) : CompletableTransformer {

    override fun apply(upstream: Completable): CompletableSource =
        upstream
            .doOnSubscribe {
                if (showProgress) owner.showProgressBar()
                if (hideView) view?.visibility = View.GONE
            }
            .doFinally {
                if (showProgress) owner.closeProgressBar()
                if (hideView) view?.visibility = View.VISIBLE
            }
}
