package com.selrivo.youpu.pay.wxtool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信刷新应用（ACTION_REFRESH_WXAPP）时，把本应用重新注册到微信；未配置微信 AppId 时不注册
 */
public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.isEmpty(ESNUrlConstants.WX_APP_ID)) {
            return;
        }
        final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(ESNUrlConstants.WX_APP_ID);
    }
}
