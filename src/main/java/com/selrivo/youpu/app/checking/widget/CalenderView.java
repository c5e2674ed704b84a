/*
 * Month-style check-in calendar that inflates a title and a date grid. setDateInfo sets the title
 * at once, then builds on a worker thread a flat list of CheckBean cells: leading blanks for the
 * weekday offset, the days from the start date to the end of its month, blank padding, then days 1
 * to the end date. Recorded check entries are matched to those days by day number. The finished
 * list comes back through the handler, which stores it and builds a new DateGridAdapter.
 * setShowGridView shrinks the grid to one 130-pixel row or restores its height, and a touch scroll
 * expands it again.
 */
package com.selrivo.youpu.app.checking.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.checking.adapter.DateGridAdapter;
import com.selrivo.youpu.app.checking.bean.CheckBean;
import com.selrivo.youpu.app.checking.http.response.ResponseGetClock;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.StringUtils;
import com.galnovex.chaoke.base.esn.util.WeakHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalenderView extends RelativeLayout {

	private TextView titleView;
	private GridView dateGrid;
	private DateGridAdapter adapter;
	private Context context;
	private OnCellClickListener cellClickListener;
	/**
	 * Cached full grid height; any value of 130 or less counts as not yet measured.
	 */
	private int gridHeight = 0;

	private ArrayList<CheckBean> checkBeans = new ArrayList<CheckBean>();
	
	public void setCellClickListener(OnCellClickListener cellClickListener) {
		this.cellClickListener = cellClickListener;
	}

	public CalenderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initView();
	}

	public CalenderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}


	/**
	 * The grid must sit in a LinearLayout, since setShowGridView casts its layout params to
	 * LinearLayout.LayoutParams.
	 */
	private void initView() {
		View root = LayoutInflater.from(context).inflate(
				R.layout.checkin_calender_view, null);
		addView(root);
		titleView = root.findViewById(R.id.tv_title);
		dateGrid = root.findViewById(R.id.gv_date);
		dateGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Dragging a collapsed grid re-expands it.
				if (scrollState == GridView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) { // 手指触摸滚动
                    if (!gridShown) {
                    	CalenderView.this.setShowGridView(true);
                    }
                }
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
			}
		});
		dateGrid.setSmoothScrollbarEnabled(true);
	}
	
	private boolean gridShown = true;

	public boolean isGridShown() {
		return gridShown;
	}

	public void setShowGridView(boolean isShow) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dateGrid
				.getLayoutParams();
		// Only reads the height while it is still unknown, so measuring a collapsed grid does not
		// overwrite the cached full height.
		if (gridHeight <= 130) { //一行的高度
			gridHeight = dateGrid.getHeight();
		}
		if (isShow) {
			params.height = gridHeight;
		} else {
			params.height = 130;
			// After 200 ms, once the height change has been laid out, the collapsed grid scrolls
			// to the adapter's current position; the Handler uses the calling thread's looper.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (null != adapter) {
						dateGrid.smoothScrollToPosition(adapter.getCurrentPosition());
					}
				}
			}, 200);
		}
		dateGrid.setLayoutParams(params);
		gridShown = isShow;
	}

	/**
	 * 加载动作考勤信息
	 * 
	 * @param clock
	 */
	public void setDateInfo(ResponseGetClock clock) {
		// Fresh list per rebuild; the handler installs it on the UI thread once built.
		final ArrayList<CheckBean> beans = new ArrayList<CheckBean>();
		
		CheckBean checkBean = null;
		final ArrayList<CheckBean> checkList = clock.getCheckList();
		if (checkList.size() > 1) {
			checkBean = checkList.get(checkList.size() - 1);
		}else {
			if (checkList.size() > 0) {
				checkBean = checkList.get(0);
			}
		}

		String title = clock.getYearMonth();
		if (!StringUtils.isNullOrEmpty(title)) {
			// A yearMonth of YYYY-MM becomes YYYY年MM月.
			title = title.replace("-", "年");
			title = title + "月";
		}
		setTitle(title);

		final String startDate = clock.getStartDate();
		final String endDate = clock.getEndDate();
		new Thread() {
			@Override
			public void run() {
				Calendar calendar = Calendar.getInstance();
				int currentMonth = calendar.get(Calendar.MONTH);
				int currentYear = calendar.get(Calendar.YEAR);


				int currentStartMonth = currentMonth;
				// Month defaults follow Calendar.MONTH, which starts at 0; the start month stays
				// zero-based, while the end month is later set from check data or from MONTH plus
				// one.
				int currentEndMonth = (currentMonth + 1) % 12 + 1;
				int startYear = currentYear;
				int endYear = currentYear;
				int currentStartDate = 26;
				int currentEndDate = 26;

				// Without an end date, the last check entry's month labels the second block.
				if (checkList.size() > 0) {
					currentEndMonth = checkList.get(checkList.size() - 1).getMonth();
				}

				if (!StringUtils.isNullOrEmpty(startDate)) {
					Date date = DateUtil.parseDateFromDD(startDate);
					Calendar calendar1 = Calendar.getInstance();
					calendar1.setTime(date);
					currentStartDate = calendar1.get(Calendar.DATE);
					currentStartMonth = calendar1.get(Calendar.MONTH);
					startYear = calendar1.get(Calendar.YEAR);
				}

				if (!StringUtils.isNullOrEmpty(endDate)) {
					Date date = DateUtil.parseDateFromDD(endDate);
					Calendar calendar1 = Calendar.getInstance();
					calendar1.setTime(date);
					currentEndDate = calendar1.get(Calendar.DATE);
					// Calendar.MONTH is zero-based, so a parsed MONTH of 5 gives end month 6,
					// written as 06.
					currentEndMonth = calendar1.get(Calendar.MONTH) + 1;
					endYear = calendar1.get(Calendar.YEAR);
				}

				java.util.Calendar calendar1 = java.util.Calendar.getInstance();
				calendar1.set(java.util.Calendar.YEAR, startYear);
				calendar1.set(java.util.Calendar.MONTH, currentStartMonth);
				calendar1.set(java.util.Calendar.DATE, currentStartDate);

				// DAY_OF_WEEK runs 1 for Sunday to 7, so a start on Wednesday (4) gives week 3 and
				// three leading blanks.
				int week = calendar1.get(Calendar.DAY_OF_WEEK) - 1; //0 星期日  6 星期六
				if (week < 0) {
					week = 0;
				}
				ArrayList<CheckBean> emptyDates = createEmptyDates(week);
				beans.addAll(emptyDates);

				// 得到当前月最大天数
				int actualMaximum = calendar1.getActualMaximum(Calendar.DAY_OF_MONTH);
				int checkCount = 0;
				// Only the first seven check entries are searched for the first block.
				if (checkList.size() >= 7) {
					checkCount = 7;
				}else {
					checkCount = checkList.size();
				}
				// Converts the zero-based start month to the 1-based label, e.g. MONTH 4 gives 05;
				// the day is appended without padding.
				int currentLastMonth = currentStartMonth + 1;
				String month = currentLastMonth < 10?"0" + currentLastMonth:"" + currentLastMonth;


				int i = currentStartDate;
				for (; i <= actualMaximum; i++) {

					// 判断考勤和日期是否匹配
					CheckBean depositBean = null;
					for (int j = 0; j < checkCount; j++) {
						if (i == checkList.get(j).getDate()) {
							depositBean = checkList.get(j);
							// A matched entry is removed from checkList and the bound shrinks with
							// it, so the index stays valid and the second block sees only
							// unmatched entries.
							checkCount--;
							checkList.remove(j);
							break;
						}
					}
					if (null == depositBean) {
						depositBean = new CheckBean();
						depositBean.setDate(i);
						depositBean.setMonth(currentLastMonth);
					}
					depositBean.setLastMonth(true);
					depositBean.setCurrentDate(startYear + "-" + month + "-" + i);
					beans.add(depositBean);
				}

				calendar1.set(Calendar.DAY_OF_MONTH, actualMaximum);
				int weekEnd = calendar1.get(Calendar.DAY_OF_WEEK) - 1; // 同
				if (weekEnd < 0) {
					weekEnd = 0;
				}
				// Unless the start month ends on a Saturday (6), seven blank cells are appended,
				// with dates 0 down to -6.
				if (weekEnd != 6) {
					for (int j = 0; j < 7; j++) {
						CheckBean emptyBean = new CheckBean();
						emptyBean.setDate(0 - j);;
						beans.add(emptyBean);
					}
				}



				// All remaining entries, not just seven, are searched for days 1 to the end date.
				int signCount = checkList.size();
				for (i = 1; i <= currentEndDate; i++) {
					// 判断考勤和日期是否匹配
					CheckBean depositBean = null;
					for (int j = 0; j < signCount; j++) {
						if(i == checkList.get(j).getDate()){
							depositBean = checkList.get(j);
							signCount--;
							checkList.remove(j);
							break;
						}
					}
					if (null == depositBean) {
						depositBean = new CheckBean();
						depositBean.setDate(i);
						depositBean.setMonth(currentEndMonth);
					}
					// Here both month and day are zero-padded.
					String month1 = currentEndMonth < 10?"0" + currentEndMonth:currentEndMonth + "";
					String day1 = i < 10?"0" + i:i + "";
					// Year comes from the end date when given, else the current clock.
					depositBean.setCurrentDate(endYear + "-" + month1 + "-" + day1);
					beans.add(depositBean);
				}

				Log.d("calenderview", beans.toString());

				// 更新数据源，数据全在LIST 里
				handler.obtainMessage(0, beans).sendToTarget();
			}
		}.start();


	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	private WeakHandler<CalenderView> handler = new WeakHandler<CalenderView>(this) {
		@Override
		protected void handleMessageWithRef(Message msg, @NonNull CalenderView ref) {
			// Replaces the list on each delivery, then rebuilds the adapter around it.
			ref.checkBeans = (ArrayList<CheckBean>) msg.obj;
			ref.updateAdapter();
		}
	};

	/**
	 * A new adapter is created on every rebuild instead of refreshing the old one.
	 */
	private void updateAdapter() {
		adapter = new DateGridAdapter(context, checkBeans, cellClickListener);
		dateGrid.setAdapter(adapter);
	}

	/**
	 * 添加空白日期
	 */
	private ArrayList<CheckBean> createEmptyDates(int emptySize) {
		ArrayList<CheckBean> sb = new ArrayList<>();
		for (int i = 0; i < emptySize; i++) {
			CheckBean emptyBean = new CheckBean();
			// Blank cells get negative dates, e.g. emptySize 3 gives -3, -2 and -1, so they never
			// equal a real day.
			emptyBean.setDate(0 - emptySize + i);
			sb.add(emptyBean);
		}
		return sb;
	}

	/**
	 * Receives the CheckBean of the tapped cell; the listener is passed on when the adapter is
	 * built, so set it before setDateInfo delivers data.
	 */
	public interface OnCellClickListener {
		public void onCellClick(CheckBean checkBean);
	}
}
