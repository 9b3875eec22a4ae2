/*
 * Starts the app as the launcher does, with a MAIN/LAUNCHER intent to ActivitySplash, and follows
 * the intent it starts into ActivityMain.
 */
package com.hl.uhf

import android.content.Intent
import android.widget.TextView
import com.hl.uhf.views.ActivityMain
import com.hl.uhf.views.ActivitySplash
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The README's start command: the launcher opens the app, as on a device. */
@RunWith(AppTestRunner::class)
class StartAppTest {
    private fun launcherIntent() = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)

    @Test
    fun theLauncherSplashOpensMainConnectedToTheReader() {
        withStorage()
        val splash = Robolectric.buildActivity(ActivitySplash::class.java, launcherIntent()).setup().get()
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(ActivityMain::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        // Main is built from the splash's own intent, so it starts exactly as the splash asked.
        val main = Robolectric.buildActivity(ActivityMain::class.java, next).setup().get()
        val status = main.findViewById<TextView>(R.id.tvDeviceStatus)!!
        waitUntil { status.text == main.getString(R.string.status_connected) }
        println("ActivityMain: ${main.findViewById<TextView>(R.id.tvVersion)!!.text} | ${status.text}")
    }

    @Test
    fun aSecondLauncherIntentOnARunningTaskOnlyFinishes() {
        val controller = Robolectric.buildActivity(ActivitySplash::class.java, launcherIntent())
        // Set before setup so the splash finds itself not the task root, as when the app is
        // already running; it then finishes without starting anything.
        shadowOf(controller.get()).setIsTaskRoot(false)
        val splash = controller.setup().get()
        assertTrue(splash.isFinishing)
        assertNull(shadowOf(splash).nextStartedActivity)
    }
}
