/*
 * Builds Intents for the built-in face login, recognition and registration screens and returns
 * them through an asynchronous callback. launchLogin and launchRecog may query the registration
 * status, then either fetch the current user's id and tenant to build a FaceRecogActivity Intent
 * or build a FaceRegGuideActivity Intent. Each Intent carries an extra_request_code, 100 for
 * registration, 101 for login and 105 to 107 for recognition, matching the codes FaceResultHandler
 * maps to results. When the user lookup fails its status check or returns no data, the callback is
 * never called.
 */
package com.selrivo.youpu.face.launch;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.selrivo.youpu.face.activity.FaceRegGuideActivity;
import com.selrivo.youpu.face.activity.recog.FaceRecogActivity;
import com.selrivo.youpu.face.sdk.FaceSignApi;
import com.selrivo.youpu.face.vo.FaceRecogParam;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.manager.UserInfoApiManager;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.vo.YhtUserInfo;

/**
 * 内置 人脸认证相关功能启动的集中管理
 */

public class FaceRecogLauncher {

    /**
     * 1.如果需要强制注册，直接跳注册流程
     * 2.如果未注册人脸，跳转注册流程
     * 3.如果已注册人脸，跳转人脸登录
     */
    public void launchLogin(ICallback callback, FaceRecogParam param) {
        MLog.i("FaceLaunch", "第三方人脸识别参数：" + param.toString());
        // Forced registration skips both the status query and the user lookup and reports the
        // guide Intent synchronously.
        if (param.isForceRegister()) {
            if (null != callback) {
                callback.onResult(buildRegGuideIntent(param));
            }
            return;
        }
        FaceSignApi.getInstance().queryFaceRegistStatus(
            param.getSysId(),
            param.getGroupId(),
            Integer.valueOf(param.getSpaceId()),
            new ICallback<Integer>() {
                @Override
                public void onResult(Integer o) {
                    handleStatus(o);
                }

                public void handleStatus(Integer status) {
                    // Only a status of exactly 1 counts as registered; any other value leads to
                    // the registration guide.
                    if (status == 1) {
                        // The second result argument arrives as Object and is cast to
                        // YhtUserInfo.DataBean, so any other type would throw ClassCastException.
                        UserInfoApiManager.getYhtUserIdAndToken(false, Integer.valueOf(param.getSpaceId()), new ResultCallback() {
                            @Override
                            public void onResult(int o, Object o2) {
                                handleUser(o, (YhtUserInfo.DataBean) o2);
                            }

                            public void handleUser(int dataState, YhtUserInfo.DataBean data) {
                                // A failed status check or null data ends here without calling
                                // back.
                                if (ResponseHelper.checkStatusCode(ESNBaseApplication.getContext(), dataState, true) && data != null) {
                                    Intent intent = new Intent(ESNBaseApplication.getContext(), FaceRecogActivity.class);
                                    intent.putExtra("type", "login");
                                    intent.putExtra("base_url", ESNUrlConstants.FACE_RECOG_BASE_URL);
                                    intent.putExtra("userId", data.getYht_userid());
                                    intent.putExtra("tenantId", data.getTenant_id());
                                    intent.putExtra("sysId", param.getSysId());
                                    intent.putExtra("group_id", param.getGroupId());
                                    intent.putExtra("user_info", param.getUserInfo());
                                    intent.putExtra("pub_key", ESNUrlConstants.PUBKEY);
                                    // Login sets its type and request code inline rather than
                                    // through buildRecogIntent; 101 is one of the codes
                                    // FaceResultHandler turns into a result with status 2.
                                    intent.putExtra("extra_request_code", 101);

                                    if (null != callback) {
                                        callback.onResult(intent);
                                    }
                                }
                            }
                        });
                    } else {
                        Intent intent = buildRegGuideIntent(param);

                        if (null != callback) {
                            callback.onResult(intent);
                        }
                    }
                }
            }
        );
    }

