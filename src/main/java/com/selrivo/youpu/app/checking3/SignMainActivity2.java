/*
 * Hosts the sign screen: a nav bar and a three-tab host (sign, statistic, setting) whose fragments
 * call back through SignHost to set the title, help URL, prompt badge and web token. On creation
 * it builds the tabs, then checks location permission and app-op status, asking the sign fragment
 * to request a location once both allow it. Denials lead to a dialog that either re-requests or
 * opens system settings and closes the screen. Lifecycle callbacks pass app background and
 * foreground transitions to the sign fragment, and an EventBus subscription registered in init and
 * removed in onDestroy reacts to app update events.
 */
package com.selrivo.youpu.app.checking3;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.EsnFragmentTabHost;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.selrivo.youpu.LoginActivity;
import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.checking3.sign.SignUrls.SignUrlBuilder;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.SettingsCompat;
import com.galnovex.chaoke.base.esn.events.AppUpdateEvent;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.ActivityLifecycleUtils;
import com.galnovex.chaoke.base.esn.util.DialogUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;

import de.greenrobot.event.EventBus;

/**
 * 签到
 */
public class SignMainActivity2 extends MFragmentActivity2 implements View.OnClickListener, SignHost {

    private NavBar navBar;
    private EsnFragmentTabHost tabHost;
    /** 签到页取得的网页授权 token */
    private String webToken;
    /**
     * Badge view of the statistic tab; shown through setIndicatorVisible and hidden once the
     * statistic tab is selected.
     */
    private View indicator;
    /**
     * Starts empty, so the help button does nothing until a fragment stores a value through
     * setUrl.
     */
    private String url = "";
    /**
     * Set in onStop when the whole app went to background, then consumed and cleared by the next
     * onStart.
     */
    private boolean wasInBackground;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sign);

        navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setOnClickListener(this);
        tabHost = (EsnFragmentTabHost) findViewById(android.R.id.tabhost);
        // The host is bound to this activity's fragment manager and the tabcontent container
        // before any tab is added.
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        setupTabs();
        // Runs after setupTabs, because a granted permission leads to refreshSignTab, which looks
        // up the fragment tagged sign.
        checkLocationPermission();
        EsnLogger.i("sign", "打开签到界面", true);
        // Registration enables onEventMainThread; it is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void setupTabs() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // All three tab indicators inflate the same layout and differ only in icon selector and
        // label.
        View tabSign = inflater.inflate(R.layout.app_sign_fragment_widget, null);
        ImageView iv = (ImageView) tabSign.findViewById(R.id.iv);
        iv.setImageResource(R.drawable.selector_app_sign_tab_sign);
        TextView tv = (TextView) tabSign.findViewById(R.id.tv);
        tv.setText(getResources().getString(R.string.sign));

        View tabSta = inflater.inflate(R.layout.app_sign_fragment_widget, null);
        iv = (ImageView) tabSta.findViewById(R.id.iv);
        iv.setImageResource(R.drawable.selector_app_sign_tab_statistic);
        tv = (TextView) tabSta.findViewById(R.id.tv);
        tv.setText(getResources().getString(R.string.app_sign_statistic));
        // Only the statistic tab keeps a reference to its indicator view.
        indicator = tabSta.findViewById(R.id.indicator);

        View tabSetting = inflater.inflate(R.layout.app_sign_fragment_widget, null);
        iv = (ImageView) tabSetting.findViewById(R.id.iv);
        iv.setImageResource(R.drawable.selector_app_sign_tab_setting);
        tv = (TextView) tabSetting.findViewById(R.id.tv);
        tv.setText(getResources().getString(R.string.app_sign_setting));

        // The tags sign, statistic and setting are the keys later used with findFragmentByTag; the
        // sign and setting tabs each get their own Bundle holding qz_id, while the statistic tab
        // gets no arguments.
        tabHost.addTab(tabHost.newTabSpec("sign")
                .setIndicator(tabSign), SignFragment.class, buildTabArgs());
        tabHost.addTab(tabHost.newTabSpec("statistic")
                .setIndicator(tabSta), SignStatisticFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("setting")
                .setIndicator(tabSetting), SignSettingFragment.class, buildTabArgs());

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Selecting the statistic tab hides the prompt badge; only setIndicatorVisible
                // shows it again.
                if (tabId.equals("statistic")) {
                    indicator.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Acts only after an onStop that found the whole app in background, not after a move to
        // another screen of the app.
        if (wasInBackground) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
            // Only the sign tab is notified; when another tab is current, no foreground call is
            // made but the flag is still cleared.
            if (fragment != null && fragment instanceof SignFragment) {
                ((SignFragment) fragment).onAppFront();
            }
            wasInBackground = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Recomputed on every stop, so a later stop while the app stays in front resets it to
        // false.
        wasInBackground = ActivityLifecycleUtils.isAppInBackground();
        // Tells the current sign fragment the app went to background; paired with onAppFront in
        // onStart.
        if (wasInBackground) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
            if (fragment != null && fragment instanceof SignFragment) {
                ((SignFragment) fragment).onAppBack();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, matching the register call at the end of init.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private Bundle buildTabArgs() {
        Bundle args = new Bundle();
        // qz_id is inherited from the base activity; a new Bundle is built for each tab that calls
        // this.
        args.putInt("qz_id", qz_id);
        return args;
    }

    private void checkLocationPermission() {
        // Below API 23 no check runs, and refreshSignTab is not called from here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int fineLocationGranted = ContextCompat.checkSelfPermission(YouPuApplication.getContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION);
            int coarseLocationGranted = ContextCompat.checkSelfPermission(YouPuApplication.getContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            // If either permission is missing, both are requested with request code 1, and the
            // answer arrives in onRequestPermissionsResult.
            if (fineLocationGranted != PackageManager.PERMISSION_GRANTED ||
                    coarseLocationGranted != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            } else {
                // With both permissions granted, the fine-location app op can still be denied on
                // its own, so it is checked before asking for a location.
                AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                int checkResult = appOps.checkOp(AppOpsManager.OPSTR_FINE_LOCATION, android.os.Process.myUid(), getPackageName());
                if (checkResult != AppOpsManager.MODE_ALLOWED) {
                    // Any mode other than MODE_ALLOWED shows the settings dialog, which finishes
                    // the activity.
                    showPermissionDialog(getString(R.string.go_to_start), null, true);
                } else {
                    refreshSignTab();
                }
            }
        }
    }

    private void refreshSignTab() {
        // Looks up the fixed tag sign rather than the current tab, and does nothing when that
        // fragment is not present.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("sign");
        if (fragment != null) {
            ((SignFragment) fragment).requestLocation();
        }
    }

    /**
     * With goToSetting the positive button opens system permission settings and closes this
     * screen; otherwise it repeats the request with code 1, whose result returns to
     * onRequestPermissionsResult. The negative button closes the screen.
     */
    private void showPermissionDialog(String positive, String negative, final boolean goToSetting) {
        DialogUtil.showCustomDialog(this, null,
                getString(R.string.permission_location_alert),
                Gravity.CENTER, positive, negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (goToSetting) {
                            SettingsCompat.gotoPermissionSetting(SignMainActivity2.this);
                            finish();
                        } else {
                            ActivityCompat.requestPermissions(SignMainActivity2.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                        }

                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Either back control in the nav bar closes the screen.
            case R.id.nav_left_bt:
            case R.id.nav_left_tv:
                finish();
                break;
            case R.id.nav_right_tv:
                // Help opens only once a fragment has supplied a URL through setUrl.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                Intent intent = new Intent(this, WebBrowserActivity.class);
                intent.putExtra("nav_title", getResources().getString(R.string.app_sign_help));
                // The stored URL goes through SignUrlBuilder.buildTokenUrl before the in-app
                // browser opens it.
                intent.putExtra("url", SignUrlBuilder.buildTokenUrl(url));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 1 is used by both checkLocationPermission and the dialog's retry path. Only
            // grantResults[0], the fine-location result given the order of the requested array,
            // decides success.
            case 1:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    refreshSignTab();
                } else {
                    // When the system would show no rationale for either permission, as after the
                    // user chose not to be asked again, only the settings route is offered;
                    // otherwise a grant or deny dialog lets the user retry.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                            || !ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)) {
                        showPermissionDialog(getString(R.string.go_to_start), null, true);
                    } else {
                        showPermissionDialog(getString(R.string.permission_grant), getString(R.string.permission_deny), false);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setNavTitle(int res) {
        // navBar is null until init runs, so earlier calls are ignored.
        if (navBar != null) {
            navBar.setTitle(res);
        }
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
        // The URL is stored even when no fragment is current; it is passed to openGallery only
        // while the statistic tab is showing.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
        if (fragment == null) {
            return;
        }
        if (fragment instanceof SignStatisticFragment) {
            ((SignStatisticFragment) fragment).openGallery(url);
        }
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    @Override
    public void setIndicatorVisible(boolean visible) {
        // Only showing is handled here: false leaves the badge unchanged, and hiding happens when
        // the statistic tab is selected.
        if (!visible) {
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
        // The badge is not shown while the statistic tab is current, since selecting that tab is
        // what clears it.
        if (fragment != null && !(fragment instanceof SignStatisticFragment)) {
            indicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isQuickSign() {
        // Defaults to false when the launching intent lacks the extra.
        return getIntent().getBooleanExtra("extra_action_quick_sign", false);
    }

    @Override
    public void setWebToken(String webToken) {
        this.webToken = webToken;
    }

    @Override
    public void setShowPrompt(boolean showPrompt) {
        // A false prompt does not hide the badge, following setIndicatorVisible.
        setIndicatorVisible(showPrompt);
    }

    @Override
    public boolean isHostReady() {
        // tabHost is assigned in init, so a non-null value means setup ran.
        return tabHost != null && !isFinishing();
    }

    //检查版本更新
    public void onEventMainThread(AppUpdateEvent event) {
        // EventBus delivers to this method on the main thread by its name; a null event or type 0
        // is ignored, and any other type hands the event to LoginActivity and closes this screen.
        if (event != null) {
            if (event.getType() != 0) {
                LoginActivity.start(this, event);
                finish();
            }
        }
    }
}
