/*
 * Lets the user edit a server host, a port and a yes/no choice. iniData fills the two text fields
 * and the radio group from ConfigManager. The save button runs save, which reads the fields back,
 * passes host and port to DataRepositroy.resetHTTP, stores all three through
 * ConfigManager.setValues, and then closes the screen.
 */
package com.hl.uhf.views

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zalroro.baselibrary.base.VBBaseActivity
import com.zalroro.baselibrary.listener.setSafeOnClickListener
import com.hl.uhf.R
import com.hl.uhf.control.ConfigManager
import com.hl.uhf.data.DataRepositroy
import com.hl.uhf.databinding.ActivitySettingBinding

class ActivitySetting : VBBaseActivity<ActivitySettingBinding>(ActivitySettingBinding::inflate) {

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, ActivitySetting::class.java)
        }
    }

    override fun iniBundle(bundle: Bundle) {

    }

    override fun iniView() {

    }

    override fun iniData() {
        mViewBinding.etHost.setText(ConfigManager.Instance(this).getHost())
        mViewBinding.etPort.setText(ConfigManager.Instance(this).getPort())
        // rb1 stands for isOpen being true and rb2 for false; save reads only rb1.isChecked back,
        // so this pairing must stay the same in both places.
        if (ConfigManager.Instance(this).isOpen()) {
            mViewBinding.rg.check(R.id.rb1)
        } else {
            mViewBinding.rg.check(R.id.rb2)
        }
    }

    override fun iniListener() {
        mViewBinding.btSave.setSafeOnClickListener { save() }
    }

    /**
     * A field that is empty after trim shows that field's hint as a toast and saves nothing; for
     * example, a host of "  " trims to "" and stops here. The port is kept as a string, and no
     * numeric check is made in this method.
     */
    private fun save() {
        val host = mViewBinding.etHost.text.toString().trim()
        if (host.isEmpty()) {
            showToastMessage(mViewBinding.etHost.hint)
            return
        }
        val port = mViewBinding.etPort.text.toString().trim()
        if (port.isEmpty()) {
            showToastMessage(mViewBinding.etPort.hint)
            return
        }
        val isOpen = mViewBinding.rb1.isChecked
        // resetHTTP is called before the values are stored, and both calls get the same trimmed
        // host and port.
        DataRepositroy.Instance(this).resetHTTP(host, port)
        ConfigManager.Instance(this).setValues(host, port, isOpen)
        showToastMessage(R.string.setting_config_success)
        thisFinish()
    }

}
