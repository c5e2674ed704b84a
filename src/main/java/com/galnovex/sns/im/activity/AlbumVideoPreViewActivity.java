/*
 * Previews one video picked from an album and hands its path, duration and id back to the caller
 * as the activity result. init reads the YYMediaItem from the Intent, records the file's byte
 * size, shows that size and loads a thumbnail from the video path. Tapping the thumbnail or the
 * play icon opens the video in an external app. onConfirm asks the user to confirm when images are
 * already selected, then onClickSuccess checks the size limit before returning the result.
 */
package com.galnovex.sns.im.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galnovex.chaoke.base.esn.data.YYMediaItem;
import com.galnovex.chaoke.base.esn.util.DialogUtil;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.ui.component.topbar.AlbumVideoPreviewRightFunc;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.common.FileUtils;
import com.galnovex.sns.im.util.common.ToastUtil;

import java.io.File;

/**
 * 单个视频预览
 *
 */
public class AlbumVideoPreViewActivity extends SimpleTopbarActivity implements View.OnClickListener {

	public static final String EXTRA_VIDEO_ITEM = "EXTRA_VIDEO_ITEM";
	public static final String EXTRA_SELECTED_IMAGE_NUM = "EXTRA_SELECTED_IMAGE_NUM";
	public static final String EXTRA_VIDEO_PATH = "EXTRA_VIDEO_PATH";//视频本地路径
	public static final String EXTRA_VIDEO_DURITION = "EXTRA_VIDEO_DURITION";
	public static final String EXTRA_VIDEO_ID = "EXTRA_VIDEO_ID";
	public static final String EXTRA_VIDEO_RESOLUTION = "EXTRA_VIDEO_RESOLUTION";

	private static final long MIN_VIDEO_SEND_SIZE = 0;
	/**
	 * 100 MiB, that is 104,857,600 bytes; onClickSuccess refuses only larger files, so a file of
	 * exactly this size is still sent.
	 */
	private static final long MAX_VIDEO_SEND_SIZE = 1024 * 1024 * 100;// bytes

	private TextView videoSizeView;
	private ImageView videoTumb;
	private String path;
	private int mediaId;
	private long durition;
	/**
	 * Stays 0 when the file is missing, which lets a missing file pass the size check.
	 */
	private long size = 0;
	private String resolution;
	private View playBtn;

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_album_video_preview);
		YYMediaItem mediaItem = getVideoItem();
		// Without the serialized item the screen closes before any view is bound.
		if (mediaItem == null) {
			finish();
			return;
		}
		path = mediaItem.getMediaPath();
		mediaId = mediaItem.getPhotoId();
		durition = mediaItem.getDurition();
		resolution = mediaItem.getResolution();
		videoSizeView = (TextView) findViewById(R.id.album_btn);
		videoTumb = (ImageView) findViewById(R.id.video_player);
		File videoFile = new File(mediaItem.getMediaPath());
		if(videoFile.exists()){
			size = videoFile.length();
		}
		// This local shadows the size field and holds only the display text; the field keeps the
		// raw byte count.
		String size = FileUtils.bytes2kb(videoFile.exists() ? videoFile.length() : 0);
		String sizeStr = getString(R.string.im_video_record) + size;
		videoSizeView.setText(sizeStr);
		// Glide is given the video file's path itself to draw the thumbnail, with a default image
		// shown until it loads.
		Glide.with(this).load(mediaItem.getMediaPath()).centerCrop().crossFade()
				.placeholder(R.drawable.icon_default_image).into(videoTumb);
		videoTumb.setOnClickListener(this);
		playBtn = findViewById(R.id.video_play_icon);
		playBtn.setOnClickListener(this);
	}

	public YYMediaItem getVideoItem() {
		return (YYMediaItem) getIntent().getSerializableExtra(EXTRA_VIDEO_ITEM);
	}

	public int getSelectedImageNum() {
		// Returns -1 when the extra is absent, which onConfirm treats like zero and skips the
		// confirmation dialog.
		return getIntent().getIntExtra(EXTRA_SELECTED_IMAGE_NUM, -1);
	}

	@Override
	protected Class<?>[] getTopbarRightFuncArray() {
		return new Class<?>[] { AlbumVideoPreviewRightFunc.class };
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.video_play_icon || view.getId() == R.id.video_player) {
			// A null intent does nothing; an exception from startActivity, such as no app able to
			// play the file, becomes a toast.
			Intent intent = IMHelper.getVideoFileIntent(getVideoItem().getMediaPath());
			if (intent != null) {
				try {
					startActivity(intent);
				} catch (Exception e) {
					ToastUtil.showShort(this, getString(R.string.im_no_third_app_to_beopen));
				}
			}
		}
	}

	@Override
	protected Object getTopbarTitle() {
		return getString(R.string.im_video_preview_title);
	}

	public void onConfirm() {
		// A positive count means images are already chosen, so sending goes ahead only after the
		// user presses OK; cancel has no listener.
		if (getSelectedImageNum() > 0) {
			DialogUtil.showCustomDialog(AlbumVideoPreViewActivity.this,
					getString(R.string.im_tip), getString(R.string.im_album_send_video_confirm),
					Gravity.CENTER, getString(R.string.ok), getString(R.string.cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							onClickSuccess();
						}
					}, null, true);
		} else {
			onClickSuccess();
		}
	}
	
	private void onClickSuccess(){
		// Too-large videos only get a toast and the screen stays open.
		if(size > MAX_VIDEO_SEND_SIZE){
			ToastUtil.showShort(this, getString(R.string.im_shipin_guoda));
		}else {
			// The launching Intent is reused as the result, so its original extras, including the
			// video item, go back together with the three added values.
			Intent data = getIntent();
			data.putExtra(EXTRA_VIDEO_PATH, path);
			data.putExtra(EXTRA_VIDEO_DURITION, durition);
			data.putExtra(EXTRA_VIDEO_ID, mediaId);
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
