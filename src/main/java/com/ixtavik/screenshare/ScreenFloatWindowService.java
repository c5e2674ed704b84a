/*
 * Service whose start prepares the floating view and whose destruction hides and discards it. Both
 * steps go through FloatWindowManager on a handler bound to the thread that constructed the
 * service.
 */
package com.ixtavik.screenshare;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class ScreenFloatWindowService extends Service {
    private Handler handler = new Handler();
    public ScreenFloatWindowService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Passing false only builds the view and its params.
                // ScreenShareManager.showFloatWindow attaches it later.
                FloatWindowManager.show(getApplicationContext(),false);
            }
        });
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The hide is posted, so it runs after super.onDestroy has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                FloatWindowManager.hide(getApplicationContext());
            }
        });
    }
}
