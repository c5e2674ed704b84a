package com.galnovex.uap.um.service;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.UMActivity;

import org.json.JSONObject;

/**
 * The default callback of UMFile downloads and uploads: the result is put into the call's
 * arguments under "result"; an error is shown to the user.
 */
public class UMFileDownloadService implements ServiceCallback {
    private final UMActivity activity;
    private final UMEventArgs args;

    public UMFileDownloadService(UMActivity activity, UMEventArgs args) {
        this.activity = activity;
        this.args = args;
    }

    @Override
    public void execute(JSONObject result) {
        if (args != null) {
            args.put("result", result);
        }
    }

    @Override
    public void error(String code, String message) {
        if (args != null) {
            args.put("code", code);
            args.put("message", message);
        }
        if (activity != null) {
            activity.runOnUiThread(() -> activity.showMessage(message));
        }
    }
}
