// Stand-in for the UMeng social SDK (minified name): Sina Weibo sign-in handler.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class b_2 extends d {

    public b_2() {
        super(null, null);
    }

    @Override
    public SHARE_MEDIA getPlatform() {
        return SHARE_MEDIA.SINA;
    }

    @Override
    public int getRequestCode() {
        return 5659;
    }
}
