/*
 * Connects an AI chat assistant screen to the host app's own screens and services. init sets up
 * speech wake words and installs an ActivityBridge on the chat activity. Its invokePlugin turns
 * each action string from the chat into a host action: a profile, IM chat, phone call or SMS,
 * opening an app, schedule creation or search, meeting booking, projection, sign-in or a video
 * call. Its onActivityResult turns schedule-screen results into JSON replies. Replies go through
 * resultCallback, the callback stored by the latest invokePlugin call, so the newest action
 * decides where async results land: meeting broadcasts, schedule API results and picker results.
 * The singleton's constructor registers the meeting-result receiver, so getInstance must run
 * before those broadcasts can be handled.
 */
package com.selrivo.youpu.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.AppHttpManager;
import com.selrivo.youpu.app.AppOpener;
import com.selrivo.youpu.app.StringTaskListener;
import com.selrivo.youpu.app.checking3.SignMainActivity2;
import com.selrivo.youpu.app.schedule.NewCreateScheduleActivity;
import com.selrivo.youpu.app.schedule.NewScheduleDetailActivity;
import com.selrivo.youpu.app.schedule.NewScheduleSearchActivity;
import com.selrivo.youpu.app.schedule.NewScheduleSettingActivity;
import com.selrivo.youpu.app.schedule.NewScheduleShareActivity;
import com.selrivo.youpu.app.schedule.ScheduleMessageActivity;
import com.selrivo.youpu.app.schedule.api.ScheduleManager;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.vo.AiCalendarBean;
import com.selrivo.youpu.vo.AppDate;
import com.galnovex.ai.xiaoyoulibrary.activity.SpeechChatController;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.bean.AppBean.YouZoneApp;
import com.galnovex.ai.xiaoyoulibrary.bean.contactsbean.People;
import com.galnovex.ai.xiaoyoulibrary.callback.ActivityBridge;
import com.galnovex.ai.xiaoyoulibrary.callback.ObjectCallback;
import com.galnovex.ai.xiaoyoulibrary.f.listener.Callback2;
import com.galnovex.ai.xiaoyoulibrary.speech2.SpeechManager;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.chaoke.base.esn.data.StorageBidge;
import com.galnovex.chaoke.base.esn.db.AppDb;
import com.galnovex.chaoke.base.esn.db.StorageBridgeDb;
import com.galnovex.chaoke.base.esn.dispatch.DispatchAction;
import com.galnovex.chaoke.base.esn.dispatch.DispatchManager;
import com.galnovex.chaoke.base.esn.dispatch.IJumpCallBack;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.http.IHttpCallback;
import com.galnovex.chaoke.base.esn.inject.ProjectionInjectManager;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.ContactsSelectHelper;
import com.galnovex.chaoke.base.esn.manager.DataCollectionManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoApiManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.ActivityLifecycleUtils;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.vo.App;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.NewScheduleData;
import com.galnovex.chaoke.base.esn.vo.ScheduleUser;
import com.galnovex.chaoke.base.esn.vo.YhtUserInfo;
import com.galnovex.netlibrary.HttpException;
import com.galnovex.sns.im.activity.ChatActivity;
import com.galnovex.sns.im.activity.videochat.VideoChatActivity;
import com.galnovex.sns.im.constants.XYConsts;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.SystemTool;
import com.galnovex.uap.um.runtime.UMEMMService;
import com.galnovex.xy.im.bean.CalendarAttributes;
import com.galnovex.xy.im.bean.CalendarParticipates;
import com.galnovex.xy.im.bean.CalendarPersonInfos;
import com.galnovex.xy.im.util.ConfigManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton holding the state shared between the chat bridge and the async result paths. That
 * state is the reply callback, the last action, and the web handler registered for order
 * confirmations.
 */
public class XYManager extends XYConsts {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed instance.
     */
    private static volatile XYManager instance;

    /**
     * Replaced on every non-empty invokePlugin call. Meeting broadcasts, sendResultCode and both
     * onActivityResult branches reply through whatever callback is stored at that moment, so a
     * newer action redirects replies for an earlier pending one.
     */
    private ObjectCallback resultCallback;
    /**
     * JavaScript handler name on the web page that receives order confirmations; set through
     * setOrderHandler and read only by the order_confirm branch.
     */
    private String handlerName;
    private WVJBWebViewClient webViewClient;
    /**
     * Last action passed to invokePlugin; it is echoed back as "eventAction" in the request-code-2
     * schedule result.
     */
    public String eventAction;


    /**
     * Lock-free fast path once created; the second null check inside the lock stops two racing
     * threads from both constructing an instance, which would register the broadcast receiver
     * twice.
     */
    public static XYManager getInstance() {
        if (instance == null) {
            synchronized (XYManager.class) {
                if (instance == null) {
                    instance = new XYManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs once per process because of the singleton. It registers on the application context so
     * the receiver does not depend on any activity's lifetime. Registration errors are logged and
     * swallowed, so getInstance still returns an instance, which then never hears meeting results.
     */
    private XYManager() {
        try {
            YouPuApplication.getContext().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null) {
                        return;
                    }
                    String meetingId = intent.getStringExtra("meetingId");
                    // getIntExtra defaults to 0, so a broadcast with no "result" extra is treated
                    // as a failure rather than a success.
                    int result = intent.getIntExtra("result", 0);
                    if (result == 1) {
                        notifyMeetingCreated(meetingId);
                    } else {
                        notifyMeetingFailed();
                    }
                }
            }, new IntentFilter("meeting_create_result"));
        } catch (Exception e) {
            EsnLogger.e("XYManager", "<init> error", e);
        }
    }


