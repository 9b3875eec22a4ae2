/*
 * Wraps a server reply whose only parsed field is status. Success means status equals ok, and the
 * other members return fixed defaults.
 */
package com.hl.uhf.data.remote.model

import com.zalroro.baselibrary.http.IHttpBean

class HttpBaseModel<T> : IHttpBean<T> {
    override val code: String
        get() = status.orEmpty()

    override fun isSuccessful(): Boolean {
        return status == "ok"
    }

    override fun getData(): T? {
        return null
    }

    override val message: String
        get() = ""

    override fun isTokenError(): Boolean {
        return false
    }

    val status: String? = null
}
