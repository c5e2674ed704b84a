/*
 * Shows and updates one ongoing download-progress notification per integer id, using a custom
 * RemoteViews layout on the low-importance "download" channel that the constructor creates on API
 * 26 and later. map keeps each shown Notification so updateProgress can change its progress bar
 * and re-post it. progressMap caches the last progress per id so repeated values are skipped.
 * Reaching 100 removes the notification and both entries.
 */
package com.galnovex.chaoke.base.esn.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;

import com.galnovex.chaoke.base.esn.R;

import java.util.HashMap;
import java.util.Map;

import androidx.core.app.NotificationCompat;

public class NotificationUtil {

    private Context mContext;
    private NotificationManager manager;
    private Map<Integer, Notification> map = null;
    private Map<Integer,Integer> progressMap; // 缓存上次进度
    public NotificationUtil(Context mContext) {
        super();
        this.mContext = mContext;
        manager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) manager.createNotificationChannel(new android.app.NotificationChannel("download", mContext.getString(R.string.im_share_esn), NotificationManager.IMPORTANCE_LOW));
        map = new HashMap<Integer, Notification>();
        progressMap=new HashMap<Integer, Integer>();
    }

    @RequiresApi
    public void showNotification(int id, String fileName) {
        // Showing an id that is already tracked does nothing, so the file name from a second call
        // is ignored until the id is removed.
        if (!map.containsKey(id)) {
            RemoteViews contentView = new RemoteViews(
                    mContext.getPackageName(),
                    R.layout.notification_download);
            contentView.setTextViewText(R.id.file_name, String.format(mContext.getString(R.string.notification_downloading), fileName));
            Notification notification = new NotificationCompat.Builder(mContext, "download")
                    .setOngoing(true)
                    .setContentTitle(mContext.getString(R.string.im_share_esn))
                    .setContentText(String.format(mContext.getString(R.string.notification_start_download), fileName))
                    .setSmallIcon(R.drawable.icon_notification_logo)
                    .setWhen(System.currentTimeMillis())
                    .setContent(contentView)
                    .setOnlyAlertOnce(true).build();
            manager.notify(id, notification);
            map.put(id, notification);
            progressMap.put(id,0);
        }
    }

    public void cancel(int id) {
        manager.cancel(id);
        // Only the notification map entry is dropped here; removeNotification also clears the
        // cached progress.
        map.remove(id);
    }

    public void removeNotification(int id) {
        if (map != null) {
            map.remove(id);
        }
        if(progressMap != null){
            progressMap.remove(id);
        }
        if (manager != null) {
            manager.cancel(id);
        }
    }

    public void updateProgress(int id, int progress) {
        Integer localProgress = progressMap.get(id);
        // A repeated value returns early without re-posting, so calling updateProgress(5, 40)
        // twice notifies only once.
        if(localProgress!=null&&localProgress==progress)return;
        progressMap.put(id,progress);
        // For an id that was never shown or was already removed, only the progress cache changes;
        // progress is drawn out of 100, so it is a percentage.
        Notification notification = map.get(id);
        if(notification != null){
            notification.contentView.setProgressBar(R.id.download_progress_bar, 100, progress, false);
            manager.notify(id, notification);
            if(progress >= 100){
                removeNotification(id);
            }
        }
    }

}
