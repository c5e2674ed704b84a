package com.galnovex.chaoke.base.esn.util;

import android.os.Handler;
import android.os.Looper;

import com.galnovex.chaoke.base.esn.interfaces.ICallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期时间工具：格式化、解析、日期计算。时间参数未特别说明时为毫秒时间戳。
 */
public class DateUtil {

    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /** 小于该值的时间戳按秒处理 */
    private static final long SECONDS_LIMIT = 100000000000L;

    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    private static long parse(String str, String pattern) {
        if (str == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(str).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /* ---------------- 格式化 ---------------- */

    /** yyyy-MM-dd HH:mm */
    public static String getTimeFormat(long time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    public static String getTimeFormat(long time, String pattern) {
        return format(time, pattern);
    }

    /** yyyy-MM-dd HH:mm:ss */
    public static String getTimeFormat3(long time) {
        return format(time, "yyyy-MM-dd HH:mm:ss");
    }

    /** yyyy-MM-dd HH:mm */
    public static String getTimeFormat4(long time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    /** HH:mm */
    public static String getTimeFormat5(long time) {
        return format(time, "HH:mm");
    }

    /** yyyy-MM-dd HH:mm，可由 getTimeStamp2 解析回来 */
    public static String getTimeFormat6(long time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    /** yyyyMMddHHmmss，用作目录名 */
    public static String getTimeFormat7(long time) {
        return format(time, "yyyyMMddHHmmss");
    }

    /** MM月dd日 星期x HH:mm */
    public static String getTimeFormatWithWeek(long time) {
        return format(time, "MM月dd日") + " " + getWeekDay(time) + " " + format(time, "HH:mm");
    }

    /** MM月dd日 */
    public static String getTimeMMdd(long time) {
        return format(time, "MM月dd日");
    }

    /** yyyy-MM-dd */
    public static String getDateFormat2(long time) {
        return format(time, "yyyy-MM-dd");
    }

    /** MM-dd HH:mm */
    public static String getDateFormat3(long time) {
        return format(time, "MM-dd HH:mm");
    }

    /** yyyy-MM-dd HH:mm */
    public static String getDateFormat5(long time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    /** yyyy-MM-dd，日程按天分组的 key；秒或毫秒都可（日程的 start_time 为秒） */
    public static String getDateFormat8(long time) {
        return format(getMillisTimestamps(time), "yyyy-MM-dd");
    }

    /** 秒或毫秒都可，输出 yyyy-MM-dd HH:mm:ss，用于日志 */
    public static String getDateFormatWithCheck(long time) {
        return format(getMillisTimestamps(time), "yyyy-MM-dd HH:mm:ss");
    }

    /** yyyy.MM.dd */
    public static String getStringTrendDate(Date date) {
        return new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(date);
    }

    public static String getCurrentDateString(String pattern) {
        return format(System.currentTimeMillis(), pattern);
    }

    /** 秒时间戳转为毫秒时间戳字符串 */
    public static String phpTimeToJavaTime(long seconds) {
        return String.valueOf(seconds * 1000L);
    }

    /** 毫秒时间戳转为秒 */
    public static long javaTimeToPhpTime(long millis) {
        return millis / 1000L;
    }

    /* ---------------- 解析 ---------------- */

    /** 解析 yyyy-MM-dd HH:mm */
    public static long getDateFromString(String str) {
        return parse(str, "yyyy-MM-dd HH:mm");
    }

    public static long getDateFromString(String str, String pattern) {
        return parse(str, pattern);
    }

    /** 解析 getDateFormat8 的 yyyy-MM-dd */
    public static long getDateFromString8(String str) {
        return parse(str, "yyyy-MM-dd");
    }

    /** 解析 getTimeFormat6 的 yyyy-MM-dd HH:mm，返回毫秒 */
    public static long getTimeStamp2(String str) {
        return parse(str, "yyyy-MM-dd HH:mm");
    }

    /** 解析 yyyy-MM-dd */
    public static Date parseCurDate(String str) {
        return new Date(parse(str, "yyyy-MM-dd"));
    }

    /** 解析 yyyy-MM-dd */
    public static Date parseDateFromDD(String str) {
        return new Date(parse(str, "yyyy-MM-dd"));
    }

    /** 按天比较 */
    public static int compareDate(Date d1, Date d2) {
        long s1 = getCurDayStart(d1.getTime());
        long s2 = getCurDayStart(d2.getTime());
        return s1 == s2 ? 0 : (s1 > s2 ? 1 : -1);
    }

    /** HH:mm 中的小时 */
    public static int getHourFromHmFormat(String hm) {
        try {
            return Integer.parseInt(hm.split(":")[0].trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** HH:mm 中的分钟 */
    public static int getMinuteFromHmFormat(String hm) {
        try {
            return Integer.parseInt(hm.split(":")[1].trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /* ---------------- 时间戳 ---------------- */

    public static long getTimeStamp(Date date) {
        return date.getTime();
    }

    /** month 从 0 开始 */
    public static long getTimeStamp(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day, hour, minute, 0);
        return c.getTimeInMillis();
    }

    /** month 从 1 开始，当天 0 点 */
    public static long getDateStamp(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, 0, 0, 0);
        return c.getTimeInMillis();
    }

    /** UTC 时区，month 从 1 开始，当天 0 点 */
    public static long getUTCDateStamp(int year, int month, int day) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(year, month - 1, day, 0, 0, 0);
        return c.getTimeInMillis();
    }

    /** UTC 时区，month 从 0 开始 */
    public static long getUTCTimeStamp(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(year, month, day, hour, minute, 0);
        return c.getTimeInMillis();
    }

    /** 今天在 UTC 时区的 0 点 */
    public static long getUTCToDay() {
        Calendar now = Calendar.getInstance();
        return getUTCDateStamp(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
    }

    /** 今天 hour 点整 */
    public static long getTimeStampByHour(int hour) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** 秒或毫秒时间戳统一为秒 */
    public static long getSecondsTimestamps(long time) {
        return time >= SECONDS_LIMIT ? time / 1000L : time;
    }

    /** 秒或毫秒时间戳统一为毫秒 */
    public static long getMillisTimestamps(long time) {
        return time < SECONDS_LIMIT ? time * 1000L : time;
    }

    /** 今天 0 点 */
    public static long getToday() {
        return getCurDayStart(System.currentTimeMillis());
    }

    public static long getCurDayStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** 当天 23:59:59.999 */
    public static long getCurDayEnd(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
        return c.getTimeInMillis();
    }

    private static long add(long time, int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.add(field, amount);
        return c.getTimeInMillis();
    }

    public static long addDay(long time, int days) {
        return add(time, Calendar.DAY_OF_MONTH, days);
    }

    public static long addMonth(long time, int months) {
        return add(time, Calendar.MONTH, months);
    }

    public static long addYear(long time, int years) {
        return add(time, Calendar.YEAR, years);
    }

    /**
     * 网络时间：取应用服务器响应头的 Date（服务器地址由 setNetTimeUrl 设置），取不到时使用本机时间；结果在主线程回调
     */
    public static void getNetTime(final ICallback<Long> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                String url = netTimeUrl;
                if (url != null) {
                    try {
                        java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
                        conn.setConnectTimeout(3000);
                        conn.setReadTimeout(3000);
                        conn.setRequestMethod("HEAD");
                        long date = conn.getDate();
                        conn.disconnect();
                        if (date > 0) {
                            time = date;
                        }
                    } catch (Exception ignored) {
                    }
                }
                final long result = time;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }).start();
    }

    private static volatile String netTimeUrl;

    /**
     * 设置取网络时间用的服务器地址（应用服务器），未设置时 getNetTime 返回本机时间
     */
    public static void setNetTimeUrl(String url) {
        netTimeUrl = url;
    }

    /* ---------------- 当前日期各部分 ---------------- */

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** 从 1 开始 */
    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getCurrentMonthDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static int getHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getHourOfDay() {
        return getHour();
    }

    public static int getMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    /* ---------------- 星期 / 月 ---------------- */

    /** 今天星期几，0 为星期日 */
    public static int getWeekDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
    }

    /** 星期x */
    public static String getWeekDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** month 从 0 开始，返回 0 为星期日 */
    public static int getWeekDay(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day);
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    public static String getWeekDayStr(int weekDay) {
        return WEEK_DAYS[(weekDay % 7 + 7) % 7];
    }

    public static String getWeekDayOfDate(Date date) {
        return getWeekDay(date.getTime());
    }

    /** month 从 1 开始：该月 1 号星期几，0 为星期日 */
    public static int getWeekDayFromDate(int year, int month) {
        return getWeekDay(year, month - 1, 1);
    }

    /** month 从 1 开始 */
    public static int getMonthDays(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static int getWeekOfYear(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.WEEK_OF_YEAR);
    }

    public static int getMonthBetween(long start, long end) {
        Calendar s = Calendar.getInstance();
        s.setTimeInMillis(start);
        Calendar e = Calendar.getInstance();
        e.setTimeInMillis(end);
        return (e.get(Calendar.YEAR) - s.get(Calendar.YEAR)) * 12 + e.get(Calendar.MONTH) - s.get(Calendar.MONTH);
    }

    /* ---------------- 判断 ---------------- */

    public static boolean isSameDay(long t1, long t2) {
        return getCurDayStart(t1) == getCurDayStart(t2);
    }

    public static boolean isToday(long time) {
        return isSameDay(time, System.currentTimeMillis());
    }

    public static boolean IsYesterday(long time) {
        return isSameDay(time, addDay(System.currentTimeMillis(), -1));
    }

    /**
     * date 的月份从 1 开始
     */
    public static boolean isCurrentMonth(com.galnovex.chaoke.base.esn.vo.CustomDate date) {
        return date != null && date.getYear() == getYear() && date.getMonth() == getMonth();
    }

    public static boolean isCurrentYear(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.YEAR) == getYear();
    }
}
