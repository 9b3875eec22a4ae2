package com.zalroro.baselibrary.base

import android.view.View
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.MaybeTransformer
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer

/**
 * While the work runs, shows the owner's progress bar (showProgress) and hides view (hideView);
 * both are undone when it ends, fails or is disposed. Compose it after observeOn(mainThread).
 */
class DataTransformer<T>(
    private val owner: IBaseView,
    private val view: View? = null,
    private val showProgress: Boolean = true,
    private val hideView: Boolean = true
) : ObservableTransformer<T, T>, SingleTransformer<T, T>, MaybeTransformer<T, T> {

    override fun apply(upstream: Observable<T>): ObservableSource<T> =
        upstream.doOnSubscribe { onStart() }.doFinally { onEnd() }

    override fun apply(upstream: Single<T>): SingleSource<T> =
        upstream.doOnSubscribe { onStart() }.doFinally { onEnd() }

    override fun apply(upstream: Maybe<T>): MaybeSource<T> =
        upstream.doOnSubscribe { onStart() }.doFinally { onEnd() }

    internal fun onStart() {
        if (showProgress) owner.showProgressBar()
        if (hideView) view?.visibility = View.GONE
    }

    internal fun onEnd() {
        if (showProgress) owner.closeProgressBar()
        if (hideView) view?.visibility = View.VISIBLE
    }
}
