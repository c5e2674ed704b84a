/*
 * Turns one decoded barcode from the capture screen into an action: returning the text to the
 * caller, posting it on EventBus, opening a web or chat page, joining a space or group, or showing
 * a dialog. jumpScan must run first, because it stores the activity (weakly) and the capture
 * handler in the shared singleton fields that every later branch and callback reads. decodeResult
 * picks exactly one branch by intent extras and by the shape of the text, and handleEsnBusiness
 * splits further on the upesntype query parameter. Network replies come back through nested
 * callbacks or through this enum's own onPostExecute. When scanning should continue,
 * saveSendEmptyMessage restarts the camera preview. Otherwise the scan activity is finished.
 */
package com.galnovex.chaoke.esn.scan;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.InvokeRequestCategory;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.RequestInterface;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.data.QuanziData;
import com.galnovex.chaoke.base.esn.dispatch.BaseProviderHandler;
import com.galnovex.chaoke.base.esn.dispatch.ProviderCallBack;
import com.galnovex.chaoke.base.esn.events.ScanQRCodeEvent;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.http.CacheManager;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.IHttpCallback;
import com.galnovex.chaoke.base.esn.inject.IMInjectManager;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.interfaces.IRequestCallback;
import com.galnovex.chaoke.base.esn.interfaces.RequestCallback;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.BaseDataManager;
import com.galnovex.chaoke.base.esn.manager.QzAPIManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoApiManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.EncryptUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.LibraryRequestTool;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.vo.AcceptData;
import com.galnovex.chaoke.base.esn.vo.BaseListResBean;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.QrcodeConfiguredParams;
import com.galnovex.chaoke.base.esn.vo.ResultData;
import com.galnovex.chaoke.zxing.CaptureActivityHandler;
import com.galnovex.netlibrary.HttpException;
import com.galnovex.netlibrary.HttpRequestExecutor;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.zxing.QRCoderManager;
import com.galnovex.sns.im.zxing.entity.YYQrcodeInfo;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

/**
 * 其他扫描结果处理
 */

public enum ScanResult implements MAsyncTask.OnTaskListener {
    /**
     * The only constant, so every caller shares one instance; the fields below always describe the
     * most recent jumpScan call, not a particular scan screen.
     */
    INSTANCE;

    // 二维码结果
    public static final String RESULT="qr_result";
    // 二维码结果类型
    public static final String RESULT_TYPE="resultType";

    public static final int WEB_REQ_SCAN = 35;

    private static final String TAG = "ScanResult";

    /**
     * Capture handler from the latest jumpScan; saveSendEmptyMessage sends restart_preview to it
     * only when it is non-null.
     */
    private CaptureActivityHandler handler;
    /**
     * Name shown in the most recent join dialog; joinQz, joinGroup and the accept-data response
     * each overwrite it.
     */
    private String qzName;
    /**
     * Held weakly so the long-lived singleton does not pin a closed scan screen; getActivity
     * returns null once it is collected, and several callbacks stop at that point.
     */
    private WeakReference<Activity> context;
    private boolean isInitQrSdk;
    private int type;


