/*
 * Drives the assistant's voice and text chat screen for XYAIChatActivityNew. It binds the screen's
 * views and turns microphone input or typed text into intelligent messages sent through
 * YYIMChatManager. Robot replies arrive as IM broadcasts and are shown and spoken here. One
 * JSONObject of launch parameters is read in the constructor, extended on each send with the input
 * kind, location and card parameters, and used by the send, welcome and task-finishing requests.
 * The conversation runs as a loop: recognition yields text, sendText tries a local grammar command
 * or else sends it, ImReceiver turns the reply into a bean, dispatchBean adds and speaks it, and
 * the end of playback reopens the microphone.
 */
package com.galnovex.ai.xiaoyoulibrary.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.stuxuhai.jpinyin.PinyinException;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;
import com.galnovex.ai.xiaoyoulibrary.AppResources;
import com.galnovex.ai.xiaoyoulibrary.adapter.ChatAdapter2;
import com.galnovex.ai.xiaoyoulibrary.activity.fragments.BaseChatFragment;
import com.galnovex.ai.xiaoyoulibrary.activity.fragments.HelpInfoFragment;
import com.galnovex.ai.xiaoyoulibrary.bean.BaseBean;
import com.galnovex.ai.xiaoyoulibrary.cache.StringCache;
import com.galnovex.ai.xiaoyoulibrary.callback.TypedCallback;
import com.galnovex.ai.xiaoyoulibrary.speech2.ResultParser;
import com.galnovex.ai.xiaoyoulibrary.speech2.SpeechManager;
import com.galnovex.ai.xiaoyoulibrary.ui.SpaceDecoration;
import com.galnovex.ai.xiaoyoulibrary.ui.SpeechView;
import com.galnovex.ai.xiaoyoulibrary.util.AnimationUtils2;
import com.galnovex.ai.xiaoyoulibrary.util.DateUtils2;
import com.galnovex.ai.xiaoyoulibrary.util.KeyboardHeightObserver;
import com.galnovex.ai.xiaoyoulibrary.util.LocationUtils;
import com.galnovex.ai.xiaoyoulibrary.util.MessageConverter;
import com.galnovex.ai.xiaoyoulibrary.util.PassThroughUtils;
import com.galnovex.ai.xiaoyoulibrary.util.RobotMessageUtils;
import com.galnovex.ai.xiaoyoulibrary.util.ScreenUtils;
import com.galnovex.ai.xiaoyoulibrary.util.SystemBarUtils;
import com.galnovex.ai.xiaoyoulibrary.util.ToastUtils2;
import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.util.CommonConstants;
import com.galnovex.xy.im.util.ConfigManager;
import x.grammar.pinyin.PinyinDictionary;
import x.grammar.pinyin.PinyinMatch;
import x.grammar.search.GrammarEngine;
import x.grammar.search.ParseResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor only reads launch parameters. Views, listeners, the receiver and the adapter
 * exist only after initialize, so view-touching methods must not be called before it.
 */
public class SpeechChatController {

    /**
     * Owning activity. It supplies every view, the click listener, the fragment manager,
     * permission checks and the UI thread.
     */
    private final XYAIChatActivityNew activity;
    private RelativeLayout speechRoot;
    private LinearLayout inputRoot;
    private ImageView toInputButton;
    private ImageView helpButton;
    private ImageView toSpeechButton;
    private LinearLayout speechingLayout;
    private ImageView speechingButton;
    private ImageView closeButton;
    private SpeechView sineWave;
    private EditText inputText;
    private ToggleButton soundToggle;
    private TextView dialogText;
    private LinearLayout labelsLayout;
    /**
     * True between startRecording and stopRecording. The speaking button reads it to choose
     * between starting and stopping recognition.
     */
    private boolean recording;
    /**
     * Set by showInputMode and cleared by showSpeechMode. While true, neither the end of speech
     * playback nor a new reply reopens the microphone.
     */
    private boolean inputMode;
    private String autoSendText;
    /**
     * Identifies this controller's permission request; onRequestPermissionsResult starts recording
     * and location only when the returned code equals it.
     */
    private final int requestCode = 64;
    /**
     * Recording and location are gated on the same three permissions, so recording starts only
     * when all of them are held, audio and location alike.
     */
    private String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Shared request parameters, mutated in place by sendText and sendRobotCard before each send,
     * so keys written by one send stay for later ones unless removed.
     */
    private JSONObject params;
    /**
     * Welcome payload from a successful welcome request; the help button sends it back as a robot
     * message and shows a toast while it is still null.
     */
    private JSONObject botHelp;
    /**
     * Latest fix from the location listener, copied into params as latitude and longitude on each
     * sendText.
     */
    private Location location;

