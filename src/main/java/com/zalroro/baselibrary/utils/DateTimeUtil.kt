/*
 * Returns the current wall-clock time in milliseconds from System.currentTimeMillis.
 */
package com.zalroro.baselibrary.utils

object DateTimeUtil {

    fun currentTimeMillis(): Long = System.currentTimeMillis()
}
