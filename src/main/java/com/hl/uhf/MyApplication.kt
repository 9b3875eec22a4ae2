/*
 * Sets up app-wide logging at startup, tagged "App" at INFO level, writing to the app's log file
 * path.
 */
package com.hl.uhf

import android.app.Application
import com.elvishew.xlog.LogLevel
import com.zalroro.baselibrary.utils.FileUtil
import com.zalroro.baselibrary.utils.LogUtils

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        initLog()
    }

    private fun initLog() {
        LogUtils.config("App", LogLevel.INFO, FileUtil.getLog(this).path)
    }
}