    /**
     * Background threads used only to wait 800 ms before sending the pending welcome text or
     * before closing the robot page.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(5);
    /**
     * The launch parameter message, sent as if spoken shortly after the welcome is shown.
     */
    private String welcomeMessage;
    private RecyclerView chatList;
    private List<YYMessage> messages;
    private ChatAdapter2 chatAdapter;
    private LinearLayout quickLabels;
    private LinearLayoutManager layoutManager;
    private BaseChatFragment cardFragment;
    private FrameLayout robotFrame;
    /**
     * Copied from the last robot reply; when true, playback completion and replies do not restart
     * recognition.
     */
    private boolean stopMicrophone = false;
    /**
     * Last connection state from ImReceiver: 0 disconnected, 1 connected, 2 about to connect, 3
     * conflict. It starts at 1.
     */
    private int connectionState = 1;
    private ImReceiver imReceiver = new ImReceiver();

    // 匹配字典
    GrammarEngine sentenceParser;
    /**
     * parseCommand returns false at once while this or the sentence parser is null, so the text
     * goes on to the server as an ordinary message.
     */
    PinyinDictionary pinyinDictionary;
    PinyinDictionary commandDictionary = new PinyinDictionary();
    /**
     * Translates dictionary entries and grammar actions into the values placed in CommandInfo; a
     * key missing from it yields null there.
     */
    HashMap<String, String> commandMap = new HashMap<>();


    /**
     * Time in milliseconds of the last message that was actually sent, used by sendMessage to drop
     * repeats within one second.
     */
    private long lastSendTime = 0;

