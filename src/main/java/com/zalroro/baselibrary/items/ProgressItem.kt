/*
 * A FlexibleAdapter row that shows base_item_progress with an empty bind step, so everything it
 * displays comes from that layout.
 */
package com.zalroro.baselibrary.items

import android.view.View
import com.zalroro.baselibrary.R
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

/**
 * The endless-loading row shown at the end of a list while the next page loads.
 */
class ProgressItem : AbstractFlexibleItem<ProgressItem.ViewHolder>() {

    /**
     * status is only stored here; nothing in this class reads it when binding.
     */
    var status = StatusEnum.MORE_TO_LOAD

    /**
     * Equality is by identity, and hashCode uses identityHashCode to match, so two ProgressItem
     * instances are never equal.
     */
    override fun equals(other: Any?): Boolean = this === other

    override fun hashCode(): Int = System.identityHashCode(this)

    override fun getLayoutRes(): Int = R.layout.base_item_progress

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>) = ViewHolder(view, adapter)

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
    }

    class ViewHolder(view: View, adapter: FlexibleAdapter<*>) : FlexibleViewHolder(view, adapter)

    enum class StatusEnum {
        MORE_TO_LOAD, ON_ERROR
    }
}
