/*
 * Base activity that inflates a view binding through the function passed to the constructor, sets
 * it as the content view and then calls the four ini hooks. It also shows or hides a centred
 * progress spinner for IBaseView.
 */
package com.zalroro.baselibrary.base

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

abstract class VBBaseActivity<VB : ViewBinding>(private val inflate: (LayoutInflater) -> VB) : AppCompatActivity(),
    IBaseView {

    lateinit var mViewBinding: VB

    private var mProgressBar: ProgressBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is set up before any hook runs, so all four hooks and later code may use
        // mViewBinding; reading it earlier throws UninitializedPropertyAccessException.
        mViewBinding = inflate(layoutInflater)
        setContentView(mViewBinding.root)
        // An activity started without extras gets an empty Bundle, never null.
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

    // A spinner laid over the centre of the content, added on first use.
    override fun showProgressBar() {
        if (mProgressBar == null) {
            mProgressBar = ProgressBar(this)
            val size = ViewGroup.LayoutParams.WRAP_CONTENT
            addContentView(mProgressBar, FrameLayout.LayoutParams(size, size, Gravity.CENTER))
        }
        mProgressBar?.visibility = View.VISIBLE
    }

    override fun closeProgressBar() {
        // Only hides the spinner; before the first showProgressBar there is no spinner and nothing
        // happens.
        mProgressBar?.visibility = View.GONE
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
}
