/*
 * Turns the activity result of a face screen into a callback value chosen by request code. Only
 * RESULT_OK results are handled, and an extra code of 252 takes priority over the request code.
 */
package com.selrivo.youpu.face.launch;

import android.app.Activity;
import android.content.Intent;

import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.FaceRecogResult;
import com.galnovex.chaoke.base.esn.vo.YActivityResult;

public class FaceResultHandler {

    /**
     * 默认情况回调FaceRecogResult对象本身，不经过GsonUtils.toJson处理
     * @param callback 回调
     * @param activityResult
     */
    public void handleResult(ICallback callback, YActivityResult activityResult) {
        handleResultOrJson(callback, activityResult, true);
    }

    /**
     * isJson true sends the FaceRecogResult object itself and false its Gson JSON string, but only
     * for the 252 and registration cases; login results are always sent as objects and verify
     * results as raw strings.
     */
    public void handleResultOrJson(ICallback callback, YActivityResult activityResult, boolean isJson) {
        int resultCode = activityResult.getResultCode();
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        int requestCode = activityResult.getRequestCode();
        Intent data = activityResult.getIntent();
        if (null != data && data.getIntExtra("code", 0) == 252) {
            // Code 252 yields status -2 with an empty log id, whatever the request code.
            FaceRecogResult result = new FaceRecogResult(-2, "");
            if (isJson) {
                callback.onResult(result);
            } else {
                callback.onResult(GsonUtils.toJson(result));
            }
        } else if (requestCode == 100) {
            // Without result data the log id and token stay empty strings; with data but a missing
            // extra, getStringExtra gives null instead.
            String logId = "";
            String token = "";
            if (null != data) {
                logId = data.getStringExtra("logId");
                token = data.getStringExtra("accessToken");
            }
            FaceRecogResult result = new FaceRecogResult(1, logId);
            result.setAccessToken(token);
            if (isJson) {
                callback.onResult(result);
            } else {
                callback.onResult(GsonUtils.toJson(result));
            }
        } else if (isLoginRequest(requestCode)) {
            String logId = "";
            String token = "";
            if (null != data) {
                logId = data.getStringExtra("logId");
                token = data.getStringExtra("accessToken");
            }
            FaceRecogResult result = new FaceRecogResult(2, logId);
            result.setAccessToken(token);
            callback.onResult(result);
        } else if (isVerifyRequest(requestCode)) {
            String json = "";
            if (null != data) {
                json = data.getStringExtra("data");
            }
            // Passes the data extra on as a string without parsing; an unknown request code calls
            // back nothing.
            callback.onResult(json);
        }
    }

    private boolean isLoginRequest(int requestCode) {
        // Codes 101 to 103; 101 is the one FaceRecogLauncher sets for login.
        return (requestCode == 101
            || requestCode == 102
            || requestCode == 103);
    }

    private boolean isVerifyRequest(int requestCode) {
        return (requestCode == 105
            || requestCode == 106
            || requestCode == 107);
    }
}
