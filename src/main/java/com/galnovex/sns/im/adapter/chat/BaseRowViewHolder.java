/*
 * Caches the views of one chat message row, looked up by id, so binding code can reuse them
 * without searching again. The row-taking constructor resolves the avatar, name, date, frame,
 * checkbox and mark views, and initRightView adds the delivery views. Fields that are never
 * resolved stay null.
 */
package com.galnovex.sns.im.adapter.chat;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnovex.sns.im.R;

public class BaseRowViewHolder {
	public ImageView imagePhoto;
	public TextView workStatus;
	public FrameLayout viewFrame;
	public ImageView imagePhotoMask;
	public View vNameLayout;
	ProgressBar progressLoading;
	ImageView imageResend;
	TextView textDelivered;
	View deliveredMark;
	View nameMark;
	TextView specialMark;
	TextView textDate;
	TextView textUsername;
	View nameProcessMark;
	CheckBox checkBox;
	View checkContainer;
	TextView tvGroupTaskFinished;
	/**
	 * Defaults to false and nothing here sets it.
	 */
	public boolean canShare = false;

	/**
	 * Leaves every view field null.
	 */
	public BaseRowViewHolder() {
	}

	/**
	 * Resolves only the spinner; initRightView sets the same field too.
	 */
	public void initProgressView(View row) {
		progressLoading = (ProgressBar) row.findViewById(R.id.chat_item_loading);
	}

	/**
	 * findViewById returns null when the row's layout lacks an id, so any of these fields may be
	 * null.
	 */
	public BaseRowViewHolder(View row) {
		textDate = (TextView) row.findViewById(R.id.chat_item_date);
		imagePhoto = (ImageView) row.findViewById(R.id.chat_item_photo);
		textUsername = (TextView) row.findViewById(R.id.chat_item_username);
		viewFrame = (FrameLayout) row.findViewById(R.id.chat_item_frame);
		nameProcessMark = row.findViewById(R.id.name_process_mark);
		checkBox = (CheckBox) row.findViewById(R.id.checkbox);
		checkContainer = row.findViewById(R.id.checkbox_container);
		nameMark = row.findViewById(R.id.avatar_margin_top);
		specialMark = (TextView) row.findViewById(R.id.special_mark);
		imagePhotoMask = (ImageView) row.findViewById(R.id.chat_item_photo_mask);
		vNameLayout = row.findViewById(R.id.chat_item_name_rl);
		workStatus = (TextView) row.findViewById(R.id.chat_item_user_work_status);
		tvGroupTaskFinished = (TextView) row.findViewById(R.id.group_task_finished_tv);
	}

	/**
	 * Until this runs, the delivered text, resend icon and delivered mark stay null.
	 */
	public void initRightView(View row) {
		textDelivered = (TextView) row.findViewById(R.id.chat_item_delivered);
		imageResend = (ImageView) row.findViewById(R.id.chat_item_resend);
		progressLoading = (ProgressBar) row.findViewById(R.id.chat_item_loading);
		deliveredMark = row.findViewById(R.id.chat_item_delivered_mark);
	}
}
