/*
 * Replies "0" with the current display mode and skin. mode is "dark" or "light" according to
 * ThemeHelper, and theme is the skin string stored in shared preferences for the current user and
 * qz.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.skinchange.bean.Skin;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.util.ThemeHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取当前主题模式与皮肤
 */
public class ThemeHandler extends BaseJsHandler {

    public ThemeHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void handle(WebBrowserView browserView, JSONObject params) {
        final boolean isNightMode = ThemeHelper.isNightMode(ESNBaseApplication.getContext());
        Map<String, String> map = new HashMap<>();
        map.put("mode", isNightMode ? "dark" : "light");
        // The key joins the user id, Skin.SKIN_PREFIX and the qz id, so each user-and-qz pair
        // keeps its own skin. A missing entry yields "".
        String key = UserInfoManager.getInstance().getMuserId() + Skin.SKIN_PREFIX + UserInfoManager.getInstance().getQzId();
        map.put("theme", SharedPreferencesUtil.getString(ESNBaseApplication.getContext(), key, ""));
        respond("0", "", map);
    }

    @Override
    public void release() {

    }

}
