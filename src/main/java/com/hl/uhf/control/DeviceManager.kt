/*
 * Wraps one UHF reader service, kept in mUHFService, and exposes connect, disconnect, read and
 * write as RxJava Completable or Single streams that all subscribe on Schedulers.single(), so
 * device calls run one after another on one thread. connect must succeed before readValues or
 * writeValues; otherwise both fail with ErrorDevice. writeValues packs a Goods into a
 * little-endian record that follows a header and starts with an '@@' marker. readValues passes the
 * bytes from the read listener to parseDatas, which finds that marker and rebuilds the Goods.
 * Dates travel as day offsets from baseDay: diffInDay produces them and Calendar.add restores
 * them.
 */
package com.hl.uhf.control

import android.content.Context
import com.elvishew.xlog.XLog
import com.hl.uhf.R
import com.hl.uhf.model.Goods
import com.speedata.libuhf.IUHFService
import com.speedata.libuhf.UHFManager
import com.speedata.libuhf.utils.ErrorStatus
import com.speedata.libuhf.utils.StringUtils
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The constructor is private, so callers get the shared instance from Instance. mUHFService is
 * null whenever the module is closed or failed to open.
 */
class DeviceManager private constructor(val context: Context) {
    private var mUHFService: IUHFService? = null
    fun isConnected(): Boolean = mUHFService != null

    //连接串口
    fun connect(): Completable {
        // The label t lets the open-failure branch leave the lambda before result is built, so
        // onComplete is never reached on that path.
        return Completable.create t@{
            val result: Result<Int> = try {
                mUHFService = UHFManager.getUHFService(context)
                // open uhf module
                val init = mUHFService!!.openDev()
                // A non-zero openDev code is appended to the message, and the service is cleared
                // so isConnected reports false.
                if (init != 0) {
                    it.tryOnError(ErrorDevice(context.getString(R.string.device_error_connect) + "($init)"))
                    mUHFService = null
                    return@t
                }
                // The antenna power is set to 30 once the module is open. The returned value is
                // wrapped as success, so the create completes whatever that value is.
                Result.success(mUHFService!!.setAntennaPower(30))

            } catch (e: Throwable) {
                Result.failure(e)
            }
            if (result.isSuccess)
                it.onComplete()
            // Any thrown error clears the service and is reported as a generic hardware error; the
            // original exception is not passed on.
            if (result.exceptionOrNull() != null) {
                mUHFService = null
                it.tryOnError(Exception(context.getString(R.string.hardware_error)))
            }
        }
            .subscribeOn(Schedulers.single())
    }

    //重启串口
    fun reconnect(): Completable {
        // andThen subscribes to connect only after disconnect completes, so the old handle is
        // closed before a new one is opened.
        return disconnect().andThen(connect())
    }

    //关闭串口
    fun disconnect(): Completable {
        // This completes even when nothing was connected. Close errors are swallowed, and the
        // service is cleared either way.
        return Completable.create {
            if (mUHFService != null) {
                //close uhf module
                try {
                    mUHFService!!.closeDev()
                    UHFManager.closeUHFService()
                } catch (e: Throwable) {
                }

                mUHFService = null
            }
            it.onComplete()
        }.subscribeOn(Schedulers.single())
    }

    @Throws(Exception::class)
    internal fun parseDatas(datas: ByteArray): Goods {
        val buffer = ByteBuffer.wrap(datas)
        buffer.order(ByteOrder.LITTLE_ENDIAN)
        var type: String
        var serial: String = ""
        // file tag
        while (buffer.hasRemaining()) {
            // Each non-'@' byte after an '@' is consumed too; in "C8 00 40 00 02 40 40" the lone
            // 40 pairs with 00, and the scan stops after the final 40 40.
            if (buffer.get() == '@'.toByte()) {
                if (buffer.get() == '@'.toByte())
                    break
            }
        }
        // This throws when no marker was found, or when the marker ends the data.
        if (!buffer.hasRemaining())
            throw(Exception(context.getString(R.string.device_error_parse1)))

        // read product type (1 Byte length + N bytes string)
        var len = buffer.get().toInt()
        if (len > 0) {
            val typeb = ByteArray(len)
            buffer.get(typeb)
            type = String(typeb)
        } else
            type = ""

        // read module id (1 Byte len + N bytes id)
        len = buffer.get().toInt()
        if (len > 0) {
            val sb = ByteArray(len)
            buffer.get(sb)
            serial = String(sb)
        }

        // 18 = 2 (mp2) + 4 (pmaxm) + 5 × 2 (vocm..fillm) + 2 (mp1).
        if (buffer.remaining() < 18)
            throw Exception(context.getString(R.string.device_error_parse2))
        // read other fields
        val mp2 = buffer.short
        val pmaxm = buffer.int
        val vocm = buffer.short
        val iscm = buffer.short
        val vpmm = buffer.short
        val ipmm = buffer.short
        val fillm = buffer.short
        val mp1 = buffer.short
        // mp2 is a signed day offset; for example, 31 gives 2016-02-01 local midnight. Stored
        // values above 32767 come back as dates before 2016.
        val c = baseDay()
        c.add(Calendar.DATE, mp2.toInt())
        val moduleDate = c.timeInMillis
        val c1 = baseDay()
        c1.add(Calendar.DATE, mp1.toInt())
        val cellDate = c1.timeInMillis

        val result = Goods(
            type,
            serial,
            moduleDate,
            pmaxm,
            vocm,
            iscm,
            vpmm,
            ipmm,
            fillm,
            cellDate
        )

        // A record that ends after the fixed fields returns with customerCode and classN left
        // untouched.
        if (!buffer.hasRemaining())
            return result

        // Failures in the optional tail are swallowed, and the fields parsed so far are returned.
        try {
            // read customerCode (maybe null)
            if (buffer.get().let { len = it.toInt();it } > 0) {
                val sl = ByteArray(len)
                buffer.get(sl)
                result.customerCode = String(sl)
            } else
                result.customerCode = null

            if (!buffer.hasRemaining())
                return result
            // read class (maybe null)
            if (buffer.get().let { len = it.toInt();it } > 0) {
                val sl = ByteArray(len)
                buffer.get(sl)
                result.classN = String(sl)
            } else
                result.classN = null
        } catch (e: Exception) {
        }
        return result
    }

