/*
 * Keeps the app and IM language in step with the language settings. refreshLanguage applies the
 * stored configuration through MultiLanguageUtil and registers a receiver for system locale
 * changes. applyLanguage pushes the language to the IM layer, either at once or after a delay on a
 * work thread. One shared instance is reached through getInstance.
 */
package com.selrivo.youpu.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.util.language.MultiLanguageUtil;
import com.galnovex.chaoke.base.esn.workmanager.ITask;
import com.galnovex.chaoke.base.esn.workmanager.WorkData;
import com.galnovex.chaoke.base.esn.workmanager.WorkManager;
import com.galnovex.chaoke.base.esn.workmanager.WorkType;
import com.galnovex.sns.im.manager.ChatIMApiManager;

public class LanguageManager {
    private LanguageManager() {
    }

    public void refreshLanguage() {
        MultiLanguageUtil.getInstance().setConfiguration();
        // Each call registers another LocaleChangeReceiver on the application context, so the
        // receiver lives with the process and not with any activity.
        registerLocaleReceiver();
    }

    /**
     * 修改IM语言
     */
    public void applyLanguage(int delay) {
        //修改多语修改后，延迟执行。
        if (delay > 0) {
            // The delay is handed to WorkManager.beginWith on a work thread. If scheduling throws,
            // the exception is only printed and the IM language is not set.
            try {
                WorkManager.getInstance()
                        .beginWith(WorkType.WORK_THREAD, new ITask() {
                            @Override
                            public WorkData run(com.galnovex.chaoke.base.esn.workmanager.WorkData data) {
                                ChatIMApiManager.getInstance().setIMLanguage();
                                return null;
                            }
                        }, delay)
                        .enqueue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A zero or negative delay runs the IM update at once on the caller's thread.
            ChatIMApiManager.getInstance().setIMLanguage();
        }
    }

    /**
     * 注册Locale变化的Receiver
     **/
    private void registerLocaleReceiver() {
        LocaleChangeReceiver localeChangeReceiver = new LocaleChangeReceiver();
        ESNBaseApplication.getContext().registerReceiver(localeChangeReceiver,
                new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
    }

    /**
     * 监听语言切换的Receiver
     */
    public class LocaleChangeReceiver extends android.content.BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                // The app configuration and IM language are re-applied only when
                // isAllowSysAndDiff() holds; otherwise the system locale change is ignored.
                if (MultiLanguageUtil.getInstance().isAllowSysAndDiff()) {
                    MultiLanguageUtil.getInstance().setConfiguration();
                    ChatIMApiManager.getInstance().setIMLanguage();
                }
            }
        }

    }

    public static LanguageManager getInstance() {
        return LanguageManager.InstanceHolder.INSTANCE;
    }

    /**
     * The holder class is loaded on the first getInstance call, which gives lazy creation that is
     * safe across threads without locking.
     */
    private static class InstanceHolder {
        public static final LanguageManager INSTANCE = new LanguageManager();
    }
}
