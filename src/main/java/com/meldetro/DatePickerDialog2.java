/*
 * A bottom-anchored wheel picker for a year, a combined month-and-day, and optionally an hour and
 * minute, plus a "long term" toggle. The constructor inflates a layout into a separate inner
 * Dialog, fills each wheel's list and adapter, and then attaches listeners. The listeners keep the
 * selected fields in step with the wheels and enlarge the label of the current item. When the year
 * changes, the year listener rebuilds the day list in place, because the day adapter holds that
 * same list. Tapping OK turns the choice into a string through a Calendar, passes it and the
 * toggle to the callback, and dismisses both dialogs.
 */
package com.meldetro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldetro.widget.OnWheelChangedListener;
import com.meldetro.widget.OnWheelScrollListener;
import com.meldetro.widget.WheelView;
import com.meldetro.widget.adapter.BaseWheelTextAdapter;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The views are set on the inner dialog field, not on this Dialog. This object holds the picker
 * state and acts as the click listener for the buttons.
 */
public class DatePickerDialog2 extends Dialog implements android.view.View.OnClickListener {
	/**
	 * 年
	 */
	private WheelView yearWheel;

	/**
	 * 月、日
	 */
	private WheelView dayWheel;
	/**
	 * 时
	 */
	private WheelView hourWheel;
	/**
	 * 分
	 */
	private WheelView minuteWheel;

	/**
	 * Each list is handed to its adapter by reference, so clearing and refilling a list changes
	 * what the wheel shows without creating a new adapter. dayItems holds DayItem or WeekDateItem
	 * entries, and yearItems holds YearItem entries.
	 */
	private ArrayList<DateItem> dayItems = new ArrayList<DateItem>();
	private ArrayList<String> hourItems = new ArrayList<String>();
	private ArrayList<String> minuteItems = new ArrayList<String>();
	private ArrayList<DateItem> yearItems = new ArrayList<DateItem>();

	private WheelAdapter dayAdapter;
	private WheelAdapter hourAdapter;
	private WheelAdapter minuteAdapter;
	private WheelAdapter yearAdapter;

	/**
	 * Each index is the position of the initial value in its list and is set while the list is
	 * filled. If no entry matches, the index keeps its previous value, which is 0 on the first
	 * fill; for example, initMinute 75 leaves the minute wheel on "00".
	 */
	private int dayIndex = 0;
	private int hourIndex = 0;
	private int minuteIndex = 0;
	private int yearIndex = 0;

	/**
	 * Flipped by taps on the long-term text and passed to the callback when OK is tapped.
	 */
	private boolean longTerm = false;

	/**
	 * 确定
	 */
	private TextView okButton;
	/**
	 * 取消
	 */
	private TextView cancelButton;
	private LinearLayout longTermLayout;
	private TextView longTermText;

	private Dialog dialog;

	/**
	 * The changing listeners keep these four in step with the wheels. onClick reads the year and
	 * day from these fields, but takes the hour and minute from the wheel positions.
	 */
	private YearItem selectedYear;

	private DayItem selectedDay;
	private String selectedHour;
	private String selectedMinute;

	private boolean withWeekDay;

	private boolean dateOnly;

	/**
	 * Used both by the adapters and by highlightSelected; TextView.setTextSize(float) treats these
	 * values as sp.
	 */
	private final int selectedTextSize = 18;
	private final int unselectedTextSize = 16;

	private boolean checkedFlag = false;

	private Context context;

	/**
	 * Receives the formatted date-time string and the current long-term flag.
	 */
	public static interface DateTimeCallback {
		public void getDateTime(String time, boolean longTerm);
	}

	/**
	 * Common base type, so WheelAdapter.getItemText can label year and day entries alike through
	 * toString.
	 */
	public static class DateItem {
		@Override
		public String toString() {
			return super.toString();
		}
	}

	/**
	 * The label comes from the format_year string resource applied to the year number.
	 */
	public static class YearItem extends DateItem {
		public int year;

		public YearItem(int year) {
			this.year = year;
		}

		@Override
		public String toString() {
			return String.format(
					ESNBaseApplication.getContext()
							.getString(R.string.format_year), year);
		}
	}

	/**
	 * The month and day are zero-padded before formatting. For example, month 3 and day 7 pass
	 * "03" and "07" to format_mmdd.
	 */
	public static class DayItem extends DateItem {
		public int month;
		public int day;

