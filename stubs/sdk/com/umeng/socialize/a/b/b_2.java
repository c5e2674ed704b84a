// Stand-in for the UMeng social SDK (minified name): content shared to a WeChat chat.
package com.umeng.socialize.a.b;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseShareContent;

public class b_2 extends BaseShareContent {

    @Override
    public SHARE_MEDIA getTargetPlatform() {
        return SHARE_MEDIA.WEIXIN;
    }
}
