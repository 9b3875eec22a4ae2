package com.hl.uhf.views.items

import android.view.View
import com.zalroro.baselibrary.base.VBBaseViewHolder
import com.hl.uhf.R
import com.hl.uhf.databinding.ItemReadBinding
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible

class ItemRead(
    val v1: String,
    val v2: String
) : AbstractFlexibleItem<ItemRead.ViewHolder>() {

    /**
     * Identity is v1 alone. Items with equal v1 but different v2 count as equal, so the adapter
     * treats them as the same entry.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is ItemRead) {
            v1 == other.v1
        } else false
    }
    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>
    ) = ViewHolder(view, adapter)


    /**
     * Payloads are ignored; every bind rewrites both text fields.
     */
    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val context = holder.itemView.context
        holder.mViewBinding.tvLabel.text =  v1
        holder.mViewBinding.tvValue.text =  v2
    }


    inner class ViewHolder(
        view: View,
        adapter: FlexibleAdapter<*>
    ) : VBBaseViewHolder<ItemReadBinding>(view, adapter ,ItemReadBinding::bind) {

    }

    override fun getLayoutRes(): Int {
        return R.layout.item_read
    }
}
