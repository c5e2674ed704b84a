/*
 * Expandable list adapter with a selection mark on each row. The base adapter draws groups and
 * children with the two layouts given here, and updateExtraView sets each row's icon from
 * selectedSet. The add, remove and clear methods change that set of qzId values and then redraw
 * the whole list.
 */
package com.selrivo.youpu.contacts.adapter

import android.content.Context
import android.widget.ImageView
import com.selrivo.youpu.contacts.R
import com.galnovex.chaoke.base.esn.ViewHolder
import com.galnovex.chaoke.base.esn.adapter.QzBaseExpandableAdapter
import com.galnovex.chaoke.base.esn.vo.Quanzi

class QzSelectExpandableCommonAdapter(context: Context) : QzBaseExpandableAdapter(context) {
    /**
     * Holds qzId values. Because it is a set, adding an id twice keeps one entry. It is public, so
     * direct edits only show after notifyDataSetChanged.
     */
    val selectedSet: HashSet<Int> = HashSet<Int>()

    override fun getGroupViewId(): Int {
        return R.layout.list_item_qz_select_parent
    }

    override fun getChildViewId(): Int {
        return R.layout.list_item_qz_select_children
    }

    override fun updateExtraView(qz: Quanzi, holder: ViewHolder, isChildren: Boolean) {
        val imageView = holder.getView(R.id.cb_select) as ImageView
        // Group and child rows follow the same rule; isChildren is not consulted.
        val isSelected = selectedSet.contains(qz.qzId)
        if (isSelected) {
            imageView.setImageResource(R.drawable.contacts_feed_region_selected)
        } else {
            imageView.setImageResource(R.drawable.contacts_feed_region_normal)
        }
    }

    fun addSelected(i: Int) {
        selectedSet.add(i)
        notifyDataSetChanged()
    }

    fun removeSelected(i: Int) {
        // Removing an id that is absent still triggers a redraw.
        if (selectedSet.contains(i)) {
            selectedSet.remove(i)
        }
        notifyDataSetChanged()
    }

    fun clearSelected() {
        selectedSet.clear()
        notifyDataSetChanged()
    }
}
