/*
 * Handles one-to-one and group audio/video call signalling over HTTP. Each request builds its URL
 * from YYIMSettings, appends the access token and call parameters as query parameters through
 * BaseBuilder.autoAppendEsnParams and UrlUtils, and hands the request to HttpManager. Instance
 * methods report start-call results to the view held in mView. The static helpers report through a
 * YYIMCallBack, or by launching VideoChatActivity for a pending incoming call. While a meeting is
 * running, sendHeatBeatPacket keeps a Timer posting a keep-alive every second until
 * stopHeatBeatPacket cancels it; mTimer is the only field that changes after construction.
 */
package com.galnovex.sns.im.activity.videochat;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.netlibrary.HttpParam;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.util.message.UrlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 音视频Presenter
 */
public class VideoChatPresenter implements IVideoChatContract.Presenter {

    private static final String TAG = "VideoChatPresenter";
    /**
     * Receives start-call outcomes. Only startVideoChat's callbacks use it, and each use is
     * null-checked first.
     */
    private IVideoChatContract.View mView;
    /**
     * Keep-alive timer, replaced on each sendHeatBeatPacket and cancelled by stopHeatBeatPacket. A
     * cancelled java.util.Timer cannot be scheduled again, so a new one is created every time.
     */
    private Timer mTimer;
    /**
     * Keep-alive period in milliseconds: one packet per second after an immediate first one.
     */
    private final int HEAT_BEAT_PERIOD = 1000;

    public VideoChatPresenter(IVideoChatContract.View view) {
        this.mView = view;
    }

