/*
 * Static helpers that send the mail module's server requests (folder counts, paged message lists,
 * remove, recover, delete, cancel, mark, reminders, disturb state, message detail, replies and
 * custom folders) through MAsyncTask under the MESSAGE category. Each method builds a string
 * parameter map, usually with crossSpaceId, and then does one of three things. It hands a caller's
 * OnTaskListener straight to invokeApi, so the caller gets the raw response string. It calls doGet
 * with a CommonDataParser, so the listener gets an already parsed Jmodel. Or it wraps a
 * ResultCallback2: the response is turned into a Jmodel, onSuccess fires only when error_code is
 * "0", and onResult then fires every time. Overloads that take a List of ids join it into a comma
 * string and then reuse the String version. No mutable state is shared; the only field is a
 * constant page size.
 */
package com.selrivo.youpu.micromail.biz.groupmember;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.micromail.biz.data.MemailDir;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.InvokeRequestCategory;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.RequestInterface;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.MAsyncTask.NewOnTaskListener;
import com.galnovex.chaoke.base.esn.task.MAsyncTask.OnTaskListener;
import com.galnovex.chaoke.base.esn.task.MAsyncTask.TaskMessage;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.FolderNum;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.Memail;
import com.galnovex.chaoke.base.esn.vo.MemailReplyInfo;
import com.galnovex.chaoke.base.esn.vo.http.CommonDataParser;
import com.galnovex.chaoke.base.esn.vo.http.NewRequestModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: MessageApi
 * @Description:邮箱相关http请求类
 */
public class MessageApi {

	/**
	 * Page size for getMessageListByPage, sent as "counts"; it is unrelated to the reply list's
	 * own count of 10.
	 */
	private static final String defaultCount = String.valueOf(30);

	/**
	 * Only builds the add-message invoke URL for the given cross space; no request is sent, so the
	 * caller must post to it itself.
	 */
	public static String getAddMessageUrl(int crossSpaceId) {
		String url = MAsyncTask.createInvokeUrlWithCrossQzId(InvokeRequestCategory.MESSAGE,
				ESNConstants.RequestInterface.INVOKE_MESSAGE_ADDMESSAGE, crossSpaceId, null);
		return url;
	}

	/**
	 * Same as getAddMessageUrl, but for the edit-message interface.
	 */
	public static String getEditMessageUrl(int crossSpaceId) {
		String url = MAsyncTask.createInvokeUrlWithCrossQzId(InvokeRequestCategory.MESSAGE,
				ESNConstants.RequestInterface.INVOKE_MESSAGE_EDITMESSAGE, crossSpaceId, null);
		return url;
	}

	/**
	 * Same pattern again, for the repeater interface.
	 */
	public static String getRepeaterUrl(int crossSpaceId) {
		String url = MAsyncTask.createInvokeUrlWithCrossQzId(InvokeRequestCategory.MESSAGE,
				ESNConstants.RequestInterface.INVOKE_MESSAGE_REPEATER, crossSpaceId, null);
		return url;
	}

	/**
	 * 获取文件夹的邮件数
	 * 
	 * @param callback
	 */

