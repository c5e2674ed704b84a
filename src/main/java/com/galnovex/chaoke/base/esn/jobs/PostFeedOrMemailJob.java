package com.galnovex.chaoke.base.esn.jobs;

import android.content.Intent;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.data.FeedData;
import com.galnovex.chaoke.base.esn.draft.DraftInfo;
import com.galnovex.chaoke.base.esn.events.EventFactory;
import com.galnovex.chaoke.base.esn.manager.FileUpLoadApiManager;
import com.galnovex.chaoke.base.esn.task.ExtraNameValuePair;
import com.galnovex.chaoke.base.esn.task.UrlManager;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.FileInfo;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.google.gson.reflect.TypeToken;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布动态、微邮、任务等草稿。url 与 params 或为单个地址和表单（JSON 的 ExtraNameValuePair 列表），
 * 或为两个等长的 JSON 数组：[附件上传地址, 发布地址] 与 [附件表单列表, 发布表单]，
 * 先逐个上传附件，再把得到的文件 id 以 fids 随发布表单提交。
 * 进度和结果以 EventBus 事件和带 mode、id 的广播发出。
 */
public class PostFeedOrMemailJob extends Job {

	private final int mode;
	private final String groupName;
	private final String uuid;
	private final long rowId;
	private final String url;
	private final String params;
	/** 发布前本地附件表的最大 id */
	private final long fileMaxId;
	private FeedData feedData;
	/** 分享到动态的文库文件 id */
	private int shareFileId;

	public PostFeedOrMemailJob(int mode, String groupName, String uuid, long rowId, String url, String params,
			long fileMaxId) {
		super(new Params(Priority.MID).requireNetwork().persist());
		this.mode = mode;
		this.groupName = groupName;
		this.uuid = uuid;
		this.rowId = rowId;
		this.url = url;
		this.params = params;
		this.fileMaxId = fileMaxId;
	}

	public PostFeedOrMemailJob(FeedData feedData, int mode, String groupName, String uuid, long rowId, String url,
			String params, long fileMaxId) {
		this(mode, groupName, uuid, rowId, url, params, fileMaxId);
		this.feedData = feedData;
	}

	public void setShareFileId(int shareFileId) {
		this.shareFileId = shareFileId;
	}

	public long getFileMaxId() {
		return fileMaxId;
	}

	public FeedData getFeedData() {
		return feedData;
	}

	@Override
	public void onAdded() {
		EventBus.getDefault().post(new EventFactory().getPostingEvent(groupName, mode, rowId));
		broadcast("android.intent.action.JOB_PROGRESSING", null);
	}

	@Override
	public void onRun() throws Throwable {
		List<List<ExtraNameValuePair>> files = null;
		List<ExtraNameValuePair> form;
		String postUrl;
		if (url != null && url.startsWith("[")) {
			List<String> urls = (List<String>) GsonUtils.toObject(url, new TypeToken<List<String>>() {}.getType());
			List<String> bodies = (List<String>) GsonUtils.toObject(params, new TypeToken<List<String>>() {}.getType());
			if (bodies.size() == 2) {
				files = (List<List<ExtraNameValuePair>>) GsonUtils.toObject(bodies.get(0),
						new TypeToken<List<List<ExtraNameValuePair>>>() {}.getType());
			}
			form = (List<ExtraNameValuePair>) GsonUtils.toObject(bodies.get(bodies.size() - 1),
					new TypeToken<List<ExtraNameValuePair>>() {}.getType());
			postUrl = urls.get(urls.size() - 1);
		} else {
			form = (List<ExtraNameValuePair>) GsonUtils.toObject(params, new TypeToken<List<ExtraNameValuePair>>() {}.getType());
			postUrl = url;
		}

		List<String> fileIds = new ArrayList<>();
		if (shareFileId > 0) {
			fileIds.add(String.valueOf(shareFileId));
		}
		if (files != null) {
			for (List<ExtraNameValuePair> file : files) {
				Jmodel jModel = FileUpLoadApiManager.syncUpLoadFile(file.get(0).getValue(), file.get(1).getValue());
				if (!"0".equals(jModel.getError_code())) {
					fail(jModel.getError_description());
					return;
				}
				fileIds.add(String.valueOf(((FileInfo) jModel.getData()).getFid()));
			}
		}
		if (form == null) {
			form = new ArrayList<>();
		}
		if (!fileIds.isEmpty()) {
			StringBuilder fids = new StringBuilder();
			for (String id : fileIds) {
				if (fids.length() > 0) {
					fids.append(',');
				}
				fids.append(id);
			}
			form.add(new ExtraNameValuePair("fids", fids.toString()));
		}
		form.add(new ExtraNameValuePair("ukey", uuid));
		String result = UrlManager.doMultiPost(postUrl, form);
		Jmodel jModel = GsonUtils.getJmodel(result, Object.class);
		if ("0".equals(jModel.getError_code())) {
			DraftInfo.removeDraft(rowId);
			EventBus.getDefault().post(new EventFactory().getPostedEvent(groupName, mode, result, rowId, uuid));
			broadcast("android.intent.action.JOB_SUCCESS", null);
		} else {
			fail(jModel.getError_description());
		}
	}

	private void fail(String error) {
		broadcast("android.intent.action.JOB_FAIL_INVOKE", error);
		DraftInfo.updateDraft(rowId, 1);
		EventBus.getDefault().post(new EventFactory().getFailedEvent(groupName, uuid, mode, rowId));
	}

	private void broadcast(String action, String error) {
		Intent it = new Intent(action);
		it.putExtra("mode", mode);
		it.putExtra("id", rowId);
		if (error != null) {
			it.putExtra("error", error);
		}
		ESNBaseApplication.getInstance().getBaseContext().sendBroadcast(it);
	}

	@Override
	protected void onCancel() {
		if (DraftInfo.getDraftById(rowId) != null) {
			DraftInfo.updateDraft(rowId, 1);
			EventBus.getDefault().post(new EventFactory().getFailedEvent(groupName, uuid, mode, rowId));
		}
	}

	@Override
	protected boolean shouldReRunOnThrowable(Throwable throwable) {
		return true;
	}

	@Override
	protected int getRetryLimit() {
		return 3;
	}
}
