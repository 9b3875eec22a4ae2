/*
 * Appends one row of double-quoted, comma-separated values to a per-day CSV file in the public
 * Downloads folder. When it creates the file, it first writes a header row from the csv_title
 * string array. saveWriteLog and saveReadLog do the same work, so both kinds of entry go to the
 * same daily file. Each save is a Completable that runs on the io scheduler, and resetHTTP does
 * nothing.
 */
package com.hl.uhf.data

import android.content.Context
import android.os.Environment
import com.zalroro.baselibrary.utils.DateTimeUtil
import com.hl.uhf.R
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import okio.appendingSink
import okio.buffer
import java.io.File
import java.text.SimpleDateFormat

class DataCSVDataSource(private val mContext: Context) : DataSource {
    // A formatter per call, since the log saves may run at once on io threads
    private val mFormat get() = SimpleDateFormat("yyyy-MM-dd")

    /**
     * A no-op: this source writes only local files.
     */
    override fun resetHTTP(host: String, port: String) {}

    override fun saveWriteLog(datas: ArrayList<String>) = Completable.create {
        // One file per calendar day, named year-month-day.csv from the current time.
        val filename = "${mFormat.format(DateTimeUtil.currentTimeMillis())}.csv"
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        if (!dir.exists()) {
            // The result of mkdirs is not checked; if the folder is still missing, opening the
            // sink throws and create reports the error.
            dir.mkdirs()
        }
        val file = File(dir, filename)
        // This is checked before the sink is opened, because appendingSink creates the file and
        // exists would then always be true.
        val new = !file.exists()
        val titles = mContext.resources.getStringArray(R.array.csv_title)
        mContext.run {
            // use flushes the buffer and closes the file even when a write throws.
            file.appendingSink().buffer().use { sink ->
                if (new) {
                    sink.write(byteArrayOf())
                    // The header cells are quoted and comma-separated, and end with CRLF.
                    titles.forEachIndexed { index, value ->
                        sink.writeUtf8("\"").writeUtf8(value).writeUtf8("\"")
                        if (index < titles.size - 1) {
                            sink.writeUtf8(",")
                        }
                    }
                    sink.writeUtf8("\r\n")
                }
                // An empty list writes only the CRLF, which leaves a blank line in the file.
                datas.forEachIndexed { index, value ->
                    sink.writeUtf8("\"").writeUtf8(value).writeUtf8("\"")
                    if (index < datas.size - 1) {
                        sink.writeUtf8(",")
                    }
                }
                sink.writeUtf8("\r\n")
            }
        }
        it.onComplete()
    }.subscribeOn(Schedulers.io())

    /**
     * This writes to the same dated file as saveWriteLog, with the same header handling.
     */
    override fun saveReadLog(datas: ArrayList<String>) = Completable.create {
        val filename = "${mFormat.format(DateTimeUtil.currentTimeMillis())}.csv"
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val file = File(dir, filename)
        val new = !file.exists()
        val titles = mContext.resources.getStringArray(R.array.csv_title)
        mContext.run {
            file.appendingSink().buffer().use { sink ->
                if (new) {
                    sink.write(byteArrayOf())
                    titles.forEachIndexed { index, value ->
                        sink.writeUtf8("\"").writeUtf8(value).writeUtf8("\"")
                        if (index < titles.size - 1) {
                            sink.writeUtf8(",")
                        }
                    }
                    sink.writeUtf8("\r\n")
                }
                datas.forEachIndexed { index, value ->
                    sink.writeUtf8("\"").writeUtf8(value).writeUtf8("\"")
                    if (index < datas.size - 1) {
                        sink.writeUtf8(",")
                    }
                }
                sink.writeUtf8("\r\n")
            }
        }
        it.onComplete()
    }.subscribeOn(Schedulers.io())


}
