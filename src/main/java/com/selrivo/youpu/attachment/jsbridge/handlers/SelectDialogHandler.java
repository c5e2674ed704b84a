/*
 * Shows a native selection dialog for a web page and reports the choice. handle reads the values,
 * the keys and the current selection from the parameters. showSelectDialog builds a SelectDialog
 * wired to clickListener and keeps it in dialog. clickListener reads the checked value and key
 * back from that same dialog when OK is pressed.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;
import android.view.View;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.view.dialog.SelectDialog;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import java.util.HashMap;

import org.json.JSONObject;

public class SelectDialogHandler extends BaseJsHandler {
	
	public SelectDialogHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

	/**
	 * The dialog shown most recently; clickListener reads from it, so it must be set before any
	 * click arrives.
	 */
	private SelectDialog dialog;
	@Override
	public void handle(WebBrowserView webView, JSONObject data) {
		JSONObject jp = data.optJSONObject("parameters");
		String values =  jp.optString("values");
		String keys =  jp.optString("keys");
		String checkey =  jp.optString("checkvalue");
		String checkvalue =  jp.optString("checkkey");
		showSelectDialog(webView,values,checkey,keys,checkvalue);
	}
	/**
	 * 处理回调信息
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * OK dismisses the dialog and sends a Jmodel whose data is a map with value and key entries.
	 * Cancel only dismisses, so the page gets no reply. Clicks on any other view do nothing.
	 */
	private AntiFastClickListener clickListener = new AntiFastClickListener() {
		public void onValidClick(View v) {
			HashMap<String, String> map = new HashMap<String, String>();
			int id = v.getId();
			if (id == R.id.tv_select_ok) {
				dialog.dismissDialog();
				map.put("value", dialog.getCheckValues());
				map.put("key", dialog.getmCheckey());
				Jmodel jmodel = new Jmodel();
				jmodel.setData(map);
				callback.callback(GsonUtils.toJson(jmodel));
			} else if (id == R.id.tv_select_cancel) {
				dialog.dismissDialog();
			}
		}
	};


	private void showSelectDialog(WebBrowserView webView,String values,String checkey,String keys,String checkvalue) {
		// Each call replaces the field with a new dialog, so clickListener always works against
		// the latest one.
		dialog = new SelectDialog(webView.getHostActivity(), clickListener, values,checkey,keys,checkvalue);
		dialog.showDialog();
	}

	@Override
	public void release() {

	}

}
