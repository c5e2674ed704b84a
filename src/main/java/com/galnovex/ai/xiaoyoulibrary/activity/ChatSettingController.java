/*
 * Drives the chat settings screen. It binds four on/off switches to the activity's layout, seeds
 * each from stored state, and writes every toggle back before updating the switch. Pinning and
 * do-not-disturb state live in the chat manager under the bot's conversation id, while the wake-up
 * and speech flags are integers in the preference store. The owning activity must set its layout
 * before start() is called, since initViews looks up views. Back clicks travel from the activity's
 * onClick into handleClick.
 */
package com.galnovex.ai.xiaoyoulibrary.activity;

import android.Manifest;
import android.view.View;
import android.widget.RelativeLayout;

import com.galnovex.ai.xiaoyoulibrary.AppResources;
import com.galnovex.ai.xiaoyoulibrary.util.SystemBarUtils;
import com.galnovex.ai.xiaoyoulibrary.xyswitch.XYAISwitchView;
import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.YYIMChatManager;

public class ChatSettingController {
    private final XYAIChatSettingActivity activity;
    private XYAISwitchView topSwitch;
    private XYAISwitchView disturbSwitch;
    private XYAISwitchView wakeSwitch;
    private XYAISwitchView speechSwitch;
    /**
     * Permission checked before wake-up may be turned on.
     */
    private String[] recordPermissions = {Manifest.permission.RECORD_AUDIO};
    private RelativeLayout backLayout;

    public ChatSettingController(XYAIChatSettingActivity activity) {
        this.activity = activity;
    }

    public void start() {
        initViews();
    }

    public void release() {

    }

    private void initViews() {
        topSwitch = (XYAISwitchView) activity.findViewById(AppResources.id.sw_top);
        disturbSwitch = (XYAISwitchView) activity.findViewById(AppResources.id.sw_disturb);
        wakeSwitch = (XYAISwitchView) activity.findViewById(AppResources.id.sw_wake);
        speechSwitch = (XYAISwitchView) activity.findViewById(AppResources.id.sw_speech);
        backLayout = (RelativeLayout)activity.findViewById(AppResources.id.rl_back);
        backLayout.setOnClickListener(activity);
        // Pin and do-not-disturb states are read from the chat manager for the bot conversation
        // rather than from preferences.
        topSwitch.setState(YYIMChatManager.getInstance().IsChatMsgTop("xiaoyou_ai_bot_pre"));
        disturbSwitch.setState(YYIMChatManager.getInstance().IsChatMsgNoDistub("xiaoyou_ai_bot_pre"));
        // Wake-up is off unless the stored value is nonzero, and defaults to 0 (off). Speech is on
        // only when the value is exactly 1, and defaults to 1 (on). So with nothing stored, wake
        // shows off and speech shows on.
        wakeSwitch.setState(YYIMPreferenceConfig.getInstance().getInt("xy_wake_key", 0) == 0 ? false : true);
        speechSwitch.setState(YYIMPreferenceConfig.getInstance().getInt("xy_speech_key", 1) == 1 ? true : false);

        topSwitch.setOnStateChangedListener(new XYAISwitchView.OnStateChangedListener() {
            @Override
            public void onStateOn() {
                YYIMChatManager.getInstance().setChatMsgTop(
                        "xiaoyou_ai_bot_pre",
                        true,null
                );
                topSwitch.setState(true);
            }

            @Override
            public void onStateOff() {
                YYIMChatManager.getInstance().setChatMsgTop(
                        "xiaoyou_ai_bot_pre",
                        false,null
                );
                topSwitch.setState(false);
            }
        });

        disturbSwitch.setOnStateChangedListener(new XYAISwitchView.OnStateChangedListener() {
            @Override
            public void onStateOn() {
                // Do-not-disturb is recorded in two places: as 1 or 0 under a preference key, and
                // in the chat manager for the bot conversation.
                YYIMPreferenceConfig.getInstance().setInt("message_disturb_key", 1);
                disturbSwitch.setState(true);
                YYIMChatManager.getInstance().setChatMsgDistub("xiaoyou_ai_bot_pre",
                        true,null);
            }

            @Override
            public void onStateOff() {
                YYIMPreferenceConfig.getInstance().setInt("message_disturb_key", 0);
                disturbSwitch.setState(false);
                YYIMChatManager.getInstance().setChatMsgDistub("xiaoyou_ai_bot_pre",
                        false,null);
            }
        });
        wakeSwitch.setOnStateChangedListener(new XYAISwitchView.OnStateChangedListener() {
            @Override
            public void onStateOn() {
                // Without microphone permission nothing is stored and setState(true) is not
                // called; turning wake-up off needs no check.
                if (SystemBarUtils.hasPermissions(activity, recordPermissions)) {
                    YYIMPreferenceConfig.getInstance().setInt("xy_wake_key", 1);
                    wakeSwitch.setState(true);
                }
            }

            @Override
            public void onStateOff() {
                YYIMPreferenceConfig.getInstance().setInt("xy_wake_key", 0);
                wakeSwitch.setState(false);
            }
        });

        speechSwitch.setOnStateChangedListener(new XYAISwitchView.OnStateChangedListener() {
            @Override
            public void onStateOn() {
                YYIMPreferenceConfig.getInstance().setInt("xy_speech_key", 1);
                speechSwitch.setState(true);
            }

            @Override
            public void onStateOff() {
                YYIMPreferenceConfig.getInstance().setInt("xy_speech_key", 0);
                speechSwitch.setState(false);
            }
        });
    }

    /**
     * Only the back row is handled here; its listener is the activity, which forwards every click
     * to this method.
     */
    public void handleClick(View v) {
        int vid = v.getId();
        if(vid == AppResources.id.rl_back) {
            activity.finish();
        }
    }
}
