/*
 * Base for a full-screen, swipeable image viewer whose subclasses supply the page count, start
 * index, page views, current image URL and path, and the save and forward actions. A pager adapter
 * builds each page on demand and holds it in a soft-reference cache keyed by position. That cache
 * is shared with page selection, which resets the previous page's zoom, and with the
 * pull-to-dismiss animation. A centred option dialog lists the entries in dialogList. Each time it
 * opens, a background QR decode of the image can add a scan entry, and picking that entry decodes
 * again and opens the result. Intent extras give the thumbnail's rectangle on the previous screen,
 * which the first page shrinks back into when pulled down.
 */
package com.galnovex.sns.im.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galnovex.chaoke.base.BaseResourceIds;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.DarkModeUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.subscaleview.SubsamplingScaleImageView;
import com.galnovex.chaoke.base.esn.vo.BaseRespBean;
import com.galnovex.chaoke.esn.scan.ScanResult;
import com.galnovex.chaoke.zxing.QrCodeEncoder;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.OPDialogAdapter;
import com.galnovex.sns.im.base.permission.PermissionsActivity;
import com.galnovex.sns.im.base.permission.PermissionsChecker;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.ui.widget.photoview.PhotoViewPager;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.common.DensityUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import com.google.zxing.Result;

public abstract class BaseImageScrollActivity extends MFragmentActivity implements ViewPager.OnPageChangeListener {

	protected PhotoViewPager viewPager;
	protected int curIndex;
	/**
	 * 缓存每个item对象，防止页面切换时重新加载
	 */
	protected SparseArray<SoftReference<View>> viewCache = new SparseArray<SoftReference<View>>();

	/**
	 * Position of the last selected page, or -1 before any selection, used to reset that page's
	 * zoom on the next change.
	 */
	private int oldId = -1;

  /**
   * Labels shown in the option dialog. Clicks are matched against string resources by text, so
   * entries must use exactly those strings.
   */
  protected List<String> dialogList = new ArrayList<>();
	private PermissionsChecker permissionsChecker; // 权限检测器
	private static final int REQUEST_CODE = 1; // 请求码

	private Dialog imageDialog;
	private ListView listView;
	/**
	 * When true, a finished QR decode opens its result. When false, it only adds the scan entry.
	 */
	private boolean jump = false;

	private int prePageClickImageTop = 0;
	private int prePageClickImageLeft = 0;
	private int prePageClickImageWidth = 0;
	private int prePageClickImageHeight = 0;
	public static final String EXTRA_CLICK_IMAGE_TOP = "extra_click_image_top";
	public static final String EXTRA_CLICK_IMAGE_LEFT = "extra_click_image_left";
	public static final String EXTRA_CLICK_IMAGE_WIDTH = "extra_click_image_width";
	public static final String EXTRA_CLICK_IMAGE_HEIGHT = "extra_click_image_height";
	public static final String EXTRA_CLICK_IMAGE_FINISH = "extra_click_image_finish";
	public static final String EXTRA_CLICK_IMAGE_PULL_DISMISS = "extra_click_image_pull_dismiss";
	public static final String EXTRA_CLICK_IMAGE_PULL_SCALE_TYPE = "extra_click_image_scale_type";
	// 点击进入的页面是否漂浮时 执行finish
	private boolean clickImageFinish = true;
	// 支持向下滑动关闭 默认false
	public boolean pullImageFinish = false;
	private ImageView.ScaleType pullImageScaleType;

