/*
 * Lets the user pick a day within three days either side of a centre day, plus an hour, a minute
 * and a note, and submits them as a reminder for one email. The day picker always rests on its
 * middle slot. Each change shifts calendar by the step and rebuilds the seven labels around it,
 * while the hour and minute pickers hold their values directly. updateTimeText joins calendar's
 * date with the picker values into a "yyyy-MM-dd HH:mm" text. submit validates that text, converts
 * it to epoch seconds and sends it through MessageApi.
 */
package com.galnovex.chaoke.micromail.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.selrivo.youpu.micromail.biz.groupmember.MessageApi;
import com.selrivo.youpu.micromail.biz.groupmember.ResultCallback2;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.micromail.R;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressLint("NewApi")
public class MemailRemindActivity extends MFragmentActivity2 {
	private NumberPicker dayPicker; // 日期
	private NumberPicker hourPicker;// 时间
	private NumberPicker minutePicker;// 分钟
	private EditText noteView;
	private TextView timeView;

	/**
	 * Tracks the chosen day; only its date fields are read, because hour and minute come from the
	 * pickers.
	 */
	private Calendar calendar;
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	private String remindTime;
	/**
	 * Seven labels, one for each picker slot from 0 to 6.
	 */
	private String[] dayLabels = new String[7];
	/**
	 * Intent extra key for the email id that init reads.
	 */
	public static String EXTRA_MEMAIL_ID = "MEMAIL_ID";
	private String memailId;

	private AntiFastClickListener clickListener = new AntiFastClickListener() {

		@Override
		public void onValidClick(View arg0) {
			// The left nav button goes back and the right text submits.
			if (arg0.getId() == R.id.nav_left_bt) {
				onBackPressed();
			} else if (arg0.getId() == R.id.nav_right_tv) {
				submit();
			}
		}
	};
	private NumberPicker.OnValueChangeListener dayChangeListener = new NumberPicker.OnValueChangeListener() {

		@Override
		public void onValueChange(NumberPicker arg0, int arg1, int arg2) {
			// The difference between the new and old slot is the day step, e.g. moving from slot 3
			// to 5 adds two days; populateDays then recentres the picker on slot 3.
			calendar.add(Calendar.DAY_OF_MONTH, arg2 - arg1);
			populateDays();
			updateTimeText();
		}
	};

	private NumberPicker.OnValueChangeListener hourChangeListener = new NumberPicker.OnValueChangeListener() {

		@Override
		public void onValueChange(NumberPicker arg0, int arg1, int arg2) {
			hour = hourPicker.getValue();

			updateTimeText();
		}
	};

	private NumberPicker.OnValueChangeListener minuteChangeListener = new NumberPicker.OnValueChangeListener() {

		@Override
		public void onValueChange(NumberPicker arg0, int arg1, int arg2) {
			minute = minutePicker.getValue();

			updateTimeText();
		}
	};

