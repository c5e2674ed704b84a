package com.galnovex.sns.im.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.data.FeedData;
import com.galnovex.chaoke.base.esn.manager.AnalysysManager;
import com.galnovex.chaoke.base.esn.manager.QzCacheManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.LanguageUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.vo.BaseJob;
import com.galnovex.chaoke.base.esn.vo.BaseRespBean;
import com.galnovex.chaoke.base.esn.vo.Quanzi;
import com.galnovex.chaoke.base.esn.vo.Vote;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.GroupTodoDetailActivity;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.core.manager.worknotify.AlertNotifyManager;
import com.galnovex.sns.im.core.manager.worknotify.WorkNotifyManager;
import com.galnovex.sns.im.db.BaseSqLiteOpenHelper;
import com.galnovex.sns.im.db.MessageDBTable;
import com.galnovex.sns.im.db.table.TableConst;
import com.galnovex.sns.im.entity.BaseEntity;
import com.galnovex.sns.im.entity.TabData;
import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.galnovex.sns.im.entity.YYInnerGroupMember;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.YYPubAccount;
import com.galnovex.sns.im.entity.YYRecentChat;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.entity.esnnotify.ESNSrcData;
import com.galnovex.sns.im.entity.message.YYAppBusinessEntity;
import com.galnovex.sns.im.entity.todo.TodoSpaceEntity;
import com.galnovex.sns.im.entity.todocenter.YYTodoItem;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.Response;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.PostStringBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.manager.ESNUIRouter;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.manager.todo.NewTodoCenterHandler;
import com.galnovex.sns.im.util.common.FileUtils;
import com.galnovex.sns.im.util.common.ToastUtil;
import com.galnovex.sns.im.util.common.YMDbUtil;
import com.galnovex.sns.im.util.common.YMStorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.jump.util.StringUtils;

public class IMHelper {
	private static final String TAG = "IMHelper";
	public static final String ALERTS_CENTER_TAB = "ALERTS_CENTER_TAB";
	public static final String APP_NOTIFY_TAB = "APP_NOTIFY_TAB";
	public static final String TODO_CENTER_TAB = "TODO_CENTER_TAB";
	/**
	 * Fallback tab orders used by sortTabs when no order is cached; they are rebuilt by
	 * setTabDefaultOrder rather than declared final.
	 */
	public static String[] appTabDefaultOrder;
	public static String[] alertTabDefaultOrder;
	public static String[] todoTabDefaultOrder;
	public static final String TODO_CENTER_MESSAGE_ID = "todo_center_message_id";
	public static final String AI_XIAOYOU_ID = "xiaoyou_ai_bot_pre";
	public static final String AI_XIAOYOU_MESSAGE = "AI_XIAOYOU_MESSAGE";
	public static final String MESSAGE_IS_SPECIAL = "isSpecial";
	public static final String RECENT_SPECIAL_MESSAGE = "recent_special_message";
	public static final String PROMIT_MESSAGE = "promitMessage";
	static {
        // Runs at class load, so ESNBaseApplication must already have a context before IMHelper is
        // first touched.
        setTabDefaultOrder();
	}

	public static void setTabDefaultOrder() {
		// Only the first app-tab name comes from resources, so calling this again rebuilds it in
		// the current language; the other names are fixed literals split on commas.
		appTabDefaultOrder = (ESNBaseApplication.getContext().getString(R.string.im_all) + ","
				+ "审批,公告,任务,动态,考勤,文库,会议,日志,日程,投票").split(",");
		todoTabDefaultOrder = ("全部" + "," + "审批" + "," + "任务") .split(",");
		alertTabDefaultOrder = new String[] { "ALL" };
	}

	/**
	 * 是否是符合规则的XX帐号(字母和数字组成)
	 * 
	 * @param userId
	 * @return
	 */
	public static boolean isSimpleAccount(String userId) {
		if (TextUtils.isEmpty(userId))
			return false;
		String reg = "[\\w]+";
		return userId.matches(reg);
	}

	/**
	 * 是否是邮箱格式的YYIM帐号
	 * 
	 * @param userId
	 * @return
	 */
	public static boolean isMultiTenantAccount(String userId) {
		if (TextUtils.isEmpty(userId))
			return false;
		String reg = "[\\w]+@[\\w]+\\.[\\w]+";
		return userId.matches(reg);
	}

	/**
	 * 将大写字母转成小写(如果不是中文的话)
	 * 
	 * @return
	 */
	public static String toLowerCaseNotChinese(String word) {
		// matches() tests the whole word against a single character class, so only a one-character
		// CJK word skips lower-casing; lower-casing leaves CJK text unchanged anyway.
		Pattern pattern = Pattern.compile("[\u4E00-\u9FA5]"); // 判断是否是汉字
		if(!pattern.matcher(word).matches()) {
			word = word.toLowerCase(Locale.getDefault());
		}
		return word;
	} 
	
	/**
	 * 判断一个URL是否是绝对URL(只能判断http/https/ftp开头的URL串)
	 * @param url
	 * @return
	 */
	public static boolean isAbsoluteUrl(String url) {
		if(TextUtils.isEmpty(url)) {
			return false;
		}
		if(url.contains("http://")) {
			return true;
		}
		if(url.contains("https://")) {
			return true;
		}
		if(url.contains("ftp://")) {
			return true;
		}
		return false;
	}
	/**
	 * 获取文件的绝对下载路径（带域名的URL）
	 * 
	 * @param attachId
	 * @return
	 */
	public static String getFullFilePath(String attachId) {
		if (TextUtils.isEmpty(attachId))
			return null;
		if(isAbsoluteUrl(attachId)) {
			return attachId;//已经是绝对url了, 直接返回...
		}
		// The relative id becomes server/etpKey/appKey/download?attachId=id; for example server
		// "S", keys "e" and "a" and id "42" give "S/e/a/download?attachId=42".
		String schema = YYIMChatManager.getInstance().getYmSettings().getEtpKey();
		String subDomain = YYIMChatManager.getInstance().getYmSettings().getAppKey();
		String canonicalUrl = YYIMChatManager.getInstance().getYmSettings()
				.getDownloadFileServer()
				+ "/"
				+ schema
				+ "/"
				+ subDomain
				+ "/download";
		return canonicalUrl + "?attachId=" + attachId;
	}

	/**
	 * 判断联系人是否为自己
	 * 
	 * @param idOrJid
	 * @return
	 */
	public static boolean isOwn(String idOrJid) {
		if (TextUtils.isEmpty(idOrJid))
			return false;
		String userId = YYIMSessionManager.getInstance().getUserId();
		// Compares only the bare-name part returned by parseBareName, so a full jid and a plain id
		// of the same user both match the session user id.
		return StringUtils.parseBareName(idOrJid).equals(userId);
	}