    /**
     * Phrases handed to SpeechManager in init as the voice wake words.
     */
    public static String[] wakeWords = {"嗨智多星", "智多星你好", "你好智多星"};


    /**
     * When true, an order_confirm action closes the chat screen if it is on top, then resets this
     * flag to false.
     */
    public static boolean bridgeMode = false;

    /**
     * Opens the chat screen for a result. With a non-empty "xiaoyou_params" JSON string in the
     * bundle, the launch waits for an async user-id lookup, which adds "yhtuserid" and "isBridge"
     * to the JSON and writes it back into the bundle. Without params the bundle goes through
     * unchanged. A null activity does nothing.
     */
    public static void startXiaoyouChat(final Activity activity, final Bundle b, final int requestCode, boolean launchImmediately, final boolean isBridge) {
        if (activity == null) {
            return;
        }
        // The static flag takes launchImmediately; isBridge only travels inside the params JSON.
        XYManager.bridgeMode = launchImmediately;
        final Intent intent = new Intent(activity, XYAIChatActivityNew.class);

        final String xiaoyouParams = b != null ? b.getString("xiaoyou_params") : null;
        if (!TextUtils.isEmpty(xiaoyouParams)) {
            try {
                final JSONObject json = new JSONObject(xiaoyouParams);
                // The user-id lookup is asynchronous, so startActivityForResult runs inside this
                // callback, after the lookup answers, not when startXiaoyouChat returns.
                UserInfoApiManager.getYhtUserIdAndToken(false, UserInfoManager.getInstance().getQzId(), new ResultCallback<YhtUserInfo.DataBean>() {
                    @Override
                    public void onResult(int code, YhtUserInfo.DataBean dataBean) {
                        try {
                            json.put("yhtuserid", dataBean.getYht_userid());
                            json.put("isBridge", isBridge);
                            b.putString("xiaoyou_params", json.toString());
                            intent.putExtras(b);
                            activity.startActivityForResult(intent, requestCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                intent.putExtras(b);
                activity.startActivityForResult(intent, requestCode);
            }
        } else {
            // No params: whatever bundle was passed is attached as is and the chat opens at once.
            if (b != null) {
                intent.putExtras(b);
            } else {
                try {
                    JSONObject json = new JSONObject(xiaoyouParams);
                    json.put("isBridge", isBridge);
                    intent.putExtras(b);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Wires the assistant library into the host: speech wake words, the IM id provider, and the
     * bridge through which the chat screen calls back into this class. It must run before the chat
     * screen can route any action here.
     */
    public void init() {

        // The anonymous listener overrides nothing, so speech events get the callback type's
        // default behaviour.
        SpeechManager.getInstance().initWithListener(YouPuApplication.getContext(), "YOUR_SPEECH_APP_ID", wakeWords, new Callback2() {
        });

        ConfigManager.getInstance(YouPuApplication.getContext()).setProvider(new ImIdProvider());
        // The listener is set statically on the chat activity class. Each user action in the chat
        // arrives at invokePlugin, and results of screens the chat started arrive at
        // onActivityResult.
        XYAIChatActivityNew.setActivityResultListener(new ActivityBridge() {

            // Keeps the last payload so the request-code-1 result can update that same
            // CalendarAttributes object in place. That branch casts it, so it relies on the last
            // action having carried a CalendarAttributes, as schedule_card and schedule_confirm
            // do.
            private Object payload;

            @Override
            public void invokePlugin(final Context context, final String action, Object payload, ObjectCallback callback) {
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                resultCallback = callback;
                this.payload = payload;
                eventAction = action;
                if (action.equals("contacts_card")) {
                    if (payload instanceof People) {
                        // Member ids arrive as strings; safeParseInt converts them for the profile
                        // screen.
                        RedirectHelper.startUserInfo(context, JUMPHelper.safeParseInt(((People) payload).getMemberid()));
                    }
                } else if (action.equals("contacts_chat")) {
                    if (payload instanceof People) {
                        ChatActivity.start(context, ((People) payload).getMemberid(), "chat");
                    }
                } else if (action.equals("contacts_call")) {
                    if (payload instanceof People) {
                        SystemTool.call(context, ((People) payload).getPhone());
                    }
                } else if (action.equals("action_send_message")) {
                    if (payload instanceof People) {
                        People people = (People) payload;
                        SystemTool.sendMessage(context, people.getPhone(), people.getMessageContent());
                    }
                } else if (action.equals("action_open_app")) {
                    if (payload instanceof YouZoneApp) {
                        YouZoneApp app = (YouZoneApp) payload;
                        openYouZoneApp((Activity) context, app);
                    }
                } else if (action.equals("schedule_card")) {
                    if (payload instanceof CalendarAttributes) {
                        createSchedule((Activity) context, (CalendarAttributes) payload);
                    }
                } else if ("schedule_confirm_card".equals(action)) {
                    if (payload instanceof JSONObject) {
                        JSONObject object = (JSONObject) payload;
                        int fromId = object.optInt("fromId");
                        int qzId = object.optInt("qzid");
                        if (fromId > 0 && qzId > 0) {
                            YYIMUIProviderHandler.getInstance().getEsnPageProvider().viewScheduleDetailPage(context, fromId, qzId, null, null, null);
                        }
                    }
                } else if (action.equals("schedule_confirm")) {
                    if (payload instanceof CalendarAttributes) {
                        CalendarAttributes calendar = (CalendarAttributes) payload;
                        // With both topic and time known, the schedule is created directly through
                        // the API and the reply comes from confirmSchedule. If either is missing,
                        // the create screen opens so the user can fill the gap, and the reply
                        // comes from onActivityResult request code 1.
                        if (!TextUtils.isEmpty(calendar.getTopic()) && !TextUtils.isEmpty(calendar.getTime())) {
                            confirmSchedule(context, calendar, resultCallback);
                        } else {
                            createSchedule((Activity) context, calendar);
                        }
                    }
                } else if (action.equals("schedule_cancel")) {
                    // Cancellation replies at once with {"code":1}. The put cannot fail with a
                    // literal key, hence the empty catch.
                    JSONObject result = new JSONObject();
                    try {
                        result.put("code", 1);
                    } catch (Exception e) {

                    }
                    resultCallback.onResult(result);
                } else if (action.equals("schedule_select_list_item")) {
                    if (payload instanceof CalendarParticipates) {
                        CalendarParticipates calendar = (CalendarParticipates) payload;
                        // The participant's name seeds the contact search. The chosen person comes
                        // back to the callback as a CalendarPersonInfos object (see
                        // selectContact).
                        selectContact(context, calendar.getName(), action, callback);
                    }
                } else if (action.equals("yrc_leave")) {
                    // For this action the payload itself is the URL string.
                    openWebBrowser(context, (String) payload);
                } else if (action.equals("meeting_card")) {
                    if (payload instanceof CalendarAttributes) {
                        // meeting_card and meeting_confirm behave the same: both open the booking
                        // page with the current enterprise id as a string.
                        MeetingWebLauncher.openBookMeetingRoom((Activity) context, (CalendarAttributes) payload, String.valueOf(UserInfoManager.getInstance().getQzId()));
                    }
                } else if (action.equals("meeting_confirm")) {
                    if (payload instanceof CalendarAttributes) {
                        MeetingWebLauncher.openBookMeetingRoom((Activity) context, (CalendarAttributes) payload, String.valueOf(UserInfoManager.getInstance().getQzId()));
                    }
                } else if ("meeting_confirm_card".equals(action)) {
                    if (payload instanceof JSONObject) {
                        // The id is read as a string here, unlike schedule_confirm_card; a missing
                        // field gives "" and the page is skipped.
                        String id = ((JSONObject) payload).optString("fromId");
                        if (!TextUtils.isEmpty(id)) {
                            MeetingWebLauncher.openMeetingDetail((Activity) context, id);
                        }
                    }
                } else if (action.equals("meeting_cancel")) {
                    // Replies {"code":1} from a pool thread through sendResultCode.
                    notifyMeetingCancel();
                } else if (action.equals("command_garmmar")) {
                    // Only the projection commands "projectionOpen" and "projection" are acted on;
                    // other command words fall through silently.
                    if (payload == null) {
                        return;
                    }
                    SpeechChatController.CommandInfo info = (SpeechChatController.CommandInfo) payload;
                    if (TextUtils.equals(info.getWord(), "projectionOpen") || TextUtils.equals(info.getWord(), "projection")) {
                        openProjection(context, info.getWord(), info.getAction());
                    }
                } else if (action.equals("order_cancel")) {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("code", 1);
                    } catch (Exception e) {

                    }
                    resultCallback.onResult(result);
                } else if (action.equals("order_confirm")) {
                    // Forwards the confirmed order to the registered web page handler, only when
                    // both client and handler name are set. A JSONObject is passed as is, and any
                    // other payload is first serialised to JSON text by Gson. Afterwards, in
                    // bridge mode, the chat screen is finished if it is on top, returning the user
                    // to the page.
                    if (webViewClient != null) {
                        if (!TextUtils.isEmpty(handlerName)) {
                            if (payload instanceof JSONObject) {
                                webViewClient.callHandler(handlerName, payload);
                            } else {
                                webViewClient.callHandler(handlerName, GsonUtils.toJson(payload));
                            }
                        }
                    }
                    Activity activity = ActivityLifecycleUtils.getTopActivity();
                    if (bridgeMode && activity != null && activity instanceof XYAIChatActivityNew) {
                        bridgeMode = false;
                        activity.finish();
                    }
                } else if (action.equals("action_open_webapp")) {
                    // The top activity is only checked for presence; the launch itself uses the
                    // context passed in.
                    Activity activity = ActivityLifecycleUtils.getTopActivity();
                    if (activity != null && payload instanceof JSONObject) {
                        JSONObject appInfo = (JSONObject) payload;
                        openWebApp((Activity) context, appInfo);
                    }
                } else if (action.equals("robot_contacts_card")) {
                    // The robot_* and open* branches receive a Gson JsonObject. Each field is
                    // checked for absence and JSON null before it is read. Any exception, such as
                    // a payload of another type or a non-primitive field, is swallowed, so a
                    // malformed payload simply does nothing.
                    if (payload != null) {
                        try {
                            JsonObject appInfo = (JsonObject) payload;
                            if (appInfo.get("memberId") != null && !appInfo.get("memberId").isJsonNull()) {
                                String id = appInfo.get("memberId").getAsString();
                                RedirectHelper.startUserInfo(context, JUMPHelper.safeParseInt(id));
                            }
                        } catch (Exception e) {

                        }
                    }
                } else if (action.equals("robot_contacts_chat")) {
                    if (payload != null) {
                        try {
                            JsonObject appInfo = (JsonObject) payload;
                            String id = null;
                            if (appInfo.get("memberId") != null && !appInfo.get("memberId").isJsonNull()) {
                                id = appInfo.get("memberId").getAsString();
                            }
                            String msg = null;
                            if (appInfo.get("message") != null && !appInfo.get("message").isJsonNull()) {
                                msg = appInfo.get("message").getAsString();
                            }
                            // With message text, it is sent straight into the IM conversation
                            // without opening a screen. Without text, the chat screen opens
                            // instead.
                            if (!TextUtils.isEmpty(msg)) {
                                YYIMChatManager.getInstance().sendTextMessage(id, msg, "chat");
                            } else {
                                ChatActivity.start(context, id, "chat", msg);
                            }
                        } catch (Exception e) {

                        }
                    }
                } else if (action.equals("robot_action_send_message")) {
                    if (payload != null) {
                        try {
                            JsonObject appInfo = (JsonObject) payload;
                            String id = null;
                            if (appInfo.get("phoneNum") != null && !appInfo.get("phoneNum").isJsonNull()) {
                                id = appInfo.get("phoneNum").getAsString();
                            }
                            String msg = null;
                            if (appInfo.get("message") != null && !appInfo.get("message").isJsonNull()) {
                                msg = appInfo.get("message").getAsString();
                            }

                            // The phone number and message may both still be null here if the
                            // payload lacked them.
                            SystemTool.sendMessage(context, id, msg);
                        } catch (Exception e) {

                        }
                    }
                } else if (action.equals("robot_contacts_call")) {
                    if (payload != null) {
                        try {
                            JsonObject appInfo = (JsonObject) payload;
                            String id = null;
                            if (appInfo.get("phoneNum") != null && !appInfo.get("phoneNum").isJsonNull()) {
                                id = appInfo.get("phoneNum").getAsString();
                            }

                            SystemTool.call(context, id);
                        } catch (Exception e) {

                        }
                    }
                } else if (action.equals("openscheduledetail")) {
                    if (payload != null) {
                        try {
                            JsonObject appInfo = (JsonObject) payload;
                            int scheduleId = 0;
                            // A missing scheduleId stays 0 and is still passed to the detail
                            // screen.
                            if (appInfo.get("scheduleId") != null && !appInfo.get("scheduleId").isJsonNull()) {
                                scheduleId = appInfo.get("scheduleId").getAsInt();
                            }

                            NewScheduleDetailActivity.startWithGroup((Activity) context, scheduleId, "", "", 0);
                        } catch (Exception e) {

                        }
                    }
                } else if (action.equals("robotschedulecreate")) {
                    if (payload != null) {
                        try {
                            // JsonObject.toString yields JSON text, which is reparsed into
                            // AiCalendarBean. The schedule screen then opens with request code 2,
                            // so its result takes the second onActivityResult branch.
                            AiCalendarBean calendarBean = (AiCalendarBean) GsonUtils.toObject(payload.toString(), AiCalendarBean.class);
                            createScheduleFromAi((Activity) context, calendarBean);
                        } catch (Exception e) {

                        }
                    }
                } else if (action.equals("openschedulesearch")) {
                    if (payload != null) {
                        try {
                            JsonObject appInfo = (JsonObject) payload;
                            String query = null;
                            if (appInfo.get("query") != null && !appInfo.get("query").isJsonNull()) {
                                query = appInfo.get("query").getAsString();
                            }
                            // A missing query stays null and is passed as the search keyword
                            // extra.
                            Intent intent = new Intent(context, NewScheduleSearchActivity.class);
                            intent.putExtra("extra_keywords", query);
                            context.startActivity(intent);
                        } catch (Exception e) {

                        }
                    }
                } else if (action.equals("openscheduleuntreated")) {
                    Intent intent = new Intent(context, ScheduleMessageActivity.class);
                    context.startActivity(intent);
                } else if (action.equals("openschedulesetting")) {
                    Intent intent = new Intent(context, NewScheduleSettingActivity.class);
                    context.startActivity(intent);

                } else if (action.equals("openscheduleshare")) {
                    Intent intent = new Intent(context, NewScheduleShareActivity.class);
                    context.startActivity(intent);
                } else if (action.equals("robot_schedule_select")) {
                    if (payload != null) {
                        try {
                            JsonObject appInfo = (JsonObject) payload;
                            String name = null;
                            if (appInfo.get("name") != null && !appInfo.get("name").isJsonNull()) {
                                name = appInfo.get("name").getAsString();
                            }

                            // For this action selectContact returns the chosen person as a
                            // JSONObject rather than a bean.
                            selectContact(context, name, action, callback);
                        } catch (Exception e) {

                        }
                    }
                } else if (action.equals("robot_open_web_app")) {
                    if (payload != null) {
                        try {
                            JsonObject appInfo = (JsonObject) payload;
                            String url = null;
                            if (appInfo.get("url") != null && !appInfo.get("url").isJsonNull()) {
                                url = appInfo.get("url").getAsString();
                            }

                            // The token is joined with "&", so the URL must already carry a query
                            // string, e.g. "p?a=1" becomes "p?a=1&access_token=T".
                            if (StringUtil.isNotEmptyOrNull(url)) {
                                String deviceToken = UserInfoManager.getInstance().getAccessToken();
                                url = url + "&access_token=" + deviceToken;
                                openWebBrowser(context, url);
                            }
                        } catch (Exception e) {

                        }
                    }
                } else if (action.equals("robot_open_origin_app")) {
                    if (payload != null) {
                        try {
                            JsonObject appInfo = (JsonObject) payload;
                            // The ids sit in a nested "app" object. Both "id" and "qz_id" must be
                            // non-empty, or nothing opens.
                            if (appInfo.get("app") != null && !appInfo.get("app").isJsonNull()) {
                                JsonObject appInfo1 = appInfo.get("app").getAsJsonObject();
                                String appId = null;
                                String qz_id = null;
                                if (appInfo1.get("id") != null && !appInfo1.get("id").isJsonNull()) {
                                    appId = appInfo1.get("id").getAsString();
                                }

                                if (appInfo1.get("qz_id") != null && !appInfo1.get("qz_id").isJsonNull()) {
                                    qz_id = appInfo1.get("qz_id").getAsString();
                                }

                                if (StringUtil.isNotEmptyOrNull(appId) && StringUtil.isNotEmptyOrNull(qz_id)) {
                                    YouZoneApp app = new YouZoneApp();
                                    app.setId(appId);
                                    app.setQz_id(qz_id);
                                    openYouZoneApp((Activity) context, app);

                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                } else if (action.equals("opensignin")) {
                    Intent intent = new Intent(context, SignMainActivity2.class);
                    // Flag telling the sign-in screen to start in quick-sign mode.
                    intent.putExtra("extra_action_quick_sign", true);
                    context.startActivity(intent);
                } else if (action.equals("launchvideomeeting")) {
                    openVideoChat(context, payload);
                }
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {

                if (requestCode == 1
                        && resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        NewScheduleData scheduleData = (NewScheduleData) data.getSerializableExtra("schedule_data");
                        if (scheduleData != null) {
                            JSONObject result = new JSONObject();
                            // Updates the stored card payload in place, with the saved title,
                            // start time and participants, so the chat card shows what the user
                            // actually saved.
                            CalendarAttributes calendarAttributes = (CalendarAttributes) payload;
                            calendarAttributes.setTopic(scheduleData.getTitle());
                            Calendar calendar = Calendar.getInstance();
                            // The start_time string goes through safeParseLong and is formatted as
                            // yyyy-MM-dd HH:mm:ss in the default locale.
                            calendar.setTimeInMillis(JUMPHelper.safeParseLong(scheduleData.getStart_time()));
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                            calendarAttributes.setTime(simpleDateFormat.format(calendar.getTime()));

                            // Each saved member becomes its own participant entry holding exactly
                            // one candidate, with name and member id, so no further disambiguation
                            // is needed.
                            List<CalendarParticipates> list = new ArrayList<>();
                            if (scheduleData.getAll_member() != null) {
                                for (ScheduleUser people : scheduleData.getAll_member()) {
                                    CalendarParticipates item = new CalendarParticipates();
                                    item.setName(people.getName());
                                    List<CalendarPersonInfos> infos = new ArrayList<>();
                                    CalendarPersonInfos people1 = new CalendarPersonInfos();
                                    people1.setName(people.getName());
                                    people1.setMemberid(String.valueOf(people.getMember_id()));
                                    infos.add(people1);
                                    item.setInfos(infos);
                                    list.add(item);
                                }
                            }
                            calendarAttributes.setParticipates(list);

                            try {
                                result.put("code", 1);
                                // Reply carries the new schedule id as fromId and the current
                                // enterprise id, both as strings, matching what
                                // schedule_confirm_card reads back.
                                result.put("fromId", String.valueOf(scheduleData.getId()));
                                result.put("qzid", String.valueOf(UserInfoManager.getInstance().getQzId()));
                            } catch (Exception e) {

                            }
                            resultCallback.onResult(result);
                        }

                    }
                } else if (requestCode == 2
                        && resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        NewScheduleData scheduleData = (NewScheduleData) data.getSerializableExtra("schedule_data");
                        if (scheduleData != null) {
                            JSONObject result = new JSONObject();
                            try {
                                result.put("code", 1);
                                result.put("scheduleId", scheduleData.getId());
                                result.put("topic", scheduleData.getTitle());
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTimeInMillis(JUMPHelper.safeParseLong(scheduleData.getStart_time()));
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                                result.put("startTime", simpleDateFormat.format(calendar.getTime()));
                                result.put("eventAction", eventAction);
                            } catch (Exception e) {

                            }
                            resultCallback.onResult(result);
                        }

                    }
                }
            }
        });

    }

    /**
     * Starts a one-to-one video call with the first id in "memberIds"; any further ids are
     * ignored. The user lookup runs on the pool thread, and the activity is started on the main
     * handler. An unknown user still gets a call screen, just without name and photo. A non-array
     * field or other parse error is logged, and no call starts.
     */
    private void openVideoChat(final Context context, Object payload) {
        if (payload == null) {
            return;
        }
        try {
            JsonObject object = (JsonObject) payload;
            if (object == null) {
                return;
            }
            JsonArray array = object.getAsJsonArray("memberIds");
            if (array == null || array.size() <= 0) {
                return;
            }
            JsonElement element = array.get(0);
            if (element == null) {
                return;
            }

            final String memberId = element.getAsString();
            if (TextUtils.isEmpty(memberId)) {
                return;
            }

            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    final YYUser user = YYIMChatManager.getInstance().queryUser(memberId);
                    YouPuApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(context, VideoChatActivity.class);
                            if (user != null) {
                                intent.putExtra("userName", user.getName());
                                intent.putExtra("uerPhoto", user.getAvatar());
                            }
                            intent.putExtra("chat_media_type", "video");
                            intent.putExtra("chat_type", "sendType");
                            intent.putExtra("senderType", "personal");
                            intent.putExtra("senderId", UserInfoManager.getInstance().getMuserId());//sender 发送方的id
                            intent.putExtra("receiverId", memberId); //receiverId接受方ismemberID
                            context.startActivity(intent);
                        }
                    });
                }
            });



        } catch (Exception e) {
            EsnLogger.w("XYManager", "openVideoChat error", e);
        }
    }

    /**
     * Asks for a projection target for the spoken word and action code. On success the returned
     * string is handed to ProjectionManager as a "url"-type code. Errors are only logged, and an
     * empty action code skips the request.
     */
    private void openProjection(final Context context, String word, String actionCode) {
        if (TextUtils.isEmpty(actionCode)) {
            return;
        }
        ProjectionInjectManager.getInstance().getProjectionUrl(word, actionCode, "", new IHttpCallback<Object>() {
            @Override
            public void onSuccess(String action, Object result) {
                if (!TextUtils.isEmpty(action)) {
                    ProjectionManager.getInstance().startProjectionWithCode(context, false, action, "url");
                    YYIMLogger.d("XYManager", "get projection url is:" + action);
                }
            }

            @Override
            public void onError(HttpException e, Object object) {
                YYIMLogger.d("XYManager", "get projection error");
            }
        });
    }

    /**
     * Opens an app described by JSON fields "appid" and "enterpriseid". When "xiaoyoucachedatakey"
     * is present, the whole JSON is first saved under that key in StorageBridgeDb. The locally
     * cached App record is used when found; otherwise the app is fetched by id, and the open
     * proceeds only when error_code is "0" and data is present. All exceptions are swallowed.
     */
    private void openWebApp(final Activity activity, JSONObject object) {
        try {
            final String appId = object.optString("appid");
            final String qz_id = object.optString("enterpriseid");
            String cache_data_key = object.optString("xiaoyoucachedatakey");
            if (!TextUtils.isEmpty(cache_data_key)) {
                StorageBidge storageBridge = new StorageBidge();
                storageBridge.setKey(cache_data_key);
                storageBridge.setData(object.toString());
                StorageBridgeDb.getInstance().create(storageBridge);
            }
            StringTaskListener taskListener = new StringTaskListener() {

                @Override
                public void onStart(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface request) {

                }

                @Override
                public void onResult3(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface request, String result) {
                    // Closes the chat screen once the open task reports what == 0, and only when
                    // the launch came from the chat activity itself.
                    if ((activity instanceof XYAIChatActivityNew) && msg != null && msg.what == 0) {
                        activity.finish();
                    }
                }
            };
            // App records are stored per enterprise, so the lookup opens the database for qz_id.
            final App app = AppDb.getInstance(qz_id).query(App.class, "id", appId);

            if (app != null) {
                showInstallHint(app.getPackagetype(), app.getExtId());
                openAppWithListener(activity, appId, qz_id, taskListener);
            } else {
                AppHttpManager.getInstance().getAppById(new MAsyncTask.NewOnTaskListener<Jmodel>() {

                    @Override
                    public void onPreExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface request) {

                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onPostExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface request, Jmodel result) {
                        if ("0".equals(result.getError_code()) && result.getData() != null) {
                            AppDate appDate = (AppDate) result.getData();
                            if (appDate == null) {
                                return;
                            }
                            showInstallHint(appDate.getPackagetype(), appDate.getExtId());
                            openAppWithListener(activity, appId, qz_id, taskListener);
                        }
                    }
                }, appId, qz_id);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Same cache-then-fetch flow as openWebApp, but without a completion listener, so the chat
     * screen stays open after launching.
     */
    private void openYouZoneApp(final Activity activity, YouZoneApp youZoneApp) {
        try {
            final String appId = youZoneApp.getId();
            final String qz_id = youZoneApp.getQz_id();

            final App app = AppDb.getInstance(qz_id).query(App.class, "id", appId);

            if (app != null) {
                showInstallHint(app.getPackagetype(), app.getExtId());
                openXiaoyouApp(activity, appId, qz_id);
            } else {
                AppHttpManager.getInstance().getAppById(new MAsyncTask.NewOnTaskListener<Jmodel>() {

                    @Override
                    public void onPreExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface request) {

                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onPostExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface request, Jmodel result) {
                        if ("0".equals(result.getError_code()) && result.getData() != null) {
                            AppDate appDate = (AppDate) result.getData();
                            if (appDate == null) {
                                return;
                            }
                            showInstallHint(appDate.getPackagetype(), appDate.getExtId());
                            openXiaoyouApp(activity, appId, qz_id);
                        }
                    }
                }, appId, qz_id);
            }

        } catch (Exception e) {

        }
    }

    private void openXiaoyouApp(final Activity activity, String appid, String enterpriceId) {
        openAppWithListener(activity, appid, enterpriceId, null);
    }

    /**
     * Every app opened from here is launched through AppOpener with the source tag "xiaoyou".
     */
    private void openAppWithListener(Activity context, String appId, String enterpriceId, StringTaskListener listener) {
        AppOpener.getInstance().openIm(context, appId, enterpriceId, "xiaoyou", listener, false);
    }

    /**
     * Only "iuap" packages that the runtime reports as not installed trigger the hint. The toast
     * is posted to the main handler because callers may run on a background task thread.
     */
    private void showInstallHint(String packageType, String extId) {
        if ("iuap".equals(packageType) && !UMEMMService.getAppStatusById(YouPuApplication.getContext(), extId)) {
            ESNBaseApplication.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(ESNBaseApplication.getContext(), "请到工作台下载完成后再打开");
                }
            });
        }
    }

    /**
     * Opens the create screen prefilled from the assistant's card. The time "yyyy-MM-dd HH:mm:ss"
     * is parsed into milliseconds, stored as seconds, and the end is set one hour later, e.g.
     * 1000000000000 ms gives start "1000000000" and end "1000003600". If parsing fails, startTime
     * stays 0, so the start is "0" and the end "3600".
     */
    private void createSchedule(Activity activity, CalendarAttributes calendar) {
        String topic = calendar.getTopic();
        String time = calendar.getTime();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long startTime = 0;

        try {
            Date date = simpleDateFormat.parse(time);
            startTime = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        NewScheduleData scheduleData = new NewScheduleData();
        scheduleData.setTitle(topic);
        scheduleData.setStart_time(String.valueOf(startTime / 1000));
        long endTime = startTime / 1000 + (60 * 60);//默认持续时间一小时
        scheduleData.setEnd_time(String.valueOf(endTime));

        ArrayList<ScheduleUser> users = new ArrayList<>();
        List<CalendarParticipates> participates = calendar.getParticipates();
        if (participates != null) {
            for (CalendarParticipates participates1 : participates) {
                if (participates1.getInfos() != null) {
                    for (CalendarPersonInfos personInfos : participates1.getInfos()) {
                        // Picks the first checked candidate, or the sole candidate when there is
                        // exactly one. The break adds at most one person per participant, so
                        // several unchecked candidates add nobody.
                        if (personInfos.isChecked() || participates1.getInfos().size() == 1) {
                            ScheduleUser user = new ScheduleUser();
                            user.setName(personInfos.getName());
                            user.setMember_id(JUMPHelper.safeParseInt(personInfos.getMemberid()));
                            user.setAvatar(personInfos.getAvatarUrl());
                            users.add(user);

                            break;
                        }
                    }
                }
            }
        }
        scheduleData.setAll_member(users);

        // The same source value 2 is set by all three schedule builders in this class.
        scheduleData.setCreate_source(2);

        // Request code 1 routes the screen's result to the first onActivityResult branch, which
        // fills the stored payload.
        NewCreateScheduleActivity.launchCreate(activity, scheduleData, 1);
        DataCollectionManager.getInstance().batchCollectionData("-3", "click", "");

    }


    /**
     * Creates the schedule directly, without a screen, using the same parsing and one-hour span as
     * createSchedule. If parsing fails, start and end stay "" rather than "0". Every non-null
     * candidate of every participant is added, checked or not, with only a member id, and
     * unparsable ids become 0. The API result becomes {"code":1, fromId, qzid} for the callback
     * passed in.
     */
    private void confirmSchedule(Context context, CalendarAttributes calendar, final ObjectCallback callback) {
        String topic = calendar.getTopic();
        String time = calendar.getTime();
        String startTime = "";
        String endTime = "";

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = simpleDateFormat.parse(time);
            long start = date.getTime() / 1000;
            startTime = String.valueOf(start);
            endTime = String.valueOf(start + 3600L); // 1个小时
        } catch (Exception e) {
            e.printStackTrace();
        }
        NewScheduleData scheduleData = new NewScheduleData();
        scheduleData.setStart_time(startTime);
        scheduleData.setEnd_time(endTime);
        scheduleData.setTitle(topic);
        scheduleData.setCreate_source(2);

        // With no participants, all_member is left unset instead of set to an empty list.
        List<CalendarParticipates> data = calendar.getParticipates();
        if (data != null && data.size() > 0) {
            ArrayList<ScheduleUser> scheduleUserList = new ArrayList<>();
            for (CalendarParticipates itemBean : data) {
                if (itemBean == null) {
                    continue;
                }

                List<CalendarPersonInfos> itemChildBeanList = itemBean.getInfos();

                if (itemChildBeanList != null) {
                    for (CalendarPersonInfos childItemBean : itemChildBeanList) {
                        if (childItemBean == null) {
                            continue;
                        }

                        ScheduleUser scheduleUser = new ScheduleUser();
                        scheduleUser.setMember_id(StringUtil.parseInt(childItemBean.getMemberid(), 0));
                        scheduleUserList.add(scheduleUser);
                    }
                }
            }
            scheduleData.setAll_member(scheduleUserList);
        }

        ScheduleManager.createScheduleFromData(context, scheduleData, new ExecCallback<String>() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onResult(int requestCode, String fromId) {
                if (callback != null) {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("code", 1);
                        result.put("fromId", fromId);
                        result.put("qzid", String.valueOf(UserInfoManager.getInstance().getQzId()));
                    } catch (Exception e) {

                    }
                    callback.onResult(result);
                }
            }
        });

    }

    /**
     * Opens the create screen from AI output with the same one-hour span, and "" times when
     * parsing fails. Each non-null participant contributes one member id, defaulting to 0. Request
     * code 2 sends the saved result to the second onActivityResult branch, which echoes
     * eventAction.
     */
    private void createScheduleFromAi(final Activity activity, AiCalendarBean calendar) {
        if (calendar == null) {
            return;
        }

        String time = calendar.getTime();
        String startTime = "";
        String endTime = "";

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = simpleDateFormat.parse(time);
            long start = date.getTime() / 1000;
            startTime = String.valueOf(start);
            endTime = String.valueOf(start + 3600L); // 1个小时
        } catch (Exception e) {
            e.printStackTrace();
        }
        final NewScheduleData scheduleData = new NewScheduleData();
        scheduleData.setStart_time(startTime);
        scheduleData.setEnd_time(endTime);
        scheduleData.setTitle(calendar.getTopic());
        scheduleData.setCreate_source(2);
        List<AiCalendarBean.ParticipatesBean> participates = calendar.getParticipates();
        if (participates != null && participates.size() > 0) {
            ArrayList<ScheduleUser> scheduleUserList = new ArrayList<>();
            for (AiCalendarBean.ParticipatesBean itemBean : participates) {
                if (itemBean == null) {
                    continue;
                }

                ScheduleUser scheduleUser = new ScheduleUser();
                scheduleUser.setMember_id(StringUtil.parseInt(itemBean.getMemberid(), 0));
                scheduleUserList.add(scheduleUser);
            }
            scheduleData.setAll_member(scheduleUserList);
        }

        NewCreateScheduleActivity.launchCreate(activity, scheduleData, 2);

    }


