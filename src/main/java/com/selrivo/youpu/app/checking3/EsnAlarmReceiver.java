/*
 * Handles sign-reminder alarm broadcasts. Intents whose extra_pkg_name differs from this app's
 * package are dropped. The rest are processed on a shared thread pool. That task re-applies the
 * alarm carried as JSON and decides from the cached SignWork whether today may show a reminder. It
 * posts a notification only when the reminder switch is on and today's cached sign time has not
 * passed the start of the on-duty or off-duty window. The notification opens SignMainActivity2 for
 * quick signing. The qzId field is written at the start of that task and then read by
 * isOutsideSignWindow, buildNotifyText and showNotification, so it must be set before they run.
 */
package com.selrivo.youpu.app.checking3;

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
import com.selrivo.youpu.app.checking3.bean.AlarmBean;
import com.selrivo.youpu.app.checking3.sign.AlarmUtil;
import com.selrivo.youpu.app.checking3.sign.SignCacheUtil;
import com.selrivo.youpu.app.checking3.sign.SignUrls;
import com.selrivo.youpu.util.NotificationHelper;
import com.selrivo.youpu.vo.NotificationSound;
import com.selrivo.youpu.vo.SignWork;
import com.selrivo.youpu.vo.SignWorkDate;
import com.selrivo.youpu.vo.SignWorkShift;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class EsnAlarmReceiver extends BroadcastReceiver {

    private int qzId;
    /**
     * On-duty and off-duty reminders use separate ids, so posting one cancels and replaces only
     * its own earlier notification.
     */
    private final int onDutyNotifyId = 20013;
    private final int offDutyNotifyId = 20014;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        EsnLogger.i("EsnAlarmReceiver", "onReceive:" + intent, true);
        // TextUtils.equals is false when the extra is missing, because the package name is
        // non-null, so such broadcasts are dropped as well.
        if (!TextUtils.equals(intent.getStringExtra("extra_pkg_name"), context.getPackageName())) {
            return;
        }

        // onReceive runs on the main thread; the cache reads, JSON parsing and notification work
        // are moved to the pool.
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Falls back to the current user's qz id when the intent carries none.
                qzId = intent.getIntExtra("qz_id",
                        UserInfoManager.getInstance().getQzId());
                //重设闹铃
                String beanJson = intent.getStringExtra("extra_alarm_bean");
                if (!TextUtils.isEmpty(beanJson)) {
                    AlarmBean bean = GsonUtils.toObject(beanJson, AlarmBean.class);
                    EsnLogger.i("EsnAlarmReceiver", "alarmBean:" + bean, true);
                    // The alarm is re-applied only for a parsed bean with a non-zero flag; the
                    // reminder check below runs either way.
                    if (bean != null && bean.getFlag() != 0) {
                        AlarmUtil.applyAlarm(context, qzId, bean, true);
                    }
                }
                int alarmType = SignUrls.AlarmActions.getAlarmActionType(intent.getAction());
                SignWork signWork = SignCacheUtil.getSignWork();

                // Without a cached schedule there is nothing to compare against, so no reminder is
                // shown.
                if (signWork == null) {
                    return;
                }

                // Sets the fields to midnight of the current day in GMT+8, giving todayMills;
                // DAY_OF_WEEK uses Calendar's numbering, where 1 is Sunday and 7 is Saturday.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                long todayMills = calendar.getTimeInMillis();
                int day = calendar.get(Calendar.DAY_OF_WEEK);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                SignWorkDate signWorkDate = null;
                try {
                    List<SignWorkDate> workDateList = signWork.getWorkDate();
                    for (SignWorkDate workDate : workDateList) {
                        // Each date string is matched by exact millisecond equality with
                        // todayMills, and the first match wins; a ParseException from any entry
                        // jumps to the catch and skips the reminder entirely.
                        long parse = format.parse(workDate.getDate()).getTime();
                        if (todayMills == parse) {
                            signWorkDate = workDate;
                            break;
                        }
                    }


                    // A missing entry or a non-zero status suppresses the reminder only on
                    // Saturday or Sunday; for example, a Wednesday with no entry still goes on to
                    // the time checks.
                    if (signWorkDate == null || signWorkDate.getStatus() != 0) { //说明当前签到状态为非工作日
                        if (day == 1 || day == 7) { //星期六星期天不显示小红手提醒
                            return;
                        }
                    }

                    String startWorkTime = signWork.getWorkShift().getStartWorkAttendance();
                    String endWorkTime = signWork.getWorkShift().getEndWorkAttendance();

                    if (TextUtils.isEmpty(startWorkTime) || TextUtils.isEmpty(endWorkTime)) {
                        return;
                    }
                    // True means today's cached sign time is later than the window start; the
                    // reminder needs this to be false.
                    boolean isToSign = isOutsideSignWindow(alarmType);//false未到签

                    boolean isOpen = SignCacheUtil.isSignRemindEnabled(qzId, alarmType);

                    // Any alarm type other than 0 is treated as off duty.
                    int notifyId = alarmType == 0 ? onDutyNotifyId : offDutyNotifyId;

                    //双重判断，一是开关，二是时间卡控
                    //开关开启且未到签状态，出现小红手提醒
                    if (!isToSign && isOpen) {
                        showNotification(context, buildNotifyText(context, alarmType), notifyId);
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 判断是否到签
     *
     * @param alarmType 上下班类型
     * @return true：已到签 false:未到签
     */
    private boolean isOutsideSignWindow(int alarmType) {

        //签到班次时间
        SignWorkShift workShift = SignCacheUtil.getWorkShift();

        if (workShift == null) {
            // With no cached shift this reports true, which suppresses the reminder.
            return true;
        }

        //上班签到时间
        long statementInTime = workShift.getStatementInTime1970Ms();
        //下班签退时间
        long outTime = workShift.getEndWorkAttendance1970Ms();

        long leaveFlextime = workShift.getLeaveFlextimeInMillis();

        long longtime = SignCacheUtil.getTodaySignTime(qzId);
        // 类型: 0：上班 other：下班
        int type = alarmType;

        // Off-duty windows open early by the leave flextime. For example, an end of 18:00 with a
        // 30-minute flextime gives 17:30, so a sign at 17:45 counts and stops the reminder.
        long beginTime = (type == 0 ? statementInTime : (outTime - leaveFlextime));

        // Strictly greater: a sign time equal to beginTime still counts as not signed.
        return longtime > beginTime;
    }

    /**
     * 设置提示
     *
     * @param alarmType 0：上班 1：下班
     */
    private String buildNotifyText(Context context, int alarmType) {
        // If the reminder time is earlier than the shift boundary, the text includes the lead
        // time. For example, when beginTimeMs exceeds remindTimeMs by 1,800,000 ms, that
        // difference goes to Util.getAlertTime for the format string; otherwise the plain on-duty
        // or off-duty text is used.
        try {
            SignWorkShift signWorkShift = SignCacheUtil.getWorkShift();
            if (signWorkShift == null) {
                return "";
            }

            long beginTimeMs;
            if (alarmType == 0) {
                beginTimeMs = signWorkShift.getStartWorkAttendanceMs();
            } else {
                beginTimeMs = signWorkShift.getEndWorkAttendanceMs();
            }

            String remindTime = SignCacheUtil.getSignRemind(qzId, alarmType).getTime();
            SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
            long remindTimeMs = format.parse(remindTime).getTime();
            if (remindTimeMs < beginTimeMs) {
                return String.format(context.getResources().getString((alarmType == 0 ? R.string.app_sign_notify_on_duty_format :
                        R.string.app_sign_notify_off_duty_format)), Util.getAlertTime(beginTimeMs - remindTimeMs));
            } else {
                return context.getResources().getString((alarmType == 0 ? R.string.app_sign_notify_on_duty :
                        R.string.app_sign_notify_off_duty));
            }
        } catch (ParseException e) {
            // On a parse failure the text is "", and showNotification still posts it with an empty
            // body.
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 显示提示信息
     */
    private void showNotification(Context context, String text, int notifyId) {
        // The raw sign_remind resource is addressed by an android.resource URI and handed to
        // NotificationHelper, together with the "special" name, as the notification sound.
        String uri = "android.resource://" + context.getPackageName() + "/" + R.raw.sign_remind;
        NotificationCompat.Builder mBuilder = NotificationHelper.createNotificationBuilder(context,
                "special", new NotificationSound(Uri.parse(uri), Notification.AUDIO_ATTRIBUTES_DEFAULT));
        mBuilder.setAutoCancel(true);
        mBuilder.setSmallIcon(R.drawable.ic_launcher);// 小图标
        mBuilder.setWhen(System.currentTimeMillis()); // 发送时间
        Intent intent = new Intent(context, SignMainActivity2.class);
        intent.putExtra("extra_action_quick_sign", true);
        intent.putExtra("qz_id", qzId);
        // The back stack is built from NotifyActivity's declared parents followed by the
        // quick-sign intent, so pressing back from SignMainActivity2 goes to that parent chain.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(NotifyActivity.class);
        stackBuilder.addNextIntent(intent);
        // FLAG_CANCEL_CURRENT drops any existing PendingIntent with the same request code, so the
        // new one carries the current qz_id extra.
        final PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(10, PendingIntent.FLAG_CANCEL_CURRENT);
        mBuilder.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        mBuilder.setContentText(text);
        mBuilder.setContentIntent(resultPendingIntent);
        Notification notification = mBuilder.build();
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancel first
        mNotificationManager.cancel(notifyId);
        if (notification != null) {
            mNotificationManager.notify(notifyId, notification);
        }
    }

}
