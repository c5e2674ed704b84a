/*
 * Collapsible month calendar: a header panel with a weekday row and a scroll view holding three
 * stacked month views (previous, current, next), above a schedule panel that holds the views added
 * through addView. A timer ticking every millisecond posts messages to a Handler, which moves the
 * header height one pixel per tick between HEADER_HEIGHT_HIDE and HEADER_HEIGHT_SHOW and drives
 * the scroll view's auto-relocation. Long scrolls rotate the three month views, taps pick a day,
 * and both send "onmonthchanged" or "ondaychanged" events through ThirdControl. CalendarDataParser
 * takes the JSON reply, marks event days and then asks for the chosen day. The static fields
 * showDate, maintitle, beginDate, endDate, clickToday and isResquested carry request state between
 * these steps.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.base.UMListViewBase;
import com.galnovex.uap.um.control.calendar.ControllableScrollView;
import com.galnovex.uap.um.control.calendar.DayEventCountVO;
import com.galnovex.uap.um.control.calendar.MonthlyCalendarView;
import com.galnovex.uap.um.control.calendar.onLongScrollListener;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;
import com.galnovex.uap.um.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the touch listener of both the calendar panel and the schedule panel, and as the
 * long-scroll listener of the month scroll view, so every gesture that resizes the header or
 * changes the month ends up in this class.
 */
public class UMHRCalendarView extends LinearLayout implements View.OnTouchListener, UMControl, onLongScrollListener {

	private RelativeLayout calendarPanel;

	private LinearLayout schedulePanel;

	/**
	 * One LayoutParams object reused for every height change of calendarPanel; only its height
	 * field is rewritten before each setLayoutParams call.
	 */
	private LayoutParams params;

	/**
	 * Created in initData on the constructing thread; it turns the timer thread's ticks into UI
	 * work (what 0 steps the header height, what 1 calls autoRelocate).
	 */
	private Handler handler;

	private ControllableScrollView calendarContentScrollView;
	private RelativeLayout calendarContent;
	private TimerTask oneMilSec;

	private Context context;
	/**
	 * True only once the header has fully expanded (set in increaseCalendarPanelHeight) and false
	 * once it has fully collapsed (decreaseCalenderPanelHeight); touch and tap handling branch on
	 * it.
	 */
	private boolean isShow = true;

	/**
	 * While false, each timer tick sends message 0, so the header animates; the increase and
	 * decrease methods set it back to true when they reach their bound.
	 */
	private boolean timerPaused = true;

	/**
	 * Current header height in pixels. It starts at HEADER_HEIGHT_SHOW and is changed only through
	 * the two setCalendarPanelHeight methods.
	 */
	private int calendarPanelHeight;
	/**
	 * Animation target: true moves the header toward HEADER_HEIGHT_SHOW, false toward
	 * HEADER_HEIGHT_HIDE.
	 */
	private boolean isShowing = true;
	/**
	 * Set by onLocationChanged and cleared by onAutoLocationCompleted; while set, every timer tick
	 * posts message 1 and the scroll view keeps relocating.
	 */
	private boolean locationChanged = false;
	private boolean locationChangeComplete = true;
	/**
	 * When true, header growth leaves the month content where it is
	 * (setCalendarPanelHeightWithOutScroll) instead of scrolling it in step.
	 */
	private boolean scrollStart = false;
	/**
	 * Raw screen Y of the last ACTION_DOWN, the origin for drag heights and for the 50-pixel fling
	 * test in onTouch.
	 */
	private int rawPointY = 0;
	/**
	 * When true, ACTION_UP does nothing, so a touch that was passed through on ACTION_DOWN never
	 * toggles the header.
	 */
	private boolean doNotMove = true;
	private MonthlyCalendarView topMonthView = null;
	private float resolutionWidth;
	private MonthlyCalendarView bottomMonthView = null;
	private MonthlyCalendarView middleMonthView = null;
	/**
	 * Expanded header height; it starts at 0.6 of the screen width and is later reset to the month
	 * height plus the weekday row in onAutoLocationCompleted.
	 */
	private int HEADER_HEIGHT_SHOW;
	private int HEADER_HEIGHT_HIDE;
	/**
	 * Height of the month above the middle one; scrolling to this offset puts the middle month at
	 * the top of the scroll view.
	 */
	private int topMonthHeight;
	/**
	 * Scroll offset per pixel of collapse: the chosen row's Y divided by the collapse range. For
	 * example, with a range of 288 and a chosen Y of 144, pace is 0.5, so collapsing the header by
	 * 100 pixels scrolls the content 50 pixels further and the chosen row stays in view.
	 */
	private float pace;

	private int UNIT_WIDTH;
	private int UNIT_HEIGHT;

	/**
	 * year, month and day start as today's date with a zero-based month; generateCalendar builds
	 * its three months around year and month.
	 */
	private int year; // 年
	private int month; // 月
	private int day;// 日
	/**
	 * Year and one-based month of the last range that was requested; CalendarDataParser hands them
	 * to setMonthScheduleinfo.
	 */
	private int displayYear; // 获取到数据的标记
	private int displayMonth;

	/**
	 * This Calendar is created once and later moved to year/month by onAreaClick; tempmonth and
	 * tempyear keep the month that was current at construction, which onMonthNow uses to spot
	 * "today's month".
	 */
	private Calendar calendar = Calendar.getInstance();
	private int maxDay = calendar.getActualMaximum(Calendar.DATE);// 日
	private int tempmonth = calendar.get(Calendar.MONTH);
	private int tempyear = calendar.get(Calendar.YEAR);

	SimpleDateFormat format0 = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * The pattern fixes the day to 01 and the time to midnight, so it formats any date as the
	 * start of its month.
	 */
	SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-01 00:00:00");
	SimpleDateFormat format4 = new SimpleDateFormat("yyyy-MM-dd 23:59:59");
	SimpleDateFormat format3 = new SimpleDateFormat("ZZZZZ");
	private int WEEKTEXT_HEIGHT;
	private int BOTTOMEMPTY_HEIGHT;

	private Date today = new Date();

	private String tempString = format3.format(today);