    /**
     * A timestamp id ties the picker session to the result callback. startSingleSelectUser
     * registers the callback first, and the dispatch then opens the picker with the same id in its
     * params. Only the first selected user is returned, marked checked and given a fixed
     * department label. It is returned as JSON for robot_schedule_select and as the bean for
     * schedule_select_list_item.
     */
    private void selectContact(Context context, String keyword, String action, final ObjectCallback callback) {
        String id = String.valueOf(System.currentTimeMillis());
        Bundle params = new Bundle();
        params.putBoolean("extra_selected_del", false);
        params.putInt("model", 65536);
        params.putInt("extra_scope", 0);
        params.putString("extra_selector_id", id);
        params.putString("extra_search_str", keyword);
        params.putInt("extra_select_source_type", 5);

        ContactsSelectHelper helper = new ContactsSelectHelper();
        helper.startSingleSelectUser(5, id, String.valueOf(System.currentTimeMillis()), null, "intent.action.global_search", new ICallback() {
            @Override
            public void onResult(Object obj) {
                List<ISelectUser> list = (List<ISelectUser>) obj;
                // Results are delivered on the UI thread and only when the context is an Activity;
                // otherwise, or on an empty selection, the callback is never called.
                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (list != null && list.size() > 0) {
                                CalendarPersonInfos people = new CalendarPersonInfos();
                                people.setMemberid(list.get(0).getId());
                                people.setAvatarUrl(list.get(0).getAvatar());
                                people.setName(list.get(0).getName());
                                people.setChecked(true);
                                people.setDepartment("社交协同部门");
                                //人单独返回
                                if ("robot_schedule_select".equals(action)) {
                                    try {
                                        // Round-trips the bean through Gson text so the callback
                                        // receives an org.json object; a conversion failure is
                                        // printed and no result is sent.
                                        JSONObject object = new JSONObject(GsonUtils.toJson(people));
                                        callback.onResult(object);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else if ("schedule_select_list_item".equals(action)) {
                                    callback.onResult(people);
                                }
                            }
                        }
                    });

                }
            }
        });
        DispatchManager.getInstance().dispatchEvent(DispatchAction.SELECT_CONTACTS, context, params, new IJumpCallBack() {
            @Override
            public void onJump(Intent intent) {
                context.startActivity(intent);
            }
        });
    }

    /**
     * Opens the URL in the in-app browser with its navigation bar hidden.
     */
    private void openWebBrowser(Context context, String url) {
        Intent intent = new Intent(context, WebBrowserActivity.class);
        intent.putExtra("url", url);
        //隐藏导航栏
        intent.putExtra("extra_nav_hidden", true);
        context.startActivity(intent);
    }


    /**
     * Called by the meeting broadcast receiver. The reply runs on a pool thread, so the callback
     * is invoked off the main thread. Nothing is sent when no callback has been stored yet, and a
     * missing meeting id becomes "". Unlike the schedule replies, qzid is put as a number here.
     */
    public void notifyMeetingCreated(final String meetingId) {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (resultCallback == null) {
                    return;
                }

                JSONObject result = new JSONObject();
                try {
                    result.put("code", 1);
                    result.put("fromId", TextUtils.isEmpty(meetingId) ? "" : meetingId);
                    result.put("qzid", UserInfoManager.getInstance().getQzId());
                } catch (Exception e) {

                }

                resultCallback.onResult(result);
            }
        });

    }


    /**
     * Pushes an arbitrary payload into the open chat screen through its static dispatcher.
     */
    public void sendToChat(Object payload) {
        XYAIChatActivityNew.dispatchCallback(payload);
    }


    /**
     * A user-cancelled meeting replies code 1, the same code the schedule cancel branches use.
     */
    private void notifyMeetingCancel() {
        sendResultCode(1);
    }

    /**
     * A failed meeting creation broadcast replies code 0.
     */
    private void notifyMeetingFailed() {
        sendResultCode(0);
    }

    /**
     * Sends a bare {"code": code} through the stored callback on a pool thread, and does nothing
     * if no callback has been stored.
     */
    private void sendResultCode(final int code) {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (resultCallback == null) {
                    return;
                }

                JSONObject result = new JSONObject();
                try {
                    result.put("code", code);
                } catch (Exception e) {

                }

                resultCallback.onResult(result);

            }
        });

    }

    /**
     * Registers the web page that receives order_confirm payloads; a later call replaces the
     * earlier page.
     */
    public void setOrderHandler(WVJBWebViewClient webViewClient, String handlerName) {
        this.webViewClient = webViewClient;
        this.handlerName = handlerName;
    }

    /**
     * After clearing, order_confirm still finishes the chat screen in bridge mode but forwards
     * nothing.
     */
    public void clearOrderHandler() {
        this.webViewClient = null;
        this.handlerName = null;
    }
}
