/*
 * Records a field sign-in sent by the web page. handle moves all work to CommonThreadPoolExecutor.
 * The worker reads the "data" JSON string and the "isOffline" flag and stores a DFlowSignItem,
 * built from the sign time and address, as a temporary record for the current qz id. For offline
 * signs it also caches the raw data and starts an offline sync. Both paths reply "0", and one
 * second later a DiworkOutSignEvent is posted from the main handler.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;
import android.text.TextUtils;

import com.selrivo.youpu.app.diworkchecking.DiworkSignManager;
import com.selrivo.youpu.app.diworkchecking.bean.DFlowSignItem;
import com.selrivo.youpu.app.diworkchecking.sign2.SignCacheUtil;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.events.DiworkOutSignEvent;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.JsonUtil;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 外勤打卡
 */
public class DiworkOutSignHandler extends BaseJsHandler {

	public DiworkOutSignHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

	@Override
	public void handle(WebBrowserView bridge, final JSONObject object) {
		
		// Everything below runs on a pool thread, so respond is also called from that thread.
		CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				
				JSONObject parameters = object.optJSONObject("parameters");
				String data = parameters.optString("data");
				// Empty data ends the call with no reply and no event.
				if (TextUtils.isEmpty(data)) {
					return;
				}
				// Only the value 1 counts as offline; a missing flag reads as 0.
				int isOffline = parameters.optInt("isOffline");

				boolean isOfflineSign = isOffline == 1;

				DFlowSignItem signRecord = new DFlowSignItem();

        String signTime = JsonUtil.getFieldStringValue(data, "attendanceTime");
        if (TextUtils.isEmpty(signTime)) {
            return;
        }
        // attendanceTime must be digits only, because Long.parseLong throws on any other text here
        // inside the worker.
        signRecord.setSignTime(Long.parseLong(signTime));
        signRecord.setAddress(JsonUtil.getFieldStringValue(data,
            "legWorkAddress"));
        signRecord.setAttendanceType(2);
        // The local record is saved before either reply, so it exists whether the sign is online
        // or offline.
        SignCacheUtil.saveTempSignRecord(UserInfoManager.getInstance().getQzId(), signRecord);

				if (!isOfflineSign) {
					respond("0", null, null);
				} else {

					// The raw data is cached before syncOfflineSignData is started.
					SignCacheUtil.saveOfflineSignOut(UserInfoManager.getInstance().getQzId(), data);
					DiworkSignManager.syncOfflineSignData(false);

					respond("0", null, null);
				}
				// The event is delayed by 1000 ms and delivered on the main thread.
				ESNBaseApplication.getMainHandler().postDelayed(new Runnable() {

					@Override
					public void run() {
						EventBus.getDefault().post(new DiworkOutSignEvent());
					}
				}, 1000);
			}
		});
	}

	@Override
	public void release() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
}
