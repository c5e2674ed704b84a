/*
 * Holds a schedule's repeat settings with its start, end and repeat-end times, copied from a
 * Schedule or given directly. The checks read the fields differently: day, month and year count as
 * repeating only when their field is -1, while week counts when its field is above 0.
 */
package com.galnovex.chaoke.base.esn.vo;

public class Rrule {

	/**
	 * 每多少天
	 */
	private int repeatDay;

	/**
	 * 每周
	 */
	private int repeatWeek;

	/**
	 * 每多少月
	 */
	private int repeatMonth;

	/**
	 * 每多少年
	 */
	private int repeatYear;

	/**
	 * 重复结束时间
	 */
	private long repeatEndTime;

	/**
	 * 日程的开始时间
	 */
	private long startTime;
	/**
	 * 日程的结束时间
	 */
	private long endTime;

	public Rrule(int repeatDay, int repeatWeek, int repeatMonth, int repeatYear, long startTime, long endTime, long repeatEndTime) {
		super();
		this.repeatDay = repeatDay;
		this.repeatWeek = repeatWeek;
		this.repeatMonth = repeatMonth;
		this.repeatYear = repeatYear;
		this.repeatEndTime = repeatEndTime;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	/**
	 * Delegates to the full constructor with the seven values read from the schedule; a null
	 * schedule throws NullPointerException.
	 */
	public Rrule(Schedule schedule) {
		this(schedule.getRepeatDay(), schedule.getRepeatWeek(), schedule.getRepeatMonth(), schedule.getRepeatYear(), schedule.getStartTime(), schedule.getEndTime(), schedule.getRepeatEndTime());
	}

	/**
	 * Only exactly -1 counts; a value such as 2 returns false.
	 */
	public boolean isRepeatDay() {
		return repeatDay == -1;
	}

	public int getRepeatDay() {
		return repeatDay;
	}

	public void setRepeatDay(int repeatDay) {
		this.repeatDay = repeatDay;
	}

	/**
	 * Any positive value counts, so 1 or 3 return true while 0 or -1 return false.
	 */
	public boolean isRepeatWeek() {
		return repeatWeek > 0;
	}

	public int getRepeatWeek() {
		return repeatWeek;
	}

	public void setRepeatWeek(int repeatWeek) {
		this.repeatWeek = repeatWeek;
	}

	public boolean isRepeatMonth() {
		return repeatMonth == -1;
	}

	public int getRepeatMonth() {
		return repeatMonth;
	}

	public void setRepeatMonth(int repeatMonth) {
		this.repeatMonth = repeatMonth;
	}

	public boolean isRepeatYear() {
		return repeatYear == -1;
	}

	public void setRepeatYear(int repeatYear) {
		this.repeatYear = repeatYear;
	}

	public long getRepeatEndTime() {
		return repeatEndTime;
	}

	public void setRepeatEndTime(long repeatEndTime) {
		this.repeatEndTime = repeatEndTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
}
