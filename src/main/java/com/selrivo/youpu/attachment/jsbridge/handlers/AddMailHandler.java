/*
 * Bridges a web page's request to write mail into the native compose screen. handle reads a JSON
 * list of users from the request's parameters. openMailCompose turns each user into a UserData
 * string and launches AddMemailActivity for a result with request code 24. onActivityResult
 * answers the page with code "0" once that request code comes back, whatever the result code or
 * data.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.User;
import com.galnovex.chaoke.micromail.ui.AddMemailActivity;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开写邮件界面
 *
 */
public class AddMailHandler extends BaseJsHandler {

    public AddMailHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView webView, JSONObject data) {
        JSONObject jp = data.optJSONObject("parameters");
        String jUsers = jp.optString("users");
        // The users field is a JSON string that Gson parses into a List of User through a
        // TypeToken, because a plain class literal cannot carry the element type.
        List<User> users = (List<User>) GsonUtils.toObject(jUsers, new TypeToken<List<User>>(){}.getType());
        openMailCompose(webView, users);
    }
    
    /**
     * 打开写邮件界面
     * @param webView
     * @param users
     */
    private void openMailCompose(WebBrowserView webView, List<User> users) {
    	ArrayList<String> list = new ArrayList<String>();
    	try {
	    	// A JSONException from any user ends the loop, so receivers already added are still
	    	// passed on and the remaining users are dropped.
	    	for(User user : users) {
	    		UserData userData = UserData.newInstance(user.getMemberId(), user.getPhone(), user.getName());
	    		list.add(userData.toString());
	    	}
    	} catch(JSONException e) {
    		e.printStackTrace();
    	}
    	Intent intent = new Intent(webView.getHostActivity(), AddMemailActivity.class);
    	intent.putStringArrayListExtra("receiver_list", list);
    	intent.putExtra("open_draft", false);
		// The activity is started from the host fragment with code 24, the same code
		// onActivityResult below matches before replying.
		webView.getHostFragment().startActivityForResult(intent, 24);
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (24 == requestCode) {
			respond("0", null, null);
		}
	}

	@Override
	public void release() {

	}
}
