// Stand-in for the UMeng social SDK (minified name): WeChat handler, for chats or (setToCircle)
// for Moments.
package com.umeng.socialize.a.a;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

public class a_2 extends UMSsoHandler {

    private boolean toCircle;

    public a_2(Context context, String appId, String appSecret) {
        super(appId, appSecret);
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }

    @Override
    public SHARE_MEDIA getPlatform() {
        return toCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
    }

    @Override
    public int getRequestCode() {
        return toCircle ? 10087 : 10086;
    }
}
