package com.galnovex.chaoke.base.esn.jobs;

import android.content.ContentValues;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.draft.DraftDbHelper;
import com.path.android.jobqueue.AsyncAddCallback;

/**
 * 任务加入队列后，把任务 id 记到对应草稿上，以便网络恢复后按 id 重新执行
 */
public class AsyncAddJobCallback implements AsyncAddCallback {

	private final long draftId;

	public AsyncAddJobCallback(long draftId) {
		this.draftId = draftId;
	}

	@Override
	public void onAdded(long jobId) {
		ContentValues values = new ContentValues();
		values.put("job_id", jobId);
		DraftDbHelper.getDraftDB(ESNBaseApplication.getContext()).update("table_draft", values, "_id =?",
				new String[]{String.valueOf(draftId)});
	}
}
