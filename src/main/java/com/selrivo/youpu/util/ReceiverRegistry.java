/*
 * Registers the app's broadcast receivers on a context and later unregisters them. Each receiver
 * is kept in a static field so both calls reach the same instances. registerReceivers builds one
 * IntentFilter per receiver, but registers a receiver only when isContextAlive accepts the
 * context, which holds for a live Activity. unregisterReceivers does anything only after
 * registerReceivers has set the registered flag, and removes each receiver in its own try block.
 * The two calls must use the same context and must alternate: a second registerReceivers replaces
 * the stored references, and the earlier receivers are then out of reach of unregisterReceivers.
 */
package com.selrivo.youpu.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.xiaomi.push.service.receivers.NetworkStatusReceiver;
import com.selrivo.wps.broad.BackKeyReceiver;
import com.selrivo.wps.broad.CloseReceiver;
import com.selrivo.wps.broad.HomeKeyReceiver;
import com.selrivo.wps.broad.SaveReceiver;
import com.selrivo.youpu.ESNPushReceiver;
import com.selrivo.youpu.app.schedule.CloudAlarmReceiver;
import com.selrivo.youpu.pay.wxtool.AppRegister;
import com.selrivo.youpu.pedometer.receiver.ShutdownRecevier;
import com.galnovex.sns.im.core.YYIMBroadcastReceiver;
import com.galnovex.sns.im.log.YYIMLogger;

public class ReceiverRegistry {

    private final static  String TAG = "b";

    /**
     * Set by registerReceivers even when no receiver was registered, and cleared by
     * unregisterReceivers, so a second unregister call does nothing.
     */
    private static boolean registered = false;
    //所有广播变量
    private static ESNPushReceiver pushReceiver;
    private static CloudAlarmReceiver alarmReceiver;
    private static AppRegister registerWx;
    private static ShutdownRecevier shutdownReceiver;
    private static NetworkStatusReceiver networkReceiver;
    private static YYIMBroadcastReceiver imReceiver;
    private static BackKeyReceiver backKeyReceiver;
    private static CloseReceiver closeReceiver;
    private static HomeKeyReceiver homeKeyReceiver;
    private static SaveReceiver saveReceiver;

    public static void registerReceivers(Context context) {
        // The flag is set before any registration, so a later unregister call runs even if every
        // isContextAlive check below fails.
        registered = true;
        IntentFilter updateIntentFilter = new IntentFilter();
        String package_name = getAppPackage(context);

        // Higher priority values are delivered first among ordered-broadcast receivers; 1000
        // places this receiver early for these actions.
        updateIntentFilter.setPriority(1000);
        updateIntentFilter.addAction("android.intent.action.PUSH_MSG");
        updateIntentFilter.addAction("android.intent.action.PUSH_NOTICE");
        updateIntentFilter.addAction("android.intent.action.PUSH_ANNOUNCE");
        updateIntentFilter.addAction("android.intent.action.PUSH_UPDATE");
        updateIntentFilter.addAction("android.intent.action.START_SERVICE");
        updateIntentFilter.addAction("android.intent.action.PUSH_MSGUP");
        updateIntentFilter.addAction("android.intent.action.PUSH_TALK");
        updateIntentFilter.addAction("android.intent.action.PUSH_SOCKETLOGIN");
        updateIntentFilter.addAction("galnovex.intent.action.PUSH_MULTI_LOGIN");
        updateIntentFilter.addAction("galnovex.intent.action.PUSH_HAS_LOGIN");
        updateIntentFilter.addAction("galnovex.intent.action.PUSH_EVENT");
        updateIntentFilter.addAction("galnovex.intent.action.PUSH_KICKEDOUT");
        updateIntentFilter.addAction(Intent.ACTION_USER_PRESENT);
        // CONNECTIVITY_ACTION is also in the network and IM filters below, so one connectivity
        // change reaches three receivers.
        updateIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        updateIntentFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
        updateIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        updateIntentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        updateIntentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);

