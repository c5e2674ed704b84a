/*
 * Static helpers that keep schedules in a local database, read them back for a time range, and
 * reshape them for calendar and list views. Writes go through the ScheduleDatabase DAO and post a
 * ScheduleDbChangeEvent on EventBus only when rows actually change. Reads flow from
 * loadScheduleMap, which queries the database, expands repeating and cross-day entries, optionally
 * adds phone calendar events and groups everything by day. From there, groupByMonth and
 * buildMonthItems produce tree nodes for the list view, while buildCalendarExtraData, toSchemeMap
 * and createScheme produce per-day Calendar schemes. The sync methods ask ScheduleApi for server
 * changes only after the local database has been created.
 */
package com.selrivo.youpu.app.schedule.repository;

import androidx.annotation.NonNull;

import com.haibin.calendarview.Calendar;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.schedule.adapter.TreeNode;
import com.selrivo.youpu.app.schedule.api.ScheduleApi;
import com.selrivo.youpu.app.schedule.calendar.RepeatScheduleUtil;
import com.selrivo.youpu.app.schedule.calendar.ScheduleCalendarUtil;
import com.selrivo.youpu.app.schedule.calendar.ScheduleConverter;
import com.selrivo.youpu.app.schedule.calendar.ScheduleGrouper;
import com.selrivo.youpu.app.schedule.calendar.ScheduleSyncPrefs;
import com.selrivo.youpu.app.schedule.db.ScheduleDatabase;
import com.selrivo.youpu.app.schedule.vo.Attends;
import com.selrivo.youpu.app.schedule.vo.CalendarExtraData;
import com.selrivo.youpu.app.schedule.vo.DbSchedule;
import com.selrivo.youpu.app.schedule.vo.ScheduleBatchPacket;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.IComparable;
import com.galnovex.chaoke.base.esn.events.ScheduleDbChangeEvent;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.CalendarLoaderManager;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.YYLog;
import com.galnovex.chaoke.base.esn.vo.CalendarWorkRestInfo;
import com.galnovex.chaoke.base.esn.vo.MonthData;
import com.galnovex.chaoke.base.esn.vo.RepeatScheduleRemoveInfo;
import com.galnovex.chaoke.base.esn.vo.Schedule;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;

/**
 * Holds no state; every member is static, so callers may use it from any place that can reach the
 * database singleton.
 */
public class ScheduleRepository {

    /**
     * Null or empty input returns without touching the database. Listeners are notified only when
     * the insert reports at least one row id, so an insert that returns no ids stays silent.
     */
    public static void saveSchedules(List<Schedule> schedules) {
        if (schedules == null || schedules.size() == 0) {
            return;
        }
        List<Long> ids = ScheduleDatabase.getInstance().getScheduleDao().insertSchedules(ScheduleConverter.toDbScheduleList(schedules));
        if (ids != null && ids.size() > 0) {
            EventBus.getDefault().post(new ScheduleDbChangeEvent());
        }
    }

    /**
     * Deletes by sid. An id that matches no row gives a count of 0, so no change event is posted.
     */
    public static void deleteSchedule(int id) {
        int count = ScheduleDatabase.getInstance().getScheduleDao().deleteBySid(id);
        if (count > 0) {
            EventBus.getDefault().post(new ScheduleDbChangeEvent());
        }
    }

    /**
     * Same contract as the single delete: the event fires once for the whole batch, and only if at
     * least one row was removed.
     */
    public static void deleteSchedules(List<Integer> id) {
        int count = ScheduleDatabase.getInstance().getScheduleDao().deleteBySids(id);
        if (count > 0) {
            EventBus.getDefault().post(new ScheduleDbChangeEvent());
        }
    }

    /**
     * Paged variant. It returns null rather than an empty list when the page has no rows, so
     * callers must null-check. The same bounds go to the DAO and to expandSchedules, which
     * normalizes them with DateUtil.getSecondsTimestamps.
     */
    public static List<Schedule> querySchedules(long startTime, long endTime, int reqNum, int pageSize) {
        List<DbSchedule> daoList = ScheduleDatabase.getInstance().getScheduleDao().querySchedulesInRangePaged(startTime, endTime, reqNum, pageSize);
        if (daoList == null || daoList.size() == 0) {
            return null;
        }
        List<Schedule> list = ScheduleConverter.toScheduleList(daoList);
        return expandSchedules(list, startTime, endTime);
    }

