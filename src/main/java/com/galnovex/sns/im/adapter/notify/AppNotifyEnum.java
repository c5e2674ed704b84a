/*
 * Maps a message's app key to a row type; the ordinals double as adapter view types and cache
 * keys, so constant order matters.
 */
package com.galnovex.sns.im.adapter.notify;

import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.util.JUMPHelper;

public enum AppNotifyEnum {
    dynamic,
    app;

    /**
     * 根据消息的appKey获取对应类型
     *
     * @param message
     * @return
     */
    public static int getType(YYMessage message) {
        int appId = JUMPHelper.getAppId(message.getAppKey());
        // App ids -110 and -100 select dynamic; any other id selects app.
        if (appId == -110 || appId == -100) {
            return dynamic.ordinal();
        } else {
            return app.ordinal();
        }
    }
}
