/*
 * Right-side voice message row: it inflates chat_item_right_audio once and attaches an
 * AudioRowViewHolder prepared by initRightView. All data binding is inherited from
 * AudioMessageRow.
 */
package com.galnovex.sns.im.adapter.chat.audio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.MessageEnum;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;

/**
 * 语音消息中右边条目
 */
public class AudioRightMessageRow extends AudioMessageRow {

	public AudioRightMessageRow(Context context, ChatAdapterOpertionListener chatAdapterOpertionListener) {
		super(context, chatAdapterOpertionListener);
	}

	@Override
	public View getView(View inflate, ViewGroup viewGroup) {
		// A recycled view already carries its holder tag, so it is returned without inflating
		// again.
		if (inflate == null) {
			inflate = LayoutInflater.from(getContext()).inflate(R.layout.chat_item_right_audio, viewGroup, false);
			AudioRowViewHolder viewHolder = new AudioRowViewHolder(inflate);
			viewHolder.initRightView(inflate);
			inflate.setTag(viewHolder);
		}

		return inflate;
	}

	@Override
	public int getRowType() {
		// The enum ordinal separates this row kind from other row types in the adapter.
		return MessageEnum.AUDIO_RIGHT_MESSAGE_ENUM.ordinal();
	}

}
