/*
 * Hosts the chat screen and hands nearly all of its work to a speech chat controller. Lifecycle
 * events, clicks, permission results, back presses and the public send and load methods are all
 * forwarded to it. The layout is set before the controller is built and initialized, and the root
 * is padded by the status bar height because the status bar is made transparent. Two static entry
 * points let outside code reach the screen: a bridge that receives activity results, and
 * dispatchCallback, which routes a JSON reply to a cached callback by its key.
 */
package com.galnovex.ai.xiaoyoulibrary.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.galnovex.ai.xiaoyoulibrary.AppResources;
import com.galnovex.ai.xiaoyoulibrary.adapter.ChatAdapter2;
import com.galnovex.ai.xiaoyoulibrary.callback.ActivityBridge;
import com.galnovex.ai.xiaoyoulibrary.callback.ObjectCallback;
import com.galnovex.ai.xiaoyoulibrary.speech2.SpeechManager;
import com.galnovex.ai.xiaoyoulibrary.util.GlobalCache;
import com.galnovex.ai.xiaoyoulibrary.util.SystemBarUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话界面
 */
public class XYAIChatActivityNew extends BaseActivity2 implements View.OnClickListener {
    private SpeechChatController chatPresenter;
    /**
     * Static, so one bridge is shared by every instance until it is replaced through
     * setActivityResultListener.
     */
    public static ActivityBridge activityResultListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarUtils.setTransparentStatusBar(this);

        setContentView(AppResources.layout.xy_chat_ai_layout);
        chatPresenter = new SpeechChatController(this);
        chatPresenter.initialize();

        LinearLayout containerLayout = (LinearLayout) findViewById(AppResources.id.root);
        containerLayout.setPadding(0, SystemBarUtils.getStatusBarHeight(this), 0, 0);
    }

    public void clearChat() {
        chatPresenter.finishTask();
    }

    public void sendMessage(String cardTemplate, Object data) {
        chatPresenter.sendRobotCard(cardTemplate, data);
    }

    public void sendText(String text) {
        chatPresenter.sendText(text, false);
    }


    public JSONObject getChatData() {
        return chatPresenter.getParams();
    }

    @Override
    protected void onResume() {
        // onStart forwards to this same controller method, so a fresh start reaches it twice.
        chatPresenter.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        chatPresenter.releaseSpeech();
        super.onPause();
    }

    @Override
    protected void onStart() {
        chatPresenter.onResume();
        super.onStart();
    }

    @Override
    protected void onStop() {
        chatPresenter.onStop();
        super.onStop();
        // After the controller stops, wake-up listening is started again once this screen is
        // hidden.
        SpeechManager.getInstance().startWakeup(this, null);
    }

    @Override
    public void onDestroy() {
        chatPresenter.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        chatPresenter.onClick2(view);
    }

    /**
     * Returns the chat adapter held by the controller.
     */
    public ChatAdapter2 getChatController() {
        return chatPresenter.getAdapter();
    }


    public static void setActivityResultListener(ActivityBridge l) {
        activityResultListener = l;
    }

    /**
     * Accepts a JSON string or a JSONObject and ignores anything else, unparsable text or an empty
     * key. For {"key":"k1"} it looks up "k1" in GlobalCache.dataMap and, if a callback is
     * registered there, passes it the whole object.
     */
    public static void dispatchCallback(Object result) {
        JSONObject resultObj = null;
        if (result instanceof String) {
            try {
                resultObj = new JSONObject((String) result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (result instanceof JSONObject) {
            resultObj = (JSONObject) result;
        }
        if (resultObj == null) {
            return;
        }
        String key = resultObj.optString("key");
        if (TextUtils.isEmpty(key)) {
            return;
        }
        ObjectCallback callback = GlobalCache.dataMap.get(key);
        if (callback != null) {
            callback.onResult(resultObj);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The bridge sees the result before the superclass does.
        if (activityResultListener != null) {
            activityResultListener.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void loadSession(String session) {
        chatPresenter.fillInput(session);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        chatPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // The controller returns true when it has consumed the back press, which skips the default
        // close.
        if (!chatPresenter.handleBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void sendCard(String title, String content, JSONArray children) {
        if (chatPresenter != null) {
            chatPresenter.showRobotCard(title, content, children);
        }
    }
}
