/*
 * Schedules and cancels exact wake-up broadcasts through AlarmManager for sign-in reminders.
 * scheduleShiftAlarm parses a shift time off the calling thread and hands hour and minute to
 * setAlarmAt, which goes through setAlarmAtWithBundle to build an AlarmBean for today at that time
 * and pass it to applyAlarm. applyAlarm serializes the bean into the broadcast intent and arms it
 * for the time nextTriggerTime picks. Calling applyAlarm again with nextAlarm true pushes the
 * stored time forward by the bean's interval and re-arms it. cancelAlarm removes an alarm by the
 * same action and request code.
 */
package com.selrivo.youpu.app.checking3.sign;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.selrivo.youpu.app.checking3.bean.AlarmBean;
import com.selrivo.youpu.vo.SignWork;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class AlarmUtil {

    /**
     * 根据签到班次事件 注册闹铃
     *
     * @param qzId
     * @param action
     * @param requestCone
     * @param shiftJson   班次json
     * @param timeStr     时间字符串
     */
    public static void scheduleShiftAlarm(final Context context, final int qzId, final String action, final int requestCone, final String shiftJson,
                                          final String timeStr) {

        // An empty or null shift JSON schedules nothing; the JSON is only used to check that a
        // work shift exists, while the alarm time comes from timeStr.
        if (StringUtil.isEmptyOrNull(shiftJson)) {
            return;
        }

        // Parsing and scheduling run on the shared pool, so this method returns before the alarm
        // is set and a parse failure never reaches the caller.
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                SignWork work = GsonUtils.toObject(shiftJson, SignWork.class);

                // No alarm is set when the parsed work has no shift.
                if (work.getWorkShift() != null) {
                    try {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                        // Worked example: "08:30" parsed in the UTC+8 zone set above gives 1,800,000
                        // ms, and adding 8 hours gives 30,600,000 ms.
                        long signInTime = simpleDateFormat.parse(timeStr).getTime() + 1000 * 60 * 60 * 8;

                        // Continuing the example above, 30,600,000 / 3,600,000 gives hour 8, and
                        // 30,600,000 / 60,000 % 60 gives minute 30.
                        int hours = (int) (signInTime / (1000 * 60 * 60));
                        int minute = (int) (signInTime / (1000 * 60) % 60);
                        if (context != null) {
                            // 每天重复（flag 1），不限定星期（weekDay 0）
                            AlarmUtil.setAlarmAt(context, qzId, action, 1, hours, minute, requestCone, 0);
                        }

                    } catch (ParseException e) {
                        // An unparseable timeStr is only printed, and no alarm is set.
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * @param weekDay 每周的哪一天（0 代表每天、1-7级每周1到周日）
     */

    public static void setAlarmAt(Context context, int qzId, String action, int flag, int hourOfDay, int minute, int requestCode, int weekDay) {

        setAlarmAtWithBundle(context, qzId, action, flag, hourOfDay, minute, requestCode, weekDay, null);
    }

    public static void setAlarmAtWithBundle(Context context, int qzId, String action, int flag, int hourOfDay, int minute, int requestCode, int weekDay,
                                            Bundle bundle) {

        EsnLogger.i("AlarmManagerUtil", "设置广播id:" + requestCode + " 通知设置的提醒时间小时：" + hourOfDay + " 分钟：" + minute + "  action:" + action, true);

        // 设置启动作用，为将来设定一个起始值
        Calendar mCalendar = Calendar.getInstance();
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH);
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        // The alarm starts on today's date at the given hour and minute, 10 seconds past the
        // minute; nextTriggerTime later decides whether that moment is still ahead or must be
        // moved forward.
        mCalendar.set(year, month, day, hourOfDay, minute, 10);
        long remindTime = mCalendar.getTimeInMillis();
        // Flag picks the repeat interval (0 none, 1 daily, 2 weekly) and weekDay picks weekday
        // targeting; both travel inside the bean into the intent.
        AlarmBean bean = new AlarmBean(action, requestCode, flag, weekDay, remindTime, bundle);
        applyAlarm(context, qzId, bean, false);

    }

    /**
     * 应用闹钟时间&复查下一次闹钟
     *
     * @param context
     * @param bean
     * @param nextAlarm true：通知已触发，准备下一次闹钟
     */
    public static void applyAlarm(Context context, int qzId, AlarmBean bean, boolean nextAlarm) {

        // A null bean is ignored.
        if (bean == null)
            return;

        EsnLogger.i("AlarmManagerUtil", "finalSetAlarm  alarmBean：" + bean + " nextAlarm:" + nextAlarm, true);

        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long interval = repeatInterval(bean.getFlag());
        // On a re-arm the stored time is advanced before the bean is serialized, so the intent
        // carries the new time; with flag 0 the interval is 0 and the time does not move.
        if (nextAlarm)
            bean.setRemindTime(bean.getRemindTime() + interval);
        Intent intent = new Intent(bean.getAction());
        intent.putExtra("extra_pkg_name", context.getPackageName());
        intent.putExtra("qz_id", qzId);
        intent.putExtra("extra_alarm_bean", GsonUtils.toJson(bean));
        if (bean.getBundle() != null) {
            intent.putExtras(bean.getBundle());
        }
        // The bean id is the request code, and FLAG_CANCEL_CURRENT drops any earlier PendingIntent
        // for the same action and id, so each id holds one pending alarm whose extras are the
        // latest bean.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, bean.getId(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // The rolled-forward time is used only for arming; it is not written back into the bean,
        // which was already serialized with its own remind time.
        long remindTime = nextTriggerTime(bean.getWeek(), bean.getRemindTime());
        EsnLogger.i("AlarmManagerUtil", "提醒时间：" + DateUtil.getDateFormat5(remindTime), true);
        // From API 23 the alarm fires even in idle mode and from API 19 it is exact; both are
        // one-shot, so repetition depends on applyAlarm being called again with nextAlarm true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, remindTime, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarm.setExact(AlarmManager.RTC_WAKEUP, remindTime, pendingIntent);
        } else {
            // Below API 19 only the first call schedules anything; a later call with nextAlarm
            // true sets nothing, since setRepeating already repeats on its own interval.
            if (!nextAlarm) {

                if (bean.getFlag() == 0) {
                    // This branch uses the rolled-forward remind time.
                    alarm.set(AlarmManager.RTC_WAKEUP, remindTime, pendingIntent);
                } else {
                    alarm.setRepeating(AlarmManager.RTC_WAKEUP, remindTime, interval, pendingIntent);
                }
            }

        }
    }

    /**
     * Finds the alarm set by applyAlarm through the same action and request code; extras play no
     * part in PendingIntent matching, so a bare intent with that action is enough.
     */
    public static void cancelAlarm(Context context, String action, int requestCode) {

        EsnLogger.i("AlarmManagerUtil", "cancelAlarm:" + action + "id:" + requestCode, true);
        if (context == null)
            return;

        Intent intent = new Intent(action);
        PendingIntent p = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(p);
    }

    /**
     * Returns remindTime unchanged while it is still ahead; otherwise with weekDay 0 it moves one
     * day forward, and with a weekday (1 Monday to 7 Sunday) it moves to that weekday.
     */
    private static long nextTriggerTime(int weekDay, long remindTime) {

        if (weekDay != 0) {
            // Calendar numbers Sunday 1 through Saturday 7; the chain below remaps this to Monday
            // 1 through Sunday 7 to match weekDay.
            int nowWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

            if (Calendar.SUNDAY == nowWeek) {
                nowWeek = 7;
            } else if (Calendar.MONDAY == nowWeek) {
                nowWeek = 1;
            } else if (Calendar.TUESDAY == nowWeek) {
                nowWeek = 2;
            } else if (Calendar.WEDNESDAY == nowWeek) {
                nowWeek = 3;
            } else if (Calendar.THURSDAY == nowWeek) {
                nowWeek = 4;
            } else if (Calendar.FRIDAY == nowWeek) {
                nowWeek = 5;
            } else if (Calendar.SATURDAY == nowWeek) {
                nowWeek = 6;
            }
            // On the same weekday, a time that has already passed moves one week (604,800,000 ms)
            // ahead.
            if (weekDay == nowWeek) {// 如果星期相等
                // 判断时间
                if (remindTime > System.currentTimeMillis()) {
                    // 时间没过 设置当天

                } else {
                    // 过了 设置为下一周
                    remindTime = remindTime + 604800000L;
                }
            } else if (weekDay > nowWeek) {
                // 当前星期小于设定时间星期 本周内
                int daySpace = weekDay - nowWeek;
                // Example: today Wednesday (3) and weekDay 5 add 2 days; the int product stays in
                // range because at most 6 days is 518,400,000 ms.
                remindTime = remindTime + daySpace * 24 * 3600 * 1000;
            } else if (weekDay < nowWeek) {
                // 当前星期大于设定时间星期 下周
                int daySpace = weekDay - nowWeek + 7;
                // Example: today Friday (5) and weekDay 1 give 1 - 5 + 7 = 3 days ahead, landing
                // on Monday.
                remindTime = remindTime + daySpace * 24 * 3600 * 1000;
            } else {
                remindTime = 0;
            }
        } else {// 设置天日闹铃
            // 判断时间
            if (remindTime > System.currentTimeMillis()) {
                // 时间没过 设置当天

            } else {
                // 过了 设置为明天
                remindTime = remindTime + 86400000L;
            }
        }

        return remindTime;
    }

    /**
     * @return 返回时间间隔
     */
    private static long repeatInterval(int flag) {
        // Flag 0 and any unknown flag give 0, meaning no repeat; 1 gives one day and 2 gives one
        // week, in milliseconds.
        long interval = 0;

        switch (flag) {
            case 0:
                interval = 0;
                break;
            case 1:
                interval = AlarmManager.INTERVAL_DAY;
                break;
            case 2:
                interval = AlarmManager.INTERVAL_DAY * 7;
                break;
        }
        return interval;
    }


}
