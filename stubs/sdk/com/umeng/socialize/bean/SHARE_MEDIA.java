// Stand-in for the UMeng social (share/login) SDK: the share platforms.
package com.umeng.socialize.bean;

import java.util.Locale;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, TENCENT, SMS, EMAIL, GENERIC;

    @Override
    public String toString() {
        return name().toLowerCase(Locale.US);
    }
}
