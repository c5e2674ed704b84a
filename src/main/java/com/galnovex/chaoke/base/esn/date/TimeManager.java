package com.galnovex.chaoke.base.esn.date;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间戳格式化
 */
public class TimeManager {

	/** 秒级时间戳按 format 格式化，如 "yyyy-MM-dd HH:mm:ss" */
	public static String getDateTimeStringBySeconds(long seconds, String format) {
		return getDateTimeStringByMillisSeconds(seconds * 1000L, format);
	}

	/** 毫秒级时间戳按 format 格式化 */
	public static String getDateTimeStringByMillisSeconds(long millis, String format) {
		return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(millis));
	}
}
