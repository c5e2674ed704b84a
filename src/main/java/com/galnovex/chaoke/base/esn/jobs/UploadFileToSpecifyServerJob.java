/*
 * Posts each pair list in pairJson as a multipart request to the given url and publishes the raw
 * response strings, in request order, as a List on EventBus.
 */
package com.galnovex.chaoke.base.esn.jobs;

import com.google.gson.reflect.TypeToken;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.galnovex.chaoke.base.esn.task.ExtraNameValuePair;
import com.galnovex.chaoke.base.esn.task.UrlManager;
import com.galnovex.chaoke.base.esn.util.GsonUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传文件到指定的服务器
 */
public class UploadFileToSpecifyServerJob extends Job {

	private String pairJson;
	/**
	 * Target for every request in the batch, taken as given from the caller.
	 */
	private String url;

	public UploadFileToSpecifyServerJob(String pairJson, String url) {
		super(new Params(Priority.MID).requireNetwork().persist());
		this.pairJson = pairJson;
		this.url = url;
	}

	@Override
	public void onAdded() {
	}

	@Override
	public void onRun() throws Throwable {
		List<List<ExtraNameValuePair>> pairs = (List<List<ExtraNameValuePair>>) GsonUtils.toObject(pairJson, new TypeToken<List<List<ExtraNameValuePair>>>() {}.getType());
		UpLoadToSpecifyServerEvent upLoadToSpecifyServerEvent = new UpLoadToSpecifyServerEvent();
		List<String> responseStr = new ArrayList<String>();
		upLoadToSpecifyServerEvent.setResponseStr(responseStr);
		// Requests run one after another; a throwable from any of them ends the job with nothing
		// posted.
		for (List<ExtraNameValuePair> pair : pairs) {
			String result = UrlManager.doMultiPost(url, pair);
			responseStr.add(result);
		}
        EventBus.getDefault().post(responseStr);
	}

	@Override
	protected void onCancel() {
	}

	/**
	 * Returning false sends any exception straight to onCancel, which does nothing.
	 */
	@Override
	protected boolean shouldReRunOnThrowable(Throwable throwable) {
		return false;
	}

}
