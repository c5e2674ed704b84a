/*
 * Hosts the attendance sign screens in a fragment tab host. The sign tab is always present, and
 * the statistic and setting tabs are added unless the qz is basic, in which case the tab bar is
 * hidden. The launching intent's extras also serve as arguments for the sign and setting
 * fragments, so handleCalendarIntent must run before setupTabs. Fragments reach the activity
 * through SignMainCallback. The activity passes lifecycle, permission and activity-result events
 * to the current SignOnFragment.
 */
package com.selrivo.youpu.app.diworkchecking;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.EsnFragmentTabHost;
import androidx.fragment.app.Fragment;

import com.selrivo.youpu.LoginActivity;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.diworkchecking.sign.PermissionHelper2;
import com.selrivo.youpu.app.diworkchecking.sign.SignPageContract;
import com.selrivo.youpu.app.diworkchecking.sign.SignPagePresenter;
import com.selrivo.youpu.app.diworkchecking.sign2.CalendarRemindSync;
import com.selrivo.youpu.app.diworkchecking.sign2.SignCacheUtil;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.events.AppUpdateEvent;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.ActivityLifecycleUtils;
import com.galnovex.chaoke.base.esn.view.NavBar;

import de.greenrobot.event.EventBus;

public class SignMainActivity extends MFragmentActivity2 implements View.OnClickListener, SignMainCallback, SignPageContract.View2 {

    private NavBar navBar;
    private EsnFragmentTabHost tabHost;
    private View tabsView;
    private View dividerView;
    private View indicatorView;

    private SignPagePresenter presenter;
    private PermissionHelper2 permissionHelper;

    /**
     * Set in onStop when the whole app has gone to the background. Cleared in onStart after the
     * sign fragment is told it is in front again.
     */
    private boolean inBackground;
    private String appUri;
    private boolean signDisabled;

    /**
     * Kept from init. When non-null, the activity was recreated from saved state, and onNewIntent
     * leaves the tabs alone.
     */
    private Bundle savedState;
    /**
     * True from onStop or onSaveInstanceState until the next onStart or onResume.
     */
    private boolean stateSaved;

    @Override
    protected void init(Bundle savedInstanceState) {
        savedState = savedInstanceState;

        setContentView(R.layout.activity_diwork_sign);

        navBar = findViewById(R.id.nav_bar);
        navBar.setOnClickListener(this);

        tabHost = findViewById(android.R.id.tabhost);
        tabsView = findViewById(android.R.id.tabs);
        dividerView = findViewById(R.id.divider);

        // 为Fragment顺带增建容器
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        // Order matters here. This call sets qz_id and adds quick-sign extras to the intent, and
        // setupTabs reads both, for the basic check and as fragment arguments.
        handleCalendarIntent();
        setupTabs();

        // 初始化监听
        initListeners();

        presenter = new SignPagePresenter(this);

        // Registered here and unregistered in onDestroy, so onEventMainThread receives
        // AppUpdateEvent only while the activity exists.
        EventBus.getDefault().register(this);

        stateSaved = false;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        if (Build.VERSION.SDK_INT >= 11) {
            stateSaved = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        stateSaved = false;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A restored activity keeps the tabs built in init. Otherwise the intent is processed
        // again, and the tabs and permission request are set up again.
        if (savedState != null) {
            return;
        }
        handleCalendarIntent();
        setupTabs();

        // 初始化监听
        initListeners();
    }

    private void handleCalendarIntent() {
        EsnLogger.i("Sign2", "handleDataFromCalendar...", true);
        if (getIntent() == null) return;

        // The calendar entry point passes a URI whose qz_id query parameter picks the qz. The
        // intent is then marked for quick sign, so the sign fragment gets that flag through its
        // arguments.
        String appUri = getIntent().getStringExtra("customAppUri");
        if (TextUtils.isEmpty(appUri)) return;

        EsnLogger.i("Sign2", "appUri:" + appUri);
        Uri uri = Uri.parse(appUri);
        qz_id = Integer.parseInt(uri.getQueryParameter("qz_id"));

        getIntent().putExtra("extra_action_quick_sign", true);
        getIntent().putExtra("qz_id", qz_id);
    }

    private void setupTabs() {
        // Cleared first because onNewIntent calls this again, and the tabs would otherwise be
        // added twice.
        tabHost.clearAllTabs();

        LayoutInflater inflater = LayoutInflater.from(this);
        View signTab = inflater.inflate(R.layout.app_diwork_sign_fragment_widget, null);
        ImageView signIv = signTab.findViewById(R.id.iv);
        signIv.setImageResource(R.drawable.selector_app_diwork_sign_tab_sign);
        TextView signTv = signTab.findViewById(R.id.tv);
        signTv.setText(getResources().getString(R.string.sign));
        tabHost.addTab(tabHost.newTabSpec("sign").setIndicator(signTab), SignOnFragment.class, getFragmentArgs());

        signDisabled = SignCacheUtil.isBasic(qz_id);
        if (signDisabled) {
            tabsView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        } else {
            tabsView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);

            View statisticTab = inflater.inflate(R.layout.app_diwork_sign_fragment_widget, null);
            ImageView detailIv = statisticTab.findViewById(R.id.iv);
            detailIv.setImageResource(R.drawable.selector_app_diwork_sign_tab_detail);
            TextView detailTv = statisticTab.findViewById(R.id.tv);
            detailTv.setText(getResources().getString(R.string.app_sign_statistic));
            // indicatorView is only assigned for the statistic tab, so it stays null for a basic
            // qz.
            indicatorView = statisticTab.findViewById(R.id.indicator);
            tabHost.addTab(tabHost.newTabSpec("statistic").setIndicator(statisticTab), SignWebFragment.class, null);

            View settingTab = inflater.inflate(R.layout.app_diwork_sign_fragment_widget, null);
            ImageView moreIv = settingTab.findViewById(R.id.iv);
            moreIv.setImageResource(R.drawable.selector_app_diwork_sign_tab_more);
            TextView moreTv = settingTab.findViewById(R.id.tv);
            moreTv.setText(getResources().getString(R.string.app_sign_setting));
            tabHost.addTab(tabHost.newTabSpec("setting").setIndicator(settingTab), SignSettingFragment.class, getFragmentArgs());
        }

        // Opening the statistic tab hides its indicator, and setIndicatorVisible shows it again.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                if (tabId.equals("statistic")) {
                    indicatorView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 切到前台
        if (inBackground) {
            // Only the sign fragment reacts to front and back switches, and only while it is the
            // current tab.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
            if (fragment != null && fragment instanceof SignOnFragment) {
                ((SignOnFragment) fragment).onAppFront();
            }
            inBackground = false;
        }

        stateSaved = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 切到后台
        inBackground = ActivityLifecycleUtils.isAppInBackground();
        if (inBackground) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
            if (fragment != null && fragment instanceof SignOnFragment) {
                ((SignOnFragment) fragment).onAppBack();
            }
        }

