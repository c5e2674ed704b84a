/*
 * Inflates the right-side file edit-permission request layout for a row without a recycled view,
 * creates its TextApplyFileRowViewHolder, runs initRightView on it and saves it as the view tag
 * read by TextApplyFileMessageRow.bindView.
 */
package com.galnovex.sns.im.adapter.chat.text

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galnovex.sns.im.R
import com.galnovex.sns.im.adapter.chat.MessageEnum
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener

class TextApplyFileRightMessageRow : TextApplyFileMessageRow {


    constructor(context: Context?, listener: ChatAdapterOpertionListener?) : super(context, listener)

    override fun getView(convertView: View?, parent: ViewGroup): View? {
        var v = convertView
        if (v == null) {
            val mInflater = LayoutInflater.from(context)
            v = mInflater.inflate(R.layout.chat_item_right_apply_file, parent, false)
            val holder = TextApplyFileRowViewHolder(v!!)
            // initRightView is called only when the view is first inflated; a reused view keeps
            // its earlier setup.
            holder.initRightView(v)
            v.tag = holder
        }
        return v
    }

    override fun getRowType(): Int {
        return MessageEnum.APPLY_FILE_RIGHT.ordinal
    }
}
