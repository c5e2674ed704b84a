package com.galnovex.chaoke.base.esn.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.netlibrary.HttpParam;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户行为数据采集：记录“哪个应用/模块（appId）、什么动作（view/click/add）、哪条数据（id）”。
 * collectionData 立即上报一条；batchCollectionData 先缓存，攒够一批再一起上报。
 * 另负责推广活动的首次打开、注册回执。
 */
public class DataCollectionManager {

	private static final String TAG = "DataCollectionManager";
	private static final int BATCH_SIZE = 10;
	private static final String PREFS = "data_collection";
	private static final String KEY_ONCE_OPEN = "promotion_once_open";

	/** 通讯录首页各入口的元素标识 */
	public static final class ContactsElement {
		public static final String HOME_SEARCH_BOX = "home_search_box";
		public static final String HOME_ORGANIZATION = "home_organization";
		public static final String HOME_MY_TEAMS = "home_my_teams";
		public static final String HOME_MY_GROUPS = "home_my_groups";
		public static final String HOME_MY_FRIENDS = "home_my_friends";
		public static final String HOME_SPECIAL_FOLLOW = "home_special_follow";
		public static final String HOME_SUBSCRIBE_ACCOUNTS = "home_subscribe_accounts";
		public static final String HOME_COMMONTEL = "home_commontel";

		private ContactsElement() {
		}
	}

	private static final DataCollectionManager instance = new DataCollectionManager();

	private JSONArray batch = new JSONArray();

	private DataCollectionManager() {
	}

	public static DataCollectionManager getInstance() {
		return instance;
	}

	public void collectionData(String appId, String action, String id) {
		collectionData(appId, action, id, null);
	}

	/**
	 * 立即上报一条
	 *
	 * @param type 采集来源类型，可为空
	 */
	public void collectionData(String appId, String action, String id, String type) {
		JSONArray records = new JSONArray();
		records.put(record(appId, action, id, type));
		upload(records);
	}

	public void batchCollectionData(String appId, String action, String id) {
		batchCollectionData(appId, action, id, null);
	}

	/**
	 * 缓存一条，满 BATCH_SIZE 条时一起上报
	 *
	 * @param element 页面元素或来源，可为空
	 */
	public void batchCollectionData(String appId, String action, String id, String element) {
		JSONArray full = null;
		synchronized (this) {
			batch.put(record(appId, action, id, element));
			if (batch.length() >= BATCH_SIZE) {
				full = batch;
				batch = new JSONArray();
			}
		}
		if (full != null) {
			upload(full);
		}
	}

	/** 推广活动：安装后首次打开，只回执一次 */
	public void promotionOnceOpen() {
		final SharedPreferences prefs = ESNBaseApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (prefs.getBoolean(KEY_ONCE_OPEN, false)) {
			return;
		}
		CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				HttpResult result = HttpManager.doPost(new HttpParam(UrlConsts.URL_PROMOTION_ONCEOPEN,
						new HashMap<String, String>(), null), HttpManager.RequestPolicy.ONLY_NET);
				if (result != null && result.getErrorCode() == 0) {
					prefs.edit().putBoolean(KEY_ONCE_OPEN, true).apply();
				}
			}
		});
	}

	/** 推广活动：手机号注册成功回执 */
	public void promotionRegisted(String phoneNum) {
		final Map<String, String> params = new HashMap<>();
		params.put("mobile", phoneNum);
		CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				HttpManager.doPost(new HttpParam(UrlConsts.URL_PROMOTION_REGISTED, params, null),
						HttpManager.RequestPolicy.ONLY_NET);
			}
		});
	}

	private JSONObject record(String appId, String action, String id, String type) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("appid", appId);
			jo.put("action", action);
			jo.put("id", id);
			if (type != null) {
				jo.put("type", type);
			}
			jo.put("qzid", UserInfoManager.getInstance().getQzId());
			jo.put("memberid", UserInfoManager.getInstance().getMuserId());
			jo.put("time", System.currentTimeMillis());
		} catch (JSONException e) {
			EsnLogger.e(TAG, e.getMessage(), e);
		}
		return jo;
	}

	private void upload(final JSONArray records) {
		final Map<String, String> params = new HashMap<>();
		params.put("data", records.toString());
		CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				HttpResult result = HttpManager.doPost(new HttpParam(UrlConsts.URL_APP_COLLECTION, params, null),
						HttpManager.RequestPolicy.ONLY_NET);
				if (result == null || result.getErrorCode() != 0) {
					EsnLogger.i(TAG, "collection upload failed: " + records.length() + " records");
				}
			}
		});
	}
}
