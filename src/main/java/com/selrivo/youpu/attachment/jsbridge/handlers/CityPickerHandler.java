/*
 * Opens a province and city picker on the host activity when the web page asks, and sends the
 * chosen values back through the response callback once the user confirms. handle ignores its data
 * and always builds a fresh dialog. The shared click listener reads that dialog through the
 * cityDialog field, so the field must be set before any button click arrives. Cancel only
 * dismisses the dialog, so the page gets no reply.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;
import android.view.View;

import com.selrivo.youpu.R;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.view.dialog.CityDialogAdapter;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CityPickerHandler extends BaseJsHandler {

	public CityPickerHandler(WVJBWebViewClient.WVJBResponseCallback cb) {
		super(cb);
	}

	/**
	 * Replaced on each handle call, so the listener always acts on the newest dialog.
	 */
	private CityDialogAdapter cityDialog;

	@Override
	public void handle(WebBrowserView view, JSONObject data) {

		showCityDialog(view);

	}

	private void showCityDialog(WebBrowserView view) {


		cityDialog = new CityDialogAdapter(view.getHostActivity(),clickListener);
		cityDialog.showDialog();

	}

	private AntiFastClickListener clickListener = new AntiFastClickListener() {
		
		@Override
		public void onValidClick(View v) {
			Map<String, String> map = new HashMap<>();
			switch (v.getId()) {
			case R.id.tv_city_cancel:
				cityDialog.dismissDialog();
				break;
			case R.id.tv_city_ok:
				cityDialog.dismissDialog(); 
				// The reply carries {"province": …, "city": …} inside the Jmodel data field.
				String province = cityDialog.getCurrentProvince();
				String city = cityDialog.getCurrentCity();
				map.put("province", province);
				map.put("city", city);
				Jmodel jmodel = new Jmodel();
				jmodel.setData(map);
				callback.callback(GsonUtils.toJson(jmodel));
				break;
			default:
				break;
			}

		}
	};

	@Override
	public void release() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

}
