/*
 * Keeps each user's search keywords in one preference string, newest first, with every entry
 * followed by a comma. The preference key is SEARCH_HISTORY plus the current user id. Adding and
 * deleting read, rebuild and rewrite that string on a shared background pool. Reading and clearing
 * all run on the caller's thread.
 */
package com.galnovex.sns.im.activity.search;

import android.text.TextUtils;

import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.YYIMCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史管理类
 */
public class SearchHistoryManager {

	private static final String SEARCH_HISTORY = "SEARCH_HISTORY";

	/**
	 * Caps how many entries are written back. If an add leaves 201 distinct entries, the one at
	 * index 200, the oldest, is not written.
	 */
	private static final int MAX_SEARCH_ITEMS = 200;

	/**
	 * 增加历史记录
	 * 
	 * @param key
	 */
	public static void addHistory(final String key) {
		CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// The check runs inside the task, so an empty key still schedules a task but
				// leaves the history as it was.
				if (TextUtils.isEmpty(key)) {
					return;
				}
				String historyStr = YYIMPreferenceConfig.getInstance()
						.getString(
								SEARCH_HISTORY
										+ UserInfoManager.getInstance()
												.getMuserId(), "");
				String[] historys = historyStr.split(",");
				List<String> searchHistory = new ArrayList<String>();
				// The new key goes first and any earlier copy is skipped below, so repeating a
				// search moves it to the front. For example, stored "b,a," plus key "a" becomes
				// "a,b,".
				searchHistory.add(key);
				for (String history : historys) {
					if (!TextUtils.isEmpty(history)
							&& !TextUtils.equals(key, history)) {
						searchHistory.add(history);
					}
				}
				StringBuilder allHistory = new StringBuilder();
				// Every entry gets a trailing comma, so the stored string ends with one.
				// String.split drops the trailing empty piece when the history is read back.
				for (int i = 0; i < searchHistory.size()
						&& i < MAX_SEARCH_ITEMS; i++) {
					allHistory.append(searchHistory.get(i));
					allHistory.append(",");
				}

				YYIMPreferenceConfig.getInstance().setString(
						SEARCH_HISTORY + UserInfoManager.getInstance().getMuserId(), allHistory.toString());
			}
		});
	}

	/**
	 * 删除历史记录
	 */
	public static void deleteHistory(final String key, final YYIMCallBack callBack) {
		CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(key)) {
					return;
				}
				String historyStr = YYIMPreferenceConfig.getInstance()
						.getString(
								SEARCH_HISTORY
										+ UserInfoManager.getInstance()
												.getMuserId(), "");
				String[] historys = historyStr.split(",");
				List<String> searchHistory = new ArrayList<String>();
				for (String history : historys) {
					// Every entry equal to key is removed. Other pieces, including empty ones, are
					// written back in their order.
					if (!TextUtils.equals(key, history)) {
						searchHistory.add(history);
					}
				}
				StringBuilder allHistory = new StringBuilder();
				for (int i = 0; i < searchHistory.size()
						&& i < MAX_SEARCH_ITEMS; i++) {
					allHistory.append(searchHistory.get(i));
					allHistory.append(",");
				}

				YYIMPreferenceConfig.getInstance().setString(
						SEARCH_HISTORY + UserInfoManager.getInstance().getMuserId(), allHistory.toString());
				// The callback runs on the pool thread, only after the rewrite. It is not called
				// when key is empty.
				if (callBack != null) {
					callBack.onSuccess("success");
				}
			}
		});
	}

	/**
	 * 获取历史记录
	 * 
	 * @return
	 */
	public static List<String> getHistory() {
		String historyStr = YYIMPreferenceConfig
				.getInstance()
				.getString(
						SEARCH_HISTORY + UserInfoManager.getInstance().getMuserId(),
						"");
		// Returns null, not an empty list, when nothing is stored, such as after deleteAllHistory.
		// Empty pieces between commas are skipped.
		if (!TextUtils.isEmpty(historyStr)) {
			String[] historys = historyStr.split(",");
			List<String> keyHistory = new ArrayList<String>();
			for (String history : historys) {
				if (!TextUtils.isEmpty(history)) {
					keyHistory.add(history);
				}
			}
			return keyHistory;
		} else {
			return null;
		}
	}

	/**
	 * 清空搜索历史
	 */
	public static void deleteAllHistory() {
		YYIMPreferenceConfig.getInstance()
				.setString(
						SEARCH_HISTORY + UserInfoManager.getInstance().getMuserId(),
						"");
	}
}
