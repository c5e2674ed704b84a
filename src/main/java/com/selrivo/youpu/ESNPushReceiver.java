/*
 * Turns push and connection broadcasts into system notifications, event-bus posts and forced
 * logouts. onReceive ignores intents whose "package" extra names another app, keeps the context in
 * a field for showNotification, then branches on the action. Message and notice pushes reach
 * showNotification only while the keyguard is locked or the app is not the top task. Connection
 * changes update UserInfoManager and post events, and conflicts or password changes go through
 * handleKickout. showNotification picks a notification id and content for the push kind and hands
 * them to toNotification, which clears the old notification with that id before posting.
 */
package com.selrivo.youpu;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.events.AppUpdateEvent;
import com.galnovex.chaoke.base.esn.events.HasLoginEvent;
import com.galnovex.chaoke.base.esn.events.PushEvent;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.AssetsUtils;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.sns.im.util.CommonConstants;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ESNPushReceiver extends BroadcastReceiver implements MAsyncTask.OnTaskListener {

    private final String tag = ESNPushReceiver.class.getSimpleName();

    /**
     * Set on each onReceive before any branch runs; showNotification reads it for the update
     * check, so it must be assigned before that call.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        // An absent "package" extra is accepted; only a non-null name that differs from this app's
        // package makes the broadcast be ignored.
        String appPackageName = intent.getStringExtra("package");
        String currentPackageName = context.getPackageName();
        if (appPackageName != null && !appPackageName.equals(currentPackageName)) {
            return;
        }

        this.context = context;

        String action = intent.getAction();
        MLog.i(tag, "onReceive action=" + action);

        if (action.equals("android.intent.action.PUSH_MSG")
                || action.equals("android.intent.action.PUSH_NOTICE")
                || action.equals("android.intent.action.PUSH_ANNOUNCE")) {
            // only notify while the screen is locked or the app is in the background
            if (isKeyguardLocked(context) || !isAppInForeground(context)) {
                // PUSH_NOTICE and PUSH_ANNOUNCE are both rendered by the notice branch of
                // showNotification, so both must carry the same JSON layout.
                if (action.equals("android.intent.action.PUSH_MSG")) {
                    // For PUSH_MSG, showNotification only cancels notification 0 and posts
                    // nothing.
                    showNotification(this.context, "android.intent.action.PUSH_MSG", intent);
                } else if (action.equals("android.intent.action.PUSH_NOTICE")
                        || action.equals("android.intent.action.PUSH_ANNOUNCE")) {
                    showNotification(context, "android.intent.action.PUSH_NOTICE", intent);
                }
            }
        } else if (action.equals("android.intent.action.PUSH_UPDATE")) {
        } else if (action.equals("android.intent.action.PUSH_TALK")) {
            // PUSH_TALK is not gated on lock or foreground state; showNotification returns for
            // this id without posting anything.
            showNotification(context, "android.intent.action.PUSH_TALK", intent);
        } else if (action.equals("galnovex.intent.action.PUSH_EVENT")) {
            EventBus.getDefault().post(new PushEvent());
        } else if (action.equals(CommonConstants.JUMP_CHECK_VERSION)) {
        } else if (action.equals(CommonConstants.CONNECTION_MULTI_CLIENT_LIST_UPDATE)) {
            // A missing extra reads as false; the flag is stored as the multi-login status before
            // listeners are told through HasLoginEvent.
            boolean operation = intent.getBooleanExtra(CommonConstants.CONNECTION_MULTI_CLIENT_LIST_UPDATE, false);
            UserInfoManager.getInstance().setMultiLoginStatus(operation);
            EventBus.getDefault().post(new HasLoginEvent());
        } else if (action.equals(CommonConstants.CONNECTION_CONFLICT)) {
            String content = intent.getStringExtra("message");
            // -101 is sent for a connection conflict and 4011 for a password change; subscribers
            // receive the code inside AppUpdateEvent.
            handleKickout(-101, content);
        } else if (action.equals(CommonConstants.CONNECTION_PASSWORD_UPDATE)) {
            String content = intent.getStringExtra("message");
            handleKickout(4011, content);
        }
    }

    /**
     * Writes the kick-out to EsnLogger, logs the user out through UserInfoManager, then posts an
     * AppUpdateEvent carrying the code and the server message.
     */
    private void handleKickout(int errorCode, String content) {
        EsnLogger.i(tag, String.format("processKickout errorCode=%s, content=%s", errorCode, content), true);
        UserInfoManager.getInstance().logout();
        AppUpdateEvent event = new AppUpdateEvent(errorCode,content);
        EventBus.getDefault().post(event);
    }

    /**
     * Foreground means the first running task has both its top and base activity in this package.
     * An empty list gives false. A task started by another app also gives false, even if one of
     * this app's activities is on top.
     */
    private boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(100);
        if (!taskInfos.isEmpty() && taskInfos.get(0).topActivity.getPackageName().equals(context.getPackageName()) &&
                taskInfos.get(0).baseActivity.getPackageName().equals(context.getPackageName())) {
            return true;// true表示在前台
        } else {
            return false;// false表示在后台
        }
    }

    /**
     * Reports whether input is restricted by the lock screen. Combined with isAppInForeground, a
     * locked screen gets notifications even when the app is on top.
     */
    private boolean isKeyguardLocked(Context content) {
        KeyguardManager km = (KeyguardManager) content.getSystemService(Context.KEYGUARD_SERVICE);
        return km.inKeyguardRestrictedInputMode();
    }

    @Override
    public void onPreExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestId) {
    }

    /**
     * Exceptions raised while handling a result are printed and not rethrown.
     */
    @Override
    public void onPostExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestId, String result) {
        try {
            switch (requestId) {
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a notification on the "esn_push" channel. The id argument names the push kind, and
     * each branch chooses the notification id nid before toNotification posts or clears it.
     */
    private void showNotification(Context context, String id, Intent intent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "esn_push");
        builder.setDefaults(3);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setWhen(System.currentTimeMillis());

        int nid = 0;
        String data = "";
        Notification notification = null;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (id.equals("android.intent.action.PUSH_MSG")) {
            nid = 0;
            notificationManager.cancel(nid);
            return;
        } else if (id.equals("android.intent.action.PUSH_NOTICE")) {
            // This is the fallback id. If parsing fails, notification stays null and
            // toNotification only cancels notification 1.
            nid = 1;

            try {
                data = intent.getStringExtra("data");
                // The "data" extra is a JSON string whose nested "data" object supplies id, title
                // and content. For example, {"data":{"id":7,"title":"A","content":"B"}} posts
                // notification 7 titled A with text B.
                JSONObject jsonObject = new JSONObject(data);
                JSONObject dataJsonObjec = jsonObject.optJSONObject("data");

                Intent viewIntent = new Intent(context, NotifyActivity.class);
                viewIntent.putExtra("data", data);
                viewIntent.setAction(Intent.ACTION_MAIN);
                viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                viewIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                // Adds NotifyActivity's declared parent activities to the back stack, so Back from
                // the opened notice goes through them.
                stackBuilder.addParentStack(NotifyActivity.class);
                stackBuilder.addNextIntent(viewIntent);
                // The notice id is the request code, so each id gets its own PendingIntent.
                // FLAG_UPDATE_CURRENT refreshes the extras when the same id arrives again, and a
                // missing id reads as 0.
                PendingIntent pendingIntent = stackBuilder.getPendingIntent(dataJsonObjec.optInt("id"),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                builder.setContentTitle((CharSequence) dataJsonObjec.optString("title"));
                builder.setContentText(dataJsonObjec.optString("content"));
                // This matches the request code, so a repeat notice with the same id replaces the
                // shown one instead of stacking.
                nid = dataJsonObjec.optInt("id");
                builder.setContentIntent(pendingIntent);
                notification = builder.build();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (id.equals("android.intent.action.PUSH_TALK")) {
            return;
        } else {
            // An isCheckUpdate result of 1 suppresses the update notice entirely.
            if (AssetsUtils.isCheckUpdate(this.context) == 1) {
                return;
            }

            data = intent.getStringExtra("data");
            String titleStr = "新版本通知";
            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            // The "data" extra is used as a URI, and tapping the notification opens it with
            // ACTION_VIEW.
            viewIntent.setData(Uri.parse(data));
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    viewIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentTitle((CharSequence) titleStr);
            builder.setContentIntent(pendingIntent);
            notification = builder.build();
        }
        toNotification(context, nid, notification);
    }

    /**
     * Cancelling first removes any notification with the same id, so a null notification clears it
     * without posting a new one.
     */
    private void toNotification(Context context, int nid, Notification notification) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(nid);
        if (null == notification) {
            return;
        }
        notificationManager.notify(nid, notification);
    }

}