    //读取数据
    fun readValues(): Single<Goods> {
        // The read listener is registered before the read is issued; the emitter is finished from
        // that callback, or earlier if readArea rejects the command.
        return Single.create<Goods> { emitter ->
            if (mUHFService == null) {
                emitter.tryOnError(ErrorDevice(context.getString(R.string.device_error_connect2)))
                return@create
            }
            // Every call replaces the service's listener, so only the latest Single receives the
            // callback.
            mUHFService!!.setOnReadListener { readData ->
                val hexDatas = StringUtils.byteToHexString(
                    readData.readData,
                    readData.readData.size
                )
                mLogger.d("读取数据: $hexDatas")
                // Status 0 is the only success path. Any other status is turned into text by
                // ErrorStatus, together with its numeric code.
                if (readData.status == 0) {
                    if (readData.readData.isEmpty()) {
                        emitter.tryOnError(ErrorDevice(context.getString(R.string.device_error_read_empty)))
                    } else {
                        val parse = kotlin.runCatching {
                            parseDatas(readData.readData)
                        }
                        val e = parse.exceptionOrNull()
                        // Parse failures include the hex dump of the raw bytes, so a malformed tag
                        // can be inspected from the message alone.
                        if (e != null) {
                            val message = e.message
                                ?: context.getString(R.string.device_error_read_abnormal)
                            emitter.tryOnError(
                                ErrorDevice(
                                    message + "(" +
                                            "异常数据：" + hexDatas + ")"
                                )
                            )
                        }
                        if (parse.isSuccess)
                            emitter.onSuccess(parse.getOrThrow())
                    }
                } else {
                    val errorStatus =
                        ErrorStatus.getErrorStatus(context, readData.status)
                    val sb = StringBuilder()
                    sb.append(context.getString(R.string.device_error_read))
                    sb.append("(")
                    sb.append(readData.status)
                    sb.append(" ")
                    sb.append(errorStatus)
                    sb.append(")")
                    emitter.tryOnError(ErrorDevice(sb.toString()))
                }
            }

            // A non-zero return fails the Single at once; on zero, the Single is left for the
            // listener to finish.
            val res =
                mUHFService!!.readArea(3, 0, 32, "00000000")

            if (res != 0) {
                val errorStatus = ErrorStatus.getErrorStatus(context, res)
                val sb = StringBuilder()
                sb.append(context.getString(R.string.device_error_read))
                sb.append("(")
                sb.append(res)
                sb.append(" ")
                sb.append(errorStatus)
                sb.append(")")
                emitter.tryOnError(ErrorDevice(sb.toString()))
                return@create
            }
        }.subscribeOn(Schedulers.single())
    }

    /** 2016-01-01 local midnight, the day the offsets on a tag count from. */
    private fun baseDay(): Calendar = Calendar.getInstance().apply {
        set(2016, 0, 1, 0, 0, 0)
        set(Calendar.MILLISECOND, 0)
    }

    /**
     * Whole days since 2016-01-01 local midnight, truncated; 2016-01-03 12:00 gives 2. This is the
     * inverse of the offsets in parseDatas.
     */
    private fun diffInDay(timeMills: Long): Long {
        val c = baseDay()
        val beginTime = c.time
        val curTime = Date(timeMills)
        // Local-time difference, so a daylight-saving offset does not cost a day
        val timeDiff = curTime.time + c.timeZone.getOffset(curTime.time) - beginTime.time - c.timeZone.getOffset(beginTime.time)
        return TimeUnit.DAYS.convert(timeDiff, TimeUnit.MILLISECONDS)
    }