		public DayItem(int month, int day) {
			this.month = month;
			this.day = day;
		}

		@Override
		public String toString() {
			return String.format(
					ESNBaseApplication.getContext().getString(
							R.string.format_mmdd),
					String.valueOf(month < 10 ? String.format("0%d", month) : month),
					String.valueOf(day < 10 ? String.format("0%d", day) : day));
		}
	}

	/**
	 * The year is kept because the weekday of a month and day depends on it. The weekday index
	 * from DateUtil.getWeekDay picks the name from the string array, and that name is appended to
	 * the plain month-day label.
	 */
	public static class WeekDateItem extends DayItem {
		public int year;

		public WeekDateItem(int year, int month, int day) {
			super(month, day);
			this.year = year;
		}

		@Override
		public String toString() {
			String date = super.toString();
			int dayOfWeek = DateUtil.getWeekDay(year, month, day);
			String week = ESNBaseApplication.getContext().getResources()
					.getStringArray(R.array.chinese_week_string_array)[dayOfWeek];
			return String.format(ESNBaseApplication.getContext().getString(
					R.string.date_week), date, week);
		}
	}

	/**
	 * Same as the full constructor, but day entries have no weekday names.
	 */
	public DatePickerDialog2(Context context, int initYear, int initMonth,
			int initDay, int initHour, int initMinute, boolean dateOnly,
			DateTimeCallback callback) {
		this(context, initYear, initMonth, initDay, initHour, initMinute,
				dateOnly, false, callback);
	}

	/**
	 * Passing -1 for any initial value selects the current year, month, day, hour or minute from
	 * Calendar.
	 */
	public DatePickerDialog2(Context context, int initYear, int initMonth,
			int initDay, int initHour, int initMinute, boolean dateOnly,
			boolean withWeekDay, DateTimeCallback callback) {
		super(context);
		this.context = context;
		this.dateOnly = dateOnly;
		this.withWeekDay = withWeekDay;
		this.callback = callback;
		// Created before initViews, because initViews inflates the layout into it.
		dialog = new Dialog(context, R.style.dialog_date);
		// initViews must run before setupWheels, because each fill method writes to the wheel
		// fields it looks up.
		initViews();
		setupWheels(initYear, initMonth, initDay, initHour, initMinute);
	}

	private void setupWheels(int initYear, int initMonth, int initDay,
			int initHour, int initMinute) {
		// fillDays receives the raw initYear and resolves -1 by itself, in the same way fillYears
		// does.
		fillYears(initYear);
		fillDays(initYear, initMonth, initDay);
		fillHours(initHour);
		fillMinutes(initMinute);
		// Listeners are attached only after every list is filled and every selected field is set,
		// so they find no empty lists or null selections.
		bindListeners();
	}

