/*
 * Static entry points that a page bridge calls to open, show, close and configure page windows
 * hosted as fragments in a fragment-stack activity, plus speech windows and activity results.
 * openWindow posts an OpenWindowRunner to the UI thread; it picks a fragment subtype from the
 * "type" field, resolves local app paths, sets the transition animation and loads the page. With
 * "create" true (the default) the fragment is added hidden, and StartFragmentListener shows remote
 * pages through ShowWindowRunner once onPageFinished fires. closeWindow pops fragments and trims
 * the activity's fragmentsList of tags, which the show and text-update paths read from its last
 * entry. State shared across calls lives in static fields: one progress dialog with the context
 * that built it, the isLoading flag and the callback of the latest openWindow.
 */
package com.draveto.summer.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.galnovex.emm.config.EMMSDKConfig;
import com.galnovex.emm.data.YYUDALoca;
import com.galnovex.uap.emm.core.appcenter.database.xAppTables.EmmAppInfo;
import com.galnovex.uap.emm.core.appcenter.util.AppXDBUtils;
import com.galnovex.uap.um.base.UMEventArgs;
import com.draveto.summer.control.YYFrameView;
import com.draveto.summer.control.scrollgroupview.CreateGroupFrameRunner;
import com.draveto.summer.core.FrameViewManager;
import com.draveto.summer.core.UIContainerListener;
import com.draveto.summer.core.WebContainer;
import com.draveto.summer.core2.SummerActionBarFragment;
import com.draveto.summer.core2.SummerLinkBarFragment;
import com.draveto.summer.core2.SummerMoliFragment;
import com.draveto.summer.core2.SuperSummerActivity;
import com.draveto.summer.core2.SuperSummerFragment;
import com.draveto.summer.core3.SummerActionBarFragment3;
import com.draveto.summer.core3.SummerMinBridgeFragment;
import com.draveto.summer.plugin.FrameManager;
import com.draveto.summer.resource.SummerRes;
import com.draveto.summer.util.LoadingProgressDialog;
import com.draveto.summer.util.SummerHelper;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import me.yokeyword.fragmentation.Fragmentation;
import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.engine.SystemCookieManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SummerWindowManager {

	/**
	 * One dialog is reused across all windows; together with progressContext it lets
	 * showProgressDialog rebuild the dialog only when a different context asks for it.
	 */
	private static LoadingProgressDialog progressDialog;
	private static Context progressContext;
	/**
	 * This class only ever sets this to false: StartFragmentListener does so for non-create
	 * windows, and ShowWindowRunner does so for created ones.
	 */
	public static boolean isLoading = false;
	/**
	 * Written by openWindow and read later, on the UI thread, by startFragmentAfterWebView for
	 * auto-opened frame groups, so the callback used is whichever openWindow call stored last.
	 */
	private static CallbackContext callbackMy;

	public static void openWindow(final Context context, final SuperSummerFragment nowFragment, JSONObject object,
			CallbackContext callbackContext) {
		// Stored before posting the runner so the callback is already in place when the runner
		// reaches the frame-group step; context must be a SuperSummerActivity because of the cast.
		callbackMy = callbackContext;
		((SuperSummerActivity) context).runOnUiThread(new OpenWindowRunner(context, nowFragment, object));
	}

	/**
	 * 设置actionBar上面text类型按钮的文本
	 * 
	 * @param context
	 * @param object
	 */
	public static void setText2ActionText(Context context, JSONObject object) {
		SupportActivity activity = (SupportActivity) context;
		// Only the top window, the last tag in fragmentsList, is updated, and only when it is a
		// SummerActionBarFragment; otherwise the call does nothing.
		if (Fragmentation.getFragmentByTag(context, activity.fragmentsList.getLast()) instanceof SummerActionBarFragment) {
			SummerActionBarFragment fragment = (SummerActionBarFragment) Fragmentation.getFragmentByTag(context,
					activity.fragmentsList.getLast());
			fragment.setText2ActionBarText(object);
		}
	}

	/**
	 * 区分fragment的类型
	 * 
	 * @param create
	 * @param type
	 * @param mtype
	 * @return
	 */
	private static SuperSummerFragment getTypeFragment(boolean create, String type, String mtype) {
		// Example: "actionBar" with create false gives SummerActionBarFragment, but "actionBar"
		// with create true falls through to the plain SuperSummerFragment; "minSummer" gives
		// SummerActionBarFragment3 when mtype is "actionBar" and SummerMinBridgeFragment
		// otherwise, whatever create is; "tabBar" and "externalLink" map to their own classes, and
		// any other value, including empty, gives SuperSummerFragment.
		return (("actionBar".equals(type)) && !create) ? SummerActionBarFragment.newInstance()
				: (("minSummer".equals(type)) ? (("actionBar".equals(mtype)) ? SummerActionBarFragment3.newInstance()
						: SummerMinBridgeFragment.newInstance())
						: ("tabBar".equals(type) ? SummerMoliFragment.newInstance()
								: (("externalLink".equals(type)) ? SummerLinkBarFragment.newInstance()
										: SuperSummerFragment.newInstance())));
	}

	/**
	 * 在webview加载后添加fragment
	 * 
	 * @param mActivity
	 * @param nowFragment
	 * @param summerFragment
	 * @param isStart
	 * @param create
	 * @param show
	 */
	public static void startFragmentAfterWebView(final Activity mActivity, final SuperSummerFragment nowFragment,
			SuperSummerFragment summerFragment, boolean isStart, final boolean create, final boolean show) {
		// Each window gets a fresh root layout, and its page view is registered as the frame named
		// "root"; an existing frame manager is kept.
		summerFragment.setmRootView(new FrameLayout(mActivity));

		if (summerFragment.get_frames() == null) {
			summerFragment.set_frames(new FrameViewManager(mActivity));
		}
		summerFragment.setFrameView(YYFrameView.newInstance(mActivity, summerFragment, "root"));
		String type = summerFragment.getParam().optString("type");
		if (summerFragment.getParam() != null) {
			File configFile = new File(SummerRes.getWebAppLoction() + "/www");
			if (configFile.exists()) {
				((SuperSummerActivity) mActivity).setmAndroidFilePath("file://" + SummerRes.getWebAppLoction() + "/www/");
			}
			// The page starts loading here, before the fragment is added, so a created window
			// loads while still hidden.
			summerFragment.getFrameView().loadUrl(summerFragment.getParam().optString("url"));

		} else {
			summerFragment.getFrameView().loadUrl(null);
		}
		// keepCookie defaults to true; cookies are cleared only when it is explicitly false and
		// the container's view is a WebView.
		boolean keepCookie = summerFragment.getParam().optBoolean("keepCookie", true);
		// 清空cookie
		if (!keepCookie) {
			WebContainer webContainer = summerFragment.getFrameView().getWebContainer();
			if (webContainer != null) {
				if (webContainer.getViewGroup() != null) {
					if (webContainer.getViewGroup() instanceof WebView) {
						WebView webView = (WebView) webContainer.getViewGroup();
						new SystemCookieManager(webView).clearCookies();
					}
				}
			}
		}

		JSONObject pageParam = summerFragment.getParam().optJSONObject("pageParam");
		if (pageParam != null) {
			SummerRes.addPageParamJson(pageParam);
		}

		// The frame is registered before its view is added to the root, so lookups by "root" work
		// once the fragment is attached.
		summerFragment.get_frames().addFrame("root", summerFragment.getFrameView());
		/**
		 * 将webview添加到rootView
		 */
		summerFragment.getmRootView().addView(summerFragment.getFrameView().getView());

		// Created windows are attached hidden and made visible later through ShowWindowRunner;
		// otherwise the fragment is started at once with the current animator.
		if (create) {
			type.equals("");
			// 以隐藏方式加载到容器中
			((SupportActivity) mActivity).getFragmentation().startHideFragment(2131427455, summerFragment);
		} else {
			/**
			 * 根据动画方式加载fragment
			 */
			summerFragment.setAddBack(summerFragment.getParam().optBoolean("addBackListener", false));
			// isStart carries the caller's isKeep flag: true stacks the new window above the
			// current one, false pops the current one while starting it.
			if (isStart) {
				nowFragment.start(summerFragment);
			} else {
				nowFragment.startWithPop(summerFragment);

			}
		}
		// An "auto-open-frameGroup" object makes the window open its frame group on the UI thread,
		// reporting through the stored callbackMy; the log records milliseconds since
		// FrameManager.startTime.
		JSONObject groups = summerFragment.getParam().optJSONObject("auto-open-frameGroup");
		long time1 = System.currentTimeMillis();
		Log.w("CreateGroupFrame", "time0---:" + (time1 - FrameManager.startTime));
		if (groups != null) {
			mActivity.runOnUiThread(new CreateGroupFrameRunner(null, mActivity, summerFragment, groups, callbackMy));
		}
		// Registered last; the listener handles showing, the loading flag and the progress dialog
		// once the page finishes.
		summerFragment.getFrameView().addEventListener("onPageFinished",
				new StartFragmentListener(mActivity, summerFragment, show, create));
	}

	private static void setWindowType(Activity activity, SuperSummerFragment summerFragment) {
		JSONArray frames = summerFragment.getParam().optJSONArray("frames");
		// Opens each "frames" entry in order; the last one gets show true, though openTypeFrame
		// does not read that flag.
		for (int i = 0; i < frames.length(); i++) {
			JSONObject jsObj = frames.optJSONObject(i);
			if (i == frames.length() - 1) {
				openTypeFrame(summerFragment, activity, jsObj, true);
			} else {
				openTypeFrame(summerFragment, activity, jsObj, false);
			}
		}
	}

	public static void showWindow(final Activity context, final SuperSummerFragment hideFragment,
			final CallbackContext callbackContext) {
		Activity activity = context;
		activity.runOnUiThread(new ShowWindowRunner(context, hideFragment));
	}

	public static void openSpeechWindow(Context context, JSONObject object, CallbackContext callback) {
		// 哪个根界面去启动录音页面
		UMEventArgs uemEventArgs = new UMEventArgs((SuperSummerActivity) context);
		// 传递参数配置
		uemEventArgs.put("param", object);
		// The speech service is looked up by name. If it is absent or the call fails, the error is
		// printed and reported through the callback.
		try {
			// 利用反射启动录音页面
			Class<?> c = Class.forName("com.galnovex.uap.service.speech.OpenSpeechService");
			// The Class object is passed as receiver, which Method.invoke ignores for a static
			// method; any failure, including a missing class, is reported through callback.error.
			Method method = c.getMethod("openWin", UMEventArgs.class);
			method.invoke(c, uemEventArgs);
		} catch (Exception e) {
			e.printStackTrace();
			callback.error(e.toString());
		}
	}

	public static void openNormalSpeechWindow(Context context, SuperSummerFragment win, JSONObject object,
			CallbackContext callback) {
		String appId = "";
		// An appid in the request wins; otherwise the current window's appid is used.
		if (TextUtils.isEmpty(object.optString("appid"))) {
			appId = win.getParam().optString("appid");
		} else {
			appId = object.optString("appid");
		}
		String url = "";
		url = object.optString("url");
		// A startsWith "http" test also matches https; an empty or remote url is kept as is.
		// Relative urls are looked up first in the current user's app table, then in the table for
		// an empty user id.
		if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
			EmmAppInfo appInfo = AppXDBUtils.getInstance(EMMSDKConfig.getUserId(context)).find(appId);
			if (appInfo == null)
				appInfo = AppXDBUtils.getInstance("").find(appId);
			String basePath = YYUDALoca.getAppLoca(context, appId);
			if (appInfo != null) {
				String version = appInfo.getInstalledVersion();

				url = "file:///" + basePath + "/" + appId + "/" + version + "/www/" + url;
			}
		}
		// The caller's object is rewritten in place, so it ends up holding the resolved appid and
		// url.
		object.remove("appid");
		object.remove("url");
		try {
			object.put("appid", appId);
			object.put("url", url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 哪个根界面去启动录音页面
		UMEventArgs uemEventArgs = new UMEventArgs((SuperSummerActivity) context);
		// 传递参数配置
		uemEventArgs.put("param", object);
		try {
			// 利用反射启动录音页面
			Class<?> c = Class.forName("com.galnovex.uap.service.speech.OpenSpeechService");
			Method method = c.getMethod("openWin", UMEventArgs.class);
			method.invoke(c, uemEventArgs);
		} catch (Exception e) {
			e.printStackTrace();
			callback.error(e.toString());
		}
	}

	public static void openWaveWindow(Context context, JSONObject object, CallbackContext callback) {
		// 哪个根界面去启动录音页面
		UMEventArgs uemEventArgs = new UMEventArgs((SuperSummerActivity) context);
		// 传递参数配置
		uemEventArgs.put("param", object);
		try {
			// 利用反射启动录音页面
			Class<?> c = Class.forName("com.galnovex.uap.service.speech.OpenSpeechService");
			// Same as openSpeechWindow but calls openWaveWin, passing the request unchanged.
			Method method = c.getMethod("openWaveWin", UMEventArgs.class);
			method.invoke(c, uemEventArgs);
		} catch (Exception e) {
			e.printStackTrace();
			callback.error(e.toString());
		}
	}

	public static void openWaveSpeechWindow(Context context, SuperSummerFragment win, JSONObject object,
			CallbackContext callback) {
		String appId = "";
		// Same appid and url resolution as openNormalSpeechWindow, then the wave window is opened
		// instead of the speech window.
		if (TextUtils.isEmpty(object.optString("appid"))) {
			appId = win.getParam().optString("appid");
		} else {
			appId = object.optString("appid");
		}
		String url = "";
		url = object.optString("url");
		if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
			EmmAppInfo appInfo = AppXDBUtils.getInstance(EMMSDKConfig.getUserId(context)).find(appId);
			if (appInfo == null)
				appInfo = AppXDBUtils.getInstance("").find(appId);
			String basePath = YYUDALoca.getAppLoca(context, appId);
			if (appInfo != null) {
				String version = appInfo.getInstalledVersion();

				url = "file:///" + basePath + "/" + appId + "/" + version + "/www/" + url;
			}
		}
		object.remove("appid");
		object.remove("url");
		try {
			object.put("appid", appId);
			object.put("url", url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 哪个根界面去启动录音页面
		UMEventArgs uemEventArgs = new UMEventArgs((SuperSummerActivity) context);
		// 传递参数配置
		uemEventArgs.put("param", object);
		try {
			// 利用反射启动录音页面
			Class<?> c = Class.forName("com.galnovex.uap.service.speech.OpenSpeechService");
			Method method = c.getMethod("openWaveWin", UMEventArgs.class);
			method.invoke(c, uemEventArgs);
		} catch (Exception e) {
			e.printStackTrace();
			callback.error(e.toString());
		}
	}

	private static void openTypeFrame(SuperSummerFragment summerFragment, Activity activity, JSONObject param,
			boolean show) {
		// 根据type类型打开frame
		new FrameManager().openTypeFrame(activity, param, summerFragment);
	}

	public static void closeWindow(final Context context, final SuperSummerFragment nowFragment, JSONObject object,
			CallbackContext callbackContext) {
		// The soft keyboard is hidden first, and only when some view holds focus, so it does not
		// stay open over the page beneath.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focusView = ((SuperSummerActivity) context).getCurrentFocus();
		if (focusView != null) {
			imm.hideSoftInputFromWindow(focusView.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏
		}
		((Activity) context).runOnUiThread(new CloseWindowRunner(context, nowFragment, object));
	}

	public static void reOpenMoli(Context context, String name) {
		// Only a fragment tagged with name that is a SummerMoliFragment is reopened; an empty name
		// or a null context does nothing.
		if (!TextUtils.isEmpty(name) && context != null) {
			SupportFragment fragment = Fragmentation.getFragmentByTag(context, name);
			if (fragment instanceof SummerMoliFragment) {
				((SummerMoliFragment) fragment).reOpen();
			}
		}
	}

	/**
	 * Builds and starts a new window on the UI thread from the page's parameters; nowFragment is
	 * the parent window that launches it.
	 */
	private static class OpenWindowRunner implements Runnable {
		/**
		 * 獲得activity的上下文
		 */
		private SuperSummerActivity ctx;
		/**
		 * 注意此Fragment不是創建的Fragment而是父類的fragment
		 */
		private SuperSummerFragment nowFragment;
		/**
		 * 頁面傳遞的參數
		 */
		private JSONObject params = null;

		public OpenWindowRunner(Context ctx, SuperSummerFragment nowFragment, JSONObject params) {
			this.params = params;
			this.ctx = (SuperSummerActivity) ctx;
			this.nowFragment = nowFragment;

		}

		@Override
		public void run() {
			// create defaults to true, so windows open hidden unless the page asks otherwise.
			boolean create = params.optBoolean("create", true);
			String type = params.optString("type");
			SuperSummerFragment summerFragment = getTypeFragment(create, type, params.optString("mintype"));
			summerFragment.set_ctx(ctx);

			/**
			 * 保存window的应用启动路径
			 */
			String appId = params.optString("appid");
			// With a parent path and no appid, the child inherits the parent's base path and keeps
			// its url; otherwise setAppid rewrites appid and url in params, which must happen
			// before setParam so the fragment sees the resolved url.
			if (!TextUtils.isEmpty(nowFragment.getmAndroidFilePath()) && TextUtils.isEmpty(appId)) {
				summerFragment.setmAndroidFilePath(nowFragment.getmAndroidFilePath());
			} else {
				setAppid(summerFragment, appId);
			}
			// 这里传递参数
			summerFragment.setParam(params);

			/**
			 * 是否保留当前页面
			 */
			boolean isKeep = params.optBoolean("isKeep", true);
			boolean showProgress = params.optBoolean("showProgress", false);
			boolean show = params.optBoolean("show", true);
			String url = params.optString("url");
			// Remote pages are always shown once loaded, whatever "show" says.
			if (url.startsWith("http://") || url.startsWith("https://")) {
				show = true;
			}
			// Example: id "detail" gives window id "detailhide" for a created window and plain
			// "detail" when create is false; a missing id becomes "noname".
			String id = params.optString("id", "noname");
			summerFragment.setWindowId(id + "hide");

			// The dialog is removed by StartFragmentListener.doEvent or by ShowWindowRunner.
			if (showProgress) {
				showProgressDialog(ctx, "");
			}

			// Animations are only set for windows started directly; created windows get theirs in
			// ShowWindowRunner.
			if (!create) {
				summerFragment.setWindowId(id);
				/**
				 * 保存fragment的动画设置
				 */
				JSONObject animation = params.optJSONObject("animation");
				if (animation != null) {
					String aType = animation.optString("type");
					String aSubType = animation.optString("subType");
					String aDuration = animation.optString("duration");
					DefaultHorizontalAnimator fragmentAnimator = new DefaultHorizontalAnimator();
					fragmentAnimator.setAnimation(aType, aSubType, aDuration);
					ctx.setFragmentAnimator(fragmentAnimator);
				} else {
					DefaultHorizontalAnimator fragmentAnimator = new DefaultHorizontalAnimator();
					fragmentAnimator.setAnimation("none", "none", "0");
					ctx.setFragmentAnimator(fragmentAnimator);
				}
				// Each setFragmentAnimator call replaces the previous one, so this block decides
				// the animator in effect: type "none" or no animation object means none, anything
				// else uses type, subType and duration.
				if (animation != null) {
					String atype = animation.optString("type");
					if (atype.equals("none")) {
						DefaultHorizontalAnimator fragmentAnimator = new DefaultHorizontalAnimator();
						fragmentAnimator.setAnimation("none", "none", "0");
						ctx.setFragmentAnimator(fragmentAnimator);
					} else {
						String aSubType = animation.optString("subType");
						String aDuration = animation.optString("duration");
						DefaultHorizontalAnimator fragmentAnimator = new DefaultHorizontalAnimator();
						fragmentAnimator.setAnimation(atype, aSubType, aDuration);
						ctx.setFragmentAnimator(fragmentAnimator);
					}
				} else {
					DefaultHorizontalAnimator fragmentAnimator = new DefaultHorizontalAnimator();
					fragmentAnimator.setAnimation("none", "none", "0");
					ctx.setFragmentAnimator(fragmentAnimator);
				}
			}

			// minSummer windows take their own path, which starts the fragment at once and ignores
			// create and show.
			if ("minSummer".equals(type)) {
				startFragmentAfterMinWebView(ctx, nowFragment, summerFragment, isKeep, create, show);
			} else {
				startFragmentAfterWebView(ctx, nowFragment, summerFragment, isKeep, create, show);
			}
		}

		private void setAppid(SuperSummerFragment summerFragment, String appId) {
			// Falls back to the parent window's appid when the request has none.
			if (TextUtils.isEmpty(appId)) {
				appId = nowFragment.getParam().optString("appid");
			}
			String url = params.optString("url");
			if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
				EmmAppInfo appInfo = AppXDBUtils.getInstance(EMMSDKConfig.getUserId(ctx)).find(appId);
				if (appInfo == null)
					appInfo = AppXDBUtils.getInstance("").find(appId);
				String basePath = YYUDALoca.getAppLoca(ctx, appId);
				String userId = YYUDALoca.getAppLoca(ctx, appId + EMMSDKConfig.getUserId(ctx));
				if (!TextUtils.isEmpty(userId)) {
					basePath = userId;
				}
				if (appInfo != null) {
					String version = appInfo.getInstalledVersion();
					url = "file:///" + basePath + "/" + appId + "/" + version + "/www/" + url;
					summerFragment
							.setmAndroidFilePath("file:///" + basePath + "/" + appId + "/" + version + "/www/");
				}
			}
			// params is mutated in place, and OpenWindowRunner.run later hands the same object to
			// the fragment.
			params.remove("appid");
			params.remove("url");
			try {
				params.put("appid", appId);
				params.put("url", url);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * 在webview加载后添加fragment(minSummer)
		 * 
		 * @param ctx
		 * @param nowFragment
		 * @param summerFragment
		 * @param isStart
		 * @param create
		 * @param show
		 */
		private void startFragmentAfterMinWebView(SuperSummerActivity ctx, SuperSummerFragment nowFragment,
				SuperSummerFragment summerFragment, boolean isStart, boolean create, boolean show) {
			SummerMinBridgeFragment minFragment = (SummerMinBridgeFragment) summerFragment;
			// The page loads straight into the mini fragment, with no root frame view or
			// onPageFinished listener.
			if (minFragment.getParam() != null) {
				File configFile = new File(SummerRes.getWebAppLoction() + "/www");
				if (configFile.exists()) {
					ctx.setmAndroidFilePath("file://" + SummerRes.getWebAppLoction() + "/www/");
				}
				String url = minFragment.getParam().optString("url");
				minFragment.loadUrl(url);

			}
			boolean keepCookie = minFragment.getParam().optBoolean("keepCookie", true);
			// 清空cookie
			if (!keepCookie) {
				minFragment.clearCookie(false);
			}

			if (isStart) {
				nowFragment.start(minFragment);
			} else {
				nowFragment.startWithPop(minFragment);

			}
		}
	}

	/**
	 * Registered on a window's onPageFinished event; it shows remote created windows, records the
	 * open time and swaps in an error page on load failure.
	 */
	protected static class StartFragmentListener implements UIContainerListener {

		private SuperSummerFragment hideFragment;
		private Activity ctx;
		private boolean show = true;
		private boolean creat;
		// 上一次加载失败的地址
		String errorUrl = "";

		public StartFragmentListener(Activity ctx, SuperSummerFragment hideFragment, boolean show) {
			this.show = show;
			this.hideFragment = hideFragment;
			this.ctx = ctx;
		}

		/**
		 * This constructor seeds errorUrl from SummerHelper.errorUrl; the three-argument one
		 * leaves it empty, which turns loadErrorEvent into a no-op for those listeners.
		 */
		public StartFragmentListener(Activity ctx, SuperSummerFragment hideFragment, boolean show, boolean create) {
			this.show = show;
			this.hideFragment = hideFragment;
			this.ctx = ctx;
			this.creat = create;
			errorUrl = SummerHelper.errorUrl;
		}

		@Override
		public void doEvent(Object... params) {
			// 网络页面加载完成后再展示窗口
			if (show && (hideFragment.getParam().optString("url").startsWith("http://")
					|| hideFragment.getParam().optString("url").startsWith("https://"))) {
				showWindow(ctx, hideFragment, null);
			}
			// Created windows have the flag cleared by ShowWindowRunner instead.
			if (!creat) {
				SummerWindowManager.isLoading = false;
			}
			hideFragment.loadFinish();
			SummerWindowManager.removeProgressDialog();
		}

		@Override
		public void startEvent(String time) {
			SupportFragment.openWindowTime = time;
		}

		@Override
		public void loadErrorEvent(String url) {
			// The error page is loaded once per distinct failing url: failing on A sets errorUrl
			// to A and loads the error page, and a second failure on A does nothing.
			if (!TextUtils.isEmpty(errorUrl) && !errorUrl.equals(url)) {
				errorUrl = url;
				hideFragment.getWebContainer().getViewGroup().setVisibility(View.INVISIBLE);
				hideFragment.loadUrl(SummerHelper.errorUrl);
				// 延迟一秒后再显示错误页面
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(1 * 1000);
							ctx.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									hideFragment.getWebContainer().getViewGroup().setVisibility(View.VISIBLE);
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

	private static class CloseWindowRunner implements Runnable {
		private JSONObject params = null;
		private SuperSummerFragment fragment;
		private Context ctx;

		public CloseWindowRunner(Context ctx, SuperSummerFragment fragment, JSONObject params) {
			this.params = params;
			this.fragment = fragment;
			this.ctx = ctx;

		}

		@Override
		public void run() {
			// Without params the top window is popped and the last tag dropped, guarded so an
			// empty list is left alone.
			if (params == null) {
				fragment.pop();
				if (((SupportActivity) ctx).fragmentsList.size() > 0)
					((SupportActivity) ctx).fragmentsList.removeLast();
			} else {
				// With params the stack pops back to the window whose id matches, and each tag
				// after the matching entry is removed; i-- keeps the index on the element that
				// shifted down. Example: [A, B, C, D] with B matching leaves [A, B].
				fragment.popTo(SuperSummerFragment.class.getName(), params.optString("id"), false);
				boolean needRemove = false;
				for (int i = 0; i < ((SupportActivity) ctx).fragmentsList.size(); i++) {
					if (((SupportActivity) ctx).fragmentsList.size() > i) {
						SupportFragment storeAction = Fragmentation.getFragmentByTag(ctx,
								((SupportActivity) ctx).fragmentsList.get(i));
						if (storeAction.getWindowId().equals(params.optString("id"))) {
							needRemove = true;
						} else {
							if (needRemove) {
								((SupportActivity) ctx).fragmentsList.remove(i);
								i--;
							}
						}
					}
				}

			}
		}
	}

	private static class ShowWindowRunner implements Runnable {
		private SuperSummerActivity ctx;
		private SuperSummerFragment hideFragment;
		private JSONObject params = null;

		public ShowWindowRunner(Context ctx, SuperSummerFragment hideFragment) {
			// Parameters are captured at construction; if there are none, run only clears
			// isLoading.
			this.params = hideFragment.getParam();
			if (ctx instanceof SuperSummerActivity) {
				this.ctx = (SuperSummerActivity) ctx;
			}
			this.hideFragment = hideFragment;

		}

		@Override
		public void run() {
			if (params == null) {
				// 加载完毕
				SummerWindowManager.isLoading = false;
				return;
			}
			// Only fragments tagged with "hideframe" are shown, and one already marked shown is
			// skipped, so repeated calls start it once.
			if (hideFragment != null && hideFragment.getTag() != null && hideFragment.getTag().contains("hideframe")) {
				if (hideFragment.getShow())
					return;
				params = hideFragment.getParam();
				// A new visible fragment is built from the hidden one, and the hidden one's frame
				// manager is copied over when the copy has none.
				SuperSummerFragment summerFragment = SuperSummerFragment.newInstance(hideFragment);
				if (summerFragment.getFrameManager() == null) {
					summerFragment.setFrameManager(hideFragment.getFrameManager());
				}
				// 这里传递参数
				summerFragment.setParam(params);

				/**
				 * 是否保留当前页面
				 */
				boolean isKeep = params.optBoolean("isKeep", true);

				summerFragment.setAddBack(params.optBoolean("addBackListener", false));
				// The visible window uses the id without the "hide" suffix, defaulting to
				// "noname".
				summerFragment.setWindowId(params.optString("id", "noname"));
				if (params.optString("type").equals("tabbartype")) {
					summerFragment.addTabbar(this.ctx, summerFragment.getmRootView());
				}
				JSONObject animation = params.optJSONObject("animation");
				if (animation != null) {
					String atype = animation.optString("type");
					// Unlike OpenWindowRunner, an empty animation type here also means no
					// animation.
					if (atype.equals("none") || atype.equals("")) {
						DefaultHorizontalAnimator fragmentAnimator = new DefaultHorizontalAnimator();
						fragmentAnimator.setAnimation("none", "none", "0");
						ctx.setFragmentAnimator(fragmentAnimator);
					} else {
						String aSubType = animation.optString("subType");
						String aDuration = animation.optString("duration");
						DefaultHorizontalAnimator fragmentAnimator = new DefaultHorizontalAnimator();
						fragmentAnimator.setAnimation(atype, aSubType, aDuration);
						ctx.setFragmentAnimator(fragmentAnimator);
					}
				} else {
					DefaultHorizontalAnimator fragmentAnimator = new DefaultHorizontalAnimator();
					fragmentAnimator.setAnimation("none", "none", "0");
					ctx.setFragmentAnimator(fragmentAnimator);
				}
				// If fragmentsList is empty it is seeded with the tag of the first non-null
				// attached fragment, so the last entry below names a window to start from.
				if(ctx.fragmentsList.size() == 0){
					List<Fragment> fragments = ctx.getSupportFragmentManager().getFragments();
					if(fragments.size()>0){
						for(int i=0;i<fragments.size();i++){
							if(fragments.get(i) != null) {
								ctx.fragmentsList.addLast(fragments.get(i).getTag());
								break;
							}
						}
					}
				}
				SuperSummerFragment rootfragment = (SuperSummerFragment) Fragmentation.getFragmentByTag(ctx,
						ctx.fragmentsList.getLast());
				// When no fragment matches the last tag nothing is started, but the dialog is
				// still removed and isLoading cleared.
				if (rootfragment != null) {
					if (isKeep) {
						// Marking the hidden fragment as shown before starting makes later runs
						// for it return early.
						hideFragment.setShow(true);
						rootfragment.start(summerFragment);
					} else {
						hideFragment.setShow(true);
						rootfragment.startWithPop(summerFragment);
					}
				}
				removeProgressDialog();
				// 加载完毕
				SummerWindowManager.isLoading = false;
			}
		}
	}

	public static void showProgressDialog(Context context, String msg) {

		// One dialog is shared by callers with the same context and is rebuilt when the context
		// changes; msg is only used when it is built.
		if (progressDialog == null || progressContext != context) {
			progressContext = context;
			progressDialog = new LoadingProgressDialog(context, msg);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		// An already visible dialog is dismissed and shown again, so each call restarts it.
		if (progressDialog.isShowing()) {
			progressDialog.removeProgressDialog();
		}
		progressDialog.showProgressDialog("");
	}

	public static void removeProgressDialog() {
		// Does nothing when no dialog was built or it is not showing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.removeProgressDialog();
		}
	}

	public static void setResult(Context context, JSONObject object, CallbackContext callbackContext) {
		if (object != null) {
			// An empty id sets the activity result: resultCode defaults to 0, and the JSON text
			// goes under "data" for type "share" and under "result" otherwise. A null object
			// leaves the callback unanswered.
			if (object.optString("id").equals("")) {
				if (object.optString("type").equals("share")) {
					int rCode = object.optInt("resultCode", 0);
					Intent rintent = new Intent();
					rintent.putExtra("data", object.toString());
					((Activity) context).setResult(rCode, rintent);
					callbackContext.success();
				} else {
					int rCode = object.optInt("resultCode", 0);
					Intent rintent = new Intent();
					rintent.putExtra("result", object.toString());
					((Activity) context).setResult(rCode, rintent);
					callbackContext.success();
				}
			}else{
				// With an id, only the four listed types are forwarded; any other type returns
				// without calling the callback.
				if (object.optString("type").equals("honor")
						|| object.optString("type").equals("unhonor")
						|| object.optString("type").equals("team_honor")
						|| object.optString("type").equals("bless")) {
					try {
						// The callback is stored in the JSON object so the invoked method can
						// answer the page itself; any reflection or JSON failure reports an error
						// through the callback instead.
						object.put("callbackContext", callbackContext);
						Class<?> sRecentMessageField = Class.forName("com.galnovex.sns.im.util.CordovaInvokerUtil");
						Method send = sRecentMessageField.getMethod("sendHonorMessage",JSONObject.class);
						send.invoke(sRecentMessageField, object);
					} catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException |InvocationTargetException | JSONException e) {
						callbackContext.error("消息发送失败");
					}

				}
			}
		}
	}

	public static void getOpenWinTime(Context context, CallbackContext callbackContext) {
		// Returns the time that the latest startEvent stored in the shared static field.
		callbackContext.success(SupportFragment.openWindowTime);
	}

	public static void removeStartPage(Context context) {
		((SuperSummerActivity) context).removeStartPage();
	}
}