	/**
	 * Static, so every instance shares it. It holds the day sent with ondaychanged, as "yyyy-MM-dd
	 * HH:mm:ss".
	 */
	public static String showDate = null;
	/**
	 * "yyyy-MM" of the month in the middle view, built by onMonthNow; onCalenderItemClick adds the
	 * day to it.
	 */
	public static String maintitle = null;
	/**
	 * Range sent with onmonthchanged; toToday and onMonthNow fill it from format1 and a pattern
	 * with the month's last day written in.
	 */
	public static String beginDate = null;
	public static String endDate = null;

	/**
	 * 时区
	 */
	public static String timeZone = (new SimpleDateFormat("ZZZZZ").format(new Date()).startsWith("-") ? "-" : "")
			+ new SimpleDateFormat("ZZZZZ").format(new Date()).substring(1, 3)
			+ new SimpleDateFormat("ZZZZZ").format(new Date()).substring(3);

	/**
	 * 时区
	 */
	public static String timeZoneName = TimeZone.getDefault().getID();

	/**
	 * Set by toToday and cleared by CalendarDataParser; while set, onMonthNow sends no new month
	 * request.
	 */
	public static boolean clickToday = false;

	public static Boolean ishaveData = false;
	/**
	 * Set whenever an event is sent and cleared when a reply is parsed; while set, onMonthNow
	 * skips requesting another month.
	 */
	public static Boolean isResquested = false;
	
	private Date tempDate;
	
	/**
	 * Style values remembered from setProperty, so setInitProperty can give month views created
	 * later by scrolling the same look.
	 */
	private String mEventdaymodel = null;
	private String mBackgroud = null;
	private String mDayItemBgColor = null;
	private String mDayItemBg = null;
	private String mDayItemDotImg = null;
	private String mDayItemDotGrayImg = null;
    
	/**
	 * Reused for each reply: cleared at the start of parsing, then refilled with one entry per
	 * element that has a "day".
	 */
	private List<DayEventCountVO> calendereventlist = new ArrayList<DayEventCountVO>();
    /**
     * Day last picked by a tap in the middle month; 0 means none, and onLongScroll resets it
     * whenever the months rotate.
     */
    int selectDay = 0;
    /**
     * False until the first toToday call; later calls see it set and rebuild the month views
     * through resetAll.
     */
    boolean toToday = false;

	ThirdControl mControl;

