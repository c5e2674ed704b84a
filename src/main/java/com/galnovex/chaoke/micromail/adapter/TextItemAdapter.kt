/*
 * Shows each string of the list in the tv_content view of its row. convert only delegates to
 * bindText, which ignores the position and does nothing when the holder is null.
 */
package com.galnovex.chaoke.micromail.adapter

import android.content.Context
import com.galnovex.chaoke.base.esn.CommonAdapter
import com.galnovex.chaoke.base.esn.ViewHolder
import com.galnovex.chaoke.micromail.R

class TextItemAdapter(context: Context?, mDatas: List<String>, layoutId: Int) :
    CommonAdapter<String>(context, mDatas, layoutId) {

    override fun convert(holder: ViewHolder?, t: String?, position: Int) {
        bindText(holder, t, position)
    }

    fun bindText(holder: ViewHolder?, t: String?, position: Int) {
        holder?.setText(R.id.tv_content, t)
    }
}
