/*
 * The shape of a response wrapper: code, message, nullable data, and success and token-error
 * checks.
 */
package com.zalroro.baselibrary.http

interface IHttpBean<T> {
    val code: String

    fun isSuccessful(): Boolean

    fun getData(): T?

    val message: String

    fun isTokenError(): Boolean
}
