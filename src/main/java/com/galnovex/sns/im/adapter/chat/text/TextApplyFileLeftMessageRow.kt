/*
 * Inflates the left-side file edit-permission request layout when no recycled view is given,
 * creates a TextApplyFileRowViewHolder, calls initProgressView on it and stores it as the tag that
 * TextApplyFileMessageRow.bindView looks for.
 */
package com.galnovex.sns.im.adapter.chat.text

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galnovex.sns.im.R
import com.galnovex.sns.im.adapter.chat.MessageEnum
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener

class TextApplyFileLeftMessageRow : TextApplyFileMessageRow {


    constructor(context: Context?, listener: ChatAdapterOpertionListener?) : super(context, listener)

    override fun getView(convertView: View?, parent: ViewGroup): View? {
        var v = convertView
        if (v == null) {
            val mInflater = LayoutInflater.from(context)
            v = mInflater.inflate(R.layout.chat_item_left_apply_file, parent, false)
            val holder = TextApplyFileRowViewHolder(v!!)
            // Unlike the right row, this side calls initProgressView instead of initRightView, and
            // it does so only on first inflation.
            holder.initProgressView(v)
            v.tag = holder
        }
        return v
    }

    override fun getRowType(): Int {
        return MessageEnum.APPLY_FILE_LEFT.ordinal
    }
}
