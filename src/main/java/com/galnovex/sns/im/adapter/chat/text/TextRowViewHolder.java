/*
 * Caches the sub-views of a text message row so binding code can reach them without repeated id
 * lookups. The constructor resolves every field once, against the single row view it is given.
 * TextRightMessageRow builds one holder per inflated view, calls initRightView on it and stores it
 * as that view's tag, where later binds find it again.
 */
package com.galnovex.sns.im.adapter.chat.text;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.BaseRowViewHolder;

public class TextRowViewHolder extends BaseRowViewHolder {

	/**文字**/
	TextView textMessage;
	/**左侧人像**/
	ImageView icon2;
	/**右侧人像**/
	ImageView icon1;

	LinearLayout llIntelligent;

	TextView intelligentTip;

	TextView tvConfirm;

	TextView tvReply;

	ImageView ivReplyNav;
	ImageView ivReplyImage;
	View vReply;
	View vReplyLine;
	LinearLayout llContainer;
	//需要遮盖部分
	ImageView icon2Mask;
	ImageView icon1Mask;
	//智能会议
	LinearLayout llIntelligentMeeting;
	TextView tvIntelligentMeetingTip;
	TextView tvIntelligentMeetingConfirm;
	ImageView ivGifMark;

	/**
	 * Each field comes from findViewById on the given row, which returns null when the layout has
	 * no view with that id, so a layout that lacks some of these views leaves those fields null.
	 */
	public TextRowViewHolder(View view) {
		super(view);
		textMessage = (TextView) view.findViewById(R.id.chat_item_message);
		intelligentTip = (TextView) view.findViewById(R.id.intelligentTip);
		icon2 = (ImageView) view.findViewById(R.id.chat_item_photo2);
		icon1 = (ImageView) view.findViewById(R.id.chat_item_photo);
		llIntelligent = (LinearLayout) view.findViewById(R.id.ll_intelligent);
		tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
		tvReply = (TextView) view.findViewById(R.id.tv_reply);
		ivReplyNav = (ImageView) view.findViewById(R.id.iv_reply_nav);
		ivReplyImage = (ImageView) view.findViewById(R.id.iv_reply_image);
		vReply = view.findViewById(R.id.v_reply);
		vReplyLine = view.findViewById(R.id.v_reply_line);
		llContainer = (LinearLayout) view.findViewById(R.id.ll_container);
		icon2Mask = (ImageView) view.findViewById(R.id.chat_item_photo2_mask);
		icon1Mask = (ImageView) view.findViewById(R.id.chat_item_photo_mask);
		//智能会议
		llIntelligentMeeting = (LinearLayout) view.findViewById(R.id.ll_intelligent_meeting);
		tvIntelligentMeetingTip = (TextView) view.findViewById(R.id.tv_intelligent_meeting_tip);
		tvIntelligentMeetingConfirm = (TextView) view.findViewById(R.id.tv_intelligent_meeting_confirm);
		ivGifMark = (ImageView) view.findViewById(R.id.iv_gif_mark);
	}
}
