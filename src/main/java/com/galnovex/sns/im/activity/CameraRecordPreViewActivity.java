/*
 * Preview screen for a captured photo or video: the launching intent supplies the file path, media
 * type and orientation, and the orientation picks the vertical or horizontal layout. Videos show a
 * frame thumbnail and a play button that opens the file in another app; photos are loaded with
 * Glide. Confirm returns RESULT_OK with the unchanged launching intent, while cancel just
 * finishes, leaving the default canceled result for the caller to handle.
 */
package com.galnovex.sns.im.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.base.BaseActivity;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.common.ToastUtil;

/**
 * 拍摄结果预览页面，确认后将结果回传
 */
public class CameraRecordPreViewActivity extends BaseActivity implements
		View.OnClickListener {

	// video preview
	public static final String EXTRA_MEDIA_PATH = "extra_media_path";
	public static final String EXTRA_MEDIA_TYPE = "extra_media_type";
	public static final String EXTRA_MEDIA_ORIENTATION = "extra_media_orientation";
	/**
	 * isVideoType treats any value other than TYPE_VIDEO, or a missing extra, as an image.
	 */
	public static final int TYPE_VIDEO = 1;
	public static final int TYPE_IMAGE = 0;

	private View cancelBtn;
	private TextView confimBtn;
	private View videoPlayBtn;
	private ImageView videoTumb;

	@Override
	protected void init(Bundle savedInstanceState) {
		
		// 去掉信息栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The window is made fullscreen before the content view is set.
		if (isShowVerticalView()) {
			setContentView(R.layout.activity_record_video_preview_vertical);
		}else {
			setContentView(R.layout.activity_record_video_preview_horizontal);
		}

		cancelBtn = findViewById(R.id.cancel_btn);
		confimBtn = (TextView) findViewById(R.id.confirm_btn);
		videoPlayBtn = findViewById(R.id.video_play_btn);
		videoTumb = (ImageView) findViewById(R.id.media_thumb);

		cancelBtn.setOnClickListener(this);
		confimBtn.setOnClickListener(this);


		// Only a video gets the play button and its click listener; for images the button stays
		// hidden.
		if(isVideoType()){
			confimBtn.setText(R.string.im_use_video_tip);

			Bitmap bitmap = buildVideoThumbnail();
			videoTumb.setImageBitmap(bitmap);
			videoPlayBtn.setOnClickListener(this);
			videoPlayBtn.setVisibility(View.VISIBLE);
		}else{
			confimBtn.setText(R.string.im_use_photo_tip);

			Glide.with(this).load(getExtraMediaPath()).fitCenter().dontAnimate().into(videoTumb);

			videoPlayBtn.setVisibility(View.GONE);
		}

	}

	/**
	 * 获取视频有效的缩略图
	 * */
	private Bitmap buildVideoThumbnail() {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(getExtraMediaPath());
			// Asks for the sync frame at or before 1 microsecond, in effect the first key frame;
			// on any failure the method returns null and the thumbnail stays empty.
			bitmap = retriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
		} catch (Exception e) {
			// 捕获所有异常
		} finally {
			// 释放资源，release() 的异常原样抛出
			try {
				retriever.release();
			} catch (Throwable t) {
				// Failures from release are rethrown unchanged through sneakyThrow, checked ones
				// included, without being declared.
				throw sneakyThrow(t);
			}
		}
		return bitmap;
	}

	private boolean isShowVerticalView() {
		// Orientation 0 or 180, or a missing extra, gives the vertical layout; 90 or 270 gives the
		// horizontal one.
		int oriMedia = getIntent().getIntExtra(EXTRA_MEDIA_ORIENTATION, 0);
		if (0 == oriMedia || 180 == oriMedia) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void finish() {
		super.finish();

		// Disables the exit animation, matching the zero transition used when this page was
		// opened.
		overridePendingTransition(0, 0);
	}

	private String getExtraMediaPath() {
		return getIntent().getStringExtra(EXTRA_MEDIA_PATH);
	}

	private boolean isVideoType() {
		int mediaType = getIntent().getIntExtra(EXTRA_MEDIA_TYPE, TYPE_IMAGE);
		if (mediaType == TYPE_VIDEO) {
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cancel_btn) {
			finish();
		} else if(v.getId() == R.id.confirm_btn){
			// The intent is returned as received; the caller adds the result extras itself.
			setResult(RESULT_OK, getIntent());
			finish();
		} else if(v.getId() == R.id.video_play_btn){
			Intent videoIntent = IMHelper.getVideoFileIntent(getExtraMediaPath());
			// A null intent from IMHelper does nothing; if no app can play the file a toast is
			// shown.
			if (videoIntent != null) {
				try {
					startActivity(videoIntent);
				} catch (Exception e) {
					ToastUtil.showShort(this, getString(R.string.im_no_third_app_to_beopen));
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
