/*
 * Publishes a saved draft as a persisted, network-bound job. onAdded announces that posting has
 * started. onRun decodes JSON string arrays of urls and params, optionally uploads attached files,
 * then sends a multipart post carrying the joined file ids and the uuid. Each outcome reaches
 * listeners as an EventFactory event on EventBus and as a broadcast carrying mode and rowId. The
 * draft row is removed on success or set to state 1 on failure, and thrown exceptions rerun the
 * job up to three times before onCancel marks the draft.
 */
package com.galnovex.chaoke.base.esn.jobs;

import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.draft.DraftInfo;
import com.galnovex.chaoke.base.esn.events.EventFactory;
import com.galnovex.chaoke.base.esn.manager.FileUpLoadApiManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.ExtraNameValuePair;
import com.galnovex.chaoke.base.esn.task.UrlManager;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.vo.FileInfo;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PostScheduleJob extends Job {

	public static final String GROUP_SCHEDUEL = "post_scheduel";
	private final int mode;
	private final String uuid;
	/**
	 * Key of the draft row for every DraftInfo call, and the "id" extra of every broadcast.
	 */
	private final long rowId;
	private String groupName;
	private final String url;
	private String mParams;

	/**
	 * url is read at the same positions as params, so it needs at least as many JSON array entries
	 * as params has.
	 */
	public PostScheduleJob(int mode, String scheduel, String uuid, long rowId, String url, String params) {
		// MID priority, runs only while a network is available, and is persisted so the queue can
		// restore it after the process restarts.
		super(new Params(Priority.MID).requireNetwork().persist());
		this.groupName = scheduel;
		this.mode = mode;
		this.uuid = uuid;
		this.rowId = rowId;
		this.url = url;
		this.mParams = params;
	}

	@Override
	public void onAdded() {
		EventBus.getDefault().post(new EventFactory().getPostingEvent(groupName, mode, rowId));
		Intent it = new Intent();
		it.setAction("android.intent.action.JOB_PROGRESSING");
		it.putExtra("mode", mode);
		it.putExtra("id", rowId);
		ESNBaseApplication.getInstance().getBaseContext().sendBroadcast(it);
	}

	@Override
	public void onRun() throws Throwable {
		// Each array entry is itself a JSON string that is decoded a second time below.
		List<String> paramsArray = (List<String>) GsonUtils.toObject(mParams, new TypeToken<List<String>>() {}.getType());
		List<String> urlArray = (List<String>) GsonUtils.toObject(url, new TypeToken<List<String>>() {}.getType());
		int urlArraySize = paramsArray.size();
		List<List<ExtraNameValuePair>> fileBuilder = null;
		List<ExtraNameValuePair> builder = null;
		String uploadUrl = null;
		String postUrl = null;
		// Two entries mean upload first: entry 0 holds one pair list per file and entry 1 the post
		// fields, with the post address at url 1. Any other count treats entry 0 as the post
		// fields and url 0 as the address.
		if (urlArraySize == 2) {
			fileBuilder = (List<List<ExtraNameValuePair>>) GsonUtils.toObject(paramsArray.get(0), new TypeToken<List<List<ExtraNameValuePair>>>() {}.getType());
			builder = (List<ExtraNameValuePair>) GsonUtils.toObject(paramsArray.get(1), new TypeToken<List<ExtraNameValuePair>>() {}.getType());
			uploadUrl = urlArray.get(0);
			postUrl = urlArray.get(1);
		} else {
			builder = (List<ExtraNameValuePair>) GsonUtils.toObject(paramsArray.get(0), new TypeToken<List<ExtraNameValuePair>>() {}.getType());
			postUrl = urlArray.get(0);
		}

		List<String> fileIds = new ArrayList<>();
		if (fileBuilder != null) {
			for (List<ExtraNameValuePair> aBuilder : fileBuilder) {
				// Each per-file list needs at least two pairs; their first two values go, in that
				// order, to the synchronous upload.
				Jmodel jModel = FileUpLoadApiManager.syncUpLoadFile(aBuilder.get(0).getValue(), aBuilder.get(1).getValue());
				// Any error code other than "0" abandons the post at this file; the method then
				// returns normally, so this failure is not retried.
				if (jModel.getError_code().equals("0")) {
					FileInfo fileInfo = (FileInfo) jModel.getData();
					fileIds.add(fileInfo.getFid() + "");
				} else {
					Intent it = new Intent();
					it.setAction("android.intent.action.JOB_FAIL_INVOKE");
					it.putExtra("error", jModel.getError_description());
					it.putExtra("id", rowId);
					it.putExtra("mode", mode);
					ESNBaseApplication.getInstance().getBaseContext().sendBroadcast(it);
					DraftInfo.updateDraft(rowId, 1);
					EventBus.getDefault().post(new EventFactory().getFailedEvent(groupName, uuid, mode, rowId));
					return;
				}
			}
		}
		if (builder != null) {
			StringBuilder fidBuilder = new StringBuilder();
			// Joins ids with commas and no trailing comma, e.g. "12" and "34" become "12,34"; with
			// no files, fids is still sent, as an empty string.
			if(fileIds.size() != 0){
				for (int i=0; i < fileIds.size(); i++) {
					if(i != fileIds.size()-1){
						fidBuilder.append(fileIds.get(i));
						fidBuilder.append(",");
					}else {
						fidBuilder.append(fileIds.get(i));
					}
				}
			}

			//添加fids参数，内部是英文逗号隔开多个id
			builder.add(new ExtraNameValuePair("fids", fidBuilder.toString()));
			builder.add(new ExtraNameValuePair("ukey", uuid));
			// The access_token in the stored postUrl is replaced with the current token just
			// before sending.
			String result = UrlManager.doMultiPost(updateAccToken(postUrl), builder);
			Jmodel jModel = GsonUtils.getJmodel(result, Object.class);
			if ("0".equals(jModel.getError_code())) {
				// 发布成功后清空草稿箱
				SharedPreferencesUtil.saveString(ESNBaseApplication.getContext(),
						"last_edit", "");//先把草稿箱清空


				// After "last_edit" is cleared, the draft row is deleted and listeners get the raw
				// server response in the posted event.
				DraftInfo.removeDraft(rowId);
				EventBus.getDefault().post(new EventFactory().getPostedEvent(groupName, mode, result, rowId, uuid));
				Intent it = new Intent();
				it.setAction("android.intent.action.JOB_SUCCESS");
				it.putExtra("mode", mode);
				it.putExtra("id", rowId);
				ESNBaseApplication.getInstance().getBaseContext().sendBroadcast(it);
			} else {
				Intent it = new Intent();
				it.setAction("android.intent.action.JOB_FAIL_INVOKE");
				it.putExtra("error", jModel.getError_description());
				it.putExtra("id", rowId);
				it.putExtra("mode", mode);
				ESNBaseApplication.getInstance().getBaseContext().sendBroadcast(it);
				DraftInfo.updateDraft(rowId, 1);
				EventBus.getDefault().post(new EventFactory().getFailedEvent(groupName, uuid, mode, rowId));
			}
		}
	}

	/**
	 * The queue calls this when it gives up on the job. The failure event is posted only if the
	 * draft row still exists, so a job whose draft is gone stays silent.
	 */
	@Override
	protected void onCancel() {
		if (DraftInfo.getDraftById(rowId) != null) {
			DraftInfo.updateDraft(rowId, 1);
			EventBus.getDefault().post(new EventFactory().getFailedEvent(groupName, uuid, mode, rowId));
		}
	}

	/**
	 * Every throwable from onRun causes a rerun until the three runs allowed by getRetryLimit are
	 * used up.
	 */
	@Override
	protected boolean shouldReRunOnThrowable(Throwable throwable) {
		return true;
	}

	@Override
	protected int getRetryLimit() {
		return 3;
	}

	/**
	 * Cuts from the first "access_token" to the next "&" and replaces that text everywhere in url,
	 * e.g. "?access_token=old&a=1" becomes "?access_token=NEW&a=1". If either marker is missing,
	 * substring throws StringIndexOutOfBoundsException.
	 */
	private String updateAccToken(String url) {
		String preReplaceString = "access_token";
		String preReplaceString2 = "&";
		final String accToken = "access_token=" + UserInfoManager.getInstance().getAccessToken();
		String oldAccToken = url.substring(url.indexOf(preReplaceString), url.indexOf(preReplaceString2, url.indexOf(preReplaceString)));
		return url.replace(oldAccToken, accToken);
	}

}
