package com.galnovex.sns.im.core.manager.deliver;

import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.sns.im.cache.YYIMEntityCacheManager;
import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMNotifier;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.manager.PacketHandler;
import com.galnovex.sns.im.core.manager.chatgroup.ChatGroupRepository;
import com.galnovex.sns.im.core.manager.intelligent.IntelligentHandler;
import com.galnovex.sns.im.core.manager.message.MessageReceiptManager;
import com.galnovex.sns.im.core.manager.multiterminals.MultiTerminalsHandler;
import com.galnovex.sns.im.core.manager.todocenter.ToDoCenterHandler;
import com.galnovex.sns.im.db.ChatGroupMemberDBTable;
import com.galnovex.sns.im.db.TodoCenterDBTable;
import com.galnovex.sns.im.db.dao.GroupTaskDao;
import com.galnovex.sns.im.db.entity.GroupTask;
import com.galnovex.sns.im.entity.YYChatExtra;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYChatGroupExtra;
import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.intelligent.YYIntelligentContent;
import com.galnovex.sns.im.entity.message.YYMucMessageReadState;
import com.galnovex.sns.im.entity.multilogin.YYVersionEntity;
import com.galnovex.sns.im.entity.multiterminals.YYCommand;
import com.galnovex.sns.im.entity.todocenter.YYTodoItem;
import com.galnovex.sns.im.entity.todocenter.YYTodoType;
import com.galnovex.sns.im.entity.user.YYUserProfile;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.CacheUtil;
import com.galnovex.sns.im.util.CommonConstants;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.IMSdkInjectManager;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MucMemberItem;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.packet.support.CustomOnlineDeliverPacket;
import com.galnovex.uap.sns.protocol.packet.support.MucOnlineDeliverPacket;
import com.galnovex.uap.sns.protocol.packet.support.UserOnlineDeliverPacket;
import com.galnovex.uap.sns.protocol.packet.support.UserProfileOnlineDeliverPacket;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jump.AbstractConnectionListener;
import org.jump.JUMPConnection;
import org.jump.JUMPException;
import org.jump.PacketListener;
import org.jump.filter.JumpReplyFilter;
import org.jump.filter.OrJumpFilter;
import org.jump.util.StringUtils;

/**
 * 后台推送相关操作处理类
 */
public class DeliverHandler extends PacketHandler {

    /**
     * Log tag read by the inner listener's YYIMLogger calls through the enclosing instance.
     */
    private final String TAG = "DeliverHandler";

    /**
     * Created eagerly and the constructor is private, so every caller shares one listener and one
     * restHandler.
     */
    private static final DeliverHandler instance = new DeliverHandler();

    /**
     * One listener object is kept so that cancelMonitor removes the same instance that monitor
     * registered; a fresh instance would not match the registered one.
     */
    private DeliverPacketListener listener = new DeliverPacketListener();

    /**
     * Every server-side read or write of profile settings in this class goes through this REST
     * helper.
     */
    private DeliverRestHandler restHandler = new DeliverRestHandler();

    public static synchronized DeliverHandler getInstance() {
        return instance;
    }

    private DeliverHandler() {
    }

    @Override
    public void monitor() {
        // Builds the nested filter ((UserProfile or User) or Muc) or Custom; a packet of any other
        // class never reaches the listener.
        JumpReplyFilter jumpReplyFilter = new JumpReplyFilter(UserProfileOnlineDeliverPacket.class);
        OrJumpFilter orJumpFilter = new OrJumpFilter(jumpReplyFilter, new JumpReplyFilter(UserOnlineDeliverPacket.class));
        orJumpFilter = new OrJumpFilter(orJumpFilter, new JumpReplyFilter(MucOnlineDeliverPacket.class));
        orJumpFilter = new OrJumpFilter(orJumpFilter, new JumpReplyFilter(CustomOnlineDeliverPacket.class));
        getConnect().addPacketListener(listener, orJumpFilter);
        // Runs on every authentication, reconnects included, so local mute, top and reminder state
        // is reloaded from the server each time the session comes back.
        getConnect().addConnectionListener(new AbstractConnectionListener() {
            @Override
            public void authenticated(JUMPConnection connection) {
                getUserProfile();
            }
        });
    }

    @Override
    public void cancelMonitor() {
        getConnect().removePacketListener(listener);
    }

