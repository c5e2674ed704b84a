/*
 * Binds a list of strings into rows and shows the select icon only on the row at selectedPosition.
 * Every other row keeps the icon INVISIBLE, so it still holds its space. setPriority picks the row
 * from a Priority and redraws the list.
 */
package com.galnovex.chaoke.micromail.adapter

import android.content.Context
import android.view.View
import com.galnovex.chaoke.base.esn.CommonAdapter
import com.galnovex.chaoke.base.esn.ViewHolder
import com.galnovex.chaoke.micromail.R
import com.galnovex.chaoke.micromail.constant.Priority

class SelectableItemAdapter(context: Context?, list: List<String>?, layoutId: Int) :
    CommonAdapter<String>(context, list, layoutId) {

    /**
     * Starts at index 2, so the third row is marked until changed; an index outside the list marks
     * no row.
     */
    private var selectedPosition = 2

    override fun convert(holder: ViewHolder?, t: String?, position: Int) {
        bindSelectable(holder, t, position)
    }

    fun bindSelectable(holder: ViewHolder?, t: String?, position: Int) {
        holder?.setText(R.id.tv_content, t)
        holder?.setVisibility(R.id.iv_select, if (position == selectedPosition) View.VISIBLE else View.INVISIBLE)
    }

    /**
     * Does not refresh the list, so the caller must call notifyDataSetChanged or use setPriority.
     */
    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
    }

    /**
     * 	设置优先级
     */
    fun setPriority(priority: Priority) {
        // Uses the enum ordinal, so the rows must be in Priority's declaration order.
        selectedPosition = priority.ordinal
        notifyDataSetChanged()
    }
}