	/**
	 * 是否系统通知消息（系统通知消息存到本地，但是不会显示在界面上）
	 * 
	 * @param idOrJid
	 * @return
	 */
	public static boolean isSystemChat(String idOrJid) {
		// "IM" must match the whole string, ignoring case, while "admin" is compared against the
		// bare name, so an admin jid with a suffix also counts.
		return "IM".equalsIgnoreCase(idOrJid)
				|| "admin".equalsIgnoreCase(StringUtils.parseBareName(idOrJid));
	}

	/**
	 * 全角转半角的方法
	 * 
	 * @param input
	 * @return
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// 12288 is the ideographic space U+3000 and becomes an ordinary space.
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			// Full-width forms U+FF01 to U+FF5E are shifted down by 65248 to ASCII U+0021 to
			// U+007E; for example 'Ａ' (65313) becomes 'A' (65). Other characters are kept.
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	/**
	 * Puts the trimmed text on the clipboard as plain text, so leading and trailing whitespace is
	 * not copied; content must not be null.
	 */
	public static void copy(String content, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setPrimaryClip(ClipData.newPlainText("Label", content.trim()));

	}

	public static String paste(Context context) {
		ClipboardManager clipboardManager = ((ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE));

		ClipData clipData = clipboardManager.getPrimaryClip();
		if (clipData == null) {
			return null;
		}
		// Reads the last item of the primary clip and returns null when there is no clip or that
		// item has no text.
		ClipData.Item item = clipData.getItemAt(clipData.getItemCount() - 1);
		CharSequence str = item.getText();
		return str == null ? null : str.toString();
	}

	/**
	 * 对比俩时间戳
	 * 
	 * @param timeLong
	 * @param timeLong2
	 * @return
	 */
	public static boolean isSameDayOfMillis(final long timeLong,
			final long timeLong2) {
		// Both calendars use the default time zone and locale, so two instants fall on the same
		// day only in that local zone; day of year and year must both match.
		Calendar cal0 = Calendar.getInstance();
		Calendar cal1 = Calendar.getInstance();
		cal0.setTimeInMillis(timeLong);
		cal1.setTimeInMillis(timeLong2);

		final boolean sameDay = cal0.get(Calendar.DAY_OF_YEAR) == cal1
				.get(Calendar.DAY_OF_YEAR)
				&& cal0.get(Calendar.YEAR) == cal1.get(Calendar.YEAR);
		return sameDay;
	}

	/**
	 * app type 反转
	 * 
	 * @param type
	 * @return
	 */
	public static String reverseAppType(int type) {
		// Only the two listed codes are remapped; every other code is returned unchanged as text.
		if (type == 20067) {
			return String.valueOf(135);
		} else if (type == 50) {
			return String.valueOf(51);
		} else {
			return String.valueOf(type);
		}
	}
	/**
	 * Both users must be in the local user store, otherwise an empty string is returned; either id
	 * equal to the logged-in user's id is shown as a fixed pronoun instead of a name.
	 */
	public static String getRedpacketMessage(String userId,String clientId){
		String message=null;
		YYUser userUser= YYIMChatManager.getInstance().queryUser(userId);
		YYUser clientUser=YYIMChatManager.getInstance().queryUser(clientId);
		if(userUser!=null && clientUser!=null){
			String userUsername=(userId.equals(""+UserInfoManager.getInstance().getMuserId())?"您":userUser.getName());
			String clientUsername=(clientId.equals(""+UserInfoManager.getInstance().getMuserId())?"您":clientUser.getName());
			message=userUsername+"领取了"+clientUsername+"的红包";
		}else{
			message="";
		}
		return  message;
	}
	/**
	 * Uses the application context and always expands the key to its language variants.
	 */
	public static List<YYPubAccount> searchPubAccounts(String key) {
		return searchPubAccounts(key, ESNBaseApplication.getContext(), true);

	}

	/**
	 * 搜索公服号列表
	 * 
	 * @param key
	 * @return
	 */
	public static List<YYPubAccount> searchPubAccounts(String key,
			Context context, boolean isLangExpansion) {
		// An empty key returns null, while a key with no hits returns an empty list, so callers
		// must handle both.
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		List<String> keySet = new ArrayList<>();
		if (isLangExpansion) {
			// 支持中文转换繁体
			keySet = LanguageUtil.getTwAndZh(key);
		} else {
			keySet.add(key);
		}
		// 查找数据，这种操作最好有个缓存
		List<YYPubAccount> list = YYIMChatManager.getInstance()
				.searchPubAccountByKey(keySet, -1);
		if (list != null) {
			// 过滤禁止打开回话的公服号
			for (int i = 0; i < list.size();) {
				// The index only advances when nothing is removed, so filtering in place does not
				// skip the element that shifts into slot i.
				if (!JUMPHelper.shouldLoadPubAccount(list.get(i).getId())) {
					list.remove(i);
				} else {
					i++;
				}
			}
		} else {
			list = new ArrayList<YYPubAccount>();
		}
		// 手动查找本地定义的公服号
		if (context.getResources().getString(R.string.im_app_pubaccount_name)
				.toLowerCase().contains(key.toLowerCase())
				|| context.getResources()
				.getString(R.string.im_app_pubaccount_name_py).contains(key)) {
			list.add(new YYPubAccount("notify_app", context.getResources()
					.getString(R.string.im_app_pubaccount_name)));
		}
		if (context.getResources().getString(R.string.title_alarm_notice)
				.toLowerCase().contains(key.toLowerCase())
				|| context.getResources().getString(R.string.im_alert_py)
				.contains(key)) {
			list.add(new YYPubAccount("notify_alarm", context.getResources()
					.getString(R.string.title_alarm_notice)));
		}
		if (context.getResources()
				.getString(R.string.im_vmail_pubaccount_name).toLowerCase()
				.contains(key.toLowerCase())
				|| context.getResources()
				.getString(R.string.im_vmail_pubaccount_name_py)
				.contains(key)) {
			list.add(new YYPubAccount("notify_vmail", context.getResources()
					.getString(R.string.im_vmail_pubaccount_name)));
		}
		return list;
	}

	/**
	 * A path that is not an existing local file is treated as a URI string such as a stream URL; a
	 * local file goes through FileUtil's share-file intent with the same video MIME type.
	 */
	public static Intent getVideoFileIntent(String fileName) {
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("oneshot", 0);
		intent.putExtra("configchange", 0);
		if (!FileUtils.isFileExist(fileName)) {
			Uri uri = Uri.parse(fileName);
			intent.setDataAndType(uri, "video/*");
		} else {
			File file = new File(fileName);
			intent = FileUtil.getShareFileIntent(file, intent, "video/*");
		}
		return intent;
	}

