/*
 * Describes one list row for a FlexibleAdapter that shows a label and its value. createViewHolder
 * wraps the item_read view in a ViewHolder whose binding comes from ItemReadBinding::bind.
 * bindViewHolder writes label and value into that binding and ignores position and payloads.
 */
package com.hl.uhf.views.items

import android.view.View
import com.zalroro.baselibrary.base.VBBaseViewHolder
import com.hl.uhf.R
import com.hl.uhf.databinding.ItemReadBinding
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible

class ItemRead(
    val label: String,
    val value: String
) : AbstractFlexibleItem<ItemRead.ViewHolder>() {

    /**
     * Identity is the label alone. Items with equal label but different value count as equal, so the adapter
     * treats them as the same entry.
     */
    override fun equals(other: Any?): Boolean {
        // For example, ItemRead("EPC", "A") equals ItemRead("EPC", "B"), while any object that is
        // not an ItemRead is never equal.
        return if (other is ItemRead) {
            label == other.label
        } else false
    }
    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>
    ) = ViewHolder(view, adapter)


    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        holder.mViewBinding.tvLabel.text = label
        holder.mViewBinding.tvValue.text = value
    }


    /**
     * The binding is built from the view passed in, so the layout must hold views with the ids
     * tvLabel and tvValue.
     */
    inner class ViewHolder(
        view: View,
        adapter: FlexibleAdapter<*>
    ) : VBBaseViewHolder<ItemReadBinding>(view, adapter ,ItemReadBinding::bind) {

    }

    /**
     * This is the layout the adapter inflates for the view that createViewHolder receives.
     */
    override fun getLayoutRes(): Int {
        return R.layout.item_read
    }
}
