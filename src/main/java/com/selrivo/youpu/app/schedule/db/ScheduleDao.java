/*
 * Declares the Room queries on the schedules table. They insert a batch and return the new row
 * ids, and they find rows whose start–end span or repeat range overlaps [start, end], or whose
 * fromTime falls inside it. They also delete rows by one sid or by several.
 */
package com.selrivo.youpu.app.schedule.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.selrivo.youpu.app.schedule.vo.DbSchedule;

import java.util.List;

@Dao
public interface ScheduleDao {

    @Insert
    List<Long> insertSchedules(List<DbSchedule> list);

    /**
     * Offset is a 1-based page number. For example, offset 3 with limit 20 skips (3-1)*20 = 40
     * rows and returns the next 20, with the highest parentId first.
     */
    @Query("select * from schedules where (startTime <=:end and endTime >=:start)  or (repeatEndTime>=:start and startTime<=:end) or (fromTime>=:start and fromTime<=:end) order by parentId desc limit (:offset-1)*:limit,:limit")
    List<DbSchedule> querySchedulesInRangePaged(long start, long end, int offset, int limit);

    @Query("select * from schedules where (startTime <=:end and endTime >=:start) or (repeatEndTime>=:start and startTime<=:end) or (fromTime>=:start and fromTime<=:end) order by parentId desc")
    List<DbSchedule> querySchedulesInRange(long start, long end);

    @Query("delete from schedules where sid = :sid")
    int deleteBySid(long sid);

    @Query("delete from schedules where sid in (:list)")
    int deleteBySids(List<Integer> list);

}