	@SuppressLint("NewApi")
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.app_memail_remind);
		NavBar nav = (NavBar) findViewById(R.id.nav_bar);
		nav.setOnClickListener((clickListener));
		Intent intent = getIntent();
		memailId = intent.getStringExtra(EXTRA_MEMAIL_ID);

		this.timeView = (TextView) findViewById(R.id.et_memail_remind_time);
		this.noteView = (EditText) findViewById(R.id.et_memail_note);

		// Starts from the current moment, so the defaults are today at the present hour and
		// minute.
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);

		dayPicker = (NumberPicker) findViewById(R.id.np1);
		dayPicker.setMaxValue(6);
		dayPicker.setMinValue(0);
		// Labels are filled after the 0..6 range is set, because the picker shows dayLabels by
		// slot index.
		populateDays();

		dayPicker.setOnValueChangedListener(dayChangeListener);

		hourPicker = (NumberPicker) findViewById(R.id.np2);
		hourPicker.setMaxValue(23);
		hourPicker.setMinValue(0);
		hourPicker.setValue(hour);
		hourPicker.setOnValueChangedListener(hourChangeListener);

		minutePicker = (NumberPicker) findViewById(R.id.np3);
		minutePicker.setMaxValue(59);
		minutePicker.setMinValue(0);
		// 默认时间的设置
		minutePicker.setValue(minute);
		minutePicker.setOnValueChangedListener(minuteChangeListener);
		styleNumberPicker(dayPicker);
		styleNumberPicker(hourPicker);
		styleNumberPicker(minutePicker);
		this.updateTimeText();
	}

	/**
	 * Rejects an empty time, an empty note, or a time not strictly later than now, showing a toast
	 * and sending nothing in each case.
	 */
	private void submit() {
		String timeText = timeView.getText().toString();
		if (TextUtils.isEmpty(timeText)) {
			ToastUtil
					.showToast(
							context,
							getResources()
									.getString(R.string.remind_time_can_not_null));
			return;
		}
		String noteText = noteView.getText().toString();
		if (TextUtils.isEmpty(noteText)) {
			ToastUtil
					.showToast(
							context,
							getResources()
									.getString(
											R.string.remind_content_can_not_null));
			return;
		}
		String now = formatTime(System.currentTimeMillis());
		// Both strings use the fixed-width "yyyy-MM-dd HH:mm" form, so string order matches time
		// order. A time equal to the current minute compares as 0 and is rejected.
		if (now.compareTo(timeText) >= 0) {
			ToastUtil.showToast(context,
					getResources().getString(R.string.remind_time_error));
			return;
		}
		
		// The remind time is sent as epoch seconds in a string, and the content sent is the time
		// text, two spaces, then the note.
		MessageApi.remindMessage(qz_id, memailId, "" + parseTime(timeText),
				timeText + "  " + noteText, new ResultCallback2() {
					@Override
					public void onFailure(Jmodel arg0) {
						HttpResultUtil.showErrorByTipLevel(MemailRemindActivity.this.context, arg0);
					}

					@Override
					public void onSuccess(Object jobject) {
						ToastUtil
								.showToast(
										MemailRemindActivity.this.context,
										getResources()
												.getString(
														R.string.remind_set_success));
						// Closes the screen only after the server accepts the reminder.
						onBackPressed();
					}
				});
	}

	/**
	 * Formats epoch milliseconds in the default time zone to minute precision, the same pattern
	 * parseTime reads.
	 */
	public static String formatTime(Long time) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		return simpleDateFormat.format(time);
	}

	public static Long parseTime(String time) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		try {
			// Divides by 1000 to return seconds, not milliseconds.
			return simpleDateFormat.parse(time).getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// An unparseable string gives 0 after its stack trace is printed.
		return 0L;
	}

	private void populateDays() {
		Calendar tempCal = Calendar.getInstance();
		// Works on a copy, so calendar itself does not move.
		tempCal.setTimeInMillis(calendar.getTimeInMillis());
		// Steps back four days, then forward one day before each label, giving calendar minus
		// three through calendar plus three; slot 3 is calendar's own day.
		tempCal.add(Calendar.DAY_OF_YEAR, -4);

		// Clears the old labels before the array is refilled.
		dayPicker.setDisplayedValues(null);
		for (int i = 0; i < 7; i++) {
			tempCal.add(Calendar.DAY_OF_YEAR, 1);
			String date = (String) DateFormat.format("MM.dd EEEE", tempCal);
			dayLabels[i] = date;
		}

		dayPicker.setDisplayedValues(dayLabels);
		// Recentres on slot 3, so the selection matches calendar after every rebuild.
		dayPicker.setValue(3);
		dayPicker.invalidate();
	}

	/**
	 * 更新时间与显示文本
	 */
	public void updateTimeText() {
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		hour = hourPicker.getValue();
		minute = minutePicker.getValue();
		// Calendar.MONTH is zero-based, hence month + 1; e.g. month 0, day 5, hour 9, minute 4
		// gives "-01-05 09:04" after the year.
		remindTime = year + "-" + padTwoDigits(month + 1) + "-"
				+ padTwoDigits(day) + " " + padTwoDigits(hour) + ":"
				+ padTwoDigits(minute);
		timeView.setText(remindTime);
	}

	/**
	 * Left-pads values below 10 with a zero: 7 gives "07", while 12 stays "12".
	 */
	public String padTwoDigits(int digit) {
		String num = digit + "";
		if (digit < 10) {
			num = "0" + digit;
		}
		return num;
	}

	/**
	 * 样式化numberpicker
	 */
	private void styleNumberPicker(NumberPicker np) {
		// Assumes the picker's first child is its EditText; making that child unfocusable stops
		// the value from being typed in.
		EditText child = (EditText) np.getChildAt(0);
		child.setFocusable(false);
		child.setFocusableInTouchMode(false);
		// Finds NumberPicker's private mSelectionDivider field by reflection and swaps in a
		// gray_light colour. If no such field exists the loop ends with no change, and errors are
		// only printed.
		Field[] picker = NumberPicker.class.getDeclaredFields();
		for (Field f : picker) {
			if (f.getName().equals("mSelectionDivider")) {
				f.setAccessible(true);
				try {
					f.set(np, new ColorDrawable(getResources().getColor(
							R.color.gray_light)));
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				break;
			}
		}

	}
}
