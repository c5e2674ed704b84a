/*
 * Lets the page pick invoices from the user's WeChat card package and returns their details.
 * handle checks that WeChat is installed; launchCardPicker fetches an access token and API ticket
 * from the app server, signs a card request with buildCardSign and sends it through the WeChat SDK
 * after registering an EventBus subscriber. When a WeChatResult event arrives, the subscriber
 * unregisters itself, decodes the returned intent and hands the chosen items to
 * fetchInvoiceDetails, which posts them with the saved access token and replies with the result.
 * The progress dialog and the subscriber are shared state that release tears down.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.galnovex.chaoke.base.BaseResourceIds;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.data.WeChatResult;
import com.galnovex.chaoke.base.esn.data.WechatCardDetailResult;
import com.galnovex.chaoke.base.esn.data.WechatTokenAndTicketResult;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.util.CollectionsUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.netlibrary.HttpParam;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * h5获取用户选择的微信发票列表及发票详情
 * 成功回调： {"error_code" : "0",
 * "data": 发票详情
 * }
 */
public class WeChatInvoiceHandler extends BaseJsHandler {

    /**
     * Kept from handle so the later HTTP and WeChat callbacks can reach the host activity for the
     * progress dialog.
     */
    private WebBrowserView bridgeContext;
    /**
     * Created anew in each handle call; the subscriber reads this field when the reply arrives, so
     * the instance current at that moment is the one that decodes the intent.
     */
    private IWXAPI wxApi;
    /**
     * Built on first use by showProgress and reused afterwards; it is only touched inside
     * runnables posted to the main handler.
     */
    private ProgressDialog progressDialog;
    /**
     * Filled from the token response in launchCardPicker and appended to the invoice batch URL in
     * fetchInvoiceDetails, so it has to be set before invoices are fetched.
     */
    private String accessToken;
    /**
     * Registered just before the request is sent; it unregisters itself on the first WeChatResult,
     * and release unregisters it if it is still set.
     */
    private WeChatResultSubscriber resultSubscriber;
    public WeChatInvoiceHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView bridgeContext, JSONObject data) {
        // Without a callback no result could reach the page, so nothing is started.
        if(callback == null){
            return;
        }
        this.bridgeContext = bridgeContext;
        wxApi = WXAPIFactory.createWXAPI(bridgeContext.getHostActivity(), ESNUrlConstants.WX_APP_ID, false);
        // With WeChat absent the call ends with code 1 and a message instead of sending a request
        // nothing can handle.
        if (!wxApi.isWXAppInstalled()) {// 判断微信是否安装
            respond("1", "微信未安装", null);
            return;
        }
        launchCardPicker();
    }


    /**
     * 1.获取token和ticket，调起微信发票选择
     */
    private void launchCardPicker() {
        // The dialog is shown before the request and hidden first thing in both onSuccess and
        // onError, so either outcome clears it.
        showProgress(bridgeContext.getHostActivity());
        String url = "https://api.example/cooperation/rest/v1/we_chat/token";
        HttpParam httpParam = new HttpParam(url, null,
                HttpParam.PostParamType.JSON, null, "");
        HttpManager.doGet(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {
            }

            @Override
            public void onSuccess(HttpResult result) {
                hideProgress();
                // An empty body, a body that does not parse, or one without apiTicket.ticket all
                // get the same code-1 reply; the ticket is required for signing, while the access
                // token is only saved when present.
                if (result != null && !StringUtil.isEmptyOrNull(result.getResult())) {
                    WechatTokenAndTicketResult mResult = (WechatTokenAndTicketResult) GsonUtils.toObject(result.getResult(), WechatTokenAndTicketResult.class);
                    if (mResult == null || mResult.apiTicket == null || StringUtil.isEmptyOrNull(mResult.apiTicket.ticket)) {
                        respond("1", "获取token和ticket失败", null);
                    } else {
                        // A response without accessToken leaves the field as it was, and
                        // fetchInvoiceDetails later builds its URL from that value.
                        if (mResult.accessToken != null) {
                            accessToken = mResult.accessToken.accessToken;
                        }
                        String ticket = mResult.apiTicket.ticket;
                        // buildCardSign returns a JSON string with timestamp, nonce_str,
                        // api_ticket and signature; the request takes its timestamp, nonce and
                        // cardSign from it so they match what was signed.
                        Map<String, String> signInfo = new Gson().fromJson(buildCardSign(ticket),
                                new TypeToken<Map<String, String>>() {
                                }.getType());
                        String timestamp = signInfo.get("timestamp");
                        String nonceStr = signInfo.get("nonce_str");
                        String sign = signInfo.get("signature");
                        //调起微信发票
                        ChooseCardFromWXCardPackage.Req req = new ChooseCardFromWXCardPackage.Req();
                        // timeStamp and nonceStr must be the exact values that went into the
                        // signature, and signType names SHA1 because sha1Hex produces the
                        // signature.
                        req.timeStamp = timestamp;
                        req.nonceStr = nonceStr;
                        req.signType = "SHA1";
                        req.cardSign = sign;
                        req.appId = ESNUrlConstants.WX_APP_ID;
                        // INVOICE limits the picker to invoices in the card package.
                        req.cardType = "INVOICE";
                        req.canMultiSelect = "1";//可选择多张发票
                        // Registering before sendReq means the subscriber is already listening
                        // when WeChat returns and the WeChatResult event is posted; a fresh
                        // subscriber is made for each request.
                        resultSubscriber = new WeChatResultSubscriber();
                        EventBus.getDefault().register(resultSubscriber);
                        wxApi.sendReq(req);
                    }
                } else {
                    respond("1", "获取token和ticket失败", null);
                }
            }

            @Override
            public void onError(HttpExceptionResult result) {
                hideProgress();
                respond("1", "获取token和ticket失败", null);
            }
        });
    }

    /**
     * 4.根据用户选择的发票列表获取发票详情
     * https://api.weixin.qq.com/card/invoice/reimburse/getinvoicebatch?access_token=ACCESS_TOKEN
     */
    private void fetchInvoiceDetails(List<Object> WxFapiaoList) {
        // The chosen items go out as the item_list field of a JSON body, as in
        // {"item_list":[...]}, holding the list exactly as WeChat returned it.
        showProgress(bridgeContext.getHostActivity());
        String url = "https://api.weixin.qq.com/card/invoice/reimburse/getinvoicebatch?access_token=" +
                accessToken;
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("item_list",WxFapiaoList);
        HttpParam httpParam = new HttpParam(url, null, HttpParam.PostParamType.JSON,
                GsonUtils.toJson(paramsMap), "");
        HttpManager.doPost(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {
            }

            @Override
            public void onSuccess(HttpResult result) {
                hideProgress();
                // A null result and an empty body both give the same code-1 reply.
                if (result == null) {
                    respond("1", "获取发票详情失败", null);
                } else {
                    if (StringUtil.isEmptyOrNull(result.getResult())) {
                        respond("1", "获取发票详情失败", null);
                    } else {
                        try {
                            WechatCardDetailResult mResult = (WechatCardDetailResult) GsonUtils.toObject(result.getResult(), WechatCardDetailResult.class);
                            // Any object that parses is returned as data with srcSource set to the
                            // fixed marker youZone; only a null parse gives code 1.
                            if (mResult != null) {
                                mResult.srcSource = "youZone";
                                respond("0", null, mResult);
                            } else {
                                respond("1", "获取发票详情失败", null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onError(HttpExceptionResult result) {
                hideProgress();
                respond("1", "获取发票详情失败", null);
            }
        });
    }

    /**
     * Work is posted to the main handler so the dialog is only built and shown on the main thread,
     * whichever thread calls this. Because hideProgress posts to the same handler, the runnables
     * run in posting order, so a hide posted after a show runs after it.
     */
    private void showProgress(final Activity activity) {
        ESNBaseApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null) {
                    // The dialog is tied to the activity passed on first use; later calls only
                    // show it again.
                    progressDialog = new ProgressDialog(activity, BaseResourceIds.style.ckp_FullScreenDialog);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                    progressDialog.setContentView(BaseResourceIds.layout.galnovex_progress_dialog);
                    // The dialog_text view of the custom layout is hidden, so the progress layout
                    // appears without text.
                    TextView detailTv = (TextView) progressDialog.findViewById(BaseResourceIds.id.dialog_text);
                    detailTv.setVisibility(View.GONE);
                } else {
                    progressDialog.show();
                }
            }
        });
    }

    private void hideProgress() {
        ESNBaseApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // The check lets hide run when no dialog was ever made or it is already hidden, as
                // happens when release calls it.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {
        // Hiding the dialog and removing a subscriber still waiting for WeChat means a later
        // result event is no longer handled by this handler.
        hideProgress();
        if (resultSubscriber != null) {
            EventBus.getDefault().unregister(resultSubscriber);
            resultSubscriber = null;
        }
    }

    /**
     * Receives WeChatResult events through EventBus; the onEventMainThread name makes EventBus
     * deliver them on the main thread, where the intent is passed through the SDK to the response
     * handler below.
     */
    class WeChatResultSubscriber {
        public void onEventMainThread(WeChatResult weChatResult) {
            // Unregistering first means only the first WeChatResult after a request is handled by
            // this subscriber.
            EventBus.getDefault().unregister(this);
            Intent intent = weChatResult.intent;
            if (wxApi != null) {
                IWXAPIEventHandler eventHandler = new IWXAPIEventHandler() {
                    @Override
                    public void onReq(BaseReq baseReq) {
                    }

                    @Override
                    public void onResp(BaseResp resp) {
                        // errCode 0 is the SDK's success code; any other value answers code 1 with
                        // a message.
                        if (resp.errCode == 0) {
                            // Only a card-package response carries cardItemList; it is parsed as a
                            // JSON list, and an empty string, a null parse or an empty list each
                            // answer code 1 without a message.
                            if (resp instanceof ChooseCardFromWXCardPackage.Resp) {
                                String cardItemList = ((ChooseCardFromWXCardPackage.Resp) resp).cardItemList;
                                if (!StringUtil.isEmptyOrNull(cardItemList)) {
                                    Type type = new TypeToken<List<Object>>() {
                                    }.getType();
                                    List<Object> WxFapiaoList = (List<Object>) GsonUtils.toObject(cardItemList, type);
                                    if (!CollectionsUtil.isListEmpty(WxFapiaoList)) {
                                        fetchInvoiceDetails(WxFapiaoList);
                                    } else {
                                        respond("1", null, null);
                                    }
                                } else {
                                    respond("1", null, null);
                                }
                            } else {
                                respond("1", null, null);
                            }
                        } else {
                            respond("1", "微信跳转失败", null);
                        }
                    }
                };
                // handleIntent decodes the returned intent and calls onResp or onReq on the
                // handler above.
                wxApi.handleIntent(intent, eventHandler);
            } else {
                // Without a WeChat API instance the intent cannot be decoded, so the page gets
                // code 1.
                respond("1", null, null);
            }
        }
    }

    /**
     * Builds a random nonce of 1 to 31 characters, since nextInt(31) yields 0 to 30 and 1 is
     * added.
     */
    private String createNonceStr() {
        Random random = new Random();
        int length = random.nextInt(31) + 1;
        String randomString = "zxcvbnmlkjhgfdsaqwertyuiopQWERTYUIOPASDFGHJKLZXCVBNM" + "1234567890";
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // nextInt(62) covers every index 0 to 61 of the 62 letters and digits, so index 0
            // gives 'z' and index 61 gives '0'.
            sb.append(randomString.charAt(random.nextInt(62)));
        }
        return sb.toString();
    }

    /**
     * Returns the SHA-1 digest of the UTF-8 bytes as 40 lowercase hex characters, two per byte,
     * high nibble first; any exception gives null.
     */
    private String sha1Hex(String decript) {
        final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            digest.update(decript.getBytes("UTF-8"));
            final byte[] bytes = digest.digest();
            int i = 0;
            final char[] str = new char[bytes.length * 2];
            for (byte b : bytes) {
                // The byte is sign-extended to an int before the shift, so the mask keeps only the
                // high nibble: for byte 0xAB, which is -85, -85 >>> 4 & 0xf is 0xA and -85 & 0xf
                // is 0xB, giving "ab".
                str[i++] = hexDigits[b >>> 4 & 0xf];
                str[i++] = hexDigits[b & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 2.用 apiTicket 生成签名信息
     */
    private String buildCardSign(String apiTicket) {
        // This timestamp (in seconds) and nonce are generated here; the request reads them back
        // from the returned JSON.
        String timeStamp = "" + System.currentTimeMillis() / 1000;
        String nonceStr = createNonceStr();
        String[] array = new String[3];
        array[0] = timeStamp;
        array[1] = nonceStr;
        array[2] = apiTicket;
        // The three values are sorted by String order before joining, so digits precede uppercase,
        // which precede lowercase: timestamp "1234", nonce "aB" and ticket "Xy" join as
        // "1234XyaB".
        Arrays.sort(array);
        String tmpStr = "";
        for (int i = 0; i < array.length; i++) {
            tmpStr += array[i];
        }
        // The hex digest of the joined string is the card signature; the three inputs are returned
        // beside it so the request can repeat them exactly.
        String signature = sha1Hex(tmpStr);
        Map<String, Object> map = new HashMap<>();
        map.put("timestamp", timeStamp);
        map.put("nonce_str", nonceStr);
        map.put("api_ticket", apiTicket);
        map.put("signature", signature);
        Gson gson = new Gson();
        // The caller reads timestamp, nonce_str and signature from the JSON of these four entries.
        return gson.toJson(map);
    }
}
