/*
 * Drives ActivitySetting through save, which fills host and port, picks rb1 for open or rb2 for
 * closed and taps btSave. Each test then reads the default SharedPreferences to see what was
 * stored.
 */
package com.hl.uhf

import android.widget.EditText
import android.widget.RadioButton
import androidx.preference.PreferenceManager
import com.hl.uhf.views.ActivitySetting
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class SettingActivityTest {
    private val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    private fun save(host: String, port: String, open: Boolean): ActivitySetting {
        val intent = ActivitySetting.newIntent(RuntimeEnvironment.getApplication())
        val setting = Robolectric.buildActivity(ActivitySetting::class.java, intent).setup().get()
        setting.findViewById<EditText>(R.id.etHost)!!.setText(host)
        setting.findViewById<EditText>(R.id.etPort)!!.setText(port)
        setting.findViewById<RadioButton>(if (open) R.id.rb1 else R.id.rb2)!!.isChecked = true
        pause()
        setting.findViewById<android.view.View>(R.id.btSave)!!.performClick()
        return setting
    }

    @Test
    fun anEmptyFieldShowsItsHintAndSavesNothing() {
        // A host of one space counts as empty, so the input is trimmed before the check.
        var setting = save(" ", "8060", true)
        assertEquals(setting.getString(R.string.setting_host_hint), ShadowToast.getTextOfLatestToast())
        setting = save("server", "", true)
        assertEquals(setting.getString(R.string.setting_port_hint), ShadowToast.getTextOfLatestToast())
        assertFalse(setting.isFinishing)
        // Neither rejected save leaves a host key behind, and the screen stays open.
        assertFalse(prefs.contains("host"))
    }

    @Test
    fun savedSettingsComeBackWithTheLogSwitchOff() {
        // Surrounding spaces are trimmed, so mes.local is stored.
        val setting = save(" mes.local ", "9000", false)
        assertEquals(setting.getString(R.string.setting_config_success), ShadowToast.getTextOfLatestToast())
        assertTrue(setting.isFinishing)
        // open is read with default true, so false shows a stored false rather than a missing key.
        assertEquals(listOf("mes.local", "9000", false), listOf(prefs.getString("host", ""), prefs.getString("port", ""), prefs.getBoolean("open", true)))

        // A new screen built without the intent still loads the stored values and checks rb2.
        val again = Robolectric.buildActivity(ActivitySetting::class.java).setup().get()
        assertEquals("mes.local", again.findViewById<EditText>(R.id.etHost)!!.text.toString())
        assertEquals("9000", again.findViewById<EditText>(R.id.etPort)!!.text.toString())
        assertTrue(again.findViewById<RadioButton>(R.id.rb2)!!.isChecked)
    }
}
