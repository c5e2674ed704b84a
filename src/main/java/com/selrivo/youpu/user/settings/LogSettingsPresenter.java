/*
 * Runs a log settings screen: a hidden seven-tap gesture toggles logging, and the view is told
 * whether to show its log controls. Debug builds switch the upload-log preference, and release
 * builds read the open-log preference. refreshLogViewState reads the same key for each build type
 * to restore the visibility.
 */
package com.selrivo.youpu.user.settings;

import android.content.Context;
import android.view.View;

import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.manager.LogUploadManager;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;

public class LogSettingsPresenter implements LogSettingsContract.Presenter {

    private Context context;
    LogSettingsContract.View2 view;

    private long lastClickTime = System.currentTimeMillis();
    private int clickCount = 0;

    public LogSettingsPresenter(LogSettingsContract.View2 view) {
        this.view = view;
        context = YouPuApplication.getContext();
    }

    // Seven taps, each within 500 ms of the previous one, toggle logging
    public void onDebugTapped() {
        long interval = System.currentTimeMillis() - lastClickTime;
        // A tap within 500 ms of the previous one extends the run, and a slower tap restarts the
        // count at 1, counting itself. Taps at 0, 300, 600, 900, 1200, 1500 and 1800 ms reach 7 on
        // the last one, while a 700 ms gap anywhere starts over.
        if (interval <= 500) {
            clickCount++;
            if (clickCount == 7) {
                if (ESNUrlConstants.DEBUG) {
                    LogUploadManager.setLogEnabled(true);
                    // Debug builds always enable log upload and flip the stored upload-log flag,
                    // then show or hide the log view to match.
                    if (!SharedPreferencesUtil.getBoolean(context, ESNConstants.PrefsConfig.PREFS_KEY_UPLOAD_LOG, false)) {
                        view.setLogViewVisibility(View.VISIBLE);
                        SharedPreferencesUtil.saveBoolean(context, ESNConstants.PrefsConfig.PREFS_KEY_UPLOAD_LOG, true);
                    } else {
                        view.setLogViewVisibility(View.GONE);
                        SharedPreferencesUtil.saveBoolean(context, ESNConstants.PrefsConfig.PREFS_KEY_UPLOAD_LOG, false);
                    }

                } else {
                    // Release builds read the open-log flag here without writing it. Opening
                    // records lastClickTime, which still holds the previous tap's time.
                    if (!SharedPreferencesUtil.getBoolean(context, ESNConstants.PrefsConfig.PREFS_KEY_OPEN_LOG, false)) {
                        ToastUtil.showToast(context, R.string.has_open_log);
                        LogUploadManager.setLogEnabled(true);
                        SharedPreferencesUtil.saveLong(context, ESNConstants.PrefsConfig.PREFS_KEY_OPEN_LOG_TIME, lastClickTime);
                        view.setLogViewVisibility(View.VISIBLE);
                    } else {
                        ToastUtil.showToast(context, R.string.has_close_log);
                        LogUploadManager.setLogEnabled(false);
                        view.setLogViewVisibility(View.GONE);
                    }
                }
                // Restarting at 1 means six more quick taps toggle logging again.
                clickCount = 1;
            }
        } else {
            clickCount = 1;
        }

        // This is updated after the checks, so the next interval is measured from this tap.
        lastClickTime = System.currentTimeMillis();

    }

    public void onLogFlush() {
        LogUploadManager.uploadLogs();
    }

    public void refreshLogViewState() {
        view.setLogViewVisibility(isLogEnabled() ? View.VISIBLE : View.GONE);
    }

    private boolean isLogEnabled() {
        if (ESNUrlConstants.DEBUG) {
            return SharedPreferencesUtil.getBoolean(ESNBaseApplication.getContext(),
                    ESNConstants.PrefsConfig.PREFS_KEY_UPLOAD_LOG, false);
        } else {
            return SharedPreferencesUtil.getBoolean(ESNBaseApplication.getContext(),
                    ESNConstants.PrefsConfig.PREFS_KEY_OPEN_LOG, false);
        }
    }
}
