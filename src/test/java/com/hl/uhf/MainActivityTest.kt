/*
 * Checks the main screen's reader connection and its buttons. The reader comes from the in-memory
 * tag, whose static openResult decides what openDev returns. unconnectedMain sets it to 7 so the
 * screen opens with a failed connection, then restores 0 so a later retry succeeds. Taps go
 * through tap, which first moves the clock on so the click is not dropped.
 */
package com.hl.uhf

import android.app.Activity
import android.app.AppOpsManager
import android.view.View
import android.widget.TextView
import com.hl.uhf.control.DeviceManager
import com.hl.uhf.views.ActivityInfo
import com.hl.uhf.views.ActivityMain
import com.speedata.libuhf.MemoryTag
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class MainActivityTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun storage() = withStorage()

    @After
    fun openableReader() {
        // openResult is static and outlives the test, so it is reset even when a test fails before
        // restoring it.
        MemoryTag.openResult = 0
    }

    private fun status(main: Activity) = main.findViewById<TextView>(R.id.tvDeviceStatus)!!.text.toString()

    private fun tap(main: Activity, id: Int) {
        pause()
        main.findViewById<View>(id)!!.performClick()
    }

    /** A main screen whose reader failed to open. */
    private fun unconnectedMain(): ActivityMain {
        // DeviceManager.Instance is shared across tests and may already be connected, so it is
        // closed first to make the new screen open the reader itself.
        DeviceManager.Instance(context).disconnect().blockingAwait()
        MemoryTag.openResult = 7
        val main = Robolectric.buildActivity(ActivityMain::class.java).setup().get()
        waitUntil { status(main) == main.getString(R.string.status_unconnecte) }
        MemoryTag.openResult = 0
        return main
    }

    @Test
    fun connectsShowsTheVersionAndClosesTheReaderOnDestroy() {
        val controller = Robolectric.buildActivity(ActivityMain::class.java).setup()
        val main = controller.get()
        waitUntil { status(main) == main.getString(R.string.status_connected) }
        assertEquals("Ver: 1.3.17(10317)-ZX", main.findViewById<TextView>(R.id.tvVersion)!!.text.toString())
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.btInfo)!!.visibility)
        controller.destroy()
        waitUntil { !DeviceManager.Instance(context).isConnected() }
    }

    @Test
    fun aFailedOpenShowsTheErrorAndATapRetriesOnlyWhenUnconnected() {
        val main = unconnectedMain()
        // The failed open shows its code in parentheses after the connect-error text, here "(7)".
        assertEquals(main.getString(R.string.device_error_connect) + "(7)", dialogMessage())
        tap(main, R.id.tvDeviceStatus)
        waitUntil { status(main) == main.getString(R.string.status_connected) }
        tap(main, R.id.tvDeviceStatus)
        // A tap while connected changes nothing: the status stays connected.
        assertEquals(main.getString(R.string.status_connected), status(main))
    }

    @Test
    fun allFilesAccessIsAskedForOnlyWhenNotGranted() {
        val appOps = shadowOf(context.getSystemService(AppOpsManager::class.java))
        fun mode(mode: Int) = appOps.setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, context.applicationInfo.uid, context.packageName, mode
        )
        // MODE_ERRORED leaves all-files access ungranted, so setup starts the settings screen for
        // this package.
        mode(AppOpsManager.MODE_ERRORED)
        val main = Robolectric.buildActivity(ActivityMain::class.java).setup().get()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", intent.action)
        assertEquals("package:com.hl.uhf", intent.dataString)
        mode(AppOpsManager.MODE_ALLOWED)
        assertNull(shadowOf(Robolectric.buildActivity(ActivityMain::class.java).setup().get()).nextStartedActivity)
    }

    @Test
    fun infoOpensWhenConnectedElseItConnectsFirst() {
        val main = unconnectedMain()
        // Clears what setup started, so only an activity started by the tap could be found.
        shadowOf(main).clearNextStartedActivities()
        tap(main, R.id.btInfo)
        // Unconnected, the tap opens nothing; the wait below then sees the connection that
        // follows.
        assertNull(shadowOf(main).nextStartedActivity)
        waitUntil { status(main) == main.getString(R.string.status_connected) }
        tap(main, R.id.btInfo)
        assertEquals(ActivityInfo::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
