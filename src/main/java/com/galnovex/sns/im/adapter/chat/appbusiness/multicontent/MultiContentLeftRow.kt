/*
 * Supplies the left-aligned multi-content chat row. getView reuses a view passed in or inflates
 * chat_item_multi_content_left and caches a MultiContentViewHolder in its tag, and getRowType
 * reports the MULTI_CONTENT_LEFT ordinal.
 */
package com.galnovex.sns.im.adapter.chat.appbusiness.multicontent

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.galnovex.sns.im.R
import com.galnovex.sns.im.adapter.chat.MessageEnum
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener

class MultiContentLeftRow constructor(context: Context, listener: ChatAdapterOpertionListener) : MultiContentRow(context, listener) {
    override fun getView(itemView: View?, parent: ViewGroup?): View {
        var view: View? = itemView
        if (view == null) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.chat_item_multi_content_left, parent, false)
            // The view is inflated with attachToRoot false, so the parent list attaches it. The
            // tag lets later calls that get this view back reach its holder without new lookups.
            view!!.tag = MultiContentViewHolder(view)
        }
        return view
    }

    override fun getRowType(): Int {
        return MessageEnum.MULTI_CONTENT_LEFT.ordinal
    }
}
