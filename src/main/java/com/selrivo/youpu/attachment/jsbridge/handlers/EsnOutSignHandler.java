/*
 * Does the same field sign-in work as DiworkOutSignHandler, but on the calling thread. It uses
 * SignListBean, saveSignRecordForShow and the SignManager singleton. An offline sign caches the
 * raw data and starts a sync before replying "0". A JSONException from that step is caught and
 * printed, so the reply is skipped, while the delayed EsnOutSignEvent still posts.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;
import android.text.TextUtils;

import com.selrivo.youpu.app.checking.bean.SignListBean;
import com.selrivo.youpu.app.checking3.SignManager;
import com.selrivo.youpu.app.checking3.sign.SignCacheUtil;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.events.EsnOutSignEvent;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.JsonUtil;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外勤打卡
 */
public class EsnOutSignHandler extends BaseJsHandler {

	public EsnOutSignHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}
	
	@Override
	public void handle(WebBrowserView bridge, final JSONObject object) {
		
		JSONObject parameters = object.optJSONObject("parameters");
		String data = parameters.optString("data");
		int isOffline = parameters.optInt("isOffline");
		
		// Only 1 marks an offline sign; a missing flag reads as 0.
		boolean isOfflineSign = isOffline == 1;
		
		// Empty data skips everything: no record, no reply, no event.
		if (!TextUtils.isEmpty(data)) {
			SignListBean signRecord = new SignListBean();

			String signTime = JsonUtil.getFieldStringValue(data, "attendanceTime");
			// A missing time returns before anything is cached; non-digit text makes parseLong
			// throw.
			if (TextUtils.isEmpty(signTime)) {
				return;
			}
			signRecord.setSignTime(Long.parseLong(signTime));
			signRecord.setAddress(JsonUtil.getFieldStringValue(data, "legWorkAddress"));
			signRecord.setAttendanceType(2);
			SignCacheUtil.saveSignRecordForShow(UserInfoManager.getInstance().getQzId(), signRecord);
			
			if (!isOfflineSign) {
				respond("0", null, null);
			} else {
				// If caching or sync throws JSONException, respond is not reached, but the event
				// below still fires.
				try {
					SignCacheUtil.saveOfflineSignOut(UserInfoManager.getInstance().getQzId(), data);
					SignManager.getInstance().syncOfflineSignData(false);
					
					respond("0", null, null);
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}
			// The refresh event is posted on the main thread after 1000 ms.
			ESNBaseApplication.getMainHandler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					EventBus.getDefault().post(new EsnOutSignEvent());
				}
			}, 1000);
		}
	}

	@Override
	public void release() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	} 
}
