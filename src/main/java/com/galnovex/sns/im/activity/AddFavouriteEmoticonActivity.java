/*
 * Shows a local image whose path arrives in the launching Intent and, once confirmed, uploads it
 * as a favourite emoticon through FavouroteEmoticonPresenter. init reads the path and closes the
 * screen at once if it is empty; otherwise it sizes a status-bar spacer for the running Android
 * version and loads the image. A confirm click shows a progress dialog and makes the button
 * unclickable until the upload callback answers. Both callbacks post their view work to the main
 * handler. Success broadcasts an emoticon-list update and closes the screen, while failure
 * restores the button and shows a toast.
 */
package com.galnovex.sns.im.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.util.StatusBarUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.presenter.FavouroteEmoticonPresenter;
import com.galnovex.sns.im.util.common.ToastUtil;

public class AddFavouriteEmoticonActivity extends MFragmentActivity2
		implements View.OnClickListener {

	/**
	 * Intent extra key under which callers pass the local path of the image to upload.
	 */
	public static String IMAGE_PATH = "image_path";

	private String mImagePath;

	private ImageView mImage;

	private NavBar mNavBar;

	private TextView mConfirmText;

	private View mStationPlace;

	private FavouroteEmoticonPresenter mPresenter;

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_favourite_emoticon);
		mNavBar = (NavBar) findViewById(R.id.nav_bar);
		mImage = (ImageView) findViewById(R.id.emoticon_image);
		mConfirmText = (TextView) findViewById(R.id.confirm_btn);
		mStationPlace = findViewById(R.id.station_place);

		mNavBar.setLeftMode(NavBar.LeftMode.BUTTON);
		mNavBar.setLeftDrawable(R.drawable.nav_back_white);
		mNavBar.setDividerVisibility(View.GONE);
		mNavBar.setOnClickListener(this);

		mConfirmText.setOnClickListener(this);

		mPresenter = new FavouroteEmoticonPresenter();

		mImagePath = getIntent().getStringExtra(IMAGE_PATH);
		// A missing or empty path closes the screen, although the listeners and presenter set up
		// above already exist.
		if (TextUtils.isEmpty(mImagePath)) {
			finish();
		} else {
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				mStationPlace.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams layoutParams = mStationPlace.getLayoutParams();
				// Fallback spacer height of 20dp in pixels, rounded up; at density 2.75 this is
				// ceil(55.0) = 55 px.
				int height = (int) Math.ceil(20f * getResources().getDisplayMetrics().density);
				// The real status bar height wins whenever StatusBarUtil reports a positive value.
				layoutParams.height = StatusBarUtil.getStatusBarHeight(context) > 0 ? StatusBarUtil.getStatusBarHeight(context) : height;
				mStationPlace.setLayoutParams(layoutParams);
			} else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
					&& android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				mStationPlace.setVisibility(View.GONE);
			}
			getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.color_333333));

			// Both disk and memory caching are skipped, so every load reads the file at mImagePath
			// anew.
			Glide.with(this).load(mImagePath)
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.skipMemoryCache(true).
					into(mImage);
		}
	}

	@Override
	public void onClick(View v) {
		// Either of the nav bar's two left-button ids closes the screen without uploading.
		if (v.getId() == R.id.nav_left_bt || v.getId() == R.id.nav_left_bt_tv) {
			finish();
		} else if (v.getId() == R.id.confirm_btn) {
			showProgressDialog(R.string.uploading);
			// Blocks a second upload while one is pending; only the error path makes the button
			// clickable again, since success closes the screen.
			mConfirmText.setClickable(false);
			mPresenter.uploadFavouriteEmoticon(mImagePath, new YYIMCallBack() {
				@Override
				public void onSuccess(Object data) {
					ESNBaseApplication.getMainHandler().post(new Runnable() {
						@Override
						public void run() {
							// Tells listeners of "update_emoticon_list" to reload before this
							// screen closes.
							YYIMDBNotifier.sendBroadcast("update_emoticon_list",
									Integer.valueOf(2));
							dismissProgressDialog();
							finish();
						}
					});

				}

				@Override
				public void onError(int errorCode, String errorMessage) {
					ESNBaseApplication.getMainHandler().post(new Runnable() {
						@Override
						public void run() {
							dismissProgressDialog();
							mConfirmText.setClickable(true);
							ToastUtil.showShort(getApplication(), R.string.pdf_upload_fail);
						}
					});

				}

				// Upload progress is ignored; the dialog text stays fixed until a result arrives.
				@Override
				public void onProgress(int percent, String extra) {

				}
			});
		}
	}

	@Override
	protected void setStatusBar() {
		// From M on the status bar is made transparent with dark icons, matching the visible
		// spacer; on KitKat up to M it gets a black colour instead.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.transparent));
			StatusBarUtil.setDarkMode(this, true);
		} else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			StatusBarUtil.setColor(this, getResources().getColor(R.color.black), 60);
		}
	}
}
