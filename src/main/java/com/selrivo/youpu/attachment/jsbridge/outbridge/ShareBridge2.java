/*
 * Turns share results into responses for the page. The constructor registers the bridge on
 * EventBus. onEventMainThread maps each ShareEvent code through getResultCode and
 * getResultMessage, replies with that code, the message and the event type, then unregisters so
 * only one result is sent. Code 40000 maps to empty strings and is skipped, which leaves the
 * bridge registered for a later event. handle does nothing, so replies depend only on events;
 * sendShareResult applies the same mapping through another handler.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.events.ShareEvent;
import com.galnovex.chaoke.base.esn.share.SocialShareUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShareBridge2 extends BaseJsHandler{
    public ShareBridge2(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
        // Registers in the constructor, so share events arrive even though handle does nothing.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void handle(WebBrowserView webView, JSONObject payload) {

    }

    @Override
    public void release() {
        // Checked first because onEventMainThread may already have unregistered after sending its
        // one reply.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Replies through the handler it is given rather than this bridge. Code 40000 sends nothing,
     * and 5032 gets its own message but still the code "1".
     */
    protected void  sendShareResult(BaseJsHandler baseJsHandler,int resultCode , int type) {
        Map<String,String> map = new HashMap<>();
        map.put("type",String.valueOf(type));
        if(resultCode == 200) {
            baseJsHandler.respond("0", YouPuApplication.getContext().getResources().getString(R.string.success),map);
        } else if(resultCode == 40000) {
            //不做响应处理
        } else  if(resultCode ==  40002) {
            baseJsHandler.respond(SocialShareUtil.ERROR_CODE_UNINSTALL, YouPuApplication.getContext().getResources().getString(R.string.share_not_install_qq),map);
        }else  if(resultCode ==  5032) {
            baseJsHandler.respond("1", YouPuApplication.getContext().getResources().getString(R.string.share_account_abnormal),map);
        }else  {
            baseJsHandler.respond("1", YouPuApplication.getContext().getResources().getString(R.string.share_fail),map);
        }
    }

    /**
     * For example, code 200 with type 2 answers "0", the success string and {"type":"2"}, then
     * unregisters.
     */
    public void onEventMainThread(ShareEvent event) {
        if (event == null) {
            return;
        }
        if (callback == null) {
            return;
        }

        String code = getResultCode(event.getCode());

        String message = getResultMessage(event.getCode());
        // Only code 40000 gives empty strings here. Such an event is ignored and the bridge stays
        // registered.
        if (!StringUtil.isEmptyOrNull(code) && !StringUtil.isEmptyOrNull(message)) {
            int type = event.getType();
            Map<String,String> map = new HashMap<>();
            map.put("type",String.valueOf(type));
            respond(code, message, map);
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Follows getResultCode branch by branch, except that 5032 gets its own message. Any code not
     * listed gets the general share-failure string.
     */
    public String  getResultMessage(int resultCode) {
        if(resultCode == 200) {
            return YouPuApplication.getContext().getResources().getString(R.string.success);
        } else if(resultCode == 40000) {
            return "";
        } else  if(resultCode ==  40002) {
            return YouPuApplication.getContext().getResources().getString(R.string.share_not_install_qq);
        }else  if(resultCode ==  5032) {
            return YouPuApplication.getContext().getResources().getString(R.string.share_account_abnormal);
        } else  {
            return YouPuApplication.getContext().getResources().getString(R.string.share_fail);
        }
    }

    /**
     * Only 200 yields "0". Every code other than 40000 and 40002, including 5032, yields "1".
     */
    public String getResultCode(int resultCode) {
        if (resultCode == 200) {
            return "0";
        } else if (resultCode == 40000) {
            //不做响应处理
            return "";
        } else if (resultCode == 40002) {
            return SocialShareUtil.ERROR_CODE_UNINSTALL;
        } else {
            return "1";
        }
    }
}