    //写入数据
    fun writeValues(goods: Goods): Completable {
        return Completable.create {
            if (mUHFService == null) {
                it.tryOnError(ErrorDevice(context.getString(R.string.device_error_connect2)))
                return@create
            }
            // A null productType is replaced with "-" on the caller's Goods object itself, so the
            // change stays visible after the call.
            if (goods.productType == null)
                goods.productType = "-"
            // Lengths are byte counts, not character counts. Each is later stored in one byte, so
            // strings longer than 255 bytes wrap.
            val lengthType: Int = goods.productType!!.toByteArray().size
            val lengthModuleID = goods.moduleID.toByteArray().size
            val lengthCustomerCode: Int = goods.customerCode?.toByteArray()?.size ?: 0
            val lengthClass = goods.classN?.toByteArray()?.size ?: 0

            val payloadLength =
                lengthType + 3 /** 2 tag bytes + 1 length byte **/ +
                        1 + lengthModuleID + 18 /**
                                 *2(mp2) + 4(Ipmax) + 8(Ivoc,Isc,Vpm,Ipm) +
                                 *2(FF) + 2(mp1) **/ + 1 + lengthCustomerCode + 1 +
                        lengthClass
            val needZero: Boolean
            val dataLength: Int

            // The total is the 5 header bytes plus dataLength; padding makes dataLength odd, so
            // the total is always even and divides into whole 16-bit words. For example, type "AB"
            // and moduleID "X1" with no customer code or class give payload 28, so dataLength is
            // 29, the buffer is 34 bytes, and 17 words are written.
            if (payloadLength % 2 == 0) {
                dataLength = payloadLength + 1 //第二个字节开始为总的数据大小
                needZero = true
            } else {
                dataLength = payloadLength
                needZero = false
            }

            val mp2 = diffInDay(goods.moduleDate)
            val mp1 = diffInDay(goods.cellDate)

            val buffer = ByteBuffer.allocate(dataLength + 5/** header: 2 + 2 + 1 **/)
            buffer.order(ByteOrder.LITTLE_ENDIAN) //变成低序数据
            // These are the header fields: the constant 0x00C8, the length as a short, and 0x02.
            // parseDatas skips them by scanning for the '@@' marker.
            buffer.putShort(0x00C8.toShort())
            buffer.putShort(dataLength.toShort())
            buffer.put(0x02)
            buffer.put('@'.toByte())
            buffer.put('@'.toByte())
            buffer.put(lengthType.toByte())
            buffer.put(goods.productType!!.toByteArray())
            buffer.put(lengthModuleID.toByte())
            buffer.put(goods.moduleID.toByteArray())
            // Day counts are truncated to 16 bits to fit the field parseDatas reads as a short.
            buffer.putShort(mp2.toInt().toShort())
            buffer.putInt(goods.IPmax)
            buffer.putShort(goods.IVoc)
            buffer.putShort(goods.IIsc)
            buffer.putShort(goods.IVpm)
            buffer.putShort(goods.IIpm)
            buffer.putShort(goods.IFF)
            buffer.putShort(mp1.toInt().toShort())
            buffer.put(lengthCustomerCode.toByte())
            // For null or empty strings only the zero length byte is written, matching the null
            // branch in parseDatas.
            if (goods.customerCode != null && goods.customerCode!!.isNotEmpty())
                buffer.put(goods.customerCode!!.toByteArray())
            buffer.put(lengthClass.toByte())
            if (goods.classN != null && goods.classN!!.isNotEmpty())
                buffer.put(goods.classN!!.toByteArray())
            // The pad byte fills the last byte that the buffer size leaves free.
            if (needZero)
                buffer.put(0)
            // The buffer was allocated at its exact size, so the backing array holds exactly the
            // record.
            val array = buffer.array()
            val data16 = StringUtils.byteToHexString(array, array.size)
            mLogger.d("写入数据: $data16")

            // The word count is half the byte length; the even total guarantees this division is
            // exact.
            val result = mUHFService!!.writeArea(3, 0, array.size / 2, "00000000", array)
            if (result != 0) {
                val errorStatus = ErrorStatus.getErrorStatus(context, result)
                val sb = StringBuilder()
                sb.append(context.getString(R.string.device_error_write))
                sb.append("(")
                sb.append(result)
                sb.append(" ")
                sb.append(errorStatus)
                sb.append(")")
                it.tryOnError(ErrorDevice(sb.toString()))
                return@create
            }
            it.onComplete()
        }.subscribeOn(Schedulers.single())
    }

    companion object {
        private val mLogger = XLog.tag("DeviceManager")
        /**
         * The field is volatile so the double-checked null test in Instance sees a fully built
         * instance.
         */
        @Volatile
        private var instance: DeviceManager? = null

        @JvmStatic
        @Synchronized
        fun Instance(context: Context): DeviceManager {
            if (instance == null) {
                synchronized(DeviceManager::class.java) {
                    if (instance == null) {
                        // The application context is stored, so the singleton does not keep a
                        // shorter-lived Context alive.
                        instance = DeviceManager(context.applicationContext)
                    }
                }
            }
            return instance!!
        }
    }
}