	public static void getFolderNum(int crossSpaceId, final ResultCallback2<FolderNum> callback) {
		// Unlike the list and remove calls, no access_token is put here; crossSpaceId is the only
		// parameter.
		Map<String, String> params = new HashMap<String, String>();
		params.put("crossSpaceId", String.valueOf(crossSpaceId));
		MAsyncTask.invokeApi(InvokeRequestCategory.MESSAGE,
				ESNConstants.RequestInterface.INVOKE_MESSAGE_FOLDERNUM, params, new OnTaskListener() {
					@Override
					public void onPreExecute(TaskMessage msg, RequestInterface subApi) {
					}

					@Override
					public void onPostExecute(TaskMessage msg, RequestInterface subApi, final String data) {
						// JSON parsing runs on the shared pool, and the result is posted back to
						// the main handler. Callbacks therefore run on the UI thread even though
						// the parse does not block it.
						CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
							@Override
							public void run() {
								final Jmodel<FolderNum> jmodel = GsonUtils.getJmodel(data, FolderNum.class);
								ESNBaseApplication.getMainHandler().post(new Runnable() {
									@Override
									public void run() {
										// A successful call triggers both callbacks in order:
										// onSuccess with the FolderNum data, then onResult with
										// the whole Jmodel. Any other error_code triggers only
										// onResult, so callers that care about failure must check
										// it there.
										if ("0".equals(jmodel.getError_code())) {
											FolderNum res = jmodel.getData();
											if (callback != null)
												callback.onSuccess(res);
										}
										if (callback != null)
											callback.onResult(jmodel);
									}
								});

							}
						});
					}

				});

	}

	/**
	 * 获取邮件列表
	 * 
	 * @param type
	 *            邮件类型
	 * @param search
	 *            搜索
	 * @param maxTime
	 *            最大时间
	 * @param minTime
	 *            最小时间
	 * @param folderId
	 *            文件夹Id 0为不指定
	 * @param requestFlag
	 *            请求标志
	 * @param callback
	 */
	public static void getMessageListByPage(int crossSpaceId, String type, String search, String maxTime,
			String minTime, int folderId, int requestFlag, final ResultCallback2<List<Memail>> callback) {
		// The caller's strings go in as given, including a possible null search or type; a map
		// that is shown is a plain HashMap, so nulls are stored rather than rejected.
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", UserInfoManager.getInstance().getAccessToken());
		params.put("type", type);
		params.put("search", search);
		params.put("maxTime", maxTime);
		params.put("minTime", minTime);
		params.put("counts", defaultCount);
		params.put("crossSpaceId", String.valueOf(crossSpaceId));
		// A folderId of 0 means no folder. The key is then left out entirely, not sent as "0".
		if (folderId != 0)
			params.put("folderId", String.valueOf(folderId));

		// maxTime must be a decimal string that fits an int. Integer.valueOf throws
		// NumberFormatException for null, for non-digits, or for anything past 2147483647 (a
		// 13-digit millisecond time, for example), and it does so before any request is made.
		TaskMessage taskMessage = new TaskMessage(Integer.valueOf(maxTime).intValue(), search);
		NewRequestModel task = new NewRequestModel(taskMessage, InvokeRequestCategory.MESSAGE,
				ESNConstants.RequestInterface.INVOKE_MESSAGE_GETMESSAGETLISTBYPAGE, params, requestFlag);
		// The anonymous TypeToken subclass keeps the full List<Memail> generic type at runtime, so
		// the parser can build a typed list instead of raw maps.
		CommonDataParser<Memail> dataParser = new CommonDataParser<Memail>(new TypeToken<List<Memail>>() {
		}.getType());
		// With doGet the parser has already produced the Jmodel, so unlike the invokeApi paths
		// there is no thread-pool hop here. Callbacks run on whatever thread delivers
		// onPostExecute.
		MAsyncTask.doGet(task, dataParser, new MAsyncTask.NewOnTaskListener() {

			@Override
			public void onPreExecute(TaskMessage msg, RequestInterface subApi) {
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onPostExecute(TaskMessage msg, RequestInterface subApi, Object data) {
				// The unchecked cast holds only because the parser above was built for
				// List<Memail>. If the parser changes, this cast must change with it.
				handleResult(msg, subApi, (Jmodel<List<Memail>>) data);
			}

			// Same success rule as the other wrappers: onSuccess gets only the list, and only for
			// error_code "0"; onResult always follows with the Jmodel.
			public void handleResult(TaskMessage msg, RequestInterface subApi, Jmodel<List<Memail>> data) {
				if ("0".equals(data.getError_code())) {
					List<Memail> res = data.getData();
					if (callback != null)
						callback.onSuccess(res);
				}

				if (callback != null)
					callback.onResult(data);
			}

		});

	}

	/**
	 * 移除邮件
	 * 
	 * @param mids
	 *            message的 id
	 */
	public static void removeMessages(int crossSpaceId, List<Integer> mids, ResultCallback2 callback) {
		// Joins the ids with commas and no trailing separator. For example [3, 7, 9] gives
		// "3,7,9", and an empty list gives "", which is then sent as ids.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mids.size(); i++) {
			if (i != 0) {
				sb.append(",");
			}
			sb.append(mids.get(i));
		}

		// The callback is statically a ResultCallback2, so this resolves to the
		// String/ResultCallback2 overload below and not to any listener-based one.
		removeMessages(crossSpaceId, sb.toString(), callback);
	}

	/**
	 * Forwards to the String overload with the same ids and callback.
	 */
	public static void removeMessages(int crossSpaceId, int interval, String mids, ResultCallback2 callback) {
		removeMessages(crossSpaceId, mids, callback);
	}

	/**
	 * Sends the current user's access token with the ids. The response string is handed to the
	 * callback wrapper inside the listener.
	 */
	public static void removeMessages(int crossSpaceId, final String mids, final ResultCallback2 callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", UserInfoManager.getInstance().getAccessToken());
		params.put("ids", mids);
		params.put("crossSpaceId", String.valueOf(crossSpaceId));

		MAsyncTask.invokeApi(InvokeRequestCategory.MESSAGE,
				ESNConstants.RequestInterface.INVOKE_MESSAGE_REMOVEMESSAGE, params, new OnTaskListener() {
					@Override
					public void onPreExecute(TaskMessage msg, RequestInterface subApi) {
					}

					@Override
					public void onPostExecute(TaskMessage msg, RequestInterface subApi, final String data) {
						// Parsed with a null type, so only the envelope fields (error code and
						// message) matter. Parsing happens inline in onPostExecute, with no pool
						// hop, so both callbacks run on the thread that delivers it.
						final Jmodel<Object> jmodel = (Jmodel<Object>) GsonUtils.getJmodel(data, null);
						// onSuccess receives the whole Jmodel here, not a data field, because
						// there is no typed payload.
						if ("0".equals(jmodel.getError_code())) {
							if (callback != null)
								callback.onSuccess(jmodel);
						}
						if (callback != null)
							callback.onResult(jmodel);
					}

				});
	}

	/**
	 * Single id: mid is sent as-is as the ids string.
	 */
	public static void removeMessage(int crossSpaceId, int interval, String mid, ResultCallback2 callback) {
		removeMessages(crossSpaceId, mid, callback);
	}

	/**
	 * Single-id delete that keeps the caller's TaskMessage by routing to the four-argument String
	 * overload.
	 */
	public static void deleteMessage(int crossSpaceId, String mid, TaskMessage msg, OnTaskListener listener) {
		deleteMessages(crossSpaceId, mid, msg, listener);
	}

	/**
	 * Single-id cancel, routed the same way as deleteMessage so the TaskMessage is kept.
	 */
	public static void cancelMessage(int crossSpaceId, String mid, TaskMessage msg, OnTaskListener listener) {
		cancelMessages(crossSpaceId, mid, msg, listener);
	}

	/**
	 * 从已删除中恢复邮件
	 *
	 * @param mids
	 *            message的 id, 逗号分隔
	 */
	public static void recoverMessages(int crossSpaceId, final String mids, final ResultCallback2 callback) {
		// Same parameter set and callback handling as removeMessages, aimed at the recover
		// interface instead.
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", UserInfoManager.getInstance().getAccessToken());
		params.put("ids", mids);
		params.put("crossSpaceId", String.valueOf(crossSpaceId));

		MAsyncTask.invokeApi(InvokeRequestCategory.MESSAGE,
				ESNConstants.RequestInterface.INVOKE_MESSAGE_RECOVERMESSAGE, params, new OnTaskListener() {
					@Override
					public void onPreExecute(TaskMessage msg, RequestInterface subApi) {
					}

					@Override
					public void onPostExecute(TaskMessage msg, RequestInterface subApi, final String data) {
						// Parsed inline as in removeMessages, so there is no background thread and
						// no main-handler post on this path.
						final Jmodel<Object> jmodel = (Jmodel<Object>) GsonUtils.getJmodel(data, null);
						if ("0".equals(jmodel.getError_code())) {
							if (callback != null)
								callback.onSuccess(jmodel);
						}
						if (callback != null)
							callback.onResult(jmodel);
					}

				});
	}

	/**
	 * The same comma join as removeMessages, then delegation to the String/ResultCallback2
	 * overload.
	 */
	public static void recoverMessages(int crossSpaceId, List<Integer> mids, ResultCallback2 callback) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mids.size(); i++) {
			if (i != 0) {
				sb.append(",");
			}
			sb.append(mids.get(i));
		}
		recoverMessages(crossSpaceId, sb.toString(), callback);
	}

	/**
	 * A single id is already a valid one-element comma list, so it is passed through unchanged.
	 */
	public static void recoverMessage(int crossSpaceId, String mid, ResultCallback2 callback) {
		recoverMessages(crossSpaceId, mid, callback);
	}

	/**
	 * 删除邮件
	 * 
	 * @param mids
	 * @param listener
	 */
	public static void deleteMessages(int crossSpaceId, final String mids, OnTaskListener listener) {
		// No access_token and no parsing here: the listener gets the raw response string and must
		// read the error code itself.
		Map<String, String> params = new HashMap<String, String>();
		params.put("ids", mids);
		params.put("crossSpaceId", String.valueOf(crossSpaceId));
		MAsyncTask.invokeApi(InvokeRequestCategory.MESSAGE,
				ESNConstants.RequestInterface.INVOKE_MESSAGE_DELETEMESSAGE, params, listener);
	}

	public static void deleteMessages(int crossSpaceId, final String mids, TaskMessage msg,
			OnTaskListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ids", mids);
		params.put("crossSpaceId", String.valueOf(crossSpaceId));
		// Identical to the overload above except that the caller's TaskMessage is handed to
		// invokeApi with the request.
		MAsyncTask.invokeApi(msg, InvokeRequestCategory.MESSAGE,
				ESNConstants.RequestInterface.INVOKE_MESSAGE_DELETEMESSAGE, params, listener);
	}

	public static void deleteMessages(int crossSpaceId, List<Integer> mids, OnTaskListener listener) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mids.size(); i++) {
			if (i != 0) {
				sb.append(",");
			}
			sb.append(mids.get(i));
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("ids", sb.toString());
		params.put("crossSpaceId", String.valueOf(crossSpaceId));
		// The server receives the joined string, while the original Integer list rides along as
		// the TaskMessage object with what 0 as its first argument.
		MAsyncTask.invokeApi(new TaskMessage(0, mids), InvokeRequestCategory.MESSAGE,
				ESNConstants.RequestInterface.INVOKE_MESSAGE_DELETEMESSAGE, params, listener);
	}

	/**
	 * 取消已发邮件
	 * 
	 * @param mids
	 * @param listener
	 */
	public static void cancelMessages(int crossSpaceId, final String mids, OnTaskListener listener) {
		// Raw-listener cancel, built like deleteMessages: ids and crossSpaceId only, with no
		// token.
		Map<String, String> params = new HashMap<String, String>();
		params.put("ids", mids);
		params.put("crossSpaceId", String.valueOf(crossSpaceId));
		MAsyncTask.invokeApi(InvokeRequestCategory.MESSAGE,
				ESNConstants.RequestInterface.INVOKE_MESSAGE_CANCLE, params, listener);
	}

	/**
	 * Passes the caller's TaskMessage to invokeApi, the same way the delete overload does.
	 */
	public static void cancelMessages(int crossSpaceId, final String mids, TaskMessage msg,
			OnTaskListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ids", mids);
		params.put("crossSpaceId", String.valueOf(crossSpaceId));
		MAsyncTask.invokeApi(msg, InvokeRequestCategory.MESSAGE,
				ESNConstants.RequestInterface.INVOKE_MESSAGE_CANCLE, params, listener);
	}

	public static void cancelMessages(int crossSpaceId, List<Integer> mids, OnTaskListener listener) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mids.size(); i++) {
			if (i != 0) {
				sb.append(",");
			}
			sb.append(mids.get(i));
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("ids", sb.toString());
		params.put("crossSpaceId", String.valueOf(crossSpaceId));
		// As in deleteMessages(List), the unjoined list is attached to the TaskMessage while the
		// request carries the comma string.
		MAsyncTask.invokeApi(new TaskMessage(0, mids), InvokeRequestCategory.MESSAGE,
				ESNConstants.RequestInterface.INVOKE_MESSAGE_CANCLE, params, listener);
	}

	public static void cancelMessages(int crossSpaceId, List<Integer> mids, ResultCallback2 callback) {
		StringBuilder sb = new StringBuilder();
		// Same comma join as above, then handed to the String overload, which calls the cancel
		// endpoint.
		for (int i = 0; i < mids.size(); i++) {
			if (i != 0) {
				sb.append(",");
			}
			sb.append(mids.get(i));
		}

		// Because callback is a ResultCallback2, this picks the callback overload below and not
		// the OnTaskListener one, even though both take a String.
		cancelMessages(crossSpaceId, sb.toString(), callback);
	}

	/**
	 * 召回已读
	 * 
	 * @param mids
	 * @param callback
	 */
	public static void cancelMessages(int crossSpaceId, final String mids, final ResultCallback2 callback) {
		// Unlike the raw-listener cancel overloads, this one adds the access token and parses the
		// response itself.
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", UserInfoManager.getInstance().getAccessToken());
		params.put("ids", mids);
		params.put("crossSpaceId", String.valueOf(crossSpaceId));

		MAsyncTask.invokeApi(InvokeRequestCategory.MESSAGE,
				ESNConstants.RequestInterface.INVOKE_MESSAGE_CANCLE, params, new OnTaskListener() {
					@Override
					public void onPreExecute(TaskMessage msg, RequestInterface subApi) {
					}

					@Override
					public void onPostExecute(TaskMessage msg, RequestInterface subApi, final String data) {
						CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
							@Override
							public void run() {
								// Parsed off the main thread with a null type; only the error code
								// decides the outcome.
								final Jmodel<Object> jmodel = (Jmodel<Object>) GsonUtils.getJmodel(data, null);
								ESNBaseApplication.getMainHandler().post(new Runnable() {
									@Override
									public void run() {
										// onSuccess gets the Jmodel itself and only for "0";
										// onResult runs for every response.
										if ("0".equals(jmodel.getError_code())) {
											if (callback != null)
												callback.onSuccess(jmodel);
										}
										if (callback != null)
											callback.onResult(jmodel);
									}
								});
							}
						});
					}
				});
	}

	/**
	 * 已读标记
	 * 
	 * @param mids
	 *            邮件id,多个以逗号隔开
	 * @param mark
	 *            标记
	 */
	public static void markMessages(int crossSpaceId, final String mids, int mark, OnTaskListener listener) {
		// mids may hold several comma-separated ids. mark is sent as its decimal string, so 1
		// becomes "1".
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", UserInfoManager.getInstance().getAccessToken());
		params.put("ids", mids);
		params.put("mark", String.valueOf(mark));
		params.put("crossSpaceId", String.valueOf(crossSpaceId));

		// The listener gets the raw response; no parsing or success filtering happens here.
		MAsyncTask.invokeApi(InvokeRequestCategory.MESSAGE,
				ESNConstants.RequestInterface.INVOKE_MESSAGE_READMESSAGE, params, listener);
	}

	/**
	 * 添加邮件提醒
	 * 
	 * @param id
	 *            邮件id
	 * @param time
	 *            定时间时间点
	 * @param note
	 *            提醒文字
	 * @param callback
	 */
	public static void remindMessage(int crossSpaceId, final String id, final String time, final String note,
			final ResultCallback2 callback) {
		// time and note go out exactly as given; no format check or token is added.
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("time", time);
		params.put("note", note);
		params.put("crossSpaceId", String.valueOf(crossSpaceId));

		// Same pool-then-main-thread callback flow as cancelMessages with a callback.
		MAsyncTask.invokeApi(InvokeRequestCategory.MESSAGE,
				ESNConstants.RequestInterface.INVOKE_MESSAGE_REMINDMESSAGE, params, new OnTaskListener() {
					@Override
					public void onPreExecute(TaskMessage msg, RequestInterface subApi) {
					}

					@Override
					public void onPostExecute(TaskMessage msg, RequestInterface subApi, final String data) {
						CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
							@Override
							public void run() {
								final Jmodel<Object> jmodel = (Jmodel<Object>) GsonUtils.getJmodel(data, null);
								ESNBaseApplication.getMainHandler().post(new Runnable() {
									@Override
									public void run() {
										if ("0".equals(jmodel.getError_code())) {
											if (callback != null)
												callback.onSuccess(jmodel);
										}
										if (callback != null)
											callback.onResult(jmodel);
									}
								});
							}
						});
					}
				});
	}

	/**
	 * 更改disturbState状态
	 * 
	 * @param id
	 *            邮箱id
	 * @param flag
	 *            true 为 1，false 为 0
	 */
	public static void setDisturbState(int crossSpaceId, final String id, boolean flag,
			final boolean needReply, final ResultCallback2 callback) {
		Map<String, String> params = new HashMap<String, String>();

		params.put("id", id);
		// The boolean is mapped to the string flag the server expects: true sends "1" and false
		// sends "0".
		if (flag) {
			params.put("disturbstates", "1");
		} else {
			params.put("disturbstates", "0");
		}
		params.put("crossSpaceId", String.valueOf(crossSpaceId));

		// needReply is not a request parameter. It travels only inside the TaskMessage as a boxed
		// Boolean.
		MAsyncTask.invokeApi(new TaskMessage(0, Boolean.valueOf(needReply)),
				InvokeRequestCategory.MESSAGE,
				ESNConstants.RequestInterface.INVOKE_MESSAGE_IS_DISTURB_STATE, params,
				new OnTaskListener() {
					@Override
					public void onPreExecute(TaskMessage msg, RequestInterface subApi) {
					}

					@Override
					public void onPostExecute(TaskMessage msg, RequestInterface subApi, final String data) {
						CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
							@Override
							public void run() {
								// Parsed with a null type, so only the error code is inspected.
								final Jmodel<Object> jmodel = (Jmodel<Object>) GsonUtils.getJmodel(data, null);
								ESNBaseApplication.getMainHandler().post(new Runnable() {
									@Override
									public void run() {
										if ("0".equals(jmodel.getError_code())) {
											if (callback != null)
												callback.onSuccess(jmodel);
										}
										if (callback != null)
											callback.onResult(jmodel);
									}
								});
							}
						});
					}
				});

	}

	/**
	 * 获取邮件详细信息
	 * 
	 * @param id
	 *            邮件id
	 * @param needReply
	 *            是否带回复
	 * @param requestFlag
	 *            请求标志
	 * @param listener
	 */
	public static void getMessageInfo(TaskMessage msg, int crossSpaceId, final String id,
			final String needReply, int requestFlag, NewOnTaskListener listener) {
		// requestFlag and the caller's TaskMessage are handed to NewRequestModel unchanged.
		// need_reply is sent as the caller's string.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("need_reply", needReply);
		params.put("crossSpaceId", String.valueOf(crossSpaceId));

		NewRequestModel task = new NewRequestModel(msg, InvokeRequestCategory.MESSAGE,
				ESNConstants.RequestInterface.INVOKE_MESSAGE_MESSAGEINFO, params, requestFlag);
		// A single-object parser, so the listener receives a Jmodel whose data is one Memail and
		// not a list.
		CommonDataParser<Memail> dataParser = new CommonDataParser<Memail>(Memail.class);

		MAsyncTask.doGet(task, dataParser, listener);
	}

	/**
	 * A simpler overload with no need_reply and no parser: the listener gets the raw response
	 * string for the same interface.
	 */
	public static void getMessageInfo(int crossSpaceId, final String id, OnTaskListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("crossSpaceId", String.valueOf(crossSpaceId));
		MAsyncTask.invokeApi(InvokeRequestCategory.MESSAGE,
				ESNConstants.RequestInterface.INVOKE_MESSAGE_MESSAGEINFO, params, listener);
	}

	/**
	 * 删除邮件回复
	 * 
	 * @param rid
	 *            该回复的Id
	 */
	public static void deleteMessageReply(int crossSpaceId, final String rid, final ResultCallback2 callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("rid", rid);
		params.put("crossSpaceId", String.valueOf(crossSpaceId));

		// rid must parse as an int, or NumberFormatException is thrown before the request. For
		// example "42" gives TaskMessage(42, null) and the rid param "42".
		MAsyncTask.invokeApi(new TaskMessage(Integer.valueOf(rid).intValue(), null),
				InvokeRequestCategory.MESSAGE,
				ESNConstants.RequestInterface.INVOKE_MESSAGE_DELETEMESSAGEREPLY, params, new OnTaskListener() {
					@Override
					public void onPreExecute(TaskMessage msg, RequestInterface subApi) {
					}

					@Override
					public void onPostExecute(TaskMessage msg, RequestInterface subApi, final String data) {
						CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
							@Override
							public void run() {
								// Only the error code of the parsed envelope decides between
								// onSuccess plus onResult and onResult alone.
								final Jmodel<Object> jmodel = (Jmodel<Object>) GsonUtils.getJmodel(data, null);
								ESNBaseApplication.getMainHandler().post(new Runnable() {
									@Override
									public void run() {
										if ("0".equals(jmodel.getError_code())) {
											if (callback != null)
												callback.onSuccess(jmodel);
										}
										if (callback != null)
											callback.onResult(jmodel);
									}
								});
							}
						});
					}
				});
	}

	/**
	 * 邮件回复列表分页
	 * 
	 * @param mid
	 *            邮件id
	 * @param isRefresh
	 *            是否刷新
	 * @param maxTime
	 *            最大时间
	 * @param minTime
	 *            最小时间
	 */
	public static void getReplyList(int crossSpaceId, final String mid, boolean isRefresh, long maxTime,
			long minTime, final ResultCallback2<MemailReplyInfo> callback) {
		// A null mid returns at once without calling the callback, so callers waiting on onResult
		// get nothing.
		if (mid == null)
			return;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", mid);
		// The long bounds are sent as decimal strings under snake_case keys, unlike the
		// maxTime/minTime keys used by the message list.
		params.put("max_time", String.valueOf(maxTime));
		params.put("min_time", String.valueOf(minTime));
		// The reply page size is fixed at 10, separately from defaultCount.
		params.put("count", String.valueOf(10));
		params.put("crossSpaceId", String.valueOf(crossSpaceId));

		// mid and isRefresh are stored in a Bundle on the TaskMessage; isRefresh is never sent to
		// the server.
		Bundle obj = new Bundle();
		obj.putString("mid", mid);
		obj.putBoolean("isRefresh", isRefresh);
		TaskMessage taskMessage = new TaskMessage(0, obj);
		// The request flag here is the fixed value 2 rather than a caller-supplied one.
		NewRequestModel task = new NewRequestModel(taskMessage, InvokeRequestCategory.MESSAGE,
				ESNConstants.RequestInterface.INVOKE_MESSAGE_GET_REPLY_LIST, params, 2);
		CommonDataParser<MemailReplyInfo> dataParser = new CommonDataParser<MemailReplyInfo>(
				MemailReplyInfo.class);

		MAsyncTask.doGet(task, dataParser, new MAsyncTask.NewOnTaskListener() {

			@Override
			public void onPreExecute(TaskMessage msg, RequestInterface subApi) {
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onPostExecute(TaskMessage msg, RequestInterface subApi, Object data) {
				// The cast matches the MemailReplyInfo parser built above.
				handleResult(msg, subApi, (Jmodel<MemailReplyInfo>) data);
			}

			public void handleResult(TaskMessage msg, RequestInterface subApi, Jmodel<MemailReplyInfo> data) {
				// onSuccess gets the MemailReplyInfo payload only for "0"; onResult always follows
				// with the full Jmodel.
				if ("0".equals(data.getError_code())) {
					MemailReplyInfo res = data.getData();
					if (callback != null)
						callback.onSuccess(res);
				}

				if (callback != null)
					callback.onResult(data);
			}

		});

	}

	/**
	 * 获取自定义文件夹列表
	 */
	public static void getDirList(int crossSpaceId, final ResultCallback2 callback) {
		// The only parameter is crossSpaceId; the listener below parses the reply into a typed
		// folder list.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("crossSpaceId", String.valueOf(crossSpaceId));

		MAsyncTask.invokeApi(InvokeRequestCategory.MESSAGE,
				ESNConstants.RequestInterface.INVOKE_MESSAGE_GET_DIR_LIST, params, new OnTaskListener() {
					@Override
					public void onPreExecute(TaskMessage msg, RequestInterface subApi) {
					}

					@Override
					public void onPostExecute(TaskMessage msg, RequestInterface subApi, final String data) {
						CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
							@Override
							public void run() {
								// The TypeToken keeps List<MemailDir> at runtime, so the data
								// field comes out as typed folder objects.
								final Jmodel<List<MemailDir>> jmodel = GsonUtils.getJmodel(data,
										new TypeToken<List<MemailDir>>() {
										}.getType());
								ESNBaseApplication.getMainHandler().post(new Runnable() {
									@Override
									public void run() {
										if ("0".equals(jmodel.getError_code())) {
											// Unlike the other folder calls, onSuccess receives
											// the list payload here, not the Jmodel.
											List<MemailDir> res = jmodel.getData();
											if (callback != null)
												callback.onSuccess(res);
										}
										if (callback != null)
											callback.onResult(jmodel);
									}
								});
							}
						});
					}
				});

	}

	/**
	 * 创建文件夹
	 * 
	 * @param dir_name
	 *            文件夹名称
	 * @param callback
	 */
	public static void createDir(int crossSpaceId, final String dir_name, final ResultCallback2 callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The new folder's name goes under the key "name", while renameDir sends "dir_name".
		params.put("name", dir_name);
		params.put("crossSpaceId", String.valueOf(crossSpaceId));

		MAsyncTask.invokeApi(InvokeRequestCategory.MESSAGE,
				ESNConstants.RequestInterface.INVOKE_MESSAGE_CREATE_DIR, params, new OnTaskListener() {
					@Override
					public void onPreExecute(TaskMessage msg, RequestInterface subApi) {
					}

					@Override
					public void onPostExecute(TaskMessage msg, RequestInterface subApi, final String data) {
						CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
							@Override
							public void run() {
								// The envelope is parsed with a null type, so the result is judged
								// only by the error code.
								final Jmodel<Object> jmodel = (Jmodel<Object>) GsonUtils.getJmodel(data, null);
								ESNBaseApplication.getMainHandler().post(new Runnable() {
									@Override
									public void run() {
										if ("0".equals(jmodel.getError_code())) {
											if (callback != null)
												callback.onSuccess(jmodel);
										}
										if (callback != null)
											callback.onResult(jmodel);
									}
								});
							}
						});
					}
				});

	}

	/**
	 * 重命名文件夹
	 * 
	 * @param dir_id
	 *            文件夹id
	 * @param dir_name
	 *            文件夹新名称
	 */
	public static void renameDir(int crossSpaceId, final int dir_id, final String dir_name,
			final ResultCallback2 callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The int id is stringified. For example 5 is sent as dir_id "5" together with the new
		// name.
		params.put("dir_id", String.valueOf(dir_id));
		params.put("dir_name", dir_name);
		params.put("crossSpaceId", String.valueOf(crossSpaceId));

		MAsyncTask.invokeApi(InvokeRequestCategory.MESSAGE,
				ESNConstants.RequestInterface.INVOKE_MESSAGE_RENAME_DIR, params, new OnTaskListener() {
					@Override
					public void onPreExecute(TaskMessage msg, RequestInterface subApi) {
					}

					@Override
					public void onPostExecute(TaskMessage msg, RequestInterface subApi, final String data) {
						CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
							@Override
							public void run() {
								// Same null-type envelope parse as createDir; onSuccess gets the
								// Jmodel.
								final Jmodel<Object> jmodel = (Jmodel<Object>) GsonUtils.getJmodel(data, null);
								ESNBaseApplication.getMainHandler().post(new Runnable() {
									@Override
									public void run() {
										if ("0".equals(jmodel.getError_code())) {
											if (callback != null)
												callback.onSuccess(jmodel);
										}
										if (callback != null)
											callback.onResult(jmodel);
									}
								});
							}
						});
					}
				});

	}

	/**
	 * 删除文件夹
	 * 
	 * @param dir_id
	 *            文件夹id
	 */
	public static void deleteDir(int crossSpaceId, final int dir_id, final ResultCallback2 callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Only the folder id and cross space are sent.
		params.put("dir_id", String.valueOf(dir_id));
		params.put("crossSpaceId", String.valueOf(crossSpaceId));

		MAsyncTask.invokeApi(InvokeRequestCategory.MESSAGE,
				ESNConstants.RequestInterface.INVOKE_MESSAGE_DEL_DIR, params, new OnTaskListener() {
					@Override
					public void onPreExecute(TaskMessage msg, RequestInterface subApi) {
					}

					@Override
					public void onPostExecute(TaskMessage msg, RequestInterface subApi, final String data) {
						CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
							@Override
							public void run() {
								// Pool parse, then both callbacks run on the main thread, with the
								// same success rule as the other folder calls.
								final Jmodel<Object> jmodel = (Jmodel<Object>) GsonUtils.getJmodel(data, null);
								ESNBaseApplication.getMainHandler().post(new Runnable() {
									@Override
									public void run() {
										if ("0".equals(jmodel.getError_code())) {
											if (callback != null)
												callback.onSuccess(jmodel);
										}
										if (callback != null)
											callback.onResult(jmodel);
									}
								});
							}
						});
					}
				});
	}

	/**
	 * 重排文件夹顺序
	 * 
	 * @param ids_str
	 *            文件夹ids 以逗号隔开 按顺序
	 */
	public static void reorderDir(int crossSpaceId, final String ids_str, final ResultCallback2 callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The order of the ids in ids_str is the new folder order, for example "4,1,7". The string
		// is passed through unchanged.
		params.put("ids_str", ids_str);
		params.put("crossSpaceId", String.valueOf(crossSpaceId));

		MAsyncTask.invokeApi(InvokeRequestCategory.MESSAGE,
				ESNConstants.RequestInterface.INVOKE_MESSAGE_REORDER_DIR, params, new OnTaskListener() {
					@Override
					public void onPreExecute(TaskMessage msg, RequestInterface subApi) {
					}

					@Override
					public void onPostExecute(TaskMessage msg, RequestInterface subApi, final String data) {
						CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
							@Override
							public void run() {
								// Only the error code of the response matters; there is no typed
								// payload.
								final Jmodel<Object> jmodel = (Jmodel<Object>) GsonUtils.getJmodel(data, null);
								ESNBaseApplication.getMainHandler().post(new Runnable() {
									@Override
									public void run() {
										if ("0".equals(jmodel.getError_code())) {
											if (callback != null)
												callback.onSuccess(jmodel);
										}
										if (callback != null)
											callback.onResult(jmodel);
									}
								});
							}
						});
					}
				});

	}

	/**
	 * 将邮件移至文件夹
	 * 
	 * @param mids
	 *            邮件ids 以逗号隔开
	 * @param dir_id
	 *            文件夹id
	 */
	public static void moveToDir(int crossSpaceId, final String mids, final int dir_id,
			final String dir_name, final ResultCallback2<Memail> callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		// mids is sent as the comma list ids, and dir_id is stringified.
		params.put("ids", mids);
		params.put("dir_id", String.valueOf(dir_id));
		params.put("crossSpaceId", String.valueOf(crossSpaceId));

		MAsyncTask.invokeApi(InvokeRequestCategory.MESSAGE,
				ESNConstants.RequestInterface.INVOKE_MESSAGE_MOVE_TO_DIR, params, new OnTaskListener() {
					@Override
					public void onPreExecute(TaskMessage msg, RequestInterface subApi) {
					}

					@Override
					public void onPostExecute(TaskMessage msg, RequestInterface subApi, final String data) {
						CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
							@Override
							public void run() {
								// Parsed as a single Memail, so onSuccess below receives that
								// object and not the Jmodel.
								final Jmodel<Memail> jmodel = GsonUtils.getJmodel(data, Memail.class);
								ESNBaseApplication.getMainHandler().post(new Runnable() {
									@Override
									public void run() {
										// Success needs error_code "0". onResult runs whatever the
										// code is.
										if ("0".equals(jmodel.getError_code())) {
											Memail res = jmodel.getData();
											if (callback != null)
												callback.onSuccess(res);
										}
										if (callback != null)
											callback.onResult(jmodel);
									}
								});
							}
						});
					}
				});

	}
}
