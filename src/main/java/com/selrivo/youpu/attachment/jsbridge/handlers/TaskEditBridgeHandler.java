/*
 * Opens TaskEditActivity for task types 35 and 180 and notifies the page when the editor returns
 * with request code 23. handle keeps the page in a field so that onActivityResult can reach its
 * nav menu and bridge client. The notification calls the page handler named by the key of the
 * first nav menu value; when there is no such key, the page gets an empty Jmodel as JSON through
 * the callback.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;
import android.text.TextUtils;

import com.selrivo.youpu.app.task.TaskEditActivity;
import com.selrivo.youpu.vo.h5.NavMenu;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.view.WebViewWrapper;

import org.json.JSONObject;

/**
 * 打开任务编辑页面，返回后通知导航菜单第一项或网页
 */
public class TaskEditBridgeHandler extends BaseJsHandler {

	/**
	 * Set by handle and read by onActivityResult.
	 */
	private WebBrowserView pageContext;

	public TaskEditBridgeHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

	@Override
	public void handle(WebBrowserView pageContext, JSONObject dataJson) {
		if (pageContext.getHostActivity() == null || pageContext.getHostFragment() == null) {
			return;
		}

		this.pageContext = pageContext;

		JSONObject parameters=dataJson.optJSONObject("parameters");
		String id=parameters.optString("id");
		int type=parameters.optInt("type");
		int type_id=parameters.optInt("type_id");
		Intent intent;
		// Any other type opens nothing and sends no reply; an empty id leaves out the task_id
		// extra.
		if(type==35||type==180){
			 intent = new Intent(pageContext.getHostActivity(), TaskEditActivity.class);
			if (!TextUtils.isEmpty(id)) {
				intent.putExtra("task_id", id);
			}
			intent.putExtra("type_id", type_id);
            intent.putExtra("extra_type",type);
			pageContext.getHostFragment().startActivityForResult(intent, 23);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This runs for every result, but only request code 23 acts, and the result code and data
		// are never read.
		NavMenu menu = pageContext.getNavMenu();
		WebViewWrapper.BridgeWebViewClient bridge = pageContext.getMenuProvider();
		if (requestCode == 23) {
			// The menu key takes precedence over the callback; if the key exists but there is no
			// bridge client, nothing is sent.
			if (menu != null && menu.getValues() != null && !menu.getValues().isEmpty() && menu.getValues().get(0) != null
					&& !TextUtils.isEmpty(menu.getValues().get(0).getKey())) {
				if (bridge != null) {
					bridge.callHandler(menu.getValues().get(0).getKey(), null, new WVJBWebViewClient.WVJBResponseCallback() {

						@Override
						public void callback(Object data) {

						}
					});
				}
			} else {
				Jmodel jmodel = new Jmodel();
				if (callback != null) {
					callback.callback(GsonUtils.toJson(jmodel));
				}
			}

		}

	}

	@Override
	public void release() {

	}
}