	/**
	 * Page opened first, which keeps the thumbnail rectangle for its dismiss animation. Other
	 * pages shrink to the screen centre.
	 */
	private int initIndex = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Denied permissions close the viewer.
		if (requestCode == REQUEST_CODE && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
			finish();
		}
	}

	protected void checkPermissions(String[] permissions) {
		if (permissionsChecker.lacksPermissions(permissions)) {
			PermissionsActivity.startActivityForResult(this, REQUEST_CODE, permissions);
		}
	}

	/**
	 * Subclasses return the permissions to check on every resume. This default returns null.
	 */
	protected String[] getPermissions() {
		return null;
	}

	public static final int PIC_MAX_SCALE = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagepager);
		viewPager = (PhotoViewPager) findViewById(R.id.image_pager);
		// initData must give the start index before the adapter is set. A negative value falls
		// back to page 0 just below.
		curIndex = initData();
		initIndex = curIndex;
		initIntent();
		// The dialog and its list exist before any page can call showDialog.
		initshowImageDialog();
		viewPager.setAdapter(new ImagePagerAdapter());
		viewPager.setCurrentItem(curIndex >= 0 ? curIndex : 0, true);
		viewPager.setOnPageChangeListener(this);
		// Created here, before onResume runs checkPermissions, which relies on it.
		permissionsChecker = new PermissionsChecker(getApplicationContext());
	}

	@SuppressLint("InternalInsetResource")
	private void initIntent() {
		int statusBarHeightId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		int statusBarHeight = statusBarHeightId > 0 ? context.getResources().getDimensionPixelSize(statusBarHeightId) : 0;
		prePageClickImageTop = getIntent().getIntExtra(EXTRA_CLICK_IMAGE_TOP, 0);
		// Moves the top edge up by the status-bar height, so an extra of 300 with a 72 px bar
		// gives 228.
		prePageClickImageTop -= statusBarHeight;
		prePageClickImageLeft = getIntent().getIntExtra(EXTRA_CLICK_IMAGE_LEFT, 0);
		prePageClickImageWidth = getIntent().getIntExtra(EXTRA_CLICK_IMAGE_WIDTH, 0);
		prePageClickImageHeight = getIntent().getIntExtra(EXTRA_CLICK_IMAGE_HEIGHT, 0);
		clickImageFinish = getIntent().getBooleanExtra(EXTRA_CLICK_IMAGE_FINISH, true);
		pullImageFinish = getIntent().getBooleanExtra(EXTRA_CLICK_IMAGE_PULL_DISMISS, false);
		// The extra holds an ordinal of ImageView.ScaleType, with FIT_XY when it is absent.
		pullImageScaleType = ImageView.ScaleType.values()[getIntent().getIntExtra(EXTRA_CLICK_IMAGE_PULL_SCALE_TYPE, ImageView.ScaleType.FIT_XY.ordinal())];
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkPermissions(getPermissions());
	}

	@Override
	protected void onPause() {
		/**
		 * 使用上滑动效 页面关闭回去不需要动画
		 */
		if (pullImageFinish) {
			// With pull-to-dismiss the close is drawn by the image itself, so the window
			// transition is turned off.
			overridePendingTransition(0, 0);
		}
		super.onPause();
	}

	/**
	 * 设置当前显示第几页
	 * 
	 * @param position
	 */
	public void setCurIndex(int position) {
		// Updating initIndex as well makes this page the one that shrinks back to the thumbnail
		// rectangle.
		initIndex = position;
		curIndex = position;
	}

	protected abstract String getImageUrl();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing before the window goes away prevents a leaked-window error. Nulling the field
		// makes a later showDialog do nothing.
		if (null != imageDialog && imageDialog.isShowing()) {
			imageDialog.dismiss();
		}
		imageDialog = null;
	}

	/**
	 * Runs only when the dialog exists and is hidden. jump is reset so this decode only adds the
	 * scan entry, then the list is refreshed in case entries changed.
	 */
	protected void showDialog() {
		if (imageDialog != null && !imageDialog.isShowing()) {
			((OPDialogAdapter) listView.getAdapter()).notifyDataSetChanged();
			imageDialog.show();
			jump = false;
			scanImage();
		}
	}

	private void initshowImageDialog() {
		imageDialog = new Dialog(this, R.style.DialogStyle);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_photo_view_op, null, false);
		listView = (ListView) view.findViewById(R.id.dialog_list);
		listView.setAdapter(new OPDialogAdapter(dialogList, this));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog closes first, then the chosen label is matched against each action's
				// string.
				imageDialog.dismiss();
				if (dialogList.get(position).equals(getString(R.string.zoom_image_save))) {
					saveImage();
				} else if (dialogList.get(position).equals(getString(R.string.collect))) {
					collect();
				} else if (dialogList.get(position).equals(getString(R.string.im_image_forword))) {
					forwordImage();
				} else if (dialogList.get(position).equals(getString(R.string.scan_qrcode))) {
					// Decodes again with jump set, so the result is opened once decoding finishes.
					jump = true;
					scanImage();
				}
			}
		});
		imageDialog.setContentView(view);

		Window dialogWindow = imageDialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (DensityUtils.getScreenWidth(this) * 0.7);
		imageDialog.setCanceledOnTouchOutside(true);
	}
	
	protected void collect(){
		IMHelper.collectImage(getImageUrl(), new YYIMSimpleCallBack<BaseRespBean>(){
			@Override
			public void onSuccess(BaseRespBean respBean) {
				super.onSuccess(respBean);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.showToast(BaseImageScrollActivity.this, BaseImageScrollActivity.this.getString(com.galnovex.sns.im.R.string.collect_success), Gravity.CENTER, 0, (int) getResources().getDimension(BaseResourceIds.Dimens.nav_height));
					}
				});
			}
		});
	}

	private void scanImage() {
		// Decoding runs on a pool thread, and the list and navigation are touched only back on the
		// UI thread. An empty path stops before decoding.
		CommonThreadPoolExecutor.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				String imagePath = getImagePath();
				if (TextUtils.isEmpty(imagePath)) {
					return;
				}

				final Result result = QrCodeEncoder.decode(imagePath);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (result != null) {
							// The scan entry is added at most once while the list is unchanged,
							// and only when the decode returns non-empty text.
							if (shouldInsertScanImage() && !TextUtils.isEmpty(result.toString())) {
								dialogList.add(getString(R.string.scan_qrcode));
								((OPDialogAdapter) listView.getAdapter()).notifyDataSetChanged();
							}
						}
						// jump is cleared before navigating, so one request opens the result once.
						if (jump && result != null) {
							jump = false;
							if (!TextUtils.isEmpty(result.toString())) {
								ScanResult.INSTANCE.jumpScan(result, null, BaseImageScrollActivity.this);
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Linear check for an existing scan entry, with labels compared against the scan_qrcode
	 * string.
	 */
	private boolean shouldInsertScanImage() {
		for (String str : dialogList) {
			if (str.equals(getString(R.string.scan_qrcode))) {
				return false;
			}
		}
		return true;
	}

	abstract protected int getImageCount();

	abstract protected int initData();

	/**
	 * 在该方法中使用center_inside参数加载本地或网络图片，获取不到时使用android:src作为默认图片 <br>
	 * imageLoader.displayImage(url, imageView, options);
	 * 
	 * @param position
	 */
	abstract protected View initItemView(int position);

	protected abstract void forwordImage();

	protected abstract void saveImage();

	protected abstract Bitmap getImage();

	protected abstract String getImagePath();

	protected void onInstantiateItem(int position) {
		
	}

	protected void onDestroyItem(int position) {
	}
	
	protected void onSelect(int position) {
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		if (null != dialogList) {
			// Options belong to one image, so old entries, the scan entry included, are dropped on
			// every page change.
			dialogList.clear();
		}
		
		// The view is looked up in the soft cache. If it has been collected or destroyed, the zoom
		// reset is skipped.
		if (oldId >= 0) {
			// The previous page is taken from the view cache. If its view is no longer cached, the
			// zoom reset is skipped.
			SoftReference<View> oldRef = viewCache.get(oldId);
			View childView = oldRef != null ? oldRef.get() : null;
			if (null != childView) {
				View photoView = childView.findViewById(getImageId());
				if (null != photoView && photoView instanceof SubsamplingScaleImageView) {
					((SubsamplingScaleImageView) photoView).resetScaleAndCenter();
				}
			}
		} 
		// Records the new position on the pager as its tag and as oldId for the next change.
		viewPager.setTag(position);
		oldId = position;
		
		curIndex = position;
		onSelect(position);
	}

	protected abstract int getImageId();

	private class ImagePagerAdapter extends PagerAdapter {
		/**
		 * A confirmed single tap closes the viewer when clickImageFinish allows it. Long press has
		 * no action here.
		 */
		private GestureDetector gestureDetector = new GestureDetector(BaseImageScrollActivity.this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent e) {
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (clickImageFinish) {
					finish();
				}
				return false;
			}
		});

		@Override
		public void destroyItem(ViewGroup view, int position, Object object) {
			View v = null;
			// Removes a view only while the cache still holds it. It then clears the reference so
			// a later visit rebuilds the page through initItemView.
			if (viewCache.get(position) == null) {
			} else {
				v = viewCache.get(position).get();
			}
			if (null != v) {
				view.removeView(v);
				viewCache.get(position).clear();
				onDestroyItem(position);
			}
		}

		@Override
		public int getCount() {
			return getImageCount();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its own view, as returned by instantiateItem.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View v = null;
			if (viewCache.get(position) == null) {
			} else {
				v = viewCache.get(position).get();
			}
			// A new view is built, attached, cached and given the tap detector. onInstantiateItem
			// runs only for views built this way, not for cached ones.
			if (null == v) {
				v = initItemView(position);
				view.addView(v);
				viewCache.put(position, new SoftReference<View>(v));
				v.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return gestureDetector.onTouchEvent(event);
					}
				});
				onInstantiateItem(position);
			}
			return v;
		}
	}

	public void initAnimation(SubsamplingScaleImageView gifView, int position, SubsamplingScaleImageView.OnTouchChangeListener listener) {
		String imageUrl = getImageUrl();
		// Any URL containing ".gif" counts as an animated image and gets no pull-to-dismiss setup.
		boolean isGif = imageUrl != null && imageUrl.contains(".gif");
		if (!isGif && pullImageFinish) {
			DarkModeUtil.setNotForceDarkAllowed(gifView);
			// Only the start page shrinks into the thumbnail rectangle. Other pages use a 2 px
			// square at the screen centre, so a 1080 x 1920 display gives (539, 959, 541, 961).
			if (initIndex == position) {
				gifView.setDismissParams(prePageClickImageLeft, prePageClickImageTop, prePageClickImageLeft + prePageClickImageWidth, prePageClickImageTop + prePageClickImageHeight);
			} else {
				int x = getWindowManager().getDefaultDisplay().getWidth();
				int y = getWindowManager().getDefaultDisplay().getHeight();
				gifView.setDismissParams(x / 2 - 1, y / 2 - 1, x / 2 + 1, y / 2 + 1);
			}
			gifView.setLongPicPullAnimationEnable(false);
			gifView.setPullDismissEnable(true);
			gifView.setPullDismissScaleType(pullImageScaleType);
			gifView.setMinimumScaleType(1);
			// Passes pull and release events to the caller's listener, which may be null.
			gifView.setOnTouchChangeListener(new SubsamplingScaleImageView.OnTouchChangeListener() {
				@Override
				public void pullDown() {
					if (listener != null) {
						listener.pullDown();
					}
				}

				@Override
				public void release() {
					if (listener != null) {
						listener.release();
					}
				}
			});
		}
	}

	public boolean dismissAnimation(int imageId) {
		// Works on the current page's cached view. If that view is gone, it returns false and sets
		// no transition.
		SoftReference<View> curRef = viewCache.get(viewPager.getCurrentItem());
		View childView = curRef != null ? curRef.get() : null;
		if (null != childView) {
			View photoView = childView.findViewById(imageId);
			if (null != photoView && photoView instanceof SubsamplingScaleImageView) {
				// The image view animates the close itself, so the window transition is turned off
				// and true is returned. Without such a view, a slide transition is set and false
				// is returned.
				overridePendingTransition(0, 0);
				((SubsamplingScaleImageView) photoView).startDismissAnimation();
				return true;
			} else {
				overridePendingTransition(com.galnovex.chaoke.base.esn.R.anim.push_left_in_quickly, com.galnovex.chaoke.base.esn.R.anim.push_right_out_quickly);
			}
		}
		return false;
	}

}