    /**
     * 获得用户配置信息
     */
    public void getUserProfile() {
        // onProgress and onError are empty, so a failed fetch leaves every local flag and setting
        // as it was before the call.
        restHandler.getUserProfile(new YYIMCallBack<YYUserProfile>() {
            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onSuccess(final YYUserProfile profile) {
                // Every chat-extra write from the profile runs inside this one transaction
                // runnable, and the recent-chat notification sits at its end.
                YYIMDBHandler.getInstance().excuteTransactionSync(new Runnable() {
                    @Override
                    public void run() {
                        // The reset must come first: it turns disturb and top off for all chats,
                        // so any chat missing from the lists below ends unmuted and unpinned.
                        // Running it after the lists would wipe them.
                        updateAllMsgDataChatExtra(false, false, false);
                        // Each muted id goes to the group or the single-chat extra, as
                        // JUMPHelper.isGroupChat decides, and is stored by its bare id.
                        // notifyFirst is false, so the one notifyRecentChatChange at the end
                        // covers the whole batch.
                        if (profile.getMuteItems() != null) {
                            for (String id : profile.getMuteItems()) {
                                if (JUMPHelper.isGroupChat(id)) {
                                    updateChatGroupMsgDataDistub(JUMPHelper.getBareId(id), true, false);
                                } else {
                                    updateMsgDataMute(JUMPHelper.getBareId(id), true, false);
                                }
                            }
                        }

                        // Stick items follow the same routing as mute items but set the top flag.
                        // A chat can appear in both lists and then ends up both muted and pinned.
                        if (profile.getStickItems() != null) {
                            for (String id : profile.getStickItems()) {
                                if (JUMPHelper.isGroupChat(id)) {
                                    updateChatGroupMsgDataPush(JUMPHelper.getBareId(id), true, false);
                                } else {
                                    updateMsgDataPush(JUMPHelper.getBareId(id), true, false);
                                }
                            }
                        }

                        // Only ids that JUMPHelper.isGroupChat accepts are put into the group
                        // assistant; any single-chat id in this list is skipped.
                        if (profile.getGroupAssistantItems() != null) {
                            for (String groupAssistantId : profile.getGroupAssistantItems()) {
                                if (JUMPHelper.isGroupChat(groupAssistantId)) {
                                    updateChatGroupMsgCollectToGroup(JUMPHelper.getBareId(groupAssistantId), true, false);
                                }
                            }
                        }

                        // The raw string is stored as given. The time value only decides whether
                        // the intelligent words are reloaded.
                        updateIntelligentAbleGlobal(profile.getIntelligentable());
                        updateIntelligentTime(profile.getIntelligentWordsTime());
                        YYIMDBNotifier.getInstance().notifyRecentChatChange();
                    }
                });
                if (profile.getProfile() != null) {
                    YYIMSettings.getInstance().setMessageRemind(profile.getProfile().isRemind());
                    YYIMSettings.getInstance().setNewmsgPreview(profile.getProfile().isPreview());
                    YYIMSettings.getInstance().setNewmsgRingmode(profile.getProfile().isSound());
                    YYIMSettings.getInstance().setNewmsgVibration(profile.getProfile().isVibration());
                    YYIMSettings.getInstance().setTodoNodisturb(profile.getProfile().isTodoNodisturb());
                    // Hours and minutes are stored as safeParseInt returns them, with no range
                    // check like the one in setNoInterruption.
                    YYIMSettings.getInstance().setNoInterrptionStartTimeH(
                            JUMPHelper.safeParseInt(profile.getProfile().getNoDisturbBeginTimeHour()));
                    YYIMSettings.getInstance().setNoInterrptionStartTimeM(
                            JUMPHelper.safeParseInt(profile.getProfile().getNoDisturbBeginTimeMinute()));
                    YYIMSettings.getInstance().setNoInterrptionEndTimeH(
                            JUMPHelper.safeParseInt(profile.getProfile().getNoDisturbEndTimeHour()));
                    YYIMSettings.getInstance().setNoInterrptionEndTimeM(
                            JUMPHelper.safeParseInt(profile.getProfile().getNoDisturbEndTimeMinute()));

                    // The silence switch is applied only when the string is non-empty. "on" gives
                    // true and any other non-empty text gives false; notifySilenceInit fires only
                    // in this case.
                    if (!TextUtils.isEmpty(profile.getProfile().getSilenceModeSwitch())) {
                        YYIMSettings.getInstance().setSilenceMode(
                                profile.getProfile().getSilenceModeSwitch().equals("on"));
                        YYIMDBNotifier.getInstance().notifySilenceInit();
                    }

                    // An empty switch keeps the current do-not-disturb flag, and any non-empty
                    // value other than "on" turns it off.
                    if (!TextUtils.isEmpty(profile.getProfile().getNoDisturbSwitch())) {
                        YYIMSettings.getInstance().setNoInterrption(
                                profile.getProfile().getNoDisturbSwitch().equals("on"));
                    }

                    // 单聊背景
                    if (!TextUtils.isEmpty(profile.getBackgroundInfo())) {
                        // Expects a JSON object that maps friend ids to background strings. Each
                        // entry is stored for the pair (this user, friend) and broadcast with the
                        // same "update_chat_bg" action that group backgrounds use. A parse error
                        // or a non-string value stops the loop, and entries already applied stay.
                        try {
                            JSONObject object = JSONObject.parseObject(profile.getBackgroundInfo());
                            // The owner key comes from the profile's own user id, reduced to its
                            // bare form, rather than from the session.
                            String userId = JUMPHelper.getBareId(profile.getUserId());
                            for (Map.Entry<String, Object> entry : object.entrySet()) {
                                String friendId = JUMPHelper.getBareId(entry.getKey());
                                YYIMSettings.getInstance().setPersonalChatBackground(userId, friendId,
                                        (String) entry.getValue());
                                Intent intent = new Intent("update_chat_bg");
                                intent.putExtra("teamId", friendId);
                                intent.putExtra("BACK_GROUND", (String) entry.getValue());
                                YYIMChat.getInstance().getAppContext().sendBroadcast(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Written only when the nested profile is present, like the other settings
                    // above.
                    YYIMSettings.getInstance().setTodoIncrementalPull(profile.getProfile().isTodoIncrementalPull());
                }
                // Only a status of exactly 1 turns no-push on; 0, 2 or any other value turns it
                // off. notifyMultiNoPush then tells observers either way.
                YYIMChatManager.getInstance().getYmSettings().setNoPushMessage(profile.getNoPushStatus() == 1);
                YYIMDBNotifier.getInstance().notifyMultiNoPush();
            }

            @Override
            public void onError(int errorCode, String error) {

            }
        });
    }

    /**
     * 设置用户配置信息
     */
    public void setUserProfile(Map<String, String> params, YYIMCallBack callBack) {
        // The current session user id is added as the target and the caller's callback is passed
        // straight through, so the caller sees the raw REST result.
        restHandler.setUserProfile(params, YYIMSessionManager.getInstance().getUserId(), callBack);
    }

    /**
     * 更新智能助手
     */
    private void updateIntelligentAbleGlobal(String able) {
        // The preference key spelling is used as it stands. A null value from the profile is
        // written as given.
        YYIMPreferenceConfig.getInstance().setString("INTELLIGENT_WRODS_ABLE", able);
    }

    /**
     * Compares the profile's time with the stored value, which defaults to 0. Stored 0 and
     * received 5 triggers loadIntelligentWords(null); equal values do nothing.
     */
    private void updateIntelligentTime(long time) {
        long compareTime = YYIMPreferenceConfig.getInstance().getLong("INTELLIGENT_WRODS_TIME",
                0L);
        if (compareTime != time) {
            IntelligentHandler.getInstance().loadIntelligentWords(null);
        }
    }

    /**
     * 设置用户新消息震动
     */
    public void setRemindVibration(final boolean isChecked, final YYIMCallBack callBack) {
        // Sends "vibration" as "true" or "false". The local setting changes only in onSuccess, so
        // on an error the local value stays and the error goes to the optional callback.
        Map<String, String> params = new HashMap<String, String>();
        params.put("vibration", String.valueOf(isChecked));
        setUserProfile(params, new YYIMCallBack() {

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onSuccess(Object result) {
                YYIMSettings.getInstance().setNewmsgVibration(isChecked);
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (callBack != null) {
                    callBack.onError(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * 设置用户新消息声音
     */
    public void setRemindSound(final boolean isChecked, final YYIMCallBack callBack) {
        // Same flow as setRemindVibration, but the key is "sound" and success updates the ring
        // mode setting.
        Map<String, String> params = new HashMap<String, String>();
        params.put("sound", String.valueOf(isChecked));
        setUserProfile(params, new YYIMCallBack() {

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onSuccess(Object result) {
                YYIMSettings.getInstance().setNewmsgRingmode(isChecked);
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (callBack != null) {
                    callBack.onError(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * 设置用户新消息预览
     */
    public void setRemindPreview(final boolean isChecked, final YYIMCallBack callBack) {
        // Same flow as setRemindVibration, but the key is "preview" and success updates the
        // new-message preview setting.
        Map<String, String> params = new HashMap<String, String>();
        params.put("preview", String.valueOf(isChecked));
        setUserProfile(params, new YYIMCallBack() {

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onSuccess(Object result) {
                YYIMSettings.getInstance().setNewmsgPreview(isChecked);
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (callBack != null) {
                    callBack.onError(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * 设置消息提醒开关
     */
    public void setMessageRemind(final boolean isChecked, final YYIMCallBack callBack) {
        // Same flow as setRemindVibration, but the key is "remind" and success updates the master
        // message-remind setting.
        Map<String, String> params = new HashMap<String, String>();
        params.put("remind", String.valueOf(isChecked));
        setUserProfile(params, new YYIMCallBack() {

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onSuccess(Object result) {
                YYIMSettings.getInstance().setMessageRemind(isChecked);
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (callBack != null) {
                    callBack.onError(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * 设置用户消息免打扰
     */
    public void setUserMessageMute(final String userId, final String touserId, final YYIMCallBack callBack) {
        // Forwards the result only. Local chat extras are written just by getUserProfile and by
        // the setMute and cancelMute push handlers below, not here.
        restHandler.setUserMessageMute(userId, touserId, new YYIMCallBack() {

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onSuccess(Object result) {
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (callBack != null) {
                    callBack.onError(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * 设置群消息到群助手开关
     */
    public void setGroupMessageInAssistant(final String chatGroupId, final YYIMCallBack callBack) {
        // Forwards the REST result only. The local collect flag changes through the
        // setIntoGroupAssistant push or the next profile load.
        restHandler.setGroupMessageInAssistant(chatGroupId, new YYIMCallBack() {

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onSuccess(Object result) {
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (callBack != null) {
                    callBack.onError(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * 取消群消息到群助手开关
     */
    public void cancelGroupMessageInAssistant(final String chatGroupId, final YYIMCallBack callBack) {
        // Forwards the REST result only. The local flag is cleared by the cancelFromGroupAssistant
        // push or by the reset and reload in getUserProfile.
        restHandler.cancelGroupMessageInAssistant(chatGroupId, new YYIMCallBack() {

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onSuccess(Object result) {
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (callBack != null) {
                    callBack.onError(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * 取消用户消息免打扰
     */
    public void cancelUserMessageMute(final String userId, final String touserId, final YYIMCallBack callBack) {
        // Forwards the REST result only, like setUserMessageMute; the callback may be null.
        restHandler.cancelUserMessageMute(userId, touserId, new YYIMCallBack() {

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onSuccess(Object result) {
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (callBack != null) {
                    callBack.onError(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * 设置用户消息置顶
     */
    public void setUserMessagePush(final String userId, final String touserId, final YYIMCallBack callBack) {
        // Forwards the REST result only. The local top flag is set by the setStick push handler or
        // by the profile reload.
        restHandler.setUserMessagePush(userId, touserId, new YYIMCallBack() {

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onSuccess(Object result) {
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (callBack != null) {
                    callBack.onError(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * 取消用户消息置顶
     */
    public void cancelUserMessagePush(final String userId, final String touserId, final YYIMCallBack callBack) {
        // Forwards the REST result only. The local top flag is cleared by the cancelStick push or
        // by the reset in getUserProfile.
        restHandler.cancelUserMessagePush(userId, touserId, new YYIMCallBack() {

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onSuccess(Object result) {
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (callBack != null) {
                    callBack.onError(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * The callback goes straight to the REST layer. The local no-push flag follows the
     * setNoPushStatus push or the next profile load.
     */
    public void setNoPushStatus(boolean status, YYIMCallBack<String> callBack) {
        restHandler.setNoPushStatus(status, callBack);
    }

    /**
     * @param startH 起始时间(H)
     * @param endH 结束时间(H)
     */
    public void setNoInterruption(boolean status, int startH, int startM, int endH, int endM, YYIMCallBack callBack) {
        // Each out-of-range field falls back on its own: start hour to 23, end hour to 7, minutes
        // to 0. For example (true, 25, 30, 6, 75) sends 23:30 to 6:00. With status false the times
        // are ignored and the close call is sent. No local setting changes here.
        if (status) {
            int beginH = startH;
            int endTimeH = endH;
            int beignM = startM;
            int endTimeM = endM;

            if (startH < 0 || startH > 23) {
                beginH = 23;
            }

            if (endH < 0 || endH > 23) {
                endTimeH = 7;
            }

            if (startM < 0 || startM > 59) {
                beignM = 0;
            }

            if (endM < 0 || endM > 59) {
                endTimeM = 0;
            }

            restHandler.setNoInterruptionTime(beginH, beignM, endTimeH, endTimeM, callBack);
        } else {
            restHandler.closeNoInterrption(callBack);
        }
    }

    /**
     * Pass-through; the local silence flag changes when a setSilenceMode or cancelSilenceMode push
     * arrives.
     */
    public void setSilenceMode(boolean status, YYIMCallBack callBack) {
        restHandler.setSilenceMode(status, callBack);
    }

    /**
     * 更新所有消息数据表扩展数据
     *
     * @param disturb 是否免打扰
     * @param top 置顶
     */
    private void updateAllMsgDataChatExtra(boolean disturb, boolean top, boolean notifyFirst) {
        // Builds a template extra with no chat id and hands it to the bulk update. The only call
        // in this class passes all false, as the reset step of getUserProfile.
        YYChatExtra chatExtra = new YYChatExtra();
        chatExtra.setChatDisturb(disturb ? YYChatExtra.SETTING_ON : YYChatExtra.SETTING_OFF);
        chatExtra.setChatTop(top ? YYChatExtra.SETTING_ON : YYChatExtra.SETTING_OFF);
        YYIMChatDBUtil.bulkUpdateChatExtra(chatExtra, notifyFirst);
    }

    /**
     * The two-argument overloads pass notifyFirst true and serve the push handlers, where a single
     * change is applied on its own. The batch in getUserProfile uses the three-argument form with
     * false.
     */
    private void updateMsgDataMute(String chatId, boolean isDisturb) {
        updateMsgDataMute(chatId, isDisturb, true);
    }

    /**
     * 更新单聊免打扰
     **/
    private void updateMsgDataMute(String chatId, boolean isDisturb, boolean notifyFirst) {
        // Read-modify-write: an existing row keeps its top flag and other fields, and only the
        // disturb flag changes. A chat with no row gets a new extra built from its id.
        YYChatExtra chatExtra = YYIMChatDBUtil.queryChatExtra(chatId);
        if (chatExtra == null) {
            chatExtra = new YYChatExtra(chatId);
        }

        chatExtra.setChatDisturb(isDisturb ? YYChatExtra.SETTING_ON : YYChatExtra.SETTING_OFF);
        YYIMChatDBUtil.insertOrUpdateChatExtra(chatExtra, notifyFirst);
    }

    private void updateChatGroupMsgDataDistub(String chatGroupId, boolean isDisturb) {
        updateChatGroupMsgDataDistub(chatGroupId, isDisturb, true);
    }

    /**
     * 更新群聊免打扰
     */
    private void updateChatGroupMsgDataDistub(String chatGroupId, boolean isDisturb, boolean notifyFirst) {
        // Same read-modify-write for groups, so the top and collect-to-assistant flags of an
        // existing row survive a mute change.
        YYChatGroupExtra chatGroupExtra = YYIMChatDBUtil.queryChatGroupExtra(chatGroupId);
        if (chatGroupExtra == null) {
            chatGroupExtra = new YYChatGroupExtra(chatGroupId);
        }

        chatGroupExtra.setChatDisturb(isDisturb ? YYChatGroupExtra.SETTING_ON : YYChatGroupExtra.SETTING_OFF);
        YYIMChatDBUtil.insertOrUpdateChatGroupExtra(chatGroupExtra, notifyFirst);
    }

    /**
     * 更新群聊放入群助手设置
     */
    private void updateChatGroupMsgCollectToGroup(String chatGroupId, boolean isCollect, boolean notifyFirst) {
        // Changes only the collect-to-assistant flag and keeps the group's mute and top values.
        YYChatGroupExtra chatGroupExtra = YYIMChatDBUtil.queryChatGroupExtra(chatGroupId);
        if (chatGroupExtra == null) {
            chatGroupExtra = new YYChatGroupExtra(chatGroupId);
        }
        chatGroupExtra.setCollectToAssistant(isCollect ? YYChatGroupExtra.SETTING_ON : YYChatGroupExtra.SETTING_OFF);
        YYIMChatDBUtil.insertOrUpdateChatGroupExtra(chatGroupExtra, notifyFirst);
    }

    private void updateMsgDataPush(String chatId, boolean isTop) {
        updateMsgDataPush(chatId, isTop, true);
    }

    /**
     * 更新单聊置顶
     */
    private void updateMsgDataPush(String chatId, boolean isTop, boolean notifyFirst) {
        // Changes only the single chat's top flag and keeps its disturb flag.
        YYChatExtra chatExtra = YYIMChatDBUtil.queryChatExtra(chatId);
        if (chatExtra == null) {
            chatExtra = new YYChatExtra(chatId);
        }
        chatExtra.setChatTop(isTop ? YYChatExtra.SETTING_ON : YYChatExtra.SETTING_OFF);
        YYIMChatDBUtil.insertOrUpdateChatExtra(chatExtra, notifyFirst);
    }

    /**
     * 设置群聊置顶设置
     */
    private void updateChatGroupMsgDataPush(String chatGroupId, boolean isTop) {
        updateChatGroupMsgDataPush(chatGroupId, isTop, true);
    }

    private void updateChatGroupMsgDataPush(String chatGroupId, boolean isTop, boolean notifyFirst) {
        // Changes only the group's top flag, with the same create-if-missing rule as the other
        // group updates.
        YYChatGroupExtra chatGroupExtra = YYIMChatDBUtil.queryChatGroupExtra(chatGroupId);
        if (chatGroupExtra == null) {
            chatGroupExtra = new YYChatGroupExtra(chatGroupId);
        }

        chatGroupExtra.setChatTop(isTop ? YYChatGroupExtra.SETTING_ON : YYChatGroupExtra.SETTING_OFF);
        YYIMChatDBUtil.insertOrUpdateChatGroupExtra(chatGroupExtra, notifyFirst);
    }

    /**
     * The listener matches packet categories against these constant names through toString(),
     * which this enum does not override. Renaming a constant changes which category string it
     * matches.
     */
    public enum DeliverType {
        setStick,               // 设置置顶
        cancelStick,            // 取消置顶
        setMute,                // 设置免打扰
        cancelMute,             // 取消免打扰
        addProfile,
        deleteProfile,
        removeProfile,
        revoke,                 // 撤回消息
        setNoPushStatus,        // 设置免推送
        removeContacts,         // 移除联系人
        setNoDisturb,           // 设置免打扰时间
        cancelNoDisturb,        // 取消免打扰时间
        checkVersion,
        setIntoGroupAssistant,
        cancelFromGroupAssistant,
        setSilenceMode, //静默模式开
        cancelSilenceMode, //静默模式关
        setSafeModel,
        assignAdmin,
        cancelAdmin,
        statRead,
        TODO_ADD, //待办添加
        TODO_DONE, //待办完成
        TODO_TYPE_ADD, // 待办分类tab添加
        TODO_DELETE, // 待办删除
        TODO_LATEST_READ, // 最近一次读取待办
        TODO_READ, // 阅读待办
        intelligentAnalysis, //智能助手
        clientCommand, //多终端指令
        ESN_APP_UPDATE, //更新APP H5
        innerGroupUpdate, //内部群更新
        commandResponse, //多终端指令回调
        YouZoneNotice, //友空间通知
        DuDuCallMsg,
        DuDuExtensionMsg,
        setBackgroundInfo, // 设置群聊背景
        updateBackgroundInfo, // 设置单聊背景
        videoCall, //视频通话
        ESN_MOBILE_EVENT, //批量事件
        hhtQrCode, //普工应用码
        NOTIFY,
        mucTaskCreate,//群公告任务开始
        mucTaskRevoke,//群公告任务撤销
        mucTaskComplete,//群公告任务完成
        todoNodisturb,
        muc_task_change,//群公告任务变更

        setMucPrivate,//群对外隐藏信息
        setMemberNick,//群成员备注
        addNoneUser,//添加邀请的非ESN用户到本地
        removeNoneUser//移除成员通知
    }

    /**
     * Non-static inner class, so its handlers call the enclosing instance's private update helpers
     * and read TAG directly.
     */
    private class DeliverPacketListener implements PacketListener {

        @Override
        public void processPacket(final JumpPacket packet) throws JUMPException.NotConnectedException {
            // Routes by packet class first. UserOnline and MucOnline packets are passed to methods
            // that take CustomOnlineDeliverPacket, so both are subtypes of it. A packet that
            // passes the filter but is none of these three classes gets no action here.
            if (packet instanceof UserProfileOnlineDeliverPacket) {
                setRemindSettingOnlineDeliverPacket((UserProfileOnlineDeliverPacket) packet);
            } else if (packet instanceof UserOnlineDeliverPacket) {
                final UserOnlineDeliverPacket deliverPacket = (UserOnlineDeliverPacket) packet;
                setUserOnlineDeliverPacket(deliverPacket);
                // Fires for every user deliver packet, whatever its category, even when the
                // handler returned early on null attributes. Handlers that use the thread pool may
                // still be running when this notification goes out.
                YYIMDBNotifier.getInstance().notifyUserDeliver(deliverPacket.getCategory(), deliverPacket.getAttributes());
            } else if (packet instanceof MucOnlineDeliverPacket) {
                setMucOnlineDeliverPacket((MucOnlineDeliverPacket) packet);
            }
        }

        private void setMucOnlineDeliverPacket(MucOnlineDeliverPacket packet) {
            // Packets without a category are dropped before any branch is tried.
            if (packet == null || packet.getCategory() == null) {
                return;
            }
            if (packet.getCategory().equals(DeliverType.revoke.toString())) {
                // The revoked message is found by the "packetId" attribute, and the user comes
                // from the resource part of the packet's from address.
                YYIMChatDBUtil.updateMessageToRevoke(StringUtil.toString(packet.getAttributes().get("packetId")), getFromUserid(packet));
            } else if (packet.getCategory().equals(DeliverType.setSafeModel.toString())) {
                // 安全模式设置
                processChatGroupSafeMode(packet);
            } else if (packet.getCategory().equals(DeliverType.assignAdmin.toString())) {
                // 设置群管理员
                processChatGroupAssignAdmin(packet);
            } else if (packet.getCategory().equals(DeliverType.cancelAdmin.toString())) {
                // 取消群管理
                processChatGroupCancelAdmin(packet);
            } else if (packet.getCategory().equals(DeliverType.statRead.toString())) {
                // 群已读消息的标记
                processChatGroupStatRead(packet);
            } else if (packet.getCategory().equals(DeliverType.intelligentAnalysis.toString())) {
                // 智能助手计算通知
                processIntelligentMessageResult(packet);
            } else if (packet.getCategory().equals(DeliverType.setBackgroundInfo.toString())) {
                // 群聊背景设置
                processBgSet(packet);
            } else if (packet.getCategory().equals(DeliverType.mucTaskCreate.toString())) {
                // 创建协同任务
                processMucTaskCreate(packet);
            } else if (packet.getCategory().equals(DeliverType.mucTaskRevoke.toString())) {
                // 撤销协同
                processMucTaskRevoke(packet);
            } else if (packet.getCategory().equals(DeliverType.mucTaskComplete.toString())) {
                // 完成协同
                processMucTaskComplete(packet);
            } else if (packet.getCategory().equals(DeliverType.muc_task_change.toString())) {
                // 协同变更
                processMucTaskChange(packet);
            } else if (DeliverType.setMucPrivate.toString().equals(packet.getCategory())) {
                //设置对外隐藏
                processChatGroupPrivateMode(packet);
            } else if (DeliverType.setMemberNick.toString().equals(packet.getCategory())) {
                //设置群成员备注
                processChatGroupNickname(packet);
            } else if (DeliverType.addNoneUser.toString().equals(packet.getCategory())) {
                //添加邀请的非ESN用户到本地
                processAddNoneUser(packet);
            } else if (DeliverType.removeNoneUser.toString().equals(packet.getCategory())) {
                //移除成员通知
                processRemoveNoneUser(packet);
            }
        }

        /**
         * Needs a non-empty attribute map containing the lower-case key "userid". The group is the
         * bare form of the packet's from address.
         */
        private void processRemoveNoneUser(MucOnlineDeliverPacket packet) {
            Map<String, Object> objectMap = packet.getAttributes();
            if (objectMap == null || objectMap.isEmpty()) {
                return;
            }
            if (!objectMap.containsKey("userid")) {
                return;
            }

            // 移除成员
            String noneUserId = (String) objectMap.get("userid");
            String groupId = JUMPHelper.getBareId(packet.getFrom());

            YYIMChatDBUtil.deleteMember(noneUserId, groupId, true);
        }

        /**
         * The member row is owned by the session user (userId), and the invited id becomes
         * memberId with affiliation none. A photo is copied only when the "photo" key is present.
         */
        private void processAddNoneUser(MucOnlineDeliverPacket packet) {
            Map<String, Object> objectMap = packet.getAttributes();
            if (objectMap == null || objectMap.isEmpty()) {
                return;
            }
            if (!objectMap.containsKey("noneUserid")) {
                return;
            }

            // 添加成员
            String groupId = JUMPHelper.getBareId(packet.getFrom());//群
            String noneUserId = (String) objectMap.get("noneUserid");//成员

            YYChatGroupMember member = new YYChatGroupMember();
            member.setChatGroupId(groupId);
            member.setMemberId(noneUserId);
            member.setUserId(YYIMSessionManager.getInstance().getUserId());
            if (objectMap.containsKey("photo")) {
                member.setMemberPhoto((String) objectMap.get("photo"));
            }
            member.setAffiliation(MucMemberItem.Affiliation.none.getValue());

            YYIMChatDBUtil.insertOrUpdateMember(member, true);
        }

        /**
         * The group is the bare from address and the member is the bare form of its resource part.
         * A member the repository cannot find is skipped, so a nickname for an unknown member is
         * dropped.
         */
        private void processChatGroupNickname(MucOnlineDeliverPacket packet) {
            Map<String, Object> objectMap = packet.getAttributes();
            if (objectMap == null || objectMap.isEmpty() || !objectMap.containsKey("nickname")) {
                return;
            }
            final String groupId = JUMPHelper.getBareId(packet.getFrom());//群
            final String memberId = JUMPHelper.getBareId(StringUtils.parseResource(packet.getFrom()));//成员
            final YYChatGroupMember member = ChatGroupRepository.getInstance().getChatGroupMemberById(groupId, memberId);
            if (member == null) {
                return;
            }
            member.setNickName((String) objectMap.get("nickname"));

            // The nickname is set on the returned member object first, and the transaction then
            // writes it back.
            YYIMDBHandler.getInstance().excuteTransaction(new Runnable() {

                @Override
                public void run() {
                    YYIMChatDBUtil.insertOrUpdateMember(member, true);
                }
            });

        }

        /**
         * Reads mucId, creator, taskId, content and ts, where ts must be a Long. The new task
         * starts with status 0 and both counts 0, and is tagged with the session user.
         */
        private void processMucTaskCreate(MucOnlineDeliverPacket packet) {
            Map<String, Object> objectMap = packet.getAttributes();
            if (objectMap == null) {
                return;
            }
            String chatGroupId = JUMPHelper.getBareId((String) objectMap.get("mucId"));
            String creatorJid = JUMPHelper.getBareId((String) objectMap.get("creator"));
            String taskId = (String) objectMap.get("taskId");
            String content = (String) objectMap.get("content");
            Long created = (Long) objectMap.get("ts");

            int result = GroupTaskDao.createOrUpdate(new GroupTask(taskId, chatGroupId, content, created.longValue(), creatorJid, "", 0, 0, YYIMSessionManager.getInstance().getUserId()));
            // The local system message and notification are produced only when the DAO reports at
            // least one row written.
            if (result > 0) {
                // 创建本地公告任务
                YYMessage requestMessage = new YYMessage();
                YYMessageContent messageContent = new YYMessageContent("", 1001);
                messageContent.setOppId(creatorJid);
                messageContent.setOperHand(String.valueOf(chatGroupId));

                // The system message carries content code 1001 with the creator as oppId and the
                // group id as operHand, and is stored with type 509 and the local clock time.
                requestMessage.initChatGroupMemberAddedMessage(YYMessageContent.parseContent(messageContent), chatGroupId, creatorJid, 509, System.currentTimeMillis());
                YYIMChatDBUtil.addMessageToDB(requestMessage, false);
                YYIMDBNotifier.getInstance().notifyUpdate(YYIMDBNotifier.MUC_TASK_CREATE);
            }
        }

        private void processMucTaskRevoke(MucOnlineDeliverPacket packet) {
            Map<String, Object> objectMap = packet.getAttributes();
            if (objectMap == null) {
                return;
            }
            String taskId = (String) objectMap.get("taskId");
            String mucId = JUMPHelper.getBareId((String) objectMap.get("mucId"));
            String revokeUser = JUMPHelper.getBareId((String) objectMap.get("revokeUser"));

            // Deleting a task that is not in the local table returns 0, so a repeated or unknown
            // revoke adds no system message and sends no notification.
            int result = GroupTaskDao.deleteTask(taskId);
            if (result > 0) {

                // 创建本地公告任务撤销消息
                {

                    YYMessage requestMessage = new YYMessage();
                    YYMessageContent content = new YYMessageContent("", 1001);
                    content.setOppId(revokeUser);
                    content.setOperHand(String.valueOf(mucId));

                    // Same message shape as task creation, but the revoking user is the sender and
                    // the type is 510.
                    requestMessage.initChatGroupMemberAddedMessage(YYMessageContent.parseContent(content), mucId, revokeUser, 510, System.currentTimeMillis());
                    YYIMChatDBUtil.addMessageToDB(requestMessage, false);
                }
                YYIMDBNotifier.getInstance().notifyUpdate(YYIMDBNotifier.MUC_TASK_REVOKE);
            }
        }

        /**
         * The task must already exist locally; otherwise the packet is ignored.
         */
        private void processMucTaskComplete(MucOnlineDeliverPacket packet) {
            Map<String, Object> objectMap = packet.getAttributes();
            if (objectMap == null) {
                return;
            }
            String taskId = (String) objectMap.get("taskId");
            String userId = JUMPHelper.getBareId((String) objectMap.get("userId"));
            GroupTask groupTask = GroupTaskDao.query(taskId);

            if (groupTask == null) {
                return;
            }

            // Each packet adds one, so a repeated delivery counts twice. For example, count 3 and
            // another user completing gives 4 with the status unchanged. When the completer is the
            // session user, the status also becomes 2.
            groupTask.setFinishedCount(groupTask.getFinishedCount() + 1); // 完成人数+1
            if (TextUtils.equals(userId, YYIMSessionManager.getInstance().getUserId())) { // 设置当前用户完成任务
                groupTask.setStatus(2);
            }

            int result = GroupTaskDao.createOrUpdate(groupTask);
            if (result > 0) {
                YYIMDBNotifier.getInstance().notifyUpdate(YYIMDBNotifier.MUC_TASK_COMPLETE);
            }
        }

        /**
         * Writes nothing locally; observers of MUC_TASK_CHANGE are expected to reload.
         */
        private void processMucTaskChange(MucOnlineDeliverPacket packet) {
            YYIMDBNotifier.getInstance().notifyUpdate(YYIMDBNotifier.MUC_TASK_CHANGE);
        }

        /**
         * A packet with null attributes does nothing. The group comes from the from address, and a
         * missing "backgroundInfo" key gives a null background that is stored and broadcast as is.
         */
        private void processBgSet(MucOnlineDeliverPacket packet) {
            Map<String, Object> objectMap = packet.getAttributes();
            if (objectMap != null) {
                String bgImg = (String) objectMap.get("backgroundInfo");
                String chatGroupId = JUMPHelper.getBareId(packet.getFrom());
                YYIMChatDBUtil.updateChatGroupBg(chatGroupId, bgImg);
                Intent intent = new Intent("update_chat_bg");
                intent.putExtra("teamId", chatGroupId);
                intent.putExtra("BACK_GROUND", bgImg);
                YYIMChat.getInstance().getAppContext().sendBroadcast(intent);
                // 发送一条系统消息
                {
                    YYMessage requestMessage = new YYMessage();
                    YYMessageContent content = new YYMessageContent("", 1001);
                    // Type 508 system message with a null sender, stored through the
                    // three-argument addMessageToDB with both flags true.
                    requestMessage.initChatGroupMemberAddedMessage(YYMessageContent.parseContent(content), chatGroupId, null, 508, System.currentTimeMillis());
                    YYIMChatDBUtil.addMessageToDB(requestMessage, true, true);
                }
            }
        }

        /**
         * Returns the text after the first "/". "x@y/z" gives "z" and "x/y/z" gives "y". An empty
         * from, or one with no slash, gives null.
         */
        private String getFromUserid(CustomOnlineDeliverPacket packet) {
            String from = packet.getFrom();
            if (TextUtils.isEmpty(from)) {
                return null;
            }
            String[] spliteResult = from.split("/");
            if (spliteResult != null && spliteResult.length > 1) {
                return spliteResult[1];
            }
            return null;
        }

        private void processChatGroupStatRead(MucOnlineDeliverPacket deliverPacket) {
            // Copied to a final local so the anonymous Runnable can capture it, because the
            // parameter itself is not declared final.
            final MucOnlineDeliverPacket deliverPacket1 = deliverPacket;
            YYIMDBHandler.getInstance().excuteTransaction(new Runnable() {

                public void run() {
                    YYIMChatDBUtil.updateOrInsertMucState(new YYMucMessageReadState(deliverPacket1));
                }
            });
        }

        /**
         * The "userJids" attribute must hold a List of String; the cast is unchecked. A null
         * attribute map or a missing list ends the call before any transaction.
         */
        @SuppressWarnings("unchecked")
        private void processChatGroupCancelAdmin(final MucOnlineDeliverPacket deliverPacket) {
            final String chatGroupId = JUMPHelper.getBareId(deliverPacket.getFrom());
            if (deliverPacket.getAttributes() == null) {
                return;
            }
            final List<String> userJids = (List<String>) deliverPacket.getAttributes().get("userJids");
            if (userJids == null) {
                return;
            }
            YYIMDBHandler.getInstance().excuteTransaction(new Runnable() {
                @Override
                public void run() {
                    ContentValues values;
                    boolean fire = false;
                    // fire becomes true when the session user either issued the cancel (the
                    // resource of from) or is one of the users whose admin role is cancelled; only
                    // then is a system message written.
                    String assignBy = JUMPHelper.getBareId(StringUtils.parseResource(deliverPacket.getFrom()));
                    if (assignBy.equals(YYIMSessionManager.getInstance().getUserId())) {
                        fire = true;
                    }
                    String cancelledIds = "";
                    for (String userJid : userJids) {
                        String userId = JUMPHelper.getBareId(userJid);
                        if (userId.equals(YYIMSessionManager.getInstance().getUserId())) {
                            fire = true;
                        }
                        // Joins the ids with commas and no leading comma: [a, b] gives "a,b".
                        if (TextUtils.isEmpty(cancelledIds)) {
                            cancelledIds = cancelledIds + userId;
                        } else {
                            cancelledIds = cancelledIds + "," + userId;
                        }
                        values = new ContentValues();
                        values.put("affiliation", MucMemberItem.Affiliation.member.getValue());
                        values.put("assign_admin_time", 0);
                        // Resets a row to member with assign time 0, but only where its
                        // affiliation value is below member's. Rows already at member or above are
                        // left alone, so a repeated cancel changes nothing.
                        YYIMDBHandler.getInstance().update(
                                ChatGroupMemberDBTable.CONTENT_URI,
                                values,
                                "id =? and chat_group_id =? and affiliation <?",
                                new String[]{JUMPHelper.getFullId(userId), JUMPHelper.getFullId(chatGroupId),
                                        String.valueOf(MucMemberItem.Affiliation.member.getValue())});
                    }
                    YYIMDBNotifier.getInstance().notifyMember(chatGroupId);
                    // The message is skipped for from addresses starting with "group" and for
                    // groups JUMPHelper.isSenceGroup accepts. The timestamp is the local clock
                    // plus the stored server offset.
                    if (fire && !deliverPacket.getFrom().startsWith("group") && !JUMPHelper.isSenceGroup(JUMPHelper.getBareId(deliverPacket.getFrom()))) {
                        YYMessage messages = new YYMessage();
                        long serviceTime = System.currentTimeMillis()
                                + YYIMSettings.getInstance().getServerDiffLoacalTime();
                        YYMessageContent content = new YYMessageContent("", 1001);
                        content.setOppId(assignBy);
                        content.setOperHand(cancelledIds);
                        messages.initChatGroupMemberAddedMessage(YYMessageContent.parseContent(content), JUMPHelper.getBareId(deliverPacket.getFrom()), assignBy, 108, serviceTime);
                        YYIMChatDBUtil.addMessageToDB(messages, true, true);
                    }
                }
            });
        }

        /**
         * Mirror of the cancel flow with the same attribute checks, but it promotes the listed
         * users and has no fire condition.
         */
        @SuppressWarnings("unchecked")
        private void processChatGroupAssignAdmin(final MucOnlineDeliverPacket deliverPacket) {
            final String chatGroupId = JUMPHelper.getBareId(deliverPacket.getFrom());
            if (deliverPacket.getAttributes() == null) {
                return;
            }
            final List<String> userJids = (List<String>) deliverPacket.getAttributes().get("userJids");
            if (userJids == null) {
                return;
            }
            YYIMDBHandler.getInstance().excuteTransaction(new Runnable() {
                @Override
                public void run() {
                    ContentValues values;
                    String assignBy = "";
                    for (String userJid : userJids) {
                        String userId = JUMPHelper.getBareId(userJid);
                        // Despite its name, assignBy collects the promoted user ids, joined by
                        // commas; the assigner is taken later from the resource of from as
                        // assignId.
                        if (TextUtils.isEmpty(assignBy)) {
                            assignBy = assignBy + userId;
                        } else {
                            assignBy = assignBy + "," + userId;
                        }
                        values = new ContentValues();
                        values.put("affiliation", MucMemberItem.Affiliation.admin.getValue());
                        // assign_admin_time must be a Long in the attributes. Only rows whose
                        // affiliation value is above admin's are updated, so rows already at admin
                        // or below stay as they are.
                        values.put("assign_admin_time", (Long) deliverPacket.getAttributes().get("assignAdminTime"));
                        YYIMDBHandler.getInstance().update(
                                ChatGroupMemberDBTable.CONTENT_URI,
                                values,
                                "id =? and chat_group_id =? and affiliation >?",
                                new String[]{JUMPHelper.getFullId(userId), JUMPHelper.getFullId(chatGroupId),
                                        String.valueOf(MucMemberItem.Affiliation.admin.getValue())});
                    }
                    YYIMDBNotifier.getInstance().notifyMember(chatGroupId);
                    // Written for every non-"group", non-scene group, whether or not the session
                    // user is involved; type 107 with the assigner as sender.
                    if (!deliverPacket.getFrom().startsWith("group") && !JUMPHelper.isSenceGroup(JUMPHelper.getBareId(deliverPacket.getFrom()))) {

                        YYMessage messages = new YYMessage();
                        String assignId = JUMPHelper.getBareId(StringUtils.parseResource(deliverPacket.getFrom()));
                        long serviceTime = System.currentTimeMillis()
                                + YYIMSettings.getInstance().getServerDiffLoacalTime();
                        YYMessageContent content = new YYMessageContent("", 1001);
                        content.setOppId(assignId);
                        content.setOperHand(assignBy);
                        messages.initChatGroupMemberAddedMessage(YYMessageContent.parseContent(content), JUMPHelper.getBareId(deliverPacket.getFrom()), assignId, 107, serviceTime);
                        YYIMChatDBUtil.addMessageToDB(messages, true, true);
                    }
                }
            });
        }

        private void processChatGroupSafeMode(MucOnlineDeliverPacket packet) {
            String chatGroupId = JUMPHelper.getBareId(packet.getFrom());
            if (packet.getAttributes() == null) {
                return;
            }
            // Converts the attribute into 1 or 0 for the SAFE_MODE column. The cached group
            // object, when present, is patched too, so cache readers see the change before any
            // reload.
            int mode = JUMPHelper.safeParseBoolean(packet.getAttributes().get("safeModel")) ? 1 : 0;
            ContentValues contentValues = new ContentValues();
            contentValues.put("SAFE_MODE", mode);
            YYIMChatDBUtil.updateChatGroup(chatGroupId, contentValues);
            YYChatGroup group = YYIMEntityCacheManager.getInstance().safeGetChatGroupCache(chatGroupId);
            if (group != null) {
                group.setSafeMode(mode != 0);
            }
            YYIMDBNotifier.getInstance().notifyChatGroup();
        }

        private void processChatGroupPrivateMode(MucOnlineDeliverPacket packet) {
            String chatGroupId = JUMPHelper.getBareId(packet.getFrom());
            if (packet.getAttributes() == null) {
                return;
            }
            // Same pattern as safe mode, with the "private" attribute and the PRIVATE_MODE column.
            int mode = JUMPHelper.safeParseBoolean(packet.getAttributes().get("private")) ? 1 : 0;
            ContentValues contentValues = new ContentValues();
            contentValues.put("PRIVATE_MODE", mode);
            YYIMChatDBUtil.updateChatGroup(chatGroupId, contentValues);
            YYChatGroup group = YYIMEntityCacheManager.getInstance().safeGetChatGroupCache(chatGroupId);
            if (group != null) {
                group.setPrivateMode(mode != 0);
            }
            YYIMDBNotifier.getInstance().notifyChatGroup();
        }

        private void setUserOnlineDeliverPacket(UserOnlineDeliverPacket deliverPacket) {
            // Null attributes stop every category here, although the caller still sends
            // notifyUserDeliver afterwards.
            if (deliverPacket.getAttributes() == null) {
                return;
            }
            YYIMLogger.d(TAG, String.format("setUserOnlineDeliverPacket deliverPacket=%s", deliverPacket.toString()));
            if (deliverPacket.getCategory().equals(DeliverType.revoke.toString())) {
                // 撤回消息
                YYIMChatDBUtil.updateMessageToRevoke(StringUtil.toString(deliverPacket.getAttributes().get("packetId")), getFromUserid(deliverPacket));
            } else if (deliverPacket.getCategory().equals(DeliverType.removeContacts.toString())) {
                // 删除联系人
                YYIMChatManager.getInstance().deleteChatById(JUMPHelper.getBareId(StringUtil.toString(deliverPacket.getAttributes().get("bareJID"))));
            } else if (deliverPacket.getCategory().equals(DeliverType.checkVersion.toString())) {
                // 检查版本号
                long ts = JUMPHelper.safeParseLong(StringUtil.toString(deliverPacket.getAttributes().get("ts")));
                // Boolean.parseBoolean gives true only for "true", ignoring case; anything else,
                // null included, gives false.
                boolean upgrade = Boolean.parseBoolean(StringUtil.toString(deliverPacket.getAttributes().get("upgrade")));
                String version = StringUtil.toString(deliverPacket.getAttributes().get("version"));
                String[] ver = version.split("-");
                // The local version string comes from the registered provider and is split the
                // same way as the pushed one.
                String esnGetVersion = YYIMProviderHandler.getInstance().getEsnApiProvider().getVersion();
                String[] esnGetver = esnGetVersion.split("-");

                // When both versions split on "-" into exactly four parts, a broadcast is sent
                // only if part 1 alone differs: "a-2-c-d" against a local "a-1-c-d" broadcasts,
                // and "a-1-c-e" does not. Any other part count on either side always broadcasts.
                if (ver.length == 4 && esnGetver.length == 4) {
                    // 仅第二段不同时通知
                    if ((ver[0].equals(esnGetver[0])) && (!ver[1].equals(esnGetver[1]))
                            && (ver[2].equals(esnGetver[2])) && (ver[3].equals(esnGetver[3]))) {
                        YYVersionEntity versionEntity = new YYVersionEntity(ts, upgrade, version);
                        Intent intent = new Intent(CommonConstants.JUMP_CHECK_VERSION);
                        intent.putExtra(CommonConstants.JUMP_CHECK_VERSION, versionEntity);
                        YYIMChat.getInstance().getAppContext().sendBroadcast(intent);
                    }
                } else {
                    YYVersionEntity versionEntity = new YYVersionEntity(ts, upgrade, version);
                    Intent intent = new Intent(CommonConstants.JUMP_CHECK_VERSION);
                    intent.putExtra(CommonConstants.JUMP_CHECK_VERSION, versionEntity);
                    YYIMChat.getInstance().getAppContext().sendBroadcast(intent);
                }

            } else if (deliverPacket.getCategory().equals(DeliverType.TODO_ADD.toString())) {
                processTodoAddPacket(deliverPacket);
            } else if (deliverPacket.getCategory().equals(DeliverType.TODO_DONE.toString()) || deliverPacket.getCategory().equals(DeliverType.TODO_DELETE.toString())) {
                processTodoDonePacket(deliverPacket);
            } else if (deliverPacket.getCategory().equals(DeliverType.TODO_TYPE_ADD.toString())) {
                processTodoTypeAddPacket(deliverPacket);
            } else if (deliverPacket.getCategory().equals(DeliverType.TODO_LATEST_READ.toString())) {
                // 最近一次查看待办通知：不处理
            } else if (deliverPacket.getCategory().equals(DeliverType.intelligentAnalysis.toString())) {
                processIntelligentMessageResult(deliverPacket);
            } else if (deliverPacket.getCategory().equals(DeliverType.clientCommand.toString())) {
                processMultiTerminalsCommand(deliverPacket);
            } else if (deliverPacket.getCategory().equals(DeliverType.ESN_APP_UPDATE.toString())) {
                processAppH5UpdatePacket(deliverPacket);
            } else if (deliverPacket.getCategory().equals(DeliverType.TODO_READ.toString())) {
                processTodoOneReadPacket(deliverPacket);
            } else if (deliverPacket.getCategory().equals(DeliverType.innerGroupUpdate.toString())) {
                processInnerGroupUpdateResult(deliverPacket);
            } else if (deliverPacket.getCategory().equals(DeliverType.commandResponse.toString())) {
                processMultiTerminalsCommand(deliverPacket);
            } else if (deliverPacket.getCategory().equals(DeliverType.YouZoneNotice.toString())) {
                processYouZoneNotice(deliverPacket);
            } else if (deliverPacket.getCategory().equals(DeliverType.DuDuCallMsg.toString())) {
                processDuDuCallMsg(deliverPacket);
            } else if (deliverPacket.getCategory().equals(DeliverType.DuDuExtensionMsg.toString())) {
                processDuDuExtensionMsg(deliverPacket);
            } else if (deliverPacket.getCategory().equals(DeliverType.videoCall.toString())) {
                processVideoChatPacket(deliverPacket);
            } else if (deliverPacket.getCategory().equals(DeliverType.ESN_MOBILE_EVENT.toString())) {
                processBatchEvent(deliverPacket);
            } else if (deliverPacket.getCategory().equals(DeliverType.hhtQrCode.toString())) {
                // The raw attribute map is passed on unparsed.
                IMSdkInjectManager.getInstance().processHhtQrMsg(deliverPacket.getAttributes());
            } else if (deliverPacket.getCategory().equals(DeliverType.NOTIFY.toString())) {
                processNotify(deliverPacket);
            }
        }

        /**
         * Serializes the whole attribute map with fastjson and broadcasts it as a string extra
         * named like the action. An empty map gives "{}" and is still broadcast.
         */
        private void processDuDuCallMsg(CustomOnlineDeliverPacket deliverPacket) {
            Map<String, Object> msgMap = deliverPacket.getAttributes();
            if (msgMap == null) {
                return;
            }
            String content = JSON.toJSONString(msgMap);
            if (TextUtils.isEmpty(content)) {
                return;
            }
            Intent intent = new Intent("dudu_call_message");
            intent.putExtra("dudu_call_message", content);
            YYIMChat.getInstance().getAppContext().sendBroadcast(intent);
        }

        /**
         * Same as the call message, but with the "dudu_extension_message" action and extra key.
         */
        private void processDuDuExtensionMsg(CustomOnlineDeliverPacket deliverPacket) {
            Map<String, Object> msgMap = deliverPacket.getAttributes();
            if (msgMap == null) {
                return;
            }
            String content = JSON.toJSONString(msgMap);
            if (TextUtils.isEmpty(content)) {
                return;
            }
            Intent intent = new Intent("dudu_extension_message");
            intent.putExtra("dudu_extension_message", content);
            YYIMChat.getInstance().getAppContext().sendBroadcast(intent);
        }

        /**
         * 处理智能助手计算返回的结果
         */
        private void processIntelligentMessageResult(CustomOnlineDeliverPacket deliverPacket) {
            Map<String, Object> attributes = deliverPacket.getAttributes();
            String result = (String) attributes.get("intelligentAnalysisResult");
            String messageId = (String) attributes.get("messageId");
            YYMessage message = YYIMChatDBUtil.getMessageId(messageId);
            if (message == null) {
                return;
            }
            YYIntelligentContent intelligentContent = message.getChatContent().getYyIntelligentContent();
            if (intelligentContent != null) {
                intelligentContent.setIntelligentResult(result);
                ContentValues values = new ContentValues();
                values.put("message", YYMessageContent.parseContent(message.getChatContent()));
                YYIMChatDBUtil.updateMessage(messageId, values);
            }
        }

        /**
         * A command that cannot be built from the packet is logged and dropped without a receipt.
         */
        private void processMultiTerminalsCommand(UserOnlineDeliverPacket deliverPacket) {
            try {
                YYCommand command = new YYCommand(deliverPacket);
                command.setCategory(deliverPacket.getCategory());
                MultiTerminalsHandler.getInstance().notifyCommand(command);
            } catch (Exception e) {
                YYIMLogger.e(TAG, e.getMessage());
            }
        }

        private void processTodoLatestReadPacket(final UserOnlineDeliverPacket deliverPacket) {
            IMThreadPoolExecutor.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        long ts = JUMPHelper.safeParseLong(StringUtil.toString(
                                ((Map) deliverPacket.getAttributes().get("detailData")).get("latestReadTs")));
                        int todoNew = JUMPHelper.safeParseInt(StringUtil.toString(deliverPacket.getAttributes().get("unReadCount")));
                        YYIMChatDBUtil.batchUpdateTodoReadStates(ts, false);
                        JUMPHelper.updateTodoNewCount(todoNew);
                        YYIMDBNotifier.getInstance().notifyTodoCenterStateChange();
                        MessageReceiptManager.Companion.trySendReceiptReceived(deliverPacket.getId());
                    } catch (Exception e) {
                    }
                }
            });
        }

        /**
         * 处理单个待办阅读
         */
        private void processTodoOneReadPacket(final UserOnlineDeliverPacket deliverPacket) {
            // Runs on the pool thread. detailData must be a Map holding "id". The receipt is sent
            // only after the item, the count and the notification succeed, and any exception is
            // printed with no receipt.
            IMThreadPoolExecutor.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        Map<String, Object> attrMap = deliverPacket.getAttributes();
                        if (attrMap != null) {
                            int id = JUMPHelper.safeParseInt(StringUtil.toString(
                                    ((Map) attrMap.get("detailData")).get("id")));
                            int todoCount = JUMPHelper.safeParseInt(StringUtil.toString(attrMap.get("todoCount")));
                            YYIMChatDBUtil.UpdateOrInsertTodoItemDB(id);
                            JUMPHelper.updateTodoNewCount(todoCount);
                            YYIMDBNotifier.getInstance().notifyTodoCenterChange();
                            MessageReceiptManager.Companion.trySendReceiptReceived(deliverPacket.getId());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * 内部群更新广播
         */
        private void processInnerGroupUpdateResult(final UserOnlineDeliverPacket deliverPacket) {
            // Broadcasts the parsed result and group id. Any failure, including null attributes,
            // is swallowed and no broadcast is sent.
            IMThreadPoolExecutor.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        Map<String, Object> attributes = deliverPacket.getAttributes();
                        int result = JUMPHelper.safeParseInt(StringUtil.toString(attributes.get("result")));
                        String groupId = JUMPHelper.safeParseString(StringUtil.toString(attributes.get("groupId")));
                        Intent intent = new Intent(CommonConstants.INNER_GROUP_UPDATE);
                        intent.putExtra("result", result);
                        intent.putExtra("groupId", groupId);
                        YYIMChat.getInstance().getAppContext().sendBroadcast(intent);
                    } catch (Exception e) {
                    }

                }
            });
        }

        /**
         * 应用更新广播
         */
        private void processAppH5UpdatePacket(final UserOnlineDeliverPacket deliverPacket) {
            // Both ids must be Strings; a cast or null failure is swallowed and no broadcast is
            // sent.
            IMThreadPoolExecutor.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        Map<String, Object> attributes = deliverPacket.getAttributes();
                        Intent intent = new Intent(CommonConstants.JUMP_APP_H5_UPDATE);
                        intent.putExtra("qzid", (String) attributes.get("qzid"));
                        intent.putExtra("appid", (String) attributes.get("appid"));
                        YYIMChat.getInstance().getAppContext().sendBroadcast(intent);
                    } catch (Exception e) {
                    }
                }
            });
        }

        /**
         * Maps profile-level categories to local updates. Silence mode is stored directly, with no
         * notification, unlike the profile load.
         */
        private void setRemindSettingOnlineDeliverPacket(UserProfileOnlineDeliverPacket deliverPacket) {
            if (deliverPacket.getCategory().equals(DeliverType.setStick.toString())) {
                setStickPacket(deliverPacket, true);
            } else if (deliverPacket.getCategory().equals(DeliverType.cancelStick.toString())) {
                setStickPacket(deliverPacket, false);
            } else if (deliverPacket.getCategory().equals(DeliverType.setMute.toString())) {
                setSetMutePacket(deliverPacket, true);
            } else if (deliverPacket.getCategory().equals(DeliverType.cancelMute.toString())) {
                setSetMutePacket(deliverPacket, false);
            } else if (deliverPacket.getCategory().equals(DeliverType.setNoPushStatus.toString())) {
                setsetNoPushStatusPacket(deliverPacket);
            } else if (deliverPacket.getCategory().equals(DeliverType.setNoDisturb.toString())) {
                setsetNoDisturb(deliverPacket, true);
            } else if (deliverPacket.getCategory().equals(DeliverType.cancelNoDisturb.toString())) {
                setsetNoDisturb(deliverPacket, false);
            } else if (deliverPacket.getCategory().equals(DeliverType.setIntoGroupAssistant.toString())) {
                setsetIntoGroupAssistant(deliverPacket, true);
            } else if (deliverPacket.getCategory().equals(DeliverType.cancelFromGroupAssistant.toString())) {
                setsetIntoGroupAssistant(deliverPacket, false);
            } else if (deliverPacket.getCategory().equals(DeliverType.setSilenceMode.toString())) {
                YYIMSettings.getInstance().setSilenceMode(true);
            } else if (deliverPacket.getCategory().equals(DeliverType.cancelSilenceMode.toString())) {
                YYIMSettings.getInstance().setSilenceMode(false);
            } else if (deliverPacket.getCategory().equals(DeliverType.updateBackgroundInfo.toString())) {
                processSingleChatBackgroundPacket(deliverPacket);
            }
        }

        /**
         * The owner is the session user here, while the profile load uses the profile's user id.
         * Any failure is printed and no broadcast is sent.
         */
        private void processSingleChatBackgroundPacket(UserProfileOnlineDeliverPacket deliverPacket) {
            try {
                Map<String, Object> attrMap = deliverPacket.getAttributes();
                String userId = YYIMSessionManager.getInstance().getUserId();
                String friendId = JUMPHelper.getBareId((String) attrMap.get("bareJID"));
                String bgUrl = (String) attrMap.get("backgroundInfo");
                YYIMSettings.getInstance().setPersonalChatBackground(userId, friendId, bgUrl);
                Intent intent = new Intent("update_chat_bg");
                intent.putExtra("teamId", friendId);
                intent.putExtra("BACK_GROUND", bgUrl);
                YYIMChat.getInstance().getAppContext().sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 处理待办分类添加推送
         */
        private void processTodoTypeAddPacket(CustomOnlineDeliverPacket deliverPacket) {

            try {
                Object detailObj = deliverPacket.getAttributes().get("detailData");
                if (detailObj == null) {
                    return;
                }
                YYTodoType.ResultBean bean = JSON.parseObject(StringUtil.toString(detailObj), YYTodoType.ResultBean.class);
                if (bean == null) {
                    YYIMLogger.w(TAG, String.format("processTodoTypeAddPacket, bean is null, deliverPacket=%s", deliverPacket.toString()), true);
                    return;
                }
                List<YYTodoType.ResultBean> tabs = ToDoCenterHandler.getInstance().getTodoTypes();
                tabs.add(bean);
                CacheUtil.newInstance(YYIMChat.getInstance().getAppContext()).put(
                        JUMPHelper.getTagByUserMark("todo_tabs"), (Serializable) tabs);

                MessageReceiptManager.Companion.trySendReceiptReceived(deliverPacket.getId());
                YYIMLogger.i(TAG, String.format("processTodoTypeAddPacket, end, TypeName=%s", bean.getTypeName()), true);
            } catch (Exception e) {
                YYIMLogger.e(TAG, "processTodoTypeAddPacket error", true, e);
            }
        }

        /**
         * 处理待办完成推送
         */
        private void processTodoDonePacket(final CustomOnlineDeliverPacket deliverPacket) {
            IMThreadPoolExecutor.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        YYTodoItem todoItem = JSON.parseObject(StringUtil.toString(deliverPacket.getAttributes().get("detailData")), YYTodoItem.class);
                        if (todoItem == null) {
                            YYIMLogger.w(TAG, String.format("processTodoDonePacket, item is null, deliverPacket=%s", deliverPacket.toString()), true);
                            return;
                        }
                        // readStatus is always set to 1, and url is overwritten only when the push
                        // carries a non-empty one.
                        ContentValues values = new ContentValues();
                        values.put("doneStatus", todoItem.getDoneStatus());
                        values.put("readStatus", 1);
                        if (!TextUtils.isEmpty(todoItem.getMUrl())) {
                            values.put("url", todoItem.getMUrl());
                        }
                        int result = YYIMDBHandler.getInstance().update(
                                TodoCenterDBTable.CONTENT_URI,
                                values,
                                "userId =? and todo_id =?",
                                new String[]{YYIMSessionManager.getInstance().getFullUserId(),
                                        String.valueOf(todoItem.getId())});
                        YYIMLogger.i(TAG, String.format("processTodoDonePacket, update end, result=%s, getId=%s, BusinessKey=%s, getFullUserId=%s, getDoneStatus=%s", result, todoItem.getId(), todoItem.getBusinessKey(), YYIMSessionManager.getInstance().getFullUserId(), todoItem.getDoneStatus()), true);
                        YYIMDBNotifier.getInstance().notifyTodoCenterChange();
                        MessageReceiptManager.Companion.trySendReceiptReceived(deliverPacket.getId());
                    } catch (Exception e) {
                        YYIMLogger.e(TAG, "processTodoDonePacket error", true, e);
                    }
                }
            });
        }

        /**
         * 处理待办添加推送
         */
        private void processTodoAddPacket(final CustomOnlineDeliverPacket deliverPacket) {
            IMThreadPoolExecutor.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        YYTodoItem todoItem = JSON.parseObject(StringUtil.toString(deliverPacket.getAttributes().get("detailData")), YYTodoItem.class);
                        if (todoItem == null) {
                            YYIMLogger.w(TAG, String.format("processTodoAddPacket, item is null, deliverPacket=%s", deliverPacket.toString()), true);
                            return;
                        }
                        todoItem.setUserId(YYIMSessionManager.getInstance().getUserId());
                        YYIMDBHandler.getInstance().insert(TodoCenterDBTable.CONTENT_URI, todoItem.toContentValue());
                        YYIMLogger.i(TAG, String.format("processTodoAddPacket getBusinessKey=%s, getId=%s", todoItem.getBusinessKey(), todoItem.getId(), true));
                        YYIMDBNotifier.getInstance().notifyTodoCenterChange();
                        YYIMNotifier.getInstance().notifyTodo(todoItem);
                        MessageReceiptManager.Companion.trySendReceiptReceived(deliverPacket.getId());
                    } catch (Exception e) {
                        YYIMLogger.e(TAG, "processTodoAddPacket error", true, e);
                    }
                }
            });
        }

        /**
         * 设置群到群助手
         */
        private void setsetIntoGroupAssistant(UserProfileOnlineDeliverPacket deliverPacket, boolean into) {
            if (deliverPacket.getAttributes() == null) {
                return;
            }
            // String.valueOf turns a missing key into the text "null" instead of throwing.
            String chatGroupId = String.valueOf(deliverPacket.getAttributes().get("bareJID"));
            updateChatGroupMsgCollectToGroup(JUMPHelper.getBareId(chatGroupId), into, true);
        }

        private void setsetNoDisturb(UserProfileOnlineDeliverPacket deliverPacket, boolean add) {
            // The switch is stored before the attribute check, so a packet without attributes
            // still toggles do-not-disturb while keeping the old times. A cancel packet that has
            // attributes also overwrites the times.
            YYIMSettings.getInstance().setNoInterrption(add);
            if (deliverPacket.getAttributes() == null) {
                return;
            }
            int startTimeH = JUMPHelper.safeParseInt(StringUtil.toString(deliverPacket.getAttributes().get("noDisturbBeginTimeHour")));
            int startTimeM = JUMPHelper.safeParseInt(StringUtil.toString(deliverPacket.getAttributes().get("noDisturbBeginTimeMinute")));
            int endTimeH = JUMPHelper.safeParseInt(StringUtil.toString(deliverPacket.getAttributes().get("noDisturbEndTimeHour")));
            int endTimeM = JUMPHelper.safeParseInt(StringUtil.toString(deliverPacket.getAttributes().get("noDisturbEndTimeMinute")));
            YYIMSettings.getInstance().setNoInterrptionStartTimeH(startTimeH);
            YYIMSettings.getInstance().setNoInterrptionStartTimeM(startTimeM);
            YYIMSettings.getInstance().setNoInterrptionEndTimeH(endTimeH);
            YYIMSettings.getInstance().setNoInterrptionEndTimeM(endTimeM);
        }

        /**
         * 设置免推送
         */
        private void setsetNoPushStatusPacket(UserProfileOnlineDeliverPacket deliverPacket) {
            if (deliverPacket.getAttributes() == null) {
                return;
            }
            // Same rule as the profile load: only 1 enables no-push.
            int noPushStatus = JUMPHelper.safeParseInt(StringUtil.toString(deliverPacket.getAttributes().get("noPushStatus")));
            YYIMChatManager.getInstance().getYmSettings().setNoPushMessage(noPushStatus == 1);
            YYIMDBNotifier.getInstance().notifyMultiNoPush();
        }

        /**
         * 设置免打扰
         */
        private void setSetMutePacket(UserProfileOnlineDeliverPacket deliverPacket, boolean add) {
            if (deliverPacket.getAttributes() == null) {
                return;
            }
            // Routed like the profile mute list, but through the two-argument overloads, which
            // pass notifyFirst true.
            String id = String.valueOf(deliverPacket.getAttributes().get("bareJID"));
            if (JUMPHelper.isGroupChat(id)) {
                updateChatGroupMsgDataDistub(JUMPHelper.getBareId(id), add);
            } else {
                updateMsgDataMute(JUMPHelper.getBareId(id), add);
            }
        }

        /**
         * 设置置顶设置
         */
        private void setStickPacket(UserProfileOnlineDeliverPacket deliverPacket, boolean add) {
            if (deliverPacket.getAttributes() == null) {
                return;
            }

            // Same routing as the mute packet, applied to the top flag.
            String id = String.valueOf(deliverPacket.getAttributes().get("bareJID"));
            if (JUMPHelper.isGroupChat(id)) {
                updateChatGroupMsgDataPush(JUMPHelper.getBareId(id), add);
            } else {
                updateMsgDataPush(JUMPHelper.getBareId(id), add);
            }
        }

        private void processYouZoneNotice(UserOnlineDeliverPacket deliverPacket) {
            // A new handler object is made per packet, so no state is kept here between YouZone
            // notices.
            YouZoneNoticeHandler youZoneNoticeHandler = new YouZoneNoticeHandler();
            youZoneNoticeHandler.processYouZoneNotice(deliverPacket);
        }

        private void processVideoChatPacket(final UserOnlineDeliverPacket deliverPacket) {
            // A fresh handler per packet, like the YouZone path.
            VideoChatHandler videoChatHandler = new VideoChatHandler();
            videoChatHandler.processVideoChatNotice(deliverPacket);
        }

        private void processBatchEvent(UserOnlineDeliverPacket packet) {
            // A fresh handler per batch-event packet.
            EsnPatchHandler esnPatchHandler = new EsnPatchHandler();
            esnPatchHandler.processBatchNotice(packet);
        }

        private void processNotify(final UserOnlineDeliverPacket msgData) {
            // A fresh handler per NOTIFY packet, using its batch-notice entry point.
            NotifyHandler notifyHandler = new NotifyHandler();
            notifyHandler.processBatchNotice(msgData);
        }
    }
}
