/*
 * Builds a Retrofit client for a remote host and keeps it in dataInterface. resetHTTP turns a host
 * and port into an http base URL and replaces the stored service. createHttpService sets up OkHttp
 * with a 12 second limit on each phase and BASIC logging into XLog under the OkHttp tag. It also
 * adds RxJava2 call adapters and Gson conversion. Until resetHTTP is first called with a non-empty
 * host and port, dataInterface stays null.
 */
package com.hl.uhf.data.remote

import android.content.Context
import com.elvishew.xlog.XLog
import com.google.gson.Gson
import com.hl.uhf.data.DataSource
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class DataRmoteDataSource(private val mContext: Context) : DataSource {

    private val mLogger = XLog.tag("OkHttp").build()

    private var dataInterface: HttpService? = null

    private val mGson = Gson()

    private val mFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")

    //region private methods

    private fun createHttpService(url: String): HttpService {
        val logger = HttpLoggingInterceptor.Logger { message ->
            mLogger.d(message)
        }

        val loggingInterceptor = HttpLoggingInterceptor(logger).setLevel(HttpLoggingInterceptor.Level.BASIC)

        val client = OkHttpClient.Builder()
                .connectTimeout(12, TimeUnit.SECONDS)
                .readTimeout(12, TimeUnit.SECONDS)
                .writeTimeout(12, TimeUnit.SECONDS)
                .addInterceptor(loggingInterceptor)
                .build()
        return Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(HttpService::class.java)
    }


    //endregion

    //region inherit methods

    override fun resetHTTP(host: String, port: String) {
        // If the host or port is empty, the previous service stays in place and no malformed base
        // URL is built.
        if (host.isEmpty()) return
        if (port.isEmpty()) return
        val path = String.format("http://%s:%s", host, port)
        dataInterface = createHttpService(path)
    }

    override fun saveWriteLog(datas: ArrayList<String>): Completable {
        TODO("Not yet implemented")
    }

    override fun saveReadLog(datas: ArrayList<String>): Completable {
        TODO("Not yet implemented")
    }

//endregion
}
