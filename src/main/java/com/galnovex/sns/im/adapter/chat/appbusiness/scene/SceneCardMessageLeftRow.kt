/*
 * Inflates the left-side scene card layout when no recycled view is supplied and stores a new
 * SceneCardViewHolder in the view's tag, which SceneCardMessageRow.bindView later reads to fill in
 * the card.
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
 * 文本消息-业务消息-左边
 */
class SceneCardMessageLeftRow : SceneCardMessageRow {

    constructor(context: Context, listener: ChatAdapterOpertionListener) : super(context, listener)

    override fun getView(convertView: View?, parent: ViewGroup?): View {
        var convertView: View? = convertView
        // A recycled view is returned as it is, because its tag still holds the holder that was
        // created when it was first inflated.
        if (convertView == null) {
            val mInflater = LayoutInflater.from(context)
            convertView = mInflater.inflate(R.layout.chat_item_scene_card_left, parent, false)
            val holder = SceneCardViewHolder(convertView!!)
            convertView.tag = holder
        }
        return convertView
    }

    override fun getRowType(): Int {
        return MessageEnum.SCENE_CARD_LEFT.ordinal
    }

}
