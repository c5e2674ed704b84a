/*
 * Holds the subviews of a voice message row, looked up once by ID when the holder is created. The
 * parent row's bind step then reads and updates them without searching the view tree again. The
 * holder covers the bar, duration, play icon, unread dot, and the speech-to-text container with
 * its text, loading bar and convert button.
 */
package com.galnovex.sns.im.adapter.chat.audio;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.BaseRowViewHolder;

public class AudioRowViewHolder extends BaseRowViewHolder {
	View viewAudio;
	TextView audioTime;
	public ImageView imageAudioPlay;
	public ImageView audioUnread;
	/**
	 * Container shown while text is loading or present. Its minimum width is set to match the
	 * voice bar.
	 */
	public View transLl;
	public TextView audioWordTv;// 语音转文字的文本框
	public RelativeLayout audioTransWordRl;// 语音转文字的
	public ProgressBar audioTransLoadingPbar;// loading框
	public View transView;// 转化框

	public AudioRowViewHolder(View inflate) {
		super(inflate);
		// Lookups can return null if the layout lacks an ID. The bind code checks only audioUnread
		// for null.
		this.viewAudio = inflate.findViewById(R.id.chat_item_audio);
		this.imageAudioPlay = (ImageView) inflate.findViewById(R.id.chat_item_autio_play);
		this.audioUnread = (ImageView) inflate.findViewById(R.id.chat_item_unread);
		this.audioTime = (TextView) inflate.findViewById(R.id.chat_item_audio_time);
		this.transLl = inflate.findViewById(R.id.ll_trans);
		this.audioWordTv = (TextView) inflate.findViewById(R.id.tv_audio_word);
		this.audioTransWordRl = (RelativeLayout) inflate.findViewById(R.id.rl_audio_trans_word);
		this.audioTransLoadingPbar = (ProgressBar) inflate.findViewById(R.id.pb_audio_trans_loading);
		this.transView = inflate.findViewById(R.id.chat_fl_trans);
	}
}
