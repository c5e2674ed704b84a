/*
 * Shows a full-screen dialog with an advert image and a close button. getContentView builds the
 * views and the rounded-corner image options, and bindAdvert then loads the advert's image into
 * that view, so it must run after getContentView. Tapping the picture logs a "view" event, opens
 * the advert link in WebBrowserActivity and dismisses the dialog half a second later. Every
 * dismissal also removes the advert image from the image loader's disk cache.
 */
package com.selrivo.youpu.advert;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.advert.model.AdvertModel;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.DataCollectionManager;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.dialog.DialogAdapter;

public class AdvertDialog extends DialogAdapter {
	private Activity activity;
	private ImageView closeView;
	private ImageView picView;
	private AdvertModel advert;
	private DisplayImageOptions displayOptions;

	public AdvertDialog(Activity context) {
		super(context);
		this.activity = context;
	}

	/**
	 * One listener serves both image views and branches on the clicked view's id.
	 */
	private AntiFastClickListener clickListener = new AntiFastClickListener() {

		@Override
		protected void onValidClick(View v) {
			int id = v.getId();
			if (id == R.id.close) {
				dismissDialog();
			} else if (id == R.id.pic) {
				// An advert without a link makes the picture inert; only the close button reacts.
				if (!TextUtils.isEmpty(advert.getAdvUrl())) {
					openWebPage(advert.getTitle(), advert.getAdvUrl());
				}
			}
		}
	};

	@Override
	public int getDialogTheme() {
		return R.style.action_sheet;
	}

	@Override
	public View getContentView() {
		View contentView = LayoutInflater.from(activity)
				.inflate(R.layout.dialog_advert, null);
		picView = (ImageView) contentView.findViewById(R.id.pic);
		closeView = (ImageView) contentView.findViewById(R.id.close);
		closeView.setOnClickListener(clickListener);
		picView.setOnClickListener(clickListener);

		// Shows icon_default_translate as the default image and rounds the corners by a radius of
		// 6dp, converted to pixels for this screen.
		displayOptions = ImageLoaderUtil
				.getDisplayImageOptions(
						R.drawable.icon_default_translate,
						new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(Util.dip2px(
								getContext(), 6.0F)));
		return contentView;
	}

	@Override
	public void dismissDialog() {
		// Uses the bound advert, so bindAdvert must have run before any dismissal. Removing the
		// file means a later display of the same URL cannot be served from disk.
		ImageLoader.getInstance().getDiskCache().remove(advert.getImgUrl());
		super.dismissDialog();
	}

	/**
	 * Stores the advert for the click handler and dismissDialog, then starts loading its image at
	 * once.
	 */
	public void bindAdvert(AdvertModel advert) {
		this.advert = advert;
		loadImage();
	}

	private void loadImage() {
		ImageLoader.getInstance().displayImage(advert.getImgUrl(), picView,
				displayOptions);
	}

	/**
	 * 打开并展示网页
	 * 
	 * @param title
	 * @param url
	 */
	private void openWebPage(String title, String url) {
		// 打开页面 收集数据
		DataCollectionManager.getInstance().batchCollectionData(
				"-111",
				"view",
				String.valueOf(advert.getAdvId()));
		// The browser reads the title from "nav_title" and the link from "url".
		Intent intent = new Intent(activity, WebBrowserActivity.class);
		intent.putExtra("nav_title", title);
		intent.putExtra("url", url);
		activity.startActivity(intent);
		// Dismisses 500 ms after starting the browser, not immediately.
		YouPuApplication.getMainHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				dismissDialog();
			}
		}, 500);
	}

	@Override
	public int getGravity() {
		return 0;
	}

	@Override
	public int getHeight() {
		return LayoutParams.MATCH_PARENT;
	}

	@Override
	public int getWidth() {
		return LayoutParams.MATCH_PARENT;
	}

	@Override
	public int getWindowAnimations() {
		return 0;
	}

}