	private void bindListeners() {
		yearWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				CharSequence value = yearAdapter.getItemText(wheel.getCurrentItem());
				highlightSelected(value.toString(), yearAdapter);
				selectedYear = (YearItem) yearItems.get(wheel.getCurrentItem());
				// With weekdays shown, each day label depends on the year, and February's length
				// depends on leap years, so the day list is rebuilt for the new year when either
				// matters. It is cleared in place because dayAdapter holds this same list.
				boolean leap = isLeapYear(selectedYear.year);
				// Example without weekdays: moving from 2024 (366 entries) to 2025 makes 366 ≠
				// 365, so the list is rebuilt. Moving from 2025 to 2023 keeps 365 entries and
				// skips the rebuild, since both lists are identical.
				if (withWeekDay || dayItems.size() != (leap ? 366 : 365)) {
					dayItems.clear();
					// The previous month and day are looked up again in the new year. Feb 29
					// becomes Feb 28 in a non-leap year.
					int day = !leap && selectedDay.month == 2 && selectedDay.day == 29 ? 28
							: selectedDay.day;
					// fillAllDays sets dayIndex to the new position of the month and day. For
					// example, Mar 1 in a leap year lands at 31 + 29 = 60.
					fillAllDays(selectedYear.year, selectedDay.month, day);
					// The adapter was built with the old index, so it is told the new one before
					// the wheel moves.
					dayAdapter.setCurrentIndex(dayIndex);
					dayWheel.setCurrentItem(dayIndex);
					selectedDay = (DayItem) dayItems.get(dayIndex);
				}
			}
		});
		yearWheel.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Applies the enlarged text again once scrolling stops, for the item the wheel
				// settled on.
				CharSequence value = yearAdapter.getItemText(wheel.getCurrentItem());
				highlightSelected(value.toString(), yearAdapter);
			}

			@Override
			public void onScrollingStarted(WheelView view) {

			}
		});
		dayWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				CharSequence value = dayAdapter
						.getItemText(wheel.getCurrentItem());
				highlightSelected(value.toString(), dayAdapter);
				// The cast holds because createDayItem only ever adds DayItem or its subclass.
				selectedDay = (DayItem) dayItems.get(wheel.getCurrentItem());
			}
		});
		dayWheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingFinished(WheelView wheel) {
				CharSequence value = dayAdapter
						.getItemText(wheel.getCurrentItem());
				highlightSelected(value.toString(), dayAdapter);
			}

			@Override
			public void onScrollingStarted(WheelView view) {

			}
		});
		hourWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				CharSequence value = hourAdapter
						.getItemText(wheel.getCurrentItem());
				highlightSelected(value.toString(), hourAdapter);
				selectedHour = "" + hourItems.get(wheel.getCurrentItem());
			}
		});
		hourWheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingFinished(WheelView wheel) {
				CharSequence value = hourAdapter
						.getItemText(wheel.getCurrentItem());
				highlightSelected(value.toString(), hourAdapter);
			}

			@Override
			public void onScrollingStarted(WheelView view) {

			}
		});
		minuteWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				CharSequence value = minuteAdapter
						.getItemText(wheel.getCurrentItem());
				highlightSelected(value.toString(), minuteAdapter);
				selectedMinute = "" + minuteItems.get(wheel.getCurrentItem());
			}
		});
		minuteWheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingFinished(WheelView wheel) {
				CharSequence value = minuteAdapter
						.getItemText(wheel.getCurrentItem());
				highlightSelected(value.toString(), minuteAdapter);
			}

			@Override
			public void onScrollingStarted(WheelView view) {

			}
		});
	}

	/**
	 * Builds the labels "00" to "59", so a wheel position equals its minute. -1 means the current
	 * minute.
	 */
	private void fillMinutes(int initMinute) {
		Calendar c = Calendar.getInstance();
		initMinute = initMinute == -1 ? c.get(Calendar.MINUTE) : initMinute;
		minuteItems.clear();
		for (int i = 0; i <= 59; i++) {
			if (i < 10) {
				minuteItems.add("0" + i);
			} else {
				minuteItems.add("" + i);
			}
			if (initMinute == i) {
				minuteIndex = minuteItems.size() - 1;
			}
		}
		minuteAdapter = new WheelAdapter(context, minuteItems,
				minuteIndex, selectedTextSize, unselectedTextSize);
		// Shows five rows at a time; the hour, day and year wheels use the same count.
		minuteWheel.setVisibleItems(5);
		minuteWheel.setViewAdapter(minuteAdapter);
		minuteWheel.setCurrentItem(minuteIndex);
		selectedMinute = "" + minuteItems.get(minuteIndex);
		highlightSelected(selectedMinute, minuteAdapter);
	}

	/**
	 * Builds the labels "00" to "23" from HOUR_OF_DAY, so a wheel position equals its hour. -1
	 * means the current hour.
	 */
	private void fillHours(int initHour) {
		Calendar c = Calendar.getInstance();
		initHour = initHour == -1 ? c.get(Calendar.HOUR_OF_DAY) : initHour;
		hourItems.clear();
		for (int i = 0; i <= 23; i++) {
			if (i < 10) {
				hourItems.add("0" + i);
			} else {
				hourItems.add("" + i);
			}
			if (initHour == i) {
				hourIndex = hourItems.size() - 1;
			}
		}
		hourAdapter = new WheelAdapter(context, hourItems,
				hourIndex, selectedTextSize, unselectedTextSize);
		hourWheel.setVisibleItems(5);
		hourWheel.setViewAdapter(hourAdapter);
		hourWheel.setCurrentItem(hourIndex);
		selectedHour = "" + hourItems.get(hourIndex);
		highlightSelected(selectedHour, hourAdapter);
	}

	/**
	 * Builds 100 years starting 30 before the initial year, so yearIndex is always 30. For
	 * example, 2024 gives 1994 to 2093.
	 */
	private void fillYears(int initYear) {
		Calendar c = Calendar.getInstance();
		initYear = initYear == -1 ? c.get(Calendar.YEAR) : initYear;
		yearItems.clear();
		for (int i = 0; i <= 99; i++) {
			int year = initYear - 30 + i;
			yearItems.add(new YearItem(year));
			if (initYear == year) {
				yearIndex = yearItems.size() - 1;
			}
		}
		yearAdapter = new WheelAdapter(context, yearItems,
				yearIndex, selectedTextSize, unselectedTextSize);
		yearWheel.setVisibleItems(5);
		yearWheel.setViewAdapter(yearAdapter);
		yearWheel.setCurrentItem(yearIndex);
		selectedYear = (YearItem) yearItems.get(yearIndex);
	}

	/**
	 * Inflates with a null parent and sets the view on the inner dialog. The hour and minute
	 * wheels are hidden when dateOnly is set, but they are still filled, and OK still reads their
	 * initial positions.
	 */
	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_date_choose, null);

		dialog.setContentView(view);

		yearWheel = (WheelView) view.findViewById(R.id.year_wv);

		dayWheel = (WheelView) view.findViewById(R.id.date_wv);
		hourWheel = (WheelView) view.findViewById(R.id.hour_wv);
		minuteWheel = (WheelView) view.findViewById(R.id.minute_wv);

		if (dateOnly) {
			hourWheel.setVisibility(View.GONE);
			minuteWheel.setVisibility(View.GONE);
		}

		okButton = (TextView) view.findViewById(R.id.tv_ok);
		cancelButton = (TextView) view.findViewById(R.id.tv_cancel);
		longTermLayout = (LinearLayout) view
				.findViewById(R.id.long_term_layout);
		longTermText = (TextView) view.findViewById(R.id.long_term_tv);

		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		longTermText.setOnClickListener(this);
	}

	/**
	 * Resolves a year of -1 here; fillAllDays resolves a month or day of -1.
	 */
	private void fillDays(int initYear, int initMonth, int initDay) {
		Calendar c = Calendar.getInstance();
		initYear = initYear == -1 ? c.get(Calendar.YEAR) : initYear;
		dayItems.clear();
		fillAllDays(initYear, initMonth, initDay);
		dayAdapter = new WheelAdapter(context, dayItems,
				dayIndex, selectedTextSize, unselectedTextSize);
		dayWheel.setVisibleItems(5);
		dayWheel.setViewAdapter(dayAdapter);
		dayWheel.setCurrentItem(dayIndex);
		selectedDay = (DayItem) dayItems.get(dayIndex);
		highlightSelected(selectedDay.toString(), dayAdapter);
	}

	/**
	 * 填充月、日
	 */
	private void fillAllDays(int year, int initMonth, int initDay) {
		boolean leap = isLeapYear(year);
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH counts from zero, while these items count from 1, hence the + 1.
		initMonth = initMonth == -1 ? c.get(Calendar.MONTH) + 1 : initMonth;
		initDay = initDay == -1 ? c.get(Calendar.DAY_OF_MONTH) : initDay;
		for (int i = 1; i <= 12; i++) {
			switch (i) {
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
				for (int j = 1; j <= 31; j++) {
					dayItems.add(createDayItem(year, i, j));
					if (i == initMonth && j == initDay) {
						dayIndex = dayItems.size() - 1;
					}
				}
				break;
			case 2:
				if (leap) {
					for (int j = 1; j <= 29; j++) {
						dayItems.add(createDayItem(year, i, j));
						if (i == initMonth && j == initDay) {
							dayIndex = dayItems.size() - 1;
						}
					}
				} else {
					for (int j = 1; j <= 28; j++) {
						dayItems.add(createDayItem(year, i, j));
						if (i == initMonth && j == initDay) {
							dayIndex = dayItems.size() - 1;
						}
					}
				}
				break;
			case 4:
			case 6:
			case 9:
			case 11:
				for (int j = 1; j <= 30; j++) {
					dayItems.add(createDayItem(year, i, j));
					if (i == initMonth && j == initDay) {
						dayIndex = dayItems.size() - 1;
					}
				}
				break;
			}
		}

	}

	/**
	 * The weekday variant is chosen once, from withWeekDay, for every entry.
	 */
	private DayItem createDayItem(int year, int month, int day) {
		return withWeekDay ? new WeekDateItem(year, month, day) : new DayItem(
				month, day);
	}

	/**
	 * Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
	 */
	private boolean isLeapYear(int year) {
		if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Enlarges the text of the items whose text equals the given text
	 */
	public void highlightSelected(String text, WheelAdapter adapter) {
		// Only the item views the adapter has already created are checked. Each one is cast to
		// TextView and sized by whether its text equals the given text exactly.
		ArrayList<View> list = adapter.getItemViews();
		int size = list.size();

		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) list.get(i);
			if (text.equals(textvew.getText().toString())) {
				textvew.setTextSize(selectedTextSize);
			} else {
				textvew.setTextSize(unselectedTextSize);
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.tv_ok) {
			// The wheel positions equal the hour and minute because both lists start at "00".
			String date = formatDateTime(selectedYear, selectedDay,
					hourWheel.getCurrentItem(),
					minuteWheel.getCurrentItem());
			callback.getDateTime(date, longTerm);
			dismissDialog();
		} else if (arg0.getId() == R.id.tv_cancel) {
			dismissDialog();
		} else if (arg0.getId() == R.id.long_term_tv) {
			// Switches the flag and the check image together, so the image always shows the flag's
			// state.
			if (!longTerm) {// 未选
				longTermText.setBackgroundResource(R.drawable.gouxuanok);
				longTerm = true;
			} else {
				longTermText.setBackgroundResource(R.drawable.gouxuanno);
				longTerm = false;
			}
		}
	}

	/**
	 * Does nothing off the main thread, while the dialog is not showing, or while the Activity is
	 * finishing. The context must be an Activity, because it is cast to one.
	 */
	private void dismissDialog() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			return;
		}
		if (dialog != null && dialog.isShowing()) {
			if (context != null && !((Activity) context).isFinishing()) {
				dialog.dismiss();
				// Both this Dialog and the inner one that holds the views are dismissed.
				this.dismiss();
			}
		}
	}

	/**
	 * 显示Dialog
	 */
	public void showDialog() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			return;
		}
		// Shows nothing unless called on the main thread, with an Activity context that is not
		// finishing.
		if (context != null && !((Activity) context).isFinishing()) {
			if (dialog != null) {
				dialog.show();
				Window window = dialog.getWindow();
				window.setGravity(Gravity.BOTTOM);
				WindowManager manager = (WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE);
				WindowManager.LayoutParams params = window.getAttributes();
				// Widens the window to the display width in pixels after show, so the picker spans
				// the bottom of the screen.
				params.width = manager.getDefaultDisplay().getWidth();
				window.setAttributes(params);
			} else {
				if (dialog == null) {
					return;
				}
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				Window window = dialog.getWindow();
				window.setGravity(Gravity.BOTTOM);
				WindowManager manager = (WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE);
				WindowManager.LayoutParams params = window.getAttributes();
				params.width = manager.getDefaultDisplay().getWidth();
				window.setAttributes(params);
			}
		}
	}

	/**
	 * Set by the constructor and called on OK; a null callback makes the OK tap throw.
	 */
	private DateTimeCallback callback;

	private String formatDateTime(YearItem year, DayItem day, int hour,
			int minute) {
		Calendar calendar = Calendar.getInstance();
		// Calendar months count from zero. For example, 2024, Mar 7, 9:05 becomes set(2024, 2, 7,
		// 9, 5), and the seconds and milliseconds keep their current values.
		calendar.set(year.year, day.month - 1, day.day, hour, minute);
		return DateUtil.getTimeFormat6(calendar.getTimeInMillis());
	}

	/**
	 * Holds its list by reference, so getItemsCount follows changes made in place, such as the day
	 * list rebuilt by the year listener.
	 */
	private class WheelAdapter<T> extends BaseWheelTextAdapter {

		ArrayList<T> items;

		protected WheelAdapter(Context context, ArrayList<T> items,
				int current, int selectedSize, int unselectedSize) {
			super(context, R.layout.item_birth_year, R.id.tempValue, current,
					selectedSize, unselectedSize);
			this.items = items;
		}

		@Override
		public View getItem(int index, View cachedView,
				ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return items.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			// A String item is returned as it is, and a DateItem gives its formatted label through
			// toString.
			T t = items.get(index);
			if (t instanceof String) {
				return items.get(index) + "";
			} else if (t instanceof DateItem) {
				return ((DateItem) t).toString();
			}
			return items.get(index) + "";
		}

	}
}
