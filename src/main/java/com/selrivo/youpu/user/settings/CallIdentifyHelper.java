/*
 * Sets up a call-identification settings screen for an Activity: two permission buttons, the
 * navigation bar, and a deferred scroll reset. Each button reflects the permission state only at
 * the moment initButtons runs. If the permission is granted, the button is disabled with an
 * "opened" label and gets no listener. Otherwise it is enabled, and a click sends the user to the
 * matching system settings. The Activity is held weakly and fetched through getActivity, so every
 * action that needs it checks for null first.
 */
package com.selrivo.youpu.user.settings;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.SettingsCompat;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.FloatWindowPermissionUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.NavBar;

import java.lang.ref.WeakReference;

public class CallIdentifyHelper {

    /**
     * The weak reference lets the Activity be collected even while this helper, or a listener it
     * created, is still reachable.
     */
    private WeakReference<Activity> activityRef;

    public CallIdentifyHelper(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public void initButtons(Button btnOpenFloating, Button btnReadCallLog) {
        initFloatDockButton(btnOpenFloating);
        initReadCallLogButton(btnReadCallLog);
    }

    private void initFloatDockButton(Button btn) {
        // The permission is checked once here. The label and enabled state are not refreshed while
        // the screen stays open.
        if (FloatWindowPermissionUtil.hasPermission(YouPuApplication.getContext())) {
            btn.setEnabled(false);
            btn.setText(ESNBaseApplication.getContext().getString(R.string.opened_floating_dock));

        } else {
            btn.setEnabled(true);
            btn.setText(ESNBaseApplication.getContext().getString(R.string.open_floating_dock));
            btn.setOnClickListener(new AntiFastClickListener() {
                @Override
                protected void onValidClick(View v) {
                    SettingsCompat.manageDrawOverlays(YouPuApplication.getContext());
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            });
        }
    }

    private void initReadCallLogButton(Button btn) {
        // The Activity is captured once at setup. The click listener keeps this strong reference,
        // so it uses this instance even after activityRef is cleared.
        final Activity callLogActivity = getActivity();
        if (Util.hasPermissions(callLogActivity, Manifest.permission.READ_CALL_LOG)) {
            btn.setEnabled(false);
            btn.setText(ESNBaseApplication.getContext().getString(R.string.opened_read_call_log));

        } else {
            btn.setEnabled(true);
            btn.setText(ESNBaseApplication.getContext().getString(R.string.open_read_call_log));
            btn.setOnClickListener(new AntiFastClickListener() {
                @Override
                protected void onValidClick(View v) {
                    if (callLogActivity != null) {
                        SettingsCompat.gotoPermissionSetting(callLogActivity);
                    }
                }
            });
        }
    }

    private Activity getActivity() {
        if (activityRef != null) {
            return activityRef.get();
        }
        return null;
    }

    public void setupNavBar(NavBar navBar) {
        navBar.setTitleRightIvRes(R.drawable.call_identify_right_icon);
        // A single listener on the whole nav bar dispatches by the clicked view's id. The right
        // icon opens the help page in the in-app browser, with the nav bar shown and a tips title.
        // The left button acts as Back, and any other id does nothing.
        navBar.setOnClickListener(new AntiFastClickListener() {
            @Override
            protected void onValidClick(View v) {
                Activity activity = getActivity();

                int id = v.getId();
                if (id == R.id.nav_title_right_iv) {
                    if (activity != null) {

                        Intent intent = new Intent(activity, WebBrowserActivity.class);
                        intent.putExtra("url", "https://docs.example/help/call-identify.html#view");
                        intent.putExtra("extra_nav_hidden", false);
                        intent.putExtra("nav_title", ESNBaseApplication.getContext().getString(R.string.call_identify_tips));
                        activity.startActivity(intent);
                    }

                } else if (id == R.id.nav_left_bt) {
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                }
            }
        });
    }

    public void scrollToTop(final ScrollView view) {
        // Posting defers the scroll until the main handler reaches this message, after anything
        // already in its queue.
        ESNBaseApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                view.scrollTo(0, 0);
            }
        });

    }
}
