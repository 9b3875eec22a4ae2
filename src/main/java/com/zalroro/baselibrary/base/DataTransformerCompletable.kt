/*
 * Gives a Completable the same progress and view steps as DataTransformer by delegating to an
 * inner DataTransformer: onStart runs on subscribe and onEnd runs in doFinally.
 */
package com.zalroro.baselibrary.base

import android.view.View
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.CompletableTransformer

/**
 * The Completable counterpart of DataTransformer, with the same rules.
 */
class DataTransformerCompletable(
    owner: IBaseView,
    view: View? = null,
    showProgress: Boolean = true,
    hideView: Boolean = true
) : CompletableTransformer {
    /**
     * Only onStart and onEnd are used, so the type argument Any has no effect.
     */
    private val steps = DataTransformer<Any>(owner, view, showProgress, hideView)

    override fun apply(upstream: Completable): CompletableSource =
        upstream.doOnSubscribe { steps.onStart() }.doFinally { steps.onEnd() }
}
