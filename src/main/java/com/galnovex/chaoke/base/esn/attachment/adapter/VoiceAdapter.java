package com.galnovex.chaoke.base.esn.attachment.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.helper.VoicePlayHelper;
import com.galnovex.chaoke.base.esn.manager.VoiceManager;
import com.galnovex.chaoke.base.esn.view.VoicePlayView;
import com.galnovex.chaoke.base.esn.vo.MemailFile;

import java.util.UUID;

/**
 * 附件语音列表：点击一行播放该语音，未播放过的显示未读标记。
 * 每次播放带一个动作 id，开始、结束和用户点选都通过 PlayStatusCallback 通知，用于连续播放。
 */
public class VoiceAdapter extends CommonAdapter<MemailFile> {

	public interface PlayStatusCallback {

		/** 用户点选了第 pos 条 */
		void onUserSelect(int pos, String actionId);

		void onStart(String actionId);

		void onEnd(String actionId);
	}

	private final boolean isChild;
	private PlayStatusCallback playStatusCallback;

	public VoiceAdapter(Context context, boolean isChild) {
		super(context, R.layout.ckp_attachment_voice_item);
		this.isChild = isChild;
	}

	public void setPlayStatusCallback(PlayStatusCallback callback) {
		this.playStatusCallback = callback;
	}

	@Override
	public void convert(final ViewHolder helper, MemailFile item, final int position) {
		helper.getConvertView().setBackgroundColor(isChild ? 0xFFF5F5F5 : 0x00000000);
		helper.setText(R.id.tv_voice_name, item.getName());
		helper.setVisibility(R.id.iv_voice_no_read, VoiceManager.isRead(item.getFilepath()) ? View.INVISIBLE : View.VISIBLE);
		helper.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String actionId = UUID.randomUUID().toString();
				if (playStatusCallback != null) {
					playStatusCallback.onUserSelect(position, actionId);
				}
				playVoice(v, actionId);
			}
		});
	}

	/** 播放 convertView 这一行的语音 */
	public void playVoice(View convertView, final String actionId) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		MemailFile file = getItem(holder.getPosition());
		if (file == null) {
			return;
		}
		ImageView voice = holder.getView(R.id.iv_voice);
		ImageView noRead = holder.getView(R.id.iv_voice_no_read);
		new VoicePlayHelper(file.getFilepath(), mContext, voice, noRead, new VoicePlayView.VoiceControl.PlayStatusCallback() {
			@Override
			public void onPlayStart(String playId) {
				if (playStatusCallback != null) {
					playStatusCallback.onStart(playId);
				}
			}

			@Override
			public void onPlayStop(String playId) {
				if (playStatusCallback != null) {
					playStatusCallback.onEnd(playId);
				}
			}
		}, android.R.drawable.ic_media_play, actionId).playVoice();
	}
}
