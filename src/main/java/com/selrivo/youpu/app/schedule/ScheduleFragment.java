/*
 * Hosts a schedule screen that switches among four show modes stored in ScheduleViewModel: 0 is a
 * paged tree list, 1 is a swipeable single-day timeline, 2 only rebinds the calendar, and 3 is a
 * week pager under a second calendar view. Every mode entry goes through applyShowMode, which
 * saves the mode, points the calendarView field at that mode's calendar and reloads its marks;
 * most later code reads that field, so a mode must be applied before observeData or any calendar
 * callback runs. Calendar selection, list scrolling and day-page swipes keep one selectedCalendar
 * in step in both directions. Mode view models are created on first entry and observed for the
 * fragment's life, while EventBus events, permission results and activity results trigger reloads
 * of schedules, background and unread count.
 */
package com.selrivo.youpu.app.schedule;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.schedule.adapter.ScheduleAdapter;
import com.selrivo.youpu.app.schedule.adapter.ScheduleAdapter2;
import com.selrivo.youpu.app.schedule.adapter.ScheduleTreeAdapter;
import com.selrivo.youpu.app.schedule.adapter.TreeNode;
import com.selrivo.youpu.app.schedule.adapter.TreeNodeAdapter;
import com.selrivo.youpu.app.schedule.adapter.TreeNodeDelegate;
import com.selrivo.youpu.app.schedule.adapter.WeekPagerAdapter;
import com.selrivo.youpu.app.schedule.api.ScheduleManager;
import com.selrivo.youpu.app.schedule.calendar.ScheduleCalendarUtil;
import com.selrivo.youpu.app.schedule.calendar.ScheduleConverter;
import com.selrivo.youpu.app.schedule.calendar.ScheduleGrouper;
import com.selrivo.youpu.app.schedule.calendar.ScheduleHelper;
import com.selrivo.youpu.app.schedule.calendar.ScheduleSyncPrefs;
import com.selrivo.youpu.app.schedule.callback.IDataProvider;
import com.selrivo.youpu.app.schedule.callback.ListenerRegistry;
import com.selrivo.youpu.app.schedule.callback.ScheduleEventListener;
import com.selrivo.youpu.app.schedule.callback.VoidCallback;
import com.selrivo.youpu.app.schedule.dialog.ScheduleOptionDialog;
import com.selrivo.youpu.app.schedule.view.CustomLimitCountLinearLayoutManager;
import com.selrivo.youpu.app.schedule.view.SmoothScrollTopLayoutManager;
import com.selrivo.youpu.app.schedule.view.schedule.ScheduleDateUtil;
import com.selrivo.youpu.app.schedule.view.schedule.ScheduleEvent;
import com.selrivo.youpu.app.schedule.view.schedule.ScheduleLayout;
import com.selrivo.youpu.app.schedule.view.schedule.ScheduleView;
import com.selrivo.youpu.app.schedule.viewmodel.ListModeViewModel2;
import com.selrivo.youpu.app.schedule.viewmodel.MonthModeViewModel;
import com.selrivo.youpu.app.schedule.viewmodel.ScheduleBaseViewModel;
import com.selrivo.youpu.app.schedule.viewmodel.ScheduleViewModel;
import com.selrivo.youpu.app.schedule.viewmodel.ViewModelFactory;
import com.selrivo.youpu.app.schedule.vo.newvo.CreateScheduleReq;
import com.selrivo.youpu.app.schedule.vo.newvo.CreateScheduleRsp;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.binding.BaseTextBinding;
import com.selrivo.youpu.binding.ScheduleDetailBinding;
import com.selrivo.youpu.binding.ScheduleFragmentBinding;
import com.selrivo.youpu.binding.ScheduleMoreBinding;
import com.selrivo.youpu.binding.WeekHeaderBinding;
import com.selrivo.youpu.library.utilties.DensityUtil;
import com.galnovex.ai.xiaoyoulibrary.ui.SpaceDecoration;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.IFragmentContainer;
import com.galnovex.chaoke.base.esn.INavBar;
import com.galnovex.chaoke.base.esn.ITopBar;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.QzModule;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.chaoke.base.esn.events.EventFactory;
import com.galnovex.chaoke.base.esn.events.PhoneScheduleEvent;
import com.galnovex.chaoke.base.esn.events.ScheduleChangeEvent;
import com.galnovex.chaoke.base.esn.events.ScheduleDbChangeEvent;
import com.galnovex.chaoke.base.esn.events.ScheduleShareEvent;
import com.galnovex.chaoke.base.esn.events.ScheduleUpdateEvent;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.AnalysysManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.ActivityLifecycleUtils;
import com.galnovex.chaoke.base.esn.util.BitmapUtils;
import com.galnovex.chaoke.base.esn.util.ColorUtil;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.DarkModeUtil;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.FragmentUtil;
import com.galnovex.chaoke.base.esn.util.SdkCompatibleUtil;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.util.YYLog;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.CustomDate;
import com.galnovex.chaoke.base.esn.vo.JavaRespBean;
import com.galnovex.chaoke.base.esn.vo.MonthData;
import com.galnovex.chaoke.base.esn.vo.Schedule;
import com.galnovex.chaoke.base.esn.vo.WeekData;
import com.galnovex.chaoke.skinchange.SkinManager;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

/**
 * Serves as the calendar's listener for header scroll, month change, selection and
 * expand/collapse; as the IDataProvider handed to ViewModelFactory and the adapters, which read
 * the member, month window and selection from it; and as the ScheduleEventListener that adapters
 * and ScheduleHelper call back into to open details, links and the create page.
 */
