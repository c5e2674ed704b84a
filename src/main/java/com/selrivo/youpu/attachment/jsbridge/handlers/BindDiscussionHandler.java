/*
 * Looks up the discussion group bound to a module named by a web page and opens its chat. handle
 * stores the host view and reads from_type and from_id. bindGroup sends them as the
 * ACTION_GET_BIND_DGROUP request through MAsyncTask, with this handler as the listener.
 * onPostExecute handles the reply. bridgeHost is set in handle and read in onPostExecute, so
 * handle must run before the reply arrives.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;

import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.DiscussionGData;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取群组信息
 *
 */
public class BindDiscussionHandler extends BaseJsHandler implements MAsyncTask.OnTaskListener {
	
	public BindDiscussionHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}
	
	/**
	 * Host view kept from the latest handle call, used when the asynchronous reply comes back to
	 * reach the host activity.
	 */
	private WebBrowserView bridgeHost = null;
	
	@Override
	public void handle(WebBrowserView webView, JSONObject data) {
		this.bridgeHost = webView;
		JSONObject jp = data.optJSONObject("parameters");
		String moduleid = jp.optString("from_id");
		String modulename = jp.optString("from_type");
		
		bindGroup(modulename, moduleid);
	}
	
	private void bindGroup(String modulename ,String moduleid){
		Map<String, String> param = new HashMap<String, String>();
		param.put("from_type", modulename);
		param.put("from_id", moduleid);
		// The same map is attached to the task message and sent as the request parameters, so
		// onPostExecute can read the ids back from taskMessage.obj.
		MAsyncTask.TaskMessage task = new MAsyncTask.TaskMessage(0,param);
		
		MAsyncTask.invokeApi(task, ESNConstants.InvokeRequestCategory.IM,
				ESNConstants.RequestInterface.ACTION_GET_BIND_DGROUP, param, this);
	}

	/**
	 * 处理回调信息
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onPostExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface method,
                              String result) {
		// Replies for any other request type are ignored here.
		if(method == ESNConstants.RequestInterface.ACTION_GET_BIND_DGROUP){
			Jmodel jmodel = GsonUtils.getJmodel(result,null);
			// Error code "0" marks success; any other code is passed straight back to the page as
			// the Jmodel's JSON.
			if(jmodel.getError_code().equals("0")){
				JSONObject obj ;
				try {
					obj = new JSONObject(result);
					DiscussionGData mDiscussionGData = new DiscussionGData(obj.optString("data"));
					if(taskMessage != null ){
						Map<String, String> param = (Map<String, String>)taskMessage.obj; 
						// The chat is opened with the ids from the original request carried on the
						// task message, not with ids from the reply body.
						RedirectHelper.goDiscussionChat(bridgeHost.getHostActivity(),param.get("from_type"),param.get("from_id"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				callback.callback(jmodel.toJson());
			}
			// Runs for both success and error replies, so the helper decides from the Jmodel
			// whether to show a tip.
			HttpResultUtil.showErrorByTipLevel(bridgeHost.getHostActivity(),jmodel);
		}
	}

	@Override
	public void onPreExecute(MAsyncTask.TaskMessage taskMessage,
                             ESNConstants.RequestInterface method) {
		
	}

	@Override
	public void release() {
		
	}
	
}
