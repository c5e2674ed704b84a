/*
 * Builds a swipeable group of web pages inside a pager view and registers it with the fragment, or
 * brings an existing group with the same id to the front. run() reads the request JSON, creates
 * one YYScrollView per entry in "frames", loads only the first preloadPageCount of them, and hands
 * the list to a pager adapter. On each page switch, the listener loads a page not yet loaded and
 * fires a callback with the previous index, the new index and the frame id. Each loaded page gets
 * a finish listener that plays the optional animation and, on a load error, swaps in the shared
 * error page.
 */
package com.draveto.summer.control.scrollgroupview;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.PagerAdapter;

import com.galnovex.uap.um.animation.AnimatorFactory;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.runtime.RTHelper;
import com.draveto.summer.control.scrollview.YYPagerView;
import com.draveto.summer.control.scrollview.YYScrollView;
import com.draveto.summer.core.IUAPServiceCallback;
import com.selrivo.youpu.view.NoScrollViewPager;
import com.draveto.summer.core.UIContainerListener;
import com.draveto.summer.core2.SuperSummerFragment;
import com.draveto.summer.plugin.FrameManager;
import com.draveto.summer.util.AnimationEndCallback;
import com.draveto.summer.util.SummerHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * run() does the work; the inner listeners read params, args, atc and previousPage from this outer
 * instance.
 */
public class CreateGroupFrameRunner implements Runnable {
	private JSONObject params = null;
	private SuperSummerFragment fragment = null;
	private CallbackContext callbackContext = null;
	private UMEventArgs args;

	private Activity atc = null;
	private SuperSummerFragment mFragment = null;

	public CreateGroupFrameRunner(FrameManager frameManager, Activity atc,
			SuperSummerFragment fragment, JSONObject obj,
			CallbackContext callbackContext) {
		this.callbackContext = callbackContext;
		this.fragment = fragment;
		params = obj;
		this.atc = atc;
		mFragment = fragment;

		// args is built once from the request JSON; onPageSelected copies its callback_object into
		// every page-change event, so each event reaches the same callback.
		args = new UMEventArgs((UMActivity) atc);
		args.loadParameterFromJSONObject(params);
		args.put("callback_object", new IUAPServiceCallback(frameManager, "",
				params));

	}

	/**
	 * Index of the last selected page; it starts at 0 or at "index", and is updated after each
	 * event. Example: index "2", then a swipe to 3 reports previous=2, index=3.
	 */
	private int previousPage;
	/**
	 * Filled by the adapter's constructor; the listener casts each entry to YYScrollView.
	 */
	public List<View> mListViews;

	/**
	 * The page views are fixed. instantiateItem adds the stored view and returns that view as the
	 * key, so isViewFromObject compares identity. destroyItem only detaches the view, which stays
	 * in the list with its loaded content.
	 */
	private class WebPagerAdapter extends PagerAdapter {

		public WebPagerAdapter(List<View> mListViews) {
			CreateGroupFrameRunner.this.mListViews = mListViews;
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mListViews.get(position), 0);

			return mListViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	public class OnWebPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

			Log.d("createGroupFrame", "position === " + position);

			// The pages were built in the order of "frames", so a position also indexes the JSON
			// entry for that page.
			JSONObject obj = (JSONObject) params.optJSONArray("frames").opt(
					position);

			String id = obj.optString("id");
			// 切换时的事件传递
			if (mListViews != null) {
				YYScrollView _view_location = (YYScrollView) mListViews
						.get(position);
				if (_view_location != null) {
					// Lazy load for pages beyond preloadPageCount on their first selection; the
					// loaded flag stops later visits from reloading. The animation comes from the
					// frame entry itself, while preloaded pages use the group's animation.
					if (!_view_location.isLoaded()) {
						_view_location.loadUrl(obj.optString("url"));

						_view_location.addEventListener("onPageFinished",
								new OnGroupPageFinishListener(_view_location.getView(), obj
										.optJSONObject("animation"),
										callbackContext));
						_view_location.setLoaded(true);
					}
				}
			}

