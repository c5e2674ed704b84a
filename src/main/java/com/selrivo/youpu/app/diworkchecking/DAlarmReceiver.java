/*
 * Handles attendance reminder alarms and posts a reminder that opens the sign page in quick-sign
 * mode when the user has not yet signed. onReceive filters the broadcast on the calling thread and
 * moves the rest of the work to a shared thread pool. That task may reschedule the alarm before it
 * checks the cached shift and sign time. The qzId field is set at the start of onReceive and read
 * later by the task, hasSignedIn and showSignNotification.
 */
package com.selrivo.youpu.app.diworkchecking;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.selrivo.youpu.NotifyActivity;
import com.selrivo.youpu.R;
import com.selrivo.youpu.util.NotificationHelper;
import com.selrivo.youpu.app.checking3.sign.SignUrls;
import com.selrivo.youpu.app.diworkchecking.bean.DAlarmBean;
import com.selrivo.youpu.app.diworkchecking.sign2.AlarmScheduler;
import com.selrivo.youpu.app.diworkchecking.sign2.SignCacheUtil;
import com.selrivo.youpu.vo.SignWork;
import com.selrivo.youpu.vo.SignWorkShift;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.GsonUtils;

public class DAlarmReceiver extends BroadcastReceiver {

    /**
     * There is one fixed notification id per reminder type, so a new on-duty or off-duty reminder
     * replaces the last one of that type instead of stacking.
     */
    private final int onDutyNoticeId = 20013;
    private final int offDutyNoticeId = 20014;
    private int qzId;

    public DAlarmReceiver() {
        super();
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        EsnLogger.i("DAlarmReceiver", "DiEsnAlarmReceiver onReceive" + intent.getAction(), true);
        // Falls back to the qz id from UserInfoManager when the alarm intent carries none.
        qzId = intent.getIntExtra("qz_id", UserInfoManager.getInstance().getQzId());
        // Basic qz ids get no reminders, and broadcasts whose package extra does not match this
        // app are ignored.
        if (SignCacheUtil.isBasic(qzId)) return;
        if (!TextUtils.equals(intent.getStringExtra("extra_pkg_name"), context.getPackageName()))
            return;

        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                DAlarmBean alarmBean = null;
                String json = intent.getStringExtra("extra_alarm_bean");
                if (!TextUtils.isEmpty(json)) {
                    alarmBean = GsonUtils.toObject(json, DAlarmBean.class);
                    EsnLogger.i("DAlarmReceiver", "alarmBean:" + alarmBean, true);

                    // Only a bean with a non-zero flag goes back to AlarmScheduler. The next alarm
                    // is therefore set before the code decides whether to notify, and an absent
                    // bean skips this step.
                    if (alarmBean != null && alarmBean.getFlag() != 0) {
                        AlarmScheduler.schedule(qzId, alarmBean, true);
                    }
                }

                SignWork signWork = SignCacheUtil.getWorkDate(qzId);
                EsnLogger.i("DAlarmReceiver", "signWork:" + signWork, true);
                if (signWork == null)
                    return;

                // Type 0 takes the on-duty branches below, and every other value takes the
                // off-duty ones. Reminders can be switched off per type.
                int type = SignUrls.AlarmActions.getAlarmActionType(intent.getAction());// 0:上班，1:下班
                boolean needSignNotify = SignCacheUtil.isRemindEnabled(qzId, type);
                EsnLogger.i("DAlarmReceiver", "needSignNotify:" + needSignNotify, true);
                if (!needSignNotify) return;

                String onDuty = signWork.getWorkShift().getStartWorkAttendance();
                String offDuty = signWork.getWorkShift().getEndWorkAttendance();
                EsnLogger.i("DAlarmReceiver", "onDuty:" + onDuty + " offDuty:" + offDuty, true);
                // Both shift boundary times must be present; otherwise no notification is posted.
                if (!TextUtils.isEmpty(onDuty) && !TextUtils.isEmpty(offDuty)) {
                    boolean hasSigned = hasSignedIn(type);
                    EsnLogger.i("DAlarmReceiver", " type:" + type + "hasSigned:" + hasSigned, true);
                    if (!hasSigned) {
                        String alertStr;
                        // Only the on-duty text formats the offset in. With no bean, it shows 0.
                        int remindOffset = alarmBean != null ? alarmBean.getRemindOffset() : 0;
                        if (type == 0) {
                            alertStr = String.format(context.getResources().getString(R.string.app_diwork_sign_notify_on_duty_format), remindOffset);
                        } else {
                            alertStr = context.getResources().getString(R.string.app_diwork_sign_notify_off_duty_format);
                        }
                        int noticeID = (type == 0 ? onDutyNoticeId : offDutyNoticeId);
                        showSignNotification(context, alertStr, noticeID);
                    }
                }
            }
        });
    }

    /**
     * A missing shift counts as already signed, which suppresses the notification. The on-duty
     * cut-off is the statement-in time. The off-duty cut-off is the shift end minus the leave
     * flextime: 18:00 minus 30 minutes gives 17:30. The user counts as signed only when the cached
     * sign time is strictly later, so 17:45 counts and exactly 17:30 does not.
     */
    private boolean hasSignedIn(int type) {
        SignWorkShift workShift = SignCacheUtil.getWorkShift(qzId);
        if (workShift == null) return true;

        long startTime = type == 0 ? workShift.getStatementInTime1970Ms()
                : workShift.getEndWorkAttendance1970Ms() - workShift.getLeaveFlextimeInMillis();

        return !(SignCacheUtil.getSignTime(qzId) <= startTime);
    }

    /**
     * Tapping the notification starts SignMainActivity with quick-sign extras and the current
     * qzId, behind the parent stack declared for NotifyActivity.
     */
    private void showSignNotification(Context context, String alertStr, int noticeID) {

        EsnLogger.i("DAlarmReceiver", " showNotification alertStr:" + alertStr + "noticeID:" + noticeID, true);
        NotificationCompat.Builder mBuilder = NotificationHelper.createNotificationBuilder(context, "other", null);
        mBuilder.setPriority(Notification.PRIORITY_MAX);
        mBuilder.setAutoCancel(true);
        mBuilder.setSmallIcon(R.drawable.ic_launcher);
        mBuilder.setWhen(System.currentTimeMillis());

        Intent intentFromApp = new Intent(context, SignMainActivity.class);
        intentFromApp.putExtra("extra_action_quick_sign", true);
        intentFromApp.putExtra("extra_from_app", true);
        intentFromApp.putExtra("qz_id", qzId);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(NotifyActivity.class);
        stackBuilder.addNextIntent(intentFromApp);
        // FLAG_CANCEL_CURRENT discards any earlier pending intent with request code 10, so its
        // extras, including qz_id, come from this alarm.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(10, PendingIntent.FLAG_CANCEL_CURRENT);

        mBuilder.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        mBuilder.setContentText(alertStr);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.sign_remind));

        Notification notification = mBuilder.build();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Any notification already showing under this id is removed first, so the new one is
        // posted fresh rather than updated in place.
        manager.cancel(noticeID);

        EsnLogger.i("DAlarmReceiver", " showNotification notification:" + notification, true);

        if (notification != null) {
            manager.notify(noticeID, notification);
        }
    }

}
