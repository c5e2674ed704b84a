package com.galnovex.sns.im.zxing;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.chaoke.zxing.QrCodeEncoder;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.exception.YYIMErrorConsts;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.zxing.entity.YYQrcode;
import com.galnovex.sns.im.zxing.entity.YYQrcodeInfo;
import com.google.zxing.Result;

/**
 * 群二维码：向服务端申请群二维码 id（qrid）并生成二维码图片，按 qrid 查询群信息，识别图片中的二维码。
 * 二维码内容为 二维码地址?qrid=xxx，扫码方从 qrid 参数取回二维码 id。
 */
public class QRCoderManager {

    private static final QRCoderManager INSTANCE = new QRCoderManager();

    private QRCoderManager() {
    }

    public static QRCoderManager getInstance() {
        return INSTANCE;
    }

    /**
     * 生成群聊二维码
     */
    public void createChatGroupQRCode(String chatGroupId, int size, Bitmap logo, YYIMCallBack<YYQrcode> callBack) {
        createQRCode(chatGroupId, size, logo, callBack);
    }

    /**
     * 生成团队二维码，团队在 IM 中同样是一个群
     */
    public void createTeamQRCode(String chatGroupId, int size, Bitmap logo, YYIMCallBack<YYQrcode> callBack) {
        createQRCode(chatGroupId, size, logo, callBack);
    }

    private void createQRCode(final String chatGroupId, final int size, final Bitmap logo, final YYIMCallBack<YYQrcode> callBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String url = String.format(YYIMSettings.getInstance().getCreateQrCodeUrl(),
                        YYIMSettings.getInstance().getEtpKey(), YYIMSettings.getInstance().getAppKey());
                BaseBuilder builder = YYHttpClient.get().url(url);
                builder.addHeader("Authorization", token)
                        .addParams("groupId", chatGroupId)
                        .addParams("userId", YYIMSessionManager.getInstance().getUserId());
                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        callBack.onError(YYIMErrorConsts.ERROR_CREATE_QRCODE, e.getMessage());
                    }

                    @Override
                    public void onSuccess(String response) {
                        JSONObject object = JSON.parseObject(response);
                        String qrid = object == null ? null : object.getString("qrid");
                        if (TextUtils.isEmpty(qrid)) {
                            callBack.onError(YYIMErrorConsts.ERROR_CREATE_QRCODE, response);
                            return;
                        }
                        String uri = YYIMSettings.getInstance().getShortQrcodeUrl() + "?qrid=" + qrid;
                        Bitmap bitmap = QRCodeUtils.encodeTextToQRCode(uri, size, logo);
                        if (bitmap == null) {
                            callBack.onError(YYIMErrorConsts.ERROR_CREATE_QRCODE, uri);
                            return;
                        }
                        callBack.onSuccess(new YYQrcode(bitmap, uri));
                    }
                }, true);
            }

            @Override
            public void onError(int errno, String errmsg) {
                callBack.onError(errno, errmsg);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * 按二维码 id 查询群信息，成功时回调 YYQrcodeInfo
     */
    public void getQRCodeInfo(final String qrid, final YYIMCallBack callBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String url = String.format(YYIMSettings.getInstance().getQrcodeInfoUrl(),
                        YYIMSettings.getInstance().getEtpKey(), YYIMSettings.getInstance().getAppKey());
                BaseBuilder builder = YYHttpClient.get().url(url);
                builder.addHeader("Authorization", token).addParams("qrid", qrid);
                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        callBack.onError(YYIMErrorConsts.ERROR_CREATE_QRCODE, e.getMessage());
                    }

                    @Override
                    public void onSuccess(String response) {
                        YYQrcodeInfo info = JSON.parseObject(response, YYQrcodeInfo.class);
                        info.setQrid(qrid);
                        callBack.onSuccess(info);
                    }
                }, true);
            }

            @Override
            public void onError(int errno, String errmsg) {
                callBack.onError(errno, errmsg);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * 识别图片文件中的二维码，成功回调二维码文本
     */
    public void scanningImage(final String path, final YYIMCallBack<String> callBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Result result = QrCodeEncoder.decode(path);
                if (result == null || TextUtils.isEmpty(result.getText())) {
                    callBack.onError(YYIMErrorConsts.ERROR_NOT_IN_APP_QRCODE, path);
                } else {
                    callBack.onSuccess(result.getText());
                }
            }
        });
    }
}
