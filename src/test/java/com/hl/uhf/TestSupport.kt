package com.hl.uhf

import android.app.Dialog
import android.os.Looper
import android.widget.TextView
import com.hl.uhf.control.DeviceManager
import com.hl.uhf.model.Goods
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/**
 * Robolectric, with the JDK's Kerberos (org.ietf.jgss) rather than android-all's copy, which
 * jTDS's Windows sign-on needs. All tests share it, so they share one sandbox.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("org.ietf.jgss").build()
}

/** Runs the main looper until cond holds; the app's Rx work runs on real background threads. */
fun waitUntil(timeoutMs: Long = 10_000, cond: () -> Boolean) {
    val end = System.nanoTime() + timeoutMs * 1_000_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (cond()) return
        check(System.nanoTime() < end) { "condition not met in $timeoutMs ms" }
        Thread.sleep(20)
    }
}

/** A device with its shared storage, which Robolectric leaves out. */
fun withStorage() {
    ShadowEnvironment.addExternalDir("sdcard")
}

/** Moves the clock past the safe-click interval, as a user's pause between taps. */
fun pause() = ShadowSystemClock.advanceBy(Duration.ofSeconds(2))

fun dialogMessage(): String? {
    val dialog: Dialog? = ShadowDialog.getLatestDialog()
    return dialog?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()?.ifEmpty { null }
}

/** A module as the tag and the CSV show it: local-midnight dates, IV values in hundredths. */
fun sampleGoods() = Goods(
    "SUBBI-55-415", "ZX2309150001", java.sql.Date.valueOf("2023-09-15").time,
    41552, 4952, 1071, 4120, 1008, 7832, java.sql.Date.valueOf("2023-08-15").time
)

fun connectedDevice(context: android.content.Context): DeviceManager =
    DeviceManager.Instance(context).also { it.reconnect().blockingAwait() }
