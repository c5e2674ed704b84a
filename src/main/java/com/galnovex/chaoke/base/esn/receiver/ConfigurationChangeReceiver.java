/*
 * Watches system configuration broadcasts and, when the dark/light state reported by
 * ThemeInjectManager differs from the last value stored under "is_dark", posts a UiModeChangeEvent
 * on the default EventBus and stores the new state. A single receiver instance, held in a nested
 * holder class, is registered and unregistered through the static methods on the application
 * context, so register and unRegister always act on the same object.
 */
package com.galnovex.chaoke.base.esn.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.events.UiModeChangeEvent;
import com.galnovex.chaoke.base.esn.inject.ThemeInjectManager;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;

import de.greenrobot.event.EventBus;

/**
 * 监听系统配置的变化，比如明亮/暗黑模式的切换
 */
public class ConfigurationChangeReceiver extends BroadcastReceiver {
    public static final String TAG = "ConfigurationChangeReceiver";

    /**
     * Private so the holder's static field is the only instance; this keeps unRegister matching
     * what register added.
     */
    private ConfigurationChangeReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CONFIGURATION_CHANGED.equals(intent.getAction())) {
            EsnLogger.i(TAG, " onReceive  onConfigurationChange.....");
            boolean dark = ThemeInjectManager.getInstance().isDark(ESNBaseApplication.getContext());
            // Configuration broadcasts also fire for changes unrelated to theme, such as rotation
            // or locale; comparing with the stored flag means only a real dark/light switch posts
            // an event. With nothing stored yet, the default false means a first change to dark
            // posts the event.
            if (dark != SharedPreferencesUtil.getBoolean(ESNBaseApplication.getContext(), "is_dark", false)) {
                EventBus.getDefault().post(new UiModeChangeEvent());
                SharedPreferencesUtil.saveBoolean(ESNBaseApplication.getContext(), "is_dark", dark);
            }
        }
    }

    public static void register(Context context) {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
            // Registered on the application context so the receiver is not tied to the calling
            // activity's lifetime.
            context.getApplicationContext().registerReceiver(ConfigurationChangeReceiverHolder.receiver, intentFilter);
        } catch (Exception ex) {
        }
    }

    public static void unRegister(Context context) {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the catch makes a call without an earlier register harmless.
            context.getApplicationContext().unregisterReceiver(ConfigurationChangeReceiverHolder.receiver);
        } catch (Exception ex) {
        }
    }

    /**
     * The receiver is created when this holder class is first loaded, on the first register or
     * unRegister call.
     */
    public static class ConfigurationChangeReceiverHolder {
        public static final ConfigurationChangeReceiver receiver = new ConfigurationChangeReceiver();
    }

}
