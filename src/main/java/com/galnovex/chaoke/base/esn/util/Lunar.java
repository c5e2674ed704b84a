package com.galnovex.chaoke.base.esn.util;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 农历：1900-2049 年的农历日期、节气、农历节日与公历节日
 */
public class Lunar {

    /**
     * 每年的农历信息：低 4 位为闰月月份（0 无闰月），bit4-15 为 12 个月大小（1 为 30 天），bit16 为闰月大小
     */
    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
            0x06566, 0x0d4a0, 0x0ea50, 0x06e95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0
    };

    /** 24 节气距小寒的分钟数 */
    private static final int[] TERM_INFO = {0, 21208, 42467, 63836, 85337, 107014, 128867, 150921, 173149, 195551,
            218072, 240693, 263343, 285989, 308563, 331033, 353350, 375494, 397447, 419210, 440795, 462224, 483532, 504758};

    private static final String[] TERM_NAMES = {"小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨", "立夏", "小满",
            "芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至"};

    private static final String[] MONTH_NAMES = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DAY_PREFIX = {"初", "十", "廿", "三"};
    private static final String[] NUMBERS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private static final String[][] L_FESTIVALS = {
            {"0101", "春节"}, {"0115", "元宵节"}, {"0505", "端午节"}, {"0707", "七夕"},
            {"0815", "中秋节"}, {"0909", "重阳节"}, {"1208", "腊八节"}};
    private static final String[][] S_FESTIVALS = {
            {"0101", "元旦"}, {"0214", "情人节"}, {"0308", "妇女节"}, {"0312", "植树节"}, {"0501", "劳动节"},
            {"0504", "青年节"}, {"0601", "儿童节"}, {"0701", "建党节"}, {"0801", "建军节"}, {"0910", "教师节"},
            {"1001", "国庆节"}, {"1225", "圣诞节"}};

    private final int solarYear;
    private final int solarMonth; // 1-12
    private final int solarDay;
    private int lunarYear;
    private int lunarMonth;
    private int lunarDay;
    private boolean leap;

    public Lunar(long timeInMillis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeInMillis);
        solarYear = c.get(Calendar.YEAR);
        solarMonth = c.get(Calendar.MONTH) + 1;
        solarDay = c.get(Calendar.DAY_OF_MONTH);
        compute();
    }

    private static int leapMonth(int y) {
        return LUNAR_INFO[y - 1900] & 0xf;
    }

    private static int leapDays(int y) {
        if (leapMonth(y) == 0) {
            return 0;
        }
        return (LUNAR_INFO[y - 1900] & 0x10000) != 0 ? 30 : 29;
    }

    private static int monthDays(int y, int m) {
        return (LUNAR_INFO[y - 1900] & (0x10000 >> m)) != 0 ? 30 : 29;
    }

    private static int yearDays(int y) {
        int sum = 348;
        for (int i = 0x8000; i > 0x8; i >>= 1) {
            if ((LUNAR_INFO[y - 1900] & i) != 0) {
                sum++;
            }
        }
        return sum + leapDays(y);
    }

    private void compute() {
        Calendar base = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        base.clear();
        base.set(1900, 0, 31);
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        day.clear();
        day.set(solarYear, solarMonth - 1, solarDay);
        int offset = (int) ((day.getTimeInMillis() - base.getTimeInMillis()) / 86400000L);
        int year = 1900;
        int daysOfYear = 0;
        while (year < 2050 && offset > 0) {
            daysOfYear = yearDays(year);
            if (offset < daysOfYear) {
                break;
            }
            offset -= daysOfYear;
            year++;
        }
        if (offset < 0 || year >= 2050) {
            // 超出表的范围：按公历日期显示
            lunarYear = solarYear;
            lunarMonth = solarMonth;
            lunarDay = solarDay;
            return;
        }
        lunarYear = year;
        int leapM = leapMonth(year);
        boolean isLeap = false;
        int month;
        int days = 0;
        for (month = 1; month < 13 && offset > 0; month++) {
            if (leapM > 0 && month == leapM + 1 && !isLeap) {
                // 闰月排在同名月之后
                --month;
                isLeap = true;
                days = leapDays(year);
            } else {
                days = monthDays(year, month);
            }
            if (isLeap && month == leapM + 1) {
                isLeap = false;
            }
            offset -= days;
        }
        if (offset == 0 && leapM > 0 && month == leapM + 1) {
            if (isLeap) {
                isLeap = false;
            } else {
                isLeap = true;
                --month;
            }
        }
        if (offset < 0) {
            offset += days;
            --month;
        }
        lunarMonth = month;
        lunarDay = offset + 1;
        leap = isLeap;
    }

    public int getLunarDay() {
        return lunarDay;
    }

    public int getLunarMonth() {
        return lunarMonth;
    }

    public boolean isLeap() {
        return leap;
    }

    /** 如 初一、十五、廿三 */
    public String getLunarDayString() {
        if (lunarDay == 10) return "初十";
        if (lunarDay == 20) return "二十";
        if (lunarDay == 30) return "三十";
        return DAY_PREFIX[lunarDay / 10] + NUMBERS[(lunarDay - 1) % 10];
    }

    /** 如 正、冬、腊，闰月前加“闰” */
    public String getLunarMonthString() {
        return (leap ? "闰" : "") + MONTH_NAMES[(lunarMonth - 1) % 12];
    }

    /** 当天的节气名，不是节气为空串 */
    public String getTermString() {
        for (int n = (solarMonth - 1) * 2; n <= (solarMonth - 1) * 2 + 1; n++) {
            if (termDay(solarYear, n) == solarDay) {
                return TERM_NAMES[n];
            }
        }
        return "";
    }

    /** 第 n 个节气（0 为小寒）在当月的日期 */
    private static int termDay(int year, int n) {
        Calendar base = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        base.clear();
        base.set(1900, 0, 6, 2, 5);
        long millis = (long) (31556925974.7 * (year - 1900)) + TERM_INFO[n] * 60000L + base.getTimeInMillis();
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(millis);
        return c.get(Calendar.DAY_OF_MONTH);
    }

    public boolean isLFestival() {
        return getLFestivalName() != null;
    }

    /** 农历节日名，含除夕；不是节日为 null */
    public String getLFestivalName() {
        if (leap) {
            return null;
        }
        if (lunarMonth == 12 && lunarYear >= 1900 && lunarYear < 2050 && lunarDay == monthDays(lunarYear, 12)) {
            return "除夕";
        }
        String key = String.format("%02d%02d", lunarMonth, lunarDay);
        for (String[] f : L_FESTIVALS) {
            if (f[0].equals(key)) {
                return f[1];
            }
        }
        return null;
    }

    public boolean isSFestival() {
        return getSFestivalName() != null;
    }

    /** 公历节日名，不是节日为 null */
    public String getSFestivalName() {
        String key = String.format("%02d%02d", solarMonth, solarDay);
        for (String[] f : S_FESTIVALS) {
            if (f[0].equals(key)) {
                return f[1];
            }
        }
        return null;
    }
}
