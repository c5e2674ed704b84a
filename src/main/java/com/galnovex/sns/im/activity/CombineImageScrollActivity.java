/*
 * Pages through the non-GIF image messages stored under one merged (combined) chat message, one
 * zoomable image view per page. The message list is read once through `MessageHandler` using the
 * pid extra and filtered into `imageChats`, whose indexes match the pager positions. The other
 * overrides read the current pager item from `imageChats` to supply the image's URL, path, bitmap,
 * save action and forward action. A single tap closes the screen, and a long press opens the
 * save/collect/forward dialog.
 */
package com.galnovex.sns.im.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.galnovex.chaoke.base.esn.util.BitmapUtils;
import com.galnovex.chaoke.base.esn.view.subscaleview.ImageSource;
import com.galnovex.chaoke.base.esn.view.subscaleview.ImageViewState;
import com.galnovex.chaoke.base.esn.view.subscaleview.SubsamplingScaleImageView;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.core.manager.message.MessageHandler;
import com.galnovex.sns.im.entity.message.YYCombineMessage;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.DensityUtils;
import com.galnovex.sns.im.util.common.LocalBigImageUtil;
import com.galnovex.sns.im.util.common.Size;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CombineImageScrollActivity extends BaseImageScrollActivity {

	public static final String EXTRA_CURID = "curid";

	public static final String EXTRA_CHAT_PID = "chat_pid";

	/**
	 * Only content-type-8 messages without a GIF extension; index i here is pager page i.
	 */
	private List<YYCombineMessage> imageChats;

	/**
	 * Rebuilt on every `initItemView` call. Each page's touch listener reads this field at touch
	 * time, so the most recently built detector serves all pages; every one behaves the same.
	 */
	private GestureDetector gestureDetector;

	@Override
	protected int initData() {
		// Must run first, because the search below walks the filtered list.
		initImageCombineMessage();
		String cur_id = getIntent().getStringExtra(EXTRA_CURID);
		// Linear search by message id. For example, if the requested id is the third filtered
		// image, this returns 2. If no id matches, it returns -1.
		for (int i = 0; i < imageChats.size(); i++) {
			if (cur_id.equals(imageChats.get(i).getId())) {
				return i;
			}
		}
		return -1;
	}

	private void initImageCombineMessage() {
		List<YYCombineMessage> combineMessages = MessageHandler.getInstance().getCombineMessages(getIntent().getStringExtra(EXTRA_CHAT_PID));

		imageChats = new ArrayList<YYCombineMessage>();

		// 只保留非gif的图片消息
		for (YYCombineMessage combineMessage : combineMessages) {
			if (combineMessage.getContentType() == 8
					&& !JUMPHelper.isGif(combineMessage.getMessageContent().getFileExtension())) {
				imageChats.add(combineMessage);
			}
		}
	}

	@Override
	protected String[] getPermissions() {
		return new String[] { Manifest.permission.READ_EXTERNAL_STORAGE };
	}

	@Override
	protected String getImageUrl() {
		int i = viewPager.getCurrentItem();
		// Guards against an empty list or a stale pager index, returning "" instead of throwing.
		if (i >= imageChats.size() || i < 0) {
			return "";
		}

		String fileId = imageChats.get(viewPager.getCurrentItem()).getMessageContent().getAttachId();
		return JUMPHelper.getFullFilePath(fileId);
	}

	@Override
	protected int getImageCount() {
		return imageChats.size();
	}

	@Override
	protected void onDestroy() {
		// The list and view cache are cleared and nulled before the superclass teardown;
		// `getImage` and `getImagePath` null-check `imageChats` for that reason.
		if (null != imageChats) {
			imageChats.clear();
		}

		if (viewCache != null) {
			viewCache.clear();
		}
		viewCache = null;
		imageChats = null;
		super.onDestroy();
	}

	@Override
	protected View initItemView(int position) {
		View view = LayoutInflater.from(this).inflate(R.layout.fragment_lazyimage, null);
		final View preview = view.findViewById(R.id.preview);
		view.findViewById(R.id.image_view_more).setVisibility(View.GONE);
		SubsamplingScaleImageView imageView = view.findViewById(R.id.imageview);
		initAnimation(imageView, position, null);
		gestureDetector = new GestureDetector(getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				finish();
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				// The three entries are added only while the list is empty, so repeated long
				// presses do not duplicate them.
				if (dialogList.size() <= 0) {
					dialogList.add(getString(R.string.zoom_image_save));
					dialogList.add(getString(R.string.collect));
					dialogList.add(getString(R.string.im_image_forword));
				}
				showDialog();
			}
		});
		imageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
		// 设置图片最大放大级别
		imageView.setMaxScale(60);
		//是否支持缩放
		imageView.setZoomEnabled(true);
		imageView.setMinimumScaleType(1);

		imageView.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
			@Override
			public void onImageLoaded() {
				// Hides the preview placeholder once the full image is ready, posted to the UI
				// thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						preview.setVisibility(View.GONE);
					}
				});

			}
		});
		// `getResPath` is the local file of the page's message; `showImage` returns early if it is
		// empty.
		showImage(imageChats.get(position).getResPath(), imageView);
		return view;
	}

	@Override
	protected int getImageId() {
		return R.id.preview;
	}

	/**
	 * 判断图片的方向
	 *
	 * @param imagePath 图片地址
	 * @param imageView 设置图片的imageview
	 */
	private void showImage(String imagePath, SubsamplingScaleImageView imageView) {
		if (imageView == null) {
			return;
		}
		if (TextUtils.isEmpty(imagePath)) {
			return;
		}
		// Reads the pixel size and EXIF rotation from the local file, applies the rotation, then
		// chooses an initial view state.
		Size imageSize = LocalBigImageUtil.getImageSize(imagePath);
		int imageHeight = imageSize.getHeight();
		int imageWidth = imageSize.getWidth();
		// Scale that makes the image fill the screen width. For example, a 1080-pixel screen and a
		// 540-pixel-wide image give 2.0. A width of 0 yields Infinity through float division.
		float scale = (float)DensityUtils.getScreenWidth(CombineImageScrollActivity.this) / imageWidth;
		imageView.setOrientation(LocalBigImageUtil.readPictureDegree(imagePath));
		// For images `IMHelper` treats as tall, loading starts at the width-fit scale anchored at
		// point (0,0), with minimum scale type 2. Otherwise the default state is used with type 1.
		if(IMHelper.isShowLargeHeightImage(this,imageHeight,imageWidth)){
			imageView.setImage(ImageSource.uri(Uri.fromFile(new File(imagePath))),
					new ImageViewState(scale,new PointF(0,0),0));
			imageView.setMinimumScaleType(2);
		}else{
			imageView.setImage(ImageSource.uri(Uri.fromFile(new File(imagePath))));
			imageView.setMinimumScaleType(1);

		}

	}

	@Override
	protected void forwordImage() {
		// Forwards the current page's combine message as a serializable extra with share mark 1.
		YYCombineMessage message = imageChats.get(viewPager.getCurrentItem());
		Intent intent = new Intent(CombineImageScrollActivity.this, ShareActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("COMBINE_MESSAGE_ENTITY_MARK", message);
		bundle.putInt("SHARE_MARK", 1);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected Bitmap getImage() {
		if (null == imageChats || imageChats.size() <= 0) {
			return null;
		}

		String localpath = imageChats.get(viewPager.getCurrentItem()).getResPath();
		// A null path is replaced with "" so the `File` constructor does not throw; the exists
		// check then returns null.
		localpath = TextUtils.isEmpty(localpath) ? "" : localpath;
		File file = new File(localpath);
		if (!file.exists()) {
			return null;
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Passes the display's pixel width and height as the target bounds for decoding.
		Bitmap bitmap = BitmapUtils.createBitmap(context, Uri.fromFile(file), dm.widthPixels, dm.heightPixels);

		return bitmap;
	}

	@Override
	protected String getImagePath() {
		if (null == imageChats || imageChats.size() <= 0) {
			return null;
		}

		String localpath = imageChats.get(viewPager.getCurrentItem()).getResPath();

		return localpath;
	}

	@Override
	protected void saveImage() {
		String localpath = imageChats.get(viewPager.getCurrentItem()).getResPath();
		File file = new File(localpath);
		IMHelper.saveImage(CombineImageScrollActivity.this, file, false, true);
	}

	@Override
	public void onBackPressed() {
		// Runs the exit animation on the image view before normal back handling.
		dismissAnimation(R.id.imageview);
		super.onBackPressed();
	}
}
