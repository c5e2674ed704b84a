/*
 * Wraps two message-service calls that change the joined users of the item identified by gid: one
 * removes a single member, the other adds several. Each builds a string parameter map, starts
 * MAsyncTask, parses the reply into a Jmodel on a shared pool thread and posts the outcome to the
 * main handler. There, onSuccess runs only when error_code is "0", and onResult runs after it in
 * every case whenever a callback is given.
 */
package com.selrivo.youpu.micromail.biz.groupmember;

import com.google.gson.reflect.TypeToken;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.Member;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberJoinApi {
	
	/**
	 * 
	 * @param member
	 * @param crossSpaceId
	 * @param joinType
	 * @param gid
	 * @param callback
	 */
	public static void removeJoinUsers(Member member, int crossSpaceId,
			int joinType, String gid, final ResultCallback2 callback) {
		// String.valueOf on a null gid yields the text "null" rather than throwing, so the id
		// parameter is always present.
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", String.valueOf(gid));
		// Members with isOutSide set are sent under emails and all others under memberIds, so only
		// one of the two keys is ever in the map.
		if (member.isOutSide()) {
			params.put("emails", String.valueOf(member.getEmail()));
		} else {
			params.put("memberIds", String.valueOf(member.getMember_id()));
		}
		params.put("crossSpaceId", String.valueOf(crossSpaceId));
		MAsyncTask.invokeApi(
				ESNConstants.InvokeRequestCategory.MESSAGE,
				ESNConstants.RequestInterface.INVOKE_MESSAGE_REMOVE_JOIN_USERS,
				params, new MAsyncTask.OnTaskListener() {
					@Override
					public void onPreExecute(MAsyncTask.TaskMessage msg,
							ESNConstants.RequestInterface requestInterface) {
					}
					@Override
					public void onPostExecute(MAsyncTask.TaskMessage msg,
							ESNConstants.RequestInterface requestInterface,
							final String result) {
						CommonThreadPoolExecutor.getInstance().execute(
								new Runnable() {
									@Override
									public void run() {
										final Jmodel jModel = GsonUtils
												.getJmodel(result, null);
										ESNBaseApplication.getMainHandler()
												.post(new Runnable() {
													@Override
													public void run() {
														if ("0".equals(jModel
																.getError_code())) {
															if (callback != null) {
																// Success here passes the raw reply string, not
																// parsed data.
																callback.onSuccess(result);
															}
														}
														if (callback != null) {
															callback.onResult(jModel);
														}
													}
												});
									}
								});

					}
				});
	}
	
	/**
	 * 
	 * @param crossSpaceId
	 * @param memberIds
	 * @param receiveOutside
	 * @param contentType
	 * @param gid
	 * @param joinType 为1时传1,否则传3
	 * @param callback
	 */
	public static void addJoinUsers(int crossSpaceId, String memberIds,
			String receiveOutside, List<String> contentType, String gid,
			int joinType, final ResultCallback2<List<Member>> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", String.valueOf(gid));
		params.put("memberIds", memberIds);
		params.put("receive_outside", receiveOutside);
		// Any joinType other than 1 is sent as 3. For example, 2 and 0 both become "3".
		params.put("joinType", String.valueOf(joinType == 1 ? 1 : 3));
		params.put("crossSpaceId", String.valueOf(crossSpaceId));
		// contentType does not go into the parameter map. It travels inside the TaskMessage, which
		// is built with 0 as its first argument.
		MAsyncTask.invokeApi(new MAsyncTask.TaskMessage(0, contentType),
				ESNConstants.InvokeRequestCategory.MESSAGE,
				ESNConstants.RequestInterface.INVOKE_MESSAGE_ADD_JOIN_USERS,
				params, new MAsyncTask.OnTaskListener() {
					@Override
					public void onPreExecute(MAsyncTask.TaskMessage msg,
							ESNConstants.RequestInterface requestInterface) {
					}
					@Override
					public void onPostExecute(MAsyncTask.TaskMessage msg,
							ESNConstants.RequestInterface requestInterface,
							final String result) {
						CommonThreadPoolExecutor.getInstance().execute(
								new Runnable() {
									@Override
									public void run() {
										// The TypeToken asks the parser to read data as a List of
										// Member, which is the type cast to below.
										final Jmodel jModel = GsonUtils
												.getJmodel(
														result,
														new TypeToken<List<Member>>() {
														}.getType());
										ESNBaseApplication.getMainHandler()
												.post(new Runnable() {
													@Override
													public void run() {
														if ("0".equals(jModel
																.getError_code())) {
															// Unlike in the remove call, onSuccess gets this
															// parsed list, and it is passed on without any null
															// or size check.
															List<Member> datas = (List<Member>) jModel
																	.getData();
															if (callback != null) {
																callback.onSuccess(datas);
															}
														}
														if (callback != null) {
															callback.onResult(jModel);
														}
													}
												});
									}
								});

					}
				});
	}

}
