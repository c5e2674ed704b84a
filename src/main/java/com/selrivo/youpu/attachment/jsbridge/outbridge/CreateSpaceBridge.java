/*
 * Starts the native screen for creating a company space or a group space, chosen by the payload's
 * "type". It forwards the payload's "source" and the host activity's own "typeFrom" extra. It
 * answers "0" right after the launch, not when the screen finishes, because onActivityResult here
 * does nothing with request code 0.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.app.Activity;
import android.content.Intent;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.reg.CreateSpaceCompanyActivity;
import com.selrivo.youpu.reg.CreateSpaceGroupActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;

import org.json.JSONObject;

public class CreateSpaceBridge extends BaseJsHandler {


    public CreateSpaceBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void handle(WebBrowserView browser, JSONObject json) {
        // A missing payload answers "400".
        if (json == null) {
            respond("400", null, null);
            return;
        }

        Activity context = browser.getHostActivity();
        // A browser that has no host activity answers "1", because no screen can be started.
        if (context == null) {
            respond("1", null, null);
            return;
        }

        // optInt returns 0 for an absent or non-numeric "type", so such payloads open company
        // creation. Any other number, such as 1 or 5, opens group creation.
        if (json.optInt("type") == 0) { //创建企业
            Intent intent = new Intent(context, CreateSpaceCompanyActivity.class);
            intent.putExtra(ESNConstants.CREATE_FROM, json.optString("source"));
            // "typeFrom" is copied from the intent that opened the host activity, so it is null
            // when that intent carried none.
            intent.putExtra("typeFrom", context.getIntent().getStringExtra("typeFrom"));
            context.startActivityForResult(intent, 0);
        } else { //创建群组
            Intent intent = new Intent(context, CreateSpaceGroupActivity.class);
            intent.putExtra(ESNConstants.CREATE_FROM, json.optString("source"));
            intent.putExtra("typeFrom", context.getIntent().getStringExtra("typeFrom"));
            context.startActivityForResult(intent, 0);
        }

        respond("0", null, null);
    }

    @Override
    public void release() {

    }

}
