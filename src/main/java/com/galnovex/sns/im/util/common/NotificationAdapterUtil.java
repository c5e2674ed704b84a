package com.galnovex.sns.im.util.common;

import android.content.Context;

import androidx.core.app.NotificationCompat;

public class NotificationAdapterUtil {

    /**
     * 获取builder，方便自定义notification的内容
     *
     * @param context 上下文
     * @return notification builder
     */
    public static NotificationCompat.Builder getBuilder(Context context) {
        NotificationCompat.Builder newMsgChannelBuilder = IMSdkInjectManager.getInstance().getNewMsgChannelBuilder();
        // A builder supplied by the host wins. The fallback is built from the context alone, with
        // no channel id.
        if (newMsgChannelBuilder != null) {
            return newMsgChannelBuilder;
        }
        return new NotificationCompat.Builder(context);
    }

}
