/*
 * Sends asynchronous HTTP requests to the ESN server and delivers parsed results to a
 * YYIMCallBack: pending states of space, group, invite and tag requests, schedule and calendar
 * invites, app authorization codes, honour powers and the member's paid status. Two transports are
 * used. YYHttpClient with a StringCallback takes a URL whose query string is built from a
 * parameter map by BaseBuilder.autoAppendEsnParams and UrlUtils.plusExtendUrlParam. HttpManager
 * takes an HttpParam for JSON POSTs and the code lookups. Several calls read the current user from
 * the UserInfoManager singleton or the app key from YYIMSettings. Each callback is null-checked,
 * so passing null just fires the request.
 */
package com.galnovex.sns.im.manager.esn;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.http.IHttpCallback;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.netlibrary.HttpException;
import com.galnovex.netlibrary.HttpParam;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.manager.RestHandler;
import com.galnovex.sns.im.entity.GidMemberId;
import com.galnovex.sns.im.entity.esn.YYEsnGroupHonourPower;
import com.galnovex.sns.im.entity.esn.YYEsnHonourPower;
import com.galnovex.sns.im.entity.esn.YYEsnPaidStatus;
import com.galnovex.sns.im.entity.esn.YYEsnPendingResult;
import com.galnovex.sns.im.entity.esn.YYEsnTokenResult;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.message.UrlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ESNRestHandler extends RestHandler {
	public static final String TAG = ESNRestHandler.class
			.getSimpleName();
	/**
	 * Base URL for the YYHttpClient endpoints; each path is joined to it by plain string
	 * concatenation, so the path text alone decides the separator.
	 */
	private static final String ESN_SERVER = ESNUrlConstants.URL_INVOKE_PREFIX;

	/**
	 * 获取空间申请的待处理状态
	 * 
	 * @param accessToken
	 * @param groups
	 * @param yyimCallBack
	 */
	void getPendingQzApplyNew(String accessToken, final List<Integer> groups,
							  final YYIMCallBack<YYEsnPendingResult> yyimCallBack) {
		// The id list travels as one query value made from groups.toString(), e.g. a list of 3 and
		// 7 gives "[3, 7]" for the usual list types; a null groups throws before any request is
		// made.
		String url = ESN_SERVER + "/rest/msgPending/getPendingQzApplyNew";
		Map<String, String> params = new HashMap<>();
		params.put("access_token", accessToken);
		params.put("id", groups.toString());
		// The map goes through BaseBuilder.autoAppendEsnParams and the result is appended to url
		// as query parameters, so this GET has no body.
		String pendingUrl = UrlUtils.plusExtendUrlParam(url, BaseBuilder.autoAppendEsnParams(params));
		YYHttpClient.get().url(pendingUrl).build().execute(new StringCallback() {
			@Override
			public void onError(Request request, Throwable e) {
				if (yyimCallBack != null) {
					// The error code comes from the request when one is available, otherwise -1;
					// an empty exception message is replaced by a fixed fallback text.
					yyimCallBack.onError(request != null ? request.getCode() : -1,
							TextUtils.isEmpty(e.getMessage()) ? "获取应用状态失败" : e.getMessage());
				}
			}
			@Override
			public void onSuccess(String response) {
				if (yyimCallBack != null) {
					// The originally requested ids are handed to the parser together with the raw
					// response body.
					yyimCallBack.onSuccess(YYEsnPendingResult.parse(groups, response));
				}
			}
		}, true);
	}

	/**
	 * 获取日程邀请的待处理状态
	 * @param accessToken
	 * @param sidList
	 * @param scheduleId
	 * @param yyimCallBack
	 */
	void getPendingScheduleInvite(String accessToken,
								  final List<Integer> sidList,
								  String scheduleId,
								  final YYIMCallBack<YYEsnPendingResult> yyimCallBack){
		// Unlike the ESN_SERVER calls, this goes to the open-API base and sends the ids in a JSON
		// body; accessToken is not placed in the request.
		String url = ESNUrlConstants.URL_NEW_OPEN_API+"schedule/api/v1/schedule/status/invite/schedule/operation/pending";

		Map<String,Object> bodyMap = new HashMap<>();
		// Serialized by Gson to a body of the form {"pendingIds":[...]}.
		bodyMap.put("pendingIds",sidList);


		HttpParam httpParam = new HttpParam(url,null, HttpParam.PostParamType.JSON,GsonUtils.toJson(bodyMap),null);
		HashMap<String,String> headMap = new HashMap<>();
		// The Content-Type header is set explicitly to match the JSON post type given to
		// HttpParam.
		headMap.put("Content-Type","application/json");
		httpParam.setHeaders(headMap);
		httpParam.setCancelled(true);
		HttpManager.doPostAsync(httpParam,HttpManager.RequestPolicy.ONLY_NET,new HttpRequestCallback() {
			@Override
			public void onStartRequest() {

			}

			@Override
			public void onSuccess(HttpResult httpResult) {
				// A null or empty result calls neither onSuccess nor onError, so the caller gets
				// no answer at all in that case.
				if (httpResult!=null&&!TextUtils.isEmpty(httpResult.getResult())){

					if (yyimCallBack!=null)
						yyimCallBack.onSuccess(YYEsnPendingResult.parseScheduleInvite(sidList,httpResult.getResult()));
				}

			}

			@Override
			public void onError(HttpExceptionResult httpExceptionResult) {
				if (yyimCallBack!=null){
					// Every failure maps to code -1 and a fixed message; the details in
					// httpExceptionResult are not passed on.
					yyimCallBack.onError(-1, "获取日程邀请状态");
				}
			}
		});


	}

	/**
	 * 获取日历共享邀请的待处理状态
	 * @param accessToken
	 * @param sidList
	 * @param yyimCallBack
	 */
	void getPendingCalendarShareInvite(String accessToken,
								  final List<Integer> sidList,
								  final YYIMCallBack<YYEsnPendingResult> yyimCallBack){
		// Same request shape as getPendingScheduleInvite with a different endpoint, and the
		// response is parsed by the same parseScheduleInvite.
		String url = ESNUrlConstants.URL_NEW_OPEN_API+"schedule/api/v1/schedule/status/share/calendar/operation/pending";

		Map<String,Object> bodyMap = new HashMap<>();
		bodyMap.put("pendingIds",sidList);


		HttpParam httpParam = new HttpParam(url,null, HttpParam.PostParamType.JSON,GsonUtils.toJson(bodyMap),null);
		HashMap<String,String> headMap = new HashMap<>();
		headMap.put("Content-Type","application/json");
		httpParam.setHeaders(headMap);
		httpParam.setCancelled(true);
		HttpManager.doPostAsync(httpParam,HttpManager.RequestPolicy.ONLY_NET,new HttpRequestCallback() {
			@Override
			public void onStartRequest() {

			}

			@Override
			public void onSuccess(HttpResult httpResult) {
				// As above, an empty or null result leaves the callback uncalled.
				if (httpResult!=null&&!TextUtils.isEmpty(httpResult.getResult())){

					if (yyimCallBack!=null)
						yyimCallBack.onSuccess(YYEsnPendingResult.parseScheduleInvite(sidList,httpResult.getResult()));
				}

			}

			@Override
			public void onError(HttpExceptionResult httpExceptionResult) {
				if (yyimCallBack!=null){
					// Code -1 with a fixed message, whatever the failure was.
					yyimCallBack.onError(-1, "获取日历邀请状态失败");
				}
			}
		});


	}

	/**
	 * 获取群组申请的待处理状态
	 *
	 * @param accessToken
	 * @param groups
	 * @param yyimCallBack
	 */
	void getPendingGroupApplyNew(String accessToken, final List<GidMemberId> groups,
			final YYIMCallBack<YYEsnPendingResult> yyimCallBack) {
		// Each GidMemberId's own toString decides how it appears inside the bracketed list value.
		String url = ESN_SERVER + "/rest/msgPending/getPendingGroupApply";
		Map<String, String> params = new HashMap<>();
		params.put("access_token", accessToken);
		params.put("gidMemberIdList", groups.toString());
		String pendingUrl = UrlUtils.plusExtendUrlParam(url, BaseBuilder.autoAppendEsnParams(params));
		YYHttpClient.get().url(pendingUrl).build().execute(new StringCallback() {
			@Override
			public void onError(Request request, Throwable e) {
				if (yyimCallBack != null) {
					yyimCallBack.onError(request != null ? request.getCode() : -1,
							TextUtils.isEmpty(e.getMessage()) ? "获取应用状态失败" : e.getMessage());
				}
			}
			@Override
			public void onSuccess(String response) {
				if (yyimCallBack != null) {
					// Group applies use parseGroupApply, which receives the GidMemberId list
					// rather than integer ids.
					yyimCallBack.onSuccess(YYEsnPendingResult.parseGroupApply(groups, response));
				}
			}
		}, true);
	}

	/**
	 * Gets the pending state of group invites for the current user; the space id and member id
	 * come from UserInfoManager, so getUserInfo() must not be null when this runs.
	 */
	void getPendingGroupInvite(String accessToken, final List<Integer> groups,
			final YYIMCallBack<YYEsnPendingResult> yyimCallBack) {
		String url = ESN_SERVER + "/rest/msgPending/getPendingGroupInviteApply";
		Map<String, String> params = new HashMap<>();
		
		params.put("qzId", String.valueOf(UserInfoManager.getInstance().getQzId()));
		params.put("access_token", accessToken);
		// The group id list is sent as its toString form under the singular key "groupId".
		params.put("groupId", groups.toString());
		params.put("memberId", String.valueOf(UserInfoManager.getInstance().getUserInfo().getMuid()));
		String pendingUrl = UrlUtils.plusExtendUrlParam(url, BaseBuilder.autoAppendEsnParams(params));
		YYHttpClient.get().url(pendingUrl).build().execute(new StringCallback() {
			@Override
			public void onError(Request request, Throwable e) {
				if (yyimCallBack != null) {
					yyimCallBack.onError(request != null ? request.getCode() : -1,
							TextUtils.isEmpty(e.getMessage()) ? "获取应用状态失败" : e.getMessage());
				}
			}
			@Override
			public void onSuccess(String response) {
				if (yyimCallBack != null) {
					yyimCallBack.onSuccess(YYEsnPendingResult.parse(groups, response));
				}
			}
		}, true);
	}

	/**
	 * Gets the pending state of tag-request approval notices for the current member, whose id
	 * comes from UserInfoManager.
	 */
	void getPendingTagRequestApprove(String accessToken, final List<Integer> apps,
			final YYIMCallBack<YYEsnPendingResult> yyimCallBack) {
		String url = ESN_SERVER + "/rest/msgPending/getPendingTagRequestApproveNotice";
		Map<String, String> params = new HashMap<>();
		params.put("access_token", accessToken);
		// The member id is read here, so a missing user info throws before the request is built.
		params.put("memberId", String.valueOf(UserInfoManager.getInstance().getUserInfo().getMuid()));
		params.put("idList", apps.toString());
		String pendingUrl = UrlUtils.plusExtendUrlParam(url, BaseBuilder.autoAppendEsnParams(params));
		YYHttpClient.get().url(pendingUrl).build().execute(new StringCallback() {
			@Override
			public void onError(Request request, Throwable e) {
				if (yyimCallBack != null) {
					yyimCallBack.onError(request != null ? request.getCode() : -1,
							TextUtils.isEmpty(e.getMessage()) ? "获取应用状态失败" : e.getMessage());
				}
			}
			@Override
			public void onSuccess(String response) {
				if (yyimCallBack != null) {
					// The result is parsed with the same integer-id parser as the space and
					// group-invite calls.
					yyimCallBack.onSuccess(YYEsnPendingResult.parse(apps, response));
				}
			}
		}, true);
	}

	/**
	 * 获取应用的code
	 *
	 * @param crossId
	 * @param yyimCallBack
	 */
	void getCode(String crossId, final YYIMCallBack<YYEsnTokenResult> yyimCallBack) {
		// This overload always uses the configured app key as appId.
		String appId = YYIMSettings.getInstance().getAppKey();
		Map<String, String> params = new HashMap<>();
		params.put("crossSpaceId", crossId);
		params.put("appId", appId);
		HttpParam httpParam = new HttpParam(UrlConsts.GET_APP_CODE, params, null);
		// Caching is disabled so each call asks the server for a fresh code.
		httpParam.setCacheable(false);
		HttpManager.doGetAsync(httpParam, new IHttpCallback() {

			@Override
			public void onSuccess(String result, Object extra) {
				if (yyimCallBack!=null){
					try {
						YYEsnTokenResult entity = JSON.parseObject(result, YYEsnTokenResult.class);
						// A code of 0 means success; any other code is forwarded with the server's
						// msg.
						if (entity.getCode()==0){
							yyimCallBack.onSuccess(entity);
						}else{
							yyimCallBack.onError(entity.getCode(), entity.getMsg());
						}
					} catch (Exception e) {
						e.printStackTrace();
						yyimCallBack.onError(-1, "");
					}
				}
			}

			@Override
			public void onError(HttpException ex, Object extra) {
				YYIMLogger.d(TAG, "getCode", ex);
				if (yyimCallBack!=null){
					// Transport failures report code 0, unlike the -1 used for parse failures in
					// this overload.
					yyimCallBack.onError(0, TextUtils.isEmpty(ex.getMessage())? "获取code失败":ex.getMessage());
				}
			}
		});
	}

	/**
	 * Same as getCode(String, YYIMCallBack), but the caller may give the appId; a null or empty
	 * value falls back to the app key.
	 */
	void getCode(String crossId, String appId, final YYIMCallBack<YYEsnTokenResult> yyimCallBack) {
		Map<String, String> params = new HashMap<>();
		params.put("crossSpaceId", crossId);
		params.put("appId", TextUtils.isEmpty(appId) ? YYIMSettings.getInstance().getAppKey() : appId);
		HttpParam httpParam = new HttpParam(UrlConsts.GET_APP_CODE, params, null);
		httpParam.setCacheable(false);
		HttpManager.doGetAsync(httpParam, new IHttpCallback() {

			@Override
			public void onSuccess(String result, Object extra) {
				if (yyimCallBack!=null){
					YYEsnTokenResult entity;
					// Parsing is kept apart from the result checks, so only a parse exception is
					// turned into "not a json object" and returns early.
					try {
						entity = JSON.parseObject(result, YYEsnTokenResult.class);
					} catch (Exception e) {
						yyimCallBack.onError(0, "not a json object");
						return;
					}
					// A null entity is reported with the same code 0 and message as a parse
					// failure; otherwise a code of 0 is success and any other code is forwarded
					// with msg.
					if (entity!=null && entity.getCode()==0){
						yyimCallBack.onSuccess(entity);
					}else if (entity == null){
						yyimCallBack.onError(0, "not a json object");
					}else{
						yyimCallBack.onError(entity.getCode(), entity.getMsg());
					}
				}
			}

			@Override
			public void onError(HttpException ex, Object extra) {
				YYIMLogger.d(TAG, "getCode", ex);
				if (yyimCallBack!=null){
					// Transport failures also use code 0, so callers of this overload see 0 for
					// transport, parse and null-entity errors alike.
					yyimCallBack.onError(0, TextUtils.isEmpty(ex.getMessage())? "获取code失败":ex.getMessage());
				}
			}
		});
	}

	/**
	 * Fetches the honour power relating the current user to otherMemberId, using the current
	 * access token from UserInfoManager.
	 */
	void getHonorPower(String otherMemberId, final YYIMCallBack<YYEsnHonourPower> yyimCallBack) {
		String url = ESN_SERVER + "rest/app/getHonorPower";
		Map<String, String> params = new HashMap<>();
		params.put("access_token", UserInfoManager.getInstance().getAccessToken());
		params.put("other_member_id", otherMemberId);
		// other_member_id is sent twice, once in the URL query and once as a POST form parameter.
		YYHttpClient.post().url(UrlUtils.plusExtendUrlParam(url, BaseBuilder.autoAppendEsnParams(params))).addParams("other_member_id", otherMemberId).build().execute(new StringCallback() {
			@Override
			public void onError(Request request, Throwable e) {
				YYIMLogger.d("getHonorPower", e);
				if (yyimCallBack != null) {
					yyimCallBack.onError(-1, JUMPHelper.getExceptionMsg(e, "getHonorPower error"));
				}
			}
			@Override
			public void onSuccess(String response) {
				if (yyimCallBack != null) {
					// The body is parsed by fastjson straight into YYEsnHonourPower, with no code
					// check as in getCode.
					yyimCallBack.onSuccess(JSON.parseObject(response, YYEsnHonourPower.class));
				}
			}
		}, true);
	}

	void getHonorPowerByQz(String crossSpaceId, final YYIMCallBack<YYEsnGroupHonourPower> yyimCallBack) {
		// Fetches honour power for a whole space given by crossSpaceId; crossSpaceId is both
		// appended to the URL and added as a form parameter.
		String url = ESN_SERVER + "/rest/app/getHonorPowerByQz";
		Map<String, String> params = new HashMap<>();
		params.put("access_token", UserInfoManager.getInstance().getAccessToken());
		params.put("crossSpaceId", crossSpaceId);
		YYHttpClient.post().url(UrlUtils.plusExtendUrlParam(url, BaseBuilder.autoAppendEsnParams(params))).addParams("crossSpaceId", crossSpaceId).build().execute(new StringCallback() {
			@Override
			public void onError(Request request, Throwable e) {
				YYIMLogger.d("getHonorPowerByQz", e);
				if (yyimCallBack != null) {
					yyimCallBack.onError(-1, JUMPHelper.getExceptionMsg(e, "getHonorPowerByQz error"));
				}
			}

			@Override
			public void onSuccess(String response) {
				if (yyimCallBack != null) {
					// The raw body becomes a YYEsnGroupHonourPower without any status check.
					yyimCallBack.onSuccess(JSON.parseObject(response, YYEsnGroupHonourPower.class));
				}
			}
		}, true);
	}

	void getHonorPowerByGroup(String groupId, final YYIMCallBack<YYEsnGroupHonourPower> yyimCallBack) {
		// Same pattern as getHonorPowerByQz, keyed by group_id in both the query and the form
		// parameters.
		String url = ESN_SERVER + "/rest/app/getHonorPowerByGroup";
		Map<String, String> params = new HashMap<>();
		params.put("access_token", UserInfoManager.getInstance().getAccessToken());
		params.put("group_id", groupId);
		YYHttpClient.post().url(UrlUtils.plusExtendUrlParam(url, BaseBuilder.autoAppendEsnParams(params))).addParams("group_id", groupId).build().execute(new StringCallback() {
			@Override
			public void onError(Request request, Throwable e) {
				YYIMLogger.d("getHonorPowerByGroup", e);
				if (yyimCallBack != null) {
					yyimCallBack.onError(-1, JUMPHelper.getExceptionMsg(e, "getHonorPowerByGroup error"));
				}
			}

			@Override
			public void onSuccess(String response) {
				if (yyimCallBack != null) {
					// The response type is shared with getHonorPowerByQz.
					yyimCallBack.onSuccess(JSON.parseObject(response, YYEsnGroupHonourPower.class));
				}
			}
		}, true);
	}

	void getMemberPaidStatus(final YYIMCallBack<YYEsnPaidStatus> yyimCallBack) {
		// A GET whose only own parameter is the current access token; everything else comes from
		// autoAppendEsnParams.
		String url = ESN_SERVER + "/rest/qz/getMemberPaidStatus";
		Map<String, String> params = new HashMap<>();
		params.put("access_token", UserInfoManager.getInstance().getAccessToken());
		YYHttpClient.get().url(UrlUtils.plusExtendUrlParam(url, BaseBuilder.autoAppendEsnParams(params))).build().execute(new StringCallback() {
			@Override
			public void onError(Request request, Throwable e) {
				YYIMLogger.d("getMemberPaidStatus", e);
				if (yyimCallBack != null) {
					// Code -1, with the message taken by JUMPHelper.getExceptionMsg from the
					// exception or the given default text.
					yyimCallBack.onError(-1, JUMPHelper.getExceptionMsg(e, "getMemberPaidStatus error"));
				}
			}

			@Override
			public void onSuccess(String response) {
				if (yyimCallBack != null) {
					yyimCallBack.onSuccess(JSON.parseObject(response, YYEsnPaidStatus.class));
				}
			}
		}, true);
	}

}
