/*
 * Builds the month and week ranges the schedule calendar shows, and converts between timestamps,
 * tree nodes and calendar types. getWeekDataList lists the Sunday-started weeks of a month through
 * getWeekData. The getMonths methods produce runs of MonthData by stepping a Calendar one month at
 * a time and reading each step with getMonthDataAt. toMonthData and getMonthDataList read a tree
 * in which MonthData nodes are parents of week and schedule nodes. The remaining methods map
 * between java.util.Calendar, yyyyMMdd strings and com.haibin.calendarview.Calendar through
 * DateUtil.
 */
package com.selrivo.youpu.app.schedule.calendar;

import com.galnovex.chaoke.base.esn.IComparable;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.YYLog;
import com.galnovex.chaoke.base.esn.vo.MonthData;
import com.galnovex.chaoke.base.esn.vo.Schedule;
import com.galnovex.chaoke.base.esn.vo.WeekData;
import com.selrivo.youpu.app.schedule.adapter.TreeNode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ScheduleCalendarUtil {

    /**
     * 获取某年某月的周数据
     * @param year 年
     * @param month 月
     * @return List<IComparable> 该月的 WeekData 列表
     */
    public static List<IComparable> getWeekDataList(int year, int month){
        final Calendar cal1 = Calendar.getInstance();
        cal1.set(Calendar.YEAR, year);
        cal1.set(Calendar.MONTH, month - 1);
        // With Sunday as the first day, week 1 plus Sunday resolves to the Sunday of the week that
        // holds the month's first day, and that Sunday may lie in the previous month.
        cal1.setFirstDayOfWeek(Calendar.SUNDAY);
        cal1.set(Calendar.WEEK_OF_MONTH, 1);
        cal1.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        cal1.set(Calendar.HOUR_OF_DAY, 0);
        cal1.set(Calendar.MINUTE, 0);
        cal1.set(Calendar.SECOND, 0);
        final Calendar calEnd = getMonthEndCalendar(year, month);
        final Calendar calStart = getMonthStartCalendar(year, month);
        List<IComparable> weekList = new ArrayList<>();
        // A week is listed only if its Sunday falls between the month's first day and its last day
        // at 23:59:59. Example: if the 1st is a Wednesday, the week that holds it is skipped and
        // the first WeekData starts on the 5th. If the 1st is a Sunday, that week is kept.
        while(cal1.getTimeInMillis() <= calEnd.getTimeInMillis()){
            if (cal1.getTimeInMillis()>=calStart.getTimeInMillis()){
                WeekData weekData = getWeekData(cal1.getTimeInMillis());
                weekList.add(weekData);
            }
            cal1.add(Calendar.DATE, 7);
        }
        YYLog.i("ScheduleUtil", ">>>获取某年某月的周数据" + year + "年: " + month +" 月: 周列表: " + weekList);
        return weekList;
    }

    /**
     * 获取某月第一天的 Calendar 对象 ==> 即时分秒毫秒都置零
     */
    @NotNull
    private static Calendar getMonthStartCalendar(int year, int month) {
        final Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY,0);
        cal.set(Calendar.MINUTE,0);
        cal.set(Calendar.SECOND,0);
        cal.set(Calendar.MILLISECOND,0);
        return cal;
    }

    /**
     * 获取某年某月最后一天 23:59:59 的 Calendar 对象
     */
    @NotNull
    private static Calendar getMonthEndCalendar(int year, int month) {
        final Calendar calendar = Calendar.getInstance();
        // clear() resets every field first, so the day count comes from the requested month alone
        // and not from today's date.
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.HOUR_OF_DAY,23);
        calendar.set(Calendar.MINUTE,59);
        calendar.set(Calendar.SECOND,59);
        calendar.set(Calendar.MILLISECOND,59);
        return calendar;
    }

    /**
     * 返回某年的某周
     * @param timestamps 指定时间所在的周
     * @return WeekData 所在周的信息
     */
    public static WeekData getWeekData (long timestamps){
        final Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.SUNDAY);
        cal.setTimeInMillis(timestamps);
        // The Sunday is chosen within the week that starts on Sunday. The time of day
        // of timestamps is kept and not reset to midnight.
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        WeekData weekInfo = new WeekData();
        weekInfo.setStartTimestamps(cal.getTimeInMillis());
        // The end is six days after the chosen Sunday, which is Saturday, set to 23:59:59.
        // Example: an input of Wednesday 14:30 gives a Sunday 14:30 start and a Saturday 23:59:59
        // end. The week number is taken from the original timestamps.
        cal.add(Calendar.DAY_OF_MONTH, 6);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        weekInfo.setEndTimestamps(cal.getTimeInMillis());
        weekInfo.setWeekOfYear(DateUtil.getWeekOfYear(timestamps));
        YYLog.i("ScheduleUtil", ">>>返回某年某周的周数据: " + weekInfo);
        return weekInfo;
    }

    /**
     * 由指定的 日程 节点获取所在月的数据 对象
     */
    public static MonthData toMonthData(TreeNode treeNode){
        if (treeNode == null) {
            return null;
        }

        // Week and schedule nodes need a MonthData node as their parent, since the cast fails for
        // any other parent value. Nodes without a parent and nodes holding other types return
        // null.
        if (treeNode.getValue() instanceof WeekData || treeNode.getValue() instanceof Schedule){
            if (treeNode.getParent() != null) {
                return  ((MonthData)treeNode.getParent().getValue());
            }
        } else if (treeNode.getValue() instanceof MonthData) {
            return  ((MonthData)treeNode.getValue());
        }
        return null;
    }

    /**
     * 获取指定 日程、周数据、 MonthData 的节点列表所在的 MonthData 列表
     * @param nodes 节点列表
     * @return List<MonthData>
     */
    public static List<MonthData> getMonthDataList(List<TreeNode> nodes) {
        if(nodes == null || nodes.size() == 0){
            return null;
        }
        YYLog.i("ScheduleListModeViewModel", Thread.currentThread().getName() + "=========getMonthDataListOfNodes  第一个======="
                + nodes.get(0) + "==========getMonthDataListOfNodes  最后一个======="
                + nodes.get(nodes.size() - 1));
        TreeNode firstNode = nodes.get(0);
        MonthData firstMonth = toMonthData(firstNode);
        TreeNode lastNode = nodes.get(nodes.size() - 1);
        MonthData lastMonth = toMonthData(lastNode);
        // The span comes from the first and last nodes only, so nodes must be in time order and
        // both ends must resolve to a MonthData. If getMonthBetween yields 3 for January and
        // April, the result runs from January to April, with the first month inserted at index 0.
        int monthOffset = DateUtil.getMonthBetween(firstMonth.getStartTimestamps(), lastMonth.getStartTimestamps());
        List<MonthData> monthsAfterMonth = getMonthsAfterMonth(firstMonth, monthOffset);
        monthsAfterMonth.add(0, firstMonth);
        return monthsAfterMonth;
    }

    /**
     * 获取树中的 node 实际包含的开始时间戳
     * @param node
     */
    public static long getNodeStartTimestamps(TreeNode node){
        if (node.getValue() instanceof WeekData){
            return ((WeekData) node.getValue()).getStartTimestamps();
        } else if (node.getValue() instanceof Schedule){
            return ((Schedule) node.getValue()).getStartTimeMills()  ;
        } else if (node.getValue() instanceof MonthData){
            MonthData monthData = ((MonthData) node.getValue());
            final Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, monthData.getYear());
            cal.set(Calendar.MONTH, monthData.getMonth() - 1);
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.HOUR_OF_DAY,0);
            cal.set(Calendar.MINUTE,0);
            cal.set(Calendar.SECOND,0);
            return cal.getTimeInMillis();
        }
        // Nodes that hold any other value fall back to the current time.
        return System.currentTimeMillis();
    }

    /**
     * 从指定的时间戳起 获取其后 month 个月的数据列表
     * @param startTimestamps
     * @param month
     * @return List<MonthData>
     */
    public static List<MonthData> getMonthsAfterTimestamp(long startTimestamps, int month) {
        List<MonthData> monthInfoList = new ArrayList<>();
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTimestamps);
        // The month of startTimestamps is itself the first entry, so month is the total count.
        // Example: a March timestamp with month 3 gives March, April and May; zero gives an empty
        // list.
        for (int i=0;i<month; i++){
            MonthData monthInfo =  getMonthDataAt(calendar.getTimeInMillis());
            monthInfoList.add(monthInfo);
            calendar.add(Calendar.MONTH, 1);
        }
        YYLog.i("ScheduleUtil", "**获取时间戳之后 " + month + "个月的月数据" + monthInfoList);
        return monthInfoList;
    }


    /**
     * 从 month 的后一个月开始 获取其后 nextMonthCount 个月的数据列表
     * @param month 起始月
     * @param nextMonthCount 个月
     * @return List<MonthData>
     */
    public static List<MonthData> getMonthsAfterMonth(MonthData month, int nextMonthCount) {
        if(month == null) return null;
        long endTimestamps = month.getEndTimestamps();
        final Calendar calendar = Calendar.getInstance();
        // Stepping starts from the month's end timestamp, and Calendar.add clamps the day to
        // shorter months, so each step lands in the next calendar month. The given month is not
        // included. Example: January with nextMonthCount 2 gives February and March.
        calendar.setTimeInMillis(endTimestamps);
        //下个月开始
        List<MonthData> monthDataList = new ArrayList<>();
        for (int i=0; i<nextMonthCount; i++){
            calendar.add(Calendar.MONTH, 1);
            MonthData monthInfo =  getMonthDataAt(calendar.getTimeInMillis());
            monthDataList.add(monthInfo);
        }
        YYLog.i("ScheduleUtil", ">>>返回"+ nextMonthCount +"个月后的月数据: " + monthDataList);
        return monthDataList;
    }

    /**
     * 获取指定时间前面 preCount 个月的月列表
     * @param month 起始月
     * @param preCount 月数量
     * @return List<MonthData>
     */
    public static List<MonthData> getMonthsBeforeMonth(MonthData month, int preCount) {
        if(month == null) return null;
        long startTimestamps = month.getStartTimestamps();
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTimestamps);
        // It first goes back preCount months and then walks forward, so the list is in ascending
        // order and leaves out the given month. Example: May with preCount 2 gives March, then
        // April.
        calendar.add(Calendar.MONTH, - preCount);
        List<MonthData> monthDataList = new ArrayList<>();
        for (int i=0; i<preCount; i++){
            MonthData monthInfo =  getMonthDataAt(calendar.getTimeInMillis());
            monthDataList.add(monthInfo);
            calendar.add(Calendar.MONTH, 1);
        }
        YYLog.i("ScheduleUtil", ">>>返回"+ preCount +"个月前的月数据: " + monthDataList);
        return monthDataList;
    }


    /**
     * 获取指定时间戳的所在月的数据
     * @param timestamps 时间戳
     * @return MonthData
     */
    public static MonthData getMonthDataAt(long timestamps){
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamps);
        int year = calendar.get(Calendar.YEAR);
        //月份 从 0 开始计数
        int month = calendar.get(Calendar.MONTH) + 1;
        return new MonthData(year, month);
    }

    /**
     * 从 yyyyMMdd 格式的日期字符串 转化为 Calendar
     * @param dateStr
     * @return Calendar
     */
    public static com.haibin.calendarview.Calendar getCalendarFromDateString(String dateStr){
        final Calendar cal = Calendar.getInstance();
        // DateUtil.getDateFromString8 parses the string, and only the year, month and day of the
        // result are copied.
        long dateDateFromString8 = DateUtil.getDateFromString8(dateStr);
        cal.setTimeInMillis(dateDateFromString8);
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(cal.get(Calendar.YEAR));
        calendar.setMonth(cal.get(Calendar.MONTH) + 1); // 月份从0开始，所以要加 1 才是具体的月份
        calendar.setDay(cal.get(Calendar.DAY_OF_MONTH));
        return calendar;
    }

    /**
     * 从时间戳创建获取 com.haibin.calendarview.Calendar 对象
     */
    public static com.haibin.calendarview.Calendar getCalendarFromTimestamp(long timestamp){
        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(cal.get(Calendar.YEAR));
        calendar.setMonth(cal.get(Calendar.MONTH) + 1); // 月份从0开始，所以要加 1 才是具体的月份
        calendar.setDay(cal.get(Calendar.DAY_OF_MONTH));
        return calendar;
    }

    /**
     * 获取日历的 yyyyMMdd 格式 日期字符串
     */
    public static String formatCalendarDate(com.haibin.calendarview.Calendar selectedCal){
        // This reverses getCalendarFromDateString by formatting the view calendar's time with the
        // same getDateFormat8 pattern.
        return DateUtil.getDateFormat8(selectedCal.getTimeInMillis());
    }
}
