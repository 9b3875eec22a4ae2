/*
 * Declares two POST endpoints, each resolved against the Retrofit base URL, that send a raw
 * request body and emit the parsed status wrapper.
 */
package com.hl.uhf.data.remote

import com.hl.uhf.data.remote.model.HttpBaseModel
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface HttpService {


    /**
     * 保存读卡记录
     */
    @POST("pda/SaveReadLog")
    fun saveReadLog(@Body json: RequestBody): Observable<HttpBaseModel<String>>

    /**
     * 保存写卡记录
     */
    @POST("pda/SaveWriteLog")
    fun saveWriteLog(@Body json: RequestBody): Observable<HttpBaseModel<String>>
}