	public UMHRCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mControl = new ThirdControl(this);
		this.context = context;
		// The layout is inflated first, because initData needs nothing from it but initView looks
		// up its panels. initData must come before initView, since initView uses the unit sizes
		// and generateCalendar uses year and month. initData also starts the timer.
		LayoutInflater.from(this.context).inflate(ResourceUtil.getLayoutId(
				this.context, "layout_calendarview"), this, true);
		initData();
		initView();
	}

	public UMHRCalendarView(Context context) {
		super(context);
		mControl = new ThirdControl(this);
		this.context = context;
		// Same order as the other constructor: inflate, then sizes and date, then views.
		LayoutInflater.from(this.context).inflate(ResourceUtil.getLayoutId(
				this.context, "layout_calendarview"), this, true);
		initData();
		initView();
	}

	public boolean isShowing() {
		return isShowing;
	}

	public void setShowing(boolean isShowing) {
		this.isShowing = isShowing;
	}

	public void setDate(int year, int month, int day) {
		// Only stores the values; they take effect on the next resetAll or generateCalendar.
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public void resetAll() {

		Log.d("resetAll", "ok");
		// Drops all three month views and rebuilds them around the year and month fields.
		calendarContent.removeAllViews();
		generateCalendar();
	}

	@Override
	public void onLongScroll(boolean upScroll) {
		int chrildMonth;
		int chrildYear;
		int chrildId;
		RelativeLayout.LayoutParams layoutParams;
		// Up: the calendar moves one month back. The bottom view is dropped and a new view for the
		// month before the top one is pinned to the parent top, with the old top re-anchored below
		// it. View ids follow year*13+month; for example, going back from January 2024 gives
		// December 2023, id 2023*13+11 = 26310.
		if (upScroll) {
			chrildYear = topMonthView.getYear();
			chrildMonth = topMonthView.getMonth();
			calendarContent.removeView(bottomMonthView);
			MonthlyCalendarView newMonthlyCalenderView = new MonthlyCalendarView(
					context, UNIT_HEIGHT);
			setInitProperty(newMonthlyCalenderView);
			if (chrildMonth == 0) {
				newMonthlyCalenderView.setMonth(chrildYear - 1, 11);
				chrildId = (chrildYear - 1) * 13 + 11;
			} else {
				newMonthlyCalenderView.setMonth(chrildYear, chrildMonth - 1);
				chrildId = chrildYear * 13 + chrildMonth - 1;
			}
			layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					newMonthlyCalenderView.getMonthHeight());
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			newMonthlyCalenderView.setId(chrildId);
			calendarContent.addView(newMonthlyCalenderView, layoutParams);
			layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					topMonthView.getMonthHeight());
			layoutParams.addRule(RelativeLayout.BELOW, chrildId);
			topMonthView.setLayoutParams(layoutParams);
			// The references rotate so the old top becomes the middle. onMonthNow then requests
			// data for the new middle month, and the scroll view gets the new heights before it
			// relocates.
			bottomMonthView = middleMonthView;
			middleMonthView = topMonthView;
			topMonthView = newMonthlyCalenderView;
			topMonthHeight = topMonthView.getMonthHeight();
			onMonthNow(middleMonthView.getYear(), middleMonthView.getMonth());
			calendarContentScrollView.setHeight(topMonthView.getMonthHeight(),
					middleMonthView.getMonthHeight(),
					bottomMonthView.getMonthHeight());
			calendarContentScrollView.reLocate(true);
			calendarContentScrollView.setReady();
			// The chosen row changed with the middle view, so pace is recomputed against it.
			pace = (float) middleMonthView.getChosenY()
					/ (HEADER_HEIGHT_SHOW - HEADER_HEIGHT_HIDE);
		} else {
			// Down: the top view is dropped, the middle view is pinned to the parent top, and a
			// view for the month after the bottom one is added below the bottom view, whose id the
			// BELOW rule recomputes from its year and month.
			chrildYear = bottomMonthView.getYear();
			chrildMonth = bottomMonthView.getMonth();
			calendarContent.removeView(topMonthView);
			layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					middleMonthView.getMonthHeight());
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			middleMonthView.setLayoutParams(layoutParams);
			MonthlyCalendarView newMonthlyCalenderView = new MonthlyCalendarView(
					context, UNIT_HEIGHT);
			setInitProperty(newMonthlyCalenderView);
			// A month value of 12 rolls over to month 1 of the next year; any other value just
			// adds one, with the id built by the same year*13+month formula.
			if (chrildMonth == 12) {
				newMonthlyCalenderView.setMonth(chrildYear + 1, 1);
				chrildId = (chrildYear + 1) * 13 + 1;
			} else {
				newMonthlyCalenderView.setMonth(chrildYear, chrildMonth + 1);
				chrildId = chrildYear * 13 + chrildMonth + 1;
			}
			layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					newMonthlyCalenderView.getMonthHeight());
			layoutParams.addRule(RelativeLayout.BELOW, chrildYear * 13
					+ chrildMonth);
			newMonthlyCalenderView.setId(chrildId);
			calendarContent.addView(newMonthlyCalenderView, layoutParams);
			topMonthView = middleMonthView;
			middleMonthView = bottomMonthView;
			bottomMonthView = newMonthlyCalenderView;
			topMonthHeight = topMonthView.getMonthHeight();
			pace = (float) middleMonthView.getChosenY()
					/ (HEADER_HEIGHT_SHOW - HEADER_HEIGHT_HIDE);
			onMonthNow(middleMonthView.getYear(), middleMonthView.getMonth());
			calendarContentScrollView.setHeight(topMonthView.getMonthHeight(),
					middleMonthView.getMonthHeight(),
					bottomMonthView.getMonthHeight());
			calendarContentScrollView.reLocate(false);
			calendarContentScrollView.setReady();
		}
		// The old selection belonged to another month, so onAreaClick must not reuse it as a
		// fallback highlight.
		selectDay = 0;
	}

	@Override
	public void onLocationChanged() {
		// Starts the per-tick autoRelocate calls through message 1 until onAutoLocationCompleted
		// clears the flag.
		locationChanged = true;
	}

	@Override
	public void onAutoLocationCompleted(int monthCalenderHeight, int status) {
		locationChanged = false;
		// Status 2 makes the month that settled in the middle send its data request;
		// generateCalendar passes 2 itself.
		if(status == 2)
			onMonthNow(middleMonthView.getYear(), middleMonthView.getMonth());
		isShowing = true;
		// When the settled month's height plus the weekday row differs from the expanded height,
		// the target changes and the animation restarts. For example, a month height of 515 with a
		// 45-pixel weekday row gives a target of 560. The handler then steps one pixel per tick,
		// shrinking while above the target and growing while below, and pauses once the height
		// equals it. scrollStart keeps the content still during this.
		if (HEADER_HEIGHT_SHOW != monthCalenderHeight + WEEKTEXT_HEIGHT) {
			HEADER_HEIGHT_SHOW = monthCalenderHeight + WEEKTEXT_HEIGHT;
			timerPaused = false;
			pace = (float) middleMonthView.getChosenY()
					/ (HEADER_HEIGHT_SHOW - HEADER_HEIGHT_HIDE);
			scrollStart = true;
		}
	}

	/**
	 * Gregorian rule: divisible by 4 but not by 100, or divisible by 400. So 2000 is a leap year
	 * and 1900 is not.
	 */
	public boolean idLeapYear(int year) {
		if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0)
			return true;
		else
			return false;
	}

	/**
	 * month here is one-based (1 is January); February uses idLeapYear, so getDays(2, 2024) is 29
	 * and getDays(2, 2023) is 28.
	 */
	public int getDays(int month, int year) {
		int days = 0;
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			days = 31;
			break;
		case 2:
			if (idLeapYear(year)) {
				days = 29;
			} else {
				days = 28;
			}
			break;
		default:
			days = 30;
		}
		return days;
	}

	@Override
	public void onAreaClick(int x, int y) {
		// Moves the shared calendar to the first of the year/month fields; the fallback branch
		// below reads that month back.
		calendar.set(year, month, 1);
		// getMonth of the month view is zero-based here, hence the +1 before calling getDays.
		maxDay = getDays(middleMonthView.getMonth() + 1, middleMonthView.getYear());
		if (isShow) {
			// setChosen maps the tap to a day number, and the result is accepted only when it lies
			// in 1..maxDay. Taps on padding cells from other months fail this test.
			if (middleMonthView.setChosen(x, y) <= maxDay
					&& middleMonthView.setChosen(x, y) >= 1) {
				middleMonthView.clearChosen();
				// The first call to setChosen above is only a test, so the choice is cleared and
				// set again before the day is stored and reported.
				selectDay = middleMonthView.setChosen(x, y);
				onCalenderItemClick(selectDay);
				pace = (float) middleMonthView.getChosenY()
						/ (HEADER_HEIGHT_SHOW - HEADER_HEIGHT_HIDE);
				scrollStart = true;
			} else {
				// An invalid tap restores a highlight: the last tapped day if there is one,
				// otherwise the day field when the middle view shows the month held in month,
				// otherwise day 1.
				if(0!=selectDay)
				{
					setDayBg(selectDay);
				}else
				{
					int getMonth = calendar.get(Calendar.MONTH) + 1;
					
					int selectMonth = middleMonthView.getMonth() + 1;
					if (selectMonth == getMonth) {
						setDayBg(day);
					} else {
						setDayBg(1);
					}					
				}
			}
		} else if (middleMonthView.setChosen(x, y) <= maxDay
				&& middleMonthView.setChosen(x, y) >= 1) {
			onCalenderItemClick(middleMonthView.setChosen(x,
					middleMonthView.getChosenY()));
			scrollStart = false;
		}
	}

	private void initData() {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// All sizes derive from the display width. For a 720-pixel-wide screen: shown header 432,
		// hidden header 144, cell 102 (720/7 truncated), weekday row 45, bottom gap 27.
		resolutionWidth = wm.getDefaultDisplay().getWidth();
		HEADER_HEIGHT_SHOW = (int) (resolutionWidth * 0.6);
		HEADER_HEIGHT_HIDE = (int) (resolutionWidth * 0.2);
		UNIT_WIDTH = (int) (resolutionWidth / 7);
		UNIT_HEIGHT = (int) (resolutionWidth / 7);
		WEEKTEXT_HEIGHT = (int) (resolutionWidth * 0.0625);// 周几的高度
		BOTTOMEMPTY_HEIGHT = (int) (resolutionWidth * 0.0375);

		calendarPanelHeight = HEADER_HEIGHT_SHOW;

		maxDay = calendar.getActualMaximum(Calendar.DATE);// 日
		showDate = format.format(today);

		beginDate = format1.format(today);
		// Digits are not pattern letters in SimpleDateFormat, so maxDay goes out literally; in
		// March this gives "yyyy-03-31 23:59:59", the month's last moment.
		endDate = new SimpleDateFormat("yyyy-MM-" + maxDay + " 23:59:59")
				.format(today);

		displayYear = calendar.get(Calendar.YEAR);
		displayMonth = calendar.get(Calendar.MONTH) + 1;

		year = calendar.get(Calendar.YEAR); // 获取当前时间的年
		month = calendar.get(Calendar.MONTH); // 获取当前时间的月份
		day = calendar.get(Calendar.DATE);// 获取当前日

		params = new LayoutParams(LayoutParams.MATCH_PARENT,
				HEADER_HEIGHT_SHOW);
		// Created without a Looper argument, so it is bound to the constructing thread's Looper
		// and the timer thread's messages run there, where views may be touched.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// While showing, the height climbs toward HEADER_HEIGHT_SHOW and comes back
					// down if it has gone past it; while hiding, it only shrinks.
					if (isShowing) {
						if (calendarPanelHeight <= HEADER_HEIGHT_SHOW) {
							increaseCalendarPanelHeight();
						} else {
							decreaseCalenderPanelHeight();
						}
					} else {
						decreaseCalenderPanelHeight();
					}
					break;
				case 1:
					calendarContentScrollView.autoRelocate();
					break;
				}
			}
		};
		startTimer();
	}

	private void startTimer() {
		// With a period of 1 ms, each tick sends at most one height step (message 0, when not
		// paused) and one relocation request (message 1, while locationChanged is set). This makes
		// a full expand or collapse take about HEADER_HEIGHT_SHOW − HEADER_HEIGHT_HIDE ticks.
		oneMilSec = new TimerTask() {

			@Override
			public void run() {
				if (!timerPaused) {
					handler.sendEmptyMessage(0);
				}
				if (locationChanged) {
					handler.sendEmptyMessage(1);
				}
			}
		};
		timer = new Timer();
		timer.scheduleAtFixedRate(oneMilSec, 0, 1);
	}

	private void initView() {
		calendarPanel = (RelativeLayout) findViewById(ResourceUtil.getId(
				context, "layout_calendarview_calendar_panel"));
		// Seven weekday labels starting with Monday, each one cell wide and placed by left margin
		// i × UNIT_WIDTH in the top row of the panel.
		for (int i = 0; i < 7; i++) {
			TextView timeLabel = new TextView(context);
			timeLabel.setGravity(Gravity.CENTER);
			switch (i) {
			case 0:
				timeLabel.setText(ResourceUtil.getStringId(context, "monday"));
				break;
			case 1:
				timeLabel.setText(ResourceUtil.getStringId(context, "tuesday"));
				break;
			case 2:
				timeLabel.setText(ResourceUtil.getStringId(context, "wednesday"));
				break;
			case 3:
				timeLabel.setText(ResourceUtil.getStringId(context, "thursday"));
				break;
			case 4:
				timeLabel.setText(ResourceUtil.getStringId(context, "friday"));
				break;
			case 5:
				timeLabel.setText(ResourceUtil.getStringId(context, "saturday"));
				break;
			case 6:
				timeLabel.setText(ResourceUtil.getStringId(context, "sunday"));
				break;
			}
			timeLabel.setTextSize(14);
			timeLabel.setTextColor(0xAF000000);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					UNIT_WIDTH, WEEKTEXT_HEIGHT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.leftMargin = UNIT_WIDTH * i;
			calendarPanel.addView(timeLabel, layoutParams);
		}
		// Both panels send their touches to onTouch, which tells them apart by view id.
		calendarPanel.setOnTouchListener(this);
		schedulePanel = (LinearLayout) findViewById(ResourceUtil.getId(context,
				"layout_calendarview_schedule_panel"));
		schedulePanel.setOnTouchListener(this);
		calendarContentScrollView = (ControllableScrollView) findViewById(ResourceUtil
				.getId(context, "layout_calendarview_calendar_scrollpanel"));
		// The scroll view starts in scroll mode because the header starts expanded; the increase
		// and decrease methods switch this mode at the ends of the animation.
		calendarContentScrollView.setScrollMode(true);
		calendarContentScrollView.setOnLongScrollListener(this);
		calendarContent = (RelativeLayout) findViewById(ResourceUtil.getId(
				context, "layout_calendarview_calendardetail"));
		// Runs last because it needs calendarContent and the scroll view found above.
		generateCalendar();
	}

	private void generateCalendar() {
		MonthlyCalendarView newMonthlyCalenderView;
		RelativeLayout.LayoutParams layoutParams;
		int chrildHeight;
		int chrildId;
		newMonthlyCalenderView = new MonthlyCalendarView(context, UNIT_HEIGHT);
		// The top view shows the month before month, wrapping January back to December of the
		// previous year; its id uses the same year*13+month formula as the others.
		if (month != 0) {
			chrildHeight = newMonthlyCalenderView.setMonth(year, month - 1);
			chrildId = year * 13 + month - 1;
			newMonthlyCalenderView.setId(chrildId);

		} else {
			chrildId = (year - 1) * 13 + 11;
			chrildHeight = newMonthlyCalenderView.setMonth(year - 1, 11);
			newMonthlyCalenderView.setId(chrildId);
		}
		int topChrildId = chrildId;
		topMonthHeight = chrildHeight;
		topMonthView = newMonthlyCalenderView;
		setInitProperty(topMonthView);
		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, chrildHeight);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		calendarContent.addView(topMonthView, layoutParams);
		newMonthlyCalenderView = new MonthlyCalendarView(context, UNIT_HEIGHT);
		// The middle view shows year/month itself, anchored below the top view by that view's id.
		chrildId = year * 13 + month;
		newMonthlyCalenderView.setId(chrildId);
		chrildHeight = newMonthlyCalenderView.setMonth(year, month);
		int middleHeight = chrildHeight;
		middleMonthView = newMonthlyCalenderView;
		setInitProperty(middleMonthView);
		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, chrildHeight);
		layoutParams.addRule(RelativeLayout.BELOW, topChrildId);
		calendarContent.addView(middleMonthView, layoutParams);
		newMonthlyCalenderView = new MonthlyCalendarView(context, UNIT_HEIGHT);
		// The bottom view shows the next month, wrapping December to January of the next year, and
		// is anchored below the middle view's id.
		if (month != 11) {
			chrildId = year * 13 + month + 1;
			chrildHeight = newMonthlyCalenderView.setMonth(year, month + 1);
			newMonthlyCalenderView.setId(chrildId);
		} else {
			chrildHeight = newMonthlyCalenderView.setMonth(year + 1, 0);
			chrildId = (year + 1) * 13 + 0;
			newMonthlyCalenderView.setId(chrildId);
		}
		bottomMonthView = newMonthlyCalenderView;
		setInitProperty(bottomMonthView);
		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, chrildHeight);
		layoutParams.addRule(RelativeLayout.BELOW, year * 13 + month);
		calendarContent.addView(bottomMonthView, layoutParams);
		calendarContentScrollView.setHeight(topMonthHeight,
				middleHeight,
				chrildHeight);
		int tempHeight = topMonthHeight;
		// Posted so the scroll runs after layout. Scrolling by the top month's height leaves the
		// middle month showing at the top.
		calendarContentScrollView.post(new Runnable() {
			@Override
			public void run() {
				calendarContentScrollView.scrollTo(0, tempHeight);

			}
		});
		pace = (float) middleMonthView.getChosenY()
				/ (HEADER_HEIGHT_SHOW - HEADER_HEIGHT_HIDE);
		// A freshly added view reports height 0 until laid out, so while expanded this call
		// normally runs on each build. It resizes the header to the middle month and, through
		// status 2, sends that month's request.
		if (middleMonthView.getHeight() != HEADER_HEIGHT_SHOW && isShow) {
			onAutoLocationCompleted(middleMonthView.getMonthHeight(), 2);
		}

	}

	private void setCalendarPanelHeight(int h) {
		// Steps of 200 pixels or more are ignored. Otherwise the content is scrolled to
		// topMonthHeight + pace × (collapsed amount). For example, topMonthHeight 500, pace 0.5,
		// shown height 432 and h 332 give a scroll of 550.
		if (Math.abs(calendarPanelHeight - h) < 200) {
			int top = 0;
			this.calendarPanelHeight = h;
			params.height = h;
			calendarPanel.setLayoutParams(params);
			top = (int) (topMonthHeight + pace * (HEADER_HEIGHT_SHOW - h));
			calendarContentScrollView.scrollTo(top);
		}
	}

	/**
	 * Same 200-pixel guard, but the month content keeps its scroll position.
	 */
	private void setCalendarPanelHeightWithOutScroll(int h) {
		if (Math.abs(h - calendarPanelHeight) < 200) {
			this.calendarPanelHeight = h;
			params.height = h;
			calendarPanel.setLayoutParams(params);
		}
	}

	private void increaseCalendarPanelHeight() {
		// Grows by one pixel per tick. At the top it turns scroll mode back on, marks the header
		// fully shown and pauses the timer.
		if (calendarPanelHeight < HEADER_HEIGHT_SHOW) {
			if (scrollStart) {
				setCalendarPanelHeightWithOutScroll(calendarPanelHeight + 1);
			} else {
				setCalendarPanelHeight(calendarPanelHeight + 1);
			}
		} else {
			calendarContentScrollView.setScrollMode(true);
			isShow = true;
			timerPaused = true;
		}
	}

	private void setCalendarData(int x, int y) {
		// Same selection logic as onAreaClick, except that maxDay comes from the year/month fields
		// and an invalid tap restores nothing.
		calendar.set(year, month, 1);
		int maxDay = calendar.getActualMaximum(Calendar.DATE);
		if (isShow) {
			if (middleMonthView.setChosen(x, y) <= maxDay
					&& middleMonthView.setChosen(x, y) >= 1) {
				middleMonthView.clearChosen();
				onCalenderItemClick(middleMonthView.setChosen(x, y));
				pace = (float) middleMonthView.getChosenY()
						/ (HEADER_HEIGHT_SHOW - HEADER_HEIGHT_HIDE);
				scrollStart = true;
			}
		} else if (middleMonthView.setChosen(x, y) <= maxDay
				&& middleMonthView.setChosen(x, y) >= 1) {
			onCalenderItemClick(middleMonthView.setChosen(x,
					middleMonthView.getChosenY()));
			scrollStart = false;
		}
	}

	/**
	 * Applies each remembered style value that has been set; color strings go through
	 * Color.parseColor, which throws on text it cannot parse.
	 */
	private void setInitProperty(MonthlyCalendarView monthlyCalendarView) {
		if(mEventdaymodel != null)
		{
			monthlyCalendarView.setDayItemStyle(mEventdaymodel);
		}
    	if(mBackgroud != null)
    	{
    		monthlyCalendarView.setBackgroundColor(Color.parseColor(mBackgroud));
    	}
    	if(mDayItemBgColor != null)
    	{
    		monthlyCalendarView.setDayItemBgColor(Color.parseColor(mDayItemBgColor));
    	}
    	if(mDayItemBg != null)
    	{
    		monthlyCalendarView.setDayItemBgImg(BitmapUtil.getImageResourceIDByImageFileName(context, mDayItemBg));		
    	}
    	if(mDayItemDotImg != null)
    	{
    		monthlyCalendarView.setDayItemDotImg(BitmapUtil.getImageResourceIDByImageFileName(context, mDayItemDotImg));
    	}
    	if(mDayItemDotGrayImg != null)
    	{
    		monthlyCalendarView.setDayItemDotGrayImg(BitmapUtil.getImageResourceIDByImageFileName(context, mDayItemDotGrayImg));
    	}
	}

	private void decreaseCalenderPanelHeight() {
		// Shrinks by one pixel per tick. At the bottom it turns scroll mode off, marks the header
		// collapsed, clears scrollStart and pauses the timer.
		if (calendarPanelHeight > HEADER_HEIGHT_HIDE) {
			setCalendarPanelHeight(calendarPanelHeight - 1);
		} else {
			calendarContentScrollView.setScrollMode(false);
			isShow = false;
			if (scrollStart) {
				scrollStart = false;
			}
			timerPaused = true;
		}
	}

	private void showAllCalender() {
		// Sets the target and recomputes pace from the current chosen row, then lets the timer
		// animate; the schedule panel's leaf views are disabled while the calendar is shown.
		isShowing = true;
		pace = (float) middleMonthView.getChosenY()
				/ (HEADER_HEIGHT_SHOW - HEADER_HEIGHT_HIDE);
		timerPaused = false;

		setEnableChild(this.schedulePanel, false);
	}

	public void hideAllCalender() {
		// The mirror of showAllCalender: the target is collapsed and the schedule panel's leaf
		// views are enabled.
		isShowing = false;
		pace = (float) middleMonthView.getChosenY()
				/ (HEADER_HEIGHT_SHOW - HEADER_HEIGHT_HIDE);
		timerPaused = false;
		setEnableChild(this.schedulePanel, true);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// On ACTION_DOWN, the panel that should drag in the current state consumes the touch
			// (doNotMove false): the schedule panel when expanded, the calendar panel when
			// collapsed. The other panel returns false so its children get the touch.
			rawPointY = (int) event.getRawY();
			if (v.getId() == ResourceUtil.getId(context,
					"layout_calendarview_calendar_panel")) {
				if (isShow) {
					doNotMove = true;
					return false;
				} else {
					doNotMove = false;
					return true;
				}
			} else if (v.getId() == ResourceUtil.getId(context,
					"layout_calendarview_schedule_panel")) {
				if (isShow) {
					doNotMove = false;
					return true;
				} else {
					doNotMove = true;
					return false;
				}
			}
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			int moveDistance = Math.abs((int) event.getRawY() - rawPointY);
			int tempHeight = HEADER_HEIGHT_SHOW;
			if (v.getId() == ResourceUtil.getId(context,
					"layout_calendarview_calendar_panel")) {
				// Dragging on the calendar panel starts from the collapsed height; dragging on the
				// schedule panel starts from the expanded one. Both are clamped to the two bounds.
				// For example, bounds 432 and 144 and a 100-pixel upward drag on the schedule
				// panel give 332.
				int h = (int) event.getRawY() + HEADER_HEIGHT_HIDE - rawPointY;
				if (h > HEADER_HEIGHT_HIDE && h < HEADER_HEIGHT_SHOW) {
					setCalendarPanelHeight(h);
				} else {
					if (h < HEADER_HEIGHT_HIDE) {
						setCalendarPanelHeight(HEADER_HEIGHT_HIDE);
					} else {
						setCalendarPanelHeight(HEADER_HEIGHT_SHOW);
					}
				}

				return true;
			} else if (v.getId() == ResourceUtil.getId(context,
					"layout_calendarview_schedule_panel")) {
				int h = HEADER_HEIGHT_SHOW + (int) event.getRawY() - rawPointY;
				if (h < HEADER_HEIGHT_SHOW && h > HEADER_HEIGHT_HIDE) {
					setCalendarPanelHeight(h);
				} else {
					if (h < HEADER_HEIGHT_HIDE) {
						setCalendarPanelHeight(HEADER_HEIGHT_HIDE);
					} else {
						setCalendarPanelHeight(HEADER_HEIGHT_SHOW);
					}
				}
				return true;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// 移动时不触发事件
			if (!doNotMove) {
				if (isShow) {
					if ((rawPointY - event.getRawY()) > 50
							|| (v.getId() == ResourceUtil
									.getId(context,
											"layout_calendarview_schedule_panel"))) {
						hideAllCalender();
					} else {
						showAllCalender();
					}
				} else {
					if ((event.getRawY() - rawPointY) > 50
							|| (v.getId() == ResourceUtil.getId(context,
									"layout_calendarview_calendar_panel"))) {
						showAllCalender();
					} else {
						hideAllCalender();
					}
				}
			}
			return true;
		}
		return false;
	}
	
	public void clearData(int direction)
	{
		// Only the middle view gets the direction; the neighbouring views are cleared without one.
		topMonthView.clearData();
		bottomMonthView.clearData();
		middleMonthView.clearData(direction);
	}
	public void setDayBg(int position)
	{
		// setChosen with a day number, unlike the (x, y) form, highlights that day directly.
		middleMonthView.setChosen(position);
	}
	
	
	public void setMonthScheduleinfo(List<DayEventCountVO> eventList,int year,int month)
	{
		middleMonthView.setMonthScheduleinfo(eventList,year,month);
	}
	
	private void onCalenderItemClick(int day) {
		// Builds "yyyy-MM-dd" from maintitle and a zero-padded day. Today gets the current time;
		// any other day gets its last second. For example, maintitle "2024-03" and day 5 give
		// "2024-03-05 23:59:59".
		if(day < 10)
		{
			showDate = maintitle + "-0"+Integer.toString(day);
		}else
		{
			showDate = maintitle + "-"+Integer.toString(day);
		}		
		if (showDate.equals(format0.format(today))) {
			showDate = format.format(today);
		} else {
			showDate += " 23:59:59";
		}
		getClickDayData();
	}
	
	
	private void onMonthNow(int year, int month) {
    	Log.i("onMonthNow");
		// month is zero-based. Values below 9 get a leading zero, so (2024, 2) gives "2024-03". A
		// value of 12 becomes January of the next year, and others are used as month+1, so (2024,
		// 10) gives "2024-11".
		if(month < 9)
		{
			maintitle = year + "-0" + (month + 1);
		}else
		{
			if(month == 12)
			{
				maintitle = (year+1) + "-0" + 1;
			}else
			{
				maintitle = year + "-" + (month + 1);
			}
		}
		
		
    	// Leaving the month that was current at construction clears the month views' data, with
    	// direction 1 for the middle one.
    	if(tempmonth != month || tempyear != year )
    	{
    		clearData(1);
    	}

		Log.i("clickToday  "+clickToday);
		Log.i("isResquested  "+isResquested);
    	// While a "today" request is in flight nothing is sent. Returning to the current month
    	// goes through toToday. Any other month is skipped while a request is pending, and
    	// otherwise its range is sent.
    	if(!clickToday)
		 {
			if(tempyear == year && tempmonth == month  )
			{
				toToday();
				return;
			}else
			{
				if(isResquested)
	    		{
	    			return;
	    		}
				Calendar ca = new GregorianCalendar(year,month,1);
				tempDate = ca.getTime();
				showDate = format.format(tempDate);
				// For February 2024 this gives beginDate "2024-02-01 00:00:00" and endDate
				// "2024-02-29"; unlike toToday, the end has no time part.
				maxDay = ca.getActualMaximum(Calendar.DATE);
				beginDate = format1.format(tempDate);
				endDate = new SimpleDateFormat("yyyy-MM-" + maxDay).format(tempDate);
				displayYear = year;
				displayMonth = month+1;

				getNextMonthData();
			}
		 }
    }
	
	public void toToday() {
		
		Log.i("  toToday ");

		// Set before resetAll, so the onMonthNow that a rebuild can trigger returns early instead
		// of calling toToday again. On the first call, toToday is still false and no rebuild
		// happens.
		clickToday = true;
		if(toToday)
		{
			resetAll();
		}
		toToday = true;
		// Resets the range to the whole current month and the day to now, then requests it.
		maxDay = calendar.getActualMaximum(Calendar.DATE);// 日
		showDate = format.format(today);

		beginDate = format1.format(today);
		endDate = new SimpleDateFormat("yyyy-MM-" + maxDay + " 23:59:59")
				.format(today);

		displayYear = calendar.get(Calendar.YEAR);
		displayMonth = calendar.get(Calendar.MONTH) + 1;
		
		getNextMonthData();

	}
	
	private void getNextMonthData() {
    	
    	isResquested = true;
		
		// context is cast to UMActivity, so the view must live in one. The three keys carry the
		// range and the offset string.
		UMEventArgs calendarMonthEventArgs = new UMEventArgs((UMActivity)context);

		calendarMonthEventArgs.put("calendarbegindate",     beginDate);
		calendarMonthEventArgs.put("calendarenddate",       endDate);
		// timeZone is built once at class load from the formatted UTC offset by dropping its first
		// character and putting back "-" only for negative offsets, so positive offsets carry no
		// sign.
		calendarMonthEventArgs.put("calendartimezone",      timeZone);
		
		// Sent as "onmonthchanged"; the listener's reply is expected to come back through
		// CalendarDataParser, which clears isResquested.
		mControl.onEvent(ON_MONTHCHANGED, UMHRCalendarView.this,
				calendarMonthEventArgs);
		Log.d("getNextMonthData", "ok");

	}
    
	/**
	 * ondaychanged
	 */
	private void getClickDayData() {

		// Marks a request as pending, so a month change arriving before the reply does not send
		// another month request.
		isResquested = true;

		UMEventArgs calendarDayEventArgs = new UMEventArgs((UMActivity)context);

		// Sent as "ondaychanged" with the day built in onCalenderItemClick or left by
		// CalendarDataParser.
		calendarDayEventArgs.put("calendarcurrDate",   showDate);
		calendarDayEventArgs.put("calendartimezone",   timeZone);

		mControl.onEvent(ON_DAYCHANGED, UMHRCalendarView.this,
				calendarDayEventArgs);
		Log.d("getClickDayData", "ok");

	}
	
	/**
	 * onmonthchanged
	 */
	public static final String ON_MONTHCHANGED = "onmonthchanged";
	/**
	 * ondaychanged
	 */
	public static final String ON_DAYCHANGED = "ondaychanged";
	
	/**
	 * Created by startTimer, cancelled and nulled on detach; onAttachedToWindow uses the null
	 * check to start a new one only after a detach.
	 */
	private Timer timer;

	@Override
	public void addView(View child) {
		// Children added with this one-argument form go into the schedule panel, and their leaf
		// views start disabled to match the initially expanded header.
		this.schedulePanel.addView(child);
		if (child instanceof ViewGroup) {
			setEnableChild((ViewGroup) child, false);
		} else {
			child.setEnabled(false);
		}
	}

	/**
	 * The flag is passed straight to setEnabled, so true enables leaf views. Nested groups are
	 * walked recursively, and UMListViewBase children are always left enabled and clickable
	 * whatever the flag.
	 */
	private void setEnableChild(ViewGroup vg, boolean disable) {
		int childCount = vg.getChildCount();

		for (int i = 0; i < childCount; i++) {
			if (vg.getChildAt(i) instanceof UMListViewBase) {
				vg.getChildAt(i).setEnabled(true);
				vg.getChildAt(i).setClickable(true);
			} else if (vg.getChildAt(i) instanceof ViewGroup) {
				setEnableChild((ViewGroup) vg.getChildAt(i), disable);
			} else {
				vg.getChildAt(i).setEnabled(disable);
			}
		}
	}

	@Override
	public void init() {
		mControl.init();
	}

	@Override
	public void setup() {
		mControl.setup();
	}

	@Override
	public void setProperty(String key, String value) {
		// Only the exact value "disabled" disables the view; any other value enables it.
		if (key.equals("disabled")) {
			if (value.equals("disabled")) {
				this.setClickable(false);
				this.setEnabled(false);
			} else {
				this.setClickable(true);
				this.setEnabled(true);
			}
		} else if (key.equalsIgnoreCase("eventdaymodel")) {
			mEventdaymodel = value;
			middleMonthView.setDayItemStyle(value);
			topMonthView.setDayItemStyle(value);
			bottomMonthView.setDayItemStyle(value);
		} else {
			mControl.setProperty(key, value);
		}
	}

	@Override
	public void setProperty(UMAttributeSet attrs) {
		// Each known key is popped so that only the remaining attributes reach mControl. Its value
		// is stored for future month views and applied to the three current ones.
		if(attrs.containsKey("backgroud"))
		{
			String property = attrs.pop("backgroud");
			middleMonthView.setBackgroundColor(Color.parseColor(property));
			mBackgroud = property;
			topMonthView.setBackgroundColor(Color.parseColor(property));
			bottomMonthView.setBackgroundColor(Color.parseColor(property));
		}
		
		if(attrs.containsKey("cal-selectedDate-background"))
		{
			String property = attrs.pop("cal-selectedDate-background");
			middleMonthView.setDayItemBgColor(Color.parseColor(property));
			mDayItemBgColor = property;
			topMonthView.setDayItemBgColor(Color.parseColor(property));
			bottomMonthView.setDayItemBgColor(Color.parseColor(property));
		}
		
		if(attrs.containsKey("cal-selectedDate-background-image"))
		{
			String property = attrs.pop("cal-selectedDate-background-image");
			middleMonthView.setDayItemBgImg(BitmapUtil.getImageResourceIDByImageFileName(context, property));	
			mDayItemBg = property;
			topMonthView.setDayItemBgImg(BitmapUtil.getImageResourceIDByImageFileName(context, property));
			bottomMonthView.setDayItemBgImg(BitmapUtil.getImageResourceIDByImageFileName(context, property));
		}
		
		if(attrs.containsKey("cal-eventDay-icon"))
		{
			String property = attrs.pop("cal-eventDay-icon");
			middleMonthView.setDayItemDotImg(BitmapUtil.getImageResourceIDByImageFileName(context, property));
			mDayItemDotImg = property;
			topMonthView.setDayItemDotImg(BitmapUtil.getImageResourceIDByImageFileName(context, property));
			bottomMonthView.setDayItemDotImg(BitmapUtil.getImageResourceIDByImageFileName(context, property));
		}
		
		if(attrs.containsKey("cal-expiredEventDay-Icon"))
		{
			String property = attrs.pop("cal-expiredEventDay-Icon");
			middleMonthView.setDayItemDotGrayImg(BitmapUtil.getImageResourceIDByImageFileName(context, property));
			mDayItemDotGrayImg = property;
			topMonthView.setDayItemDotGrayImg(BitmapUtil.getImageResourceIDByImageFileName(context, property));
			bottomMonthView.setDayItemDotGrayImg(BitmapUtil.getImageResourceIDByImageFileName(context, property));
		}
		
		mControl.setProperty(attrs);
	}

	@Override
	public String getProperty(String key) {
		return mControl.getAttributes().pop(key);
	}

	@Override
	public void setEvent(String name, OnEventListener listener) {
		mControl.setEvent(name, listener);
	}

	public void CalendarDataParser(String result) {
        // Any reply, parsed or not, clears both flags, so month changes can send requests again.
        clickToday = false;
        isResquested = false;
		Log.d("calendardata", result);

		schedulePanel.invalidate();

		// Only a reply longer than 10 characters that mentions "CalendarData" is parsed; anything
		// else leaves the highlight and the event list untouched.
		if (result != null && result.length() > 10
				&& result.contains("CalendarData")) {

			ishaveData = true;
			calendereventlist.clear();

			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONArray calendarData = jsonObject
						.getJSONArray("CalendarData");
				for (int i = 0; i < calendarData.length(); i++) {

					JSONObject opt = (JSONObject) calendarData.opt(i);
					String hasday = null;
					String ishaveevents = null;

					String ishaveexpired = null;

					String message = null;
					
					String backcolor = null;


					// Elements without a "day" produce no entry; the other fields are optional and
					// copied only when present and not null.
					if (!opt.isNull("day")) {

						hasday = opt.getString("day");

						if (!opt.isNull("ishaveevents")) {
						ishaveevents = opt.getString("ishaveevents");
						}

						if (!opt.isNull("ishaveexpired")) {
							ishaveexpired = opt.getString("ishaveexpired");
						}

						if (!opt.isNull("message")) {
							message = opt.getString("message");
						}

						if (!opt.isNull("backcolor")) {
							backcolor = opt.getString("backcolor");
						}
					}
					

					DayEventCountVO calendarVO = new DayEventCountVO();
					if (hasday != null) {
						calendarVO.setDay(hasday);

						if(ishaveevents != null){
							calendarVO.setIshaveevents(ishaveevents);
						}

						if (ishaveexpired != null) {
							calendarVO.setIshaveexpired(ishaveexpired);
						}

						if (message != null) {
							calendarVO.setMessage(message);
						}
						
						if (backcolor != null) {
							calendarVO.setBackcolor(backcolor);
						}

						calendereventlist.add(calendarVO);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ishaveData = false;
			
			// Reads the day and month digits from fixed positions of showDate. For example,
			// "2024-03-05 23:59:59" gives position 5 and currentMonth 3, and maintitle below
			// becomes "2024-03".
			int position = (showDate.charAt(8) - '0')*10 + (showDate.charAt(9) - '0');
			
			setDayBg(position);
			
			int currentMonth = (showDate.charAt(5) - '0')*10 + (showDate.charAt(6) - '0');
			
			int getMonth = calendar.get(Calendar.MONTH) + 1;
			
			if(currentMonth != getMonth)
			{
				setDayBg(position);
			}
			
			
			maintitle = showDate.substring(0,7);
			
			// Event marks go only to the middle view, using the year and month of the last
			// request.
			if(calendereventlist != null && calendereventlist.size()>0)
			{
				setMonthScheduleinfo(calendereventlist,displayYear,displayMonth);	
			}
			
			
			// Each accepted month reply is followed by a day request for showDate, which sets
			// isResquested again.
			getClickDayData();
			
			calendarPanel.invalidate();
		}

	}

	@Override
	public String getAllProperty() {
		return mControl.toString();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never intercepts, so child views get touches first and the panels' listeners handle
		// whatever reaches them.
		return false;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The constructor already started a timer, so this starts one only after a detach has
		// cancelled it.
		if (timer == null) {
			startTimer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stopping the timer on detach stops the millisecond ticks from posting messages to a view
		// that is off screen.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
