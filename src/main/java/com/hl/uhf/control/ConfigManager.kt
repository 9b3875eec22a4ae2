/*
 * Stores a host, a port and an on/off flag in the default shared preferences, and works out a
 * device id. A single instance is built on the application context and reached through Instance.
 * Each getter reads its preference once, keeps it in a field, and serves that field afterwards.
 * setValues writes both the fields and the preferences, so the getters return the new values at
 * once.
 */
package com.hl.uhf.control

import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.preference.PreferenceManager
import com.elvishew.xlog.XLog

class ConfigManager private constructor(val context: Context) {

    companion object {
        private val mLogger = XLog.tag("ConfigManager")

        const val TAG_HOST = "host"
        const val TAG_PORT = "port"
        const val TAG_IS_OPEN = "open"

        @Volatile
        private var instance: ConfigManager? = null

        @Synchronized
        @JvmStatic
        fun Instance(context: Context): ConfigManager {
            if (instance == null) {
                synchronized(ConfigManager::class.java) {
                    instance ?: ConfigManager(context.applicationContext).also { instance = it }
                }
            }
            return instance!!
        }
    }

    private var hostField: String? = null
    private var portField: String? = null
    private var isOpen: Boolean? = null
    private var deviceIdField: String? = null

    /**
     * Tries the telephony id first, then a settings lookup. The value is cached only when it is
     * non-empty, so an empty result is looked up again on the next call. Returns "" if both
     * lookups fail.
     */
    fun getDeviceId(): String {
        if (deviceIdField.isNullOrEmpty()) {
            val telephonyManager =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            deviceIdField = telephonyManager?.deviceId
            if (deviceIdField.isNullOrEmpty()) {
                deviceIdField =
                    Settings.System.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            }
        }
        return deviceIdField ?: ""
    }

    fun getHost(): String {
        // The default applies only when the key is absent. A stored empty string is returned as
        // is, but it is read again on every call.
        if (hostField.isNullOrEmpty()) {
            hostField = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(TAG_HOST, "192.168.1.100")
        }
        return hostField!!
    }

    fun getPort(): String {
        if (portField.isNullOrEmpty()) {
            portField = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(TAG_PORT, "8060")
        }
        return portField!!
    }

    // The stored switch; with nothing stored, logging is open
    fun isOpen(): Boolean {
        if (isOpen == null) {
            isOpen = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(TAG_IS_OPEN, true)
        }
        return isOpen!!
    }

    fun setValues(host: String, port: String, isOpen: Boolean) {
        hostField = host
        portField = port
        this.isOpen = isOpen

        // apply() saves in the background. The fields were set just before, so the getters see the
        // new values without waiting for the save.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString(TAG_HOST, host)
            .putString(TAG_PORT, port)
            .putBoolean(TAG_IS_OPEN, isOpen)
            .apply()
    }

}
