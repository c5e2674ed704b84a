/*
 * Turns epoch-millisecond timestamps into display strings, and durations into clock-style text.
 * Most methods build two Calendars in the default time zone, one for now and one for the value,
 * and choose a format pattern by comparing year, week and day-of-year. The explicit, by-year and
 * full formats use the device's default locale. The sketchy and detail formats use the app's
 * chosen language locale and take the "yesterday" text from string resources. getMinAndSec and
 * getTimeFromSec format lengths of time rather than moments.
 */
package com.galnovex.sns.im.util;

import com.galnovex.chaoke.base.esn.util.language.MultiLanguageUtil;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.core.YYIMChat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 描述：时间工具类
 */
public class TimeUtil {

    /**
     * 按照明文时间格式转换。年月日时分
     *
     * @param datetime
     * @return
     */
    public static String parseTimeExplicit(long datetime) {
        //取到年份，如果在今年，就忽略，反之显示
        Calendar now = Calendar.getInstance();
        Calendar data = Calendar.getInstance();
        data.setTimeInMillis(datetime);
        String pattern;
        // Another year gives the full date and time, another day this year drops the year, and
        // today shows only the time, for example "09:05".
        if (now.get(Calendar.YEAR) != data.get(Calendar.YEAR))
            pattern = "yyyy-MM-dd HH:mm";
        else {
            if (now.get(Calendar.DAY_OF_YEAR) != data.get(Calendar.DAY_OF_YEAR))
                pattern = "MM-dd HH:mm";
            else
                pattern = "HH:mm";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        return sdf.format(data.getTime());
    }

    /**
     * 返回去年以前年月日，今年一年内时间显示为月日，一周内内容为周期，日期显示为日历，其中周期是日历顺序而不是从周一到周日。
     *
     * @param datetime
     * @return
     */
    public static String parseTimeSketchy(long datetime) {
        //取到年份，如果在今年，就忽略，反之显示
        Calendar now = Calendar.getInstance();
        Calendar data = Calendar.getInstance();
        data.setTimeInMillis(datetime);
        String pattern;

        if (now.get(Calendar.YEAR) != data.get(Calendar.YEAR))
            pattern = "yyyy-MM-dd";
        else {
            // A value from another calendar week, or at least 7 days earlier, shows only month and
            // day; WEEK_OF_YEAR depends on the locale's first day of the week.
            if (now.get(Calendar.WEEK_OF_YEAR) != data.get(Calendar.WEEK_OF_YEAR)
                    || now.get(Calendar.DAY_OF_YEAR) - data.get(Calendar.DAY_OF_YEAR) >= 7)
                pattern = "MM-dd";
            else {
                if (now.get(Calendar.DAY_OF_YEAR) == data.get(Calendar.DAY_OF_YEAR)) {
                    int min = data.get(Calendar.MINUTE);
                    // Only the minute is zero-padded by hand, so 9:05 prints as "9:05" while 21:05
                    // prints as "21:05".
                    String smin = String.valueOf(min < 10 ? "0" + min : min);
                    return data.get(Calendar.HOUR_OF_DAY) + ":" + smin;
                } else if (now.get(Calendar.DAY_OF_YEAR) == data.get(Calendar.DAY_OF_YEAR) + 1) {
                    return YYIMChat.getInstance().getAppContext().getString(R.string.im_time_yestoday2);
                } else
                    pattern = "E";
            }
        }
        // For the remaining days of the current week, pattern "E" gives the short weekday name in
        // the app's language.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, MultiLanguageUtil.getInstance().getLanguageLocale());
        return sdf.format(data.getTime());
    }

    /**
     * 返回去年以前年月日，今年一年内时间显示为月日，一周内内容为周期，日期显示为日历，其中周期是日历顺序而不是从周一到周日。
     *
     * @param datetime
     * @return
     */
    public static String parseTimeDetail(long datetime) {
        //取到年份，如果在今年，就忽略，反之显示
        Calendar now = Calendar.getInstance();
        Calendar data = Calendar.getInstance();
        data.setTimeInMillis(datetime);
        String pattern;
        // The padded minute is computed first because every branch below appends hour and minute
        // to its text.
        int min = data.get(Calendar.MINUTE);
        String smin = String.valueOf(min < 10 ? "0" + min : min);
        if (now.get(Calendar.YEAR) != data.get(Calendar.YEAR))
            pattern = "yyyy-MM-dd";
        else {
            if (now.get(Calendar.WEEK_OF_YEAR) != data.get(Calendar.WEEK_OF_YEAR)
                    || now.get(Calendar.DAY_OF_YEAR) - data.get(Calendar.DAY_OF_YEAR) >= 7)
                pattern = "MM-dd";
            else {
                if (now.get(Calendar.DAY_OF_YEAR) == data.get(Calendar.DAY_OF_YEAR))
                    return data.get(Calendar.HOUR_OF_DAY) + ":" + smin;
                else if (now.get(Calendar.DAY_OF_YEAR) == data.get(Calendar.DAY_OF_YEAR) + 1) {
                    // The time follows the yesterday text directly with no separator, in the same
                    // unpadded-hour form, such as the resource text followed by "9:05".
                    return YYIMChat.getInstance().getAppContext().getString(R.string.im_time_yestoday) + data.get(Calendar.HOUR_OF_DAY) + ":" + smin;
                } else
                    pattern = "E";
            }
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, MultiLanguageUtil.getInstance().getLanguageLocale());
        // Every pattern-based result gets " H:mm" appended, so a value from another year reads
        // like "yyyy-MM-dd 9:05".
        return sdf.format(data.getTime()) + " " + data.get(Calendar.HOUR_OF_DAY) + ":" + smin;
    }

    /**
     * 完整时间格式。如：2012-12-12 12:12
     *
     * @param datetime
     * @return
     */
    public static String parseTimeFully(long datetime) {
        // This format does not depend on the current time; it always shows year through minute
        // with a zero-padded hour.
        String pattern = "yyyy-MM-dd HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        Calendar data = Calendar.getInstance();
        data.setTimeInMillis(datetime);
        return sdf.format(data.getTime());
    }

    /**
     * 按照明文时间格式转换。年月日时分
     *
     * @param datetime
     * @return
     */
    public static String parseTimeByYear(long datetime) {
        //取到年份，如果在今年，就忽略，反之显示
        Calendar now = Calendar.getInstance();
        Calendar data = Calendar.getInstance();
        data.setTimeInMillis(datetime);
        String pattern;
        // Unlike parseTimeExplicit, a time from today still shows month and day.
        if (now.get(Calendar.YEAR) != data.get(Calendar.YEAR))
            pattern = "yyyy-MM-dd HH:mm";
        else {
            pattern = "MM-dd HH:mm";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        return sdf.format(data.getTime());
    }

    /**
     * 将毫秒转换为00:00
     *
     * @param timeInMillis
     * @return
     */
    public static String getMinAndSec(long timeInMillis) {

        SimpleDateFormat formatter;
        // Below ten minutes (600000 ms) the minute is unpadded: 65000 gives "1:05", while 754000
        // gives "12:34".
        if (timeInMillis < 1000 * 60 * 10) {
            formatter = new SimpleDateFormat("m:ss", Locale.CHINA);
        } else {
            formatter = new SimpleDateFormat("mm:ss", Locale.CHINA);
        }
        // UTC makes the value read as an offset from the epoch with no zone shift; the pattern has
        // no hours, so 3725000 ms gives "02:05".
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(new Date(timeInMillis));
    }

    /**
     * 获取时间日期
     *
     * @param timeInMillis
     * @return
     */
    public static String getDay(long timeInMillis) {
        // The date is taken in the default time zone, so the same instant can give different days
        // on devices in different zones.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return formatter.format(new Date(timeInMillis));
    }

    /**
     * 获取本地时间与时间戳的时差
     *
     * @param timeInMillis
     * @return
     */
    public static int getTimeFromNowInDay(long timeInMillis) {
        Date dateA = new Date(timeInMillis);
        Date dateB = new Date(System.currentTimeMillis());
        long diff = dateB.getTime() - dateA.getTime();
        // The result counts whole 24-hour periods and drops the fraction, so 36 hours ago gives 1;
        // future values give 0 or negative numbers.
        return (int) (diff * 1.0 / (24 * 60 * 60 * 1000));
    }

    /**
     * 将秒转换为时间 00:10:00 自动拼接
     *
     * @param seconds
     * @return
     */
    public static String getTimeFromSec(long seconds) {

        long minute;//分钟
        long hour;//小时
        // Under 3600 seconds the result is mm:ss, for example 605 gives "10:05"; from an hour up
        // it is hh:mm:ss, so 3725 gives "01:02:05".
        if (seconds / 60 < 60) {
            minute = (seconds / 60);
            seconds = seconds % 60;
            return (minute >= 10 ? minute : ("0" + minute)) + ":" + (seconds >= 10 ? seconds : ("0" + seconds));
        } else {
            hour = (seconds / 60) / 60;
            minute = (seconds / 60) % 60;
            seconds = seconds % 60;
            // Hours have no upper limit, so 360000 seconds gives "100:00:00".
            return (hour >= 10 ? hour : ("0" + hour)) + ":" + (minute >= 10 ? minute : ("0" + minute)) + ":" + (seconds >= 10 ? seconds : ("0" + seconds));
        }

    }
}
