package com.zalroro.baselibrary.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ProgressBar
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

abstract class VBBaseActivity<VB : ViewBinding>(private val inflate: (LayoutInflater) -> VB) : AppCompatActivity(),
    IBaseView {

    lateinit var mViewBinding: VB

    private var mProgressDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewBinding = inflate(layoutInflater)
        setContentView(mViewBinding.root)
        iniBundle(intent.extras ?: Bundle())
        iniView()
        iniData()
        iniListener()
    }

    abstract fun iniBundle(bundle: Bundle)

    abstract fun iniView()

    abstract fun iniData()

    abstract fun iniListener()

    override fun requireContext(): Context = this

    override fun showProgressBar() {
        if (mProgressDialog == null) {
            mProgressDialog = AlertDialog.Builder(this)
                .setView(ProgressBar(this))
                .setCancelable(false)
                .create()
        }
        mProgressDialog?.show()
    }

    override fun closeProgressBar() {
        mProgressDialog?.dismiss()
    }

    fun showToastMessage(msg: CharSequence) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    fun showToastMessage(@StringRes resId: Int) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
    }

    fun thisFinish() {
        finish()
    }

    override fun onDestroy() {
        closeProgressBar()
        super.onDestroy()
    }
}