        stateSaved = true;
    }

    /**
     * Both the sign and setting tabs get the intent extras, including any quick-sign flags added
     * by handleCalendarIntent.
     */
    private Bundle getFragmentArgs() {
        // 为Fragment顺带传值
        return getIntent().getExtras();
    }

    private void initListeners() {
        // Uses request code 1. Once the permission is granted, the sign fragment reloads its
        // location data.
        getPermissionHelper().requestPermissions(1, new PermissionHelper2.PermissionCallback2() {
            @Override
            public void onGranted(int requestCode) {
                // 重新加载数据
                reloadSignData();
            }
        });

        // 同步日历
        CalendarRemindSync.syncRecentWorkDayRemind(getExtraQzId(), getPermissionHelper());
    }

    /**
     * Looks up the sign fragment by its tab tag and casts it directly, so the sign tab must keep
     * the tag sign.
     */
    public void reloadSignData() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("sign");
        if (fragment != null) {
            ((SignOnFragment) fragment).refreshLocation();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_left_bt:
            case R.id.nav_left_tv:
                // Back is skipped once state has been saved, because FragmentManager raises
                // IllegalStateException for transactions after onSaveInstanceState.
                if (!stateSaved) {
                    onBackPressed();
                }
                break;
        }
    }

    @Override
    public void dispatchSignResult(Object result, int requestCode) {
        // Passes the current qz_id along with the result to the presenter's openH5Page.
        presenter.openH5Page(qz_id, result, requestCode);
    }

    @Override
    public void setAppUri(String appUri) {
        this.appUri = appUri;
    }

    @Override
    public void refreshSignView() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("sign");
        if (fragment != null) {
            ((SignOnFragment) fragment).resumeSignUpdates();
        }
    }

    @Override
    public void clearSignView() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("sign");
        if (fragment != null) {
            ((SignOnFragment) fragment).resetSignState();
        }
    }

    @Override
    public String getAppUri() {
        return appUri;
    }

    @Override
    public PermissionHelper2 getPermissionHelper() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper2(this);
        }
        return permissionHelper;
    }

    @Override
    public void showWebPage(String title, String url, int requestCode) {
        Intent intent = new Intent(this, WebBrowserActivity.class);
        intent.putExtra("nav_title", title);
        intent.putExtra("url", url);
        // A negative request code opens the browser without expecting a result. Code 0 is the one
        // onActivityResult uses to refresh sign records.
        if (requestCode >= 0) {
            startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
            if ((fragment != null) && (fragment instanceof SignOnFragment)) {
                ((SignOnFragment) fragment).refreshRecords();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Reads the field directly. initListeners, called from init, has already created it
        // through getPermissionHelper.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void setNavTitle(int resId) {
        if (navBar != null) {
            navBar.setTitle(resId);
        }
    }

    @Override
    public void setIndicatorVisible(boolean visible) {
        // This method only ever shows the indicator; the tab change listener hides it. It is not
        // shown while the statistic page is the current tab, nor for a basic qz, which has no
        // statistic tab.
        if (!visible) return;

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
        if ((fragment != null) && !(fragment instanceof SignWebFragment) && (indicatorView != null)) {
            indicatorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * EventBus delivers this on the main thread because of the method name. A null event or type 0
     * is ignored, and any other type sends the user to login and closes this screen.
     */
    public void onEventMainThread(AppUpdateEvent event) {
        if (event == null || event.getType() == 0) {
            return;
        }
        LoginActivity.start(this, event);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EsnLogger.i("Sign2", "SignMainActivity onPause", true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EsnLogger.i("Sign2", "SignMainActivity onBackPressed", true);
    }
}