    /**
     * 1.类型3，或类型2且无需查询注册状态时，直接跳转人脸认证页
     * 2.否则先检测是否已注册
     *   a.如果已注册，跳转人脸认证页
     *   b.如果未注册，跳转注册引导页
     */
    public void launchRecog(ICallback callback, FaceRecogParam param) {
        MLog.i("FaceLaunch", "第三方人脸笑脸检测参数：" + param.toString());
        // Read once into an effectively final local so the anonymous callbacks can use it and see
        // the type as it was at launch.
        int type = param.getType();
        // Tracing the condition: type 1 or any type other than 2 and 3 always queries; type 2
        // queries only when isNeedQueryRegStat is true; type 3 never queries and goes straight to
        // the user lookup.
        if (type != 3 && (type != 2 || param.isNeedQueryRegStat())) {
            FaceSignApi.getInstance().queryFaceRegistStatus(
                param.getSysId(),
                param.getGroupId(),
                Integer.valueOf(param.getSpaceId()),
                new ICallback<Integer>() {
                    @Override
                    public void onResult(Integer integer) {
                        handleStatus(integer);
                    }
                    public void handleStatus(Integer status) {
                        if (status == 1) {
                            UserInfoApiManager.getYhtUserIdAndToken(false, Integer.valueOf(param.getSpaceId()), new ResultCallback() {
                                @Override
                                public void onResult(int integer, Object o) {
                                    handleUser(integer, (YhtUserInfo.DataBean) o);
                                }

                                public void handleUser(int dataState, YhtUserInfo.DataBean data) {
                                    if (ResponseHelper.checkStatusCode(ESNBaseApplication.getContext(), dataState, true) && data != null) {
                                        Intent intent = buildRecogIntent(data, param, type);

                                        if (null != callback) {
                                            callback.onResult(intent);
                                        }
                                    }
                                }
                            });
                        } else {
                            // An unregistered face gets the guide Intent, whatever recognition
                            // type was asked for.
                            Intent intent = buildRegGuideIntent(param);

                            if (null != callback) {
                                callback.onResult(intent);
                            }
                        }
                    }
                }
            );
        } else {
            // Skipping the query means a user with no registered face can still get a recognition
            // Intent here.
            UserInfoApiManager.getYhtUserIdAndToken(false, Integer.valueOf(param.getSpaceId()), new ResultCallback() {
                @Override
                public void onResult(int integer, Object o) {
                    handleUser(integer, (YhtUserInfo.DataBean) o);
                }

                public void handleUser(int dataState, YhtUserInfo.DataBean data) {
                    if (ResponseHelper.checkStatusCode(ESNBaseApplication.getContext(), dataState, true) && data != null) {
                        Intent intent = buildRecogIntent(data, param, type);

                        if (null != callback) {
                            callback.onResult(intent);
                        }
                    }
                }
            });
        }
    }

    /**
     * Request code 100 is the one FaceResultHandler maps to a registration result with status 1;
     * unlike FaceBridgeLauncher's guide Intent this one also carries extra_is_for_sign.
     */
    @NonNull
    private Intent buildRegGuideIntent(FaceRecogParam param) {
        Intent intent = new Intent(ESNBaseApplication.getContext(), FaceRegGuideActivity.class);
        intent.putExtra("qz_id", param.getSpaceId());
        intent.putExtra("extra_face_group_id", param.getGroupId());
        intent.putExtra("extra_is_for_sign", param.isForSign());
        intent.putExtra("extra_sys_id", param.getSysId());
        intent.putExtra("extra_request_code", 100);
        return intent;
    }

    @NonNull
    private Intent buildRecogIntent(YhtUserInfo.DataBean data, FaceRecogParam param, int type) {
        Intent intent = new Intent(ESNBaseApplication.getContext(), FaceRecogActivity.class);
        intent.putExtra("base_url", ESNUrlConstants.FACE_RECOG_BASE_URL);
        intent.putExtra("userId", data.getYht_userid());
        intent.putExtra("tenantId", data.getTenant_id());
        intent.putExtra("sysId", param.getSysId());
        intent.putExtra("group_id", param.getGroupId());
        intent.putExtra("user_info", param.getUserInfo());
        intent.putExtra("pub_key", ESNUrlConstants.PUBKEY);
        // Types 1, 2 and 3 map to verify, identify and smile with request codes 105, 106 and 107,
        // which FaceResultHandler treats as verify requests; any other type, for example 4 passed
        // to launchRecog, gets neither a type nor a request code.
        switch (type) {
            case 1:
                intent.putExtra("type", "verify");
                intent.putExtra("extra_request_code", 105);
                break;
            case 2:
                intent.putExtra("type", "identify");
                intent.putExtra("extra_request_code", 106);
                break;
            case 3:
                intent.putExtra("type", "smile");
                intent.putExtra("extra_request_code", 107);
                break;
            default:
                break;
        }
        return intent;
    }
}
