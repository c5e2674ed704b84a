/*
 * Returns a notification builder tied to a channel on Android 8.0 and later, and a plain builder
 * on older versions. On the newer path it maps the requested channel id to one of three channels,
 * registers that channel with the notification manager and attaches an optional custom sound.
 * Callers use the returned builder to post the notification.
 */
package com.selrivo.youpu.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.selrivo.youpu.R;
import com.selrivo.youpu.vo.NotificationSound;

/**
 * 兼容Android 8.0及以上的通知渠道
 */
public class NotificationHelper {
	public static NotificationCompat.Builder createNotificationBuilder(Context context, String channelId, NotificationSound notificationSound) {

		NotificationCompat.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			String id;
			CharSequence name;
			String description;
			int importance;

			// Only the ids informid and special keep the caller's id, with high importance. A
			// null, empty or other id falls back to the shared other channel with low importance,
			// so channelId "chat" is posted under "other".
			if (!TextUtils.isEmpty(channelId) && TextUtils.equals(channelId, "informid")) {
				// 新消息通道
				id = channelId;
				name = context.getString(R.string.nofify_channel_new_msg_title);
				description = context.getString(R.string.nofify_channel_new_msg_desc);
				importance = NotificationManager.IMPORTANCE_HIGH;

			} else if (!TextUtils.isEmpty(channelId) && TextUtils.equals(channelId, "special")) {
				// 特殊消息通道
				id = channelId;
				name = context.getString(R.string.notify_channel_special_title);
				description = context.getString(R.string.nofify_channel_special_desc);
				importance = NotificationManager.IMPORTANCE_HIGH;

			} else {
				// 其他通道
				id = "other";
				name = context.getString(R.string.nofify_channel_other_title);
				description = context.getString(R.string.nofify_channel_other_desc);
				importance = NotificationManager.IMPORTANCE_LOW;

			}


			NotificationChannel notificationChannel = new NotificationChannel(id, name, importance);
			notificationChannel.setDescription(description);

			// A sound is set only when both the URI and the audio attributes are present. The
			// system keeps a channel's sound and importance from its first creation, so changing
			// them later for an existing id has no effect.
			if (notificationSound != null && notificationSound.getUri() != null && notificationSound.getAudioAttributes() != null) {
				notificationChannel.setSound(notificationSound.getUri(), notificationSound.getAudioAttributes());
			}
			notificationManager.createNotificationChannel(notificationChannel);
			builder = new NotificationCompat.Builder(context, id);
		} else {
			builder = new NotificationCompat.Builder(context);
			// Before 8.0 there are no channels, so the sound goes on the builder and only the URI
			// is needed.
			if (notificationSound != null && notificationSound.getUri() != null) {
				builder.setSound(notificationSound.getUri());
			}
		}
		return builder;
	}
}
