/*
 * Checks DeviceManager's tag format using the DeviceManager from connectedDevice. Values written
 * with writeValues must come back the same from readValues, including non-ASCII text and dates
 * written under a summer-time zone. tagBytes reads the raw tag area through the UHF service to pin
 * the header, the length byte and the pad rule. parseRules feeds parseDatas hand-built arrays to
 * check the marker, a short fixed part and absent trailing fields.
 */
package com.hl.uhf

import com.hl.uhf.control.DeviceManager
import com.hl.uhf.model.Goods
import com.speedata.libuhf.IUHFService
import com.speedata.libuhf.UHFManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import java.util.TimeZone

@RunWith(AppTestRunner::class)
class DeviceManagerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val device: DeviceManager = connectedDevice(context)

    /**
     * Returns whatever the read listener last stored, or an empty array if it never ran; the
     * assert requires readArea to report 0.
     */
    private fun tagBytes(): ByteArray {
        var bytes = ByteArray(0)
        val service = UHFManager.getUHFService(context)
        service.setOnReadListener(IUHFService.OnReadListener { bytes = it.readData })
        assertEquals(0, service.readArea(3, 0, 32, "00000000"))
        return bytes
    }

    @Test
    fun aWrittenModuleReadsBackTheSame() {
        // customerCode and classN are set so the trailing text fields are covered too.
        val goods = sampleGoods().apply { customerCode = "ZX"; classN = "A" }
        device.writeValues(goods).blockingAwait()
        val read = device.readValues().blockingGet()
        assertEquals(
            listOf(goods.productType, goods.moduleID, goods.moduleDate, goods.cellDate, goods.customerCode, goods.classN),
            listOf(read.productType, read.moduleID, read.moduleDate, read.cellDate, read.customerCode, read.classN)
        )
        assertEquals(
            listOf(goods.IPmax, goods.IVoc, goods.IIsc, goods.IVpm, goods.IIpm, goods.IFF),
            listOf(read.IPmax, read.IVoc, read.IIsc, read.IVpm, read.IIpm, read.IFF)
        )
    }

    @Test
    fun summerDatesAndNonAsciiTextReadBackTheSame() {
        val zone = TimeZone.getDefault()
        // The default zone is JVM-wide, so the finally block restores it for later tests; the
        // non-ASCII part below runs in the restored zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"))
        try {
            // September is summer time, 2016-01-01 is not: the dates still come back whole days.
            val summer = sampleGoods()
            device.writeValues(summer).blockingAwait()
            val read = device.readValues().blockingGet()
            assertEquals(listOf(summer.moduleDate, summer.cellDate), listOf(read.moduleDate, read.cellDate))
        } finally {
            TimeZone.setDefault(zone)
        }
        // Length bytes count the text's bytes, not its characters.
        val text = Goods("组件-Ä", "模块01").apply { customerCode = "客户"; classN = "甲" }
        device.writeValues(text).blockingAwait()
        val read = device.readValues().blockingGet()
        assertEquals(listOf("组件-Ä", "模块01", "客户", "甲"), listOf(read.productType, read.moduleID, read.customerCode, read.classN))
    }

    @Test
    fun theLengthIsOddWithAZeroPadForAnEvenPayload() {
        // "AB" + "123": 2+3+1+3+18+1+1 = 29 payload bytes, odd: no pad.
        device.writeValues(Goods("AB", "123")).blockingAwait()
        var bytes = tagBytes()
        // Pins the first seven tag bytes: the two leading values as written, the length 29 at
        // index 2, then 0 and 2, then the "@@" marker at indexes 5 and 6.
        assertArrayEquals(byteArrayOf(0xC8.toByte(), 0, 29, 0, 2, '@'.code.toByte(), '@'.code.toByte()), bytes.copyOf(7))
        // "ABC" + "123": 30, even: length 31 and a zero after the class length.
        device.writeValues(Goods("ABC", "123")).blockingAwait()
        bytes = tagBytes()
        assertEquals(31, bytes[2].toInt())
        // The payload starts at index 5, so its 30 bytes fill indexes 5 to 34 and the pad sits at
        // 35.
        assertEquals(0, bytes[5 + 30].toInt())
        // A missing type is written as "-".
        val noType = Goods(null, "9")
        device.writeValues(noType).blockingAwait()
        assertEquals("-", device.readValues().blockingGet().productType)
    }

    @Test
    fun parseRules() {
        val fixed = ByteArray(18)
        // No trailing customer code and class: still a module, those fields unset.
        val short = byteArrayOf(1, 2, '@'.code.toByte(), '@'.code.toByte(), 1, 'T'.code.toByte(), 2, '4'.code.toByte(), '2'.code.toByte()) + fixed
        val goods = device.parseDatas(short)
        assertEquals("T", goods.productType)
        assertEquals("42", goods.moduleID)
        assertNull(goods.customerCode)
        // No "@@" marker, or too few fixed bytes after the serial: errors with the app's texts.
        val noMarker = assertThrows(Exception::class.java) { device.parseDatas(ByteArray(64)) }
        assertEquals(context.getString(R.string.device_error_parse1), noMarker.message)
        // Dropping the last byte leaves 17 of the 18 fixed bytes after the serial, which gives
        // device_error_parse2.
        val truncated = assertThrows(Exception::class.java) { device.parseDatas(short.copyOf(short.size - 1)) }
        assertEquals(context.getString(R.string.device_error_parse2), truncated.message)
    }
}