	/**
	 * 获取用户昵称的后四个字符
	 *
	 * @param name
	 * @param userId
	 * @return
	 */
	public static String getPreText(String name, String userId) {
		// Prefers the name, then the id up to its first @ ("alice@host" gives "lice"); any
		// exception returns the raw name.
		try {
			if (!TextUtils.isEmpty(name)) {
				return getLastFourSubString(name);
			} else if (!TextUtils.isEmpty(userId)) {// 图片以用户名/ID命名
				int atIndex = userId.indexOf("@");
				if (atIndex > 0) {
					return getLastFourSubString(userId.substring(0, atIndex));
				} else {
					return getLastFourSubString(userId);
				}
			} else {
				return "";
			}
		} catch (Exception e) {
			return name;
		}
	}

	/**
	 * Keeps only the last four characters, so "abcdef" becomes "cdef", while null, empty or short
	 * names come back as given.
	 */
	public static String getLastFourSubString(String name) {
		if (!TextUtils.isEmpty(name)) {
			if (name.length() > 4) {
				int nameLength = name.length();
				name = name.substring(nameLength - 4, nameLength);
			}
		}
		return name;
	}

	/**
	 * 群成员排序
	 * 
	 * @param memberList
	 */
	public static void sort(List<YYChatGroupMember> memberList) {

		// Orders by affiliation ascending, then members whose firstLetter is "#" go after all
		// others, then by pinyin text; a null pinyin compares as the string "null". Every member
		// must carry a firstLetter extend value or the equals call fails.
		if (memberList != null && memberList.size() > 0) {
			Collections.sort(memberList, new Comparator<YYChatGroupMember>() {
				@Override
				public int compare(YYChatGroupMember lhs,
						YYChatGroupMember rhs) {
					if (lhs.getAffiliation() < rhs.getAffiliation()) {
						return -1;
					} else if (lhs.getAffiliation() > rhs.getAffiliation()) {
						return 1;
					} else {

						if (lhs.getExtendValue("firstLetter").equals("#")
								&& !rhs.getExtendValue("firstLetter").equals(
										"#")) {
							return 1;
						} else if (!lhs.getExtendValue("firstLetter").equals(
								"#")
								&& rhs.getExtendValue("firstLetter").equals("#")) {
							return -1;
						} else {
							return String.valueOf(lhs.getExtendValue("pinyin"))
									.compareTo(String.valueOf(rhs
											.getExtendValue("pinyin")));
						}
					}
				}
			});
		}
	}

	/**
	 * Same "#" then pinyin rule, but only between two BaseEntity users; a BaseEntity sorts before
	 * any other IUser and two non-BaseEntity users compare equal.
	 */
	public static void sortUser(List<IUser> memberList) {

		if (memberList != null && memberList.size() > 0) {
			Collections.sort(memberList, new Comparator<IUser>() {
				@Override
				public int compare(IUser lhs, IUser rhs) {
					if (lhs instanceof BaseEntity && rhs instanceof BaseEntity) {
						if (((BaseEntity) lhs).getExtendValue("firstLetter")
								.equals("#")
								&& !((BaseEntity) rhs).getExtendValue(
										"firstLetter").equals("#")) {
							return 1;
						} else if (!((BaseEntity) lhs).getExtendValue(
								"firstLetter").equals("#")
								&& ((BaseEntity) rhs).getExtendValue(
										"firstLetter").equals("#")) {
							return -1;
						} else {
							return String.valueOf(((BaseEntity) lhs)
									.getExtendValue("pinyin")).compareTo(String
									.valueOf(((BaseEntity) rhs)
											.getExtendValue("pinyin")));
						}
					} else {
						return lhs instanceof BaseEntity ? -1
								: (rhs instanceof BaseEntity ? 1 : 0);
					}
				}
			});
		}
	}

	/**
	 * 讨论组成员排序
	 *
	 * @param memberList
	 */
	public static void sortInnerGroupMember(List<YYInnerGroupMember> memberList) {
		// No affiliation level here, only the "#" rule and pinyin order, so firstLetter must be
		// set on every member.
		if (memberList != null && memberList.size() > 0) {
			Collections.sort(memberList, new Comparator<YYInnerGroupMember>() {
				@Override
				public int compare(YYInnerGroupMember lhs,
								   YYInnerGroupMember rhs) {
					if (lhs.getExtendValue("firstLetter").equals("#")
							&& !rhs.getExtendValue("firstLetter").equals("#")) {
						return 1;
					} else if (!lhs.getExtendValue("firstLetter").equals("#")
							&& rhs.getExtendValue("firstLetter").equals("#")) {
						return -1;
					} else {
						return String.valueOf(lhs.getExtendValue("pinyin")).compareTo(String.valueOf(rhs.getExtendValue("pinyin")));
					}
				}
			});
		}
	}

