/*
 * Opens the schedule creation screen for the page and reports back the id of the schedule that was
 * created. handle starts the screen with request code 1. onActivityResult always replies with a
 * Jmodel whose data map holds scheduleId when the result carries schedule_data.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.app.schedule.NewCreateScheduleActivity;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.NewScheduleData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CreateScheduleBridge extends BaseJsHandler {

	public CreateScheduleBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Neither requestCode nor resultCode is checked. A null Intent or a missing extra still
		// produces a reply, with an empty data map.
		NewScheduleData o = data == null ? null : (NewScheduleData) data.getSerializableExtra("schedule_data");
		Jmodel jmodel = new Jmodel();
		Map map = new HashMap();
		jmodel.setData(map);
		if (o != null){
			// The id is sent as a string, for example 42 becomes "42".
			map.put("scheduleId",String.valueOf(o.getId()));
		}
		callback.callback(GsonUtils.toJson(jmodel));

	}

	@Override
	public void handle(WebBrowserView page, JSONObject data) {
		Intent intent = new Intent(page.getHostActivity(), NewCreateScheduleActivity.class);
		page.getHostFragment().startActivityForResult(intent, 1);
	}

	@Override
	public void release() {

	}
}
