/*
 * Shows the settings "about" screen: the version text, a help page link, an update check and log
 * controls. The nav bar and the rows share one AntiFastClickListener, which dispatches by view id.
 * Log actions go through a LogSettingsPresenter that is created on first use, and the presenter
 * shows or hides the upload row through setLogViewVisibility. The update check asks
 * AppUpdateManager, parses the reply into AppGrayUpdate and shows one of two dialogs on the main
 * thread. A failed request shows its own dialog.
 */
package com.selrivo.youpu.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.manager.AppUpdateManager;
import com.selrivo.youpu.user.settings.LogSettingsContract;
import com.selrivo.youpu.user.settings.LogSettingsPresenter;
import com.selrivo.youpu.util.MiscUtil;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.AssetsUtils;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.AppGrayUpdate;

/**
 * 设置 --- 关于
 */
public class SettingAboutActivity extends MFragmentActivity2 implements LogSettingsContract.View2 {

    /**
     * Assigned in init. Its visibility is afterwards set only through setLogViewVisibility.
     */
    private RelativeLayout uploadLogLayout;
    /**
     * Null until getLogUploadPresenter first runs, so always read it through that method.
     */
    LogSettingsPresenter logUploadPresenter;

    public static void start(Activity context) {
        Intent intent = new Intent(context, SettingAboutActivity.class);
        context.startActivity(intent);
    }

    /**
     * Dispatches on the clicked view's id. An id with no branch is ignored.
     */
    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View view) {
            int id = view.getId();
            if (id == R.id.nav_left_bt) {
                onBackPressed();
            } else if (id == R.id.rl_help) {
                Intent intent = new Intent(SettingAboutActivity.this, WebBrowserActivity.class);
                // The in-app browser receives the screen title and the page URL as extras.
                intent.putExtra("nav_title", getResources().getString(R.string.user_setting_help));
                intent.putExtra("url", ESNConstants.URL_HELP_INTRODUCTION);
                startActivity(intent);
            } else if (id == R.id.rl_upload_log) {
                getLogUploadPresenter().onLogFlush();
            } else if (id == R.id.new_version_rl) {
                checkAppUpdate();
            }

        }
    };

    @Override
    protected void init(Bundle bundle) {
        setContentView(R.layout.activity_setting_about);
        NavBar navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setOnClickListener(clickListener);
        // 版本号
        TextView view = (TextView) findViewById(R.id.tv_version);
        // The format string receives "V", then the version name, then BUILD_CODE joined with no
        // separator. For version 2.1.0 that starts as "V2.1.0". The build revision is appended
        // after formatting, outside the format string.
        String versionText = String.format(getString(R.string.setting_qrcode_text),
                "V" + Util.getVersionName(this) + ESNConstants.BUILD_CODE);
        view.setText(versionText + MiscUtil.getBuildRevision(this));
        // 日志开关
        findViewById(R.id.ll_show_log).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap on this row goes to the presenter, which decides what the taps mean.
                getLogUploadPresenter().onDebugTapped();
            }
        });

        RelativeLayout newVersionLayout = (RelativeLayout) findViewById(R.id.new_version_rl);
        uploadLogLayout = (RelativeLayout) findViewById(R.id.rl_upload_log);
        // When isCheckUpdate returns 1, the update row is hidden and gets no listener. The update
        // check then cannot be started from this screen.
        if (AssetsUtils.isCheckUpdate(ESNBaseApplication.getInstance()) == 1) {
            newVersionLayout.setVisibility(View.GONE);
        } else {
            newVersionLayout.setOnClickListener(clickListener);
        }
        findViewById(R.id.rl_help).setOnClickListener(clickListener);
        uploadLogLayout.setOnClickListener(clickListener);

        // Runs last in init, after uploadLogLayout is assigned, so setLogViewVisibility has a view
        // to change if the presenter calls it from here.
        getLogUploadPresenter().refreshLogViewState();
    }

    /**
     * Creates the presenter lazily on first call and reuses the same instance afterwards.
     */
    private LogSettingsPresenter getLogUploadPresenter() {
        if (logUploadPresenter == null) {
            logUploadPresenter = new LogSettingsPresenter(this);
        }
        return logUploadPresenter;
    }

    private void checkAppUpdate() {
        AppUpdateManager.checkUpdate(new HttpRequestCallback() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onSuccess(HttpResult httpResult) {
                // A null result ends the check silently, with no dialog.
                if (null == httpResult) {
                    return;
                }
                String result = httpResult.getResult();
                // If parsing yields null, it is treated below the same as isUpdate() being false.
                final AppGrayUpdate appUpdate = GsonUtils.toObject(result, AppGrayUpdate.class);
                // The dialogs are posted with runOnUiThread so they are built on the main thread,
                // whichever thread delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The "already the latest version" dialog only offers OK.
                        if (null == appUpdate || !appUpdate.isUpdate()) {
                            new CustomDialog.Builder(SettingAboutActivity.this).setTitle(getString(R.string.send_msg_hint))
                                    .setMessage(getString(R.string.it_is_already_the_latest_version))
                                    .setPositiveButton(android.R.string.ok, null).create().show();
                        } else {
                            // The update dialog shows the left-aligned release note. "Later"
                            // simply closes it.
                            new CustomDialog.Builder(SettingAboutActivity.this.context)
                                    .setTitle(getString(R.string.app_update))
                                    .setMessage(appUpdate.getReleaseNote()).setGrivty(Gravity.LEFT)
                                    .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Opens the package URL with ACTION_VIEW through a
                                            // chooser, so the user picks which app loads the
                                            // download link.
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            Uri uri = Uri.parse(appUpdate.getPackageUrl());
                                            intent.setData(uri);
                                            startActivity(Intent.createChooser(intent,
                                                    "Open Browser"));
                                        }
                                    }).setNegativeButton(R.string.later_update, null).create().show();
                        }

                    }
                });


            }

            @Override
            public void onError(HttpExceptionResult httpExceptionResult) {
                // A failed request shows its own message, distinct from a successful check with
                // no update.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new CustomDialog.Builder(SettingAboutActivity.this).setTitle(getString(R.string.send_msg_hint))
                                .setMessage(getString(R.string.net_error))
                                .setPositiveButton(android.R.string.ok, null).create().show();
                    }
                });

            }
        });
    }

    @Override
    public void setLogViewVisibility(int visibility) {
        // Called by the presenter to show or hide the log upload row.
        uploadLogLayout.setVisibility(visibility);
    }


}
