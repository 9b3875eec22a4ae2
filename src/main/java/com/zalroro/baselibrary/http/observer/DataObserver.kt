/*
 * Each item goes to handleSuccess and completion does nothing. An error is logged through XLog and
 * toasted with its message, or with its toString when the message is null.
 */
package com.zalroro.baselibrary.http.observer

import android.content.Context
import android.widget.Toast
import com.elvishew.xlog.XLog
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

abstract class DataObserver<T : Any>(private val context: Context) : Observer<T> {

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(t: T) {
        handleSuccess(t)
    }

    override fun onError(e: Throwable) {
        XLog.e("DataObserver", e)
        Toast.makeText(context, e.message ?: e.toString(), Toast.LENGTH_SHORT).show()
    }

    override fun onComplete() {}

    abstract fun handleSuccess(t: T)
}