    /**
     * Unpaged variant used when loadScheduleMap gets an invalid page number or size. It has the
     * same null-on-empty contract.
     */
    public static List<Schedule> querySchedules(long startTime, long endTime) {
        List<DbSchedule> daoList = ScheduleDatabase.getInstance().getScheduleDao().querySchedulesInRange(startTime, endTime);
        if (daoList == null || daoList.size() == 0) {
            return null;
        }
        List<Schedule> list = ScheduleConverter.toScheduleList(daoList);
        return expandSchedules(list, startTime, endTime);
    }

    /**
     * Produces one CalendarExtraData per day: days that have schedules carry their count, and days
     * in expectList with none get a count of 0. For example, params {A: 2 schedules} with
     * expectList [A, B, C] gives [A:2, B:0, C:0]. expectList is modified by removeAll, so callers
     * must not rely on it afterwards.
     */
    private static List<CalendarExtraData> buildCalendarExtraData(Map<String, List<Schedule>> params, List<Calendar> expectList) {
        // Keys are compared by their parsed date value rather than as strings. The long difference
        // is clamped to -1/0/1 instead of being cast to int, which could overflow for large gaps.
        Map<String, CalendarExtraData> map = new TreeMap<String, CalendarExtraData>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                long diff = DateUtil.getDateFromString8(lhs) - DateUtil.getDateFromString8(rhs);
                return diff > 0 ? 1 : diff == 0 ? 0 : -1;
            }
        });
        for (Iterator<Map.Entry<String, List<Schedule>>> it = params.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, List<Schedule>> entry = it.next();

            String key = entry.getKey();
            // A day key mapped to a null list still produces an entry, with a count of 0.
            int dayCount = 0;
            if (entry.getValue() != null) {
                dayCount = entry.getValue().size();
            }
            map.put(key, new CalendarExtraData(key, dayCount));
        }
        // At this point the list is in ascending date order because it is copied from the TreeMap.
        List<CalendarExtraData> list = new ArrayList<>(map.values());


        List<Calendar> calendarList = new ArrayList<>();
        if (list.size() > 0) {
            for (CalendarExtraData data : list) {
                if (data != null) {
                    calendarList.add(ScheduleCalendarUtil.getCalendarFromDateString(data.getCurrentDay()));
                }
            }
        }
        if (calendarList.size() > 0) {
            // Drops every day that already has an entry, using Calendar equality, so only days
            // with no schedules remain in expectList.
            expectList.removeAll(calendarList);
        }

        // Zero-count days are appended after the sorted entries in expectList order, so the final
        // list is not globally date-sorted.
        if (expectList.size() > 0) {
            for (Calendar calendar : expectList) {
                CalendarExtraData data = new CalendarExtraData(ScheduleCalendarUtil.formatCalendarDate(calendar), 0);
                list.add(data);
            }
        }

        return list;
    }

    /**
     * Makes two passes over the list. The first collects, for each child entry with a nonzero
     * parentId and nonzero fromTime, that fromTime under its parent id. The second attaches those
     * collected days to the repeating schedule whose sid equals the parent id, then expands every
     * entry. For example, a child with parentId 7 and fromTime T yields {7: [T]}, and the
     * repeating schedule with sid 7 carries that info into RepeatScheduleUtil. Child entries are
     * not skipped in the second pass, so they are expanded too. Returns null for null or empty
     * input.
     */
    public static List<Schedule> expandSchedules(List<Schedule> list, long startTime, long endTime) {
        if (list == null || list.size() == 0) {
            return null;
        }
        long startSeconds = DateUtil.getSecondsTimestamps(startTime);
        long endSeconds = DateUtil.getSecondsTimestamps(endTime);
        List<Schedule> result = new ArrayList<>();
        Map<Integer, RepeatScheduleRemoveInfo> map = new HashMap<>();
        for (Schedule schedule : list) {
            if (schedule == null) {
                continue;
            }

            int parentId = schedule.getParentId();
            if (parentId == 0) {
                continue;
            }

            schedule.getOther();
            long fromTime = schedule.getFromTime();
            if (fromTime == 0) {
                continue;
            }

            // Creates the info lazily so that several children of the same parent accumulate their
            // days in one object.
            if (map.get(parentId) == null) {
                map.put(parentId, new RepeatScheduleRemoveInfo(parentId));
            }
            map.get(parentId).addDay(fromTime);

        }
        for (Schedule schedule : list) {
            // Entries whose dr flag equals 1 are left out of the result, although they still
            // contributed to the parent map above.
            if (schedule == null || schedule.getDr() == 1) {
                continue;
            }
            if (schedule.isRepeat() && map.size() > 0 && map.get(schedule.getSid()) != null) {
                schedule.setRepeatScheduleRemoveInfo(map.get(schedule.getSid()));
            }
            // The returned list may be immutable, so it is copied into result rather than kept.
            List<Schedule> subList = expandSchedule(schedule, startSeconds, endSeconds);
            if (subList != null && subList.size() > 0) {
                result.addAll(subList);
            }
        }
        return result;
    }

    /**
     * Returns occurrences within the given second bounds. A repeating schedule is expanded by
     * RepeatScheduleUtil, a cross-day schedule is split into pieces, and anything else is returned
     * as itself. The empty and singleton results are immutable Collections lists.
     */
    public static List<Schedule> expandSchedule(Schedule schedule, long startSeconds, long endSeconds) {
        if (schedule == null) {
            return Collections.emptyList();
        }
        if (schedule.isRepeat()) {
            return RepeatScheduleUtil.expandRepeatSchedule(schedule, startSeconds, endSeconds);
        } else {
            if (schedule.isCrossDay()) {
                return RepeatScheduleUtil.splitCrossDaySchedule(schedule, startSeconds, endSeconds);
            } else {
                return Collections.singletonList(schedule);
            }
        }
    }

    /**
     * 加载指定时间区域的日程Map
     *
     * @param startTime cell开始时间
     * @param endTime   cell结束时间
     * @param pageNum   页码
     * @param pageSize  分页大小
     */
    public static Map<String, List<Schedule>> loadScheduleMap(long startTime, long endTime, int pageNum,
                                                              int pageSize) {

        YYLog.i("ScheduleRepository", String.format("从数据库获取日程map 时间区间:%s-%s", DateUtil.getDateFormatWithCheck(startTime)
                , DateUtil.getDateFormatWithCheck(endTime)), true);

        // A reversed range returns null; equal bounds are allowed and queried.
        if (endTime < startTime) {
            return null;
        }
        List<Schedule> result = new ArrayList<>();
        List<Schedule> dbSchedule;
        // A pageNum below 1 or a pageSize of 0 or less selects the unpaged query; internal callers
        // pass -1, -1 to get the whole range.
        if (pageNum < 1 || pageSize <= 0) {
            dbSchedule = querySchedules(DateUtil.getSecondsTimestamps(startTime), DateUtil.getSecondsTimestamps
                    (endTime));
        } else {
            dbSchedule = querySchedules(DateUtil.getSecondsTimestamps(startTime), DateUtil.getSecondsTimestamps
                    (endTime), pageNum, pageSize);
        }
        if (dbSchedule != null && dbSchedule.size() > 0) {
            result.addAll(dbSchedule);
        }
        // Phone calendar events are added only when phone sync is enabled. They are queried in
        // milliseconds and appended as-is, without passing through expandSchedules.
        if (ScheduleSyncPrefs.isSyncPhone()) {
            List<Schedule> localSchedules = CalendarLoaderManager.getInstance().loadLocalSchedulesSync(DateUtil.getMillisTimestamps(startTime),
                    DateUtil.getMillisTimestamps(endTime), false);
            if (localSchedules != null && localSchedules.size() > 0) {
                result.addAll(localSchedules);
            }

        }

        // Database and phone entries are grouped together, so a day can mix both sources.
        return groupSchedulesByDate(result);

    }

    /**
     * Groups with ScheduleGrouper, then copies into a TreeMap that orders day keys by parsed date
     * so iteration is chronological. Each day's list is then sorted in place by start time; lists
     * with one entry or fewer are left as they are.
     */
    @NonNull
    public static Map<String, List<Schedule>> groupSchedulesByDate(List<Schedule> schedules) {
        Map<String, List<Schedule>> map = new TreeMap<String, List<Schedule>>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                long diff = DateUtil.getDateFromString8(lhs) - DateUtil.getDateFromString8(rhs);
                return diff > 0 ? 1 : diff == 0 ? 0 : -1;
            }
        });
        map.putAll(ScheduleGrouper.groupByDay(schedules));
        if (map.size() > 0) {
            for (List<Schedule> list : map.values()) {
                if (list.size() <= 1) {
                    continue;
                }
                Collections.sort(list, new Comparator<Schedule>() {
                    @Override
                    public int compare(Schedule lhs, Schedule rhs) {
                        long diff = lhs.getStartTime() - rhs.getStartTime();
                        return diff > 0 ? 1 : diff == 0 ? 0 : -1;
                    }
                });
            }
        }
        return map;
    }

    /**
     * Sorts the caller's month list in place by start timestamp and uses the first and last months
     * as the bounds of a single unpaged load. For example, months Jan to Mar give one query from
     * the start of Jan to the end of Mar, which is then split into three month groups. Returns
     * null for null or empty input, or when the first or last element is null.
     */
    public static List<TreeNode> buildMonthItems(List<MonthData> betweenMonthList) {
        if (betweenMonthList == null || betweenMonthList.size() == 0) {
            return null;
        }
        /** Sort MonthData */
        Collections.sort(betweenMonthList, new Comparator<MonthData>() {
            @Override
            public int compare(MonthData lhs, MonthData rhs) {
                long diff = lhs.getStartTimestamps() - rhs.getStartTimestamps();
                return diff > 0 ? 1 : diff == 0 ? 0 : -1;
            }
        });
        YYLog.i("ScheduleRepository", String.format("*列表视图获取指定日期范围的节点数据: %s", betweenMonthList), true);

        //开始月数据
        MonthData startMonth = betweenMonthList.get(0);
        //结束月数据
        MonthData endMonth = betweenMonthList.get(betweenMonthList.size() - 1);
        if (startMonth == null || endMonth == null) {
            return null;
        }

        /** 根据月Obj节点区间，从仓库中查询相关日程数据，并按月分组 */
        Map<String, List<Schedule>> groupSchedules = groupByMonth(loadScheduleMap(startMonth.getStartTimestamps(),
                endMonth.getEndTimestamps(), -1, -1));

        /** 根据月节点构建节点树，并将相关日程节点添加 */
        List<TreeNode> itemList = new ArrayList<>();
        for (MonthData data : betweenMonthList) {
            List<Schedule> monthSchedules = null;
            if (groupSchedules != null && groupSchedules.size() > 0) {
                // groupByMonth returns null when nothing was loaded, hence this guard. A month
                // without schedules gets null here, and buildMonthItem then emits date nodes only.
                // The lookup works because both sides key by MonthData.toString().
                monthSchedules = groupSchedules.get(data.toString());
            }
            List<TreeNode> monthItems = buildMonthItem(data, monthSchedules);
            if (monthItems != null && monthItems.size() > 0) {
                itemList.addAll(monthItems);
            }
        }
        return itemList;
    }

    /**
     * Returns a flat list with the month node first, followed by one node per date entry or
     * schedule. The same child nodes are also set as the month node's children, so each appears
     * both in the flat list and under its month.
     */
    private static List<TreeNode> buildMonthItem(MonthData monthItem, List<Schedule> schedules) {
        List<TreeNode> itemList = new ArrayList<>();
        //加入月节点
        TreeNode childNode = new TreeNode<>(monthItem);
        itemList.add(childNode);

        List dateList = ScheduleCalendarUtil.getWeekDataList(monthItem.getYear(), monthItem.getMonth());
        //日程节点 AND 日期组
        List<TreeNode> schNodes = new ArrayList<>();
        //检验指定月日程列表的有效性
        if (schedules == null || schedules.size() == 0) {

            // With no schedules, the week entries from getWeekDataList become children in their
            // given order, unsorted.
            for (IComparable comparable : (List<IComparable>) dateList) {
                TreeNode treeNode = new TreeNode<>();
                treeNode.setValue(comparable);
                itemList.add(treeNode);
                schNodes.add(treeNode);
            }
            childNode.setChildren(schNodes);

            return itemList;
        }
        // addAll needs getWeekDataList to return a modifiable list. Schedules and week entries are
        // merged so that one sort places each schedule among the date markers.
        dateList.addAll(schedules);
        /** 根据日期集合对日程，日期进行排序 */
        Collections.sort(dateList, new Comparator<IComparable>() {
            @Override
            public int compare(IComparable lhs, IComparable rhs) {
                long diff = lhs.getStartTimestamps() - rhs.getStartTimestamps();
                return diff > 0 ? 1 : diff == 0 ? 0 : -1;
            }
        });

        /** 将日程，日期组依次添加到节点树 */
        for (IComparable comparable : (List<IComparable>) dateList) {
            TreeNode treeNode = new TreeNode<>();
            treeNode.setValue(comparable);
            itemList.add(treeNode);
            schNodes.add(treeNode);
        }
        childNode.setChildren(schNodes);

        return itemList;
    }


    /**
     * Merges day lists into per-month lists keyed by MonthData.toString(). Because a HashMap is
     * used, month order is not kept. The order within a month follows rawData's iteration order,
     * which is chronological when rawData comes from groupSchedulesByDate. Returns null for null
     * or empty input.
     */
    @NotNull
    public static Map<String, List<Schedule>> groupByMonth(Map<String, List<Schedule>> rawData) {
        if (rawData == null || rawData.size() == 0) {
            return null;
        }
        Map<String, List<Schedule>> map = new HashMap<>();
        List<Schedule> monthSchedules;

        for (Map.Entry<String, List<Schedule>> entry : rawData.entrySet()) {
            MonthData monthData = ScheduleCalendarUtil.getMonthDataAt(DateUtil.getDateFromString8(entry.getKey()));
            // Several days of the same month share one list, created on first sight of that month.
            monthSchedules = map.get(monthData.toString());
            if (monthSchedules == null) {
                monthSchedules = new ArrayList<>();
                map.put(monthData.toString(), monthSchedules);
            }

            List<Schedule> dateSchedules = entry.getValue();
            // Only days with two or more schedules are marked: a day with 3 gives showDay true,
            // false, false. A single-schedule day keeps whatever showDay it already had.
            if (dateSchedules != null && dateSchedules.size() > 1) {
                for (int i = 0; i < dateSchedules.size(); i++) {
                    dateSchedules.get(i).setShowDay(i < 1);
                }
            }
            monthSchedules.addAll(dateSchedules);
        }

        return map;
    }


    /**
     * Gives each day key a type-3 scheme carrying that day's schedule list. Every remaining day in
     * calendarList gets a type-3 scheme with a null payload. calendarList is modified by
     * removeAll. Results are keyed by the scheme Calendar's toString().
     */
    public static Map<String, Calendar> buildCalendarSchemes(List<Calendar> calendarList, Map<String,
            List<Schedule>> params) {
        Map<String, Calendar> schemes = new HashMap<>();
        List<Calendar> removeLists = new ArrayList<>();
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                List<Schedule> schedules = params.get(key);
                Calendar calendar = ScheduleCalendarUtil.getCalendarFromDateString(key);
                // Collects the days that have schedules so they are not given a second, empty
                // scheme below.
                removeLists.add(calendar);
                Calendar scheme = createScheme(calendar.getYear(), calendar.getMonth(), calendar.getDay(), schedules, 3);
                schemes.put(scheme.toString(), scheme);
            }
        }

        if (calendarList != null && calendarList.size() > 0) {
            if (removeLists.size() > 0) {
                calendarList.removeAll(removeLists);
            }
            if (calendarList.size() > 0) {
                for (Calendar calendar : calendarList) {
                    if (calendar == null) {
                        continue;
                    }
                    Calendar scheme = createScheme(calendar.getYear(), calendar.getMonth(), calendar.getDay(), null, 3);
                    schemes.put(scheme.toString(), scheme);
                }
            }
        }


        return schemes;
    }

    /**
     * Builds a type-1 scheme per entry, carrying a CalendarWorkRestInfo with the rest or work text
     * and color from resources. An entry that is neither REST nor WORK still gets a scheme with an
     * unset info. params is iterated directly and must not be null.
     */
    public static Map<String, Calendar> buildWorkRestSchemes(List<Attends.WorkAndRest> params) {
        Map<String, Calendar> schemes = new HashMap<>();
        for (Attends.WorkAndRest rest : params) {
            Calendar calendar = ScheduleCalendarUtil.getCalendarFromDateString(rest.getDate());
            CalendarWorkRestInfo info = new CalendarWorkRestInfo();
            if (rest.getWorkOrRest() == Attends.WorkAndRest.REST) {
                info.setText(ESNBaseApplication.getContext().getResources().getString(R.string.schedule_at_rest));
                info.setTextColor(ESNBaseApplication.getContext().getResources().getColor(R.color.color_33B288));
            } else if (rest.getWorkOrRest() == Attends.WorkAndRest.WORK) {
                info.setText(ESNBaseApplication.getContext().getResources().getString(R.string.schedule_at_work));
                info.setTextColor(ESNBaseApplication.getContext().getResources().getColor(R.color.color_FFA433));
            }
            Calendar scheme = createScheme(calendar.getYear(), calendar.getMonth(), calendar.getDay(), info, 1);
            if (scheme != null) {
                schemes.put(scheme.toString(), scheme);
            }
        }
        return schemes;
    }


    /**
     * Counts the caller-supplied day map against expectList instead of loading from the database.
     * Returns null when expectList is empty or its first or last element is null, since the bounds
     * then stay 0.
     */
    public static Map<String, Calendar> buildScheduleSchemes(Map<String, List<Schedule>> params,
                                                             List<Calendar> expectList) {
        if (expectList == null || expectList.size() == 0) {
            return null;
        }
        long startTime = 0;
        if (expectList.get(0) != null) {
            startTime = expectList.get(0).getTimeInMillis();
        }
        long endTime = 0;
        if (expectList.get(expectList.size() - 1) != null) {
            endTime = DateUtil.getCurDayEnd(expectList.get(expectList.size() - 1).getTimeInMillis());
        }
        if (startTime == 0 || endTime == 0) {
            return null;
        }

        YYLog.i("ScheduleRepository", "根据日期列表获取日程数量");
        //根据日程Map统计指定日期列表的日程数量
        List<CalendarExtraData> list = buildCalendarExtraData(params, expectList);
        //封装成Calendar Scheme
        return toSchemeMap(list);
    }

    /**
     * The query runs from the first day's millisecond timestamp to the end of the last day, so
     * expectList must be in ascending order for the range to cover every day. Schedules are loaded
     * unpaged, counted per day, and zero-filled for days with none.
     */
    public static Map<String, Calendar> loadScheduleSchemes(List<Calendar> expectList) {
        if (expectList == null || expectList.size() == 0) {
            return null;
        }
        long startTime = 0;
        if (expectList.get(0) != null) {
            startTime = expectList.get(0).getTimeInMillis();
        }
        long endTime = 0;
        if (expectList.get(expectList.size() - 1) != null) {
            endTime = DateUtil.getCurDayEnd(expectList.get(expectList.size() - 1).getTimeInMillis());
        }
        if (startTime == 0 || endTime == 0) {
            return null;
        }

        YYLog.i("ScheduleRepository", "根据日期列表获取日程数量");
        //从仓库中加载指定日期列表的日程实体数量
        List<CalendarExtraData> list = buildCalendarExtraData(loadScheduleMap(startTime, endTime, -1, -1),
                expectList);
        //封装成Calendar Scheme
        return toSchemeMap(list);
    }

    /**
     * Turns each day count into a type-2 scheme keyed by the Calendar's toString(), which
     * buildCalendarExtraData produces once per day.
     */
    @NonNull
    private static Map<String, Calendar> toSchemeMap(List<CalendarExtraData> list) {
        Map<String, Calendar> schemes = new HashMap<>();
        for (CalendarExtraData extraData : list) {
            Calendar calendar = ScheduleCalendarUtil.getCalendarFromDateString(extraData.getCurrentDay());
            Calendar scheme = createScheme(calendar.getYear(), calendar.getMonth(), calendar.getDay(), extraData,
                    2);

            schemes.put(scheme.toString(), scheme);
        }
        return schemes;
    }

    /**
     * Builds a fresh Calendar holding only year, month and day, plus one Scheme whose type is mode
     * and whose payload is object. The callers here use mode 1 for work/rest info, 2 for day
     * counts and 3 for schedule lists.
     */
    private static Calendar createScheme(int year, int month, int day, Object object, int mode) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);

        Calendar.Scheme scheme = new Calendar.Scheme();
        scheme.setType(mode);
        scheme.setObj(object);
        calendar.addScheme(scheme);
        return calendar;
    }

    /**
     * When the packet reports updates and the local database exists, modified schedules are
     * fetched from the server. Otherwise only the packet's timestamp is stored as the last modify
     * time, so updates arriving before the database exists are not fetched.
     */
    public static void syncBatch(ScheduleBatchPacket packet) {
        if (packet.hasUpdate() && ScheduleSyncPrefs.isDatabaseCreated()) {
            ScheduleApi.syncModifiedSchedules(UserInfoManager.getInstance().getQzId(), -1, -1, null);
        } else {
            ScheduleSyncPrefs.saveLastModifyTimestamp(packet.getTs());
        }
    }

    /**
     * Uses the same server request as syncBatch, but never touches the stored timestamp; when the
     * database does not exist yet, it does nothing.
     */
    public static void syncSchedules() {
        // 当数据库创建时才进行更新
        if (ScheduleSyncPrefs.isDatabaseCreated()) {
            ScheduleApi.syncModifiedSchedules(UserInfoManager.getInstance().getQzId(), -1, -1, null);
        }
    }
}
