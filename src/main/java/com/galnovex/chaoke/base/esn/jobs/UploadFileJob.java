/*
 * Uploads a batch of files one multipart request at a time and reports through EventBus. On full
 * success it posts a single Jmodel whose data is the list of FileInfo results and whose id is
 * taskId. On the first failure it posts the failing response's Jmodel instead.
 */
package com.galnovex.chaoke.base.esn.jobs;

import com.google.gson.reflect.TypeToken;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.task.ExtraNameValuePair;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.UrlManager;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.FileInfo;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传文件Job
 */
public class UploadFileJob extends Job {

	private String pairJson;
	/**
	 * Copied into the posted Jmodel's id; 0 when the one-argument constructor is used.
	 */
	private int taskId;
	private static final String TAG = "UploadFileJob";

	public UploadFileJob(String pairJson) {
		this(pairJson, 0);
	}

	public UploadFileJob(String pairJson, int taskId) {
		super(new Params(Priority.MID).requireNetwork().persist());
		this.pairJson = pairJson;
		this.taskId = taskId;
	}

	@Override
	public void onAdded() {
	}

	@Override
	public void onRun() throws Throwable {
		List<List<ExtraNameValuePair>> pairs =
				(List<List<ExtraNameValuePair>>) GsonUtils.toObject(pairJson, new TypeToken<List<List<ExtraNameValuePair>>>() {}.getType());
		Jmodel jmodel = new Jmodel();
		List<FileInfo> fileResp = new ArrayList<FileInfo>();
		String url = MAsyncTask.createInvokeUrl(ESNConstants.InvokeRequestCategory.FILESYS, ESNConstants.RequestInterface.ACTION_UPLOAD_FILE, null);
		for (List<ExtraNameValuePair> list : pairs) {
			long filesize = 0;
			// Size comes from the last pair named "file_upload", read as a local path; it stays 0
			// if the list has none.
			for (ExtraNameValuePair pair : list) {
				if ("file_upload".equals(pair.getName())) {
					filesize = FileUtil.getFileLongSize(pair.getValue());
				}
			}
			String result = UrlManager.doMultiPost(url, list);
			EsnLogger.i(TAG, String.format("onRun, doMultiPost result=%s, url=%s", result, url));
			Jmodel jModel = GsonUtils.getJmodel(result, FileInfo.class);
			if (jModel.getError_code().equals("0")) {
				FileInfo fileInfo = (FileInfo) jModel.getData();
				fileInfo.setFilesize(filesize);
				fileResp.add(fileInfo);
				// Reassigned each pass to the same growing list, so data ends up holding every
				// uploaded FileInfo in request order.
				jmodel.setData(fileResp);
			} else {
				// Earlier successes are dropped: only the error model is posted, and taskId is not
				// set on it.
				EventBus.getDefault().post(jModel);
				return;
			}
		}
		jmodel.setId(taskId);
		EventBus.getDefault().post(jmodel);

	}

	@Override
	protected void onCancel() {
	}

	/**
	 * No reruns: a thrown exception ends the job, and the empty onCancel posts nothing.
	 */
	@Override
	protected boolean shouldReRunOnThrowable(Throwable throwable) {
		return false;
	}

}
