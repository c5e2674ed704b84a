/*
 * Shows one month as a fixed grid of 42 day cells (six rows of seven) and tracks a single selected
 * day. The cells are built and placed once at construction, and setMonth then decides which of
 * them show a day number, which column the 1st falls in, and how tall the month is. The fields
 * startPosition and day together locate the highlighted cell as startPosition + day - 1.
 * Selection, touch handling and schedule marks all use that startPosition, so setMonth must run
 * before them.
 */
package com.galnovex.uap.um.control.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.log.ULog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MonthlyCalendarView extends RelativeLayout {
	
	/**
	 * Style keys compared case-insensitively in setMonthScheduleinfo to choose how each day's
	 * schedule info is drawn.
	 */
	public static String MODEL_ICON = "icon";
	public static String MODEL_TEXT = "text";
	public static String MODEL_TEXTICON = "texticon";
	private int height;
	private int year;
	private int month;
	private int day;
	/**
	 * Column of the 1st of the month, 0 to 6, with Monday as column 0.
	 */
	private int startPosition;// grid View第一个item的索引
	
	/**
	 * Both units come from the constructor's width, so cells are square and one cell is the step
	 * for both rows and columns.
	 */
	private float unitY;
	private float unitX;
	
	private Context context;
	private List<DayInCalendarView> viewList;
	private String DayItemStyle = MODEL_ICON;

	public MonthlyCalendarView(Context context, int width) {
		super(context);
		this.context = context;
		unitY = width;
		unitX = unitY;
		long start = System.currentTimeMillis();
		initData();
		initView();
		ULog.time("testMonthly", start);
	}
	
	public MonthlyCalendarView(Context context, AttributeSet attrs, int width) {
		super(context, attrs);
		this.context = context;
		this.unitY = width;
		this.unitX = unitY;
		initData();
		initView();
	}
	
	public void setDayItemStyle(String model){
		DayItemStyle = model;
		for (int i = 0; i < viewList.size(); i++) {
			viewList.get(i) .setDayItemStyle(DayItemStyle);
		}
	}
	
	/**
	 * 设置某一月，并显示出来
	 */
	public int setMonth(int year, int month) {
		this.year = year;
		this.month = month;
		Calendar calendar = Calendar.getInstance();
		if (year == calendar.get(Calendar.YEAR)
				&& month == calendar.get(Calendar.MONTH)) {
			clearChosen();
			int curDay = calendar.get(Calendar.DAY_OF_MONTH);
			calendar.set(year, month, 1);
			// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so (value + 5) % 7 gives Monday 0
			// and Sunday 6. clearChosen runs before this line so that it still finds the old
			// highlighted cell through the old startPosition.
			startPosition = (calendar.get(Calendar.DAY_OF_WEEK) + 7 - 2) % 7;
			setChosen(curDay);
		} else {
			clearChosen();
			calendar.set(year, month, 1);
			startPosition = (calendar.get(Calendar.DAY_OF_WEEK) + 7 - 2) % 7;
		}
		// 计算每月天数
		int firstDayOfYear = calendar.get(Calendar.DAY_OF_YEAR); // 得到月初1号那天是一年中的多少天
		int monthDayCount;
		// December is fixed at 31 because the next month would fall in the following year, where
		// the day-of-year subtraction no longer works.
		if (month == 11) {
			monthDayCount = 31;
		} else {
			// For February 2024, the 1st is day 32 of the year and March 1st is day 61, giving 61
			// - 32 = 29 days.
			calendar.set(year, month + 1, 1);
			// 下月1号与本月1号在一年中的天数之差即为本月天数
			monthDayCount = calendar.get(Calendar.DAY_OF_YEAR) - firstDayOfYear;
		}
		// 设置View
		for (int i = 0; i < 42; i++) {
			DayInCalendarView day = viewList.get(i);
			if (i < startPosition) {
				day.setVisibility(View.GONE);
			} else if (i < startPosition + monthDayCount) {
				int dayNumber = i - startPosition + 1;
				day.setNumber(String.valueOf(dayNumber));
				int column = i % 7;// 获取列号，若为5、6，则置成灰色
				// With Monday in column 0, columns 5 and 6 are Saturday and Sunday.
				if (column == 5 || column == 6) {
					day.setTextColor(0x8f000000);
				}
				day.setVisibility(View.VISIBLE);
			} else {
				day.setVisibility(View.GONE);
			}
		}
		// 动态计算Y轴方向高度
		if ((monthDayCount + startPosition) % 7 == 0) {
			height = (monthDayCount + startPosition) / 7 * (int) unitY
					+ (int) (unitX * 0.2648);
		} else {
			height = ((monthDayCount + startPosition) / 7 + 1) * (int) unitY
					+ (int) (unitX * 0.2648);
		}
		return height;
	}
	
	public int getYear() {
		return year;
	}
	
	public int getMonth() {
		return month;
	}
	
	public int getDay() {
		return day;
	}
	
	public int getMonthHeight() {
		return height;
	}
	
	public int getChosenY() {
		// Row of the selected cell times the row height gives its top offset.
		int chooseRow = (day - 1 + startPosition) / 7;
		return chooseRow * (int) unitY;
	}
	
	/** 清除选中状态的指定 */
	public void clearChosen() {
		// Takes the highlight off the current cell and resets the selection to day 1 without
		// highlighting it.
		if (day > 0)
			viewList.get(startPosition + day - 1).hideBackground();
		day = 1;
	}
	
	/** 设置选中状态 */
	public void setChosen(int day) {
		// Only days 1 to 31 are accepted. Other values leave the selection unchanged.
		if (day >= 1 && day <= 31) {
			clearChosen();
			this.day = day;
			viewList.get(startPosition + day - 1).showBackground();
		}
	}
	
	/** 触屏事件，返回选中的天号码 */
	public int setChosen(int x, int y) {
		Log.d("asdfasdfasdf", x + "---" + y);
		// Points outside the seven columns or past the height from setMonth give -1.
		if (x < 0 || y < 0 || x >= unitX * 7 || y >= height)
			return -1;
		int touchChooseColumn = x / (int) unitX;
		int touchChooseRow = y / (int) unitY;
		// With unitX = unitY = 100, the point (250, 130) falls in column 2 and row 1, which is
		// index 9. With startPosition 3 that is day 7.
		int index = touchChooseRow * 7 + touchChooseColumn;
		if (index >= viewList.size())
			return -1;
		// Cells before the 1st or after the last day are GONE, so touches on them are ignored.
		if (viewList.get(index).getVisibility() != View.VISIBLE)
			return -1;
		viewList.get(startPosition + day - 1).hideBackground();
		Log.i("                   " + touchChooseRow * 7 + touchChooseColumn);
		viewList.get(index).showBackground();
		day = index - startPosition + 1;
		return day;
	}
	
	private void initData() {
		viewList = new ArrayList<DayInCalendarView>();
	}
	
	private void initView() {
		for (int i = 0; i < 42; i++) {
			DayInCalendarView dayView = new DayInCalendarView(context);
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			p.leftMargin = (i % 7) * (int) unitX;
			// startPosition is still 0 here, so each cell's row is simply i / 7.
			p.topMargin = ((i + startPosition) / 7) * (int) unitY;
			p.addRule(ALIGN_PARENT_LEFT);
			p.addRule(ALIGN_PARENT_TOP);
			addView(dayView, p);
			viewList.add(dayView);
		}
		// Two-pixel black line drawn across the bottom edge of the month.
		TextView view = new TextView(context);
		view.setBackgroundColor(Color.BLACK);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 2);
		p.addRule(ALIGN_PARENT_BOTTOM);
		addView(view, p);
	}
	
	public void setDayItemBgColor(int color) {
		for (int i = 0; i < viewList.size(); i++) {
			viewList.get(i).setSelectedBgColor(color);
		}
	}
	
	public void setDayItemBgImg(int imgId) {
		for (int i = 0; i < viewList.size(); i++) {
			viewList.get(i).setSelectedBgImg(imgId);
		}
	}
	
	public void setDayItemDotImg(int imgId) {
		for (int i = 0; i < viewList.size(); i++) {
			viewList.get(i).setDotImg(imgId);
		}
	}
	
	public void setDayItemDotGrayImg(int imgId) {
		for (int i = 0; i < viewList.size(); i++) {
			viewList.get(i).setDotGrayImg(imgId);
		}
	}
	
	/**
	 * 清空原有数据，重新设置选中日期
	 * @param chooseDay
	 */
	public void clearData(int chooseDay){
		for (int i = 0; i < 42; i++) {
			DayInCalendarView day = viewList.get(i);
			day.setDetailGone();
		}
		this.setChosen(chooseDay);
	}
	
	/**
	 * 清空原有数据
	 */
	public void clearData(){
		for (int i = 0; i < 42; i++) {
			DayInCalendarView day = viewList.get(i);
			day.setDetailGone();
		}
	}

	
	public void setMonthScheduleinfo(List<DayEventCountVO> infoList,
			final int year, final int month) {
		Log.i("infoList size :" + (infoList == null ? 0 : infoList.size()));
		// A null or empty list returns before anything is cleared, so earlier marks stay visible.
		if (infoList == null || infoList.size() <= 0) {
			return;
		}
		for (int i = 0; i < 42; i++) {
			DayInCalendarView day = viewList.get(i);
			day.setDetailGone();
		}
		for (int i = 0; i < infoList.size(); i++) {
			DayEventCountVO vo = new DayEventCountVO();
			vo = infoList.get(i);
			// The day of month is the third dash-separated field of the text before the first
			// space. For example "2024-02-09 10:00" gives day 9, which maps to cell startPosition
			// + 8.
			String[] dateArray = vo.getDay().split(" ");
			if (dateArray.length > 0) {
				String[] temp = dateArray[0].split("-");
				if (temp.length >= 3) {
					int day = Integer.parseInt(temp[2]);
					// In icon style, a day flagged with events or expired items passes its expired
					// flag to the cell, and any other day gets "Z".
					if (DayItemStyle.equalsIgnoreCase(MODEL_ICON)) {
						if ("Y".equals(vo.getIshaveevents())
								|| "Y".equals(vo.getIshaveexpired())) {
							viewList.get(day + startPosition - 1).setDetail(
									vo.getIshaveexpired(), null);
						} else
							viewList.get(day + startPosition - 1).setDetail(
									"Z", null);
					} else if (DayItemStyle.equalsIgnoreCase(MODEL_TEXT)) {
						viewList.get(startPosition + day - 1).setDetail(
								vo.getMessage(), null);
						// Color.parseColor throws on a string it cannot parse.
						String color = vo.getBackcolor();
						if (color != null) {
							viewList.get(day + startPosition - 1)
									.setSubTextColor(Color.parseColor(color));
						}
					} else if (DayItemStyle.equalsIgnoreCase(MODEL_TEXTICON)) {
						// In text-icon style the message is set only on flagged days, but the
						// colour is applied to every listed day.
						if ("Y".equals(vo.getIshaveevents())
								|| "Y".equals(vo.getIshaveexpired())) {
							viewList.get(startPosition + day - 1).setDetail(
									vo.getMessage(), vo.getIshaveexpired());
						}
						String color = vo.getBackcolor();
						if (color != null) {
							viewList.get(day + startPosition - 1)
									.setSubTextColor(Color.parseColor(color));
						}
					}
				}
			}
		}
	}
}
