package com.galnovex.sns.im.util.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.galnovex.sns.im.R;

public class NotificationAdapterUtil {

    /**
     * 获取builder，方便自定义notification的内容
     *
     * @param context 上下文
     * @return notification builder
     */
    public static NotificationCompat.Builder getBuilder(Context context) {
        NotificationCompat.Builder newMsgChannelBuilder = IMSdkInjectManager.getInstance().getNewMsgChannelBuilder();
        // A builder supplied by the host wins. The fallback posts on the host's new-message
        // channel, created here on Android 8 and later (which drop a notification without one).
        if (newMsgChannelBuilder != null) {
            return newMsgChannelBuilder;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("informid", context.getString(R.string.nofify_channel_new_msg_title), NotificationManager.IMPORTANCE_HIGH));
        }
        return new NotificationCompat.Builder(context, "informid");
    }

}