public class ScheduleFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener,
        CalendarLayout.OnScrollListener, CalendarView.OnMonthChangeListener, CalendarView.OnCalendarSelectListener, CalendarView.OnViewChangeListener,
        IDataProvider, ScheduleEventListener, QzModule.QzChange {

    /**
     * Request codes matched in onActivityResult; only the message-page code leads to any work
     * there.
     */
    private static final int REQUEST_SCHEDULE = 0;
    private static final int REQUEST_AI_SCHEDULE = 0x110;
    private static final int REQUEST_SCHEDULE_MESSAGE = 0x1001;

    /**
     * Inflated once in onCreateView and holds the sub-views of all four modes; mode switches
     * rewire parts of it instead of inflating new layouts.
     */
    private ScheduleFragmentBinding binding;
    /**
     * Filled in initMemberAndDate from the "time" argument or the current time; observeData jumps
     * to that date only when all three are above zero.
     */
    private int initYear; // 初始化的年份
    private int initMonth; // 初始化的月份

    private int initDay; // 初始化的天


    private ScheduleViewModel scheduleViewModel;

    private RecyclerView recyclerView;

    /**
     * Kept so setupListView can remove the previous listener before adding a new one on each
     * list-mode entry; without that, listeners would stack and each scroll would sync the calendar
     * several times.
     */
    private RecyclerView.OnScrollListener listScrollListener;

    /**
     * Created together with weekPagerAdapter in getPagerAdapter and wrapped by it.
     */
    private ScheduleAdapter2 calendarPagerAdapter;

    private WeekPagerAdapter weekPagerAdapter;
    private boolean weekPagerScrolling;

    /**
     * Last lunar-visibility value from getChineseLiveData; reapplied with setLunarVisible after
     * view changes and each calendar data refresh.
     */
    private boolean calendarVisible;
    /**
     * Cached unread message count, so updateNavBar can restore the red dot whenever the bar is
     * shown again.
     */
    private int unreadMessageCount;
    /**
     * Mode seen at the previous date selection; it starts at 0, so a fragment that opens in list
     * mode does not treat its first selection as a mode change.
     */
    private int lastShowMode;

    // 记录日历折叠起来后，内容滑动的高度
    private ViewGroup.MarginLayoutParams contentMarginParams;
    /**
     * Upward travel of the calendar layout at full collapse, measured on the first onScroll call
     * with offset ≤ 0 and cached; a measured 0 is measured again on the next call.
     */
    private int contentMarginTopBase;

    /**
     * Optional host capabilities picked up in onAttach; each stays null when the activity does not
     * implement its interface, and hasNavBar guards the nav bar uses.
     */
    private ITopBar topBarHost;
    private INavBar navBarHost;
    private IFragmentContainer fragmentContainer;
    /**
     * Option dialog for schedules in a series, replaced on each updateEvent call that needs it.
     */
    private ScheduleOptionDialog editDialog;
    /**
     * Built anew on each onMoreClick; mode handlers and onSettingClick dismiss it.
     */
    private PopupWindow settingPopup;


    /**
     * Created on first entry to list mode inside loadListData; until then it is null, which
     * getActiveViewModel can return.
     */
    private ListModeViewModel2 listViewModel;

    /**
     * Created on the first observeMonthModel call and shared by modes 1 and 3.
     */
    private MonthModeViewModel monthViewModel;

    private ScheduleTreeAdapter listAdapter;

    private SmartRefreshLayout refreshLayout;

    /**
     * Selection as last set by setSelectedDate, from calendar taps or from list scrolling; null
     * until the first selection arrives.
     */
    private Calendar selectedCalendar;

    /**
     * Member whose schedules are shown; the logged-in user unless the arguments carry another id.
     * It is passed to the view model through setDisplayType and to the search, setting and detail
     * pages.
     */
    private int memberId;
    /**
     * Title translation bases for the fully collapsed header, computed on first use in onScroll; 0
     * means not yet computed.
     */
    private float translationYBase;
    private float translationXBase;

    /**
     * Guards initMonthView so the day layout's listeners are attached once although month mode can
     * be entered many times; compareAndSet flips it only on the first run.
     */
    private final AtomicBoolean monthInitialized = new AtomicBoolean(false);

    /**
     * Calendar of the current mode, reassigned by applyShowMode; callbacks and posted runnables
     * read it, so it has to be set before observeData runs.
     */
    private CalendarView calendarView;
    private CalendarLayout calendarLayout;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = ScheduleFragmentBinding.inflate(inflater, container, false);
        // The title is scaled continuously in onScroll; anti-alias, subpixel and linear text flags
        // keep the scaled glyphs smooth.
        binding.titleText.setPaintFlags(binding.titleText.getPaintFlags()
                | Paint.ANTI_ALIAS_FLAG
                | Paint.SUBPIXEL_TEXT_FLAG
                | Paint.LINEAR_TEXT_FLAG);

        // With a host nav bar, the own tip bar is hidden but still takes space (INVISIBLE), and
        // the header is pulled up by one nav height through a negative top margin with a
        // transparent background so it sits under the host bar.
        if (hasNavBar()) {
            binding.tipLayout.setVisibility(View.INVISIBLE);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) binding.headerLayout.getLayoutParams();
            ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(params);
            marginParams.topMargin = getAppResources().getDimensionPixelSize(R.dimen.nav_height) * -1;
            binding.headerLayout.setLayoutParams(marginParams);
            binding.headerLayout.setBackgroundColor(Color.TRANSPARENT);
        } else {
            binding.tipLayout.setVisibility(View.VISIBLE);
        }


        calendarLayout = binding.calendarLayout;
        calendarLayout.setScrollListener(this);
        // Long press opens the voice view through onLongClick; the touch listener tells the voice
        // view when the finger lifts and returns false so the button's own click and long-click
        // handling still run.
        binding.todayButton.setOnLongClickListener(this);
        binding.todayButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    binding.scheduleView.onTouchRelease();
                }
                return false;
            }
        });

        // Runs before the view model is configured because it sets memberId and the initial date
        // used by setDisplayType and observeData.
        initMemberAndDate();

        scheduleViewModel = ViewModelProviders.of(this, new ViewModelFactory(this))
                .get(ScheduleViewModel.class);
        // refreshByShowMode applies the saved mode, which is what assigns calendarView;
        // observeData dereferences calendarView, so these calls cannot be swapped.
        scheduleViewModel.setDisplayType(memberId);
        refreshByShowMode();
        observeData();

        // Registered here and unregistered in onDestroy; the onEventMainThread methods below
        // receive the events on the main thread.
        EventBus.getDefault().register(this);
        return binding.getRoot();
    }


    /**
     * Reapplies the stored mode by calling its click handler with a null view; null marks the call
     * as programmatic, so the same-mode early return is skipped and the calendar layout collapses.
     * The filter type is set from the same mode first, and a value outside 0..3 matches no case.
     */
    public void refreshByShowMode() {
        int viewMode = getShowMode();
        scheduleViewModel.setFilterType(viewMode);

        switch (viewMode) {
            case 0:
                onListModeClick(null);
                break;
            case 1:
                onMonthModeClick(null);
                break;
            case 2:
                onDayModeClick(null);
                break;
            case 3:
                onWeekModeClick(null);
                break;
        }
    }


    /**
     * Saves the mode first because getActiveCalendarView reads it back through getShowMode; then
     * rebinds this fragment as listener of that calendar and scrolls it to the selection, so
     * moving between the main and week calendars keeps the same day. refreshCalendarData is posted
     * and runs after that scroll has changed the visible month.
     */
    public void applyShowMode(int showMode) {
        scheduleViewModel.saveViewMode(showMode);

        calendarView = getActiveCalendarView();
        calendarView.setOnMonthChangeListener(this);
        calendarView.setOnCalendarSelectListener(this);
        calendarView.setOnViewChangeListener(this);

        if (selectedCalendar != null) {
            calendarView.scrollToCalendar(selectedCalendar.getYear(), selectedCalendar.getMonth(), selectedCalendar.getDay());
        }

        refreshCalendarData();
    }

    /**
     * Binds state to the layout, sets the starting date and background, and subscribes to the
     * scheduleViewModel streams; every observer uses this fragment as lifecycle owner.
     */
    private void observeData() {
        binding.setViewModel(scheduleViewModel.getScheduleState());
        binding.setSchedule(this);
        // A zero in any part means initMemberAndDate could not parse a date, so the background
        // follows the calendar's current month instead.
        if (initYear > 0 && initMonth > 0 && initDay > 0) {
            //跳转到指定日期
            calendarView.scrollToCalendar(initYear, initMonth, initDay);
            scheduleViewModel.updateBackground(initYear, initMonth);
        } else {
            scheduleViewModel.updateBackground(calendarView.getCurYear(), calendarView.getCurMonth());
        }

        // Seeds the view model with the calendar's selection right after the possible jump above.
        scheduleViewModel.setSelectedDate(calendarView.getSelectedCalendar());

        // Unread count is tracked only for the logged-in user's own schedule; for another member
        // the message button is hidden anyway.
        if (scheduleViewModel.isCurrentUser()) {
            scheduleViewModel.getViewModeLiveData()
                    .observe(this, new Observer() {
                        @Override
                        public void onChanged(Object o) {
                            applyUnreadCount((Integer) o);
                        }

                        private void applyUnreadCount(Integer unRead) {
                            unreadMessageCount = unRead;
                            // A positive count turns on the attend flag in view state; the red dot
                            // is updated only while the fragment is visible, and updateNavBar
                            // restores it from unreadMessageCount when the bar comes back.
                            scheduleViewModel.setShowAttend(unRead > 0);

                            if (hasNavBar() && isVisible()) {
                                navBarHost.getNavBar()
                                        .getRightBt2RedDot()
                                        .setVisibility(unRead > 0 ? View.VISIBLE : View.GONE);
                            }
                        }
                    });
        }

        // Work/rest marks and schedule marks arrive as separate maps; each observer hands its
        // whole map to setSchemeDate, so the two are not merged in this class.
        scheduleViewModel.getWorkRestLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                applyCalendarMap((Map<String, Calendar>) o);
            }

            public void applyCalendarMap(Map<String, Calendar> o) {
                calendarView.setSchemeDate(o);
            }
        });

        scheduleViewModel.getScheduleMapLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                applyCalendarMap((Map<String, Calendar>) o);
            }

            public void applyCalendarMap(Map<String, Calendar> o) {
                calendarView.setSchemeDate(o);
            }
        });

        // 是否显示农历
        scheduleViewModel.getChineseLiveData()
                .observe(this, new Observer() {
                    @Override
                    public void onChanged(Object o) {
                        applyCalendarVisible((Boolean) o);
                    }

                    private void applyCalendarVisible(Boolean showHoliday) {
                        calendarVisible = showHoliday;
                        YYLog.i("lwf", String.format("是否显示农历：%s", showHoliday), true);
                        calendarView.setLunarVisible(showHoliday);
                    }
                });

        //切换背景图片
        scheduleViewModel.getBackgroundLiveData()
                .observe(this, new Observer() {
                    @Override
                    public void onChanged(Object o) {
                        applyBackground((Bitmap) o);
                    }

                    // A stored background position of "0" means the default background and gives
                    // the calendar a white first color; any other value makes it transparent so
                    // the loaded bitmap shows through.
                    private void applyBackground(Bitmap bitmap) {
                        // 恢复默认背景
                        if ("0".equals(
                                SharedPreferencesUtil.getString(
                                        getContext(), "new_schedule_bg_pos", "0"))) {
                            calendarView.setCalendarColors(getAppResources().getColor(R.color.white),
                                    getAppResources().getColor(R.color.color_555555));
                        } else {
                            calendarView.setCalendarColors(getAppResources().getColor(R.color.transparent),
                                    getAppResources().getColor(R.color.color_555555));
                        }

                        // The bitmap is applied in both branches; only the calendar's own color
                        // differs.
                        SdkCompatibleUtil.setBackgroud(calendarView, BitmapUtils.bitmap2Drawable(bitmap));
                    }
                });
    }

    /**
     * Normalizes the background setting, picks the member to show and splits the start date into
     * initYear, initMonth and initDay.
     */
    private void initMemberAndDate() {
        // 背景位置为-1且存储卡路径为空时，恢复默认背景
        String position = SharedPreferencesUtil.getString(getContext(), "new_schedule_bg_pos", "-1");
        // Position -1 with an empty stored image path is rewritten to "0", the default-background
        // value applyBackground checks.
        if ("-1".equals(position) &&
                "".equals(SharedPreferencesUtil.getString(getContext(), "new_sd_card_path", ""))) {
            SharedPreferencesUtil.saveString(getContext(), "new_schedule_bg_pos", "0");
        }

        //获取用户
        memberId = UserInfoManager.getInstance().getMuserId();
        // Seconds since the epoch; the "time" argument uses the same unit, which is why it is
        // multiplied by 1000 before formatting.
        long time = System.currentTimeMillis() / 1000;
        if (getArguments() != null) {
            // A missing extra falls back to the logged-in user, and an explicit -1 is mapped to it
            // just below as well.
            memberId = getArguments().getInt("other_member_id", UserInfoManager.getInstance().getMuserId());
            time = getArguments().getLong("time", System.currentTimeMillis() / 1000);
        }

        if (memberId == -1) {
            memberId = UserInfoManager.getInstance().getMuserId();
        }

        // The formatted date is read as three parts joined by "-", in year-month-day order; any
        // other shape leaves the init fields at 0, which observeData treats as no start date,
        // while a non-numeric part makes parseInt throw.
        String date = DateUtil.getDateFormat2(time * 1000);
        // 日期串格式为 年-月-日
        if (!TextUtils.isEmpty(date)) {
            String[] str = date.split("-");
            if (str.length == 3) {
                initYear = Integer.parseInt(str[0]);
                initMonth = Integer.parseInt(str[1]);
                initDay = Integer.parseInt(str[2]);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posted so the calendar has been measured: loadBackground needs its real width and height
        // to size the bitmap, and the permission prompt waits until the view is on screen.
        calendarView.post(new Runnable() {
            @Override
            public void run() {
                //把calendarView的宽高传给背景图片
                scheduleViewModel.loadBackground(calendarView.getWidth(), calendarView.getHeight());
                //请求日历读取和写入权限
                requestCalendarPermission();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Each host interface is optional and checked separately, so an activity may provide any
        // mix of nav bar, top bar and fragment container.
        if (activity instanceof INavBar) {
            this.navBarHost = (INavBar) activity;
        }
        if (activity instanceof ITopBar) {
            this.topBarHost = (ITopBar) activity;
        }
        if (activity instanceof IFragmentContainer) {
            this.fragmentContainer = (IFragmentContainer) activity;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so scheduleViewModel exists when updateNavBar asks
        // isCurrentUser.
        updateNavBar(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Another member's schedule never shows the AI tip.
        if (!scheduleViewModel.isCurrentUser()) {
            return;
        }
        // The tip appears once the user has pressed create at least once but has not yet opened
        // the voice view; onLongClick saves the second flag after microphone permission is
        // granted.
        boolean hasClickCreate = SharedPreferencesUtil.getBoolean(ESNBaseApplication.getContext(), "has_click_create_schedule_btn", false);
        boolean hasShow = SharedPreferencesUtil.getBoolean(ESNBaseApplication.getContext(), "has_showed_ai_schedule_tip", false);
        if (hasClickCreate && !hasShow) {
            showAiTip();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Handles the host showing and hiding this fragment instead of replacing it: showing
        // resets the calendar to today and reloads everything, hiding clears the shared nav bar's
        // buttons.
        updateNavBar(!hidden);
        if (!hidden) {
            calendarView.scrollToCurrent();
            refreshAll();
        }
    }

    /**
     * A QzModule change alters the context getQzId reads from the activity, so every data set is
     * reloaded.
     */
    @Override
    public void updateQz() {
        refreshAll();
    }

    /**
     * Mode reapplication, full view-model init, then the permission check; the permission path
     * reloads schedules only when both permissions are granted.
     */
    private void refreshAll() {
        refreshByShowMode();
        scheduleViewModel.onInit();
        requestCalendarPermission();
    }

    /**
     * Sets up the host's shared nav bar: shown for the current user it gets search, message and
     * more buttons plus the cached red dot, for another member no right buttons; hiding clears all
     * of them so the next fragment does not inherit them. Child clipping on the container is off
     * while this fragment is shown.
     */
    private void updateNavBar(boolean show) {
        if (fragmentContainer != null) {
            // 需要设置剪切子view的方法
            fragmentContainer.setClipChild(!show);
        }

        if (show) {
            if (hasNavBar()) {
                navBarHost.getNavBar().setVisibility(View.VISIBLE);
                navBarHost.getNavBar().setTitle("");
                navBarHost.getNavBar().setRightMode(NavBar.RightMode.BUTTON);

                if (scheduleViewModel.isCurrentUser()) {
                    navBarHost.getNavBar().setRightDrawable(R.drawable.icon_schedule_search);
                    navBarHost.getNavBar().setRightDrawable2(R.drawable.icon_schedule_message);
                    navBarHost.getNavBar().setRightDrawable3(R.drawable.icon_schedule_more);
                    navBarHost.getNavBar().getRightBt2RedDot().setVisibility(unreadMessageCount > 0 ? View.VISIBLE : View.GONE);
                    DarkModeUtil.setNotForceDarkAllowed(navBarHost.getNavBar().getRightBt2());
                } else {
                    navBarHost.getNavBar().getRightBt().setVisibility(View.GONE);
                    navBarHost.getNavBar().getRightBt2().setVisibility(View.GONE);
                    navBarHost.getNavBar().getRightBt3().setVisibility(View.GONE);
                    navBarHost.getNavBar().getRightBt2RedDot().setVisibility(View.GONE);
                }

                navBarHost.getNavBar().hideTitleIndicator();
                navBarHost.getNavBar().setDividerVisibility(View.GONE);
            }

            if (topBarHost != null && topBarHost.getTopBar() != null) {
                SkinManager.getInstance().applyNavBarSkin(navBarHost.getNavBar(),
                        getActivity(),
                        topBarHost.getTopBar()
                );
            }
        } else {
            if (hasNavBar()) {
                navBarHost.getNavBar().setTitle("");
                navBarHost.getNavBar().getRightBt().setVisibility(View.GONE);
                navBarHost.getNavBar().getRightBt2().setVisibility(View.GONE);
                navBarHost.getNavBar().getRightBt3().setVisibility(View.GONE);
                navBarHost.getNavBar().getRightBt2RedDot().setVisibility(View.GONE);
                navBarHost.getNavBar().setDividerVisibility(View.GONE);
                navBarHost.getNavBar().setTitleLoadingVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks from the host nav bar's three right buttons by view id to search,
        // messages and the more popup.
        switch (v.getId()) {
            case R.id.nav_right_bt:
                onSearchClick(v);
                break;
            case R.id.nav_right_bt2:
                onMessageClick(v);
                break;
            case R.id.nav_right_bt3:
                onMoreClick(v);
                break;
        }
    }


    @Override
    public int getMemberId() {
        return memberId;
    }

    @Override
    public int getQzId() {
        // Precondition: the host activity is an MFragmentActivity2, otherwise the cast throws
        // ClassCastException.
        return ((MFragmentActivity2) getActivity()).getExtraQzId();
    }

    @Override
    public List<MonthData> getMonthList() {
        // Returns four months of MonthData for list mode, starting at the first cell of the
        // calendar's current month, else at the selected day, else at the current time; null
        // before any calendar is bound.
        if (calendarView == null) {
            return null;
        }

        List<Calendar> calendarList = getCalendarList();
        long defaultTs = System.currentTimeMillis();
        if (calendarList != null && calendarList.size() > 0 && null != calendarList.get(0)) {
            return ScheduleCalendarUtil.getMonthsAfterTimestamp(calendarList.get(0).getTimeInMillis(), 4);
        } else {
            return ScheduleCalendarUtil.getMonthsAfterTimestamp(
                    null != selectedCalendar ? selectedCalendar.getTimeInMillis() : defaultTs,
                    4);
        }
    }

    @Override
    public List<Calendar> getCalendarList() {
        if (calendarView != null) {
            return calendarView.getCurrentMonthCalendars();
        }

        return null;
    }

    @Override
    public Calendar getCalendar() {
        return selectedCalendar;
    }

    @Override
    public List<TreeNode> getCurrentList() {
        // Only list mode has a tree list; other modes return null.
        if (getShowMode() == 0) {
            return listAdapter.getData();
        }
        return null;
    }

    /**
     * 点击返回按钮调用
     */
    public void onBackClick(View view) {
        // 如果切换到了月模式且当前正在编辑中的处理
        if (getShowMode() == 1) {
            // In mode 1 an in-progress drag edit on the day layout is cancelled first and the back
            // press ends there; only when nothing was being edited does the activity finish.
            if (binding.modelDay.scheduleLayout.cancelEditing()) {
                return;
            }
        }

        getActivity().finish();
    }


    /**
     * 语音视图显示时将其隐藏
     *
     * @return 是否隐藏了语音视图
     */
    public boolean hidePopupIfShowing() {
        // Returns true only when it actually hid the voice view.
        if (binding.scheduleView.getVisibility() == View.VISIBLE) {
            binding.scheduleView.hide();
            return true;
        }

        return false;
    }

    /**
     * 点击搜索按钮调用
     */
    public void onSearchClick(View view) {
        Intent intent = new Intent(getActivity(), NewScheduleSearchActivity.class);
        // Search is scoped to the member currently shown.
        intent.putExtra("extra_member_id", getMemberId());
        startActivity(intent);
    }

    /**
     * 点击日程提醒调用
     */
    public void onMessageClick(View view) {
        Intent intent = new Intent(getActivity(), ScheduleMessageActivity.class);
        // The count extra is taken from getViewMode and read back under the same key in
        // onActivityResult, where postViewMode stores the value the message page returns.
        intent.putExtra("schedule_message_count", scheduleViewModel.getViewMode());
        startActivityForResult(intent, REQUEST_SCHEDULE_MESSAGE);
    }

    public void onMoreClick(View view) {
        // Builds a fresh popup each time; its binding gets this fragment and the view state so its
        // items can call the mode and setting handlers.
        ScheduleMoreBinding popBinding2 = ScheduleMoreBinding.inflate(getLayoutInflater());
        popBinding2.setScheduleData(this);
        popBinding2.setViewModel(scheduleViewModel.getScheduleState());

        int width = DensityUtil.dipTopx(getContext(), 132);

        settingPopup = new PopupWindow(popBinding2.getRoot(), width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background together with outside-touchable and focusable lets a tap outside
        // the popup or the back key dismiss it.
        settingPopup.setBackgroundDrawable(new BitmapDrawable());
        settingPopup.setOutsideTouchable(true);
        settingPopup.setFocusable(true);
        // Anchors on the tip bar's setting button, or on the nav bar's third right button when the
        // host has a nav bar.
        View anchor = binding.tipLayout.findViewById(R.id.schedule_setting);
        if (hasNavBar()) {
            anchor = navBarHost.getNavBar().getRightBt3();
        }

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        Rect anchorRect =
                new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
        // Gravity TOP|RIGHT with x 0 pins the popup to the window's right edge, and y sits 8dp
        // above the anchor's bottom. Example: anchor bottom at 300px on a 3x screen gives an
        // offset of 24px and y of 276px.
        int menuOffset = DensityUtil.dipTopx(getContext(), 8);

        // 右边对齐
        settingPopup.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, 0,
                anchorRect.bottom - menuOffset);
    }


    /**
     * 点击创建日程
     */
    public void onCreateScheduleClick(View view) {
        openCreateSchedule(calendarView.getSelectedCalendar());
        // This flag feeds the AI-tip rule in onResume.
        SharedPreferencesUtil.saveBoolean(ESNBaseApplication.getContext(), "has_click_create_schedule_btn", true);
    }

    private void openCreateSchedule(Calendar calendar) {
        // With no selection the page opens on today.
        if (calendar == null) {
            calendar = ScheduleCalendarUtil.getCalendarFromTimestamp(DateUtil.getToday());
        }

        Intent intent = new Intent(getActivity(), NewCreateScheduleActivity.class);
        intent.putExtra("schedule_date",
                new CustomDate(calendar.getYear(), calendar.getMonth(), calendar.getDay()));
        startActivity(intent);
    }

    private void openCreateScheduleInRange(Calendar calendar, long start, long end) {
        Intent intent = new Intent(getActivity(), NewCreateScheduleActivity.class);
        intent.putExtra("schedule_date",
                new CustomDate(calendar.getYear(), calendar.getMonth(), calendar.getDay()));
        // Start and end are epoch milliseconds of the slot dragged open in the day layout.
        intent.putExtra("add_start_time", start);
        intent.putExtra("add_end_time", end);
        startActivity(intent);
    }


    public void onTodayClick(View view) {
        calendarView.scrollToCurrent();
    }

    public void setCalendarExpanded(boolean expand) {
        // Expanding also turns the holiday flag off and shrinking turns it on.
        if (expand) {
            calendarLayout.expand();
            scheduleViewModel.setShowHoliday(false);
        } else {
            calendarLayout.shrink();
            scheduleViewModel.setShowHoliday(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_AI_SCHEDULE:
                break;
            case REQUEST_SCHEDULE:          // 日程详情页面
                break;
            case REQUEST_SCHEDULE_MESSAGE:  // 日程消息页面
                // Only a successful result with data updates the count; cancelling the message
                // page leaves it unchanged.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    int expectCount = data.getIntExtra("schedule_message_count",
                            scheduleViewModel.getViewMode());
                    scheduleViewModel.postViewMode(expectCount);
                }
                break;
        }
    }

    @Override
    public void onMonthChange(int year, int month) {
        // On each month change the background follows the month, calendar marks reload, and modes
        // 1 and 3 hand the new month's cells to the month view model.
        scheduleViewModel.updateBackground(year, month);
        refreshCalendarData();
        if (getShowMode() == 1
                || getShowMode() == 3) {
            if (monthViewModel != null) {
                monthViewModel.setCalendars(getCalendarList());
            }
        }
    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        setSelectedDate(calendar);

        // 显示模式切换后的首次选中不触发列表滚动和数据请求
        boolean modeChanged = false;
        // The first selection after a mode switch comes from the scroll in applyShowMode, so it
        // only records the date. Example: switching from mode 0 to 3 sets lastShowMode to 3 and
        // skips selectDate once; the next tap in mode 3 runs it.
        if (getShowMode() != lastShowMode) {
            lastShowMode = getShowMode();
            modeChanged = true;
        }

        if (getShowMode() == 0) {
            boolean listEmpty = listAdapter == null || listAdapter.getItemCount() <= 0;
            if (!listEmpty && !modeChanged) {
                // Skipped on an empty list; canReload true lets scrollListToDate reload the month
                // window when the date is outside the loaded pages.
                scrollListToDate(calendar, true);
            }
        } else if (getShowMode() == 1) {
            // The day layout follows the selection even right after a mode switch; only the data
            // request is held back.
            binding.modelDay.scheduleLayout.scrollToDate(getSelectedJavaCalendar());
            if (null != monthViewModel && !modeChanged) {
                monthViewModel.selectDate(calendar);
            }
        } else if (getShowMode() == 3) {
            if (null != monthViewModel && !modeChanged) {
                monthViewModel.selectDate(calendar);
            }
        }
    }

    /**
     * Single place that updates both the field and the view model's selection.
     */
    public void setSelectedDate(Calendar calendar) {
        selectedCalendar = calendar;
        EsnLogger.i("lwf", String.format("选中某天:%s", calendar), true);
        scheduleViewModel.setSelectedDate(calendar);
    }

    @Override
    public void onViewChange(boolean isExpand) {
        // After the calendar switches view, the holiday flag follows the expand state and the
        // cached lunar flag is reapplied.
        scheduleViewModel.setShowHoliday(isExpand);
        calendarView.setLunarVisible(calendarVisible);
    }

    @Override
    public void onCalendarOutOfRange(Calendar cal) {
    }

    /**
     * Shrinks the header as the calendar layout collapses; offset runs from 0 toward -1
     * (collapseHeader passes -1 for the fully collapsed state), and positive values change
     * nothing.
     */
    @Override
    public void onScroll(float offset) {
        // offset 不大于0时，按比例缩放并平移标题，同时调整日历布局的上边距
        if (offset <= 0) {
            // At offset -1 the scale reaches the font_18/font_28 ratio. Example: with a ratio of
            // 0.6, offset -0.5 gives 1 - 0.5 × 0.4 = 0.8.
            float scale = getAppResources().getDimension(R.dimen.font_18)
                    / getAppResources().getDimension(R.dimen.font_28);
            scale = 1 - Math.abs(offset) * (1 - scale);

            // The pivot sits at the text's left edge so the title shrinks toward its start rather
            // than its center.
            binding.titleText.setPivotX(binding.titleText.getLeft() + binding.titleText.getPaddingLeft());
            binding.titleText.setScaleX(scale);
            binding.titleText.setScaleY(scale);

            // Bases depend on measured sizes, so they are computed on first use and cached;
            // multiplying by the offset moves the title in proportion.
            if (translationXBase == 0) {
                translationXBase = computeTranslationXBase();
            }

            binding.titleText.setTranslationX(translationXBase * offset);

            if (translationYBase == 0) {
                translationYBase = computeTranslationYBase();
            }

            binding.titleText.setTranslationY(translationYBase * offset);

            // 计算颜色偏移量
            if (hasNavBar() && !SkinManager.getInstance().isSkinEnabled()) {
                // With a nav bar and no skin, the title fades from black toward white; blendColor
                // takes 0–100, so offset -0.3 becomes 30.
                int color = blendColor(getAppResources().getColor(R.color.black),
                        getAppResources().getColor(R.color.white), Math.abs(offset) * 100f);
                binding.titleText.setTextColor(color);
            }

            // 偏移量和当前内容高度成正比例
            if (contentMarginTopBase == 0) {
                // Measured once as the gap between the calendar layout and the bottom of the bar
                // above it; caching matters because later calls would see a layout already shifted
                // by the margin.
                if (hasNavBar()) {
                    contentMarginTopBase = getWindowY(calendarLayout) -
                            getWindowY(navBarHost.getNavBar()) -
                            getAppResources().getDimensionPixelSize(R.dimen.nav_height);
                } else {
                    contentMarginTopBase = getWindowY(calendarLayout) -
                            getWindowY(binding.tipLayout) -
                            getAppResources().getDimensionPixelSize(R.dimen.schedule_top_nav_height);
                }

            }

            if (contentMarginParams == null) {
                contentMarginParams = (ViewGroup.MarginLayoutParams) calendarLayout.getLayoutParams();
            }

            // A negative offset gives a negative top margin, so content rises with the header.
            // Example: base 300px, offset -0.5 gives -150px.
            contentMarginParams.topMargin = (int) (contentMarginTopBase * offset);

            calendarLayout.setLayoutParams(contentMarginParams);
        }

    }

    /**
     * 缩小头部
     */
    private void collapseHeader() {
        // Posted so title and calendar are laid out before onScroll measures them.
        binding.titleText.post(new Runnable() {
            @Override
            public void run() {
                onScroll(-1f);
            }
        });
    }

    /**
     * 标题的y轴偏移量
     */
    private float computeTranslationYBase() {
        // Y base = 52dp + half the title height - half the bar height. Example at 3x density with
        // a 90px title and a 150px bar: 156 + 45 - 75 = 126px, applied as -126px at offset -1.
        int containerHeight = binding.titleText.getHeight();
        int finalHeight = hasNavBar() ? getAppResources().getDimensionPixelSize(R.dimen.nav_height) :
                getAppResources().getDimensionPixelSize(R.dimen.schedule_top_nav_height);

        float containerOffsetY = Util.dip2px(getContext(), 52)
                + containerHeight * 1f / 2
                - finalHeight * 1f / 2;
        return containerOffsetY;
    }

    /**
     * 标题的x轴偏移量
     */
    private float computeTranslationXBase() {
        // Works out to 26dp - 30dp = -4dp, so at offset -1 the title moves about 4dp to the right;
        // at 3x density that is -12px as base and +12px as translation.
        float containerStartX = Util.dip2px(getContext(), 26);

        float containerOffsetX = containerStartX + 0 -
                Util.dip2px(getContext(), 30);
        return containerOffsetX;
    }


    /**
     * 按百分比计算两种颜色之间的过渡色
     */
    public int blendColor(int preColor, int nextColor, float percent) {
        // Interpolates each RGB channel linearly, percent 0 giving preColor and 100 giving
        // nextColor; Color.rgb returns an opaque color, so alpha is not carried over. Example
        // black to white at 50: 0 + 255 / 100 × 50 = 127.5, truncated to 127 per channel.
        int nowColor = 0;
        int bR = Color.red(preColor);
        int bG = Color.green(preColor);
        int bB = Color.blue(preColor);

        int eR = Color.red(nextColor);

        int eG = Color.green(nextColor);
        int eB = Color.blue(nextColor);

        int r = (int) (bR + (eR - bR) / 100f * percent);
        int g = (int) (bG + (eG - bG) / 100f * percent);
        int b = (int) (bB + (eB - bB) / 100f * percent);

        nowColor = Color.rgb(r, g, b);
        return nowColor;
    }

    /**
     * onScroll subtracts two of these window positions to get the distance between views.
     */
    private int getWindowY(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[1];
    }

    @Override
    public void onPause() {
        super.onPause();
        // The tip stays while this activity is still on top and is hidden only when another
        // activity covers it.
        if (ActivityLifecycleUtils.getTopActivity() != getActivity()) {
            hideAiTip();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The voice view is closed whenever the fragment stops being visible.
        binding.scheduleView.hide();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreateView.
        EventBus.getDefault()
                .unregister(this);
    }

    public void onEventMainThread(ScheduleChangeEvent event) {
    }

    /**
     * One event can carry both flags and each is handled on its own; the background reload reuses
     * the calendar's current size.
     */
    public void onEventMainThread(ScheduleUpdateEvent event) {
        if (event == null) {
            return;
        }

        if (event.isBgChange()) {
            scheduleViewModel.loadBackground(calendarView.getWidth(), calendarView.getHeight());
        }

        if (event.isCountryChange()) {
            scheduleViewModel.loadCountryCode(event.getCountryCode());
        }
    }

    public void onEventMainThread(EventFactory.Event event) {
    }

    public void onEventMainThread(PhoneScheduleEvent phoneScheduleEvent) {
        if (phoneScheduleEvent != null) {
            // Status 1 reloads without a permission check; any other status reloads only when both
            // calendar permissions are held.
            if (phoneScheduleEvent.getStatus() == 1) {
                reloadSchedules();
            } else if (hasCalendarPermission()) {
                reloadSchedules();
            }
        }

    }

    public void onEventMainThread(ScheduleDbChangeEvent event) {
        // Any database change reloads both the active mode's data and the calendar marks.
        YYLog.i("database", "日程数据库的数据改变了,条数===========:");
        reloadSchedules();
    }

    public void onEventMainThread(ScheduleShareEvent event) {
    }

    private void reloadSchedules() {
        // Asks the active mode's view model to reread its data (mode 2 has none), then reloads the
        // mark map for the visible month cells.
        ScheduleBaseViewModel baseViewModel = getActiveViewModel();
        if (null != baseViewModel) {
            baseViewModel.onDatabaseChanged();
        }

        if (null != scheduleViewModel) {
            scheduleViewModel.loadScheduleMap(getCalendarList());
        }
    }

    /**
     * 请求日历读取和写入权限
     */
    private void requestCalendarPermission() {
        // 手机日程仅支持当前用户
        boolean current = scheduleViewModel.isCurrentUser() && ScheduleSyncPrefs.isSyncPhone();
        // Phone calendar sync applies only to the logged-in user with sync turned on; otherwise
        // nothing is requested.
        if (!current) {
            return;
        }

        // 已有权限
        if (hasCalendarPermission()) {
            return;
        }

        // Request code 11 with both calendar permissions; schedules reload only when both come
        // back granted, so a partial grant leaves the data unchanged. The cast expects an
        // MFragmentActivity host.
        if (null != getActivity()) {
            ((MFragmentActivity) getActivity()).requestPermission(11,
                    new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},
                    new PermissionCallBack() {
                        @Override
                        public void permissionResult(String[] grantedPermissions, String[] deniedPermissions) {
                            if (grantedPermissions != null && grantedPermissions.length == 2) {
                                reloadSchedules();
                            }
                        }
                    });

        }
    }

    private boolean hasCalendarPermission() {
        // Both read and write must be granted; checked against the application context.
        return ActivityCompat.checkSelfPermission(
                ESNBaseApplication.getContext(), Manifest.permission.READ_CALENDAR)
                == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(
                        ESNBaseApplication.getContext(), Manifest.permission.WRITE_CALENDAR)
                        == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onScheduleSelected(Schedule schedule) {
        openScheduleDetail(schedule);
    }

    private void openScheduleDetail(Schedule schedule) {
        Intent intent = new Intent(getActivity(), NewScheduleDetailActivity.class);
        // Phone-sourced schedules are handed over as converted data; other schedules go by sid
        // with the viewing member and the share, outside-object, relation, origin and day values
        // the detail page reads.
        if (schedule.isFromPhone()) {
            intent.putExtra("schedule_data", ScheduleConverter.toNewScheduleData(schedule));
        } else {
            intent.putExtra("schedule_id", schedule.getSid());
            intent.putExtra("curr_member_id", memberId);
            intent.putExtra("is_share_to_me", schedule.isIsShareMe());
            intent.putExtra("is_out_app", schedule.isOtherObjectType());
            intent.putExtra("is_relation", schedule.getRelation() == 1);
            intent.putExtra("from_mobile", schedule.isFromPhone());
            intent.putExtra("start_time", schedule.getCurrentDay());
        }
        startActivityForResult(intent, REQUEST_SCHEDULE);
    }

    @Override
    public boolean onLongClick(View v) {
        // Tracks the press, then asks for the microphone with request code 20. On grant the tip is
        // hidden and the voice view opens, told whether the button is still held, and the tip flag
        // is saved so onResume stops offering it. Returning true consumes the long press so no
        // click follows.
        AnalysysManager.getInstance()
                .trackScheduleClick(ESNBaseApplication.getContext(), "", "intelligent_voice");
        // 申请麦克风权限
        ((MFragmentActivity) getActivity()).requestPermission(20, new String[]{Manifest.permission.RECORD_AUDIO},
                new PermissionCallBack() {
                    @Override
                    public void permissionResult(String[] grantedPermissions, String[] deniedPermissions) {
                        if (grantedPermissions != null && grantedPermissions.length > 0) {
                            hideAiTip();
                            binding.scheduleView.show(binding.todayButton.isPressed());
                            SharedPreferencesUtil.saveBoolean(ESNBaseApplication.getContext(), "has_showed_ai_schedule_tip", true);
                        }
                    }
                });
        return true;
    }

    /**
     * The tip text and its pointer triangle always change visibility together.
     */
    private void showAiTip() {
        binding.tipText.setVisibility(View.VISIBLE);
        binding.triangleIcon.setVisibility(View.VISIBLE);
    }

    private void hideAiTip() {
        binding.tipText.setVisibility(View.GONE);
        binding.triangleIcon.setVisibility(View.GONE);
    }


    @Override
    public void onKeywordChanged(String link) {
        // Opens the given link in the in-app browser under the "url" extra.
        Intent intent = new Intent(getContext(), WebBrowserActivity.class);
        intent.putExtra("url", link);
        startActivity(intent);
    }

    @Override
    public void onDateSelected(Calendar calendar) {
        // Picking an empty date opens creation on that day.
        openCreateSchedule(calendar);
    }

    public void onListModeClick(View v) {
        dismissSettingPopup();

        // v is null when called from refreshByShowMode; a real click on the mode already active
        // does nothing, and the calendar collapses only on programmatic entry, leaving a
        // user-chosen expansion alone.
        boolean byClick = v != null;
        if (byClick && getShowMode() == 0) {
            return;
        }

        applyShowMode(0);
        // The container keeps touches away from itself for the list; month mode sets the opposite.
        binding.scheduleContainer.setRequestDisallowIntercept(true);
        if (!byClick) {
            calendarLayout.collapse();
        }

        // Refresh and list are set up again on every entry; the adapter is replaced, so earlier
        // nodes are gone until loadListData fills it.
        setupRefresh();
        setupListView();

        // Posted so the month window is read after the calendar has laid out its current month.
        calendarView.post(new Runnable() {
            @Override
            public void run() {
                binding.scheduleContainer.setContentViewId(R.id.recycler_view);
                loadListData();
            }
        });
    }

    private void setupListView() {
        recyclerView = binding.modeList.recyclerView;
        if (listScrollListener != null) {
            recyclerView.removeOnScrollListener(listScrollListener);
        }
        listScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // On vertical scroll the calendar follows the top item: scrolling up (dy < 0) uses
                // the first fully visible item, scrolling down the first partly visible one; -1
                // means none is visible and is skipped.
                if (Math.abs(dy) > 0) {
                    LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                    lm.findFirstVisibleItemPosition();

                    int viewItem = dy < 0 ? lm.findFirstCompletelyVisibleItemPosition() :
                            lm.findFirstVisibleItemPosition();
                    if (viewItem < 0) {
                        return;
                    }
                    TreeNode node = (TreeNode) listAdapter.getData().get(viewItem);
                    scrollToListItem(node);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        };
        // Listener, then adapter, then the top-aligning layout manager that scrollListTo casts to
        // for its reached-position callback.
        recyclerView.addOnScrollListener(listScrollListener);
        setupListAdapter();
        recyclerView.setAdapter(listAdapter);
        recyclerView.setLayoutManager(new SmoothScrollTopLayoutManager(getContext()));

        // The same RecyclerView is reused across entries, so the 20dp spacing is added only once.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new SpaceDecoration(DensityUtil.dipTopx(getContext(), 20)));
        }
    }

    private void setupRefresh() {
        refreshLayout = binding.modeList.refreshLayout;
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableAutoLoadMore(true);

        // Pull-down loads the previous page and prepends it; pull-up or auto load-more loads the
        // next page and appends it. Both end in finishRefresh, which closes whichever indicator is
        // open.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                listViewModel.loadPreviousPage(new ICallback() {
                    @Override
                    public void onResult(@NonNull Object o) {
                        prependResult((List<TreeNode>) o);
                    }

                    public void prependResult(@NonNull List<TreeNode> nodes) {
                        listAdapter.prependData(nodes);
                        finishRefresh();
                    }
                });


            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                listViewModel.loadNextPage(new ICallback() {
                    @Override
                    public void onResult(@NonNull Object o) {
                        appendResult((List<TreeNode>) o);
                    }

                    public void appendResult(@NonNull List<TreeNode> nodes) {
                        listAdapter.appendData(nodes);
                        finishRefresh();
                    }
                });
            }
        });
    }

    private void finishRefresh() {
        RefreshState state = refreshLayout.getState();
        // Closes the footer while it is opening, else the header; when neither is opening, as
        // after prefetch or scrollListTo loads, it does nothing.
        if (state.isFooter && state.isOpening) {
            refreshLayout.finishLoadMore();
        } else if (state.isHeader && state.isOpening) {
            refreshLayout.finishRefresh();
        }
    }

    private void setupListAdapter() {
        // Three delegates matched against each node: the root shows a month title, WeekData nodes
        // a week header and Schedule nodes a schedule card.
        listAdapter = new ScheduleTreeAdapter(getContext(), this, this);
        // 根节点
        listAdapter.addDelegate(new TreeNodeDelegate<MonthData>() {
            @Override
            public boolean matches(TreeNode<MonthData> node) {
                return node.isRoot();
            }

            @Override
            public int getViewType() {
                return R.layout.list_mode_item_1_month;
            }

            @Override
            public void bindView(TreeNodeAdapter.TreeViewHolder viewHolder, TreeNode<MonthData> node) {
                // MonthData months are 1-based and the name array 0-based, so month 1 reads index
                // 0.
                MonthData monthData = node.getValue();
                ((BaseTextBinding) viewHolder.getBinding()).titleView
                        .setText(getAppResources().getStringArray(R.array.array_month)[monthData.getMonth() - 1]);
            }
        });

        listAdapter.addDelegate(new TreeNodeDelegate<WeekData>() {
            @Override
            public boolean matches(TreeNode<WeekData> node) {
                return node.getValue() instanceof WeekData;
            }

            @Override
            public int getViewType() {
                return R.layout.list_mode_item_2_week;
            }

            @Override
            public void bindView(TreeNodeAdapter.TreeViewHolder viewHolder, TreeNode<WeekData> node) {
                WeekData weekData = node.getValue();

                ((WeekHeaderBinding) viewHolder.getBinding()).setWeekData(weekData);
            }
        });

        listAdapter.addDelegate(new TreeNodeDelegate<Schedule>() {
            @Override
            public boolean matches(TreeNode<Schedule> node) {
                return node.getValue() instanceof Schedule;
            }

            @Override
            public int getViewType() {
                return R.layout.list_mode_item_3_schedule;
            }

            @Override
            public void bindView(TreeNodeAdapter.TreeViewHolder viewHolder, TreeNode<Schedule> node) {
                Schedule schedule = node.getValue();
                ScheduleDetailBinding binding2 = (ScheduleDetailBinding) viewHolder.getBinding();
                // A schedule without a color gets color_fa4f52 on card and divider. Otherwise
                // ended schedules use 3.5% alpha on the card and 50% on the divider, others 7% and
                // a solid divider; a color string Color.parseColor cannot read throws
                // IllegalArgumentException.
                if (TextUtils.isEmpty(schedule.getColor())) {
                    binding2.rootLayout.setBackgroundColor(getAppResources().getColor(R.color.color_fa4f52));
                    binding2.divider.setBackgroundColor(getAppResources().getColor(R.color.color_fa4f52));
                } else {
                    if (schedule.getEndTimeMills() < System.currentTimeMillis()) {
                        binding2.rootLayout.setBackgroundColor(
                                ColorUtil.getColorWithAlpha(0.035f, Color.parseColor(schedule.getColor())));
                        binding2.divider.setBackgroundColor(
                                ColorUtil.getColorWithAlpha(0.5f, Color.parseColor(schedule.getColor())));
                    } else {
                        binding2.rootLayout.setBackgroundColor(
                                ColorUtil.getColorWithAlpha(0.07f, Color.parseColor(schedule.getColor())));
                        binding2.divider.setBackgroundColor(Color.parseColor(schedule.getColor()));
                    }
                }
                binding2.setSchedule(schedule);
            }
        });

        // After inserts or changes the list scrolls back to the selected date, posted so the new
        // items are laid out first; canReload false keeps this path from starting another month
        // reload when the date is absent.
        listAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                YYLog.i("adapter", "MonthDatonItemRangeInserted...");
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollListToDate(selectedCalendar, false);
                    }
                });
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                YYLog.i("adapter", "onItemRangeRemoved...");
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                YYLog.i("adapter", "MonthDatonItemRangeChanged...");
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollListToDate(selectedCalendar, false);
                    }
                });
            }

            @Override
            public void onChanged() {
                super.onChanged();
                YYLog.i("adapter", "onChanged...");
            }
        });

        // Prefetch hooks passed with 15: register loads and prepends the previous page, unregister
        // loads and appends the next, and each calls onComplete once the adapter holds the new
        // nodes.
        listAdapter.setPrefetchListener(new ListenerRegistry() {
            @Override
            public void register(final VoidCallback callback) {
                listViewModel.loadPreviousPage(new ICallback() {
                    @Override
                    public void onResult(@NonNull Object o) {
                        prependResult((List<TreeNode>) o);
                    }

                    public void prependResult(@NonNull List<TreeNode> nodes) {
                        listAdapter.prependData(nodes);
                        callback.onComplete();
                    }
                });
            }

            @Override
            public void unregister(final VoidCallback callback) {
                listViewModel.loadNextPage(new ICallback() {
                    @Override
                    public void onResult(@NonNull Object o) {
                        appendResult((List<TreeNode>) o);
                    }

                    public void appendResult(@NonNull List<TreeNode> nodes) {
                        listAdapter.appendData(nodes);
                        callback.onComplete();
                    }
                });
            }
        }, 15);
    }

    private void scrollToListItem(TreeNode node) {
        if (node == null) {
            return;
        }
        // A start of 0 means the node carries no time, as for nodes without a schedule day, and
        // the calendar is left alone.
        long ts = ScheduleCalendarUtil.getNodeStartTimestamps(node);
        if (ts == 0) {
            return;
        }

        java.util.Calendar javaCalendar = java.util.Calendar.getInstance();
        javaCalendar.setTimeInMillis(ts);

        // java.util.Calendar months are 0-based, so +1 converts to the calendar library's 1-based
        // month; the same conversion is used for the stored selection below, whose week field is
        // filled before saving.
        calendarView.scrollToCalendar(javaCalendar.get(java.util.Calendar.YEAR),
                javaCalendar.get(java.util.Calendar.MONTH) + 1,
                javaCalendar.get(java.util.Calendar.DAY_OF_MONTH), true, false);
        YYLog.i("lwf", String.format("日历视图跟随列表滑动:%d年 %d月 %d日",
                javaCalendar.get(java.util.Calendar.YEAR),
                javaCalendar.get(java.util.Calendar.MONTH) + 1,
                javaCalendar.get(java.util.Calendar.DAY_OF_MONTH)), true);
        Calendar calendar = new Calendar();
        calendar.setYear(javaCalendar.get(java.util.Calendar.YEAR));
        calendar.setMonth(javaCalendar.get(java.util.Calendar.MONTH) + 1);
        calendar.setDay(javaCalendar.get(java.util.Calendar.DAY_OF_MONTH));
        calendar.setWeek(com.haibin.calendarview.CalendarUtil.getWeekFormCalendar(calendar));
        setSelectedDate(calendar);
    }

    /**
     * Finds the list position for a date in three steps: first schedule node of that day, else the
     * week node that contains it, else, only when canReload is true, reload the four-month window
     * from getMonthList.
     */
    private void scrollListToDate(Calendar calendar, boolean canReload) {
        if (recyclerView == null) {
            return;
        }

        TreeNodeAdapter adapter = (TreeNodeAdapter) recyclerView.getAdapter();
        List<TreeNode> data = adapter.getData();
        // Copied on the main thread so the worker does not read the adapter's list while it
        // changes.
        final List<TreeNode> snapshot = data == null ? null : new ArrayList<TreeNode>(data);

        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<TreeNode> nodes = snapshot;
                if (nodes == null || nodes.size() == 0) {
                    return;
                }
                // Grouping runs on the shared thread pool; the lookup and scroll are posted back
                // to the main handler because they touch the adapter and RecyclerView.
                Map<String, List<TreeNode>> listMap = ScheduleGrouper.groupByKey((List) nodes);
                String selectedDate = ScheduleCalendarUtil.formatCalendarDate(calendar);
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listMap.containsKey(selectedDate)) {
                            List<TreeNode> dds = listMap.get(selectedDate);
                            if (dds == null || dds.size() == 0) {
                                return;
                            }
                            int indx = adapter.indexOf2(dds.get(0));
                            YYLog.i("ScheduleListModeViewModel", String.format("选中天:%s, 选中日期后滑动列表，当前选中的日期为:%s,列表中这个日期对应的 日程节点 的位置是:%d", dds.get(0), calendar, indx), true);
                            if (indx >= 0) {
                                scrollListTo(indx);
                                return;
                            }
                        }

                        // A newly built week node is passed to indexOf2 rather than one taken from
                        // the list.
                        WeekData weekData = ScheduleCalendarUtil.getWeekData(calendar.getTimeInMillis());
                        TreeNode dayNode = new TreeNode<>(weekData);
                        int weekIndex = adapter.indexOf2(dayNode);
                        YYLog.i("ScheduleListModeViewModel", String.format("weekData:%s, 选中日期后滑动列表，当前选中的日期为：%s,列表中这个日期对应的 周节点 的位置是:%d", weekData, calendar, weekIndex), true);
                        if (weekIndex >= 0) {
                            scrollListTo(weekIndex);
                        } else {
                            YYLog.i("ScheduleListModeViewModel", String.format("选中日期后滑动列表，当前选中的日期为：%s 列表中既没有这个日期对应的日程节点，也没有日期所在的周节点，重新设置数据", calendar), true);
                            if (listViewModel != null && canReload) {
                                listViewModel.updateMonthList(getMonthList());
                            }
                        }
                    }
                });
            }
        });
    }

    private void scrollListTo(int index) {
        if (index < 0) {
            return;
        }

        // When the target row is reached the next page is loaded and appended, so a jump near the
        // end of the loaded data is followed by more rows.
        SmoothScrollTopLayoutManager topLayoutManager = (SmoothScrollTopLayoutManager) recyclerView.getLayoutManager();
        topLayoutManager.scrollToPositionWithCallback(recyclerView, index, new SmoothScrollTopLayoutManager.PositionReachedListener() {
            @Override
            public void onPositionReached() {
                listViewModel.loadNextPage(new ICallback() {
                    @Override
                    public void onResult(@NonNull Object o) {
                        appendResult((List<TreeNode>) o);
                    }

                    public void appendResult(@NonNull List<TreeNode> nodes) {
                        listAdapter.appendData(nodes);
                        finishRefresh();
                    }
                });
            }
        });

    }

    public void loadListData() {
        // Later entries only push a new four-month window; the first creates the view model, and
        // both its item and refresh streams replace the adapter's whole data.
        if (null != listViewModel) {
            listViewModel.updateMonthList(getMonthList());
        } else {
            listViewModel = ViewModelProviders.of(this, new ViewModelFactory(this))
                    .get(ListModeViewModel2.class);
            listViewModel.getItemsLiveData()
                    .observe(this, new Observer() {
                        @Override
                        public void onChanged(Object o) {
                            replaceList((List<TreeNode>) o);
                        }

                        private void replaceList(List<TreeNode> o) {
                            listAdapter.replaceData(o);
                        }
                    });
            listViewModel.getRefreshLiveData()
                    .observe(this, new Observer() {
                        @Override
                        public void onChanged(Object o) {
                            replaceList((List<TreeNode>) o);
                        }

                        private void replaceList(List<TreeNode> o) {
                            listAdapter.replaceData(o);
                        }
                    });
        }
    }

    public void onMonthModeClick(View v) {
        dismissSettingPopup();

        // Same programmatic-versus-click rule as list mode.
        boolean byClick = v != null;
        if (byClick && getShowMode() == 1) {
            return;
        }

        applyShowMode(1);
        // Unlike list mode, the container is allowed to intercept touches here.
        binding.scheduleContainer.setRequestDisallowIntercept(false);
        if (!byClick) {
            calendarLayout.collapse();
        }

        // Posted so the calendar's selection has settled; initMonthView runs once per fragment,
        // observeMonthModel on every entry.
        calendarView.post(new Runnable() {
            @Override
            public void run() {
                if (monthInitialized.compareAndSet(false, true)) {
                    initMonthView();
                }
                observeMonthModel();
            }
        });
    }

    @NonNull
    private java.util.Calendar getSelectedJavaCalendar() {
        // Only year, month (made 0-based) and day are copied; hour, minute, second and millisecond
        // remain those of the current time.
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.set(java.util.Calendar.YEAR, calendarView.getSelectedCalendar().getYear());
        calendar.set(java.util.Calendar.MONTH, calendarView.getSelectedCalendar().getMonth() - 1);
        calendar.set(java.util.Calendar.DAY_OF_MONTH, calendarView.getSelectedCalendar().getDay());
        return calendar;
    }


    private void initMonthView() {
        // Makes the day layout the container's content, lets only the current user add schedules,
        // starts at the selected day and attaches edit, click and page listeners.
        binding.scheduleContainer.setContentView(binding.modelDay.scheduleLayout);
        binding.modelDay.scheduleLayout.setCanAddSchedule(scheduleViewModel.isCurrentUser());
        binding.modelDay.scheduleLayout.setBaseDate(getSelectedJavaCalendar());
        binding.modelDay.scheduleLayout.setOnEventEditListener(new EventEditListener());
        binding.modelDay.scheduleLayout.setOnEventClickListener(new EventClickListener());
        binding.modelDay.scheduleLayout.addOnPageChangeListener(new PageChangeListener());
    }

    /**
     * Day-layout edit callbacks: dragging applies only to the current user's editable schedules,
     * dragging an empty slot opens creation with that slot's times, and a finished edit is sent
     * through updateEvent.
     */
    private class EventEditListener implements ScheduleLayout.OnEventEditListener {
        @Override
        public boolean onEventLongPress(@NotNull ScheduleEvent event) {
            // Slots without a schedule, another member's view and schedules ScheduleHelper rejects
            // all refuse the long press.
            if (null == event.getSchedule()) {
                return false;
            }

            if (!scheduleViewModel.isCurrentUser()) {
                return false;
            }

            return ScheduleHelper.canEditSchedule(event.getSchedule());
        }

        @Override
        public void onEventAdd(@NotNull ScheduleEvent event) {
            openCreateScheduleInRange(calendarView.getSelectedCalendar(),
                    event.getStart().getTimeInMillis(), event.getEnd().getTimeInMillis());
        }

        @Override
        public void onEventEdit(@NotNull ScheduleEvent eventData, @NotNull Function1<? super Boolean, Unit> callback) {
            updateEvent(eventData, new ExecCallback<JavaRespBean<CreateScheduleRsp>>() {
                @Override
                public void onPreExecute() {
                }

                @Override
                public void onResult(int status, JavaRespBean<CreateScheduleRsp> o) {
                    onScheduleUpdated(status, o);
                }

                public void onScheduleUpdated(int status, JavaRespBean<CreateScheduleRsp> result) {
                    // The progress dialog from performUpdate is closed first. Code 200 counts as
                    // success; another code or a null response reports false to the layout,
                    // showing the server message when there is one.
                    if (getActivity() instanceof MFragmentActivity2) {
                        ((MFragmentActivity2) getActivity()).dismissProgressDialog();
                    }

                    if (null != result && result.getCode() == 200) {
                        ToastUtil.showToast(getActivity(), R.string.modify_success);
                        callback.invoke(true);
                    } else {
                        if (null != result) {
                            ToastUtil.showToast(getActivity(), result.getMessage());
                        }
                        callback.invoke(false);
                    }
                }
            });
        }

        @Override
        public void onEventCancel(@NotNull ScheduleEvent event) {

        }
    }

    /**
     * Keeps the calendar on the day shown after a swipe.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            YYLog.i("dayview", "onPageSelected position:" + position, true);
            java.util.Calendar pageCalendar = binding.modelDay.scheduleLayout.getDateAt(position);
            // The same-day check skips scrolling when the page already matches the selection, as
            // when onCalendarSelect moved the layout.
            if (!ScheduleDateUtil.isSameDay(getSelectedJavaCalendar(), pageCalendar)) {
                YYLog.i("dayview", "onPageSelected scrollToCalendar:" + (pageCalendar != null ? pageCalendar.getTimeInMillis() : 0L), true);
                calendarView.scrollToCalendar(pageCalendar.get(java.util.Calendar.YEAR),
                        pageCalendar.get(java.util.Calendar.MONTH) + 1, pageCalendar.get(java.util.Calendar.DAY_OF_MONTH), true);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private class EventClickListener implements ScheduleView.OnEventClickListener {
        @Override
        public void onEventClick(@NotNull ScheduleView view, @NotNull ScheduleEvent eventData) {
            // Timeline taps go to the same handler as all-day list taps.
            Schedule schedule = eventData.getSchedule();
            ScheduleHelper.handleScheduleClick(schedule, ScheduleFragment.this, ScheduleFragment.this);
        }
    }

    private void showDayList(ArrayList<Schedule> list) {
        // All-day and cross-day schedules sit above the timeline; an empty list hides that block.
        if (list.isEmpty()) {
            binding.modelDay.allDayLayout.setVisibility(View.GONE);
        } else {
            binding.modelDay.allDayLayout.setVisibility(View.VISIBLE);
            binding.modelDay.allDayList.setCalendarLayout(binding.calendarLayout);
            binding.modelDay.allDayList.setHasFixedSize(false);
            CustomLimitCountLinearLayoutManager layoutManager =
                    new CustomLimitCountLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            binding.modelDay.allDayList.setLayoutManager(layoutManager);

            // While a finger is down or moving, the list's parent and the schedule container are
            // told not to intercept, so the short list scrolls itself; lifting restores
            // interception, and returning false leaves the event to the list.
            binding.modelDay.allDayList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            binding.modelDay.allDayList.requestDisallowInterceptTouchEvent(true);
                            binding.scheduleContainer.setRequestDisallowIntercept(true);
                            break;
                        case MotionEvent.ACTION_UP:
                            binding.modelDay.allDayList.requestDisallowInterceptTouchEvent(false);
                            binding.scheduleContainer.setRequestDisallowIntercept(false);
                            break;
                    }
                    return false;
                }
            });

            // A new adapter is bound on every update.
            ScheduleAdapter dayAdapter = new ScheduleAdapter(list);
            dayAdapter.bindToRecyclerView(binding.modelDay.allDayList);
            dayAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Schedule schedule = (Schedule) adapter.getData().get(position);
                    ScheduleHelper.handleScheduleClick(schedule, ScheduleFragment.this, ScheduleFragment.this);
                }
            });
        }
    }

    //region 月模式业务逻辑
    private void dismissEditDialog() {
        // Called from the dialog's own option click before the chosen update starts.
        if (null != editDialog & editDialog.isShow()) {
            editDialog.dismissDialog();
        }
    }

    private void updateEvent(final ScheduleEvent event, final ExecCallback<JavaRespBean<CreateScheduleRsp>> callback) {
        if (null == event.getSchedule()) {
            return;
        }
        // The request uses the selected day with the dragged start and end hour and minute;
        // seconds and milliseconds come from the current time. Example: a slot dragged to
        // 09:30–10:15 yields that day at 09:30 and 10:15 in epoch milliseconds, plus the day as
        // yyyyMMdd.
        CreateScheduleReq request = new CreateScheduleReq();
        java.util.Calendar cal = getSelectedJavaCalendar();
        java.util.Calendar st = (java.util.Calendar) cal.clone();
        st.set(java.util.Calendar.HOUR_OF_DAY, event.getStart().get(java.util.Calendar.HOUR_OF_DAY));
        st.set(java.util.Calendar.MINUTE, event.getStart().get(java.util.Calendar.MINUTE));
        java.util.Calendar ed = (java.util.Calendar) cal.clone();
        ed.set(java.util.Calendar.HOUR_OF_DAY, event.getEnd().get(java.util.Calendar.HOUR_OF_DAY));
        ed.set(java.util.Calendar.MINUTE, event.getEnd().get(java.util.Calendar.MINUTE));
        request.setStartTime(String.valueOf(st.getTimeInMillis()));
        request.setEndTime(String.valueOf(ed.getTimeInMillis()));
        request.setCurrentDay(new SimpleDateFormat("yyyyMMdd").format(getSelectedJavaCalendar().getTime()));

        // A single schedule (not repeating, parentId 0) is updated at once; anything in a series
        // asks whether to change this occurrence, this and later ones, or all. An event without a
        // schedule returns earlier without calling back.
        if (!event.getSchedule().isRepeat() && event.getSchedule().getParentId() == 0) {
            performUpdate(event.getSchedule().getSid(), ScheduleManager.UpdateType.CURRENT, request, callback);
            return;
        }
        // 重复日程则弹出编辑框
        editDialog = new ScheduleOptionDialog(getActivity(), new String[]{getString(R.string.schedule_edit_single),
                getString(R.string.schedule_edit_future), getString(R.string.schedule_edit_all)}, new AntiFastClickListener() {
            @Override
            protected void onValidClick(View v) {
                dismissEditDialog();
                // Option ids map in order to CURRENT, AFTER and ALL.
                if (R.id.ckd_1 == v.getId()) {
                    performUpdate(event.getSchedule().getSid(), ScheduleManager.UpdateType.CURRENT, request, callback);
                } else if (R.id.ckd_2 == v.getId()) {
                    performUpdate(event.getSchedule().getSid(), ScheduleManager.UpdateType.AFTER, request, callback);
                } else if (R.id.ckd_3 == v.getId()) {
                    performUpdate(event.getSchedule().getSid(), ScheduleManager.UpdateType.ALL, request, callback);
                }

            }
        });
        editDialog.showDialog();
    }

    private void performUpdate(int sid, ScheduleManager.UpdateType type, CreateScheduleReq request,
           ExecCallback<JavaRespBean<CreateScheduleRsp>> callback) {
        // Shows a progress dialog on MFragmentActivity2 hosts, closed in onScheduleUpdated; true
        // is passed as updateSchedule's third argument.
        if (getActivity() instanceof MFragmentActivity2) {
            ((MFragmentActivity2) getActivity()).showProgressDialog("");
        }
        ScheduleManager.updateSchedule(sid, type, true, request, callback);
    }


    //endregion

    public void onDayModeClick(View v) {
        dismissSettingPopup();

        boolean byClick = v != null;
        if (byClick && getShowMode() == 2) {
            return;
        }

        // Day mode only saves the mode and rebinds the main calendar; no view model or content
        // view is set up for it, and getActiveViewModel returns null for it.
        applyShowMode(2);
    }


    public void onWeekModeClick(View v) {
        dismissSettingPopup();

        boolean byClick = v != null;
        if (byClick && getShowMode() == 3) {
            return;
        }

        applyShowMode(3);

        // Week mode starts with the header fully collapsed.
        collapseHeader();

        // Bridge from the week calendar to this fragment: it asks for the pager adapter, pushes a
        // calendar per page index, and reports horizontal scrolling.
        calendarView.setIWeekPagerAdapter(new CalendarView.IWeekPagerAdapter() {
            @Override
            public PagerAdapter getPagerAdapter() {
                return ScheduleFragment.this.getPagerAdapter();
            }

            @Override
            public void setCalendar(int index, Calendar calendar) {
                if (null != weekPagerAdapter) {
                    weekPagerAdapter.setCalendar(index, calendar);
                }
            }

            @Override
            public void onHorizontalScroll(boolean horizontal) {
                weekPagerScrolling = horizontal;
            }
        });

        calendarView.post(new Runnable() {
            @Override
            public void run() {
                observeMonthModel();
            }
        });
    }

    private void observeMonthModel() {
        // An existing view model is only re-initialized; otherwise it is created and its three
        // streams observed once for modes 1 and 3.
        if (null != monthViewModel) {
            monthViewModel.onInit();
        } else {
            monthViewModel = ViewModelProviders.of(this, new ViewModelFactory(ScheduleFragment.this))
                    .get(MonthModeViewModel.class);
            monthViewModel.getCalendarMapLiveData()
                    .observe(this, new Observer() {
                        @Override
                        public void onChanged(Object o) {
                            applyCalendarMap((Map<String, Calendar>) o);
                        }

                        private void applyCalendarMap(Map<String, Calendar> map) {
                            calendarView.setSchemeDate(map);
                        }
                    });
            monthViewModel.getListScheduleLiveData()
                    .observe(this, new Observer() {
                        @Override
                        public void onChanged(Object o) {
                            applyListSchedules((List<Schedule>) o);
                        }

                        private void applyListSchedules(List<Schedule> schedules) {
                            // Timed schedules become events placed on the selected day, while
                            // all-day and cross-day ones go to the list above the timeline.
                            ArrayList<ScheduleEvent> eventData = ScheduleHelper.toScheduleEvents(getSelectedJavaCalendar(), schedules);
                            showDayList(ScheduleHelper.getAllDayOrCrossDaySchedules(schedules));
                            binding.modelDay.scheduleLayout.setEventsForDate(eventData, getSelectedJavaCalendar());
                        }
                    });

            monthViewModel.getMonthScheduleLiveData()
                    .observe(this, new Observer() {
                        @Override
                        public void onChanged(Object o) {
                            applyMonthSchedules((List<Schedule>) o);
                        }

                        private void applyMonthSchedules(List<Schedule> schedules) {
                            if (null != weekPagerAdapter) {
                                // Month schedules are keyed by selectedCalendar's week, so a
                                // selection must exist when they arrive.
                                weekPagerAdapter.setSchedules(selectedCalendar.getWeek(), schedules);
                            }
                        }
                    });
        }
    }

    public PagerAdapter getPagerAdapter() {
        // Builds the week pager around a ScheduleAdapter2 with this fragment as provider and
        // listener on the first call; later calls reuse it.
        if (null == weekPagerAdapter) {
            calendarPagerAdapter = new ScheduleAdapter2(getContext(), this, this);
            weekPagerAdapter = new WeekPagerAdapter(calendarPagerAdapter);
        }
        return weekPagerAdapter;
    }

    private void dismissSettingPopup() {
        if (null != settingPopup && settingPopup.isShowing()) {
            settingPopup.dismiss();
        }
    }

    public void onSettingClick(View view) {
        // Reached from the popup's setting item, so settingPopup is already set.
        settingPopup.dismiss();

        Intent intent = new Intent(getActivity(), NewScheduleSettingActivity.class);
        intent.putExtra("extra_member_id", getMemberId());
        startActivity(intent);
    }

    public CalendarView getActiveCalendarView() {
        // Only week mode uses its own calendar in modeMonth; every other mode and any unknown
        // value use the main calendar.
        switch (getShowMode()) {
            case 0:
                return binding.calendarView;
            case 1: {
                return binding.calendarView;
            }
            case 2:
                return binding.calendarView;
            case 3:
                return binding.modeMonth.calendarView;
        }
        return binding.calendarView;
    }


    public ScheduleBaseViewModel getActiveViewModel() {
        // Mode 2 has no view model; modes 1, 3 and unknown values share monthViewModel, still null
        // before month or week mode is first entered.
        switch (getShowMode()) {
            case 0:
                return listViewModel;
            case 1: {
                return monthViewModel;
            }
            case 2:
                return null;
            case 3:
                return monthViewModel;
        }
        return monthViewModel;
    }

    @Override
    public int getShowMode() {
        // Single source of the current mode; applyShowMode writes it through saveViewMode.
        return scheduleViewModel.getViewModeSetting();
    }


    private boolean hasNavBar() {
        return navBarHost != null && navBarHost.getNavBar() != null;
    }

    private void refreshCalendarData() {
        // Posted so getCalendarList reflects the month the calendar has just moved to. Week mode
        // skips the schedule map here because monthViewModel delivers its own map to
        // setSchemeDate.
        calendarView.post(new Runnable() {
            @Override
            public void run() {
                scheduleViewModel.loadWorkRest(getCalendarList());
                if (getShowMode() != 3) {
                    scheduleViewModel.loadScheduleMap(getCalendarList());
                }
                calendarView.setLunarVisible(calendarVisible);
            }
        });
    }

    private Resources getAppResources() {
        // All resource lookups go through FragmentUtil rather than the fragment's own
        // getResources.
        return FragmentUtil.getResources(this);
    }
}
