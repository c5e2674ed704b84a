/*
 * Mirrors the device screen to a receiving box found through a PIN the page sends. The steps run
 * in a chain of callbacks: handle, then the overlay check, fetchServerUrl, requestBoxAddresses,
 * UDP probes, requestCapture, onActivityResult, startMirroring and finally createControlSession.
 * The fields pin, targetAddress, deviceInfos and bridgeContext carry state between these
 * asynchronous steps, and active lets a session-failure event cancel the pending success reply.
 * Every reply passes through the overridden respond, which also closes the progress dialog opened
 * at the start.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.ixtavik.event.CaptureStopEvent;
import com.ixtavik.event.SessionFailedEvent;
import com.ixtavik.imp.CastSenderManager;
import com.ixtavik.imp.EnvState;
import com.ixtavik.project.sender.BJCastSender;
import com.ixtavik.screenshare.ScreenShareManager;
import com.ixtavik.screenshare.UdpClient;
import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.view.CustomDialog;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投屏
 */

@SuppressWarnings("all")
public class ScreenMirrorBridge extends BaseJsHandler {

    /**
     * Saved in handle so that later callbacks, dialogs and activity results can reach the host
     * activity and fragment.
     */
    private WebBrowserView bridgeContext;
    /**
     * Taken from the "address" field of the first successful probe reply. startMirroring uses it
     * both as the destination and as the key into deviceInfos.
     */
    private String targetAddress;//目标设备的ip地址
    /**
     * The "code" value from the request. It is sent with the box lookup and later set as the cast
     * session's token.
     */
    private String pin;
    private static final String DEBUG_TAG = "StartScreenMirrorBridge";
    /**
     * Counts failed UDP probes across all addresses of one lookup. It is reset to 0 only after a
     * time-out has been reported.
     */
    private int probeFailCount;
    /**
     * Probe replies keyed by their "address" field; startMirroring reads "DeviceName" from the
     * entry that matches targetAddress.
     */
    HashMap<String, JSONObject> deviceInfos = new HashMap<>();
    /**
     * Set to false by a session-failure event or by failed session creation. It is checked after
     * the 500 ms wait, before success is reported.
     */
    private boolean active = true;//用来防止屏幕投射时，设备拒绝了继续又开始录屏
    /**
     * Marks that the overlay settings screen was opened from the dialog. Only then does a
     * request-code-0 result resume the flow, and the flag is cleared at that point.
     */
    private boolean overlaySettingsOpened;


