/*
 * A storage contract: a host/port setter and two Completable saves of one row of strings.
 */
package com.hl.uhf.data

import io.reactivex.Completable

interface DataSource {

    fun resetHTTP(host: String, port: String)
    fun saveWriteLog(datas: ArrayList<String>): Completable
    fun saveReadLog(datas: ArrayList<String>): Completable
}
