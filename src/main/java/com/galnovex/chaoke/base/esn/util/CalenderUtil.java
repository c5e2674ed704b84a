/*
 * Mirrors the app's schedule items into the phone's calendar provider and reads them back. Each
 * write method hands its work to the shared CommonThreadPoolExecutor and checks that both calendar
 * permissions are granted. It then takes the _id of the first CalendarContract.Calendars row as
 * the target calendar and writes an Events row with the item's sid in original_id and the marker
 * "210001" in original_sync_id, plus a 60-minute alert reminder for each new event. hasSchedule,
 * insertOrUpdateSchedule and delSchedule find rows by original_id, and getTodayScheduleCount
 * leaves the marked rows out of its count.
 */
package com.galnovex.chaoke.base.esn.util;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.vo.Schedule;
import com.galnovex.chaoke.base.esn.vo.ScheduleMessage;
import com.galnovex.sns.im.util.JUMPHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * 日历照相关操作类
 */
public class CalenderUtil {

	/**
	 * Counts the events at url that touch today and lack the marker. It runs on the caller's
	 * thread and returns 0 when neither calendar permission is granted. If reading throws partway,
	 * it returns the count reached so far.
	 */
	public static int getTodayScheduleCount(Context context) {
		int num = 0;
		Cursor cursor = null;
		try {
			// Exits only when neither READ_CALENDAR nor WRITE_CALENDAR compares equal to
			// PERMISSION_GRANTED. Either one is enough to go on here; the pooled tasks below
			// require both.
			if (ActivityCompat.checkSelfPermission( context, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission( context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
				return 0;
			}
			String[] events = new String[] { "_id", "calendar_id", "title", "dtstart", "dtend", "description", "eventLocation", "duration", "allDay", "rrule", "rdate",
					"original_sync_id" };
			// s and e are compared directly with dtstart and dtend, so they must use the same
			// epoch-millisecond units the provider stores.
			long s = DateUtil.getToday();
			long e = DateUtil.getCurDayEnd(s);

			// AND binds tighter than OR in SQL, so the selection has three alternatives: the event
			// starts within [s, e], ends within it, or starts before s and ends after e. An event
			// from yesterday noon to tomorrow noon matches only the third clause; one from 23:00
			// today to 01:00 tomorrow matches the first.
			StringBuilder sb = new StringBuilder("((dtstart>=" + s + ")" + " AND (dtstart<=" + e + ") OR (dtend>=" + s + ") AND (dtend<=" + e + ")");
			sb.append(" OR (dtstart<" + s + ") AND (dtend>" + e + "))");

			cursor = context.getContentResolver().query(Uri.parse(url), events, sb.toString(), null, null);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					String original_sync_id = cursor.getString(cursor.getColumnIndex("original_sync_id"));
					// Rows with the marker are the ones the insert methods below write, so they
					// are not counted; a null original_sync_id does not equal the marker and is
					// counted.
					if (!TextUtils.equals("210001", original_sync_id)) {
						num++;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return num;
	}

	/**
	 * Reports whether any event on any calendar already has id in original_id.
	 * writeScheduleToPhone uses it to skip items already written. It returns false when neither
	 * permission is granted or the query throws.
	 */
	public static Boolean hasSchedule(Context context, int id) {
		if (ActivityCompat.checkSelfPermission( context, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED
			&& ActivityCompat.checkSelfPermission( context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
			return false;
		}
		boolean hasSchedule = false;
		Cursor cursor = null;
		try {
			String[] events = new String[]{"_id", "calendar_id", "title", "dtstart", "dtend", "description", "eventLocation", "duration", "allDay", "rrule", "rdate", "original_sync_id"};
			// The int is concatenated into the selection, so id 42 gives (original_id=42).
			StringBuilder sb = new StringBuilder("(original_id" + "=" + id + ")");
			cursor = context.getContentResolver().query(Uri.parse(url), events, sb.toString(), null, null);

			if (cursor != null && cursor.getCount() > 0)
				hasSchedule = true;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return hasSchedule;
	}

	/**
	 * Returns at once and inserts, on a pool thread, each Schedule whose sid is not yet present; a
	 * null or empty list does nothing.
	 */
	public static void writeScheduleToPhone(final ArrayList<Schedule> lists) {
		CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				final Context context = ESNBaseApplication.getContext();
				if (lists != null && lists.size() > 0) {
					// Both permissions are required here, since the task both queries and inserts.
					if (ActivityCompat.checkSelfPermission( context, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED
						|| ActivityCompat.checkSelfPermission( context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
						return;
					}
					String id = "";
					Cursor userCursor = null;

					try {
						// Only the first calendar row is used. With no calendars the task ends
						// without writing, and the finally block still closes the cursor on that
						// early return.
						userCursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID}, null, null, null);
						if (userCursor == null || userCursor.getCount() <= 0) {
							return;
						}
						userCursor.moveToFirst();
						id = userCursor.getString(userCursor.getColumnIndex(CalendarContract.Calendars._ID));
					} finally {
						if (userCursor != null) {
							userCursor.close();
						}
					}

					for (Schedule schedule : lists) {
						// Each insert finishes before the next item is checked, so a sid repeated
						// later in the same list is also skipped.
						boolean isContains = hasSchedule(context, schedule.getSid());
						if (isContains) {
							continue;
						}
						ContentValues values = new ContentValues();
						values.put(CalendarContract.Events.TITLE, schedule.getTitle());

						values.put(CalendarContract.Events.CALENDAR_ID, id);
						values.put(CalendarContract.Events.EVENT_LOCATION, schedule.getAddress());

						long startTime = schedule.getStartTimeMills();
						long endTime = schedule.getEndTimeMills();
						values.put(CalendarContract.Events.DTSTART, startTime);
						values.put(CalendarContract.Events.DTEND, endTime);
						values.put(CalendarContract.Events.DTSTART, startTime);
						values.put(CalendarContract.Events.HAS_ALARM, 0);
						values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
						values.put(CalendarContract.Events.ORIGINAL_ID, schedule.getSid());
						values.put(CalendarContract.Events.ORIGINAL_SYNC_ID, "210001");
						values.put(CalendarContract.Events.HAS_EXTENDED_PROPERTIES, "210001");

						// The last path segment of the returned URI is the new event's _id, which
						// the reminder row must reference. An exception here or in the reminder
						// insert ends the task, so later items in the list are not written.
						Uri eventUri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
						long eventId = JUMPHelper.safeParseLong(eventUri.getLastPathSegment());

						ContentValues reminderValues = new ContentValues();
						reminderValues.put(CalendarContract.Reminders.EVENT_ID, eventId);
						// MINUTES counts back from dtstart, so 60 makes the alert fire one hour
						// before the event.
						reminderValues.put(CalendarContract.Reminders.MINUTES, 60);
						reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
						context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminderValues);
					}
				}
			}
		});

	}

	/**
	 * Inserts every message as a new event with a reminder and does not check hasSchedule, so
	 * passing the same list twice writes each item twice.
	 */
	public static void insertSchedule(final List<ScheduleMessage> lists) {
		CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				final Context context = ESNBaseApplication.getContext();
				if (lists != null && lists.size() > 0) {
					if (ActivityCompat.checkSelfPermission( context, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED
						|| ActivityCompat.checkSelfPermission( context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
						return;
					}
					String id = "";
					Cursor userCursor = null;

					try {
						userCursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID}, null, null, null);
						if (userCursor == null || userCursor.getCount() <= 0) {
							return;
						}
						userCursor.moveToFirst();
						id = userCursor.getString(userCursor.getColumnIndex(CalendarContract.Calendars._ID));
					} finally {
						if (userCursor != null) {
							userCursor.close();
						}
					}

					for (ScheduleMessage schedule : lists) {
						ContentValues values = new ContentValues();
						values.put(CalendarContract.Events.TITLE, schedule.getTitle());
						values.put(CalendarContract.Events.CALENDAR_ID, id);
						final long l1 = Long.parseLong(schedule.getStarttime());
						// Times arrive as decimal strings in seconds or milliseconds and are told
						// apart by length. "1700000000" has 10 characters and becomes
						// 1700000000000 ms, while a 13-digit value is used as it is. A null or
						// non-numeric time throws and ends the task, so the rest of the list is
						// skipped.
						final long l2 = schedule.getStarttime().length() == 10 ? Long.parseLong(schedule.getStarttime()) * 1000 : l1;
						final long l3 = Long.parseLong(schedule.getEndtime());
						final long l4 = schedule.getEndtime().length() == 10 ? Long.parseLong(schedule.getEndtime()) * 1000 : l3;
						values.put(CalendarContract.Events.DTSTART, l2);
						values.put(CalendarContract.Events.DTEND, l4);
						values.put(CalendarContract.Events.HAS_ALARM, 0);
						values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
						values.put(CalendarContract.Events.ORIGINAL_ID, schedule.getSid());
						values.put(CalendarContract.Events.ORIGINAL_SYNC_ID, "210001");
						values.put(CalendarContract.Events.HAS_EXTENDED_PROPERTIES, "210001");

						Uri eventUri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
						long eventId = JUMPHelper.safeParseLong(eventUri.getLastPathSegment());

						ContentValues reminderValues = new ContentValues();
						reminderValues.put(CalendarContract.Reminders.EVENT_ID, eventId);
						reminderValues.put(CalendarContract.Reminders.MINUTES, 60);
						reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
						context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminderValues);
					}
				}
			}
		});
	}

	/**
	 * Single-item form of the list overload, with the same time conversion and tagging and no
	 * duplicate check. A null message does nothing.
	 */
	public static void insertSchedule(final ScheduleMessage scheduleMessage) {
		CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				if (scheduleMessage != null) {
					final Context context = ESNBaseApplication.getContext();
					if (ActivityCompat.checkSelfPermission( context, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED
						|| ActivityCompat.checkSelfPermission( context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
						return;
					}
					String id = "";
					Cursor userCursor = null;

					try {
						userCursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID}, null, null, null);
						if (userCursor == null || userCursor.getCount() <= 0) {
							return;
						}
						userCursor.moveToFirst();
						id = userCursor.getString(userCursor.getColumnIndex(CalendarContract.Calendars._ID));
					} finally {
						if (userCursor != null) {
							userCursor.close();
						}
					}

					ContentValues values = new ContentValues();
					values.put(CalendarContract.Events.TITLE, scheduleMessage.getTitle());
					values.put(CalendarContract.Events.CALENDAR_ID, id);
					final long l1 = Long.parseLong(scheduleMessage.getStarttime());
					final long l2 = scheduleMessage.getStarttime().length() == 10 ? Long.parseLong(scheduleMessage.getStarttime()) * 1000 : l1;
					final long l3 = Long.parseLong(scheduleMessage.getEndtime());
					final long l4 = scheduleMessage.getEndtime().length() == 10 ? Long.parseLong(scheduleMessage.getEndtime()) * 1000 : l3;
					values.put(CalendarContract.Events.DTSTART, l2);
					values.put(CalendarContract.Events.DTEND, l4);
					values.put(CalendarContract.Events.HAS_ALARM, 0);
					values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
					values.put(CalendarContract.Events.ORIGINAL_ID, scheduleMessage.getSid());
					values.put(CalendarContract.Events.ORIGINAL_SYNC_ID, "210001");
					values.put(CalendarContract.Events.HAS_EXTENDED_PROPERTIES, "210001");

					Uri eventUri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
					long eventId = JUMPHelper.safeParseLong(eventUri.getLastPathSegment());

					ContentValues reminderValues = new ContentValues();
					reminderValues.put(CalendarContract.Reminders.EVENT_ID, eventId);
					reminderValues.put(CalendarContract.Reminders.MINUTES, 60);
					reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
					context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminderValues);
				}
			}
		});
	}

	/**
	 * Creates or refreshes the event for one Schedule, keyed by its sid in original_id; unlike the
	 * other writers it also stores the content as the description.
	 */
	public static void insertOrUpdateSchedule(final Schedule scheduleData) {
		CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				final Context context = ESNBaseApplication.getContext();
				if (scheduleData != null) {
					if (ActivityCompat.checkSelfPermission( context, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED
						|| ActivityCompat.checkSelfPermission( context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
						return;
					}
					String calendarId = "";
					Cursor userCursor = null;

					try {
						userCursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID}, null, null, null);
						if (userCursor == null || userCursor.getCount() <= 0) {
							return;
						}
						userCursor.moveToFirst();
						calendarId = userCursor.getString(userCursor.getColumnIndex(CalendarContract.Calendars._ID));
					} finally {
						if (userCursor != null) {
							userCursor.close();
						}
					}

					{
						ContentValues values = new ContentValues();
						values.put(CalendarContract.Events.TITLE, scheduleData.getTitle());

						values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
						values.put(CalendarContract.Events.EVENT_LOCATION, scheduleData.getAddress());

						long startTime = scheduleData.getStartTimeMills();
						long endTime = scheduleData.getEndTimeMills();
						values.put(CalendarContract.Events.DTSTART, startTime);
						values.put(CalendarContract.Events.DTEND, endTime);
						values.put(CalendarContract.Events.DESCRIPTION, scheduleData.getContent());
						values.put(CalendarContract.Events.HAS_ALARM, 0);
						values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
						values.put(CalendarContract.Events.ORIGINAL_SYNC_ID, "210001");
						values.put(CalendarContract.Events.HAS_EXTENDED_PROPERTIES, "210001");
						Cursor cursor = null;
						try {
							cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, "original_id =? ", new String[]{String.valueOf(scheduleData.getSid())}, null);
							// The update rewrites every matching row and moves it to the chosen
							// calendar. original_id is not yet in values, so it keeps its value,
							// and the update does not touch reminders.
							if (cursor != null && cursor.getCount() > 0) {
								// 更新日历信息
								context.getContentResolver().update(CalendarContract.Events.CONTENT_URI, values, "original_id =? ",
										new String[]{String.valueOf(scheduleData.getSid())});
							} else {
								values.put(CalendarContract.Events.ORIGINAL_ID, scheduleData.getSid());
								Uri eventUri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
								long eventId = JUMPHelper.safeParseLong(eventUri.getLastPathSegment());

								// 添加日历提醒
								ContentValues reminderValues = new ContentValues();
								reminderValues.put(CalendarContract.Reminders.EVENT_ID, eventId);
								reminderValues.put(CalendarContract.Reminders.MINUTES, 60);
								reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
								context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminderValues);
							}
						} catch (Exception e) {
							// Any exception from the lookup, update or insert above lands here.
							// A new event with a reminder is inserted only when the lookup failed.
							e.printStackTrace();
							// cursor is assigned only once query returns, so a non-null value
							// means the exception came later; the retry is skipped, and the
							// finally block still closes the cursor.
							if (cursor != null) {
								return;
							}
							values.put(CalendarContract.Events.ORIGINAL_ID, scheduleData.getSid());
							Uri eventUri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
							long eventId = JUMPHelper.safeParseLong(eventUri.getLastPathSegment());

							// 添加日历提醒
							ContentValues reminderValues = new ContentValues();
							reminderValues.put(CalendarContract.Reminders.EVENT_ID, eventId);
							reminderValues.put(CalendarContract.Reminders.MINUTES, 60);
							reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
							context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminderValues);
						} finally {
							if (cursor != null) {
								cursor.close();
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Deletes events whose original_id is scheduleId, then deletes the event written by this class
	 * whose provider _id equals the same number. Exceptions are printed and swallowed.
	 */
	public static void delSchedule(Context context, long scheduleId) {
		// Either permission is enough to try the deletes, as in the read methods.
		if (ActivityCompat.checkSelfPermission( context, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED
			&& ActivityCompat.checkSelfPermission( context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		try {
			// 通过OriginalId 删除手机的日历提醒
			context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI, "original_id =?", new String[]{String.valueOf(scheduleId)});
			Uri deleteUri = null;
			// The second delete treats scheduleId as the provider's own row _id, and the
			// original_sync_id condition limits it to a row this class wrote. If the first delete
			// throws, the second is skipped.
			deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, scheduleId);
			context.getContentResolver().delete(deleteUri, "original_sync_id =?", new String[]{"210001"});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String WEEKLY = "WEEKLY";
	private static String MONTHLY = "MONTHLY";
	private static String DAILY = "DAILY";
	private static String YEARLY = "YEARLY";

	private static String calanderURL = "";
	private static String calanderEventURL = "";
	private static String calanderRemiderURL = "";

	/**
	 * Holds the events URI read by getTodayScheduleCount and hasSchedule. Static initializers run
	 * in textual order, so this "" is replaced by the static block below; moved above this line,
	 * the block's value would be overwritten.
	 */
	private static String url = "";
	private static String remindUrl = "";

	static {

		// Build.VERSION.SDK holds the API level as a string. Level 8 and above selects the
		// com.android.calendar authority, and lower levels select calendar.
		if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
			url = "content://com.android.calendar/events";
			remindUrl = "content://com.android.calendar/reminders";

		} else {
			url = "content://calendar/events";
			remindUrl = "content://calendar/reminders";
		}

	}

}