    public SpeechChatController(XYAIChatActivityNew activity) {
        this.activity = activity;

        // Each time the soft keyboard appears, onReconnect is called.
        KeyboardHeightObserver.observe(activity, new KeyboardHeightObserver.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                onReconnect();
            }

            @Override
            public void onKeyboardHidden(int height) {

            }
        });

        // 读取启动参数
        if (this.activity.getIntent() != null) {
            // The optional launch extra is a JSON string. It supplies the welcome text, gains
            // showModel=true, and its raw form, without showModel, is cached under the same key.
            String paramString = this.activity.getIntent().getStringExtra("xiaoyou_params");
            try {
                if (!TextUtils.isEmpty(paramString)) {
                    params = new JSONObject(paramString);
                    if (params != null) {
                        welcomeMessage = params.optString("message");
                        params.put("showModel", true);
                        StringCache.getInstance().put("xiaoyou_params", paramString);
                    }
                } else {
                    // Without the extra an empty object is used, so the enterprise id and uid
                    // below are still added and later optString reads return empty strings.
                    params = new JSONObject();
                }
                params.put("enterpriseid", ConfigManager.getInstance(activity).getSecret());
                params.put("uid", ConfigManager.getInstance(activity).getKey());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles clicks by view id; bindListeners registers the activity as click listener for these
     * views. The speaking button toggles recognition, while the wave view can only stop it.
     */
    public void onClick2(View v) {
        int i = v.getId();
        if (i == AppResources.IdRes2.rl_to_speech) {
            onReconnect();
            showSpeechMode();
        } else if (i == AppResources.IdRes2.rl_to_input) {
            showInputMode();
        } else if (i == AppResources.IdRes2.rl_to_help) {
            // botHelp is filled only after a successful welcome response, so before that, or after
            // a failed one, only the toast appears.
            if (botHelp != null) {
                RobotMessageUtils.sendRobotMessage(activity,
                        getBotId(),
                        1003, "", "command", botHelp);
            } else {
                ToastUtils2.showLongToast(activity, "暂无帮助信息");
            }
        } else if (i == AppResources.IdRes2.rl_speeching) {
            if (recording) {
                stopRecording();
            } else {
                requestRecording();
            }
        } else if (i == AppResources.IdRes2.sine_wave) {
            if (recording) {
                stopRecording();
            }
        } else if (i == AppResources.IdRes2.close_page) {
            // The close button's tag holds the page state: "back" while the robot card page is
            // shown, in which case it returns to the chat; otherwise it ends the task and the
            // activity.
            if(closeButton.getTag().equals("back")){
                showRobotPage(false);
            }else{
                finishTask();
                activity.finish();
            }
        }
    }

    /**
     * Reuses the existing card fragment by updating it in place; only the first call creates a
     * HelpInfoFragment and adds it into the robot frame. The page is then shown only if the frame
     * is gone.
     */
    public void showRobotCard(String version, String modelName, JSONArray jsonArray) {
        if(cardFragment != null){
            ((HelpInfoFragment)cardFragment).update(version, modelName, jsonArray);
        }else{
            //new card
            cardFragment = new HelpInfoFragment(version, modelName, jsonArray);
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(AppResources.IdRes2.robot_framelayout, cardFragment);
            fragmentTransaction.commit();
        }
        if(robotFrame.getVisibility() == View.GONE) {
            showRobotPage(true);
        }
    }

    /**
     * Posted to the UI thread because dispatchBean can call this from an executor thread after its
     * 800 ms delay. Showing stops recording, swaps the list for the card frame with 300 ms
     * animations, and switches the close button to back mode.
     */
    public void showRobotPage(boolean show){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(show){
                    stopRecording();
                    robotFrame.setVisibility(View.VISIBLE);
                    chatList.setVisibility(View.INVISIBLE);
                    AnimationUtils2.slideView(robotFrame, 1, 0, 300);
                    AnimationUtils2.fadeView(chatList, 1, 0, 300);
                    updateCloseButton(show);
                }else{
                    robotFrame.setVisibility(View.GONE);
                    chatList.setVisibility(View.VISIBLE);
                    updateCloseButton(show);
                }
            }
        });
    }

    /**
     * The tag set here is what onClick2 and dispatchBean compare with "back" to know the card page
     * is open; the sound toggle is hidden while the card page shows.
     */
    private void updateCloseButton(boolean show){
        if(show){
            closeButton.setTag("back");
            closeButton.setBackground(activity.getDrawable(AppResources.DrawableRes2.robot_back_page_logo));
            soundToggle.setVisibility(View.INVISIBLE);
        }else{
            closeButton.setTag("close");
            closeButton.setBackground(activity.getDrawable(AppResources.DrawableRes2.robot_close_page_logo));
            soundToggle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * While the card page is visible, back is always reported as consumed: a ready fragment keeps
     * it, otherwise the page closes. In every other case the task is finished and false lets the
     * activity handle back.
     */
    public boolean handleBack() {
        if(cardFragment != null && robotFrame.getVisibility() == View.VISIBLE) {
            // fragment back handler
            if(cardFragment.isReady()){
                // 回退栈
                return true;
            }else{
                showRobotPage(false);
                return true;
            }
        }

        finishTask();
        return false;
    }

    /**
     * Ends the server-side intelligent task named by the tenantid and appcode in params. It runs
     * on start, on close and on an unconsumed back; its result only reaches the default callback.
     */
    public void finishTask() {
        YYIMChatManager.getInstance().finishIntelligentTask(params.optString("tenantid"), params.optString("appcode"), new YYIMSimpleCallBack() {

            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
            }

            @Override
            public void onError(int code, String errorMsg) {
                super.onError(code, errorMsg);
            }
        });
    }

    /**
     * Stops recognition and playback, then releases the recognizer held by SpeechManager.
     */
    public void releaseSpeech() {
        stopRecording();
        SpeechManager.getInstance().stopSpeaking();
        SpeechManager.getInstance().releaseRecognizer();
    }

    /**
     * Undoes registerReceivers and empties the string cache that holds the raw launch parameters.
     */
    public void destroy() {
        if (imReceiver != null)
            activity.unregisterReceiver(imReceiver);
        StringCache.getInstance().clear();
    }

    /**
     * Order matters. Views are bound before listeners are attached to them, and initViews creates
     * the adapter that incoming replies are added to. The autoSend extra is sent as typed text and
     * also left in the input field with the cursor at its end. The welcome request and location
     * request follow.
     */
    public void initialize() {
        finishTask();
        bindViews();
        bindListeners();
        registerReceivers();

        initViews();

        autoSendText = activity.getIntent().getStringExtra("autoSend");
        if (!TextUtils.isEmpty(autoSendText)) {
            sendText(autoSendText, false);
            inputText.setText(autoSendText);
            inputText.setSelection(inputText.getText().length());
        }

        //获取欢迎字段
        requestWelcome(params);

        //请求定位
        requestLocation();
    }

    public JSONObject getParams() {
        return this.params;
    }

    /**
     * Asks the bot for its welcome through a pass-through request to the welcome path with the
     * client time. Only a response whose code is 1 supplies a greeting and help payload; any other
     * code or an error falls back to the default welcome string.
     */
    private void requestWelcome(JSONObject params) {
        final String appcode = params.optString("appcode");
        final String tenantid = params.optString("tenantid");
        String userid = params.optString("yhtuserid");

        JSONObject data = new JSONObject();
        try {
            data.put("bot_chat_url", "/robot/chatrobot/welcome/v2/get");
            data.put("appcode", appcode);
            data.put("tenantid", tenantid);
            data.put("userid", userid);
            data.put("clientTime", DateUtils2.currentTime());
            data.put("level", "custom");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PassThroughUtils.sendPassThrough(appcode, tenantid, data, new TypedCallback<String>() {

            @Override
            public void onSuccess(String data) {
                JSONObject result = PassThroughUtils.parseData(data);
                if (result.optInt("code") == 1) {
                    JSONObject msbody = result.optJSONObject("data");
                    showWelcome(appcode, msbody);
                    botHelp = msbody;
                } else {
                    showWelcome(appcode, null);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                showWelcome(appcode, null);
            }
        });
    }

    /**
     * Hops to the UI thread and sends the text marked as voice input.
     */
    private void postSendText(String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendText(text, true);
            }
        });

    }

    /**
     * Uses the greeting field when data is present, else the built-in welcome string. It posts it
     * as robot message type 1001, starts listening, and then schedules the launch message.
     */
    private void showWelcome(String appcode, JSONObject data) {
        String welcome = data == null ? activity.getResources().getString(AppResources.ResString.xy_ai_chat_yrcwelcome_language) : data.optString("greeting", activity.getResources().getString(AppResources.ResString.xy_ai_chat_yrcwelcome_language));
        RobotMessageUtils.sendRobotMessage(activity,
                getBotId(),
                1001, welcome, "command", data);

        requestRecording();

        sendPendingMessage();
    }

    /**
     * Waits 800 ms on a background thread so the launch message follows the welcome, then posts it
     * to the UI thread; nothing is sent when the launch message was empty.
     */
    private void sendPendingMessage() {
        if (!TextUtils.isEmpty(welcomeMessage)) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(800);
                        postSendText(welcomeMessage);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Location starts only when all three permissions are already held; otherwise it starts from
     * onRequestPermissionsResult once they are granted.
     */
    private void requestLocation() {
        //请求定位
        if (SystemBarUtils.hasPermissions(activity, permissions)) {
            startLocationUpdates();
        }
    }

    // 开始请求定位
    private void startLocationUpdates() {
        // Only onLocationChanged acts, overwriting the stored fix; provider and status changes are
        // ignored.
        LocationUtils.startLocation(activity, new LocationListener() {
            @Override
            public void onLocationChanged(Location pLocation) {
                location = pLocation;
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        });
    }

    /**
     * Result of a recognized voice command, handed to the command_garmmar plugin; its constructor
     * takes word, action and value in that order.
     */
    public class CommandInfo {
        String action;
        String word;
        String value;

        public CommandInfo(String word, String action, String value) {
            this.action = action;
            this.word = word;
            this.value = value;
        }

        public String getWord() {
            return this.action;
        }

        public String getAction() {
            return this.word;
        }

        public String toString() {
            return "action: " + this.action + ", word: " + this.word + ", value: " + this.value;
        }
    }

    /**
     * Returns true when the text was handled as a local command, which makes sendText skip the
     * server send. Texts shorter than four characters and a missing parser or dictionary give
     * false.
     */
    private boolean parseCommand(String text) {
        if (text.length() < 4)
            return false;
        if (sentenceParser == null || pinyinDictionary == null || commandDictionary == null)
            return false;

        Log.i("yyyy", text);

        // 开始处理汉字

        // 处理同音字
        String word1 = text.substring(0, 4);
        // Homophone correction on the opening characters. The first four characters are looked up
        // in the pinyin dictionary; with more than five candidates the first two are tried
        // instead, and more than five again gives up. For example, 7 candidates for four
        // characters and 3 for two means the two-character prefix is replaced by the best entry's
        // text everywhere in the text.
        try {
            PinyinMatch match = pinyinDictionary.match(word1);
            if (match.getCount() > 5) {
                // 改用前两个字匹配
                word1 = text.substring(0, 2);
                match = pinyinDictionary.match(word1);
                if (match.getCount() > 5)
                    return false;
            }
            String replace = match.getEntry().text;
            if (!TextUtils.isEmpty(replace)) {
                // 如果匹配到同音字就替换
                text = text.replace(word1, replace);
            }
        } catch (PinyinException e) {
            e.printStackTrace();
        }


        // 语法解析
        ParseResult result = sentenceParser.parse(text);
        // The grammar must yield a non-empty name slot; the action slot may be empty.
        if (result == null)
            return false;


        // 取出实体词和动作
        String word = result.getValue("name");
        // The entity word is accepted only when the command dictionary returns fewer than 10
        // candidates. The best entry's text is then mapped through commandMap together with the
        // action, the plugin is invoked and the text is consumed. A PinyinException, or 10 or more
        // candidates, lets the text go to the server.
        String action = result.getValue("action");
        if (TextUtils.isEmpty(word))
            return false;

        try {
            PinyinMatch match = commandDictionary.match(word);
            if (match.getCount() < 10) {
                String value = match.getEntry().text;
                XYAIChatActivityNew.activityResultListener.invokePlugin(activity, "command_garmmar", new CommandInfo(commandMap.get(value), commandMap.get(action), value), null);
                return true;
            }
        } catch (PinyinException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Sets up the chat list: touching it hides the keyboard without consuming the touch, so
     * scrolling still works. Items are laid out vertically by ChatAdapter2 with a 16 dp gap.
     */
    @SuppressLint("WrongConstant")
    private void initViews() {

        robotFrame = activity.findViewById(AppResources.IdRes2.robot_framelayout);
        chatList = activity.findViewById(AppResources.IdRes2.xiaoyou_list);
        chatList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(activity, inputText);
                return false;
            }
        });
        layoutManager = new LinearLayoutManager(activity);
        chatList.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        messages = new ArrayList<>();
        chatAdapter = new ChatAdapter2(activity, chatList, XYAIChatActivityNew.activityResultListener);
        chatList.setAdapter(chatAdapter);
        chatList.addItemDecoration(new SpaceDecoration(ScreenUtils.dpToPx(16, activity.getApplication())));
    }

    /**
     * With extra parameters the card name is sent directly with them stored in params, bypassing
     * command parsing and the location and voice keys. Without them it goes through sendText as
     * typed text.
     */
    protected void sendRobotCard(String modelName, Object extendParams) {
        if(extendParams != null){
            try {
                params.put("robotCardExtendParams", extendParams);
                sendMessage(modelName, params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            sendText(modelName, false);
        }
    }

    /**
     * Removes any card parameters left in the shared params by sendRobotCard, so a plain message
     * does not carry them. It then records whether the text came from speech and adds the last
     * location. Coordinates already present stay when location is null, since nothing removes
     * them.
     */
    protected void sendText(String text, boolean speech) {

        hideKeyboard(activity, inputText);

        if (parseCommand(text))
            return;

        if (params.has("robotCardExtendParams")) {
            params.remove("robotCardExtendParams");
        }

        try {
            params.put("voiceInput", speech);
            if (location != null) {
                params.put("latitude", location.getLatitude());
                params.put("longitude", location.getLongitude());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendMessage(text, params);
    }

    /**
     * Drops any message sent less than 1000 ms after the last sent one. For example, a send at
     * 10,000 ms blocks one at 10,600 ms, while one at 11,000 ms goes through because 1000 is not
     * less than 1000. Dropped messages do not move lastSendTime.
     */
    private void sendMessage(String text, JSONObject params) {

        if (System.currentTimeMillis() - lastSendTime < 1000) {
            return;
        }
        lastSendTime = System.currentTimeMillis();

        YYIMChatManager.getInstance().sendIntelligentMessage(getBotId(), text, "chat", params, new YYIMCallBack() {
            @Override
            public void onSuccess(Object result) {
                Log.d("sendIntelligentMessage", "success");
            }

            @Override
            public void onError(int code, String errorMsg) {
                if (!TextUtils.isEmpty(errorMsg)) {
                    Log.d("error", errorMsg);
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    public ChatAdapter2 getAdapter() {
        return chatAdapter;
    }

    /**
     * Listens for message, user and group changes, connection state changes and network changes.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        // 添加消息
        filter.addAction(YYIMDBNotifier.MESSAGE_UPDATE);
        filter.addAction(YYIMDBNotifier.MESSAGE_ADD);
        // 添加用户信息变更
        filter.addAction(YYIMDBNotifier.USER_CHANGE);
        // 添加好友信息变更
        filter.addAction(YYIMDBNotifier.CHAT_GROUP_CHANGE);
        // 添加断开链接、链接已建立、即将链接的通知
        filter.addAction(CommonConstants.JUMP_DISCONNECT);
        filter.addAction(CommonConstants.JUMP_CONNECTED);
        filter.addAction(CommonConstants.JUMP_WILL_CONNECT);
        filter.addAction(CommonConstants.JUMP_AUTHED);
        filter.addAction(CommonConstants.CONNECTION_CONFLICT);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // From Android 13, registration takes an export flag; RECEIVER_NOT_EXPORTED stops other
        // apps from delivering these actions to the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(imReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(imReceiver, filter);
        }
    }

    // 显示快捷标签，点击后广播对应数据
    private void showQuickLabels(final JSONObject exr) {
        // With a null argument nothing changes. Otherwise the row is rebuilt with one label
        // showing the title; tapping it stops playback and broadcasts the whole JSON as the exr
        // extra.
        if (exr == null)
            return;
        quickLabels.removeAllViews();
        final String title = exr.optString("title");
        final String text = exr.optString("text");
        String[] open = new String[]{title};
        for (int i = 0; i < open.length; i++) {
            TextView view = (TextView) View.inflate(activity, AppResources.LayoutRes2.xy_ai_quick_tag, null);
            view.setText(open[i]);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 10;
            params.rightMargin = 10;
            quickLabels.addView(view, params);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SpeechManager.getInstance().stopSpeaking();
                    Intent intent = new Intent("Related——operation");
                    intent.putExtra("exr", exr.toString());
                    activity.sendBroadcast(intent);
                }
            });
        }
    }

    /**
     * Looks up every view from the activity layout. The sound toggle starts checked when the
     * stored preference enables speech.
     */
    private void bindViews() {
        quickLabels = activity.findViewById(AppResources.IdRes2.ll_input_quick);
        speechRoot = activity.findViewById(AppResources.IdRes2.rl_bottom_speech_root);
        inputRoot = activity.findViewById(AppResources.IdRes2.rl_bottom_input_root);

        inputText = activity.findViewById(AppResources.IdRes2.et_speech_text);
        speechingButton = activity.findViewById(AppResources.IdRes2.rl_speeching);
        speechingLayout = activity.findViewById(AppResources.IdRes2.rl_speeching_layout);
        closeButton = activity.findViewById(AppResources.IdRes2.close_page);

        soundToggle = activity.findViewById(AppResources.IdRes2.toggle_sound_img);
        if (isSpeechEnabled()) {
            soundToggle.setChecked(true);
        } else {
            soundToggle.setChecked(false);
        }

        toInputButton = activity.findViewById(AppResources.IdRes2.rl_to_input);
        helpButton = activity.findViewById(AppResources.IdRes2.rl_to_help);
        toSpeechButton = activity.findViewById(AppResources.IdRes2.rl_to_speech);
        sineWave = activity.findViewById(AppResources.IdRes2.sine_wave);

        labelsLayout = activity.findViewById(AppResources.IdRes2.ll_labels);
        dialogText = activity.findViewById(AppResources.IdRes2.xy_chat_dialog_text);
        showQuickLabels((JSONObject) null);
    }

    /**
     * Speech output is on when the stored xy_speech_key is 1; a missing key counts as 1.
     */
    private boolean isSpeechEnabled() {
        return YYIMPreferenceConfig.getInstance().getInt("xy_speech_key", 1) == 1;
    }

    /**
     * Clicks go to the activity. Send, done, or an Enter key-down in the input field sends
     * non-empty text and clears the field. Returning false leaves the key event to the default
     * handling.
     */
    private void bindListeners() {
        sineWave.setOnClickListener(activity);

        toInputButton.setOnClickListener(activity);
        helpButton.setOnClickListener(activity);
        toSpeechButton.setOnClickListener(activity);

        speechingButton.setOnClickListener(activity);
        inputText.setOnClickListener(activity);
        closeButton.setOnClickListener(activity);


        inputText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        inputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null
                        && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (!TextUtils.isEmpty(inputText.getText().toString())) {
                        sendText(inputText.getText().toString(), false);
                        inputText.setText("");
                    }
                }
                return false;
            }
        });

        // Persists the choice as 1 or 0. Turning speech off also stops the sentence being spoken.
        soundToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    YYIMPreferenceConfig.getInstance().setInt("xy_speech_key", 1);
                } else {
                    YYIMPreferenceConfig.getInstance().setInt("xy_speech_key", 0);
                    SpeechManager.getInstance().stopSpeaking();
                }
            }
        });
    }

    /**
     * Resets the recording flag, cancels recognition and swaps the wave view back for the speaking
     * button; it is safe to call when nothing is recording.
     */
    private void stopRecording() {
        recording = false;
        SpeechManager.getInstance().cancelRecognition();
        sineWave.stopWave();
        sineWave.setVisibility(View.GONE);
        speechingLayout.setVisibility(View.VISIBLE);
        showHint("", false, false);
    }

    /**
     * Recording starts directly when all permissions are held; otherwise the system request is
     * made and startRecording waits for the result callback.
     */
    private void requestRecording() {
        if (SystemBarUtils.hasPermissions(activity, permissions)) {
            startRecording();
        } else {
            SystemBarUtils.requestPermissions(activity, permissions, requestCode);
        }
    }

    /**
     * Recording and location start only when every grant passes the check, the permissions are now
     * held and the code is this controller's; all other outcomes show the same hint toast.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (SystemBarUtils.allZero(grantResults) && SystemBarUtils.hasPermissions(activity, permissions)) {
            if (requestCode == this.requestCode) {
                // 权限同意，开始录音和定位
                startRecording();
                startLocationUpdates();
            } else {
                ToastUtils2.showLongToast(activity, activity.getResources().getString(AppResources.ResString.xy_ai_chat_speak_hint_5));
            }
        } else {
            ToastUtils2.showLongToast(activity, activity.getResources().getString(AppResources.ResString.xy_ai_chat_speak_hint_5));
        }
    }

    /**
     * Stops playback first, so synthesized speech and recognition do not overlap, then starts
     * recognition with asrListener and shows the animated wave instead of the button.
     */
    private void startRecording() {
        recording = true;
        SpeechManager.getInstance().stopSpeaking();
        SpeechManager.getInstance().startRecognition(activity, "3000", "1000", asrListener);
        speechingLayout.setVisibility(View.GONE);
        sineWave.setVisibility(View.VISIBLE);
        sineWave.startWave();
    }

    /**
     * Switches to typing, which also stops recognition, then puts the text in the field with the
     * cursor at its end.
     */
    public void fillInput(String text) {
        showInputMode();
        showKeyboard(activity, inputText);
        inputText.setText(text);
        inputText.setSelection(inputText.getText().length());
    }

    /**
     * Entering input mode stops recognition so the microphone is not left open while typing.
     */
    private void showInputMode() {
        inputMode = true;
        inputRoot.setVisibility(View.VISIBLE);
        speechRoot.setVisibility(View.GONE);
        stopRecording();
    }

    /**
     * 语音合成监听
     */
    private SynthesizerListener ttsListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            Log.d("SynthesizerListener", "onSpeakBegin");
        }

        @Override
        public void onSpeakPaused() {
            Log.d("SynthesizerListener", "onSpeakPaused");
        }

        @Override
        public void onSpeakResumed() {
            Log.d("SynthesizerListener", "onSpeakResumed");
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {

        }

        // Closes the voice loop: when a spoken reply finishes, listening restarts unless the user
        // is typing or the last reply asked to keep the microphone off. The error argument is not
        // checked, so a failed playback also restarts it.
        @Override
        public void onCompleted(SpeechError error) {
            if (!inputMode && !stopMicrophone) {
                requestRecording();
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            Log.d("SynthesizerListener", "onEvent");
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
            Log.d("SynthesizerListener", "onBufferProgress");
        }

    };

    /**
     * Does nothing while speech output is off. Otherwise recording is stopped and any earlier
     * sentence is cut off before the new one is spoken.
     */
    private void speakText(String text) {
        if (isSpeechEnabled()) {
            stopRecording();
            SpeechManager.getInstance().stopSpeaking();
            SpeechManager.getInstance().speak(activity, text, ttsListener);

        }
    }

    /**
     * Leaving input mode reopens the microphone, possibly asking for permissions, and hides the
     * keyboard.
     */
    private void showSpeechMode() {
        inputMode = false;
        inputRoot.setVisibility(View.GONE);
        speechRoot.setVisibility(View.VISIBLE);
        requestRecording();
        hideKeyboard(activity, inputText);
    }

    /**
     * Any failure from the input method service is only logged.
     */
    private void hideKeyboard(Context c, EditText e) {
        try {
            InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(e.getWindowToken(), 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Focus is requested first so the implicit show request has a focused field to attach to.
     */
    private void showKeyboard(Context c, EditText e) {
        try {
            e.requestFocus();
            InputMethodManager mgr = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.showSoftInput(e, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The bot id is both the target of every send and the extra key under which MESSAGE_ADD
     * broadcasts carry the new message.
     */
    public String getBotId() {
        return "xiaoyou_ai_bot_pre";
    }

    private void showHint(String hint, boolean guide, boolean searching) {

    }

    /**
     * 语音识别结果变量及识别监听
     */
    private StringBuffer temp = null;
    /**
     * Partial results of the current utterance, used by ResultParser.mergeResults when results
     * carry a pgs field; cleared at each new utterance.
     */
    private HashMap<String, String> results = new HashMap<>();

    /**
     * Each utterance starts with a fresh append buffer and an empty partial-result map. An error
     * stops recording without restarting it.
     */
    private RecognizerListener asrListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            temp = new StringBuffer();
            if (results != null) {
                results.clear();
            } else {
                results = new HashMap<>();
            }
            Log.v("startSpeechRecorder", "开始说话");
            showHint(activity.getResources().getString(AppResources.ResString.xy_ai_chat_speak_hint_1), true, false);
        }


        @Override
        public void onError(SpeechError error) {
            Log.v("startSpeechRecorder", " error" + error.toString());
            showHint(activity.getResources().getString(AppResources.ResString.xy_ai_chat_speak_hint_3), false, false);
            stopRecording();
        }

        @Override
        public void onEndOfSpeech() {
            Log.v("startSpeechRecorder", " End 结束说话");
            showHint(activity.getResources().getString(AppResources.ResString.xy_ai_chat_speak_hint_2), false, true);
        }

        // The parameter named results shadows the field, so the partial-result map is reached as
        // SpeechChatController.this.results. Results without pgs are appended to the buffer, and
        // those with pgs are merged using rg, pgs and sn. Only the last result stops recording and
        // sends the accumulated text as voice input, when non-empty.
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Log.v("startSpeechRecorder", results.getResultString());
            String text = ResultParser.extractText(results.getResultString());
            String rg = null;
            String sn = null;
            String pgs = null;
            try {
                JSONObject resultJson = new JSONObject(results.getResultString());
                sn = resultJson.optString("sn");
                pgs = resultJson.optString("pgs");
                rg = resultJson.optString("rg");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String resultString = "";
            if (TextUtils.isEmpty(pgs)) {
                resultString = ResultParser.appendResult(results, temp, text);

            } else {
                resultString = ResultParser.mergeResults(results, SpeechChatController.this.results, text, rg, pgs, sn);
            }
            if (isLast) {
                Log.d("startSpeechRecorder", "内容：" + resultString);
                stopRecording();
                showHint("", false, false);

                if (!TextUtils.isEmpty(resultString))
                    sendText(resultString, true);
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // The raw recognizer volume is passed with the fixed bounds 0 and 30 to drive the wave
            // amplitude.
            sineWave.setVolumeLevel(volume, 0, 30);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * Runs on the UI thread because it is called from the broadcast receiver. Only event 1, a
     * converted message bean, is handled.
     */
    private void dispatchBean(final int event, final Object obj) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (event) {
                    case 1: {
                        BaseBean bean = (BaseBean) obj;
                        // Beans with direction 1 are added with status 1 whenever the last
                        // connection state is not 1, and added unchanged otherwise.
                        if (bean.getDirection() == 1) {
                            // 更新消息状态
                            if(connectionState != 1) {
                                bean.setStatus(1);
                                chatAdapter.addMessage(bean);
                            }else{
                                chatAdapter.addMessage(bean);
                            }
                        } else {
                            // 播报回复内容
                            String text = bean.getText();
                            // Other beans are spoken if they have text, then added. Their
                            // stopMicrophone flag is stored for the playback listener.
                            if(!TextUtils.isEmpty(text))
                                speakText(text);
                            //add message to list
                            chatAdapter.addMessage(bean);
                            // When speech output is off, no playback will finish to reopen the
                            // microphone, so recording is requested here unless typing or the
                            // reply blocks it.
                            stopMicrophone = bean.isStopMicrophone();
                            if(!inputMode && !isSpeechEnabled() && !stopMicrophone)
                                requestRecording();
                            // if current is robot page, hide robot page
                            if(closeButton.getTag().equals("back")){
                                // A reply arriving while the card page is open closes it. Model
                                // ids 18 and 23 close after an 800 ms wait on the executor, and
                                // any other model closes at once.
                                if(bean.getModelId() == 18 || bean.getModelId() == 23){
                                    // 延时返回
                                    executor.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                Thread.sleep(800);
                                                showRobotPage(false);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }else{
                                    showRobotPage(false);
                                }
                            }
                        }
                        break;
                    }
                }
            }
        });
    }

    private void setConnectionState(int newState) {
        connectionState = newState;
    }

    private void onReconnect() {

    }

    public void onPause() {

    }

    public void onResume() {

    }

    public void onStop() {

    }

    private class ImReceiver extends BroadcastReceiver {
        /**
         * Only MESSAGE_ADD and the connection actions act. A new message stored under the bot id
         * extra is converted and dispatched; the connection actions set states 0, 1, 2 and 3.
         * Authentication, message updates, user and group changes, and network changes are
         * received but ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            //消息变化
            if (YYIMDBNotifier.MESSAGE_UPDATE.equals(intent.getAction())) {

            }//客服变化
            else if (YYIMDBNotifier.USER_CHANGE.equals(intent.getAction())) {

            }//会话变化
            else if (YYIMDBNotifier.CHAT_GROUP_CHANGE.equals(intent.getAction())) {

            }//消息新增
            else if (YYIMDBNotifier.MESSAGE_ADD.equals(intent.getAction())) {
                if (!TextUtils.isEmpty(getBotId())) {
                    YYMessage message = (YYMessage) intent.getSerializableExtra(getBotId());
                    if (message != null) {
                        BaseBean baseBean = MessageConverter.toBaseBean(activity, message);
                        if (baseBean != null) {
                            dispatchBean(1, baseBean);
                        }
                    }
                }
            }//连接断开
            else if (CommonConstants.JUMP_DISCONNECT.equals(intent.getAction())) {
                setConnectionState(0);
            }//认证成功
            else if (CommonConstants.JUMP_AUTHED.equals(intent.getAction())) {

            }//连接成功
            else if (CommonConstants.JUMP_CONNECTED.equals(intent.getAction())) {
                setConnectionState(1);
            }//即将连接
            else if (CommonConstants.JUMP_WILL_CONNECT.equals(intent.getAction())) {
                setConnectionState(2);
            }//账户被踢
            else if (CommonConstants.CONNECTION_CONFLICT.equals(intent.getAction())) {
                setConnectionState(3);
            }
        }
    }
}
