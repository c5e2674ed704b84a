/*
 * Asks the IM service for the group bound to a source, given by from_type and from_id within a
 * cross space, and reports back through a callback. The raw reply is parsed into a Jmodel on a
 * shared pool thread and then handed to the main handler. There, onSuccess gets the unparsed reply
 * string only when error_code is "0", and onResult always follows with the parsed model.
 */
package com.selrivo.youpu.micromail.biz.groupmember;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.util.HashMap;
import java.util.Map;

public class GroupBindApi {
	
	/**
	 * crossSpaceId is sent as text, for example 0 becomes "0". With a null callback the reply is
	 * still parsed but nothing is reported.
	 */
	public static void getBindDgroup(final int crossSpaceId, String fromType, String fromId, final ResultCallback2 callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("from_type", fromType);
		params.put("from_id", fromId);
		params.put("crossSpaceId", String.valueOf(crossSpaceId));
		MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.IM, ESNConstants.RequestInterface.ACTION_GET_BIND_DGROUP, params, new MAsyncTask.OnTaskListener() {
			@Override
			public void onPreExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface requestInterface) {
			}
			@Override
			public void onPostExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface requestInterface, final String result) {
				CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						final Jmodel jModel = GsonUtils.getJmodel(result, null);
						ESNBaseApplication.getMainHandler().post(new Runnable() {
							@Override
							public void run() {
								if ("0".equals(jModel.getError_code())) {
									if (callback != null) {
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

}
