/*
 * Runs ActivityInfo under Robolectric with a DeviceManager from connectedDevice. The tests put
 * data on the tag and click btStart, btClear or btSave. They then check the rows shown in R.id.ll,
 * the start button's text, the chart script in the WebView, the error dialog and today's CSV log
 * in Downloads.
 */
package com.hl.uhf

import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import com.hl.uhf.control.ConfigManager
import com.hl.uhf.control.DeviceManager
import com.hl.uhf.views.ActivityInfo
import com.hl.uhf.views.widget.CustomeInputView
import com.speedata.libuhf.UHFManager
import com.zalroro.baselibrary.utils.DateTimeUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.text.SimpleDateFormat

/** The shown rows of the sample module, in R.array.contents' order. */
val SAMPLE_ROWS = listOf(
    "ZX2309150001", "SUBBI-55-415", "China", "EXAMPLECO", "EXAMPLECO", "2023-09-15", "2023-08-15",
    "TUV", "2023/6/2", "62723Q0435R1M", "R-41239496",
    "415.52W", "49.52V", "10.71A", "41.20V", "10.08A", "78.32%"
)

/**
 * Casts every child of R.id.ll to CustomeInputView, so a child of another type throws
 * ClassCastException; the list keeps the children's order.
 */
fun rows(info: ActivityInfo): List<String> {
    val ll = info.findViewById<ViewGroup>(R.id.ll)!!
    return (0 until ll.childCount).map { (ll.getChildAt(it) as CustomeInputView).getValueText().toString() }
}

/** Today's CSV log in Downloads. */
fun csvLines(): List<String> {
    val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
    // The file name is the current day, formatted in the default time zone, followed by ".csv".
    val file = File(dir, SimpleDateFormat("yyyy-MM-dd").format(DateTimeUtil.currentTimeMillis()) + ".csv")
    // A missing file yields no lines rather than an error, so a check made before the first log
    // line simply sees nothing.
    return if (file.exists()) file.readLines() else emptyList()
}

/**
 * Wraps each value in double quotes without escaping and joins them with commas: Read and x give
 * "Read","x".
 */
fun quoted(values: List<String>) = values.joinToString(",") { "\"$it\"" }

@RunWith(AppTestRunner::class)
class InfoActivityTest {
    private val context = RuntimeEnvironment.getApplication()
    private val device: DeviceManager = connectedDevice(context)
    private lateinit var info: ActivityInfo
    private lateinit var start: Button

    @Before
    fun openInfo() {
        // The config is set before buildActivity so it is in place when setup() creates the
        // activity.
        ConfigManager.Instance(context).setValues("server", "8060", true)
        info = Robolectric.buildActivity(ActivityInfo::class.java).setup().get()
        start = info.findViewById(R.id.btStart)!!
        pause()
    }

    private fun readSample() {
        device.writeValues(sampleGoods()).blockingAwait()
        start.performClick()
        waitUntil { rows(info)[0].isNotEmpty() }
    }

    @Test
    fun readingATagFillsTheRowsDrawsTheCurveAndLogs() {
        device.writeValues(sampleGoods()).blockingAwait()
        start.performClick()
        // Right after the click the button shows read_pause; it returns to read_start once the
        // rows are filled.
        assertEquals(info.getString(R.string.read_pause), start.text.toString())
        waitUntil { rows(info)[0].isNotEmpty() }
        assertEquals(SAMPLE_ROWS, rows(info))
        assertEquals(info.getString(R.string.read_start), start.text.toString())

        val wv = info.findViewById<WebView>(R.id.wv)!!
        assertEquals("file:///android_asset/IVCurve2.html", shadowOf(wv).lastLoadedUrl)
        shadowOf(wv).webViewClient.onPageFinished(wv, shadowOf(wv).lastLoadedUrl)
        // The chart gets the third, fifth, fourth, second and first of the last six rows, without
        // units and without trailing zeros, so 41.20V becomes 41.2; the 78.32% row is not passed.
        assertEquals("LoadChart(10.71,10.08,41.2,49.52,415.52)", shadowOf(wv).lastEvaluatedJavascript)

        waitUntil { csvLines().any { it.contains("\"Read\"") } }
        val lines = csvLines()
        assertEquals(quoted(info.resources.getStringArray(R.array.csv_title).toList()), lines[0])
        // endsWith lets the line carry extra leading columns before "Read" and the seventeen row
        // values.
        assertTrue(lines.last().endsWith(quoted(listOf("Read") + SAMPLE_ROWS)))
    }

    @Test
    fun badTagDataShowsTheErrorWithItsHexDump() {
        UHFManager.getUHFService(context).writeArea(3, 0, 32, "00000000", ByteArray(64))
        start.performClick()
        waitUntil { dialogMessage() != null }
        // Sixty-four zero bytes give "00" repeated 64 times, 128 hex digits, after the parse1
        // text. The error is parse1 because the data has no "@@" marker, as in
        // DeviceManagerTest.parseRules.
        val expected = info.getString(R.string.device_error_parse1) + "(异常数据：" + "00".repeat(64) + ")"
        assertEquals(expected, dialogMessage())
        assertEquals(info.getString(R.string.read_start), start.text.toString())
    }

    @Test
    fun clearEmptiesTheNumberAndTheRows() {
        readSample()
        info.findViewById<View>(R.id.btClear)!!.performClick()
        assertTrue(rows(info).all { it.isEmpty() })
        assertEquals("", info.findViewById<EditText>(R.id.etNo)!!.text.toString())
    }

    @Test
    fun saveWritesTheShownModuleAndTheWriteLog() {
        readSample()
        // The tag is zeroed before saving, so the read-back below matches only if the save wrote
        // the shown module.
        UHFManager.getUHFService(context).writeArea(3, 0, 32, "00000000", ByteArray(64))
        info.findViewById<View>(R.id.btSave)!!.performClick()
        waitUntil(15_000) { csvLines().any { it.contains("\"Write\"") } }
        assertTrue(csvLines().last { it.contains("\"Write\"") }.endsWith(quoted(listOf("Write") + SAMPLE_ROWS)))
        val back = device.readValues().blockingGet()
        assertEquals(listOf("ZX2309150001", "ZX"), listOf(back.moduleID, back.customerCode))
    }

    @Test
    fun aWriteThatKeepsFailingShowsTheErrorAfterTheRetries() {
        readSample()
        device.disconnect().blockingAwait()
        info.findViewById<View>(R.id.btSave)!!.performClick()
        waitUntil(15_000) { dialogMessage() != null }
        // With the device disconnected, the save ends in device_error_connect2 rather than a parse
        // error.
        assertEquals(info.getString(R.string.device_error_connect2), dialogMessage())
    }
}
