/*
 * Fetches the operator banner list in a delayed background task and announces a successful result
 * to the rest of the app. scheduleBannerRequest builds its request with buildBannerParam, and
 * getBannerUrl uses the same builder. When a response has error_code "0", scheduleBannerRequest
 * records in preferences that the advertisement request succeeded and posts an
 * UpdateAdvertiseEvent carrying the raw JSON. A separate task listener handles results from the
 * MAsyncTask framework; it either sets the same preference or caches app banners under the current
 * getQzId value.
 */
package com.selrivo.youpu.manager;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.vo.AppBanner;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.data.AdvertiseBanner;
import com.galnovex.chaoke.base.esn.events.UpdateAdvertiseEvent;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.netlibrary.HttpParam;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BannerManager {

	private static final String TAG = "b";

	/**
	 * delay is in milliseconds. cacheFirst true makes the request use the network and save the
	 * cache, while false selects the cache-only policy.
	 */
	public static void scheduleBannerRequest(final int delay, final boolean cacheFirst) {
		CommonThreadPoolExecutor.getInstance().getExecutor().schedule(new Runnable() {
			@Override
			public void run() {
				HttpParam param = buildBannerParam();
				// Retry is enabled on the request built for each scheduled run, since
				// buildBannerParam returns a new object every time.
				param.setRetry(true);

				// true 时请求网络并保存缓存, 否则只读取缓存
				HttpManager.RequestPolicy requestPolicy = cacheFirst ? HttpManager.RequestPolicy.NET_AND_SAVE_CACHE : HttpManager.RequestPolicy.ONLY_CACHE;
				
				HttpManager.doGetAsync(param, requestPolicy, new HttpRequestCallback() {
					@Override
					public void onSuccess(HttpResult httpResult) {
						// A null result or a non-zero error code ends silently, and onError does
						// nothing, so a failed request leaves the preference flag and subscribers
						// untouched.
						if (httpResult == null) {
							return;
						}

						Jmodel jmodel = GsonUtils.getJmodel(httpResult.getResult(), AdvertiseBanner.class);
						// The "0".equals order also covers a null error code, which simply fails
						// the check.
						if (jmodel != null && "0".equals(jmodel.getError_code())) {
							SharedPreferencesUtil.saveBoolean(ESNBaseApplication.getContext(), ESNConstants.PrefsConfig.PREFS_KEY_IS_REQUEST_ADVERTISE, true);
							EventBus.getDefault().post(new UpdateAdvertiseEvent(httpResult.getResult()));
						}
					}

					@Override
					public void onError(HttpExceptionResult httpExceptionResult) {

					}

					@Override
					public void onStartRequest() {
						
					}
				});
			}
		}, delay, TimeUnit.MILLISECONDS);
	}

	/**
	 * getBannerUrl passes the same place_id 1 parameters to MiscUtil.getCachedNotModifiedValue, so
	 * any change here changes both the request and that lookup.
	 */
	private static HttpParam buildBannerParam() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("place_id", "1");
		return new HttpParam(UrlConsts.URL_GET_OPERATOR_BANNER, params, null);
	}
	
	public static String getBannerUrl() {
		return com.selrivo.youpu.util.MiscUtil.getCachedNotModifiedValue(buildBannerParam());
	}

	private MAsyncTask.OnTaskListener taskListener = new MAsyncTask.OnTaskListener() {
		@Override
		public void onPreExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface type) {

		}

		@Override
		public void onPostExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface type, String result) {
			// The operator banner case only sets the preference flag and never parses the result.
			// The app banner case parses a list of AppBanner and stores it for the current getQzId
			// value. A parse or cast failure, including a null jmodel, is caught and printed, and
			// nothing is cached.
			switch (type) {
				case INVOKE_AD_GET_OPERATE_BANNER:
					SharedPreferencesUtil.saveBoolean(ESNBaseApplication.getContext(), ESNConstants.PrefsConfig.PREFS_KEY_IS_REQUEST_ADVERTISE, true);
					break;
				case INVOKE_APP_GET_APP_BANNER:
					try {
						Jmodel jmodel = GsonUtils.getJmodel(result, new TypeToken<List<AppBanner>>() {}.getType());
						List<AppBanner> appBannerList = (List<AppBanner>) jmodel.getData();
						DataCacheManager.getInstance().putAppBanners(UserInfoManager.getInstance().getQzId(), appBannerList);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
		}
	};
	
}