    /**
     * Asks the server to place a call from senderId to receiver, and the JSON reply decides the
     * outcome. If lowVersion is true, the view is told the other client is too old. Otherwise, if
     * busy is true, a video_chat_busy broadcast goes out. Any other reply does nothing here, and a
     * network error calls mView.onStartChatError.
     */
    @Override
    public void startVideoChat(final String senderId, String receiver, String callType) {
        Map<String, String> headers = new HashMap<>();
        // The body is an empty string; every parameter travels in the query string instead.
        headers.put("Content-Type", "application/json");
        String startVideoUrl = YYIMSettings.getInstance().getVideoChatRequest(senderId, receiver);
        Map<String, String> map = new HashMap<>();

        map.put("callType", callType);
        map.put("accessToken", UserInfoManager.getInstance().getAccessToken());
        // Unlike the other requests, this one sends the token only as an accessToken query
        // parameter, with no Authorization header.
        startVideoUrl = UrlUtils.plusExtendUrlParam(startVideoUrl, BaseBuilder.autoAppendEsnParams(map));
        HttpParam params = new HttpParam(startVideoUrl, headers, HttpParam.PostParamType.JSON, "", null);
        HttpManager.doPostAsync(params, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {

            @Override
            public void onStartRequest() {

            }

            @Override
            public void onSuccess(HttpResult result) {
                YYIMLogger.d(TAG, "startVideoChat success:" + result.getResult());
                if (result != null && !TextUtils.isEmpty(result.getResult())) {
                    try {
                        JSONObject object = JSONObject.parseObject(result.getResult());
                        // getBoolean yields a Boolean. If the key is missing, unboxing it throws,
                        // and the catch below swallows that, so a reply without lowVersion or busy
                        // produces no view call or broadcast.
                        boolean lowVersion = object.getBoolean("lowVersion");
                        if (lowVersion) {
                            //对方客户端版本过低，通知界面提示
                            if (mView != null) {
                                mView.onOtherSideLowVersion();
                            }
                            // Returning here skips the busy check, so a low-version reply never
                            // broadcasts.
                            return;
                        } else {
                            boolean busy = object.getBoolean("busy");
                            if (busy) {
                                // The broadcast carries both ids so listeners can match it to the
                                // call; meetingId stays empty because the server created no
                                // meeting.
                                Intent intent = new Intent();
                                //对方忙，尚无会议id，广播通知
                                intent.putExtra("meetingId", "");
                                intent.putExtra("senderId", senderId);
                                intent.putExtra("receiverId", receiver);
                                intent.setAction("video_chat_busy");
                                YYIMChat.getInstance().getAppContext().sendBroadcast(intent);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(HttpExceptionResult result) {
                YYIMLogger.d(TAG, "startVideoChat error:" + result.getException().getMessage());
                if (mView != null) {
                    mView.onStartChatError();
                }
            }

        });
    }

    /**
     * Starts the keep-alive for meetingId. It cancels any running timer first, so at most one
     * keep-alive runs per presenter. It then schedules doSendPacket on the new Timer's background
     * thread with zero delay and a HEAT_BEAT_PERIOD interval. For example, if it is called at t=0,
     * packets go out at 0, 1000 and 2000 ms until stopHeatBeatPacket runs.
     */
    @Override
    public void sendHeatBeatPacket(final String memberId, final String receiverId, final String meetingId) {
        // Without this, packets for an earlier meeting would keep going alongside the new ones.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                doSendPacket(memberId, receiverId, meetingId);
            }
        }, 0, HEAT_BEAT_PERIOD);
    }

    /**
     * Sends a single keep-alive for meetingId. The reply is only logged, so a failed packet
     * neither stops the timer nor reaches the view.
     */
    private void doSendPacket(String memberId, String receiverId, String meetingId) {
        Map<String, String> headers = new HashMap<>();
        // The token goes out twice: as the Authorization header and as the accessToken query
        // parameter.
        headers.put("Authorization", UserInfoManager.getInstance().getAccessToken());
        headers.put("Content-Type", "application/json");
        final String startVideoUrl = YYIMSettings.getInstance().getSendVideoChatKeepPacket(memberId, receiverId);
        Map<String, String> map = new HashMap<>();
        map.put("meetingId", meetingId);
        map.put("accessToken", UserInfoManager.getInstance().getAccessToken());
        String url = UrlUtils.plusExtendUrlParam(startVideoUrl, BaseBuilder.autoAppendEsnParams(map));
        HttpParam params = new HttpParam(url, headers, HttpParam.PostParamType.JSON, "", null);
        HttpManager.doPostAsync(params, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {

            @Override
            public void onStartRequest() {

            }

            @Override
            public void onSuccess(HttpResult result) {
                YYIMLogger.d(TAG, "doSendPacket success:" + result.getResult());
            }

            @Override
            public void onError(HttpExceptionResult result) {
                YYIMLogger.d(TAG, "doSendPacket error:" + result.getException());
            }

        });
    }

    /**
     * Stops the keep-alive. mTimer keeps the cancelled Timer, and Timer.cancel has no effect after
     * the first call, so repeated stops are harmless.
     */
    @Override
    public void stopHeatBeatPacket(String memberId) {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Tells the server the callee declines meetingId. senderType is added only when non-empty, so
     * one-to-one calls may leave it out. The reply is only logged.
     */
    @Override
    public void rejectChat(String memberId, String receiverId, String meetingId, String senderType) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", UserInfoManager.getInstance().getAccessToken());
        headers.put("Content-Type", "application/json");
        final String startVideoUrl = YYIMSettings.getInstance().getRejectVideChat(memberId, receiverId);
        Map<String, String> map = new HashMap<>();
        map.put("meetingId", meetingId);
        map.put("accessToken", UserInfoManager.getInstance().getAccessToken());
        if (!TextUtils.isEmpty(senderType)) {
            map.put("senderType", senderType);
        }
        String url = UrlUtils.plusExtendUrlParam(startVideoUrl, BaseBuilder.autoAppendEsnParams(map));
        HttpParam params = new HttpParam(url, headers, HttpParam.PostParamType.JSON, "", null);
        HttpManager.doPostAsync(params, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {

            @Override
            public void onStartRequest() {

            }

            @Override
            public void onSuccess(HttpResult result) {
                YYIMLogger.d(TAG, "rejectChat success:" + result.getResult());
            }

            @Override
            public void onError(HttpExceptionResult result) {
                YYIMLogger.d(TAG, "rejectChat error:" + result.getException());
            }

        });
    }

    /**
     * Withdraws a pending call from the caller's side. The request has the same shape as
     * rejectChat but never includes senderType, and the reply is only logged.
     */
    @Override
    public void cancelChat(String memberId, String receiverId, String meetingId) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", UserInfoManager.getInstance().getAccessToken());
        headers.put("Content-Type", "application/json");
        final String startVideoUrl = YYIMSettings.getInstance().getSenderCancelVideoChat(memberId, receiverId);
        Map<String, String> map = new HashMap<>();
        map.put("meetingId", meetingId);
        map.put("accessToken", UserInfoManager.getInstance().getAccessToken());
        String url = UrlUtils.plusExtendUrlParam(startVideoUrl, BaseBuilder.autoAppendEsnParams(map));
        HttpParam params = new HttpParam(url, headers, HttpParam.PostParamType.JSON, "", null);
        HttpManager.doPostAsync(params, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {

            @Override
            public void onStartRequest() {

            }

            @Override
            public void onSuccess(HttpResult result) {
                YYIMLogger.d(TAG, "cancelChat success:" + result.getResult());
            }

            @Override
            public void onError(HttpExceptionResult result) {
                YYIMLogger.d(TAG, "cancelChat error:" + result.getException());
            }

        });
    }

    /**
     * Accepts the call for meetingId. On success the callback gets an empty string rather than the
     * server body. On error it gets code 0 and the result's string form, so callers cannot tell
     * error kinds apart by code.
     */
    @Override
    public void receiveChat(String memberId, String receiverId, String meetingId, String senderType, final YYIMCallBack callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", UserInfoManager.getInstance().getAccessToken());
        headers.put("Content-Type", "application/json");
        final String startVideoUrl = YYIMSettings.getInstance().getReceiveVideoChat(memberId, receiverId);
        Map<String, String> map = new HashMap<>();
        map.put("meetingId", meetingId);
        if (!TextUtils.isEmpty(senderType)) {
            map.put("senderType", senderType);
        }
        map.put("accessToken", UserInfoManager.getInstance().getAccessToken());
        String url = UrlUtils.plusExtendUrlParam(startVideoUrl, BaseBuilder.autoAppendEsnParams(map));
        HttpParam params = new HttpParam(url, headers, HttpParam.PostParamType.JSON, "", null);
        HttpManager.doPostAsync(params, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {

            @Override
            public void onStartRequest() {

            }

            @Override
            public void onSuccess(HttpResult result) {
                YYIMLogger.d(TAG, "receiveChat success:" + result.getResult());
                if (callback != null) {
                    callback.onSuccess("");
                }
            }

            @Override
            public void onError(HttpExceptionResult result) {
                YYIMLogger.d(TAG, "receiveChat error:" + result.getException());
                if (callback != null) {
                    callback.onError(0, result.toString());
                }
            }

        });
    }

    @Override
    public void finishChat(String meetingId) {

    }

    @Override
    public void otherSideBusy(String senderId, String receiverId, String meetingId) {
    }

    //开始朱墨云会议
    @Override
    public void startZHUMUVideoChat(String memberId, String receiverId, String sn) {
        YYIMUIProviderHandler.getInstance().getEsnApieProvider().startMeeting(memberId, null, sn);
    }

    //加入朱墨云会议
    @Override
    public void joinZHUMUVideoChat(String memberId, String sn) {
        YYIMUIProviderHandler.getInstance().getEsnApieProvider().joinMeeting(memberId, null);
    }

    //对方忙调用该接口
    public static void sendBusy(String memberId, String receiverId, String meetingId) {
        // Static, so it needs no presenter or view. It reports the callee as busy for meetingId
        // and only logs the reply.
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", UserInfoManager.getInstance().getAccessToken());
        headers.put("Content-Type", "application/json");
        final String startVideoUrl = YYIMSettings.getInstance().getVideoChatReceiverBusy(memberId, receiverId);
        Map<String, String> map = new HashMap<>();
        map.put("meetingId", meetingId);
        map.put("accessToken", UserInfoManager.getInstance().getAccessToken());
        String url = UrlUtils.plusExtendUrlParam(startVideoUrl, BaseBuilder.autoAppendEsnParams(map));
        HttpParam params = new HttpParam(url, headers, HttpParam.PostParamType.JSON, "", null);
        HttpManager.doPostAsync(params, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {

            @Override
            public void onStartRequest() {

            }

            @Override
            public void onSuccess(HttpResult result) {
                YYIMLogger.d(TAG, "sendBusy success:" + result.getResult());
            }

            @Override
            public void onError(HttpExceptionResult result) {
                YYIMLogger.d(TAG, "sendBusy error:" + result.getException());
            }

        });
    }

    /**
     * Asks whether a call addressed to memberId is still waiting to be answered; memberId goes
     * both into the URL builder and into the query string. A reply that parses is passed to
     * processVideoCallCheck, which may open the incoming-call screen. Parse failures are swallowed
     * and errors are only logged.
     */
    public static void getVideoChatUnreceived(String memberId) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", UserInfoManager.getInstance().getAccessToken());
        headers.put("Content-Type", "application/json");
        final String url = YYIMSettings.getInstance().gteVideoChatUnreceived(memberId);
        Map<String, String> map = new HashMap<>();
        map.put("accessToken", UserInfoManager.getInstance().getAccessToken());
        map.put("memberId", memberId);
        String startVideoUrl = UrlUtils.plusExtendUrlParam(url, BaseBuilder.autoAppendEsnParams(map));
        HttpParam params = new HttpParam(startVideoUrl, headers, HttpParam.PostParamType.JSON, "", null);
        HttpManager.doGet(params, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onSuccess(HttpResult result) {
                try {
                    JSONObject object = JSON.parseObject(result.getResult());
                    processVideoCallCheck(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(HttpExceptionResult result) {
                YYIMLogger.d(TAG, "getVideoChatUnreceived error:" + result.getException());
            }
        });
    }

    /**
     * Turns a pending-call JSON object into the incoming-call screen. Nothing happens for null
     * input or when hasVideoCall is false. If hasVideoCall is missing, unboxing throws inside the
     * try and is swallowed. When it is true, VideoChatActivity starts in receive mode with the
     * caller's name and avatar, looked up locally by senderId.
     */
    public static void processVideoCallCheck(JSONObject object) {
        if (object != null) {
            try {
                boolean hasVideoCall = object.getBoolean("hasVideoCall");
                if (hasVideoCall) {
                    YYIMLogger.d(TAG, "getVideoChatUnreceived success, but no meeting");
                    final String senderId = object.getString("senderId");
                    String meetingId = object.getString("meetingId");
                    String callType = object.getString("callType");
                    final String senderType = object.getString("senderType");
                    String groupId = object.getString("groupId");
                    // Any callType other than exactly "video", including null, counts as audio.
                    // For example, "video" gives video and "voice" gives audio.
                    String chatType = "audio";
                    if (TextUtils.equals(callType, "video")) {
                        chatType = "video";
                    }
                    Intent activityNotifyIntent = new Intent(ESNBaseApplication.getContext(), VideoChatActivity.class);
                    // If queryUser returns null, the getName call below throws, and the catch
                    // drops the incoming call without showing anything.
                    YYUser user = YYIMChatManager.getInstance().queryUser(senderId);

                    activityNotifyIntent.putExtra("userName", user.getName());
                    activityNotifyIntent.putExtra("uerPhoto", user.getAvatar());
                    activityNotifyIntent.putExtra("receiverId", UserInfoManager.getInstance().getMuserId());
                    // For a group call, the screen's senderId extra holds the group id rather than
                    // the person who called.
                    if (TextUtils.equals(senderType, "group")) {
                        activityNotifyIntent.putExtra("senderId", groupId);
                    } else {
                        activityNotifyIntent.putExtra("senderId", senderId);
                    }
                    activityNotifyIntent.putExtra("chat_media_type", chatType);
                    activityNotifyIntent.putExtra("chat_type", "receiveType");
                    activityNotifyIntent.putExtra("meetingId", meetingId);
                    activityNotifyIntent.putExtra("senderType", senderType);
                    // NEW_TASK is required because the activity is started from the application
                    // context, not from an Activity.
                    activityNotifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ESNBaseApplication.getContext().startActivity(activityNotifyIntent);
                } else {
                    YYIMLogger.d(TAG, "getVideoChatUnreceived success, but no meeting");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the server for the call state between the current user and receiverId, and passes the
     * raw reply string to chatCallback without parsing it. On error it forwards the exception's
     * own code and description when an exception is present; otherwise it sends code 5 with a null
     * message.
     */
    public static void queryMeetingStatus(String receiverId, String senderType, final YYIMCallBack chatCallback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", UserInfoManager.getInstance().getAccessToken());
        headers.put("Content-Type", "application/json");

        YYIMSettings settings = YYIMSettings.getInstance();
        String currentId = String.valueOf(UserInfoManager.getInstance().getMuserId());
        String videoChatStatus = settings.getVideoChatStatus(currentId, receiverId);
        Map<String, String> map = new HashMap<>();
        map.put("accessToken", UserInfoManager.getInstance().getAccessToken());
        if (!TextUtils.isEmpty(senderType)) {
            map.put("senderType", senderType);
        }
        String url = UrlUtils.plusExtendUrlParam(videoChatStatus, BaseBuilder.autoAppendEsnParams(map));
        HttpParam params = new HttpParam(url, headers, HttpParam.PostParamType.JSON, "", null);
        HttpManager.doGet(params, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onSuccess(HttpResult result) {
                if (null != chatCallback) {
                    chatCallback.onSuccess(result.getResult());
                }
            }

            @Override
            public void onError(HttpExceptionResult result) {
                if (result != null && result.getException() != null) {
                    YYIMLogger.w(TAG, "queryMeetingStatus error:" + result.toString());
                    if (null != chatCallback) {
                        chatCallback.onError(result.getException().getErrorCode(), result.getException().getErrorDescription());
                    }
                } else {
                    if (null != chatCallback) {
                        chatCallback.onError(5, null);
                    }
                }
            }
        });
    }

    /**
     * Starts a group call from the current user. It is the only request here with a JSON body,
     * which holds receiverIds as integers plus groupId. For example, receiver ["12","34"] and
     * groupId "g" give {"receiverIds":[12,34],"groupId":"g"}. On success the raw reply goes to
     * chatCallback; errors give code 0 and the result's string form.
     */
    public static void startMultiVideoChat(String groupId, String callType, List<String> receiver, final YYIMCallBack chatCallback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", UserInfoManager.getInstance().getAccessToken());
        headers.put("Content-Type", "application/json");

        YYIMSettings settings = YYIMSettings.getInstance();
        String currentId = String.valueOf(UserInfoManager.getInstance().getMuserId());
        String startMultiVideoChatStatus = settings.getStartMultiChatUrl(currentId);
        Map<String, String> map = new HashMap<>();
        map.put("accessToken", UserInfoManager.getInstance().getAccessToken());
        map.put("callType", callType);
        String url = UrlUtils.plusExtendUrlParam(startMultiVideoChatStatus, BaseBuilder.autoAppendEsnParams(map));

        JSONObject json = new JSONObject();
        JSONArray receiverJsonArray = new JSONArray();
        for (String rece : receiver) {
            // Integer.valueOf throws NumberFormatException for a non-numeric id before any request
            // is made; a null list throws at the loop.
            receiverJsonArray.add(Integer.valueOf(rece));
        }
        json.put("receiverIds", receiverJsonArray);
        json.put("groupId", groupId);

        // The JSON body is the fourth argument; every other request here passes an empty string in
        // that position.
        HttpParam params = new HttpParam(url, headers, HttpParam.PostParamType.JSON, json.toJSONString(), null);
        HttpManager.doPostAsync(params, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onSuccess(HttpResult result) {
                if (null != chatCallback) {
                    chatCallback.onSuccess(result.getResult());
                }
            }

            @Override
            public void onError(HttpExceptionResult result) {
                YYIMLogger.d(TAG, "getVideoChatUnreceived error:" + result.getException());
                if (null != chatCallback) {
                    chatCallback.onError(0, result.toString());
                }
            }
        });
    }

}
