/*
 * Exercises the module lookup of ActivityInfo against a MesSqlServer. Each test points the
 * mes.sql.server property at the server's port, builds the screen and enters a serial in etNo. The
 * lookup runs on background threads, so the tests poll with waitUntil for a new "Write" CSV line
 * or a dialog. They then check that line, the values read back from the tag, or the dialog text.
 */
package com.hl.uhf

import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.hl.uhf.control.ConfigManager
import com.hl.uhf.views.ActivityInfo
import com.speedata.libuhf.UHFManager
import mesdb.MesSqlServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.io.File

/** Looking a module up against the MES stand-in in stubs/mesdb, seeded from mes-seed.sql. */
@RunWith(AppTestRunner::class)
class LookupTest {
    companion object {
        /**
         * Started lazily in the companion, so one server and its KDC serve every test of the
         * class; port 0 lets the system pick a free port, read back through server.port.
         */
        private val server: MesSqlServer by lazy { MesSqlServer.start(0, File("target/mesdb-kdc")) }
    }

    private val context = RuntimeEnvironment.getApplication()
    private val device = connectedDevice(context)
    private lateinit var info: ActivityInfo
    private lateinit var etNo: EditText

    @Before
    fun openInfo() {
        System.setProperty("mes.sql.server", "localhost:" + server.port)
        ConfigManager.Instance(context).setValues("server", "8060", true)
        info = Robolectric.buildActivity(ActivityInfo::class.java).setup().get()
        etNo = info.findViewById(R.id.etNo)!!
        pause()
    }

    @Test
    fun aKnownSerialIsShownWrittenToTheTagAndLogged() {
        // 64 zero bytes blank all 32 words of bank 3, the least the in-memory tag accepts; its
        // banks are static, so this wipes what an earlier test wrote.
        UHFManager.getUHFService(context).writeArea(3, 0, 32, "00000000", ByteArray(64))
        // Lines already in the CSV are counted so that only the lines this lookup adds are
        // searched.
        val logged = csvLines().size
        etNo.setText("HL230110A0001")
        pause()
        waitUntil(30_000) { csvLines().drop(logged).any { it.contains("\"Write\"") } }
        val shown = listOf(
            "HL230110A0001", "SUBBI-55-545", "China", "EXAMPLECO", "EXAMPLECO", "2023-01-10", "2022-12-10",
            "TUV", "2023/6/2", "62723Q0435R1M", "R-41239496",
            "547.81W", "49.62V", "13.91A", "41.73V", "13.13A", "79.37%"
        )
        assertTrue(csvLines().last { it.contains("\"Write\"") }.endsWith(quoted(listOf("Write") + shown)))
        val tag = device.readValues().blockingGet()
        // The tag keeps the IV values as integer hundredths: 547.81W is stored as 54781 and 79.37%
        // as 7937.
        assertEquals(
            listOf("HL230110A0001", "SUBBI-55-545", 54781, 4962, 1391, 4173, 1313, 7937),
            listOf(tag.moduleID, tag.productType, tag.IPmax, tag.IVoc.toInt(), tag.IIsc.toInt(), tag.IVpm.toInt(), tag.IIpm.toInt(), tag.IFF.toInt())
        )
    }

    @Test
    fun aSerialTypedKeyByKeyIsLookedUpWhole() {
        val logged = csvLines().size
        "HL230110A0001".forEach {
            etNo.append(it.toString())
            ShadowSystemClock.advanceBy(Duration.ofMillis(300))
            shadowOf(Looper.getMainLooper()).idle()
        }
        pause()
        waitUntil(30_000) { csvLines().drop(logged).any { it.contains("\"Write\"") } || dialogMessage() != null }
        // Typing one character every 300 ms must still end in a Write line for the whole serial.
        assertTrue(csvLines().drop(logged).any { it.contains(quoted(listOf("Write", "HL230110A0001"))) })
    }

    @Test
    fun anEmptyEntryIsIgnoredAndAnUnknownSerialReported() {
        etNo.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val end = System.currentTimeMillis() + 1500
        waitUntil { System.currentTimeMillis() > end }
        assertNull(dialogMessage())

        etNo.setText("HL000000")
        pause()
        waitUntil(30_000) { dialogMessage() != null }
        assertEquals(info.getString(R.string.remote_sql_empty) + "HL000000", dialogMessage())
    }
}
