/*
 * A FlexibleAdapter view holder that builds its binding once from the item view, through the given
 * bind function such as ItemReadBinding::bind.
 */
package com.zalroro.baselibrary.base

import android.view.View
import androidx.viewbinding.ViewBinding
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.viewholders.FlexibleViewHolder

open class VBBaseViewHolder<VB : ViewBinding>(view: View, adapter: FlexibleAdapter<*>, bind: (View) -> VB) :
    FlexibleViewHolder(view, adapter) {

    val mViewBinding: VB = bind(view)
}
