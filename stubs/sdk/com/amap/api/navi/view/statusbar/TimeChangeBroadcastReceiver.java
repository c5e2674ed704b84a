// Stand-in for the AMap navigation SDK's clock receiver: tells its listeners each minute (the
// system's time tick), so a map in automatic day/night mode can switch.
package com.amap.api.navi.view.statusbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

public class TimeChangeBroadcastReceiver extends BroadcastReceiver {
    private static TimeChangeBroadcastReceiver instance;

    private final List<a_2> listeners = new ArrayList<a_2>();
    private boolean registered;

    public interface a_2 {
        void a();
    }

    public static synchronized TimeChangeBroadcastReceiver a() {
        if (instance == null) {
            instance = new TimeChangeBroadcastReceiver();
        }
        return instance;
    }

    public synchronized void a(Context context, a_2 listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (!registered) {
            context.getApplicationContext().registerReceiver(this, new IntentFilter(Intent.ACTION_TIME_TICK));
            registered = true;
        }
    }

    public synchronized void b(Context context, a_2 listener) {
        listeners.remove(listener);
        if (registered && listeners.isEmpty()) {
            context.getApplicationContext().unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        List<a_2> copy;
        synchronized (this) {
            copy = new ArrayList<a_2>(listeners);
        }
        for (a_2 listener : copy) {
            listener.a();
        }
    }
}
