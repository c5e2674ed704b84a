package com.galnovex.chaoke.base.esn.jobs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.galnovex.chaoke.base.esn.vo.Draft;

/**
 * 发布任务（草稿）的状态广播：发送中、成功、失败时提示用户。
 * 广播带 mode（草稿类型）、id（草稿 id），失败时可带 error。
 */
public class JOBReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		int mode = intent.getIntExtra("mode", 0);
		String text = null;
		if ("android.intent.action.JOB_PROGRESSING".equals(action)) {
			text = Draft.getTypeDescSending(mode);
		} else if ("android.intent.action.JOB_SUCCESS".equals(action)) {
			text = Draft.getTypeDescSuccess(mode);
		} else if ("android.intent.action.JOB_FAIL".equals(action)
				|| "android.intent.action.JOB_FAIL_INVOKE".equals(action)) {
			text = intent.getStringExtra("error");
			if (TextUtils.isEmpty(text)) {
				text = Draft.getTypeDescFail(mode);
			}
		} else if ("android.intent.action.JOB_SCHEDULE_CLASH".equals(action)) {
			text = Draft.getTypeDescOther(mode);
		}
		if (!TextUtils.isEmpty(text)) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}
}