        // Senders must hold this permission for the push receiver to get their broadcasts; for a
        // package named a.b it reads a.b.permission.PUSH_BROADCAST_PERSISSION.
        String PERMISSION = package_name + ".permission.PUSH_BROADCAST_PERSISSION";

        IntentFilter usbFilter = new IntentFilter();
        usbFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        usbFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        usbFilter.addAction(Intent.ACTION_MEDIA_CHECKING);
        usbFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        // With a data scheme set, an intent matches only if its data uses the file scheme;
        // media-state broadcasts carry the mount path as a file URI.
        usbFilter.addDataScheme("file");
        // Integer.MAX_VALUE is the largest priority an int can hold.
        usbFilter.setPriority(Integer.MAX_VALUE);

        // Each block checks the context again and registers its receiver only if the check passes.
        // The push receiver is registered twice, once per filter, under the same permission.
        if (isContextAlive(context)) {
            pushReceiver = new ESNPushReceiver();
            context.registerReceiver(pushReceiver, updateIntentFilter, PERMISSION, null);
            // Both registrations belong to the one pushReceiver instance, so a single
            // unregisterReceiver call later removes both.
            context.registerReceiver(pushReceiver, usbFilter, PERMISSION, null);
        }

        //通知闹钟
        IntentFilter alarmFilter = new IntentFilter();
        alarmFilter.addAction("com.cloud.alarm.clock");
        if (isContextAlive(context)) {
            alarmReceiver = new CloudAlarmReceiver();
            context.registerReceiver(alarmReceiver, alarmFilter);
        }

        //刷新微信应用
        IntentFilter wxFilter = new IntentFilter();
        wxFilter.addAction("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        if (isContextAlive(context)) {
            registerWx = new AppRegister();
            context.registerReceiver(registerWx, wxFilter);
        }

        //关机广播,Pedometer
        IntentFilter powerOffFilter = new IntentFilter();
        powerOffFilter.addAction("android.intent.action.ACTION_SHUTDOWN");
        powerOffFilter.addAction("de.j4velin.ACTION_SHUTDOWN");
        if (isContextAlive(context)) {
            shutdownReceiver = new ShutdownRecevier();
            context.registerReceiver(shutdownReceiver, powerOffFilter);
        }

        //网络变换广播
        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if (isContextAlive(context)) {
            networkReceiver = new NetworkStatusReceiver();
            context.registerReceiver(networkReceiver, networkFilter);
        }

        //IM
        IntentFilter yyimFilter = new IntentFilter();
        yyimFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
        yyimFilter.addAction(Intent.ACTION_SHUTDOWN);
        yyimFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        yyimFilter.addAction("YYIM_JUMP_CONNECTION_DEAMON_ALARM");
        if (isContextAlive(context)) {
            imReceiver = new YYIMBroadcastReceiver();
            context.registerReceiver(imReceiver, yyimFilter);
        }

        //office 返回按钮
        IntentFilter backKeyFilter = new IntentFilter();
        backKeyFilter.addAction("com.kingsoft.writer.back.key.down");
        if (isContextAlive(context)) {
            backKeyReceiver = new BackKeyReceiver();
            context.registerReceiver(backKeyReceiver, backKeyFilter);
        }
        //office 关闭按钮
        IntentFilter closeFilter = new IntentFilter();
        closeFilter.addAction("cn.wps.moffice.broadcast.AfterClosed");
        if (isContextAlive(context)) {
            closeReceiver = new CloseReceiver();
            context.registerReceiver(closeReceiver, closeFilter);
        }
        //office Home按钮
        IntentFilter homeKeyFilter = new IntentFilter();
        homeKeyFilter.addAction("com.kingsoft.writer.home.key.down");
        if (isContextAlive(context)) {
            homeKeyReceiver = new HomeKeyReceiver();
            context.registerReceiver(homeKeyReceiver, homeKeyFilter);
        }

