/*
 * Drives the daily attendance sign screen. It shows the date, a clock, a pulsing sign button and
 * the sign records for yesterday, today and tomorrow, and it reacts to location, Bluetooth,
 * network and app-visibility changes. A SignPresenter does the work and calls back through the
 * SignWorkContract.View2 and SignEventListener methods here, which update the button, the location
 * hint, the record lists and a set of dialogs. Showing the fragment (onResume, or onHiddenChanged
 * with hidden false) starts beacon scanning, location updates, the clock and shake listening, and
 * pausing or hiding stops them in turn. Most callbacks that open pages or dialogs first check
 * isAutoSign, so nothing pops up once the fragment is detached, invisible or the app is in the
 * background.
 */
package com.selrivo.youpu.app.diworkchecking;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.AppOpener;
import com.selrivo.youpu.app.StringTaskListener;
import com.selrivo.youpu.app.checking3.SignLocationHelperActivity;
import com.selrivo.youpu.app.checking3.constants.SignConst;
import com.selrivo.youpu.app.diworkchecking.adapter.MockLocationDialog;
import com.selrivo.youpu.app.diworkchecking.adapter.ShiftSignAdapter;
import com.selrivo.youpu.app.diworkchecking.adapter.SignFlowAdapter;
import com.selrivo.youpu.app.diworkchecking.bean.DFixedSignItem;
import com.selrivo.youpu.app.diworkchecking.bean.DFlowSignItem;
import com.selrivo.youpu.app.diworkchecking.bean.DSignRecords;
import com.selrivo.youpu.app.diworkchecking.bean.SignInAddress;
import com.selrivo.youpu.app.diworkchecking.sign.AnimationContract;
import com.selrivo.youpu.app.diworkchecking.sign.PollContract;
import com.selrivo.youpu.app.diworkchecking.sign.ScaleAnimationPresenter;
import com.selrivo.youpu.app.diworkchecking.sign.SignPresenter;
import com.selrivo.youpu.app.diworkchecking.sign.SignWorkContract;
import com.selrivo.youpu.app.diworkchecking.sign.TimerPresenter;
import com.selrivo.youpu.app.diworkchecking.sign2.SignCacheUtil;
import com.selrivo.youpu.config.FaceConstants;
import com.selrivo.youpu.face.activity.FaceRegGuideActivity;
import com.selrivo.youpu.face.activity.recog.FaceRecogActivity;
import com.selrivo.youpu.face.launch.FaceResultHandler;
import com.selrivo.youpu.util.ResponseHelper;
import com.selrivo.youpu.vo.SignWork;
import com.selrivo.youpu.vo.SignWorkShift;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.SettingsCompat;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.events.DiworkOutSignEvent;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListenerProxy;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.UserInfoApiManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.ActivityLifecycleUtils;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.DialogUtil;
import com.galnovex.chaoke.base.esn.util.FragmentUtil;
import com.galnovex.chaoke.base.esn.util.ProgressDialogUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.vo.FaceRecogResult;
import com.galnovex.chaoke.base.esn.vo.YActivityResult;
import com.galnovex.chaoke.base.esn.vo.YhtUserInfo;
import com.galnovex.sns.im.util.net.INetworkListener;
import com.galnovex.sns.im.util.net.YMNetworkUtil;
import com.galnovex.sns.im.util.net.YYIMNetManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Receives its own clicks through clickProxy, record-item clicks through accept, and network
 * changes through onConnect and onDisConnect. Fields such as inRange, online, location and
 * signType carry state from one of these callbacks to the next.
 */
public class SignOnFragment extends SignBaseFragment implements View.OnClickListener, SignEventListener, SignWorkContract.View2, INetworkListener {

    /**
     * Hold the item list and the ListView last passed to showFixedList, and scrollToHighlight
     * reads both. showSignRecords draws yesterday, today and tomorrow in that order, so when
     * several days have fixed lists, the last one drawn is the one scrolled to.
     */
    private List<DFixedSignItem> fixedItems;
    private ListView fixedListView;

    private View rootView;
    private NestedScrollView scrollView;
    private RecyclerView amRecycler, pmRecycler, todayFlowRecycler, yesterdayFlowRecycler, tomorrowFlowRecycler;
    private ListView todayFixedList, yesterdayFixedList, tomorrowFixedList;
    private View yesterdayDivider, tomorrowDivider;
    private RelativeLayout signButton;
    private View insideRing, outsideRing;
    private TextView signText, timeText, shiftText, locationText;
    private TextClock clockText;
    private ImageView dayIcon;
    private ProgressDialogUtil progressDialog;

