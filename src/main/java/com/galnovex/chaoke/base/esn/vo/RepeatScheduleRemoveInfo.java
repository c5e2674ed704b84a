/*
 * Records, for one repeating schedule, the days whose single occurrences were deleted while the
 * series itself stays. Each start time is turned into a day string by DateUtil.getDateFormat8 and
 * kept in a HashSet, so adding the same day twice stores it once.
 */
package com.galnovex.chaoke.base.esn.vo;

import com.galnovex.chaoke.base.esn.util.DateUtil;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * 一个循环日程在不完全删除的情况下，删除了多个子日程
 */
public class RepeatScheduleRemoveInfo implements Serializable {
	/**
	 * 循环日程ID
	 */
	private int sid;
	/**
	 * 被删除的子日程所属日期
	 */
	private Set<String> daysToDel = new HashSet<String>();

	public RepeatScheduleRemoveInfo(int sid) {
		this.sid = sid;
	}

	public RepeatScheduleRemoveInfo(int sid, long startTime, String count) {
		this.sid = sid;
		daysToDel.add(DateUtil.getDateFormat8(startTime));
	}

	public void addDay(long startTime) {
		// A zero start time is skipped, so it never adds a day string.
		if (0 != startTime) {
			daysToDel.add(DateUtil.getDateFormat8(startTime));
		}
	}

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public Set<String> getDaysToDel() {
		return daysToDel;
	}

	public void setDaysToDel(Set<String> daysToDel) {
		this.daysToDel = daysToDel;
	}

}
