/*
 * Completion calls handleSuccess. An error is logged through XLog and shown as a short toast in
 * the owner's context, using the error's message or, if that is null, its toString.
 */
package com.zalroro.baselibrary.http.observer

import android.widget.Toast
import com.elvishew.xlog.XLog
import com.zalroro.baselibrary.base.IBaseView
import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable

abstract class DataCompletableObserver(private val owner: IBaseView) : CompletableObserver {

    override fun onSubscribe(d: Disposable) {}

    override fun onComplete() {
        handleSuccess()
    }

    override fun onError(e: Throwable) {
        XLog.e("DataCompletableObserver", e)
        Toast.makeText(owner.requireContext(), e.message ?: e.toString(), Toast.LENGTH_SHORT).show()
    }

    abstract fun handleSuccess()
}