			UMEventArgs _uee = new UMEventArgs((UMActivity) atc);
			_uee.put("callback_object", args.get("callback_object"));
			_uee.put("previous", previousPage);
			_uee.put("index", position);
			_uee.put("id", id);
			RTHelper.execCallBack(_uee);

			previousPage = position;
		}
	}

	@Override
	public void run() {
		Log.w("CreateGroupFrame", "timestart---:"
				+ (System.currentTimeMillis() - FrameManager.startTime));
		FrameManager.startTime = System.currentTimeMillis();
		String id = params.optString("id");
		JSONArray frames = params.optJSONArray("frames");
		// Defaults to every frame; "preloadPageCount" is used only when it is from 1 to
		// frames.length(). Example: 5 frames and 2 loads pages 0 and 1 now and pages 2 to 4 on
		// first selection; 0 or 7 loads all 5.
		int preloadPageCount = frames != null ? frames.length() : 0;
		if (params.has("preloadPageCount")) {
			if (params.optInt("preloadPageCount") <= frames.length()
					&& params.optInt("preloadPageCount") > 0) {
				preloadPageCount = params.optInt("preloadPageCount");
			}
		}

		boolean scrollEnabled = params.optBoolean("scrollEnabled");

		Log.w("CreateGroupFrame",
				"time1---:" + System.currentTimeMillis());
		// A frame already registered under this id is reused instead of being built again.
		YYPagerView _grouppageframe = (YYPagerView) fragment
				.getFrameManager().getFrame(id);
		if (_grouppageframe == null) {

			YYPagerView _grouppageview = YYPagerView.newInstance(atc, fragment,
					id);
			String index = "";

			String url = "", bgColor, background = "";
			int mleft = 0, mright = 0, mtop = 0, mbottom = 0;
			background = params.optString("background");
			index = params.optString("index");

			// 位置参数
			JSONObject position = params.optJSONObject("position");
			JSONObject animation = params.optJSONObject("animation");
			JSONObject pageParam = params.optJSONObject("pageParam");
			String paramWidth = "auto";
			String paramHeight = "auto";
			// pageParam is stored as a string under "pageParam" in the fragment's own parameters.
			if (pageParam != null && mFragment!=null) {
				try {
					mFragment.getParam().put("pageParam", pageParam.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if (position != null) {

				paramWidth = getWidth(position.optString("width"));
				paramHeight = getHeight(position.optString("height"));

				// A missing offset gives 0 from optInt; each offset is scaled by
				// SummerHelper.getSize.
				mleft = SummerHelper.getSize(position.optInt("left"));
				mtop = SummerHelper.getSize(position.optInt("top"));
				mright = SummerHelper.getSize(position.optInt("right"));
				mbottom = SummerHelper.getSize(position.optInt("bottom"));

			}
			// The value must be a color string that Color.parseColor accepts.
			if (!background.equals("")) {
				_grouppageview.setBackgroundColor(Color
						.parseColor(background));
			}
			ViewPager _vp=null;
			// optBoolean gives false when the key is absent, so a NoScrollViewPager is the
			// default.
			if(scrollEnabled){
				_vp = new ViewPager(atc);
			}else{
				_vp = new NoScrollViewPager(atc);
			}
			_grouppageview.addView(_vp);

			List<View> _listWebView = new ArrayList<View>();
			for (int i = 0; i < frames.length(); i++) {
				JSONObject _json_g = (JSONObject) frames.opt(i);
				String frameId = _json_g.optString("id");
				url = _json_g.optString("url");
				bgColor = _json_g.optString("bgColor");
				_json_g.optString("hidden");
				YYScrollView _view = YYScrollView.newInstance(
						atc, fragment, frameId);
				// Only the first preloadPageCount pages load now; the rest wait for
				// onPageSelected.
				if(i < preloadPageCount){
					_view.loadUrl(url);
					_view.addEventListener("onPageFinished",
							new OnGroupPageFinishListener(_view.getView(), animation, callbackContext));
					_view.setLoaded(true);
				}
				// A bgColor that cannot be parsed is ignored, and the page keeps its default
				// background.
				if (!bgColor.equals("")) {
					try{
						_view.setBackgroundAll(Color.parseColor(bgColor));
					}catch (Exception e){

					}
				}
				//绝对定位
				_view.setRect(0, 0, 0, 0, paramWidth, paramHeight);
				// Each page sits at the pager's origin with the group's width and height.
				_listWebView.add(_view);

				// Each page is registered under its own frame id, so it can be looked up like any
				// other frame.
				fragment.getFrameManager().addFrame(frameId, _view);

			}

			WebPagerAdapter mAdapter = new WebPagerAdapter(_listWebView);
			_vp.setAdapter(mAdapter);

			// The first page becomes the group's web container, so "frames" must hold at least one
			// entry.
			_grouppageview.initWebContainer((YYScrollView) _listWebView.get(0));
			_vp.setOnPageChangeListener(new OnWebPageChangeListener());

			// "index" must be an integer string; previousPage is set too, so the first event
			// reports the starting page.
			if (!index.equals("")) {
				_vp.setCurrentItem(Integer.parseInt(index));
				previousPage = Integer.parseInt(index);
			}

			_grouppageview.setRect(mleft, mtop, mright, mbottom, paramWidth,
					paramHeight);

			// Registering under the group id sends a later call with the same id into the else
			// branch.
			fragment.addFrame(id, _grouppageview);

		} else {

			// The other parameters are ignored when the group already exists.
			_grouppageframe.getView().bringToFront();
		}
	}

	/**
	 * Returns "auto" or the width scaled by SummerHelper.getSize.
	 */
	private String getWidth(String str){
		if(TextUtils.isEmpty(str)){
			return "auto";
		}
		if(str.equals("auto")){
			return str;
		}
			str = ""+SummerHelper.getSize(Integer.parseInt(str));
		return str;
	}
	
	/**
	 * Applies the same rule as getWidth: "" gives "auto", and "100" gives the string of
	 * getSize(100).
	 */
	private String getHeight(String str){
		if(TextUtils.isEmpty(str)){
			return "auto";
		}
		if(str.equals("auto")){
			return str;
		}
			str = ""+SummerHelper.getSize(Integer.parseInt(str));
		return str;
	}
	
	
	/**
	 * Attached to a page's onPageFinished event, with the view to animate and the callback to
	 * notify.
	 */
	public class OnGroupPageFinishListener implements
			UIContainerListener {
		private JSONObject animation = null;
		private CallbackContext callback = null;
		private View _frame = null;
		// 错误页的htmlpath
		String errorUrl = "";
		long starttime = 0;

		public OnGroupPageFinishListener(View frame, JSONObject animation,
				CallbackContext callback) {
			this._frame = frame;
			this.animation=animation;
			this.callback=callback;
			// starttime measures this page's own load time for the time4 log.
			starttime = System.currentTimeMillis();
			errorUrl = SummerHelper.errorUrl;
		}

		@Override
		public void startEvent(String params) {

		}

		@Override
		public void doEvent(Object... params) {

			// The animation only runs for a non-empty object; AnimationEndCallback reports its end
			// to the callback.
			if (animation != null) {
				if (animation.length() > 0) {
					Animator _anim = AnimatorFactory.getAnimator(this.animation,
							_frame);
					_anim.addListener(new AnimationEndCallback(callback));
					_anim.start();
				}
			}
			Log.w("CreateGroupFrame", "time3---:"
					+ (System.currentTimeMillis() - FrameManager.startTime));
			Log.w("CreateGroupFrame", "time4---:"
					+ (System.currentTimeMillis() - starttime));

		}
		@Override
		public void loadErrorEvent(final String url) {
			// Stops when no error page is set or this url was handled last. Example: page A fails,
			// so A is recorded and the error page E loads; E fails, so E is recorded and loads
			// again; a further failure of E matches and stops.
			if (TextUtils.isEmpty(errorUrl) || errorUrl.equals(url)) {
				return;
			}
			errorUrl = url;
			((YYScrollView) _frame).getWebContainer()
					.getViewGroup().setVisibility(View.INVISIBLE);
			((YYScrollView) _frame).loadUrl(SummerHelper.errorUrl);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
						atc.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								((YYScrollView) _frame).getWebContainer()
										.getViewGroup()
										.setVisibility(View.VISIBLE);
							}
						});
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

}
