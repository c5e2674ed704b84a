// Stand-in for the UMeng social SDK (minified name): QQ sign-in/share handler.
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class c_2 extends d {

    public c_2(Activity activity, String appId, String appKey) {
        super(appId, appKey);
    }

    @Override
    public SHARE_MEDIA getPlatform() {
        return SHARE_MEDIA.QQ;
    }

    @Override
    public int getRequestCode() {
        return 5658;
    }
}
