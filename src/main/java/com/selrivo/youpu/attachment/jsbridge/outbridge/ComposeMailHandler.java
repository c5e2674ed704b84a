/*
 * Turns a page-supplied list of users into receiver entries and opens the mail composer with them,
 * then reports back once that screen returns. handle validates and parses the list,
 * startComposeWithUsers builds the intent, and onActivityResult answers the page under request
 * code 24.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.R;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.MemailUser;
import com.galnovex.chaoke.micromail.ui.AddMemailActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ComposeMailHandler extends BaseJsHandler {
    public ComposeMailHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void release() {

    }

    @Override
    public void handle(WebBrowserView webPage, JSONObject data) {

        // The key must hold a JSON array; a missing key or any other value type gets a "400" with
        // the localized invalid-parameter text.
        if (data == null || data.optJSONArray("users") == null) {
            respond("400", ESNBaseApplication.getContext().getResources().getString(R.string.param_invalid), null);
            return;
        }

        // The array is read again as a string and parsed with Gson into MemailUser objects.
        List<MemailUser> data_users = GsonUtils.toObject(data.optString("users"),
                new TypeToken<List<MemailUser>>() {
                }.getType());

        startComposeWithUsers(webPage, data_users);
    }

    private void startComposeWithUsers(final WebBrowserView browserView, List<MemailUser> beans) {
        ArrayList<String> result = new ArrayList<>();

        // A JSONException ends the loop, so the composer only gets the users converted before the
        // failing one.
        try {
            for (MemailUser item : beans) {
                result.add(UserData.newInstance(item.getUid(), item.getName(), item.getAvatar()).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(browserView.getHostActivity(), AddMemailActivity.class);
        intent.putStringArrayListExtra("receiver_list", result);
        // The composer opens as a new mail rather than a draft.
        intent.putExtra("open_draft", false);
        browserView.getHostFragment().startActivityForResult(intent, 24);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for this request code counts as success, including a cancel.
        if (requestCode == 24) {
            respond("0", null, null);
        }
    }
}