        IntentFilter saveFilter = new IntentFilter();
        saveFilter.addAction("cn.wps.moffice.broadcast.AfterSaved");
        if (isContextAlive(context)) {
            saveReceiver = new SaveReceiver();
            context.registerReceiver(saveReceiver, saveFilter);
        }
    }

    /**
     * Each receiver is removed in its own try block. A failure for one, such as
     * IllegalArgumentException when it was not registered on this context, is logged and the
     * others are still removed.
     */
    public static void unregisterReceivers(Context context) {
        if (registered) {
            // The flag is cleared first, so a repeated call returns at once even if some removals
            // failed.
            registered = false;
            try {
                if (pushReceiver != null) {
                    context.unregisterReceiver(pushReceiver);
                    pushReceiver = null;
                }
            } catch (Exception e) {
                YYIMLogger.d(TAG, e);
            } finally {
                // finally nulls the field whether or not unregisterReceiver threw, so a failed
                // removal is not retried on a later call.
                pushReceiver = null;
            }

            try {
                if (alarmReceiver != null) {
                    context.unregisterReceiver(alarmReceiver);
                    alarmReceiver = null;
                }
            } catch (Exception e) {
                YYIMLogger.d(TAG, e);
            } finally {
                alarmReceiver = null;
            }

            try {
                if (registerWx != null) {
                    context.unregisterReceiver(registerWx);
                    registerWx = null;
                }
            } catch (Exception e) {
                YYIMLogger.d(TAG, e);
            } finally {
                registerWx = null;
            }

            try {
                if (shutdownReceiver != null) {
                    context.unregisterReceiver(shutdownReceiver);
                    shutdownReceiver = null;
                }
            } catch (Exception e) {
                YYIMLogger.d(TAG, e);
            } finally {
                shutdownReceiver = null;
            }

            try {
                if (networkReceiver != null) {
                    context.unregisterReceiver(networkReceiver);
                    networkReceiver = null;
                }
            } catch (Exception e) {
                YYIMLogger.d(TAG, e);
            } finally {
                networkReceiver = null;
            }

            try {
                if (imReceiver != null) {
                    context.unregisterReceiver(imReceiver);
                    imReceiver = null;
                }
            } catch (Exception e) {
                YYIMLogger.d(TAG, e);
            } finally {
                imReceiver = null;
            }

            try {
                if (backKeyReceiver != null) {
                    context.unregisterReceiver(backKeyReceiver);
                    backKeyReceiver = null;
                }
            } catch (Exception e) {
                YYIMLogger.d(TAG, e);
            } finally {
                backKeyReceiver = null;
            }

            try {
                if (closeReceiver != null) {
                    context.unregisterReceiver(closeReceiver);
                    closeReceiver = null;
                }
            } catch (Exception e) {
                YYIMLogger.d(TAG, e);
            } finally {
                closeReceiver = null;
            }

            try {
                if (homeKeyReceiver != null) {
                    context.unregisterReceiver(homeKeyReceiver);
                    homeKeyReceiver = null;
                }
            } catch (Exception e) {
                YYIMLogger.d(TAG, e);
            } finally {
                homeKeyReceiver = null;
            }

            try {
                if (saveReceiver != null) {
                    context.unregisterReceiver(saveReceiver);
                    saveReceiver = null;
                }
            } catch (Exception e) {
                YYIMLogger.d(TAG, e);
            } finally {
                saveReceiver = null;
            }


        }
    }

    /**
     * Uses the application context's package name, which is the same for any context of the app.
     */
    public static String getAppPackage(Context context) {
        return context.getApplicationContext().getPackageName();
    }

    // Only an Activity that is neither finishing nor destroyed counts as alive
    public static boolean isContextAlive(Context context) {
        // null returns false, and any context that is not an Activity, such as the Application,
        // also yields false; registerReceivers then skips every receiver for it.
        if (context == null) {
            return false;
        }

        if (context instanceof Activity) {
            // isDestroyed exists from API 17 (JELLY_BEAN_MR1); older versions check isFinishing
            // alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Activity activity = (Activity) context;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return false;
                }
            } else {
                if (((Activity) context).isFinishing()) {
                    return false;
                }
            }
            return true;
        }

        return false;
    }
}
