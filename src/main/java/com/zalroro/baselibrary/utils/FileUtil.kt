package com.zalroro.baselibrary.utils

import android.content.Context
import java.io.File

object FileUtil {

    /**
     * The log folder, "log" under the app's external files folder (internal one if there is none).
     */
    fun getLog(context: Context): File {
        val dir = File(context.getExternalFilesDir(null) ?: context.filesDir, "log")
        dir.mkdirs()
        return dir
    }
}
