/*
 * Schedules or cancels a local alarm for a web page through the JS bridge and mirrors the change
 * into the CloudAlarmInfo store. handle reads the alarm fields from the JSON and turns remind_time
 * into an hour and minute of day. It then either sets the alarm, with the id and title bundled for
 * CloudAlarmReceiver, or cancels it under the same action string and id. The store write runs on
 * the shared thread pool after the alarm call, and neither branch sends a reply to the page.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.selrivo.youpu.app.checking3.sign.AlarmUtil;
import com.selrivo.youpu.app.schedule.CloudAlarmReceiver;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.db.CloudAlarmInfo;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.DateUtil;

import org.json.JSONObject;

public class CloudAlarmHandler extends BaseJsHandler {

	public CloudAlarmHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

	@Override
	public void handle(WebBrowserView view, JSONObject data) {
		if (data == null) {
			return;
		}
		try {

			// Falls back to the signed-in user's qz id when the page omits qz_id.
			int qzId = data.optInt("qz_id", UserInfoManager.getInstance().getQzId());
			// 操作类型 1.设置闹铃 其他.取消闹铃
			int operateType = data.optInt("operate_type", 1);
			String id = data.optString("id");
			final String title = data.optString("title");
			long remindTime = data.optLong("remind_time");

			// The current hour and minute are only defaults; they survive just when the formatted
			// remind time comes back empty.
			int hour, min;
			hour = DateUtil.getHourOfDay();
			min = DateUtil.getMinute();

			// remind_time is multiplied by 1000 before formatting, so the page sends seconds. The
			// result is split on ':' and its first two parts become hour and minute.
			String remindTimeStr = DateUtil.getTimeFormat5(remindTime * 1000);
			if (!TextUtils.isEmpty(remindTimeStr)) {
				String[] times = remindTimeStr.split(":");
				hour = Integer.parseInt(times[0]);
				min = Integer.parseInt(times[1]);
			}

			if (operateType == 1) {
				Bundle bundle = new Bundle();
				// id must parse as an int. An empty or non-numeric id throws
				// NumberFormatException, which the catch below swallows, so nothing is scheduled
				// or stored.
				bundle.putInt(CloudAlarmReceiver.EXTRA_NOTIFICATION_ID, Integer.parseInt(id));
				bundle.putString(CloudAlarmReceiver.EXTRA_TITLE, title);

				// The cancel branch uses the same action string and id, so these two values must
				// stay in step for a later cancel to match this alarm.
				AlarmUtil.setAlarmAtWithBundle(view.getContext(), qzId, "com.cloud.alarm.clock", 0, hour, min, Integer.parseInt(id), 0, bundle);
				final String finalId = id;
				// The database write runs off the calling thread; finalId gives the anonymous
				// Runnable a final copy of the id.
				CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						CloudAlarmInfo.insertOrUpdate(finalId, 1);
					}
				});
			} else {
				// Any operate_type other than 1 cancels the alarm and deletes its stored record.
				AlarmUtil.cancelAlarm(view.getContext(), "com.cloud.alarm.clock",
						Integer.parseInt(id));
				final String finalId = id;
				CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						CloudAlarmInfo.delete(finalId);
					}
				});
			}
		} catch (Exception e) {
			// Parse and scheduling failures are only logged; the page gets no error back.
			e.printStackTrace();
		}
	}

	@Override
	public void release() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

}
