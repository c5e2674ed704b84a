package com.galnovex.sns.im.core;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.galnovex.sns.im.cache.YYIMEntityCacheManager;
import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.manager.chat.ChatHandler;
import com.galnovex.sns.im.core.manager.intelligent.IntelligentHandler;
import com.galnovex.sns.im.core.manager.message.MessageHandler;
import com.galnovex.sns.im.core.manager.muc.ChatGroupHandler;
import com.galnovex.sns.im.core.manager.multiterminals.MultiTerminalsHandler;
import com.galnovex.sns.im.core.manager.multiterminals.OnCommandListener;
import com.galnovex.sns.im.core.manager.pubaccount.PubAccountHandler;
import com.galnovex.sns.im.db.PubAccountMenuDBTable;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYChatGroupMemberList;
import com.galnovex.sns.im.entity.YYRoster;
import com.galnovex.sns.im.entity.YYUrlInfo;
import com.galnovex.sns.im.entity.chatgroup.YYFaceToFaceChatGroup;
import com.galnovex.sns.im.entity.multiterminals.YYCommand;
import com.galnovex.sns.im.entity.pubaccount.YYPubAccounDetailInfo;
import com.galnovex.sns.im.entity.pubaccount.YYPubAccountMenu;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;
import com.galnovex.sns.im.util.message.MessageResDownloadTask;
import com.galnovex.sns.im.util.message.MessageResUploadTask;
import com.galnovex.sns.im.util.message.ResHttpCallBack;
import com.galnovex.uap.sns.protocol.packet.IQ.vcard.VCardPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCCollectPacket;
import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class YYIMChatManager {
    /**
     * Per-user notify flags, keyed by bare id. They live only in this instance and are not written
     * to storage here.
     */
    private Map<String, Boolean> userMessageNotifySettings = new HashMap<String, Boolean>();

    /**
     * Uploads one local file off the caller's thread. Progress is ignored, and any failure is
     * reported as 8008 with a fixed message instead of the exception text.
     */
    private class uploadIMFileThread implements Runnable {
        private String localPath;
        private String owner;
        private YYIMCallBack yyimCallBack;
        private MessageResUploadTask.MediaType mediaType;

        public uploadIMFileThread(String localPath, String owner, MessageResUploadTask.MediaType mediaType, YYIMCallBack yyimCallBack) {
            this.localPath = localPath;
            this.owner = owner;
            this.yyimCallBack = yyimCallBack;
            this.mediaType = mediaType;
        }

        @Override
        public void run() {
            MessageResUploadTask m = new MessageResUploadTask();
            File file = new File(localPath);
            m.upload(file, "", mediaType, false, null, new ResHttpCallBack.ResUploadCallBack() {
                @Override
                public void onSuccess(String result) {
                    if (yyimCallBack != null) {
                        // The callback receives the raw server result string unparsed.
                        yyimCallBack.onSuccess(result);
                    }
                }

                @Override
                public void onProgress(int progress, int total) {

                }

                @Override
                public void onFailure(Request request, Throwable e) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(8008, "上传资源失败");
                    }
                }
            });
        }
    }

    /**
     * 下载文件
     */
    public void downLoadCloudFile(final String id, final String dirId, final String owner, String fileUrl, String fileDirPath, final YYIMCallBack yyimCallBack) {
        ResHttpCallBack.ResDownloadCallBack callBack = new ResHttpCallBack.ResDownloadCallBack() {

            @Override
            public void onSuccess(String filePath) {
                // The local cloud-file record is updated with the saved path before the caller is
                // told. onSuccess then passes null, so callers must read the path from the
                // database.
                YYIMChatDBUtil.updateCloudFile(id, dirId, owner, filePath);
                if (yyimCallBack != null) {
                    yyimCallBack.onSuccess(null);
                }
            }

            @Override
            public void onProgress(int current, int total) {
                if (yyimCallBack != null) {
                    // Integer percentage of bytes done, e.g. current 512 of total 2048 gives
                    // 512*100/2048 = 25. The division truncates, so 2047 of 2048 reports 99.
                    yyimCallBack.onProgress(Integer.valueOf((current * 100 / total) + ""), "");
                }
            }

            @Override
            public void onFailure(Request request, Throwable e) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(2002, e.getMessage());
                }
            }
        };
        //下载原文件
        MessageResDownloadTask.getInstance().doDownLoad("",
                fileUrl,
                fileDirPath,
                4,
                MessageResDownloadTask.DownloadMark.DOWNLOAD_COMPRESS.ordinal(),
                callBack);
    }

    /**
     * 解决通知显示问题
     */
    public void cancelNotifier() {
        // The preview setting decides which notification kind is cancelled, matching the kind that
        // was shown.
        if (getYmSettings().isNewmsgPreview()) {
            YYIMNotifier.getInstance().cancelNotificaton();
        } else {
            YYIMNotifier.getInstance().cancelDefaultNotification();
        }
    }

    /**
     * 修改密码
     */
    public void modifyPassword(final String newPassword, final YYIMCallBack yyimCallBack) {
        // A token is fetched first and the PUT is built only after that succeeds. Token errors and
        // progress go straight to the caller's callback.
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {

            @Override
            public void onSuccess(String token) {
                String etpKey = getYmSettings().getEtpKey();
                String appKey = getYmSettings().getAppKey();
                String userId = YYIMSessionManager.getInstance().getUserId();

                // Path shape: <servlet>/<etpKey>/<appKey>/<userId>/password. The token and new
                // password go as request parameters.
                String url = getYmSettings().getModifyPasswordServlet()
                        + "/" + etpKey
                        + "/" + appKey
                        + "/" + userId
                        + "/" + "password";

                BaseBuilder builder = YYHttpClient.put().url(url);
                builder.addParams("token", token);
                builder.addParams("password", newPassword);
                builder.build().execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Throwable e) {
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(9001, TextUtils.isEmpty(e.getMessage()) ? "修改密码失败" : e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (yyimCallBack != null) {
                            // On success the callback receives the new password, not the server
                            // response.
                            yyimCallBack.onSuccess(newPassword);
                        }
                    }
                });
            }

            @Override
            public void onError(int resultCode, String message) {
                yyimCallBack.onError(resultCode, message);
            }


            @Override
            public void onProgress(int current, String resultMsg) {
                yyimCallBack.onProgress(current, resultMsg);
            }
        });
    }

    /**
     * 解散群
     */
    public void dismissChatGroup(final String chatGroupId, final YYIMCallBack yyimCallBack) {
        // Runs on the IM pool so the provider call does not block the caller. The callback
        // therefore fires off the caller's thread.
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                YYIMProviderHandler.getInstance().getChatGroupProvider().dismissChatGroup(chatGroupId, yyimCallBack);
            }
        });
    }

    /**
     * 是否已连接并完成认证
     */
    public boolean isConnected() {
        // Both a live connection and completed authentication are required. A connected but
        // unauthenticated session reports false.
        if (JUMPManager.getInstance().isConnected() && JUMPManager.getInstance().isAuthenticated()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 收藏群
     */
    public void addCollectChatGroup(final String chatgroupId, final YYIMCallBack yyimCallBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                MUCCollectPacket collectPacket = new MUCCollectPacket();
                collectPacket.setType(MUCCollectPacket.Type.add);
                collectPacket.setTo(JUMPHelper.processChatGroupId(chatgroupId));
                try {
                    // Blocks until the server replies and throws on an error reply or timeout. The
                    // database and cache change only after the server confirms. Any exception,
                    // including one from the local update, is reported as 5008.
                    JUMPManager.getInstance().getConnection().createPacketCollectorAndSend(collectPacket).nextResultOrThrow();
                    ContentValues values = new ContentValues();
                    // Collecting writes chat_group_type 1 and removing writes 0. The cached entity
                    // gets the same value below so both copies agree.
                    values.put("chat_group_type", 1);
                    YYIMChatDBUtil.updateChatGroup(chatgroupId, values);

                    // A group that is not cached is left alone. Only the database row carries the
                    // new type then.
                    YYChatGroup chatGroup = YYIMEntityCacheManager.getInstance().safeGetChatGroupCache(chatgroupId);

                    if (chatGroup != null) {
                        chatGroup.setType(1);
                    }

                    if (yyimCallBack != null) {
                        yyimCallBack.onSuccess(null);
                    }
                } catch (Exception e) {
                    YYIMLogger.d(e);
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(5008, "收藏房间失败");
                    }
                }
            }
        });
    }

    /**
     * 取消收藏群
     */
    public void removeCollectChatGroup(final String chatgroupId, final YYIMCallBack yyimCallBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                MUCCollectPacket collectPacket = new MUCCollectPacket();
                collectPacket.setType(MUCCollectPacket.Type.remove);
                collectPacket.setTo(JUMPHelper.processChatGroupId(chatgroupId));
                try {
                    // Same order as collecting: server first, then database, then cache. Failure
                    // uses the same 5008 code with its own message.
                    JUMPManager.getInstance().getConnection().createPacketCollectorAndSend(collectPacket).nextResultOrThrow();
                    ContentValues values = new ContentValues();
                    values.put("chat_group_type", 0);
                    YYIMChatDBUtil.updateChatGroup(chatgroupId, values);

                    YYChatGroup chatGroup = YYIMEntityCacheManager.getInstance().safeGetChatGroupCache(chatgroupId);

                    if (chatGroup != null) {
                        chatGroup.setType(0);
                    }

                    if (yyimCallBack != null) {
                        yyimCallBack.onSuccess(null);
                    }
                } catch (Exception e) {
                    YYIMLogger.d(e);
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(5008, "移除房间失败");
                    }
                }
            }
        });
    }

    /**
     * 当面通信接口
     */
    public void participatFaceToFaceChatGroup(final String orderId, final double longitude, final double latitude, final YYIMCallBack<YYFaceToFaceChatGroup> yyimCallBack) {
        // Face-to-face group calls go through the pool for the same reason. The handler reports
        // back through yyimCallBack.
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ChatGroupHandler.getInstance().participatFaceToFaceChatGroup(orderId, longitude, latitude, yyimCallBack);
            }
        });
    }

    /**
     * 加入当面群
     */
    public void joinFaceToFaceChatGroup(final String orderId, final String token, final YYIMCallBack<YYFaceToFaceChatGroup> yyimCallBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ChatGroupHandler.getInstance().joinFaceToFaceChatGroup(orderId, token, yyimCallBack);
            }
        });
    }

    /**
     * 退出当面群
     */
    public void exitFaceToFaceChatGroup(final String orderId, final String token, final YYIMCallBack<YYFaceToFaceChatGroup> yyimCallBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ChatGroupHandler.getInstance().exitFaceToFaceChatGroup(orderId, token, yyimCallBack);
            }
        });
    }

    /**
     * 指定id是否已收藏
     *
     * @param chatGroupId 群ID
     */
    public boolean isCollectedChatGroup(String chatGroupId) {
        // The lookup uses the bare id. Any row found counts as collected.
        YYChatGroup chatGroup = YYIMChatDBUtil.queryCollectChatgroup(JUMPHelper.getBareId(chatGroupId));
        return chatGroup != null;
    }

    /**
     * 我收藏的群
     */
    public List<YYChatGroup> getCollectChatGroups() {
        return YYIMChatDBUtil.queryCollectChatGroups();
    }

    /**
     * 遍历最近联系人，删除不存在用户的会话
     */
    public void delAllUnExistUserMessage() {
        // Each recent roster gets its own background task and its own vCard request, so the
        // deletes finish in no fixed order after this returns.
        List<YYRoster> rosters = YYIMRosterManager.getInstance().getRecentRosters();
        for (YYRoster roster : rosters) {
            delUnExistUserMessage(roster.getId());
        }
    }

    /**
     * 判断用户是否存在，不存在就删除与该用户的会话
     */
    public void delUnExistUserMessage(final String userId) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                VCardPacket vCardPacket = new VCardPacket();
                try {
                    vCardPacket.setTo(JUMPHelper.processUserId(userId));
                    VCardPacket packet = (VCardPacket) JUMPManager.getInstance().getConnection().createPacketCollectorAndSend(vCardPacket).nextResultOrThrow();
                    // Only a 404 vCard reply deletes the conversation. Any other code, or any
                    // exception such as a timeout, keeps it.
                    if (packet.getCode() == 404) {
                        YYIMChatManager.this.deleteChatByOppId(userId);
                    }
                } catch (Exception e) {
                    YYIMLogger.d("YYIMChatManager", e);
                }
            }
        });
    }

    /**
     * 获得公众号菜单
     */
    public void getPubAccountMenu(String accountId, long version, final YYIMCallBack<YYPubAccountMenu> back) {
        // Unlike the group operations, the public account calls are handed to the handler on the
        // caller's own thread.
        PubAccountHandler.getInstance().getPubAccountMenu(accountId, version, back);
    }

    /**
     * 触发公众号菜单事件
     */
    public void triggerPubAccountMenuEvent(String accountId, String eventSequence, String menuKey, String sessionParams, final YYIMCallBack back) {
        PubAccountHandler.getInstance().triggerPubAccountMenuEvent(accountId, eventSequence, menuKey, sessionParams, back);
    }

    /**
     * 获得公众号详情
     */
    public void getPubAccountDetailInfo(String accountId, final String eventSequence, final YYIMCallBack<YYPubAccounDetailInfo> back) {
        PubAccountHandler.getInstance().getPubAccountDetailInfo(accountId, eventSequence, back);
    }

    /**
     * 取消订阅公众号
     */
    public void unSubscribePubAccount(String accountId, YYIMCallBack back) {
        PubAccountHandler.getInstance().unSubscribePubAccount(accountId, back);
    }

    /**
     * 订阅公众号
     */
    public void subscribePubAccount(String accountId, YYIMCallBack back) {

        PubAccountHandler.getInstance().subscribePubAccount(accountId, back);
    }

    /**
     * 从本地查询公众号菜单
     */
    public YYPubAccountMenu queryPubAccountMenu(String pubAccountId) {
        Cursor c = null;
        try {
            // Rows are keyed by the full id of the public account, while the notify settings use
            // the bare id.
            c = YYIMDBHandler.getInstance().query(PubAccountMenuDBTable.CONTENT_URI
                    , PubAccountMenuDBTable.All_COLUMNS
                    , "account_id =?"
                    , new String[]{JUMPHelper.getFullId(pubAccountId)}, null);

            // Only the first matching row is used. The raw JSON and messageModel are copied onto
            // the parsed menu as well.
            while (c.moveToNext()) {
                String menuInfo = YMDbUtil.getString(c, "menu_info");
                int messageModel = YMDbUtil.getInt(c, "messageModel");

                YYPubAccountMenu menus = JSON.parseObject(menuInfo, YYPubAccountMenu.class);
                menus.setMenuInfo(menuInfo);
                menus.setMessageModel(messageModel);
                return menus;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // When no row exists, an empty menu object is returned, never null.
        return new YYPubAccountMenu();
    }

    /**
     * 在线查看文件消息
     */
    public void getViewFileMessageOnLine(String messageId, YYIMCallBack<String> yyimCallBack) {
        MessageHandler.getInstance().viewFileMessageOnLine(messageId, yyimCallBack);
    }


    /**
     * 设置用户静默推送模式，即不通知新消息的接收
     *
     * @param userId  好友ID
     * @param notify true：通知消息，false：静默模式
     */
    public void setUserMessageNotify(String userId, boolean notify) {
        // Storing under the bare id makes every form of the same user's id share one setting.
        userMessageNotifySettings.put(JUMPHelper.getBareId(userId), notify);
    }

    /**
     * 获取用户是否静默推送,即不通知该好友的消息接收状态
     */
    public boolean isUserMessageNotify(String userId) {
        Boolean notify = userMessageNotifySettings.get(JUMPHelper.getBareId(userId));
        // A user with no stored setting is treated as notify-on.
        if (notify == null) {
            return true;
        } else {
            return notify;
        }
    }

    /**
     * 注册命令监听器
     */
    public void registerCommandListener(OnCommandListener listener) {
        MultiTerminalsHandler.getInstance().registerCommandListener(listener);
    }

    /**
     * 获得在线的终端列表
     */
    public void getOnlineClientList(YYIMSimpleCallBack back) {
        MultiTerminalsHandler.getInstance().getOnlineClientList(back);
    }

    /**
     * 获得绑定的用户列表
     */
    public void getBindUsersList(YYIMSimpleCallBack back) {
        MultiTerminalsHandler.getInstance().getBindUsersList(back);
    }

    /**
     * 绑定终端
     */
    public void bindingTerminal(String randomCode, YYIMSimpleCallBack back) {
        MultiTerminalsHandler.getInstance().bindingTerminal(randomCode, back);
    }

    /**
     * 解绑当前登录的绑定终端
     */
    public void unbindTerminal(String randomCode, YYIMSimpleCallBack back) {
        MultiTerminalsHandler.getInstance().unbindTerminal(randomCode, back);
    }

    //解绑定某个已登录的绑定终端
    public void unbindUserFormTerminal(String clientType, String username, YYIMSimpleCallBack back) {
        MultiTerminalsHandler.getInstance().unbindUserFormTerminal(clientType, username, back);
    }

    /**
     * 发送终端指令
     */
    public void sendTerminalCommand(final YYCommand command, final YYIMSimpleCallBack callBack) {
        // Commands and device updates are sent from the pool, so callBack fires off the caller's
        // thread.
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                MultiTerminalsHandler.getInstance().sendCommand(command, callBack);
            }
        });

    }

    /**
     * 更新多端PC注册的设备
     */
    public void updateTerminalDevice(final String deviceModel, final String deviceName, final YYIMSimpleCallBack callBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                MultiTerminalsHandler.getInstance().updateTerminalDevice(deviceModel, deviceName, callBack);
            }
        });
    }

    /**
     * 解析Url信息
     */
    public void parseUrlInfo(final String url, final YYIMCallBack<YYUrlInfo> yyimCallBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                String token = result;
                final String appKey = YYIMSettings.getInstance().getAppKey();
                final String etpKey = YYIMSettings.getInstance().getEtpKey();

                String link = YYIMSettings.getInstance().getParseUrlInfoUrl();
                // The configured link is a format string that takes etpKey first and appKey
                // second.
                String requestUrl = String.format(link, etpKey, appKey);
                // The target page URL is encoded into the pageUrl parameter. Here the token goes
                // in the Authorization header, not as a parameter.
                YYHttpClient.get().url(requestUrl)
                        .addParams("pageUrl", URLEncoder.encode(url))
                        .addHeader("Authorization", token)
                        .build().execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Throwable e) {
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(-1, TextUtils.isEmpty(e.getMessage()) ? "解析URL失败" : e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        YYUrlInfo urlInfo = JSON.parseObject(response, YYUrlInfo.class);
                        // Only a parsed result equal to "success" reaches onSuccess. Any other
                        // result goes to onError with -1 and the server's errorMsg.
                        if (yyimCallBack != null
                                && urlInfo.getResult().equals("success")) {
                            yyimCallBack.onSuccess(urlInfo);
                        } else if (yyimCallBack != null) {
                            yyimCallBack.onError(-1, urlInfo.getErrorMsg());
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(code, message);
                }
            }

            @Override
            public void onProgress(int current, String resultMsg) {

            }
        });

    }

    private int MAX_MESSAGE_LIMIT = 10000;

    //删除超量消息
    public void deleteExceedMessage() {
        // This try only covers handing the task to the pool. Exceptions thrown inside run() are
        // not caught here.
        try {
            IMThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    long lastDeleteTime = YYIMPreferenceConfig.getInstance().getLong("last_delete_beyond_message_time", 0l);
                    // Pruning runs at most once per 24 h: 24*60*60*1000 = 86,400,000 ms since the
                    // stored timestamp. The timestamp starts at 0, so the first call always
                    // checks.
                    if (System.currentTimeMillis() - lastDeleteTime > 24 * 60 * 60 * 1000) {
                        // MAX_MESSAGE_LIMIT is passed as the count. A result of 0 or less skips
                        // the delete and leaves the stored timestamp as it was, so the next call
                        // checks again instead of waiting a day.
                        final long beyondTime = YYIMChatDBUtil.getTopNTime(MAX_MESSAGE_LIMIT);
                        if (beyondTime > 0) {
                            YYIMChatDBUtil.deleteBeyondTimeMessage(beyondTime);
                            // The timestamp is written only after a delete, so the 24 h window
                            // counts from the last actual prune.
                            YYIMPreferenceConfig.getInstance().setLong("last_delete_beyond_message_time", System.currentTimeMillis());
                        }
                    }
                }
            });
        } catch (Exception e) {
            Log.e("YYIMChatManager", e.getMessage());
        }
    }

    /**
     * 执行时间广播监测
     */
    private void regisiterTimeListener() {
        // Without an application context no receiver is registered and time changes go unnoticed.
        Context context = YYIMChat.getInstance().getAppContext();
        if (context == null) {
            return;
        }
        IntentFilter timeFilter = new IntentFilter();
        // A manual clock or time zone change makes the stored server-to-local offset stale, so
        // both trigger a re-fetch.
        timeFilter.addAction(Intent.ACTION_TIME_CHANGED);
        timeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        context.registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                //重新请求服务器修改时间差
                ChatHandler.getInstance().getServerDiffLoacalTime();
            }
        }, timeFilter);
    }

    /**
     * 发送智能助理透传信息
     */
    public void sendIntelligentPassThroughInfo(final JSONObject jsonObject, final YYIMSimpleCallBack callBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                IntelligentHandler.getInstance().sendIntelligentPassThroughInfo(jsonObject, callBack);
            }
        });
    }

    /**
     * 获取被禁言的群成员，当前未实现，始终返回 null
     *
     * @param chatGroupId  群ID
     * @param pagesize     请求数据量
     */
    public YYChatGroupMemberList getBannedChatGroupMembers(final String chatGroupId, int pagesize) {
        return null;
    }
}
