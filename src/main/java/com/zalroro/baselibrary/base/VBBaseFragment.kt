/*
 * Base fragment that inflates its view binding in onCreateView and runs iniView, iniListener and
 * iniData once the view exists. That order differs from the activity's iniView, iniData,
 * iniListener. Progress calls are forwarded to the host activity.
 */
package com.zalroro.baselibrary.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

abstract class VBBaseFragment<VB : ViewBinding>(private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB) :
    Fragment(), IBaseView {

    lateinit var mViewBinding: VB

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attach is false because the container adds the returned view itself.
        mViewBinding = inflate(inflater, container, false)
        return mViewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        iniView(view)
        iniListener()
        iniData()
    }

    abstract fun iniView(view: View)

    abstract fun iniListener()

    abstract fun iniData()

    // The progress bar belongs to the hosting activity.
    override fun showProgressBar() {
        (activity as? IBaseView)?.showProgressBar()
    }

    /**
     * Does nothing if the host activity is not an IBaseView.
     */
    override fun closeProgressBar() {
        (activity as? IBaseView)?.closeProgressBar()
    }
}