    public ScreenMirrorBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    /**
     * Starts the flow. It reads the PIN, prepares the screen-share service and float intent, then
     * hands control to the overlay check. A missing "code" gets "1" with "have no pin" before any
     * service work.
     */
    @Override
    public void handle(final WebBrowserView bridgeContext, JSONObject data) {

        ((WebBrowserActivity)bridgeContext.getHostActivity()).showProgressDialog("");

        if (bridgeContext == null || data == null) {
            return;
        }


        this.bridgeContext = bridgeContext;
        // optString returns an empty string for a missing key, so TextUtils.isEmpty catches both a
        // missing and a blank PIN.
        String screenPin = data.optString("code");
        if (TextUtils.isEmpty(screenPin)) {

            EsnLogger.e(DEBUG_TAG,"pin is empty");
            respond("1","have no pin",null);
            return;
        }

        pin = screenPin;

        ScreenShareManager.getInstance().bindMirrorService(YouPuApplication.getContext());
        ScreenShareManager.getInstance().initFloatIntent(YouPuApplication.getContext());
        checkOverlayPermission();
        // EventBus refuses to register a subscriber twice, so the guard lets handle run again on
        // the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    /**
     * Decides whether to ask for the draw-over-other-apps permission before looking up the server.
     * Every path, whether the user opens settings, declines or the permission already exists, ends
     * in fetchServerUrl, either directly or through onActivityResult.
     */
    private void checkOverlayPermission(){
        // Below Android 6.0 no runtime overlay permission exists, so the flow goes straight on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //Android6.0申请悬浮窗权限
            if (!Settings.canDrawOverlays(bridgeContext.getHostActivity())) {
                CustomDialog.Builder builder = new CustomDialog.Builder(bridgeContext.getContext());
                builder.setTitle(YouPuApplication.getContext().getString(R.string.permission_setting))
                        .setMessage(YouPuApplication.getContext().getString(R.string.screen_mirror_permission_hint))
                        .setPositiveButton(YouPuApplication.getContext().getString(R.string.go_to_settings), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Started with request code 0. onActivityResult continues the
                                // flow when this screen returns.
                                overlaySettingsOpened = true;
                                bridgeContext.getHostFragment().startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                        Uri.parse("package:" + bridgeContext.getContext().getPackageName())), 0);

                            }
                        }).setNegativeButton(YouPuApplication.getContext().getString(R.string.not_set), new DialogInterface.OnClickListener() {
                    // Declining continues without the overlay permission; createControlSession
                    // then skips the floating window.
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        fetchServerUrl();
                    }
                }).create().show();
            } else {
                fetchServerUrl();
            }


        }else {
            fetchServerUrl();
        }

    }

    /**
     * Asks for the mirror server's address and passes the built URL to requestBoxAddresses. A
     * failed call or an empty body falls back to the default server URL. Only a readable body with
     * a code other than "00000", or bad JSON, ends the flow with "1".
     */
    private void fetchServerUrl() {

            ScreenShareManager.getInstance().requestMirrorServer(new ExecCallback<Object>() {
                @Override
                public void onPreExecute() {

                }

                @Override
                public void onResult(int actionId, Object result) {

                    handleResult(actionId, (String) result);

                }

                private void handleResult(int actionId, String response) {
                    if (actionId == 1 && !TextUtils.isEmpty(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.optString("code");
                            if (code.equals("00000")) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                String ip = data.optString("hostName");
                                String port = data.optString("port");
                                String path = data.optString("suggestRoute");

                                // Builds host, then an optional ":port", then the route. For
                                // example hostName "h", port "8080" and suggestRoute "/r" give
                                // "h:8080/r", and an empty port gives "h/r".
                                StringBuilder mirrorUrl = new StringBuilder();
                                mirrorUrl.append(ip);
                                if (!TextUtils.isEmpty(port)) {
                                    mirrorUrl.append(":").append(port);
                                }
                                mirrorUrl.append(path);


                                String realUrl = mirrorUrl.toString();
                                requestBoxAddresses(realUrl);

                            } else {
                                EsnLogger.e(DEBUG_TAG, "get server url failed " + response);
                                respond("1", "get server url failed", response);
                            }
                        } catch (JSONException e) {
                            EsnLogger.e(DEBUG_TAG, "parse server url failed" + response + e.toString());
                            respond("1", "parse server url failed", response + e.toString());
                        }
                    } else {
                        requestBoxAddresses(UrlConsts.URL_DEFAULT_SCREEN_MIRROR_SERVER_URL);
                    }
                }
            });


    }

    /**
     * Looks up the box addresses for the PIN on serverUrl. Any failure there, whether a failed
     * call, a non-zero code or bad JSON, retries once against the default URL. Only a failure of
     * the default URL itself is reported, so the retries cannot go on forever. Missing "data",
     * "deviceinfo" or "ips" is reported at once without a retry.
     */
    private void requestBoxAddresses(final String serverUrl) {

        ScreenShareManager.getInstance().requestServer(serverUrl, pin, new ExecCallback<Object>() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onResult(int actionId, Object result) {

                handleResult(actionId, (String) result);

            }

            private void handleResult(int actionId, String response) {
                if (actionId == 1 && !TextUtils.isEmpty(response)) {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.optInt("code", -1);
                        if (code != 0) {


                            if (!serverUrl.equals(UrlConsts.URL_DEFAULT_SCREEN_MIRROR_SERVER_URL)) {
                                requestBoxAddresses(UrlConsts.URL_DEFAULT_SCREEN_MIRROR_SERVER_URL);

                            } else {
                                EsnLogger.e(DEBUG_TAG, "get box ip failed " + serverUrl + response);
                                respond("1", "get box ip failed", response);
                            }

                            return;
                        }

                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data == null) {

                            EsnLogger.e(DEBUG_TAG, "parse box ip failed" + serverUrl + response);
                            respond("1", "parse box ip failed", data);

                            return;
                        }

                        JSONObject deviceInfo = data.optJSONObject("deviceinfo");
                        if (deviceInfo == null) {

                            EsnLogger.e(DEBUG_TAG, "parse box device failed" + serverUrl + response);
                            respond("1", "parse box device failed", deviceInfo);

                            return;
                        }

                        String ips = deviceInfo.optString("ips");
                        if (TextUtils.isEmpty(ips)) {

                            EsnLogger.e(DEBUG_TAG, "ip is emtpy" + serverUrl + response);
                            respond("1", "ip is emtpy", ips);

                            return;
                        }

                        // "ips" is a comma-separated list; for example "a,b" sends two probes and
                        // sets ipCount to 2.
                        String ipList[] = ips.split(",");
                        JSONObject probeParams = new JSONObject();
                        probeParams.put("cmd", "probe");
                        final int ipCount = ipList.length;
                        // A one-element array is used so the anonymous callbacks can share and
                        // change the flag. The first successful reply sets it, and later replies
                        // are ignored.
                        final boolean[] isProbe = {false};
                        for (String destAddress : ipList) {
                            final String ip = destAddress;

                            // Each address gets the same {"cmd":"probe"} payload on UDP port 8185.
                            new UdpClient().sendUdpRequest(destAddress, probeParams.toString(), 8185, new ExecCallback<Object>() {

                                @Override
                                public void onPreExecute() {

                                }

                                @Override
                                public void onResult(int actionId, Object result) {

                                    // Replies are handled under the class lock, so checking and
                                    // setting isProbe and changing probeFailCount do not
                                    // interleave between replies.
                                    synchronized (ScreenMirrorBridge.class) {

                                        if (actionId == 1) {

                                            if (!isProbe[0]) {

                                                JSONObject deviceDetail = (JSONObject) result;
                                                String tempAddress = deviceDetail.optString("address");
                                                deviceInfos.put(tempAddress, deviceDetail);
                                                // The target is taken only when no share session
                                                // exists. Otherwise requestCapture ends the existing
                                                // session and answers "sharing".
                                                if (!BJCastSender.getInstance().haveShareSession()) {
                                                    targetAddress = tempAddress;
                                                }

                                                requestCapture(ScreenShareManager.getInstance().getProjectionManager());
                                                isProbe[0] = true;
                                            }

                                        } else {

                                            // The time-out fires only when the failure count
                                            // reaches ipCount. With "a,b", two failures report
                                            // "time out", while one failure and one success do
                                            // not.
                                            probeFailCount++;
                                            if (ipCount == probeFailCount) {


                                                EsnLogger.e(DEBUG_TAG, "probe time out" + ip + actionId + result);
                                                respond("1", "time out ", result);
                                                probeFailCount = 0;
                                            }
                                        }


                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {

                        if (!serverUrl.equals(UrlConsts.URL_DEFAULT_SCREEN_MIRROR_SERVER_URL)) {
                            requestBoxAddresses(UrlConsts.URL_DEFAULT_SCREEN_MIRROR_SERVER_URL);
                        } else {
                            EsnLogger.e(DEBUG_TAG, "parse box ip failed" + serverUrl + response + e.toString());
                            respond("1", "parse box ip failed", response + e.toString());
                        }
                    }
                } else {

                    if (!serverUrl.equals(UrlConsts.URL_DEFAULT_SCREEN_MIRROR_SERVER_URL)) {
                        requestBoxAddresses(UrlConsts.URL_DEFAULT_SCREEN_MIRROR_SERVER_URL);
                    } else {
                        respond("1", "get box ip interface failed", actionId + response);
                    }
                }
            }
        });
    }


    /**
     * Request code 2 is the screen-capture prompt started in requestCapture, and code 0 is the
     * overlay settings screen. For code 2, startMirroring runs once startScreenShare calls back,
     * whatever its actionId.
     */
    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        if (requestCode == 2) {

            ScreenShareManager.getInstance().startScreenShare(YouPuApplication.getContext(), new ExecCallback<Object>() {
                @Override
                public void onPreExecute() {
                }

                @Override
                public void onResult(int actionId, Object result) {
                    startMirroring(resultCode, data);
                }
            });

        } else if (requestCode == 0 && overlaySettingsOpened) {
            // Returning from the overlay settings screen continues the flow.
            overlaySettingsOpened = false;
            fetchServerUrl();
        }
    }

    //申请的屏幕投射 权限
    private void startMirroring(final int resultCode, final Intent data) {
        // Turns the capture result into a MediaProjection, finds the device name for targetAddress
        // and opens the control session. getMediaProjection gives null when capture was not
        // granted, and that is answered with "1".
        MediaProjection mediaProjection = ScreenShareManager.getInstance().getProjectionManager().getMediaProjection(resultCode, data);
        if (mediaProjection == null) {

            EsnLogger.e(DEBUG_TAG, "mediaProjection is emmpty");
            respond("1", "mediaProjection为空" + mediaProjection, data);
            return;
        }

        String dest = targetAddress;
        String deviceName = null;
        // Finds the probe reply for the chosen target. If DeviceName fails to parse, "1" is
        // answered and no session is created.
        for (String device : deviceInfos.keySet()) {

            // If no entry matches, deviceName stays null and is still passed to
            // createControlSession.
            if (targetAddress.equals(device)) {
                JSONObject deviceDetail = deviceInfos.get(device);
                try {
                    deviceName = deviceDetail.getString("DeviceName");
                } catch (JSONException e) {

                    e.printStackTrace();
                    EsnLogger.e(DEBUG_TAG, "DeviceName json parse error" + e.toString() + data);
                    respond("1", "json parse error" + e.toString(), data);
                    return;
                }

            }
        }


        createControlSession(mediaProjection, dest, 8190, deviceName);
    }

    // 申请加入会话
    private void createControlSession(MediaProjection mediaProjection, String dest, int recvSharePort,String deviceName) {

        // Records the destination, port, device name and PIN token on CastSenderManager, then asks
        // BJCastSender to create the control session. Success is reported only from the delayed
        // check on the thread pool. Without a usable context, any share session is destroyed and
        // "1" is answered instead.
        if (bridgeContext != null && bridgeContext.getContext() != null) {
            CastSenderManager.getInstance().setState(EnvState.GET_RENDER);
            CastSenderManager.getInstance().setName(dest);
            CastSenderManager.getInstance().setPort(recvSharePort);
            CastSenderManager.getInstance().setHost(deviceName);
            CastSenderManager.getInstance().setToken(pin);
            BJCastSender.getInstance().createCtrlSession(dest, recvSharePort, deviceName, mediaProjection,"");

            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {

                @Override
                public void run() {

                    try {
                        // The 500 ms wait gives a SessionFailedEvent time to set active to false.
                        // Success, and the floating window when overlays are allowed, follow only
                        // if active is still true.
                        Thread.sleep(500);
                        if (active){
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                if (Settings.canDrawOverlays(ScreenMirrorBridge.this.bridgeContext.getHostActivity())) {
                                    ScreenShareManager.getInstance().startScreenFloat(YouPuApplication.getContext());
                                }
                            }

                            EsnLogger.d(DEBUG_TAG,"screen success");
                            respond("0","success",null);

                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        EsnLogger.e(DEBUG_TAG, "screen response over 500ms" + e.toString());
                        respond("1", "screen response over 500ms", e.toString());
                        // If the wait is interrupted, the failure is reported and any session is
                        // torn down so it does not linger without a reply.
                        if (BJCastSender.getInstance().haveShareSession()) {
                            BJCastSender.getInstance().destroyCtrlSession();
                            active = false;
                        }
                    }
                }
            });

        }else {

            if (BJCastSender.getInstance().haveShareSession()) {
                BJCastSender.getInstance().destroyCtrlSession();
            }
            active = false;
            EsnLogger.e(DEBUG_TAG,"context is empyt "+bridgeContext);
            respond("1","contxet is null or getContext is null","");

        }


    }


    /**
     * 申请会话失败 返回的event
     * @param eventBase
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateCtrlSessionFailedEvent(SessionFailedEvent eventBase) {
        // Handles a failed session request on the main thread. Codes -14, -6 and -16 each map to
        // their own message, and any other code gets a generic one. Every branch answers "1" and
        // destroys the session, and setting active to false stops the delayed success reply.
        int code = eventBase.getCode();
        EsnLogger.e(DEBUG_TAG,"CreateCtrlSessionFailedEvent "+code+eventBase);
        if (code == -14) {
            respond("1",YouPuApplication.getContext().getString(com.selrivo.youpu.R.string.call_reject),"");
            BJCastSender.getInstance().destroyCtrlSession();
        } else if (code == -6) {
            respond("1",YouPuApplication.getContext().getString(com.selrivo.youpu.R.string.call_connect_failed),"");
            BJCastSender.getInstance().destroyCtrlSession();
        } else if (code == -16) {
            respond("1",YouPuApplication.getContext().getString(com.selrivo.youpu.R.string.call_pin_failed),"");
            BJCastSender.getInstance().destroyCtrlSession();
        } else {
            respond("1",YouPuApplication.getContext().getString(com.selrivo.youpu.R.string.call_reject_now),"");
            BJCastSender.getInstance().destroyCtrlSession();
        }
        active = false;
    }

    /**
     * When screen capture stops, mirroring is closed through ScreenShareManager;
     * StopScreenMirrorBridge uses the same call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecoderStoppedEvent(CaptureStopEvent eventBase) {
        ScreenShareManager.getInstance().closeScreenMirroring();
    }

    /**
     * Starts the system screen-capture prompt with request code 2. If a share session is already
     * running, it is destroyed and "sharing" is answered, with no prompt shown.
     */
    private void requestCapture(MediaProjectionManager projectionManager) {
        if (BJCastSender.getInstance().haveShareSession()) {
            BJCastSender.getInstance().destroyCtrlSession();

            EsnLogger.e(DEBUG_TAG,"sharing");
            respond("1","sharing","");

        } else {
            Intent captureIntent = projectionManager.createScreenCaptureIntent();
            bridgeContext.getHostFragment().startActivityForResult(captureIntent, 2); // 录制界面
        }
    }

    /**
     * Unregisters from EventBus so that session and capture events no longer reach this released
     * handler.
     */
    @Override
    public void release() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Dismisses the progress dialog shown in handle on the UI thread before passing the reply on.
     * It can be called from background threads, which is why the dismissal is posted.
     */
    @Override
    public void respond(String error, String errorMessage, Object value) {

        if (bridgeContext!=null && bridgeContext.getHostActivity()!=null){
            bridgeContext.getHostActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((WebBrowserActivity)bridgeContext.getHostActivity()).dismissProgressDialog();
                }
            });
        }

        super.respond(error, errorMessage, value);
    }
}
