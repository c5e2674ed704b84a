/*
 * Inflates the right-side scene card layout for a row with no recycled view, creates its
 * SceneCardViewHolder, calls initRightView on it and keeps it as the view's tag for
 * SceneCardMessageRow.bindView to fill.
 */
package com.galnovex.sns.im.adapter.chat.appbusiness.scene

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galnovex.sns.im.R
import com.galnovex.sns.im.adapter.chat.MessageEnum
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener

/**
 * 文本消息-业务消息-右边
 */
class SceneCardMessageRightRow : SceneCardMessageRow {

    constructor(context: Context, listener: ChatAdapterOpertionListener) : super(context, listener)

    override fun getView(convertView: View?, parent: ViewGroup?): View {
        var v = convertView
        if (v == null) {
            val mInflater = LayoutInflater.from(context)
            v = mInflater.inflate(R.layout.chat_item_scene_card_right, parent, false)
            val holder = SceneCardViewHolder(v!!)
            // initRightView runs only here, on first inflation, and never on a recycled view.
            holder.initRightView(v)
            v.tag = holder
        }
        return v
    }

    override fun getRowType(): Int {
        return MessageEnum.SCENE_CARD_RIGHT.ordinal
    }

}
