/*
 * Foreground service that looks up the MediaProjectionManager system service when created and
 * enters the foreground with notification id 1. Binding returns a LocalBinder that exposes the
 * service, so ScreenShareManager can read the manager. The notification builder comes from the
 * a().b() chain, with a plain NotificationCompat.Builder used when that returns null.
 */
package com.ixtavik.screenshare;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

public class ScrennMirrorForegroundService extends Service {

    private MediaProjectionManager mProjectionManager;

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new LocalBinder, and each one points at this same service instance.
        return new LocalBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationCompat.Builder builder = createNotificationBuilder(this);
        Notification notification = builder.build();
        mProjectionManager =
                (MediaProjectionManager) getSystemService(
                        Context.MEDIA_PROJECTION_SERVICE);
        // The manager is looked up before the service enters the foreground, so it is set by the
        // time any bind can read it.
        startForeground(1, notification);
    }

    public static NotificationCompat.Builder createNotificationBuilder(Context context) {
        NotificationCompat.Builder result = me.leolin.shortcutbadger.a.b_2.a().b();
        // When the chain yields no builder, a builder with no channel is created from the given
        // context.
        if (null == result) {
            result = new NotificationCompat.Builder(context);
        }
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //用作于Activity懂得交流通道
    public class LocalBinder extends Binder {
        public ScrennMirrorForegroundService getService() {
            return ScrennMirrorForegroundService.this;
        }
    }

    //对外提供方法
    public MediaProjectionManager getProjectionManager() {
        // Returns null only if called before onCreate has run.
        return mProjectionManager;
    }
}