	/**
	 * Each user is handled on the IM thread pool; the user at index i gets one POST per j from 1
	 * up to time^i minus one, so index 0 gets none and time 3 at index 2 gets eight.
	 */
	public static void send(final Activity activity, final String[] users,
			final int time) {
		for (int i = 0; i < users.length; i++) {
			int ii = i;
			final String uu = users[i];
			IMThreadPoolExecutor.getInstance().execute(new Runnable() {

				@Override
				public void run() {
					try {
						for (int j = 1; j < (int) Math.pow(time, ii); j++) {

							String str = "{\"from\": \"153437\",\"to\": \""
									+ uu + "\",\"content\": \"" + j
									+ "\",\"extend\": \"\",\"contentType\": 2}";
							JSONObject jsonObject = new JSONObject(str);
							Response response = YYHttpClient
									.postString()
									.content(jsonObject.toString())
									// 内容
									.mediaType(
											PostStringBuilder.JSON_MEDIA_TYPE)
									// 内容的类型
									.url("https://im.example/sysadmin/rest/upesn/esntest/message/muc?token=YOUR_TOKEN").build()
									.execute();
							StringCallback callback = new StringCallback() {

								@Override
								public void onError(Request request,
										Throwable throwable) {
									System.out.println(throwable);
								}

								@Override
								public void onSuccess(String response) {
									System.out.println(response);

								}
							};
							// The response is parsed and passed to onSuccess directly on the
							// worker thread, because execute() is synchronous; any exception ends
							// that user's loop silently and skips the toast.
							callback.onSuccess(callback.parseNetworkResponse(response));
						}
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								ToastUtil.showShort(activity, "发送完毕");
							}
						});
					} catch (Exception e) {

					}
				}
			});
		}
	}

	/**
	 * Work runs on the IM thread pool; callBack runs on the UI thread only after the PNG has been
	 * written and flushed.
	 */
	public static void saveToSdcard(final Activity activity, final Bitmap bp,
			final String path, final Runnable callBack) {
		IMThreadPoolExecutor.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				if (activity == null) {
					return;
				}
				FileOutputStream fos = null;
				try {
					File f = new File(path);
					// An existing file is deleted first so the new stream starts from an empty
					// file.
					if (f.exists()) {
						f.delete();
					}
					fos = new FileOutputStream(f);
					bp.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
					fos.close();
					activity.runOnUiThread(callBack);
				} catch (Exception e) {
					YYIMLogger.d("saveToSdcard", e);
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (Exception ignored) {
						}
					}
				}
			}
		});
	}

	public static boolean isSummerUrl(String url) {
		try {
			Uri uri = Uri.parse(url);
			String host = uri.getHost();
			String path = uri.getPath();
			// A URL counts only when its host equals the host of the configured public-account URL
			// and its path is exactly "/summer"; a parse failure or missing path returns false.
			return Uri.parse(YYIMSettings.getInstance()
							.getESNPubaccountUrl()).getHost().equals(host) && path.equals("/summer");
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isRNUrl(String url) {
		try {
			Uri uri = Uri.parse(url);
			String host = uri.getHost();
			String path = uri.getPath();
			// Same host check as isSummerUrl, with the path required to be exactly "/rn".
			return Uri.parse(YYIMSettings.getInstance()
							.getESNPubaccountUrl()).getHost().equals(host) && path.equals("/rn");
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isGzipUrl(String url) {
		return !TextUtils.isEmpty(url)
				&& url.toLowerCase().startsWith("eclocal://");
	}

	public static boolean isCloudLive(String url) {
		try {
			Uri uri = Uri.parse(url);
			String host = uri.getHost();
			// Only an exact host match counts, so subdomains of that host do not.
			return "vzan.com".equals(host);
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isEsnLive(String url) {
		try {
			Uri uri = Uri.parse(url);
			String host = uri.getHost();
			// Exact host comparison; a URL without a host yields null and returns false.
			return "live.zhumu.me".equals(host);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 是否允许转发消息,多选转发
	 * 
	 * @param message
	 * @return
	 */
	public static boolean isAllowCombineShare(YYMessage message) {
		// A message with status 1 can never be forwarded, whatever its type.
		if (message.getStatus() == 1) {
			return false;
		}
		switch (message.getType()) {
		// A type-2 message with a business entity is allowed only when its extend type is
		// "shareMessage"; a type-2 message with no content or no entity is allowed.
		case 2:
			// 卡片消息只允许shareMessage类型
			if (message.getChatContent() != null) {
				if (message.getChatContent().getYyAppBusinessEntity() != null) {
					if (message.getChatContent().getYyAppBusinessEntity()
							.getExtend_type()
							.equals("shareMessage")) {
						return true;
					}
					return false;
				}
			}
			return true;
		case 4:
		case 8:
		case 10:
			return true;
		default:
			return false;
		}
	}

	/**
	 * 从缓存中获取自定义字体大小
	 * 
	 * @param context
	 * @return
	 */
	public static int getFontSize(Context context) {
		com.galnovex.chaoke.base.esn.http.CacheUtil cacheUtil = com.galnovex.chaoke.base.esn.http.CacheUtil.newInstance(context);
		int size;
		// Maps the cached font level 0 to 5 onto sizes 12, 15, 20, 24, 26 and 30; any other parsed
		// value falls back to 15, for example level 2 gives 20.
		switch (JUMPHelper.safeParseInt(cacheUtil.get("esn_font_size"))) {
		case 0:
			size = 12;
			break;
		case 1:
			size = 15;
			break;
		case 2:
			size = 20;
			break;
		case 3:
			size = 24;
			break;
		case 4:
			size = 26;
			break;
		case 5:
			size = 30;
			break;
		default:
			size = 15;
			break;
		}
		return size;
	}

	public static String getQZname(String userqzId) {
		try {
			List<Quanzi> list = QzCacheManager.getInstance().getAllQzList();
			// A name is returned only when more than one circle is cached; with zero or one
			// circle, or on any error, the result is empty.
			if (list != null && list.size() > 1) {
				String qzName = QzCacheManager.getInstance().getQzName(
						JUMPHelper.safeParseInt(userqzId));
				return qzName;
			} else {
				return "";
			}
		} catch (Exception e) {
			Log.d("yyim", e.toString());
			return "";
		}
	}

	/**
	 * Places tabs in the cached or default order for the given account, then adds the unlisted
	 * ones sorted by name. An unknown accountId leaves the order empty, so every tab is sorted by
	 * name.
	 */
	public static List<TabData> sortTabs(Context context,
			List<TabData> datalist, String accountId) {
		try {
			Object tabOrder = null;
			if (TextUtils.equals("notify_app", accountId)) {
				tabOrder = com.galnovex.chaoke.base.esn.http.CacheUtil.newInstance(context).getAsObject(
						IMHelper.APP_NOTIFY_TAB);
			} else if (TextUtils.equals("todo_tabs",
					accountId)) {
				tabOrder = com.galnovex.chaoke.base.esn.http.CacheUtil.newInstance(context).getAsObject(
						IMHelper.TODO_CENTER_TAB);
			} else if (TextUtils.equals("notify_alarm",
					accountId)) {
				tabOrder = com.galnovex.chaoke.base.esn.http.CacheUtil.newInstance(context).getAsObject(
						IMHelper.ALERTS_CENTER_TAB);
			}
			String tabOrders[] = new String[] {};
			if (tabOrder != null) {
				// The cached object must be a String[]; a different type throws inside the try,
				// and the unsorted input list is returned.
				tabOrders = (String[]) tabOrder;
			} else if (TextUtils.equals("notify_app",
					accountId)) {
				tabOrders = appTabDefaultOrder;
			} else if (TextUtils.equals("todo_tabs",
					accountId)) {
				tabOrders = todoTabDefaultOrder;
			} else if (TextUtils.equals("notify_alarm",
					accountId)) {
				tabOrders = alertTabDefaultOrder;
			}

			List<TabData> retural = new ArrayList<TabData>(); // 返回的排序的数据
			List<TabData> temp = new ArrayList<TabData>(); // 待排序的集合

			temp.addAll(datalist);
			// Each order name takes at most one tab with that cached name, and the tab is removed
			// from temp; for example order [A, B] and tabs [C, B, A] give [A, B, C].
			for (String order : tabOrders) {
				for (int i = 0; i < temp.size(); i++) {
					TabData item = temp.get(i);
					if (TextUtils.equals(item.getCachedTabName(), order)) {
						retural.add(item);
						temp.remove(i);
						break;
					}
				}
			}
			// 系统排序
			Collections.sort(temp, new Comparator<TabData>() {

				@Override
				public int compare(TabData lhs, TabData rhs) {
					return lhs.getName().compareTo(rhs.getName());
				}
			});
			retural.addAll(temp);
			return retural;
		} catch (Exception e) {
			return datalist;
		}
	}

	/**
	 * 判断该todo是否是团队或者系统筛选出来的
	 * 
	 * @param item
	 * @return true:团队或者系统查询出来的
	 */
	public static boolean isTeamOrSystemTodoItem(YYTodoItem item) {
		// True only when the type name equals the single fixed label checked below; null items or
		// empty names give false.
		if (item == null) {
			return false;
		}
		if (TextUtils.isEmpty(item.getTypeName())) {
			return false;
		}
		return item.getTypeName().equals("系统");
	}

	/**
	 * Falls back to the current user's circle id when none is given.
	 */
	public static String getQzid (String qzid) {
		return TextUtils.isEmpty(qzid)?String.valueOf(UserInfoManager.getInstance().getQzId()):qzid;
	}

	/**
	 * Returns true when it opened a page itself and false when no page was opened or an applet was
	 * launched. The checks run in a fixed order: join-group, join-space, mini program, summer URL,
	 * gzip URL, then any other URL.
	 */
	public static boolean jumpToTodoDetail(Context context, YYTodoItem item) {
		if(item == null) {
			return false;
		}
		// Only ids that parse to a positive number are tracked as app clicks.
		if(!StringUtil.isEmptyOrNull(item.getAppId())&&StringUtil.parseInt(item.getAppId(),-1)>0){
			AnalysysManager.getInstance().trackAppClick(
					ESNBaseApplication.getContext(),
					"messages",item.getAppId());
		}
		if(item.getInnerType()!=null&&item.getInnerType().equals("joinGroup")){
			GroupTodoDetailActivity.start(context,item);
			return true;
		}
		if(item.getInnerType()!=null&&item.getInnerType().equals("joinSpace")){
			// For join-space items the business data must be JSON with applyId and memberId
			// fields, which are parsed to ints for the apply-detail page.
			TodoSpaceEntity todoSpaceEntity= JSON.parseObject(item.getBusinessData(), TodoSpaceEntity.class);
			YYIMUIProviderHandler.getInstance().getEsnPageProvider().viewQzApplyDetailPage(context,JUMPHelper.safeParseInt(todoSpaceEntity.getApplyId()),JUMPHelper.safeParseInt(todoSpaceEntity.getMemberId()));
			return true;
		}
		if (!TextUtils.isEmpty(item.getMiniProgramUrl())) {
			YYIMUIProviderHandler.getInstance().getEsnApieProvider().openApplet(item.getAppId(),item.getQzId(),item.getMiniProgramUrl(),item.getBusinessData());
			return false;
		}
		if (item.getMUrl() != null && isSummerUrl(item.getMUrl())) {
			// The summer path needs a numeric qzId, because Integer.valueOf throws on anything
			// else.
			IMHelper.jumpToSummer(Integer.valueOf(item.getQzId()),
					item.getMUrl());
			return true;
		}
		if (item.getMUrl() != null && isGzipUrl(item.getMUrl())) {
			YYIMUIProviderHandler.getInstance().getEsnApieProvider().openGzip(item.getAppId(),item.getQzId(),item.getMUrl(),item.getBusinessData());
			return true;
		}
		if (!TextUtils.isEmpty(item.getMUrl())) {
			// The real web URL is resolved asynchronously, so the page opens later in onSuccess
			// even though true is returned at once.
			ESNUIRouter.getInstance().getThridAppUrl(item,new YYIMSimpleCallBack<String>(){

				@Override
				public void onSuccess(String result) {
					YYIMUIProviderHandler.getInstance().getEsnPageProvider().viewEsnWebPage(context, result, -1, -1);
				}
			});
			return true;
		}
		YYIMLogger.i(TAG, String.format("jumpToTodoDetail item.mUrl is empty, item.id=%s", item.getId()), true);
		ToastUtil.showLong(ESNBaseApplication.getContext(), R.string.todo_not_support_on_mobile);
		return false;
	}

	/**
	 * Turns a summer URL's query into a push payload: appid goes to the top level, page becomes
	 * params.url, and every other parameter goes into params.pageParam. For example
	 * "?appid=7&page=p&x=1" gives
	 * {"qz_id":q,"appid":"7","params":{"url":"p","pageParam":{"x":"1"}}}.
	 */
	public static void jumpToSummer(int qzId, String file) {
		Uri uri = Uri.parse(file);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("qz_id", qzId);
			JSONObject param = new JSONObject();
			JSONObject pageParam = new JSONObject();
			Set<String> set = uri.getQueryParameterNames();
			for (String name : set) {
				String value = uri.getQueryParameter(name);
				if (name.equals("appid")) {
					jsonObject.put("appid", value);
				} else if (name.equals("page")) {
					param.put("url", value);
				} else if (name.equals("oauth_extendInfo")) {
					pageParam.put("oauth_extendInfo", value);
				} else {
					pageParam.put(name, uri.getQueryParameter(name));
				}
			}
			param.put("pageParam", pageParam);
			jsonObject.put("params", param);
		} catch (Exception e) {
		}
		// If building the JSON throws, the partly filled object is still sent.
		YYIMUIProviderHandler.getInstance().getEsnApieProvider()
				.sendPushData(jsonObject);
	}

	public static String getFeedContent(BaseJob job) {
		String content = "";
		if (job instanceof FeedData) {
			FeedData feedData = (FeedData) job;
			if (feedData.getSFeed() != null) {
				String secondContent = feedData.getSFeed().getContent();
				if (TextUtils.isEmpty(secondContent)) {
					content = job.getContent() + "//"
							+ ESNBaseApplication.getInstance().getString(R.string.feed_delete_tip);
				} else {
					content = job.getContent() + "//@" + feedData.getSFeed().getUname() + ":" + secondContent;
				}
			} else {
				content = job.getContent();
			}
		} else if (job instanceof Vote) {
			content = "[投票] " + ((Vote) job).getTitle();
		} else {
			content = job.getContent();
		}
		// With no text, the first non-empty attachment kind decides the placeholder label, checked
		// in the order image, file, video, audio; with no attachments the empty string is
		// returned.
		if (TextUtils.isEmpty(content)) {
			if (job.getFiles()!=null&&job.getFiles().getImage() != null && job.getFiles().getImage().size() > 0) {
				content = "图片";
			} else if (job.getFiles()!=null&&job.getFiles().getFile() != null && job.getFiles().getFile().size() > 0) {
				content = "附件";

			} else if (job.getFiles()!=null&&job.getFiles().getVideo() != null && job.getFiles().getVideo().size() > 0) {
				content = "视频";
			} else if (job.getFiles()!=null&&job.getFiles().getAudio() != null && job.getFiles().getAudio().size() > 0) {
				content = "语音";
			}
		}
		return content;
	}

	public static void saveImage(final Activity activity, File file,
			boolean isOriginal, boolean showToast) {
		String baseDir = YMStorageUtil.getExternalImagePath();
		if (file != null && file.exists() && YMStorageUtil.checkDirPath(baseDir)) {
			String fileName = null;
			String fileNameTemp = file.getName();
			// Original saves and names ending in png, jpg or webp (all-lower or all-upper case)
			// keep their name; others take the part before the first dot plus ".jpg", so "a.b.tmp"
			// becomes "a.jpg".
			if (isOriginal || fileNameTemp.endsWith("png")
					|| fileNameTemp.endsWith("PNG")
					|| fileNameTemp.endsWith("jpg")
					|| fileNameTemp.endsWith("JPG")
					|| fileNameTemp.endsWith("webp")
					|| fileNameTemp.endsWith("WEBP")) {
				fileName = fileNameTemp;
			} else {
				String[] fileNames = fileNameTemp.split("\\.");
				if (fileNames.length > 0) {
					fileName = fileNames[0] + ".jpg";
				} else {
					fileName = fileNameTemp;
				}
			}
			final String newFile = baseDir + File.separator + fileName;
			// The toast and the media-scanner broadcast run only when the copy succeeded and an
			// activity is present, so a gallery scan is requested only for a file that exists.
			if (FileUtils.copyFile(file.getPath(), newFile) && activity != null) {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (showToast) {
							ToastUtil.showShort(activity,
									activity.getString(R.string.im_image_save_path)+ newFile);
						}

						activity.sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
										.parse("file://" + newFile)));
					}
				});
			}
		}
	}

	public static void collectImage(final String attachId,
			final YYIMCallBack<BaseRespBean> callBack) {

		// Builds a type-8 message holding only the attachment id, so the favorite provider can
		// derive the type and extra data from it; no other field is needed.
		YYMessage message = new YYMessage();
		YYMessageContent content = new YYMessageContent(8);
		content.setAttachId(attachId);
		content.setFileExtension("");
		content.setFileName("");
		message.setType(8);
		message.setMessage(YYMessageContent.parseContent(content));
		message.setChat_type("chat");
		message.setFromId(YYIMSessionManager.getInstance().getUserId());
		message.setDirection(0);
		message.setFromId(YYIMSessionManager.getInstance().getUserId());
		int factoryId = YYIMUIProviderHandler.getInstance().getEsnApieProvider()
				.getFavoriteType(message);
		String extra = YYIMUIProviderHandler.getInstance().getEsnApieProvider()
				.genMessageExtra(message);

		YYIMUIProviderHandler.getInstance().getEsnApieProvider().addFavorite(
				JUMPHelper.safeParseInt(message.getChatGroupId()),
				message.buildKeyInfo(),
				170, message.getPid(),
				factoryId, extra, callBack);

	}

	
	public static String getFullUrl(String template) {
		String subDomain = YYIMSettings.getInstance().getAppKey();
		String url = String.format(template, YYIMSettings.getInstance()
				.getEtpKey(), subDomain, YYIMSessionManager.getInstance()
				.getUserId());

		// 绝对路径
		if (!JUMPHelper.isAbsoluteUrl(url)) {
			final String schema = YYIMSettings.getInstance().getIMShortScheme();
			final String server = YYIMSettings.getInstance().getIMShortServer();
			url = schema + "://" + server + url;
		}
		return url;
	}
	/**
	 * 获取动图本地路径(校验原始图路执行)
	 * @param message
	 * @return
	 */
	public static String getGifLocalPath(YYMessage message){
		// The original-image path wins whenever it is set; otherwise the ordinary local path is
		// returned, which may be null.
		String localPath = message.getRes_local();
		// 校验原始图路执行
		if (!TextUtils.isEmpty(message.getRes_original_local())) {
			localPath = message.getRes_original_local();
		}

		return  localPath;
	}

	/**
	 * Returns the largest session version in the list, skipping null entries; a null or empty list
	 * gives 0.
	 */
	public static long safeGetLastSessionVersion(List<YYMessage> list){
		long lastVersion = 0;
		if(list!=null){
			for(int i=0;i<list.size();i++){
				YYMessage msg = list.get(i);
				if(msg!=null&&msg.getSessionVersion()>lastVersion){
					lastVersion = msg.getSessionVersion();
				}
			}
		}
		return lastVersion;
	}

	/**判断是否业务卡片消息***/
	public static boolean isBusinessMessage(YYMessage message){
		// getChatContent() must not be null. The message counts as a business card when it has an
		// entity with a non-empty extend type, or any ESN source data.
		YYAppBusinessEntity yyAppBusinessEntity =message.getChatContent().getYyAppBusinessEntity();
		ESNSrcData esnSrcData =message.getChatContent().getEsnSrcData();
		return (yyAppBusinessEntity!=null&&!TextUtils.isEmpty(yyAppBusinessEntity.getExtend_type()))||esnSrcData!=null;
	}

	/**
	 * The message's at-user list is taken from the given content, and the entity's sender fields
	 * are fixed to "0". The message is stored locally with status 2 through addMessageToDB, and no
	 * send call is made here.
	 */
	public static void addIntelligentMessage(String receiptName, String chatType, String title, String
					   content, YYMessageContent yyMessageContent, String extendType){
		YYMessageContent yyMessageContent2 = new YYMessageContent(content, 2);
		yyMessageContent2.setAtUser(yyMessageContent.getAtUser());
		YYAppBusinessEntity entity = new YYAppBusinessEntity();
		entity.setTitle(title);
		entity.setContent(content);
		entity.setExtend_type(extendType);
		entity.setFrom_id("0");
		entity.setFrom_type("0");
		entity.setUserid(YYIMSessionManager.getInstance().getUserId());
		yyMessageContent2.setYyAppBusinessEntity(entity);
		YYMessage yyMessage = YYMessage.buildSendMessage(receiptName,yyMessageContent2, chatType);
		yyMessage.setStatus(2);
		YYIMChatDBUtil.addMessageToDB(yyMessage);
	}

	/**
	 * Any at-user entry containing "im_atall" marks the content as at-all; null content or a null
	 * list gives false.
	 */
	public static boolean isAtAll(YYMessageContent yyMsgContent){
		boolean result = false;
		if(yyMsgContent != null &&yyMsgContent.getAtUser()!=null){//组装@列表
			for(String atitem:yyMsgContent.getAtUser()){
				if(atitem != null && atitem.contains("im_atall")){
					result = true;
					break;
				}
			}
		}
		return  result;
	}

	/**
	 * 获取@我的群聊
	 */
	public static List<YYMessage> getAtMeChatGroupMessageInWeek() {
		List<YYMessage> result = new ArrayList<>();
		Cursor cr = null;
		String userId = YYIMSessionManager.getInstance().getFullUserId();
		try {
			// 604800000 ms is seven days.
			final long betweenDate = System.currentTimeMillis() - 604800000;//最近一周
			// Rows with status 0 are kept at any age, while rows with status above 1 must be from
			// the last week; ISAT must be 1, types 13 and 1001 and direction 1 are excluded, and
			// the newest row comes first.
			String where = "(status=? or (status >? and date >=?)) and ISAT =? and type !=? and type !=? and direction !=? and self_id =? ";
			cr = YYIMDBHandler.getInstance().query(MessageDBTable.CONTENT_URI, MessageDBTable.ALL_COLUMNS, where,
							new String[]{String.valueOf(0), String.valueOf(1),
									String.valueOf(betweenDate), String.valueOf(1), String.valueOf(13),
									String.valueOf(1001), String.valueOf(1), userId},
							"date desc");
			while (cr.moveToNext()) {
				result.add(new YYMessage(cr));
			}
		} finally {
			if(cr != null) {
				cr.close();
				cr = null;
			}
		}
		return result;
	}
	/*
	获取特殊联系人信息
	 */
	public static List<YYMessage> getSpecialChatMessageInWeek(List<String> specialMembers) {
		// Returns at most one row per single chat with a followed contact, chosen by SQLite from
		// the grouped subquery; an empty or null member list returns an empty list without a
		// query.
		List<YYMessage> result = new ArrayList<YYMessage>();
		if(specialMembers == null || specialMembers.size() <= 0) {
			return result;
		}
		String sql = null;
		Cursor cr = null;
		String userId = YYIMSessionManager.getInstance().getFullUserId();
		final long betweenDate = System.currentTimeMillis() - 604800000;//最近一周

		String specialUserIds = "";
		for(String userIds:specialMembers){
			if(TextUtils.isEmpty(specialUserIds)){
				// Each id is made full, and single quotes are doubled so the id can sit inside a
				// quoted SQL literal in the IN list.
				specialUserIds = specialUserIds+"'"+String.valueOf(JUMPHelper.getFullId(userIds)).replace("'", "''")+"'";
			}else{
				specialUserIds = specialUserIds+ ",'"+String.valueOf(JUMPHelper.getFullId(userIds)).replace("'", "''")+"'";
			}
		}

			try {
				SQLiteQueryBuilder chatQueryBuilder = new SQLiteQueryBuilder();
				sql = "(select * from chats where (status =0 or (status >1 and date >='"+betweenDate+"' )) and self_id ='"+String.valueOf(userId).replace("'", "''")+"' and chat_type ='chat' and type !='1001' and opposite_id in ("+specialUserIds+") order by date asc)";
				chatQueryBuilder.setTables(sql);
				cr = chatQueryBuilder
						.query(BaseSqLiteOpenHelper.getInstance(YYIMChat.getInstance().getAppContext()).getReadableDatabase(),MessageDBTable.ALL_COLUMNS, null, null, "group_chat_id", null, "date DESC");
				while (cr.moveToNext()) {
					YYMessage message = new YYMessage(cr);
					// Type-13 rows are first forced to status 2 so they do not count as unread on
					// their own.
					if(message.getType().intValue() == 13){
						message.setStatus(2);
					}
					result.add(message);
				}
			} finally {
				if(cr != null) {
					cr.close();
					cr = null;
				}
			}

		// This pass runs after the cursor is closed, because getChatUnreadCount opens its own
		// query; a type-13 row is shown as unread again when its chat still has unread messages.
		for(YYMessage message:result){
			if(message.getType().intValue() == 13){
				if(getChatUnreadCount(message.getChatGroupId()) > 0) {
					message.setStatus(0);
				}
			}
		}
		return result;
	}

	/**
	 * Counts rows with status 0 in one single chat, excluding type 13; the count comes from the
	 * first result row, and 0 is returned if no row comes back.
	 */
	private static int getChatUnreadCount(String chatGroupId){
		String userId = YYIMSessionManager.getInstance().getFullUserId();
		String condition = "status=? and self_id =? and chat_type =? and type !=? and group_chat_id=? ";
		Cursor cr = null;
		try {
			cr = YYIMDBHandler.getInstance().query(MessageDBTable.CONTENT_URI,
					new String[] { "count(*) as c" }, condition, new String[] {
							String.valueOf(0), userId,
							"chat",String.valueOf(13),JUMPHelper.getFullId(chatGroupId)},
					"date desc");
			while (cr.moveToNext()) {
				return YMDbUtil.getInt(cr, "c");
			}
		} finally {
			if (cr != null) {
				cr.close();
				cr = null;
			}
		}
		return 0;
	}

	/**
	 * 获取所有特别关注群聊消息
	 * @return
	 */
	public static List<YYMessage> getSpecialChatGroupMessageInWeek(List<String> specialMembers) {
		// Same week and status window as the at-me query, but for group-chat rows whose sender id
		// is in the followed list; the ids are quoted and escaped the same way.
		List<YYMessage> result = new ArrayList<YYMessage>();
		if(specialMembers == null || specialMembers.size() <= 0) {
			return result;
		}
		//时间1周内
		String currUserId = YYIMSessionManager.getInstance().getFullUserId();
		final long betweenDate = System.currentTimeMillis() - 604800000; //最近一周
		Cursor cr = null;
		String shadow = "";
		for (String userId : specialMembers) {
			if (TextUtils.isEmpty(shadow)) {
				shadow = shadow + "'" + String.valueOf(JUMPHelper.getFullId(userId)).replace("'", "''") + "'";
			} else {
				shadow = shadow + ",'" + String.valueOf(JUMPHelper.getFullId(userId)).replace("'", "''") + "'";
			}
		}
		try {
			cr = YYIMDBHandler.getInstance().query(MessageDBTable.CONTENT_URI, MessageDBTable.ALL_COLUMNS,
					"(status=? or (status >? and date >=?)) and self_id =? and type !=? and type !=? and direction !=? and chat_type =? and opposite_id in (" + shadow  + ")",
					new String[]{String.valueOf(0),String.valueOf(1),
							String.valueOf(betweenDate), currUserId,String.valueOf(13),String.valueOf(1001),String.valueOf(1),"groupchat"}, "date desc");

			while (cr.moveToNext()) {
				result.add(new YYMessage(cr));
			}

		} finally {
			if(cr != null) {
				cr.close();
				cr = null;
			}
		}

		return result;
	}

	/*
	获取特殊联系人的未读消息条数
	 */
	public static int getNewGradeMessageCount(List<String> specialMembers){
		// The shadow IN list is used twice. Group rows count when they mention the user or come
		// from a followed sender, and single-chat rows count when the contact is followed. Both
		// require status 0, exclude type 1001 and direction 1, and exclude type 13 inside each
		// branch.
		int result = 0;
		if(specialMembers == null || specialMembers.size() <= 0){
			return result;
		}
		String condition = null;
		String currUserId = YYIMSessionManager.getInstance().getFullUserId();
		String shadow = "";
		for(int i = 0; i < specialMembers.size(); i++){
			String userId = specialMembers.get(i);
			if (shadow.equals("")) {
				shadow = "'" + String.valueOf(JUMPHelper.getFullId(userId)).replace("'", "''") + "'";
			} else {
				shadow = shadow + "," + "'" + String.valueOf(JUMPHelper.getFullId(userId)).replace("'", "''") + "'";
			}
		}

		condition = "status=? and self_id =? and type !=? and direction !=? " +
				"and ((chat_type =? and type !=? and (ISAT =? or opposite_id in ("+shadow+")))" +
				" or (chat_type =? and type !=? and opposite_id in ("+shadow+")))";

				Cursor cr = null;
		try {
			cr = YYIMDBHandler.getInstance().query(MessageDBTable.CONTENT_URI, new String[]{"count(*) as c"},
					condition,
					new String[]{String.valueOf(0), currUserId,
							String.valueOf(1001),
							String.valueOf(1),
							"groupchat", String.valueOf(13),
							String.valueOf(1),"chat",
							String.valueOf(13)}, "date desc");
			while (cr.moveToNext()) {
				return YMDbUtil.getInt(cr, "c");
			}

		} finally {
			if(cr != null){
				cr.close();
				cr = null;
			}
		}


		return result;
	}
	/**
	 * 获取当前特殊联系人
	 */
	public static List<String> getSpecialMembers(){
			// Fetches the current followed-contact ids from the provider; callers pass this list
			// to the other special-follow methods.
			return YYIMUIProviderHandler.getInstance().getEsnApieProvider().getAllSpecialFollow();
	}

	/*
	获取群聊中第一条特殊联系人的消息
	 */
	public static YYMessage getFirstSpecialMessage(String chatGroupId, long sessionVersion, List<String> specialMembers){
		// Walks rows newer than sessionVersion in date, then _id order, and returns the first
		// whose sender id equals a followed id exactly; if none matches, null is returned.
		String currUserId = YYIMSessionManager.getInstance().getUserId();

		YYMessage message = null;
		currUserId = JUMPHelper.getFullId(currUserId);
		chatGroupId = JUMPHelper.getFullId(chatGroupId);
		Cursor cursor = null;
		try {
			cursor = YYIMDBHandler.getInstance().query(
					MessageDBTable.CONTENT_URI,
					MessageDBTable.ALL_COLUMNS,
					"self_id=? and group_chat_id=? and SESSION_VERSION>?",
					new String[]{currUserId, chatGroupId, String.valueOf(sessionVersion)},
					TableConst.tableColumn("chats",
							"date") + ","
							+ TableConst.tableColumn("chats",
							"_id"));
			while (cursor.moveToNext()) {
				message = new YYMessage(cursor, false);
				for (String specialId : specialMembers) {
					if (specialId.equals(message.getOppoId())) {
						return message;
					}
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}

		}
		return null;

	}

	/*
	消息追加特殊标识
	 */
	public static void appendMessageSpecial(YYMessage message, List<String> specialMembers){
		// Sets the isSpecial flag when the message's opposite id equals any followed id; a null
		// list or message leaves it unchanged.
		if(specialMembers == null || message == null){
			return;
		}
		for(int i = 0; i < specialMembers.size(); i++){
			String specialMember = specialMembers.get(i);
			if(specialMember.equals(message.getOppoId())){
				message.setExtendValue(MESSAGE_IS_SPECIAL, true);
				break;
			}
		}

	}
	/*
	最近消息追加特殊标识
	 */
	public static void appendRecentSpecial(YYRecentChat recentChat, List<String> specialMembers){
		// Nothing is flagged when there are no followed ids or no message newer than the last read
		// session version.
		if(specialMembers == null || specialMembers.size() <= 0 || recentChat.getSessionVersion() <= recentChat.getLastReadedSessionVersion()){
			return;
		}
		// A single chat is flagged when the chat id itself is followed; a group chat needs a
		// database scan for a followed sender after the last read version; other chat types stay
		// unflagged.
		if(recentChat.getChat_type().equals("chat")){
			for(int i = 0; i < specialMembers.size(); i++){
				String specialMember = specialMembers.get(i);
				if(specialMember.equals(recentChat.getChatGroupId())){
					recentChat.setExtendValue(RECENT_SPECIAL_MESSAGE, true);
					break;
				}
			}
	}else if(recentChat.getChat_type().equals("groupchat")){
			YYMessage message = getFirstSpecialMessage(recentChat
					.getChatGroupId(), recentChat
					.getLastReadedSessionVersion(),
					specialMembers);
			if (message != null) {
				recentChat.setExtendValue(RECENT_SPECIAL_MESSAGE,
						true);
			}
		}
	}


	/**
	 * 获取公服号名称
	 *
	 * @param context
	 * @param pubAccount
	 * @return
	 */
	public static String getPubAccountName(Context context,
			YYPubAccount pubAccount) {
		if (pubAccount == null) {
			return "";
		}

		// Matching uses contains() and the branches run in order, so an id holding more than one
		// of these markers gets the first match's name.
		if (pubAccount.getAccountId().contains("spaceassistant")) {
			return context.getString(R.string.im_assisent_pubaccount_name);
		} else if (pubAccount.getAccountId().contains("dataopsystem")) {
			return context.getString(R.string.im_dataopsystem_pubaccount_name);
		} else if (pubAccount.getAccountId().contains("notify_app")) {
			return context.getString(R.string.title_app_notice);
		} else if (pubAccount.getAccountId().contains("notify_alarm")) {
			return context.getString(R.string.title_alarm_notice);
		}
		return pubAccount.getName();

	}

	/**
	 * 获取未读消息数量
	 * @return
	 */
	public static int getUnreadMsgsCount(){
		/*** 聊天/待办/工作通知/预警通知 */
		int unreadChatMsgsCount = YYIMChatDBUtil.queryNewMessageCount(false);
		int unreadTodoCount = NewTodoCenterHandler.getInstance().getUnReadTodoNum();
		int unReadWorkNotifyCount = WorkNotifyManager.getInstance().getUnreadCountWithSetting();
		int unReadAlertNotifyCount = AlertNotifyManager.getInstance().getUnreadCountWithSetting();
		return unreadChatMsgsCount + unreadTodoCount + unReadWorkNotifyCount + unReadAlertNotifyCount;
	}

	public static boolean isShowLargeHeightImage(Context context, int width, int height){
		// Despite the name, the ratio is width over height, so true means the image is at least
		// twice as wide as tall; for example 400x200 gives 2.0 and true. A zero height gives
		// infinity (true) unless width is also zero, which gives NaN (false).
		float heightSc = ((float) width / (float) height);
		return heightSc >= 2.0f ;
	}

}
