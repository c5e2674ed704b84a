/*
 * Turns face-detection results, passed in as JSON strings, into calls on the view. Register and
 * verify results succeed only when the flags checked below match. Any other value, a missing field
 * or unparsable text ends in an error dialog. Smile results go back whole, with one added
 * "smilescore" field. The view reference is kept for the presenter's lifetime and checked for null
 * before each call.
 */
package com.selrivo.youpu.face.activity.recog;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.R;
import com.selrivo.youpu.vo.FaceverifyBean;
import com.selrivo.youpu.vo.SmileIdentifyResult;
import com.selrivo.youpu.vo.SmileVerifyResult;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.GsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceRecogPresenter implements FaceRecogContract.Presenter {
    private FaceRecogContract.View view;

    public FaceRecogPresenter(FaceRecogContract.View view) {
        this.view = view;
    }

    public void handleRegisterResult(String data) {
        EsnLogger.i("lwf", "注册结果:" + data, true);
        try {
            JSONObject json = new JSONObject(data);
            // optInt gives 0 for a missing field, so a result without "status" is a failure;
            // {"status":1,"log_id":"a"} succeeds with an empty token, since optString gives ""
            // when a field is absent.
            int status = json.optInt("status");
            String log_id = json.optString("log_id");
            String accesstoken = json.optString("accesstoken");
            if (status == 1) {
                if (view != null) {
                    view.onRegisterSuccess(accesstoken, log_id);
                }
            } else {
                showRegisterFailure();
            }
        } catch (Exception e) {
            // Unparsable text gets the same dialog as a rejected registration.
            e.printStackTrace();
            showRegisterFailure();
        }
    }

    public void handleRegisterFailure(String data) {
        EsnLogger.i("lwf", "注册失败:" + data, true);
        try {
            JSONObject json = new JSONObject(data);
            int result_num = json.optInt("result_num");
            // A nonzero "result_num" picks the detect-failure message; zero, a missing field or
            // unparsable text picks the register-failure one. For example, {"result_num":2} shows
            // the detect message.
            if (result_num != 0) {
                showDetectFailure();
            } else {
                showRegisterFailure();
            }
        } catch (Exception e) {
            showRegisterFailure();
        }
    }

    public void handleVerifyResult(String data) {
        EsnLogger.i("lwf", "认证结果:" + data, true);
        try {
            JSONObject json = new JSONObject(data);
            int status = json.optInt("status");
            int approved = json.optInt("approved");
            String log_id = json.optString("log_id");
            String accesstoken = json.optString("accesstoken");
            // Both flags must equal 1; {"status":1,"approved":0} shows the verify-failure dialog
            // with retry and exit.
            if (status == 1 && approved == 1) {
                if (view != null) {
                    view.onVerifySuccess(accesstoken, log_id);
                }
            } else {
                showVerifyFailure();
            }
        } catch (Exception e) {
            showVerifyFailure();
        }
    }

    public void handleVerifyFailure(String data) {
        EsnLogger.i("lwf", "认证失败:" + data, true);
        // The failure text is only logged; every verify failure shows the same dialog.
        showVerifyFailure();
    }

    /**
     * 微笑验证成功
     */
    public void handleSmileVerifyResult(String data) {
        EsnLogger.i("lwf", "微笑认证结果:" + data, true);
        // Gson reads the typed result only to reach the nested face-verify bean; the JSON sent
        // back is rebuilt from the raw text, so all original fields are kept.
        SmileVerifyResult result = GsonUtils.toObject(data, new TypeToken<SmileVerifyResult>() {
        }.getType());
        FaceverifyBean dataFaceverify = result.getFaceVerify();
        try {
            JSONObject json = new JSONObject(data);
            // When no face-verify bean is present, "smilescore" is set to an empty string rather
            // than left out.
            json.put("smilescore", dataFaceverify != null ? dataFaceverify.getSmileScore() : "");
            if (view != null) {
                view.onSmileFinished(json.toString());
            }
        } catch (JSONException e) {
            // On a JSON error the view is not called.
            e.printStackTrace();
        }
    }

    /**
     * 微笑识别成功
     */
    public void handleSmileIdentifyResult(String userId, String data) {
        EsnLogger.i("lwf", "微笑识别结果:" + data, true);
        // Same steps as the smile-verify handler, reading the bean from the identify result type.
        SmileIdentifyResult result = GsonUtils.toObject(data, new TypeToken<SmileIdentifyResult>() {
        }.getType());
        FaceverifyBean dataFaceverify = result.getFaceVerify();
        try {
            JSONObject json = new JSONObject(data);
            json.put("smilescore", dataFaceverify != null ? dataFaceverify.getSmileScore() : "");
            if (view != null) {
                view.onSmileFinished(json.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 微笑结果成功
     */
    public void handleSmileResult(String data) {
        EsnLogger.i("lwf", "微笑结果:" + data, true);
        // Here the whole payload is read as the face-verify bean itself, not as a wrapper that
        // holds one.
        FaceverifyBean faceverifyBean = GsonUtils.toObject(data, new TypeToken<FaceverifyBean>() {
        }.getType());
        try {
            JSONObject json = new JSONObject(data);
            json.put("smilescore", faceverifyBean != null ? faceverifyBean.getSmileScore() : "");
            if (view != null) {
                view.onSmileFinished(json.toString());
            }
        } catch (JSONException e) {
        }
    }

    private void showRegisterFailure() {
        // Register and detect failures pass false, giving a single OK button that restarts
        // detection.
        showDialog(R.string.app_sign_face_reg_fail, false);
    }

    private void showDetectFailure() {
        showDialog(R.string.app_sign_face_detect_fail, false);
    }

    private void showVerifyFailure() {
        // Verify failures pass true, so the dialog offers retry and exit.
        showDialog(R.string.app_sign_face_verify_fail2, true);
    }

    private void showDialog(int msgId, boolean showCancel) {
        if (view != null) {
            view.showErrorDialog(msgId, showCancel);
        }
    }
}