    /**
     * Per-scan entry point. It records the activity and handler, then reads the SCAN and SCAN_TYPE
     * extras. When SCAN is above zero it first asks the server for a code with the user's access
     * token and hands that code to decodeResult as the secret. With SCAN missing (0) it decodes at
     * once with an empty secret. Example: SCAN=1 gives a request and then decodeResult(text,
     * format, 1, code); SCAN absent gives decodeResult(text, format, 0, "").
     */
    public void jumpScan(Result result, CaptureActivityHandler handler, Activity activity) {
        final String content = result.getText();
        this.context = new WeakReference<Activity>(activity);
        this.handler = handler;
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("qrCodeString", content);
        resultIntent.putExtras(bundle);
        // A missing extra reads as 0, which skips the code request below and later stops the
        // "h5url" business type from matching.
        int type = activity.getIntent().getIntExtra(SCAN, 0);
        // Kept in the shared field because decodeResult and openH5Url read it later to choose
        // between finishing and restarting the preview.
        webscan_type = activity.getIntent().getIntExtra(SCAN_TYPE, 0);

        if (type > 0) {
            Map<String, String> params = new HashMap<>();
            params.put("access_token", UserInfoManager.getInstance().getAccessToken());
            // Asynchronous: decoding happens only in onPostExecute, after the reply arrives, so
            // nothing else runs for this scan until then.
            MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.QRCODE,ESNConstants.RequestInterface.INVOKE_QRCODE_GETCODE,params,new MAsyncTask.OnTaskListener() {

                @Override
                public void onPreExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface reqInterface) {

                }

                @Override
                public void onPostExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface reqInterface, String response) {

                    Jmodel<Map<String, String>> tempJmodel = GsonUtils.getJmodel(response, new TypeToken<Map<String, String>>() {
                    }.getType());
                    // Only error code "0" continues decoding with the returned "code"; any other
                    // code restarts the preview so the user can scan again.
                    if (tempJmodel.getError_code().equals("0")) {
                        Map<String, String> map = tempJmodel.getData();
                        decodeResult(content, result.getBarcodeFormat(), type, map.get("code"));

                    } else {
                        saveSendEmptyMessage(R.id.restart_preview);
                    }

                    // The activity is fetched again because the screen may have closed while the
                    // request ran; the error tip call runs for both outcomes, and what it shows is
                    // left to HttpResultUtil.
                    Activity activity = getActivity();
                    if (activity != null) {
                        HttpResultUtil.showErrorByTipLevel(activity, tempJmodel);
                    }
                }
            });
        } else {
            // No server code was requested, so the secret passed on is the empty string.
            decodeResult(content, result.getBarcodeFormat(), type, "");
        }
    }

    public static final int SCAN_TYPE_ONCE = 0; // 一次扫完关闭页面

    public static final int SCAN_TYPE_SERIES = 1; // 连续扫描

    // 扫码类型: 0,扫码完后关闭页面，1，扫码完后不关闭页面，继续扫下一个码
    public static final String SCAN_TYPE = "scantype";

    /**
     * Intent extra key; a value above zero makes jumpScan fetch a server code before decoding.
     */
    public static final String SCAN = "scan";

    /**
     * SCAN_TYPE of the last jumpScan; it is only compared with SCAN_TYPE_SERIES, so any value
     * other than 1 counts as a one-shot scan.
     */
    private int webscan_type;

    /**
     * 共享链接（二维码）扫描后处理
     */
    public void decodeResult(final String url, BarcodeFormat format, int type, String secret) {
        // The scanned text's query parameters become a map; its "upesntype" entry selects the ESN
        // branch, and announcePreview later edits this same map.
        final Map<String, String> map = Util.URLRequest(url);
        final Activity activity = getActivity();
        // With no live activity there is nothing to finish, show or return a result to, so the
        // scan is dropped.
        if (activity == null) {
            return;
        }
        // A caller that passed RESULT_TYPE gets the raw text back through setResult, and the
        // screen closes. This check comes before every other branch. If the type is "showWeb", the
        // text is also opened in the browser after finish.
        if (context.get() != null) {
            String customPkg = context.get().getIntent().getStringExtra(RESULT_TYPE);
            if (!TextUtils.isEmpty(customPkg)) {
                // 返回结果点
                Intent customIntent = new Intent();
                customIntent.putExtra(RESULT_TYPE, customPkg);
                customIntent.putExtra(RESULT, url);
                if (activity != null) {
                    activity.setResult(Activity.RESULT_OK, customIntent);
                    EsnLogger.i(TAG, String.format("decodeResult resultType=%s, ctx=%s, finish", customPkg, activity));
                    activity.finish();
                    if ("showWeb".equals(customPkg)) {
                        RedirectHelper.startWebBrowserWithImShare(activity, url, false, false);
                    }
                }
                return;
            }
        }
        // Branch order decides the outcome: live prefix first, then the scanQRCode style with
        // nocheckcode 1, then any text carrying upesntype, then the isWanshiQrcode prefixes, then
        // the configurable and custom styles, and finally openWebPage. A text matching several
        // tests takes the earliest branch.
        if (isLiveQrcode(url)) {
            requestLiveQrcode(url, activity);
        } else if ("scanQRCode".equals(activity.getIntent().getStringExtra("SCAN_STYLE"))
                && 1 == activity.getIntent().getIntExtra("nocheckcode",0)) {
            // Subscribers receive the text and secret, then the screen either closes (one-shot) or
            // resumes scanning (series), based on the SCAN_TYPE read in jumpScan.
            sendScanQRCodeResult(url, secret);

            if (webscan_type != SCAN_TYPE_SERIES) {
                // 一次扫描结束
                EsnLogger.i(TAG, String.format("decodeResult SCAN_STYLE_SCANQRCODE SCAN_TYPE_ONCE finish"));
                activity.finish();
            } else {
                saveSendEmptyMessage(R.id.restart_preview);
            }
        } else if (map.get("upesntype") != null) {
            // Reached only when the text has an upesntype query parameter, whatever its value.
            handleEsnBusiness(url, type, secret, map, activity);
        } else if (isWanshiQrcode(url)) {
            openWanshiPage(url, activity);
        } else if ("scanQRCodeBasedConfigurable".equals(activity.getIntent().getStringExtra("SCAN_STYLE"))) {
            // The event carries the text, the barcode format as its enum ordinal, and the
            // caller-supplied callback name, and it is posted to every EventBus subscriber.
            String callback = activity.getIntent().getStringExtra("callback");
            ScanQRCodeEvent event = new ScanQRCodeEvent(url, format.ordinal(), callback);
            EventBus.getDefault().post(event);

            // A missing SCAN_TYPE reads as 0 here, so the screen closes by default. Otherwise a
            // dialog is shown, and its button restarts the preview.
            int scanType = activity.getIntent().getIntExtra(SCAN_TYPE, 0);

            if (scanType == SCAN_TYPE_ONCE) {
                // 一次扫描结束
                EsnLogger.i(TAG, String.format("decodeResult SCAN_STYLE_CONFIGURABLE SCAN_TYPE_ONCE finish"));
                activity.finish();
            } else {
                createDialog(activity, url).show();
            }
        } else if ("scan_style_custom".equals(activity.getIntent().getStringExtra("SCAN_STYLE"))) {
            // 自定义实现
            if (activity instanceof ScanQRCodeEvent.IScanQRCodeCallback) {
                // Only an activity implementing IScanQRCodeCallback receives the result; for any
                // other activity this branch does nothing, and the preview is not restarted.
                final String callback = activity.getIntent().getStringExtra("callback");
                ScanQRCodeEvent event = new ScanQRCodeEvent(url, format.ordinal(), callback);
                ScanQRCodeEvent.IScanQRCodeCallback callbackInterface = (ScanQRCodeEvent.IScanQRCodeCallback) activity;

                callbackInterface.onScanQRCodeEvent(event, new ICallback<Object>() {
                    @Override
                    public void onResult(Object data) {
                        // The default here is 1, unlike the configurable branch's 0, so a missing
                        // SCAN_TYPE keeps scanning after the activity reports back.
                        int scanType = activity.getIntent().getIntExtra(SCAN_TYPE, 1);

                        if (scanType == SCAN_TYPE_ONCE) {
                            // 一次扫描结束
                            EsnLogger.i(TAG, String.format("decodeResult SCAN_STYLE_CUSTOM SCAN_TYPE_ONCE finish"));
                            activity.finish();
                        } else {
                            saveSendEmptyMessage(R.id.restart_preview);
                        }
                    }
                });
            }
        } else {
            // Fallback for every text that matched no earlier test.
            openWebPage(url, activity);
        }
    }

    /**
     * 通过EventBus发送扫描结果
     */
    private void sendScanQRCodeResult(final String content, String code) {
        // Posts a NormalResult event with the text and code. A subscriber can answer through the
        // after-callback to ask for the preview to restart; if nobody answers, the preview stays
        // as it is.
        ScanQRCodeEvent event = new ScanQRCodeEvent();
        event.setType(ScanQRCodeEvent.Type.NormalResult);
        event.setContent(content);
        event.setCode(code);
        event.setAfterCallback(new ICallback() {

            @Override
            public void onResult(Object obj) {
                // Null or non-AfterAction replies are ignored, and of the actions only
                // RestartPreview has any effect.
                if (obj == null) {
                    return;
                }
                if (!(obj instanceof ScanQRCodeEvent.AfterAction)) {
                    return;
                }

                ScanQRCodeEvent.AfterAction action = (ScanQRCodeEvent.AfterAction) obj;
                // 重新开始预览
                if (action == ScanQRCodeEvent.AfterAction.RestartPreview) {
                    saveSendEmptyMessage(R.id.restart_preview);
                }
            }
        });
        EventBus.getDefault().post(event);
    }

    /**
     * The handler is null if no jumpScan has run, yet ResumeScanEvent is still posted in every
     * case, so EventBus listeners are told to resume even without a handler.
     */
    private void saveSendEmptyMessage(int event) {
        if (handler != null) {
            handler.sendEmptyMessage(event);
        }

        EventBus.getDefault().post(new ResumeScanEvent());
    }

    /**
     * 是否为直播间二维码信息
     */
    private boolean isLiveQrcode(String url) {
        // Case-sensitive prefix test on the raw scanned text; no parsing is done.
        return url.startsWith("yyc");
    }

    /**
     * 获取万视域名
     */
    private String getWanshiDomain() {
        // Starts from the built-in domain and switches only to a non-empty configured one; unlike
        // isWanshiQrcode, there is no cache fallback here.
        String domain = ESNUrlConstants.DEFAULT_WANSHI_DOMAIN;
        QrcodeConfiguredParams.ParamsData params = BaseDataManager.getInstance().getQrcodeConfiguredParams();
        if (params != null && params.getWanshi() != null) {
            String tempDomain = params.getWanshi().getDomain();
            if (!TextUtils.isEmpty(tempDomain)) {
                domain = tempDomain;
            }
        }
        return domain;
    }


    /**
     * 是否为万视扫描二维码，前缀可由后台配置
     */
    private boolean isWanshiQrcode(String url) {
        // Prefix sources are tried in order: in-memory config, the "qrcode_config" cache entry,
        // then the built-in defaults. A configured list replaces the defaults only when it is
        // non-empty.
        List<String> prefixList = Arrays.asList(ESNConstants.DEFAULT_WANSHI_PREFIX);
        QrcodeConfiguredParams.ParamsData params = BaseDataManager.getInstance().getQrcodeConfiguredParams();

        if (params == null) {
            // 从缓存获取
            String qrcodeParams = CacheManager.readCache("qrcode_config");
            QrcodeConfiguredParams configuredParams = (QrcodeConfiguredParams) GsonUtils.toObject(qrcodeParams, QrcodeConfiguredParams.class);
            if (configuredParams != null) {
                params = configuredParams.getData();
            }
        }

        if (params != null && params.getWanshi() != null) {
            // 从后台配置获取
            List<String> configPrefix = params.getWanshi().getPrefixList();
            if (configPrefix != null && configPrefix.size() > 0) {
                prefixList = configPrefix;
            }
        } else {
            // 获取二维码配置参数
            UserInfoApiManager.getQrcodeConfiguredParams(null);
        }

        // The first matching prefix wins; the test is a plain case-sensitive startsWith.
        for (String prefix : prefixList) {
            if (url.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 打开万视扫码页面
     */
    private void openWanshiPage(final String url, final Activity activity) {
        // Fetches a user code, then opens a page on the configured domain with the scanned text,
        // that code and the current space id as query parameters, and closes the scan screen.
        UserInfoApiManager.getCode(new RequestCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(int statusCode, Object object) {
                handleWanshiCode(statusCode, (Jmodel<Map<String, String>>) object);
            }

            public void handleWanshiCode(int statusCode, Jmodel<Map<String, String>> object) {
                // A failed status check or a null body ends here with no toast and no preview
                // restart.
                if (!ResponseHelper.checkStatusCode(activity, statusCode, false) || object == null) {
                    return;
                }

                if ("0".equals(object.getError_code())) {
                    String code = object.getData().get("code");
                    // 拼接链接参数
                    Map<String, String> params = new HashMap<>();
                    // Encoded because the scanned text has its own ? and & characters, which would
                    // otherwise break into separate outer parameters.
                    params.put("url", URLEncoder.encode(url));
                    params.put("code", code);
                    params.put("qzId", String.valueOf(UserInfoManager.getInstance().getQzId()));

                    // The path is appended straight after the domain, so the domain has to end
                    // with "/" for a well-formed link.
                    String urlPath = HttpRequestExecutor.appendQueryParams(new StringBuilder(getWanshiDomain()).append("html/qrcode/upesn").toString(), params);
                    if (!TextUtils.isEmpty(urlPath)) {
                        RedirectHelper.startWebBrowserWithImShare(activity, urlPath, false, true);
                        activity.finish();
                    }
                }

                // Runs whenever the early return was not taken, including after a successful
                // redirect.
                HttpResultUtil.showErrorByTipLevel(activity, object);
            }
        });
    }

    /**
     * 请求直播二维码
     * @param url 二维码信息
     * @param activity 当前页面
     */
    private void requestLiveQrcode(String url, final Activity activity) {
        // Hands the text and current space id to the base provider. Both outcomes show a toast and
        // close the screen, so a live code never resumes scanning.
        BaseProviderHandler.getInstance().getBaseProvider().requestLiveQrcode(url, String.valueOf(UserInfoManager.getInstance().getQzId()), new YYIMSimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                ToastUtil.showToast(activity, "扫描成功");
                activity.finish();
            }

            @Override
            public void onError(int i, String s) {
                super.onError(i, s);
                ToastUtil.showToast(activity, "扫描失败");
                activity.finish();
            }
        });
    }

    /**
     * Values of upesntype matched in handleEsnBusiness.
     */
    private static final String BIND_DEVICE = "bindDevice"; //绑定设备
    private static final String SUB_PUB_ACCOUNT = "subPubAccount"; //订阅公众号
    private static final String API_CLOUD = "APICloud"; //APICloud应用

    /**
     * 处理ESN业务
     */
    private void handleEsnBusiness(final String url, int type, String secret, final Map<String, String> map, final Activity activity) {
        // Compares upesntype against fixed values; the first match wins. "h5url" also needs type
        // above zero, so with SCAN missing it matches nothing below and ends in openWebPage.
        // "preViewFile" and "urlWithUserCode" apply only to texts starting with the server base
        // plus "/"; other texts also fall through to openWebPage.
        String upEsnType = map.get("upesntype");
        if ("joinQz".equals(upEsnType)) {
            // 加入圈子
            joinQz(map, activity);
        } else if ("joinGroup".equals(upEsnType)) {
            // 加入内部群
            joinGroup(map, activity);
        } else if ("jg".equals(upEsnType)) {
            // 加入内部群
            getGroupAcceptData(map);
        } else if ("aotologin".equals(upEsnType)) {
            // 登录
            RedirectHelper.startScanLogin(activity, map.get("qt"), map.get("s"));
        } else if ("h5url".equals(upEsnType) && type > 0) {
            openH5Url(url, secret, activity);
        } else if ("preViewFile".equals(upEsnType) && url.startsWith(ESNUrlConstants.SERVER + "/")) {
            // 预览文件
            previewFile(url, activity);
        } else if ("urlWithUserCode".equals(upEsnType) && url.startsWith(ESNUrlConstants.SERVER + "/")) {
            // 打开带用户code的链接
            openUrlWithUserCode(url, activity);
        } else if ("joinImGroup".equals(upEsnType)
                || "joinTeam".equals(upEsnType)) {
            // 加入兴趣群
            joinImGroup(map, activity);
        } else if ("announcepreview".equals((upEsnType))) {
            // 预览公告
            announcePreview(map, activity);
        } else if ("myqrcode".equals((upEsnType))) {
            // 打开员工信息页面
            openUserInfoPage(map, activity);
        } else if (BIND_DEVICE.equals(upEsnType)) {
            // 绑定设备
            bindProjectDevice(map, activity);
        } else if (SUB_PUB_ACCOUNT.equals(upEsnType)) {
            // 公众号二维码
            subPubAccount(map, activity);
        } else if (API_CLOUD.equals(upEsnType)) {
            // APICloud应用
            RedirectHelper.startAPICloudActivity(activity, url);
        }
        else {
            // 打开网页
            openWebPage(url, activity);
        }
    }

    /**
     * 加入圈子
     */
    private void joinQz(final Map<String, String> map, final Activity activity) {
        // A missing "qzName" makes the message end in "null", since string concatenation prints
        // null that way.
        qzName = map.get("qzName");
        new CustomDialog.Builder(activity).setTitle(R.string.join_group_or_company).setMessage(activity.getResources().getString(R.string.is_join) + qzName)
                .setPositiveButton(R.string.ok, new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On confirm, posts the space id and inviting member. The reply is handled
                        // by onPostExecute under ACTION_JOIN_IN_COMPANY, which refreshes the space
                        // list and then closes the screen.
                        String requestUrl = ESNConstants.URL_INVOKE + "User/qcJoinQz";
                        List<NameValuePair> params = new ArrayList<>();
                        params.add(new BasicNameValuePair("companyId", map.get("qzid")));
                        params.add(new BasicNameValuePair("inviteMemberId", map
                                .get("memberid")));
                        MAsyncTask.doPost(RequestInterface.ACTION_JOIN_IN_COMPANY, requestUrl, ScanResult.this, params);
                    }
                }).setNegativeButton(R.string.cancel, new OnClickListener() {

            // Declining resumes scanning rather than closing.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 重新开始预览
                saveSendEmptyMessage(R.id.restart_preview);
            }
        }).create().show();
    }

    /**
     * 加入内部群
     */
    private void joinGroup(final Map<String, String> map, final Activity activity) {
        // Like joinQz, but it also sends the group id "gid". The request is tagged
        // ACTION_QC_JOIN_QZ, so its reply goes to that case in onPostExecute.
        qzName = map.get("gName");
        new CustomDialog.Builder(activity).setTitle("加入内部群").setMessage("是否加入" + qzName)
                .setPositiveButton(R.string.ok, new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String requestUrl = ESNConstants.URL_INVOKE + InvokeRequestCategory.USER.getValue() + "/" +
                                RequestInterface.ACTION_QC_JOIN_QZ.getValue();
                        List<NameValuePair> params = new ArrayList<>();
                        params.add(new BasicNameValuePair("companyId", map
                                .get("qzid")));
                        params.add(new BasicNameValuePair("gid", map.get("gid")));
                        params.add(new BasicNameValuePair("inviteMemberId",
                                map.get("memberid")));
                        MAsyncTask.doPost(RequestInterface.ACTION_QC_JOIN_QZ, requestUrl,ScanResult.this, params);
                        // The screen closes right after the request starts; the reply handler
                        // reads the activity through the weak reference and returns if it is gone.
                        activity.finish();
                    }

                })

                .setNegativeButton(R.string.cancel, new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //重新开始预览
                        saveSendEmptyMessage(R.id.restart_preview);
                    }
                }).create().show();
    }

    /**
     * 内部群邀请
     */
    private void getGroupAcceptData(final Map<String, String> map) {
        // Sends the "k" parameter as the key; the INVOKE_GROUP_GETACCEPTDATA case of onPostExecute
        // then shows the join dialog from the returned data.
        String serviceName = ESNConstants.URL_INVOKE + RequestInterface.INVOKE_GROUP_GETACCEPTDATA.getValue();
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("key", map.get("k")));
        MAsyncTask.doPost(RequestInterface.INVOKE_GROUP_GETACCEPTDATA, serviceName, this, params);
    }

    /**
     * 打开H5链接
     */
    private void openH5Url(final String url, String secret, Activity activity) {
        // Posts the text and server code like the scanQRCode branch, then finishes or restarts the
        // preview based on webscan_type.
        sendScanQRCodeResult(url, secret);

        if (webscan_type != SCAN_TYPE_SERIES) {
            // 一次扫描结束
            activity.finish();
        } else {
            saveSendEmptyMessage(R.id.restart_preview);
        }
    }

    /**
     * 预览文件
     */
    private void previewFile(final String url, final Activity activity) {
        // This branch is reached only for texts that had an upesntype query parameter, so "&" is
        // added to an existing query. On error only a toast appears: the screen stays open and the
        // preview is not restarted.
        LibraryRequestTool.requestLibraryCode(new IHttpCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                RedirectHelper.startWebBrowserWithImShare(activity, url + "&code=" + s + "&version=" + ESNConstants.VERCODE, false, true);
            }

            @Override
            public void onError(HttpException e, Object o) {
                ToastUtil.showToast(activity, "扫描失败");
            }
        });
    }

    /**
     * 打开带用户code的链接
     */
    private void openUrlWithUserCode(final String url, final Activity activity) {
        // The code from the reply is added as "usercode". Success opens the page and closes the
        // screen; an error shows a toast and leaves both the screen and the preview paused.
        LibraryRequestTool.requestCode(new IHttpCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                RedirectHelper.startWebBrowserWithImShare(activity, url + "&usercode=" + s, false, true);
                // 关闭预览界面
                activity.finish();
            }

            @Override
            public void onError(HttpException e, Object o) {
                ToastUtil.showToast(activity, "扫描失败");
            }
        });
    }

    /**
     * 加入IM兴趣群
     */
    private void joinImGroup(final Map<String, String> map, final Activity activity) {
        // Looks up group info by "qrid". Each result is moved to the UI thread with runOnUiThread
        // before touching pages.
        QRCoderManager.getInstance().getQRCodeInfo(map.get("qrid"), new YYIMCallBack() {

            @Override
            public void onSuccess(Object response) {
                handleQrcodeInfo((YYQrcodeInfo) response);
            }

            @Override
            public void onProgress(int status, String desc) {

            }

            @Override
            public void onError(int code, String msg) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The error code is passed to the QR code page instead of info.
                        RedirectHelper.startQrcodePage(activity, code);
                    }
                });
            }

            private void handleQrcodeInfo(final YYQrcodeInfo qrcodeInfo) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 保存二维码id
                        qrcodeInfo.setQrid(map.get("qrid"));
                        if (qrcodeInfo.isJoined()) {
                            // Already a member: open the group chat. For "joinTeam" in another
                            // space, switch space first; if the switch fails, nothing happens.
                            int qzid = JUMPHelper.getQzid(qrcodeInfo.getId());
                            // 团队群不在当前圈子时先切换圈子
                            if ("joinTeam".equals(map.get("upesntype")) && qzid != UserInfoManager.getInstance().getQzId()) {
                                BaseProviderHandler.getInstance().getBaseProvider().switchSpace(qzid, new ProviderCallBack() {
                                    @Override
                                    public void onSucess(Object obj) {
                                        RedirectHelper.startChatPage(activity, qrcodeInfo.getId(), "groupchat");
                                    }

                                    @Override
                                    public void onError(int code, String msg) {
                                    }
                                });
                            } else {
                                RedirectHelper.startChatPage(activity, qrcodeInfo.getId(), "groupchat");
                            }
                        } else {
                            // Not yet a member: open the QR code page with the info so the user
                            // can join from there.
                            RedirectHelper.startQrcodePage(activity, qrcodeInfo);
                        }
                    }
                });
            }
        });
    }

    /**
     * 预览公告
     */
    private void announcePreview(final Map<String, String> map, final Activity activity) {
        // Rebuilds a link from the scanned parameters: "url" is the base, and "url" and
        // "upesntype" are removed, which changes the map decodeResult passed in. Each remaining
        // entry is appended as key=value& in the map's iteration order. Example:
        // {upesntype=announcepreview, url=B, id=5} gives "B?id=5&".
        String baseUrl = map.get("url");
        map.remove("url");
        map.remove("upesntype");

        StringBuilder redirectUrl = new StringBuilder();
        redirectUrl.append(baseUrl);
        redirectUrl.append("?");
        for (Map.Entry<String, String> entry : map.entrySet()) {
            redirectUrl.append(entry.getKey());
            redirectUrl.append("=");
            redirectUrl.append(entry.getValue());
            redirectUrl.append("&");
        }

        // Token and sn are added only for bases on the server host; other links keep the trailing
        // "&".
        if (baseUrl != null && baseUrl.startsWith(ESNUrlConstants.SERVER + "/")) {
            redirectUrl.append("token=").append(UserInfoManager.getInstance().getAccessToken()).append("&sn=").append(EncryptUtil.getSn());
        }
        RedirectHelper.startWebBrowserWithImShare(activity, redirectUrl.toString(), false, true);
        activity.finish();
    }

    /**
     * 打开员工信息页面
     */
    private void openUserInfoPage(final Map<String, String> map, final Activity activity) {
        // A missing or non-numeric "member_id" throws NumberFormatException, which shows a toast
        // and resumes scanning instead of closing.
        try {
            RedirectHelper.startUserInfo(activity, Integer.valueOf(map.get("member_id")));
            // 关闭预览界面
            activity.finish();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ToastUtil.showToast(activity, "扫描失败");
            saveSendEmptyMessage(R.id.restart_preview);
        }
    }

    /**
     * 绑定项目设备
     */
    private void bindProjectDevice(final Map<String, String> map, final Activity activity) {
        // Reads the reply as JSON. With result "success", a data value of 1 shows the
        // already-bound toast and any other value shows the success toast; any other result shows
        // nothing. Parse errors are caught, and the screen closes after any success callback.
        // onError shows a toast only, leaving the screen open and the preview paused.
        IMInjectManager.getInstance().bindDevice(map, new YYIMSimpleCallBack() {

            @Override
            public void onSuccess(Object obj) {
                String result = "";
                int data = 0;
                try {
                    String resultStr = (String) obj;
                    JSONObject json = new JSONObject(resultStr);
                    result = json.optString("result");
                    data = json.optInt("data", 0);
                    if (TextUtils.equals(result, "success")) {
                        if (data == 1) {
                            ToastUtil.showShortToast(activity, R.string.im_has_bind);
                        } else {
                            ToastUtil.showShortToast(activity, R.string.im_bind_success);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (activity != null) {
                    activity.finish();
                }
            }

            @Override
            public void onError(int errorCode, String reson) {
                ToastUtil.showShortToast(activity, R.string.im_bind_fail);
            }
        });
    }

    /**
     * 订阅公众号
     */
    private void subPubAccount(final Map<String, String> map, final Activity activity) {
        // An empty or missing "qrid" does nothing at all: no toast, no finish, no preview restart.
        // The weak reference field itself is passed on, not the activity.
        if (!TextUtils.isEmpty(map.get("qrid"))) {
            IMInjectManager.getInstance().subPubAccount(context, map.get("qrid"), new YYIMSimpleCallBack() {

                @Override
                public void onSuccess(Object obj) {
                    if (activity != null) {
                        activity.finish();
                    }
                }

                @Override
                public void onError(int arg0, String arg1) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            ToastUtil.showToast(activity, "扫描失败");
                            saveSendEmptyMessage(R.id.restart_preview);
                        }
                    });

                }
            });
        }
    }

    /**
     * 打开网页
     */
    private void openWebPage(String url, Activity activity) {
        // The "http" prefix covers both http and https links. Any other text is shown as-is in a
        // dialog whose button resumes scanning.
        if (url.startsWith("http")) {
            RedirectHelper.startWebBrowserWithImShare(activity, url, false, true);
            activity.finish();
        } else {
            generateDialog(activity, url).show();
        }
    }

    /**
     * 生成DIALOG
     */
    private CustomDialog generateDialog(final Activity activity, final String url) {
        // Dialog with a fixed title and the raw text as its message; dismissing it restarts the
        // preview rather than closing the screen.
        return new CustomDialog.Builder(activity).setTitle("无法识别二维码").setPositiveTextColor(R.color.color_btn_bg)
                .setMessage(url).setPositiveButton(R.string.i_know, new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // 重新开始预览
                        saveSendEmptyMessage(R.id.restart_preview);
                    }
                }).create();
    }

    /**
     * 生成自定义DIALOG
     */
    private CustomDialog createDialog(final Activity activity, String message) {
        // The "title" and "message" intent extras replace the defaults when non-empty. Otherwise
        // the dialog has no explicit title and shows the scanned text passed in as message.
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        Intent intent = activity.getIntent();
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("message");

        if (!StringUtil.isEmptyOrNull(title)) {
            builder.setTitle(title);
        }

        message = StringUtil.isEmptyOrNull(content) ? message : content;
        builder.setMessage(message).setPositiveTextColor(R.color.color_btn_bg).setPositiveButton(R.string.i_know,
                new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // 重新开始预览
                        saveSendEmptyMessage(R.id.restart_preview);
                    }
                });

        return builder.create();
    }

    @Override
    public void onPreExecute(MAsyncTask.TaskMessage task, RequestInterface requestID) {

    }

    /**
     * Handles replies for the three request ids posted with this enum as listener; any other id is
     * ignored, and nothing happens once the activity is gone.
     */
    @Override
    public void onPostExecute(MAsyncTask.TaskMessage task, final RequestInterface requestID, String result) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Jmodel<Object> jmodel;
        switch (requestID) {
            case ACTION_QC_JOIN_QZ: // 加入内部群
                jmodel = GsonUtils.getJmodel(result, Object.class);
                if ("0".equals(jmodel.getError_code())) {
                    ToastUtil.showToast(activity, activity.getString(R.string.group_card_join_success));
                } else {
                    HttpResultUtil.showErrorByTipLevel(activity, jmodel);
                }
                // The inner-group case refreshes the space list whether or not the join succeeded;
                // the company case below refreshes only on success.
                refreshQzList();
                break;
            case ACTION_JOIN_IN_COMPANY:
                jmodel = GsonUtils.getJmodel(result, new TypeToken<Object>() {}.getType());
                if ("0".equals(jmodel.getError_code())) {
                    ToastUtil.showToast(activity, activity.getString(R.string.group_card_join_success));
                    refreshQzList();
                } else {
                    HttpResultUtil.showErrorByTipLevel(activity, jmodel);
                }
                break;
            case INVOKE_GROUP_GETACCEPTDATA:
                Jmodel<AcceptData> acceptJmodel = GsonUtils.getJmodel(result, AcceptData.class);
                // The tip is shown before the code is checked. Success opens a confirm dialog
                // built from the returned ids. Failure restarts the preview.
                HttpResultUtil.showErrorByTipLevel(activity, acceptJmodel);
                if (acceptJmodel.getError_code().equals("0")) {
                    final AcceptData acceptData = acceptJmodel.getData();
                    qzName = acceptData.getgName();
                    new CustomDialog.Builder(activity).setTitle("加入内部群").setMessage("是否加入" + qzName)
                            .setPositiveButton(R.string.ok, new OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String requestUrl = ESNConstants.URL_INVOKE + "User/qcJoinQz";
                                    List<NameValuePair> params = new ArrayList<>();
                                    params.add(new BasicNameValuePair("companyId", String.valueOf(acceptData.getQzid())));
                                    params.add(new BasicNameValuePair("gid", String.valueOf(acceptData.getGid())));
                                    params.add(new BasicNameValuePair("inviteMemberId", String.valueOf(acceptData.getMemberid())));
                                    // Tagged ACTION_JOIN_IN_COMPANY, so this reply comes back to
                                    // the case above, which refreshes and then closes.
                                    MAsyncTask.doPost(RequestInterface.ACTION_JOIN_IN_COMPANY, requestUrl, ScanResult.this, params);
                                    activity.finish();
                                }
                            }).setNegativeButton(R.string.cancel, new OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 重新开始预览
                            saveSendEmptyMessage(R.id.restart_preview);
                        }
                    }).create().show();
                } else {
                    saveSendEmptyMessage(R.id.restart_preview);
                }
                break;
        }
    }

    /**
     * 重新获取圈子列表
     */
    private void refreshQzList() {
        // Loads the space list from the network and saves it to cache. A valid result is stored in
        // UserInfoManager and the scan screen closes; an invalid result leaves the screen open.
        QzAPIManager.getInstance().getQzListOld(HttpManager.RequestPolicy.NET_AND_SAVE_CACHE, new IRequestCallback<BaseListResBean<QuanziData>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(ResultData<BaseListResBean<QuanziData>> responseData) {
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                if (!ResponseHelper.checkResultDataBean(ESNBaseApplication.getContext(), responseData, false)) {
                    return;
                }
                UserInfoManager.getInstance().setQzList(responseData.getData().getData());
                activity.finish();
            }
        });
    }

    /**
     * Null before any jumpScan, and also after the weakly held activity has been collected.
     */
    private Activity getActivity() {
        if (context != null) {
            return context.get();
        }
        return null;
    }
}
