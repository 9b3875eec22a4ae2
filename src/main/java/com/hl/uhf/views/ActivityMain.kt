/*
 * Runs the main screen, which checks storage access and connects the shared DeviceManager reader
 * at start. iniData sets the version label, checks permissions and starts a connection. Tapping
 * the status label or the info button can retry the connection, and onDestroy disconnects.
 * connectDevice shows connecting, then connected or unconnected, with its callbacks on the main
 * thread and tied to the activity lifecycle. The info screen opens only when DeviceManager reports
 * a connection.
 */
package com.hl.uhf.views

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.zalroro.baselibrary.base.DataTransformerCompletable
import com.zalroro.baselibrary.base.VBBaseActivity
import com.zalroro.baselibrary.listener.setSafeOnClickListener
import com.hl.uhf.R
import com.hl.uhf.control.DeviceManager
import com.hl.uhf.databinding.ActivityMainBinding
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import com.vmadalin.easypermissions.EasyPermissions
import com.vmadalin.easypermissions.models.PermissionRequest
import io.reactivex.CompletableObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * 主页面
 */
class ActivityMain : VBBaseActivity<ActivityMainBinding>(ActivityMainBinding::inflate) {

    companion object {
        const val REQUEST_CODE_PERMISSITION = 1000
        val PERMISSIONS_EXTE_STORAGE = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    //region 系统回调

    override fun iniBundle(bundle: Bundle) {

    }

    override fun iniView() {

    }

    override fun iniData() {
        mViewBinding.tvVersion.text = "Ver: 1.3.17(10317)-ZX"
        checkSDPermission()
        connectDevice()
    }

    private fun checkSDPermission() {
        when {
            // when takes only the first true branch, so on Android 11 and later the runtime
            // request below is never made, even if all-files access is already granted.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                if (!Environment.isExternalStorageManager()) {
                    val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                    intent.data = Uri.parse("package:" + packageName)
                    startActivity(intent)
                }
            }
            // Below Android 11, the runtime request is made only when either storage permission is
            // missing.
            !EasyPermissions.hasPermissions(
                this,
                *PERMISSIONS_EXTE_STORAGE
            ) -> {
                EasyPermissions.requestPermissions(this,
                    PermissionRequest.Builder(this)
                        .code(REQUEST_CODE_PERMISSITION)
                        .perms(PERMISSIONS_EXTE_STORAGE)
                        .rationale("需要读写外部存储权限")
                        .positiveButtonText("同意")
                        .negativeButtonText("拒绝")
                        .build())
            }
        }
    }

    override fun iniListener() {
        mViewBinding.btInfo.setSafeOnClickListener {
            gotoInfo()
        }
        // 重连设备
        mViewBinding.tvDeviceStatus.setSafeOnClickListener {
            // Tapping the status label while connected does nothing, so a live connection is not
            // restarted.
            if (DeviceManager.Instance(this).isConnected())
                return@setSafeOnClickListener
            connectDevice()
        }
        // 设置页面按钮
        mViewBinding.ivSetting.setSafeOnClickListener {
            val intent = ActivitySetting.newIntent(this)
            startActivity(intent)
        }
        // The settings button is hidden, so its listener above fires only if something makes the
        // button visible again.
        mViewBinding.ivSetting.visibility = View.GONE
    }

    //endregion

    //region 功能方法

    /**
     * 进入信息页面，设备未连接时先连接设备
     */
    private fun gotoInfo() {
        // When the device is disconnected, a tap only starts a connection, and the user must tap
        // again after it completes to open the info screen.
        if (!DeviceManager.Instance(this).isConnected()) {
            connectDevice()
            return
        }
        val intent = ActivityInfo.newIntent(this)
        startActivity(intent)
    }

    //endregion

    //region 相关方法

    /**
     * 显示错误信息
     * @param msg String
     */
    private fun showDeviceError(msg: String) {
        AlertDialog.Builder(requireContext())
            .setMessage(msg)
            .setPositiveButton(R.string.ok, null)
            .show()
    }

    /**
     * 连接设备
     */
    private fun connectDevice() {
        mViewBinding.tvDeviceStatus.setText(R.string.status_connecting)
        DeviceManager.Instance(requireContext())
            .connect()
            .observeOn(AndroidSchedulers.mainThread())
            .bindToLifecycle(this)
            .compose(DataTransformerCompletable(this, mViewBinding.btInfo))
            .subscribe(object : CompletableObserver {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {
                    closeProgressBar()
                    // Both outcomes make the info button visible again, so the user can retry the
                    // connection or go on.
                    mViewBinding.btInfo.visibility = View.VISIBLE
                    mViewBinding.tvDeviceStatus.setText(R.string.status_unconnecte)
                    // If the exception has no message, the dialog shows an empty message.
                    showDeviceError(e.message?:"")
                }

                override fun onComplete() {
                    closeProgressBar()
                    mViewBinding.btInfo.visibility = View.VISIBLE
                    mViewBinding.tvDeviceStatus.setText(R.string.status_connected)
                }
            })
    }

    private fun disconnectDevice() {
        // Both success and errors are ignored, and the call is not bound to the lifecycle, so it
        // keeps running after the activity is destroyed.
        DeviceManager.Instance(requireContext())
            .disconnect()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CompletableObserver {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {
                }
            })
    }

    //endregion

    override fun onDestroy() {
        disconnectDevice()
        super.onDestroy()
    }
}
