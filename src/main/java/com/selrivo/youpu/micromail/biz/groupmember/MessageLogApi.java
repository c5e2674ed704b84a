/*
 * Fetches one page of log entries for an email from the message service, picking the page from how
 * many entries the caller already holds. The reply is parsed as a list of MemailLog on a pool
 * thread and delivered on the main handler. There, onSuccess fires only for a non-empty list with
 * error_code "0", and onResult always follows when a callback exists.
 */
package com.selrivo.youpu.micromail.biz.groupmember;

import com.google.gson.reflect.TypeToken;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.MemailLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageLogApi {

	public static void getMessageLog(int crossSpaceId, String eamilId,
			int totalCount, int count,
			final ResultCallback2<List<MemailLog>> callback) {
		Map<String, String> params = new HashMap<String, String>();
		// This is the next page after those already loaded, counting from 1. For example,
		// totalCount 20 with count 10 gives ceil(2.0)+1 = 3, totalCount 25 gives ceil(2.5)+1 = 4,
		// and totalCount 0 gives page 1. The float division lets a partial page round up instead
		// of being truncated.
		int page = (int) Math.ceil(totalCount / (float) count) + 1;
		params.put("email_id", eamilId);
		params.put("page", String.valueOf(page));
		params.put("count", String.valueOf(count));
		params.put("crossSpaceId", String.valueOf(crossSpaceId));
		MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.MESSAGE,
				ESNConstants.RequestInterface.INVOKE_MESSAGE_LOG, params,
				new MAsyncTask.OnTaskListener() {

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
										final Jmodel jModel = GsonUtils.getJmodel(
												result,
												new TypeToken<List<MemailLog>>() {
												}.getType());
										ESNBaseApplication.getMainHandler()
										.post(new Runnable() {
											@Override
											public void run() {
												if ("0".equals(jModel.getError_code())) {
													List<MemailLog> datas = (List<MemailLog>) jModel
															.getData();
													if (callback != null
															&& datas != null
															&& datas.size() > 0) {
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
