/*
 * Turns timestamps into short relative labels, measured against the device clock, or into absolute
 * date strings. Each format method takes delta as now minus the given time. It checks delta
 * against rising thresholds, returns the first matching bracket as a count plus a resource suffix,
 * and after the last bracket falls back to a date pattern or to DateUtil. Suffix text comes from
 * the application's string resources through ESNBaseApplication, so the application must be set up
 * before the class is first used. The private toSeconds to toYears helpers convert a millisecond
 * span by chained integer division.
 */
package com.galnovex.chaoke.base.esn.util;

import android.text.TextUtils;

import com.galnovex.chaoke.base.BaseResourceIds.StringResources;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RelativeDateFormat {
	/**
	 * Span lengths in milliseconds; the methods below repeat some of these numbers as literals
	 * instead of using the fields.
	 */
	private static final long ONE_MINUTE = 60000L;
	private static final long ONE_HOUR = 3600000L;
	private static final long ONE_DAY = 86400000L;
	private static final long ONE_WEEK = 604800000L;

	/**
	 * Suffix strings are read once during class initialization. Several methods reload them just
	 * before use, so a changed resource such as a new locale shows up there. formatVote's seconds
	 * and minutes branches use whatever value the fields hold at the time.
	 */
	private static String ONE_SECOND_AGO = ESNBaseApplication.getInstance()
			.getApplicationContext()
			.getString(StringResources.miao_qian);
	private static String ONE_MINUTE_AGO = ESNBaseApplication.getInstance()
			.getApplicationContext()
			.getString(StringResources.fen_qian);
	private static String ONE_HOUR_AGO = ESNBaseApplication.getInstance()
			.getApplicationContext()
			.getString(StringResources.xiaoshi_qian);
	private static String ONE_DAY_AGO = ESNBaseApplication.getInstance()
			.getApplicationContext()
			.getString(StringResources.tian_qian);
	private static String ONE_MONTH_AGO = ESNBaseApplication.getInstance()
			.getApplicationContext()
			.getString(StringResources.yue_qian);
	private static String ONE_YEAR_AGO = ESNBaseApplication.getInstance()
			.getApplicationContext()
			.getString(StringResources.nian_qian);

	private static String TODAY = ESNBaseApplication.getInstance()
			.getApplicationContext()
			.getString(StringResources.jintian);

	public RelativeDateFormat() {

	}

	public static void main(String[] args) throws ParseException {
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(
				"yyyy-MM-dd HH:m:s", Locale.getDefault());
		sdf.parse("2013-11-11 18:35:35");

		long a = 1423297477;

		System.out.println(a);
	}

	/**
	 * 转换
	 * 
	 * @param time
	 * @return
	 */
	public static Long timeToLong(String time) {
		// Null or empty input returns 0 without parsing.
		if (TextUtils.isEmpty(time))
			return 0l;
		// The single m and s letters still parse two-digit minutes and seconds, as in "2013-11-11
		// 18:35:35". The result is read in the default time zone.
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(
				"yyyy-MM-dd HH:m:s", Locale.getDefault());
		Date mDate = null;
		try {
			mDate = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// A string that fails to parse also returns 0 after its stack trace is printed, so callers
		// cannot tell a bad string from an empty one.
		return mDate != null ? mDate.getTime() : 0l;
	}

	public static String format(long time) {
		// A value with exactly 10 decimal digits is taken as seconds and scaled to milliseconds,
		// e.g. 1423297477 becomes 1423297477000. Any other length is used as milliseconds
		// unchanged.
		if (String.valueOf(time).length() == 10) {
			time *= 1000L;
		}

		Date date = new Date(time);

		// A future time gives a negative delta, which falls into the first branch and returns
		// just_now.
		long delta = new Date().getTime() - date.getTime();
		if (delta < 60000L) {
			long l = toSeconds(delta);
			ONE_SECOND_AGO = ESNBaseApplication.getInstance()
					.getApplicationContext()
					.getString(StringResources.miao_qian);
			// Under two whole seconds gives just_now; otherwise the truncated second count is
			// used, e.g. delta 45300 gives 45 followed by miao_qian.
			if (l <= 1) {
				return ESNBaseApplication.getInstance().getApplicationContext()
						.getString(StringResources.just_now);
			} else if (l > 1) {
				return l + ONE_SECOND_AGO;
			}
		}
		if (delta < 3600000L) {
			long l = toMinutes(delta);
			ONE_MINUTE_AGO = ESNBaseApplication.getInstance()
					.getApplicationContext()
					.getString(StringResources.fen_qian);
			// From 60 s to just under 2 min, toMinutes yields 1 and the fixed one_fen_qian text is
			// used. Delta 1800000 gives 30 followed by fen_qian.
			if (l <= 1) {
				return 1 + ESNBaseApplication.getInstance()
						.getApplicationContext()
						.getString(StringResources.one_fen_qian);
			} else if (l > 1) {
				return l + ONE_MINUTE_AGO;
			}
		}

		// From one hour on, a time on today's date less than 12 hours (43200000 ms) back shows
		// jintian plus DateUtil.getTimeFormat5. Anything older goes on to the year check.
		if (DateUtil.isToday(time) && delta < 43200000L) {
			TODAY = ESNBaseApplication.getInstance().getApplicationContext()
					.getString(StringResources.jintian);

			return TODAY + DateUtil.getTimeFormat5(time);
		}

		if (DateUtil.isCurrentYear(time)) {
			return DateUtil.getDateFormat3(time);
		}

		return DateUtil.getDateFormat5(time);
	}

	/**
	 * Formats milliseconds as a full date-time in the default locale and time zone, with no
	 * relative wording.
	 */
	public static String formatTime(long txtTime) {
		Date date = new Date(txtTime);
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		String str = sdf.format(date);
		
		return str;
	}
	
	/**
	 * Unlike format, the input is always taken as milliseconds; there is no 10-digit seconds
	 * check.
	 */
	public static String formatOnday(long time) {
		Date date = new Date(time);

		long delta = new Date().getTime() - date.getTime();
		if (delta < 60000L) {
			long l = toSeconds(delta);
			ONE_SECOND_AGO = ESNBaseApplication.getInstance()
					.getApplicationContext()
					.getString(StringResources.miao_qian);

			// Counts below one are raised to 1, so a delta of 0 or a future time gives 1 with the
			// miao_qian suffix.
			return (l <= 0 ? 1 : l) + ONE_SECOND_AGO;
		}
		if (delta < 2700000L) {
			long l = toMinutes(delta);
			ONE_MINUTE_AGO = ESNBaseApplication.getInstance()
					.getApplicationContext()
					.getString(StringResources.fen_qian);

			return (l <= 0 ? 1 : l) + ONE_MINUTE_AGO;
		}
		// This bracket covers only 45 min up to 2 h, so toHours gives 0 or 1 and the label is
		// always 1 with xiaoshi_qian. For example, delta 3000000 (50 min) gives 0, which is raised
		// to 1.
		if (delta < 7200000L) {
			long l = toHours(delta);
			ONE_HOUR_AGO = ESNBaseApplication.getInstance()
					.getApplicationContext()
					.getString(StringResources.xiaoshi_qian);

			return (l <= 0 ? 1 : l) + ONE_HOUR_AGO;
		}

		// From two hours back onward only the calendar date is shown, e.g. 2013/11/11.
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(
				"yyyy/MM/dd", Locale.getDefault());
		String str = sdf.format(date);

		return str;
	}

	/**
	 * formatFeed 动态时间：刚刚、x分钟前、x小时前，超过一天返回原字符串
	 */
	public static String formatFeed(String txtTime) throws ParseException {
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		// A string that does not match the pattern throws ParseException to the caller.
		Date date = sdf.parse(txtTime);

		long delta = new Date().getTime() - date.getTime();
		if (delta < 60000L) {
			long l = toSeconds(delta);
			ONE_SECOND_AGO = ESNBaseApplication.getInstance()
					.getApplicationContext()
					.getString(StringResources.miao_qian);
			if (l <= 1) {
				return ESNBaseApplication.getInstance().getApplicationContext()
						.getString(StringResources.just_now);
			} else if (l > 1) {
				return l + ONE_SECOND_AGO;
			}
		}
		// Minutes stop at 45 here (2700000 ms), not at a full hour.
		if (delta < 2700000L) {
			long l = toMinutes(delta);
			ONE_MINUTE_AGO = ESNBaseApplication.getInstance()
					.getApplicationContext()
					.getString(StringResources.fen_qian);
			if (l <= 1) {
				return 1 + ESNBaseApplication.getInstance()
						.getApplicationContext()
						.getString(StringResources.one_fen_qian);
			} else if (l > 1) {
				return l + ONE_MINUTE_AGO;
			}
		}

		// From 45 min up to a day the hour count is shown, with 45 to 59 minutes raised from 0 to
		// 1 hour.
		if (delta < 86400000L) {
			long l = toHours(delta);
			ONE_HOUR_AGO = ESNBaseApplication.getInstance()
					.getApplicationContext()
					.getString(StringResources.xiaoshi_qian);

			return (l <= 0 ? 1 : l) + ONE_HOUR_AGO;
		}

		return txtTime;
	}

	/**
	 * formatVote 投票时间
	 */
	public static String formatVote(long txtTime) throws ParseException {
		// Built without a locale, so the default locale applies; it is used only in the last
		// branch.
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// txtTime is in milliseconds. A future time gives a negative delta and the smallest label,
		// 1 with ONE_SECOND_AGO.
		long delta = new Date().getTime() - txtTime;
		if (delta < 60000L) {
			long l = toSeconds(delta);
			return (l <= 0 ? 1 : l) + ONE_SECOND_AGO;
		} else if (delta < 3600000L) {
			long l = toMinutes(delta);
			return (l <= 0 ? 1 : l) + ONE_MINUTE_AGO;
		} else if (delta < 86400000L) {
			long l = toHours(delta);
			ONE_HOUR_AGO = ESNBaseApplication.getInstance()
					.getApplicationContext()
					.getString(StringResources.xiaoshi_qian);
			return (l <= 0 ? 1 : l) + ONE_HOUR_AGO;
		} else {
			Date date = new Date(txtTime);
			// A time a day or more back gives the full date-time string.
			return sdf.format(date);
		}
	}

	/**
	 * 根据当前时间戳与之前的时间戳，返回相差的时间字符串 <br/>
	 * 比如，当前时间戳为 2015/8/16 10:15，该方法传递进去的时间戳为2015/8/16 10:14
	 * ，返回的String 为“1分钟”<br/>
	 *
	 * 由月、日、时、分四个部分组成
	 * 
	 * @param time
	 * @return
	 */
	public static String formatTimeByCurrentTime(long time) {
		// Now is in seconds, so time must be given in seconds too. The span is absolute, so a past
		// time and a future time at the same distance give the same text.
		long currentTime = (new Date()).getTime() / 1000;

		long spanTime = (time > currentTime ? time - currentTime : currentTime
				- time);

		String result = "";

		// Leftover seconds round the minute part up, and 60 minutes carry into the hour. For
		// example, 3725 s gives 1 hour and 3 minutes, and 3599 s gives 1 hour.
		if ((spanTime % (60 * 60)) / 60 > 0 && (spanTime % 60) > 0) {
			spanTime += 60 - spanTime % 60;
		}

		// Months are fixed 30-day blocks (2592000 s) with no cap, e.g. 2682000 s gives 1 month, 1
		// day and 1 hour. A temp greater than 1 selects the plural resource.
		long temp = spanTime / (60 * 60 * 24 * 30);
		if (temp > 0) {
			result += temp
					+ ESNBaseApplication.getContext()
							.getString(
									temp > 1 ? StringResources.time_span_months
											: StringResources.time_span_month);
		}

		temp = (spanTime % (60 * 60 * 24 * 30)) / (60 * 60 * 24);
		if (temp > 0) {
			result += temp
					+ ESNBaseApplication.getContext()
							.getString(
									temp > 1 ? StringResources.time_span_days
											: StringResources.time_span_day);
		}

		temp = (spanTime % (60 * 60 * 24)) / (60 * 60);
		if (temp > 0) {
			result += temp
					+ ESNBaseApplication.getContext()
							.getString(
									temp > 1 ? StringResources.time_span_hours
											: StringResources.time_span_hour);
		}

		temp = (spanTime % (60 * 60)) / 60;
		if (temp > 0) {
			// If the minute part is 0 its seconds are dropped, so a span under 60 s returns "".
			result += temp
					+ ESNBaseApplication.getContext()
							.getString(
									temp > 1 ? StringResources.time_span_minutes
											: StringResources.time_span_minute);
		}

		return result;
	}

	/**
	 * 根据当前时间戳与之前的时间戳，返回相差的时间字符串 <br/>
	 * 比如，当前时间戳为 2015/8/16 10:15，该方法传递进去的时间戳为2015/8/16 10:14
	 * ，返回的String 为“1分钟”<br/>
	 *
	 * 由日、时、分三个部分组成
	 * 
	 * @param time
	 * @return
	 */
	public static String formatTimeByCurrentTime2(long time) {
		long currentTime = (new Date()).getTime() / 1000;

		long spanTime = (time > currentTime ? time - currentTime : currentTime
				- time);

		String result = "";

		// A started minute counts whole, e.g. 90061 s gives 1 day, 1 hour, 2 minutes, and 60 of them
		// carry into the hour (86399 s gives 1 day). A span under 60 s past the hour is not rounded.
		if ((spanTime % (60 * 60)) / 60 > 0 && (spanTime % 60) > 0) {
			spanTime += 60 - spanTime % 60;
		}

		// Days are not capped at a month, e.g. 3456000 s gives 40 followed by time_span_ds. Each
		// part uses one suffix whatever its count.
		long temp = spanTime / (60 * 60 * 24);
		if (temp > 0) {
			result += temp
					+ ESNBaseApplication.getContext().getString(
							StringResources.time_span_ds);
		}

		temp = (spanTime % (60 * 60 * 24)) / (60 * 60);
		if (temp > 0) {
			result += temp
					+ ESNBaseApplication.getContext().getString(
							StringResources.time_span_hs);
		}

		// A span under 60 s returns "".
		temp = (spanTime % (60 * 60)) / 60;
		if (temp > 0) {
			result += temp
					+ ESNBaseApplication.getContext().getString(
							StringResources.time_span_ms);
		}

		return result;
	}

	/**
	 * Each step divides the step before it with integer division, so results truncate, e.g.
	 * toMinutes(119999) is 1.
	 */
	private static long toSeconds(long date) {
		return date / 1000L;
	}

	private static long toMinutes(long date) {
		return toSeconds(date) / 60L;
	}

	private static long toHours(long date) {
		return toMinutes(date) / 60L;
	}

	private static long toDays(long date) {
		return toHours(date) / 24L;
	}

	private static long toMonths(long date) {
		return toDays(date) / 30L;
	}

	private static long toYears(long date) {
		return toMonths(date) / 365L;
	}

	/**
	 * 相对于当前时间的时间差,超过1天按天返回，超过7天按周返回
	 * 
	 * @param difference
	 *            时间差 new Date().getTime() - mills;
	 * @return
	 */
	public static String formatTimeDiff(long difference) {
		// The boundary is inclusive: exactly 120000 ms, or any negative difference, still gives
		// now.
		if (difference <= 2 * 60 * 1000) {// 不超过2分钟就显示为now
			return ESNBaseApplication.getContext().getString(
					StringResources.now);
		} else if (difference < 60 * 60 * 1000) {// 小于1小时显示为x分钟后
			long time = toMinutes(difference);
			time = time > 0 ? time : 1;
			return time
					+ ESNBaseApplication.getContext().getString(
							StringResources.minute_hou);
		} else if (difference < 24 * 60 * 60 * 1000) {// 小于1天显示为x小时后
			long time = toHours(difference);
			time = time > 0 ? time : 1;
			return time
					+ ESNBaseApplication.getContext().getString(
							StringResources.hour_hou);
		} else {// 显示为天或者周
			long time = toDays(difference);
			// Only exact multiples of 7 days switch to weeks, e.g. 14 days gives 2 with week_hou,
			// while 10 days gives 10 with day_hou. The day count is truncated, so 13.9 days counts
			// as 13.
			if ((time % 7) == 0) {// 7天的倍数，显示为周
				return (int) (time / 7)
						+ ESNBaseApplication.getContext().getString(
								StringResources.week_hou);
			} else {
				time = time > 0 ? time : 1;
				return time
						+ ESNBaseApplication.getContext().getString(
								StringResources.day_hou);
			}

		}
	}
}
