/*
 * A single process-wide DataSource that forwards every call to a DataCSVDataSource built from the
 * application context. Instance creates it on first use and returns the same object on later
 * calls.
 */
package com.hl.uhf.data

import android.content.Context
import kotlin.jvm.JvmStatic

class DataRepositroy private constructor(mContext: Context) : DataSource {
    companion object {

        @Volatile
        private var instance: DataRepositroy? = null

        /**
         * 实现数据仓库单例
         */
        @JvmStatic
        @Synchronized
        fun Instance(context: Context): DataRepositroy {
            if (instance == null) {
                synchronized(DataRepositroy::class.java) {
                    if (instance == null) {
                        instance = DataRepositroy(context.applicationContext)
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * Every call below is passed through here unchanged.
     */
    private val mCSVDataSource: DataSource = DataCSVDataSource(mContext)

    override fun resetHTTP(host: String, port: String) = mCSVDataSource.resetHTTP(host, port)

    override fun saveWriteLog(datas: ArrayList<String>) = mCSVDataSource.saveWriteLog(datas)

    override fun saveReadLog(datas: ArrayList<String>) = mCSVDataSource.saveReadLog(datas)

}
