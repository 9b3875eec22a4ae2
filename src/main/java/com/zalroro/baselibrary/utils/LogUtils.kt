package com.zalroro.baselibrary.utils

import com.elvishew.xlog.LogConfiguration
import com.elvishew.xlog.XLog
import com.elvishew.xlog.printer.AndroidPrinter
import com.elvishew.xlog.printer.file.FilePrinter

object LogUtils {

    /**
     * Sets up XLog with the tag and level (android.util.Log levels), printing to logcat and to
     * files under path.
     */
    fun config(tag: String, level: Int, path: String) {
        val config = LogConfiguration.Builder()
            .tag(tag)
            .logLevel(level)
            .build()
        XLog.init(config, AndroidPrinter(), FilePrinter.Builder(path).build())
    }
}
