/*
 * Builds the Intent for an external face registration or recognition screen from a bridge
 * parameter and hands it to the caller through an asynchronous callback. launch queries the face
 * registration status for types 2 and 3 and goes straight to fetching the user for every other
 * type; fetchUserAndLaunch turns the user's id and tenant into a recognition Intent. The callback
 * may receive null, a FaceRegGuideActivity Intent or a FaceRecogBridgeActivity Intent, and after a
 * failed user lookup it is not called at all.
 */
package com.selrivo.youpu.face.launch;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.selrivo.youpu.attachment.jsbridge.outbridge.SmileIdentifyBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.SmileVerifyBridge;
import com.selrivo.youpu.face.activity.FaceRegGuideActivity;
import com.selrivo.youpu.face.activity.outbridge.FaceRecogBridgeActivity;
import com.selrivo.youpu.face.sdk.FaceSignApi;
import com.selrivo.youpu.face.vo.FaceOutBridgeParam;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.manager.UserInfoApiManager;
import com.galnovex.chaoke.base.esn.vo.YhtUserInfo;

/**
 * 外置人脸识别相关功能启动的集中管理
 */

public class FaceBridgeLauncher {

    /**
     * 启动外置相关的人脸认证
     * 类型2、3先查询人脸注册状态再决定跳转
     * 其余类型直接跳转人脸认证
     */
    public void launch(FaceOutBridgeParam param, ICallback<Intent> callback) {
        // Types 2 and 3 continue on opposite outcomes: type 2 needs a registered face to go on,
        // type 3 only leads to a screen when no face is registered.
        if (param.getType() == 3 || param.getType() == 2) {
            FaceSignApi.getInstance().queryFaceRegistStatus(
                param.getSysId(),
                param.getFaceGroupId(),
                Integer.valueOf(param.getSpaceId()),
                new ICallback<Integer>() {
                    @Override
                    public void onResult(Integer o) {
                        handleStatus(o);
                    }

                    public void handleStatus(Integer status) {
                        // With no callback the status is ignored and nothing further is requested.
                        if (null == callback) {
                            return;
                        }
                        boolean regStatus = false;
                        // Only a status of exactly 1 counts as registered; any other value is
                        // treated as not registered.
                        if (status == 1) {
                            regStatus = true;
                        }
                        Intent intent = null;
                        switch (param.getType()) {
                            case 2:
                                if (regStatus) {
                                    fetchUserAndLaunch(param, callback);
                                } else {
                                    // Type 2 without a registered face reports null instead of an
                                    // Intent.
                                    callback.onResult(null);
                                }
                                break;
                            case 3:
                                if (regStatus) {
                                    // Type 3 with a registered face also reports null; only the
                                    // unregistered case gets the registration guide Intent.
                                    intent = null;
                                } else {
                                    intent = buildRegGuideIntent(param);
                                }
                                callback.onResult(intent);
                                break;
                            default:
                                break;
                        }
                    }
                }
            );
        } else {
            fetchUserAndLaunch(param, callback);
        }
    }

    /**
     * Looks up the current user's id and token for the space and reports a recognition Intent; if
     * the status check fails or no data comes back, the callback is not called.
     */
    private void fetchUserAndLaunch(FaceOutBridgeParam param, ICallback<Intent> callback) {
        UserInfoApiManager.getYhtUserIdAndToken(false, Integer.valueOf(param.getSpaceId()), new ResultCallback() {
            @Override
            public void onResult(int o, Object o2) {
                handleUser(o, (YhtUserInfo.DataBean) o2);
            }

            public void handleUser(int dataState, YhtUserInfo.DataBean data) {
                if (ResponseHelper.checkStatusCode(ESNBaseApplication.getContext(), dataState, true) && data != null) {
                    Intent intent = buildRecogIntent(data, param);

                    if (null != callback) {
                        callback.onResult(intent);
                    }
                }
            }
        });
    }

    /**
     * Uses request code 100, the value FaceResultHandler maps to a registration result.
     */
    @NonNull
    private Intent buildRegGuideIntent(FaceOutBridgeParam param) {
        Intent intent = new Intent(ESNBaseApplication.getContext(), FaceRegGuideActivity.class);
        intent.putExtra("qz_id", param.getSpaceId());
        intent.putExtra("extra_face_group_id", param.getFaceGroupId());
        intent.putExtra("extra_sys_id", param.getSysId());
        intent.putExtra("extra_request_code", 100);
        return intent;
    }

    /**
     * Unlike the registration Intent it carries no extra_request_code.
     */
    @NonNull
    private Intent buildRecogIntent(YhtUserInfo.DataBean data, FaceOutBridgeParam param) {
        Intent intent = new Intent(ESNBaseApplication.getContext(), FaceRecogBridgeActivity.class);
        intent.putExtra("base_url", ESNUrlConstants.FACE_RECOG_BASE_URL);
        intent.putExtra("userId", data.getYht_userid());
        intent.putExtra("tenantId", data.getTenant_id());
        intent.putExtra("sysId", param.getSysId());
        intent.putExtra("group_id", param.getFaceGroupId());
        intent.putExtra("user_info", param.getUserInfo());
        intent.putExtra("pub_key", ESNUrlConstants.PUBKEY);
        // The type extra depends on both the type number and the parameter's class: type 1 needs a
        // SmileIdentifyParam and type 2 a SmileVerifyParam, otherwise no type extra is set; for
        // example a type 2 SmileVerifyParam with smile false gets login.
        switch (param.getType()) {
            case 1:
                if (param instanceof SmileIdentifyBridge.SmileIdentifyParam) {
                    boolean smile = ((SmileIdentifyBridge.SmileIdentifyParam) param).getSmile();
                    if (smile) {
                        intent.putExtra("type", "identify");
                    } else {
                        intent.putExtra("type", "pureIdentify");
                    }
                }
                break;
            case 4:
                intent.putExtra("type", "smile");
                break;
            case 2:
                if (param instanceof SmileVerifyBridge.SmileVerifyParam) {
                    boolean smile = ((SmileVerifyBridge.SmileVerifyParam) param).getSmile();
                    if (smile) {
                        intent.putExtra("type", "verify");
                    } else {
                        intent.putExtra("type", "login");
                    }
                }
                break;
            default:
                break;
        }
        return intent;
    }
}