    /**
     * Built around this fragment and set as the click listener of the sign button and, after
     * showTip, of the location text, so both reach onClick through it.
     */
    private AntiFastClickListenerProxy clickProxy;
    private SignPresenter signPresenter;
    private ScaleAnimationPresenter signAnimator;
    private TimerPresenter clockTicker;
    private SignWork signWork;
    private SignWorkShift workShift;
    private AMapLocation location;
    private MockLocationDialog signDialog;
    /**
     * locating flips on each location-text tap, alternating between re-locating and opening the
     * helper page; it starts true, so the first tap re-locates. inRange holds the last result of
     * isInSignRange and picks the sign-button path. online follows onConnect and onDisConnect and
     * gates location refresh and out-of-range signing.
     */
    private boolean locating = true, inRange, online = true;
    /**
     * Set by showSignRecords before any list is drawn, so the hasFixedRecords check inside
     * showFlowList sees the same response; stays null until the first non-null response.
     */
    private DSignRecords.Data records;
    /**
     * The sign type last shown. A change of type dismisses any open mock-location dialog, while
     * repeated updates of the same type leave it open; it starts null, so the first typed result
     * also dismisses.
     */
    private SignConst.SignType signType;
    /**
     * Set once a face page has been launched and cleared in onResume, so repeated showUserInfo
     * calls while that page is up do not launch a second one; volatile makes its writes visible
     * across threads.
     */
    private volatile boolean faceVerifying = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_app_diwork_sign, container, false);
        initViews();
        initPresenters();
        YYIMNetManager.getInstance().registerHandlerAndRun(this);
        EsnLogger.i("Sign2", "SignOnFragment onCreateView", true);
        EventBus.getDefault().register(this);
        getContext().registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        return rootView;
    }

    private void initViews() {
        clickProxy = new AntiFastClickListenerProxy(this);

        dayIcon = rootView.findViewById(R.id.iv_day);
        TextView weekText = rootView.findViewById(R.id.tv_week);
        ((TextView)rootView.findViewById(R.id.tv_date)).setText(DateUtil.getTimeMMdd(System.currentTimeMillis()));
        weekText.setText(DateUtil.getWeekDayOfDate(new Date()));

        insideRing = rootView.findViewById(R.id.insideRing);
        outsideRing = rootView.findViewById(R.id.outsideRing);

        shiftText = rootView.findViewById(R.id.tv_shift);
        signButton = rootView.findViewById(R.id.sign);
        // The sign button starts disabled; setSignButton enables it only for in-range or
        // out-of-range results.
        showLoading(false);
        signButton.setOnClickListener(clickProxy);
        signText = rootView.findViewById(R.id.tv_sign);
        // TextClock exists from API 17 and keeps its own time; older versions get a plain TextView
        // that the TimerPresenter from initPresenters refreshes, so exactly one of clockText and
        // timeText is non-null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            clockText = rootView.findViewById(R.id.tv_time);
        else
            timeText = rootView.findViewById(R.id.tv_time);
        locationText = rootView.findViewById(R.id.tv_location);

        scrollView = rootView.findViewById(R.id.sv_records);
        todayFixedList = rootView.findViewById(R.id.lv_today_fixed);
        yesterdayFixedList = rootView.findViewById(R.id.lv_yesterday_fixed);
        tomorrowFixedList = rootView.findViewById(R.id.lv_tomorrow_fixed);

        amRecycler = rootView.findViewById(R.id.lv_today_flow_am);
        pmRecycler = rootView.findViewById(R.id.lv_today_flow_pm);
        todayFlowRecycler = rootView.findViewById(R.id.lv_today_flow);
        yesterdayFlowRecycler = rootView.findViewById(R.id.lv_yesterday_flow);
        tomorrowFlowRecycler = rootView.findViewById(R.id.lv_tomorrow_flow);

        yesterdayDivider = rootView.findViewById(R.id.divider_yestoday);
        tomorrowDivider = rootView.findViewById(R.id.divider_tomorrow);

        updateDayIcon();
    }

    /**
     * Picks the day icon from the current time. Strictly between the timestamps DateUtil gives for
     * hours 5 and 19 it shows the am icon, otherwise the pm icon: at 12:00 it shows am, while at
     * exactly 19:00 or at 04:30 it shows pm.
     */
    private void updateDayIcon() {
        long time = System.currentTimeMillis();
        long amTime = DateUtil.getTimeStampByHour(5);
        long pmTime = DateUtil.getTimeStampByHour(19);
        if (time > amTime && time < pmTime) dayIcon.setImageResource(R.drawable.app_sign_ic_am);
        else dayIcon.setImageResource(R.drawable.app_sign_ic_pm);
    }

    /**
     * When signing is unavailable nothing is built, leaving signPresenter, clockTicker and
     * signAnimator null. The start and stop helpers below check for null, and refreshLocation
     * creates the presenter later if needed.
     */
    private void initPresenters() {
        if (!isSignAvailable())
            return;
        signPresenter = new SignPresenter(this, getQzId3());
        // The header comes back later through showMessage, which hands it to the host.
        signPresenter.fetchRequestHeader();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The text update goes through runOnUiThread so it runs on the main thread whatever
            // thread onPoll uses; with no activity the tick is dropped.
            clockTicker = new TimerPresenter(new PollContract.View2() {
                @Override
                public void onPoll() {
                    Activity activity = getActivity();
                    if (activity == null) return;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timeText.setText(DateUtil.getTimeFormat5(System.currentTimeMillis()));
                        }
                    });
                }
            });
        }
        // Two pulse animations, small on the inner ring and large on the outer; showSignDialog and
        // dismissSignDialog start and stop them.
        signAnimator = new ScaleAnimationPresenter(new AnimationContract.View2() {
            @Override
            public void showPulseSmall(AnimationSet animation) {
                insideRing.startAnimation(animation);
            }

            @Override
            public void showPulseLarge(AnimationSet animation) {
                outsideRing.startAnimation(animation);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateTitle();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        EsnLogger.i("Sign2", String.format("SignOnFragment onHiddenChanged:%s", hidden), true);
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateTitle();
            refreshOnShow();
        } else {
            pauseOnHide();
        }
    }

    private void updateTitle() {
        if (host != null) host.setNavTitle(R.string.sign);
    }

    /**
     * Order: beacon scan, location updates, clock, shake listening, day icon. The icon refresh
     * lets a fragment shown again after 05:00 or 19:00 switch icons.
     */
    private void refreshOnShow() {
        resumePresenter();
        refreshLocation();
        startClock();
        resumeSignUpdates();
        updateDayIcon();
    }

    /**
     * Reverses refreshOnShow: stops the clock, stops locating (the button goes back to the
     * locating state), stops shake listening, stops the pulse and stops the beacon scan.
     */
    private void pauseOnHide() {
        stopClock();
        stopLocating();
        resetSignState();
        dismissSignDialog();
        pausePresenter();
    }

    /**
     * Runs only while online and while isAutoSign holds. If initPresenters skipped the presenter,
     * it is created here without fetchRequestHeader being called on it.
     */
    public void refreshLocation() {
        if (online && isAutoSign()) {
            if (signPresenter == null) signPresenter = new SignPresenter(this, getQzId3());
            signPresenter.startLocationUpdate();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sign) {
            EsnLogger.i("Sign2", "点击签到按钮 是否内勤：" + inRange, true);
            // An in-range result from isInSignRange starts a normal sign. Otherwise the tap takes
            // the out-of-range path in requestSign, which needs the network.
            if (inRange) {
                signPresenter.startSignIn();
            } else {
                requestSign();
            }
        } else if (id == R.id.tv_location) {
            FragmentActivity activity = getActivity();
            if (activity == null) return;
            if (locating) {
                if (activity instanceof MFragmentActivity2)
                    ((MFragmentActivity2) activity).showProgressDialog(R.string.app_sign_locating);
                refreshLocation();
            } else {
                openLocationHelper();
            }
            locating = !locating;
        }
    }

    /**
     * When offline, shows the network-error toast and stops; otherwise asks the presenter for an
     * out-of-range sign.
     */
    private void requestSign() {
        if (!online) {
            ToastUtil.showShortToast(getContext(), FragmentUtil.getString(this, R.string.net_error));
            return;
        }
        signPresenter.startLegworkSign();

    }

    /**
     * Passes the last fix and the shift's sign addresses to the helper page under request code
     * 104, which onActivityResult answers by re-locating. With no fix, latitude, longitude and
     * address are empty strings instead of values; with no shift the address list is null.
     */
    private void openLocationHelper() {
        Intent intent = new Intent(getActivity(), SignLocationHelperActivity.class);
        intent.putExtra("latitude", location == null ? "" : location.getLatitude());
        intent.putExtra("longitude", location == null ? "" : location.getLongitude());
        intent.putExtra("address",  location == null ? "" : location.getAddress());
        // The cast needs getWorkAddress to return an ArrayList at runtime.
        intent.putParcelableArrayListExtra("signWorkAddress", workShift == null ? null : (ArrayList<? extends Parcelable>) workShift.getWorkAddress());
        startActivityForResult(intent, 104);
    }

    /**
     * The presenter hands over the request header; the host keeps it (getAppUri) for the remind
     * settings. Outside the app, user info is refreshed first.
     */
    @Override
    public void showMessage(String msg) {
        if (!isFromApp()) signPresenter.refreshUserInfo();
        host.setAppUri(msg);
    }

    @Override
    public void showSignWork(SignWork signWork, boolean addressLoaded) {
        // Ignored once detached. A call with addressLoaded only hides the shift text and keeps the
        // earlier signWork.
        if (!isAttached()) return;
        if (addressLoaded) {
            shiftText.setVisibility(View.GONE);
            return;
        }
        this.signWork = signWork;
        workShift = signWork.getWorkShift();
        host.setIndicatorVisible(signWork.getIsShowPrompt() == 1);
        // With a private URL for this org, type 1 disables the button as too early, type 2 as too
        // late, and a missing shift disables it with a no-shift hint; in any other case the button
        // keeps its state.
        if (SignCacheUtil.hasPrivateUrl(getQzId3())) {
            shiftText.setVisibility(TextUtils.isEmpty(signWork.getWorkShiftName()) ? View.GONE : View.VISIBLE);
            shiftText.setText(signWork.getWorkShiftName());
            if (signWork.getType() == 1) {
                setSignButton(R.drawable.shape_app_diwork_sign_bt_disable, R.string.too_early, R.color.color_F3B, false);
            } else if (signWork.getType() == 2) {
                setSignButton(R.drawable.shape_app_diwork_sign_bt_disable, R.string.too_late, R.color.color_F3B, false);
            } else if (workShift == null) {
                setSignButton(R.drawable.shape_app_diwork_sign_bt_disable, R.string.app_sign_no_workshift, R.color.color_F3B, false);
                setLocationHint(0, FragmentUtil.getString(this, R.string.app_sign_no_workshift_alert));
            }
        } else {
            // Without a private URL the button changes only when there is no rule. Otherwise only
            // the shift line changes: too early for type 1, too late for type 2, else the shift
            // name, or the no-shift text when the name is empty.
            if (!signWork.hasRule()) {
                shiftText.setVisibility(View.GONE);
                setSignButton(R.drawable.shape_app_diwork_sign_bt_disable, R.string.app_sign_no_workshift,
                        R.color.color_F3B, false);
                setLocationHint(0, FragmentUtil.getString(this, R.string.app_sign_no_workshift_alert));
            } else {
                shiftText.setVisibility(View.VISIBLE);
                if (signWork.getType() == 1) {
                    shiftText.setText(FragmentUtil.getString(this, R.string.too_early));
                } else if (signWork.getType() == 2) {
                    shiftText.setText(FragmentUtil.getString(this, R.string.too_late));
                } else {
                    shiftText.setText(TextUtils.isEmpty(signWork.getWorkShiftName()) ?
                            FragmentUtil.getString(this, R.string.app_sign_no_workshift) : signWork.getWorkShiftName());
                }
            }
        }
    }

    @Override
    public void showSignRecords(DSignRecords.Data data) {
        // A null response leaves the earlier lists and records as they were.
        if (data == null) return;
        records = data;

        DSignRecords.Data.DayBean today = data.getToday();
        DSignRecords.Data.DayBean yesterday = data.getYesterday();
        DSignRecords.Data.DayBean tomorrow = data.getTomorrow();
        // Each divider appears only when today exists together with the neighbouring day.
        boolean hasTodayAndYesterday = today != null && yesterday != null;
        yesterdayDivider.setVisibility(hasTodayAndYesterday ? View.VISIBLE : View.GONE);
        boolean hasTodayAndTomorrow = today != null && tomorrow != null;
        tomorrowDivider.setVisibility(hasTodayAndTomorrow ? View.VISIBLE : View.GONE);
        boolean hasYesterday = yesterday != null, hasTodayAm = today != null && today.hasAmList(),
                hasTodayFlow = today != null && (today.hasFlowList() || today.hasFixList()),
                hasTodayPm = today != null && today.hasPmList(), hasTomorrow = tomorrow != null;

        showDayRecords(SignConst.RecordDay.YESTERDAY, yesterday, false,
                hasTodayAm || hasTodayFlow || hasTodayPm || hasTomorrow);

        if (hasTodayAm) {
            getFlowRecycler(SignConst.RecordDay.TODAY_AM).setVisibility(View.VISIBLE);
            showFlowList(SignConst.RecordDay.TODAY_AM, today.getAmRecordViewList(),
                    hasYesterday,
                    hasTodayFlow || hasTodayPm || hasTomorrow);
        } else
            getFlowRecycler(SignConst.RecordDay.TODAY_AM).setVisibility(View.GONE);

        showDayRecords(SignConst.RecordDay.TODAY, today, hasYesterday || hasTodayAm,
                hasTodayPm || hasTomorrow);

        if (hasTodayPm) {
            getFlowRecycler(SignConst.RecordDay.TODAY_PM).setVisibility(View.VISIBLE);
            showFlowList(SignConst.RecordDay.TODAY_PM, today.getPmRecordViewList(),
                    hasYesterday || hasTodayAm || hasTodayFlow,
                    hasTomorrow);
        } else
            getFlowRecycler(SignConst.RecordDay.TODAY_PM).setVisibility(View.GONE);

        showDayRecords(SignConst.RecordDay.TOMORROW, tomorrow,
                hasYesterday || hasTodayAm || hasTodayFlow || hasTodayPm, false);

        // With a private URL, scroll to the highlighted fixed row whenever fixed records exist.
        // Otherwise, with both kinds, jump to the bottom; with only fixed records, scroll to the
        // highlight; with only flow records, keep the position.
        if (SignCacheUtil.hasPrivateUrl(getQzId3())) {
            if (hasFixedRecords()) scrollToHighlight();
        }
        else {
            if (hasFixedRecords() && hasFlowRecords()) {
                scrollView.setSmoothScrollingEnabled(false);
                // fullScroll is posted to the main handler, so it runs after this method and the
                // list updates above have returned.
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                });
            } else if (!hasFlowRecords() && hasFixedRecords()) {
                scrollToHighlight();
            }
        }
    }

    /**
     * Flow records include today's am and pm lists as well as any day's flow list; false before
     * the first response.
     */
    private boolean hasFlowRecords() {
        if (records == null) return false;
        DSignRecords.Data.DayBean today = records.getToday();
        DSignRecords.Data.DayBean yesterday = records.getYesterday();
        DSignRecords.Data.DayBean tomorrow = records.getTomorrow();

        boolean hasYesterday = yesterday != null && yesterday.hasFlowList();
        boolean hasToday = today != null && (today.hasFlowList() || today.hasAmList() || today.hasPmList());
        boolean hasTomorrow = tomorrow != null && tomorrow.hasFlowList();

        return hasYesterday || hasToday || hasTomorrow;
    }

    /**
     * Counts only the fixed lists of the three days; false before the first response.
     */
    private boolean hasFixedRecords() {
        if (records == null) return false;
        DSignRecords.Data.DayBean today = records.getToday();
        DSignRecords.Data.DayBean yesterday = records.getYesterday();
        DSignRecords.Data.DayBean tomorrow = records.getTomorrow();

        boolean hasYesterday = yesterday != null && yesterday.hasFixList();
        boolean hasToday = today != null && today.hasFixList();
        boolean hasTomorrow = tomorrow != null && tomorrow.hasFixList();

        return hasYesterday || hasToday || hasTomorrow;
    }

    /**
     * A non-null fixed list, even an empty one, takes precedence over the flow list. A null day
     * draws nothing and leaves that day's views as they were.
     */
    private void showDayRecords(SignConst.RecordDay day, DSignRecords.Data.DayBean dayBean, boolean lineTop, boolean lineBottom) {
        if (dayBean == null) return;
        if (dayBean.getFixedAttendList() != null) {
            showFixedList(day, dayBean.getFixedAttendList(), lineTop, lineBottom);
        } else {
            showFlowList(day, dayBean.getAttendList(), lineTop, lineBottom);
        }
    }

    @Override
    public void onSignSuccess() {
        if (!isAutoSign()) return;
        boolean hasFlow;
        if (!SignCacheUtil.hasPrivateUrl(getQzId3()))
            hasFlow = signWork != null && signWork.hasRule()
                    && (signWork.getType() != 0 || !TextUtils.isEmpty(signWork.getWorkShiftName()));
        else
            hasFlow = true;
        if (!hasFlow) {
            CustomDialog dialog = new CustomDialog.Builder(getContext())
                    .setMessage(getString(R.string.sign_tip_when_no_shift))
                    .setGrivty(Gravity.CENTER)
                    .setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            dialog.setCanceledOnTouchOutside(false);
            // The presenter's sign-in flag stays set from here until the dialog is dismissed, and
            // touches outside the dialog do not close it.
            signPresenter.setSignInProgress(true);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    signPresenter.setSignInProgress(false);
                }
            });
            dialog.show();
        } else {
            ToastUtil.showToast(getActivity(), R.string.sign_success);
        }
    }

    @Override
    public void onSignFailed() {
        if (!isAutoSign()) return;
        CustomDialog dialog = new CustomDialog.Builder(getContext())
                .setMessage(getString(R.string.location_fail_message))
                .setGrivty(Gravity.CENTER)
                .setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public boolean isInSignRange(AMapLocation location, SignInAddress address) {
        this.location = location;
        SignConst.SignType type = address.getSignType();
        if (type != SignConst.SignType.BLUETOOTHS && (this.location == null || this.location.getErrorCode() != 0)) {
            inRange = false;
            resetSignState();
            showLocatingIndicator();
            return false;
        }
        switch (type) {
            // Out of range: shake listening stops, the button becomes the enabled outside-sign
            // button, and the presenter picks the hint from the current locating flag.
            case OUTRANGE:
                EsnLogger.i("Sign2", "show out sign", true);
                if (signType != SignConst.SignType.OUTRANGE) {
                    dismissSignDialog2();
                    signType = SignConst.SignType.OUTRANGE;
                }
                inRange = false;
                resetSignState();
                setSignButton(R.drawable.selector_app_diwork_signout_bt_bg,
                        R.string.app_sign_out, R.color.color_E79, true);
                signPresenter.showOutOfRangeHint(locating);
                break;
            // The three in-range types share the same enabled sign-in button and shake sound; they
            // differ only in hint icon and text (address name, Bluetooth name or Wi-Fi name).
            case ADDRESS:
                EsnLogger.i("Sign2", "show address", true);
                if (signType != SignConst.SignType.ADDRESS) {
                    dismissSignDialog2();
                    signType = SignConst.SignType.ADDRESS;
                }
                inRange = true;
                signPresenter.prepareShakeSound();
                setSignButton(R.drawable.selector_app_diwork_signin_bt_bg,
                        R.string.app_sign_in, R.color.color_e14c46, true);
                setLocationHint(R.drawable.app_diwork_sign_location, address.getAddressName());
                break;
            case BLUETOOTHS:
                EsnLogger.i("Sign2", "show ble", true);
                if (signType != SignConst.SignType.BLUETOOTHS) {
                    dismissSignDialog2();
                    signType = SignConst.SignType.BLUETOOTHS;
                }
                inRange = true;
                signPresenter.prepareShakeSound();
                setSignButton(R.drawable.selector_app_diwork_signin_bt_bg,
                        R.string.app_sign_in, R.color.color_e14c46, true);
                setLocationHint(R.drawable.app_diwork_sign_location_bluetooth, address.getBlueToothName());
                break;
            case WIFI:
                EsnLogger.i("Sign2", "show wifi", true);
                if (signType != SignConst.SignType.WIFI) {
                    dismissSignDialog2();
                    signType = SignConst.SignType.WIFI;
                }
                inRange = true;
                signPresenter.prepareShakeSound();
                setSignButton(R.drawable.selector_app_diwork_signin_bt_bg,
                        R.string.app_sign_in, R.color.color_e14c46, true);
                setLocationHint(R.drawable.app_diwork_sign_location_wifi, address.getWifiName());
                break;
        }
        // Reached for every handled type; when isQuickSignAction holds, inRange is passed to the
        // presenter's handleSignTrigger.
        updatePresenterSign(inRange);
        return inRange;
    }

    /**
     * Dismisses the mock-location dialog only if one exists and is showing.
     */
    private void dismissSignDialog2() {
        if (signDialog != null && signDialog.isShow()) signDialog.dismissDialog();
    }

    @Override
    public void setSignEnabled(boolean enable) {
        if (getActivity() == null) return;
        if (enable) {
            if (getActivity() instanceof MFragmentActivity2)
                ((MFragmentActivity2) getActivity()).dismissProgressDialog();
        } else {
            if (progressDialog != null) progressDialog.stopLoading();
        }
    }

    @Override
    public void showTip(CharSequence tip) {
        setLocationHint(0, tip);
        locationText.setOnClickListener(clickProxy);
    }

    @Override
    public void showLoading(boolean show) {
        signButton.setEnabled(show);
    }

    @Override
    public void onLocationUpdate() {
        if (!isAutoSign()) return;
        Intent intent = new Intent(getActivity(), FaceRegGuideActivity.class);
        intent.putExtra("qz_id", getQzId3());
        intent.putExtra("extra_sys_id", "diwork");
        startActivityForResult(intent, 100);
        getActivity().overridePendingTransition(R.anim.ism_base_slide_right_in, R.anim.ism_base_slide_left_out);
    }

    @Override
    public void showUserInfo(final int requestCode, YhtUserInfo.DataBean info, boolean notReged) {
        EsnLogger.i("Sign2", "openFaceVerifyPage info:" + info, true);
        if (SignCacheUtil.hasPrivateUrl(getQzId3())) {
            if (!isAutoSign() || faceVerifying) return;
            UserInfoApiManager.getYhtUserIdAndToken(false, getQzId3(), new ResultCallback() {
                @Override
                public void onResult(int backCode, Object obj) {
                    onUserInfoLoaded(backCode, (YhtUserInfo.DataBean) obj);
                }

                public void onUserInfoLoaded(int status, YhtUserInfo.DataBean info) {
                    // A failed status check or null info ends the flow without a page; isAutoSign
                    // is checked again because the lookup answers later.
                    if (!ResponseHelper.checkStatusCode(ESNBaseApplication.getContext(), status, true))
                        return;
                    if (info == null) return;
                    if (getContext() != null && isAutoSign()) {
                        Intent intent = new Intent(getContext(), FaceRecogActivity.class);
                        intent.putExtra("type", "login");
                        intent.putExtra("base_url", ESNUrlConstants.FACE_RECOG_BASE_URL);
                        intent.putExtra("userId", info.getYht_userid());
                        intent.putExtra("tenantId", info.getTenant_id());
                        intent.putExtra("sysId", "diwork");
                        intent.putExtra("group_id", FaceConstants.groupId);
                        intent.putExtra("user_info", FaceConstants.userInfo);
                        intent.putExtra("pub_key", ESNUrlConstants.PUBKEY);
                        // If launching throws, the exception is ignored and faceVerifying stays
                        // false, so a later call can try again.
                        try {
                            startActivityForResult(intent, requestCode);
                            getActivity().overridePendingTransition(R.anim.ism_base_slide_right_in, R.anim.ism_base_slide_left_out);
                            faceVerifying = true;
                        } catch (Exception e) {
                        }
                    }
                }
            });
        } else {
            if (!isAutoSign() || faceVerifying) return;
            Intent intent = new Intent(getContext(), FaceRecogActivity.class);
            intent.putExtra("type", "login");
            intent.putExtra("base_url", ESNUrlConstants.FACE_RECOG_BASE_URL);
            intent.putExtra("userId", info != null ? info.getYht_userid() : "");
            intent.putExtra("tenantId", info != null ? info.getTenant_id() : "");
            intent.putExtra("sysId", "diwork");
            intent.putExtra("group_id", FaceConstants.groupId);
            intent.putExtra("user_info", FaceConstants.userInfo);
            intent.putExtra("pub_key", ESNUrlConstants.PUBKEY);
            intent.putExtra("isFake", info == null || notReged);
            intent.putExtra("connectTime", SignCacheUtil.getConnectTimeLimit());
            try {
                startActivityForResult(intent, requestCode);
                getActivity().overridePendingTransition(R.anim.ism_base_slide_right_in, R.anim.ism_base_slide_left_out);
                faceVerifying = true;
            } catch (Exception e) {

            }
        }
    }

    /**
     * Each call sets a new layout manager and an animator with 1000 ms add and move durations,
     * hides that day's fixed list, and reuses the recycler's existing SignFlowAdapter when it has
     * one.
     */
    private void showFlowList(SignConst.RecordDay day, List<DFlowSignItem> items, boolean showTopLine, boolean showBottomLine) {
        if (!isAttached()) return;
        RecyclerView flowRecycler = getFlowRecycler(day);
        flowRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        DefaultItemAnimator animator = new DefaultItemAnimator();
        animator.setAddDuration(1000L);
        animator.setMoveDuration(1000L);
        flowRecycler.setItemAnimator(animator);
        flowRecycler.setVisibility(View.VISIBLE);
        View fixedListView = getFixedListView(day);
        if (fixedListView != null) fixedListView.setVisibility(View.GONE);
        final SignFlowAdapter flowAdapter = flowRecycler.getAdapter() instanceof SignFlowAdapter
                ? (SignFlowAdapter) flowRecycler.getAdapter() : new SignFlowAdapter(getContext(), getQzId3());
        flowAdapter.setListener(this);
        if (flowRecycler.getAdapter() != flowAdapter) flowRecycler.setAdapter(flowAdapter);
        // Without a private URL and with fixed records present, the list is replaced at once with
        // no insert animation.
        if (!SignCacheUtil.hasPrivateUrl(getQzId3()) && hasFixedRecords()) {
            flowAdapter.setItems(items);
            flowAdapter.setLineVisibility(showTopLine, showBottomLine);
            return;
        }
        // When both the old and the new list have rows, the first new row is inserted at the top
        // so the add animation plays, and 200 ms later the whole list and its lines are replaced.
        // An empty old or new list is replaced at once.
        if (flowAdapter.getItems().size() > 0 && items.size() > 0) {
            flowRecycler.smoothScrollToPosition(0);
            flowAdapter.insertItem(items.get(0), 0);
            // new Handler() binds to the calling thread's looper, so this path needs a thread with
            // one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    flowAdapter.setItems(items);
                    flowAdapter.setLineVisibility(showTopLine, showBottomLine);
                }
            }, 200);
        } else {
            flowAdapter.setItems(items);
            flowAdapter.setLineVisibility(showTopLine, showBottomLine);
        }
    }

    /**
     * Maps each of the five days to its recycler; any other value gives null.
     */
    private RecyclerView getFlowRecycler(SignConst.RecordDay day) {
        RecyclerView flowRecycler;
        switch (day) {
            case YESTERDAY:
                flowRecycler = yesterdayFlowRecycler;
                break;
            case TODAY_AM:
                flowRecycler = amRecycler;
                break;
            case TODAY:
                flowRecycler = todayFlowRecycler;
                break;
            case TODAY_PM:
                flowRecycler = pmRecycler;
                break;
            case TOMORROW:
                flowRecycler = tomorrowFlowRecycler;
                break;
            default:
                flowRecycler = null;
        }
        return flowRecycler;
    }

    /**
     * Builds a new ShiftSignAdapter on every call instead of reusing one, hides that day's flow
     * recycler, and stores the items and the list for scrollToHighlight. Null items draw nothing.
     */
    private void showFixedList(SignConst.RecordDay day, List<DFixedSignItem> items, boolean showTopLine, boolean showBottomLine) {
        if (!isAttached() || items == null) return;
        this.fixedItems = items;
        // getFixedListView gives null for TODAY_AM and TODAY_PM, so only YESTERDAY, TODAY and
        // TOMORROW can be drawn here.
        fixedListView = getFixedListView(day);
        fixedListView.setVisibility(View.VISIBLE);
        getFlowRecycler(day).setVisibility(View.GONE);
        final ShiftSignAdapter adapter = new ShiftSignAdapter(getContext(), this);
        fixedListView.setAdapter(adapter);
        adapter.setItems(items);
        adapter.setLineVisibility(showTopLine, showBottomLine);
    }

    /**
     * Picks the last highlighted row (0 when none is), then scrolls so that the row's bottom meets
     * the bottom of the visible area. The offset is listTop + rowBottom - (scrollY + height): with
     * the list at 400, the row's bottom at 300, scrollY 0 and height 600, it scrolls down 100, and
     * a negative result scrolls up.
     */
    private void scrollToHighlight() {
        if (fixedItems == null || fixedItems.size() == 0 || fixedListView == null) return;
        int highlightIndex = 0, itemCount = fixedItems.size();
        for (int i = 0; i < itemCount; i++) {
            if (fixedItems.get(i).getIsHighted())
                highlightIndex = i;
        }
        final int position = highlightIndex;
        // Posted to run after the current main-thread work; if the row has no child view by then,
        // nothing scrolls.
        ESNBaseApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                View view = fixedListView.getChildAt(position);
                if (view == null) return;
                int listTop = fixedListView.getTop(), targetBottom = view.getBottom(),
                        visibleBottom = scrollView.getHeight(),
                        currentBottom = scrollView.getScrollY() + visibleBottom;
                scrollView.smoothScrollBy(0, listTop + targetBottom - currentBottom);
            }
        });
    }

    /**
     * Only YESTERDAY, TODAY and TOMORROW have fixed lists; other days give null.
     */
    private ListView getFixedListView(SignConst.RecordDay day) {
        ListView fixedView;
        switch (day) {
            case YESTERDAY:
                fixedView = yesterdayFixedList;
                break;
            case TODAY:
                fixedView = todayFixedList;
                break;
            case TOMORROW:
                fixedView = tomorrowFixedList;
                break;
            default:
                fixedView = null;
        }
        return fixedView;
    }

    /**
     * The result arrives through showSignRecords; nothing happens without a presenter.
     */
    public void refreshRecords() {
        if (signPresenter != null) signPresenter.fetchSignRecords();
    }

    /**
     * An iconRes of 0 shows no drawable. The click listener is cleared each time, so only showTip
     * leaves the hint tappable.
     */
    private void setLocationHint(int iconRes, CharSequence text) {
        locationText.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        locationText.setCompoundDrawablePadding(FragmentUtil.getResources(this).getDimensionPixelOffset(R.dimen.padding_5));
        locationText.setText(text);
        locationText.setOnClickListener(null);
    }

    /**
     * Only the pre-API-17 ticker needs starting, because TextClock keeps its own time.
     */
    private void startClock() {
        if (clockTicker != null) clockTicker.startPolling();
    }

    private void stopClock() {
        if (clockTicker != null) clockTicker.stopPolling();
    }

    @Override
    public void onResume() {
        super.onResume();
        EsnLogger.i("Sign2", "SignOnFragment onResume", true);
        if (!isHidden()) {
            faceVerifying = false;
            refreshOnShow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EsnLogger.i("Sign2", "SignOnFragment onPause", true);
        pauseOnHide();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EsnLogger.i("Sign2", "SignOnFragment onDestroy", true);
        releaseAll();
        YYIMNetManager.getInstance().unregisterHandlerAndStop(this);
        EventBus.getDefault().unregister(this);
        try {
            if (getContext() != null && bluetoothReceiver != null)
                getContext().unregisterReceiver(bluetoothReceiver);
        } catch (Exception e) {

        }
    }

    public void onAppFront() {
        EsnLogger.i("Sign2", "onAppFront", true);
    }

    /**
     * Clears the fix so updateTime shows the locating state, releases the presenter's location
     * resources and closes any mock-location dialog.
     */
    public void onAppBack() {
        EsnLogger.i("Sign2", "onAppBack", true);
        location = null;
        stopLocating2();
        if (signDialog != null && signDialog.isShow()) signDialog.dismissDialog();
    }

    /**
     * Applies the background, the label, and the colour of the sign text and of whichever clock
     * view exists. The last argument goes to showLoading, so it decides whether the button is
     * enabled. Skipped when detached.
     */
    private void setSignButton(int bgRes, int textRes, int textColorRes, boolean showLoading) {
        if (!isAttached()) return;
        signButton.setBackgroundResource(bgRes);
        signText.setText(textRes);
        signText.setTextColor(getResources().getColor(textColorRes));
        if (timeText != null)
            timeText.setTextColor(getResources().getColor(textColorRes));
        if (clockText != null)
            clockText.setTextColor(getResources().getColor(textColorRes));
        showLoading(showLoading);
    }

    /**
     * Called from onDestroy: releases the location resources, the shake player and the clock.
     */
    private void releaseAll() {
        stopLocating2();
        releasePresenter();
        stopClock();
    }

    private void stopLocating2() {
        showLocatingIndicator();
        if (signPresenter != null) signPresenter.releaseResources();
    }

    private void releasePresenter() {
        if (signPresenter != null) signPresenter.releaseShakePlayer();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EsnLogger.i("Sign2", String.format("onActivityResult,requestCode:%d",requestCode), true);
        if (requestCode == 104) {
            if (getActivity() != null && getActivity() instanceof MFragmentActivity2) ((MFragmentActivity2) getActivity()).showProgressDialog(R.string.app_sign_locating);
            signPresenter.showOutOfRangeHint(locating);
            signPresenter.onLocationUpdate(location);
            refreshLocation();
            return;
        } else if (requestCode == 100 || requestCode == 102 || requestCode == 103) {
            FaceResultHandler faceResultHandler = new FaceResultHandler();
            faceResultHandler.handleResult(new ICallback() {
                @Override
                public void onResult(Object obj) {
                    dispatchResult((FaceRecogResult)obj);
                }
                public void dispatchResult(FaceRecogResult result) {
                    // 1 goes to onFaceRegSuccess, 2 to onFaceResult with the request code, -2 to
                    // showFaceTimeout; any other code does nothing.
                    switch (result.getCode()) {
                        case 1:
                            onFaceRegSuccess();
                            break;
                        case 2:
                            onFaceResult(requestCode);
                            break;
                        case -2:
                            showFaceTimeout();
                            break;
                    }
                }
            }, new YActivityResult(requestCode, resultCode, data));
        } else if (requestCode == 4096) {
            if (resultCode == Activity.RESULT_OK)
                signPresenter.cancelGoogleLocation();
        } else
            refreshRecords();
    }

    /**
     * The disabled locating button, used whenever there is no usable fix.
     */
    private void showLocatingIndicator() {
        setSignButton(R.drawable.shape_app_diwork_sign_bt_disable, R.string.app_sign_locating, R.color.color_F3B, false);
    }

    public void stopLocating() {
        showLocatingIndicator();
        if (signPresenter != null) signPresenter.stopLocating();
    }

    public void resumeSignUpdates() {
        if (signPresenter != null) signPresenter.startShakeListening();
    }

    public void resetSignState() {
        if (signPresenter != null) signPresenter.stopShakeListening();
    }

    @Override
    public void showSignDialog() {
        if (signAnimator != null) signAnimator.startAnimation();
    }

    @Override
    public void dismissSignDialog() {
        if (signAnimator != null) signAnimator.stopAnimation();
    }

    public void resumePresenter() {
        if (signPresenter != null) signPresenter.startBeaconScan();
    }

    public void pausePresenter() {
        if (signPresenter != null) signPresenter.stopBeaconScan();
    }

    @Override
    public void onConnect(YMNetworkUtil.NetType netType) {
        if (YMNetworkUtil.NetType.NONE != netType) {
            online = true;
            refreshLocation();
            resumeSignUpdates();
        }
    }

    @Override
    public void onDisConnect() {
        location = null;
        stopLocating();
        resetSignState();
        online = false;
    }

    private void updatePresenterSign(boolean inRange) {
        if (isQuickSignAction()) signPresenter.handleSignTrigger(inRange);
    }

    /**
     * isDestroyed exists only from API 17; older versions rely on isFinishing alone.
     */
    private boolean isActivityGone() {
        FragmentActivity activity = getActivity();
        if (activity == null) return true;
        return activity.isFinishing() ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }

    @Override
    public boolean isAutoSign() {
        return !isActivityGone() && isAttached() && isVisible() && !ActivityLifecycleUtils.isAppInBackground();
    }

    private boolean isAttached() {
        return isAdded();
    }

    @Override
    public boolean isOutOfRange() {
        FragmentActivity activity = getActivity();
        if (activity == null) return false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(YouPuApplication.getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA))
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 2);
            else showPermissionDialog(R.string.permission_camera_alert, activity);
            return false;
        }
        return true;
    }

    @Override
    public void startLocating() {
        EsnLogger.i("Sign2", "打开外勤界面", true);
        if (SignCacheUtil.hasPrivateUrl(getQzId3())) {
            if (host != null) host.dispatchSignResult(null, 2);
        } else {
            AppOpener.getInstance().openSpecialApp(getActivity(), true, new StringTaskListener() {

                @Override
                public void onStart(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface request) {
                }

                @Override
                public void onResult3(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface request, String result) {
                    ToastUtil.showToast(ESNBaseApplication.getContext(), result);
                }
            });
        }
    }

    @Override
    public void runOnUi(final Runnable action) {
        if (!isAutoSign()) return;
        FragmentActivity activity = getActivity();
        signDialog = new MockLocationDialog(activity);
        signDialog.setListener(new MockLocationDialog.MockLocationListener() {
            @Override
            public void onCancel() {
                signDialog.dismissDialog();
            }
            @Override
            public void onConfirm() {
                signDialog.dismissDialog();
                action.run();
            }
            @Override
            public void onMoreClicked() {
                if (host != null) host.dispatchSignResult(null, 8);
                signDialog.dismissDialog();
            }
        });
        signDialog.showDialog();
        signPresenter.setSignInProgress(true);
        signDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                signPresenter.setSignInProgress(false);
            }
        });
    }

    @Override
    public void setLocationEnabled(boolean enabled) {
        if (!isAutoSign()) return;
        if (enabled) {
            if (getActivity() instanceof MFragmentActivity2)
                ((MFragmentActivity2) getActivity()).showProgressDialog("");
        } else {
            if (progressDialog != null) progressDialog.stopLoading();
            progressDialog = new ProgressDialogUtil(getActivity());
            progressDialog.showLoading("", false);
        }
    }

    public void stopLocating2Unused() {
        // Shows the offsite-check-in-disabled dialog with one button that closes it, only while
        // isAutoSign holds.
        if (!isAutoSign()) return;
        new CustomDialog.Builder(getActivity()).setMessage(R.string.offsite_checkin_disable).
                 setGrivty(Gravity.CENTER)
                .setPositiveTextColor(R.color.color_111)
                .setPositiveButton(R.string.post_btn_desc,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        }).create().show();
    }

    @Override
    public void refreshView() {
        if (!isAutoSign()) return;
        CustomDialog dialog = new CustomDialog.Builder(getActivity()).setMessage(R.string.sign_too_much).
                setGrivty(Gravity.CENTER).setPositiveTextColor(R.color.color_111)
                .setPositiveButton(R.string.post_btn_desc, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null)
                            dialog.dismiss();
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                signPresenter.setSignInProgress(false);
            }
        });
        dialog.show();
        signPresenter.setSignInProgress(true);
    }

    @Override
    public boolean isSignAvailable() {
        return super.isSignAvailable();
    }

    @Override
    public void updateTime() {
        if (location == null) {
            showLocatingIndicator();
        }
    }

    /**
     * The first listener closes the dialog and opens the app's permission settings; the second
     * only closes it.
     */
    private void showPermissionDialog(int permissionRes, Activity activity) {
        DialogUtil.showCustomDialog(activity, null, getString(permissionRes),
                Gravity.CENTER, getString(R.string.go_to_start), null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SettingsCompat.gotoPermissionSetting(getContext());
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, false);
    }

    @Override
    public void accept(Object o) {
        if (o != null && o instanceof DFlowSignItem) {
            DFlowSignItem item = (DFlowSignItem) o;
            if (item.getAttendanceId() == null) return;
        }
        if (host != null) host.dispatchSignResult(o, 3);
    }

    /**
     * Shows the registration-success message and reports face result 1 to the presenter.
     */
    public void onFaceRegSuccess() {
        showMessageDialog(R.string.app_sign_face_reg_success);
        signPresenter.setFaceResult(1);
    }

    /**
     * Request code 102 goes on to a sign: it requests the sign, sets the in-progress flag and
     * starts the pulse. Any other code goes to startLocating.
     */
    public void onFaceResult(int requestCode) {
        if (requestCode == 102) {
            signPresenter.requestSign();
            signPresenter.setSignInProgress(true);
            showSignDialog();
        } else
            startLocating();
    }

    private void showFaceTimeout() {
        showMessageDialog(R.string.app_sign_face_detect_time_out);
    }

    /**
     * A dialog with one OK button that closes it; setCancelable(false) blocks closing by back or
     * outside touch.
     */
    public void showMessageDialog(final int resId) {
        String msg = getString(resId);
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setMessage(msg)
                .setButtonColor(R.color.color_37B)
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() { // the confirm button
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        if (!dialog.isShowing()) dialog.show();
    }

    /**
     * EventBus 2 calls this on the main thread; every DiworkOutSignEvent reloads the records.
     */
    public void onEventMainThread(DiworkOutSignEvent event) {
        refreshRecords();
    }

    @Override
    public void clearSignRecords() {
        bluetoothUnsupportedDialog = new CustomDialog.Builder(getContext()).setMessage(getString(R.string.bluetooth_not_support)).setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        ).create();
        bluetoothUnsupportedDialog.show();
    }

    @Override
    public void refreshSignState() {
        bluetoothDisabledDialog = new CustomDialog.Builder(getContext()).setMessage(getString(R.string.bluetooth_not_open)).setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        ).setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                        if (adapter != null) adapter.enable();
                    }
                }).create();
        bluetoothDisabledDialog.show();
    }

    @Override
    public boolean isLocationReady() {
        return (bluetoothUnsupportedDialog != null && bluetoothUnsupportedDialog.isShowing())
                || (bluetoothDisabledDialog != null && bluetoothDisabledDialog.isShowing());
    }

    /**
     * Read only by isLocationReady; each new dialog replaces the earlier reference.
     */
    private CustomDialog bluetoothUnsupportedDialog, bluetoothDisabledDialog;
    /**
     * Registered in onCreateView for adapter state changes: on or turning on restarts the beacon
     * scan, off or turning off stops it. A missing EXTRA_STATE defaults to 0, which matches no
     * case.
     */
    private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (state) {
                        case BluetoothAdapter.STATE_ON:
                        case BluetoothAdapter.STATE_TURNING_ON:
                            resumePresenter();
                            break;
                        case BluetoothAdapter.STATE_OFF:
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            pausePresenter();
                            break;
                    }
                    break;
            }
        }
    };
}
