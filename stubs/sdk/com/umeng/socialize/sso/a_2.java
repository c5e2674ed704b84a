// Stand-in for the UMeng social SDK (minified name): QZone share handler.
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class a_2 extends d {

    public a_2(Activity activity, String appId, String appKey) {
        super(appId, appKey);
    }

    @Override
    public SHARE_MEDIA getPlatform() {
        return SHARE_MEDIA.QZONE;
    }

    @Override
    public int getRequestCode() {
        return 5657;
    }
}
