/*
 * Receives, syncs and stores chat messages for the signed-in user, and is reached through one
 * shared instance. Live packets arrive through a connection listener, and server history or
 * recent-chat digests are rebuilt into the same packet types; all of them go through one
 * processMessage pipeline that drops duplicates, writes to the database, starts media downloads
 * and raises notifications. Recent-chat loading compares stored per-chat versions with server
 * session versions and fetches the missing range. Read states, group read-state caches,
 * public-account details and scene info are kept in the database, in preferences or in fields
 * shared by the callbacks.
 */
package com.galnovex.sns.im.core.manager.message;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galnovex.chaoke.base.esn.util.YYLog;
import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.JUMPManager;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMNotifier;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.core.manager.PacketHandler;
import com.galnovex.sns.im.core.manager.muc.ChatGroupHandler;
import com.galnovex.sns.im.core.manager.worknotify.AlertNotifyManager;
import com.galnovex.sns.im.core.manager.worknotify.WorkNotifyManager;
import com.galnovex.sns.im.db.MessageDBTable;
import com.galnovex.sns.im.db.MucMessageReadStateDBTable;
import com.galnovex.sns.im.db.PubAccountDBTable;
import com.galnovex.sns.im.db.PubAccountMenuDBTable;
import com.galnovex.sns.im.db.RecentMessageDBTable;
import com.galnovex.sns.im.entity.YYChatExtra;
import com.galnovex.sns.im.entity.YYChatGroupExtra;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.YYPubAccount;
import com.galnovex.sns.im.entity.YYRecentChat;
import com.galnovex.sns.im.entity.content.YYVoipPubAccountContent;
import com.galnovex.sns.im.entity.esn.YYSenceInfo;
import com.galnovex.sns.im.entity.esnnotify.ESNSrcData;
import com.galnovex.sns.im.entity.message.YYCombineMessage;
import com.galnovex.sns.im.entity.message.YYDocViewEntity;
import com.galnovex.sns.im.entity.message.YYMUCMessagePacket;
import com.galnovex.sns.im.entity.message.YYMessageDigest;
import com.galnovex.sns.im.entity.message.YYMessageHistroy;
import com.galnovex.sns.im.entity.message.YYMucMessageDetail;
import com.galnovex.sns.im.entity.message.YYMucMessageReadState;
import com.galnovex.sns.im.entity.message.YYMucMessageReadStateList;
import com.galnovex.sns.im.entity.pubaccount.YYPubAccountInfo;
import com.galnovex.sns.im.entity.worknotify.WorkNotifyHistory;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.CommonConstants;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;
import com.galnovex.sns.im.util.message.MessageResDownloadTask;
import com.galnovex.sns.im.util.message.UrlUtils;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.packet.message.AbstractMessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MUCMessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MessageCarbonPacket;
import com.galnovex.uap.sns.protocol.packet.message.MessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MessageReceiptsPacket;
import com.galnovex.uap.sns.protocol.packet.message.PubAccountMessagePacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.jump.JUMPException;
import org.jump.PacketListener;
import org.jump.filter.JumpReplyFilter;
import org.jump.filter.OrJumpFilter;
import org.jump.util.StringUtils;

public class MessageHandler extends PacketHandler {

    private static final String TAG = MessageHandler.class.getSimpleName();
    /**
     * Version gaps smaller than this are fetched in full by processChatVersion; a gap of this size
     * or more drops the local chat and fetches only a short tail instead.
     */
    private static final int GET_HISTORY_MESSAGE_MAX_NUM = 500; //获取历史聊天记录条数最大值

    private MessageRestHandler restHandler;
    /**
     * In-memory cache of scene info, keyed by concatenating the three id strings; its expiry is
     * kept in preferences under "tokenExpireSec" plus the same key.
     */
    private Map<String, YYSenceInfo> sences;
    private final ChatListener chatListener;
    /**
     * Ids of group chats whose full read state has been loaded; range refreshes are only allowed
     * for ids in this set.
     */
    private Set<String> loadMucMsgState;

    /**
     * Created eagerly when the class loads, so every caller shares the same listener, REST handler
     * and caches.
     */
    private static final MessageHandler instance = new MessageHandler();

    private MessageHandler() {
        this.restHandler = new MessageRestHandler();
        this.sences = new HashMap<>();
        this.loadMucMsgState = new HashSet<>();
        this.chatListener = new ChatListener();
    }

    public static MessageHandler getInstance() {
        return instance;
    }

    @Override
    public void cancelMonitor() {
        // Replacing the set makes every group count as not loaded again, so the next session
        // reloads group read states from scratch.
        JUMPManager.getInstance().getConnection().removePacketListener(chatListener);
        loadMucMsgState = new HashSet<>();
    }

    @Override
    public void monitor() {
        addMessageListener();
    }

    private AbstractMessagePacket buildAbsMessagePacket(String chatType,
                                                        final YYMessageHistroy.MessageHistoryItem items) {
        // Picks the packet type from the chat type string; anything other than "groupchat" or
        // "pubaccountchat" is treated as a one-to-one chat.
        if (chatType.equals("groupchat")) {
            // The group sender is rebuilt as mucid/sender, the same shape as a live group packet's
            // from field, so message building can take the group and member from it.
            String sender = items.getMucid() + "/" + items.getSender();
            YYMUCMessagePacket packet = new YYMUCMessagePacket(
                    items.getPacketId(),
                    sender,
                    items.getReceiver(),
                    AbstractMessagePacket.ContentType.valueOf(items.getContentType()),
                    items.getContent(), true, items.getTs());
            packet.setSessionVersion(items.getSessionVersion());
            packet.setContentType(items.getContentType());
            packet.setRevokeUserId(items.getRevokeUser());
            return packet;
        } else if (chatType.equals("pubaccountchat")) {
            PubAccountMessagePacket packet = new PubAccountMessagePacket(
                    items.getPacketId(),
                    items.getSender(),
                    items.getReceiver(),
                    AbstractMessagePacket.ContentType.valueOf(items.getContentType()),
                    items.getContent(), true, items.getTs());
            packet.setSessionVersion(items.getSessionVersion());
            packet.setContentType(items.getContentType());
            return packet;
        } else {
            MessagePacket packet = new MessagePacket(
                    items.getPacketId(),
                    items.getSender(),
                    items.getReceiver(),
                    AbstractMessagePacket.ContentType.valueOf(items.getContentType()),
                    items.getContent(), true, items.getTs());
            packet.setSessionVersion(items.getSessionVersion());

            // History items whose sender bare id is the current user are wrapped as carbon
            // packets, so they are processed like copies of the user's own messages rather than as
            // messages from a peer.
            if (JUMPHelper.getBareId(items.getSender()).equals(YYIMSessionManager.getInstance().getUserId())) {
                MessageCarbonPacket carbonPacket = new MessageCarbonPacket(packet);
                carbonPacket.setSessionVersion(items.getSessionVersion());
                carbonPacket.setContentType(items.getContentType());
                return carbonPacket;
            } else {
                packet.setContentType(items.getContentType());
                return packet;
            }
        }
    }

    /**
     * Work-notify history beans carry no receiver, so the current user's full id is used as the
     * receiver, and the session version is fixed at 1.
     */
    private AbstractMessagePacket buildAbsMessagePacket(WorkNotifyHistory.NotifyBean bean) {
        String ownerJid = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
        PubAccountMessagePacket packet = new PubAccountMessagePacket(
                bean.getPacketId(),
                bean.getSender(),
                ownerJid,
                AbstractMessagePacket.ContentType.valueOf(bean.getContentType()),
                bean.getContent(), true, bean.getTs());
        packet.setSessionVersion(1L);
        packet.setContentType(bean.getContentType());
        return packet;
    }

    /**
     * Chooses a full or an incremental digest load by the per-user "need load digest" flag;
     * parsing and processing run on the IM thread pool, off the REST callback thread.
     */
    public void loadRecentChat(final YYIMCallBack<Boolean> yyimCallBack) {
        YYIMLogger.d(TAG, "准备加载聊天数据");
        if (YYIMSettings.getInstance().getUserNeedLoadDigest(YYIMSessionManager.getInstance().getUserId())) {
            //首次加载 加载默认数量的最近聊天数据信息
            YYIMLogger.d(TAG, "首次安装，加载默认数量的最近聊天数据信息");
            // The -1 arguments ask for the default recent list and not for changes since a stored
            // timestamp.
            restHandler.loadRecentChat(-1L, -1, new YYIMSimpleCallBack<String>() {
                @Override
                public void onSuccess(final String object) {
                    YYIMLogger.d(TAG, "首次安装，加载聊天数据成功：" + object);
                    IMThreadPoolExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            YYMessageDigest digest = null;
                            try {
                                digest = JSON.parseObject(object, YYMessageDigest.class);
                            } catch (Exception e) {
                                YYIMLogger.d(TAG, "loadRecentChat parseObject error", e);
                            }
                            // An empty or unparsable first digest still marks the user as loaded
                            // and refreshes the recent list, but the need-load flag stays set and
                            // the caller's callback is not invoked.
                            if (digest == null) {
                                YYIMSettings.getInstance().setUserHasLoadDigest(YYIMSessionManager.getInstance().getUserId(), true);
                                YYIMDBNotifier.getInstance().notifyRecentChatChange();
                                return;
                            }
                            // fromSync false makes processDigest store each chat's server version
                            // directly and skip history fetching, which suits a first install with
                            // no local messages.
                            processDigest(digest, false);
                            YYIMSettings.getInstance().setInitChatVersion(true);
                            YYIMSettings.getInstance().setUserNeedLoadDigest(YYIMSessionManager.getInstance().getUserId(), false);
                            YYIMSettings.getInstance().setUserHasLoadDigest(YYIMSessionManager.getInstance().getUserId(), true);
                            YYIMLogger.d(TAG, "version:" + digest.getPersonalVersion());
                            if (yyimCallBack != null) {
                                yyimCallBack.onSuccess(true);
                            }
                        }
                    });

                }

                @Override
                public void onError(int code, String msg) {
                    super.onError(code, msg);
                    YYIMLogger.d(TAG, "首次安装加载最近聊天数据局信息失败：" + msg);
                    // On failure only the has-loaded flag is set; the need-load flag stays true,
                    // so the next call tries the full load again.
                    YYIMSettings.getInstance().setUserHasLoadDigest(YYIMSessionManager.getInstance().getUserId(), true);
                    YYIMDBNotifier.getInstance().notifyRecentChatChange();
                }
            });
        } else {
            //增量加载
            YYIMLogger.d(TAG, "增量加载最近聊天数据信息");
            // The stored timestamp is the digest ts saved by processDigest after a fully
            // successful pass, so only changes since then are requested.
            long loadRecentVersion = YYIMSettings.getInstance().getUserLoadRecentChatTs(YYIMSessionManager.getInstance().getUserId());
            restHandler.loadRecentChat(loadRecentVersion, -1, new YYIMSimpleCallBack<String>() {
                @Override
                public void onSuccess(final String object) {
                    YYIMLogger.d(TAG, "增量加载最近聊天数据信息 成功：" + object);
                    IMThreadPoolExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            YYMessageDigest digest = null;
                            try {
                                digest = JSON.parseObject(object, YYMessageDigest.class);
                            } catch (Exception e) {
                                YYIMLogger.d(TAG, "loadRecentChat parseObject2 error", e);
                            }
                            // An empty incremental digest returns without calling the callback,
                            // and no onError is given here, so failures fall to the simple
                            // callback's default handling.
                            if (digest == null || digest.getList() == null || digest.getList().size() <= 0) {
                                return;
                            }
                            processDigest(digest, true);
                            if (yyimCallBack != null) {
                                yyimCallBack.onSuccess(true);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Broadcasts the end of data loading only when loadAll is true; processDigest always passes
     * true.
     */
    private void notifyLoadOfflineMessageEnd(boolean loadAll) {
        if (loadAll) {
            Intent intent = new Intent(CommonConstants.JUMP_LOADDATA_END);
            YYIMChat.getInstance().getAppContext().sendBroadcast(intent);
        }
    }

    private void notifyAnnounce(YYMessage message) {
        //通知应用升级
        if (message.getDirection().intValue() == 1) {
            return;
        }
        String fromId = message.getFromId();
        if (message.getChat_type().equals("pubaccountchat") && (fromId.equals("notify_app") || fromId.equals("notify_alarm"))) {
            ESNSrcData esnSrcData = message.getChatContent().getEsnSrcData();
            if (esnSrcData == null) {
                return;
            }
            // Only source type 85 triggers the update broadcast, which carries the space id and
            // the same app id as strings.
            if (esnSrcData.getType() == 85) {
                Intent intent = new Intent(CommonConstants.JUMP_APP_H5_UPDATE);
                intent.putExtra("qzid", String.valueOf(esnSrcData.getQz_id()));
                intent.putExtra("appid", "85");
                YYIMChat.getInstance().getAppContext().sendBroadcast(intent);
            }
        }
    }

    /**
     * chatVersion is the locally known version and sessionVersion the server's; history in between
     * is fetched, stored, read states applied and the local version advanced. The callback always
     * gets onSuccess(null) when nothing needs loading, and onProgress before a fetch.
     */
    private void processChatVersion(final String chatGroupId, final String type, final long chatVersion,
                                    final long sessionVersion, final boolean necessaryLoad, final long selfReadedVersion,
                                    final boolean addToRecent, final YYIMCallBack<YYMessageHistroy> yyimCallBack) {
        YYIMLogger.d(TAG, String.format("processChatVersion enter, chatGroupId=%s, chatVersion=%s, sessionVersion=%s, selfReadedVersion=%s",
                chatGroupId, chatVersion, sessionVersion, selfReadedVersion));
        // Loading runs only when 0 < chatVersion < sessionVersion; e.g. 100 and 100 (up to date)
        // or 0 (never synced) both return at once with a null result.
        if (!(chatVersion > 0 && chatVersion < sessionVersion)) {
            if (yyimCallBack != null) {
                yyimCallBack.onSuccess(null);
            }
            return;
        }
        final int SESSION_GAP = 15;
        if (yyimCallBack != null) {
            yyimCallBack.onProgress(0, "");
        }
        int count;
        // Example: chatVersion 100, sessionVersion 130 gives a gap of 30, so 30 messages are
        // fetched; sessionVersion 700 gives a gap of 600 ≥ 500, so the local chat is deleted and
        // only the last 15 are fetched.
        if ((sessionVersion - chatVersion) < GET_HISTORY_MESSAGE_MAX_NUM) {
            count = (int) (sessionVersion - chatVersion);
        } else {
            count = SESSION_GAP;
            YYIMChatManager.getInstance().deleteChatById(chatGroupId);
        }
        restHandler.getMessageHistoryMessage(chatGroupId, type, chatVersion,
                sessionVersion, 0, count, new YYIMSimpleCallBack<YYMessageHistroy>() {
                    @Override
                    public void onSuccess(YYMessageHistroy object) {
                        // The SDK may have been torn down while the request was in flight, so
                        // nothing is written in that case.
                        if (!JUMPManager.isInited()) {
                            return;
                        }
                        if (object != null && object.getList() != null) {
                            YYMessage message = null;
                            for (YYMessageHistroy.MessageHistoryItem items : object.getList()) {
                                YYIMLogger.d(TAG, "processChatVersion" + " chatGroupId="
                                        + chatGroupId + ", getPacketId=" + items.getPacketId()
                                        + ", selfReadedVersion=" + selfReadedVersion
                                        + ", getSessionVersion=" + items.getSessionVersion()
                                        + ", getVersion=" + items.getVersion());
                                // An item counts as read when its session version is at or below
                                // the self-read version; e.g. selfReadedVersion 120 marks the item
                                // with version 118 read and leaves 125 unread.
                                YYMessage tmp = processMessage(buildAbsMessagePacket(type, items), false,
                                        selfReadedVersion >= items.getSessionVersion(), false, false, false);
                                // Keeps the last non-null message, the newest one if the server
                                // returns items in ascending order, to update the recent-chat row
                                // after the loop.
                                if (tmp != null) {
                                    message = tmp;
                                }
                                if (!JUMPManager.isInited()) {
                                    return;
                                }
                            }
                            if (addToRecent && message != null) {
                                YYIMChatDBUtil.insertOrUpdateRecentChat(message, false);
                            }
                        }
                        //最近消息的场景下，需要先处理自己的已读版本，再处理对方的
                        if (selfReadedVersion > 0) {
                            processSelfReadedMessage(chatGroupId, selfReadedVersion);
                        }
                        if (object != null) {
                            try {
                                processContactReadedMessage(chatGroupId, object.getContactReadVersion());
                            } catch (Exception e) {
                                YYIMLogger.d("processChatVersion processContactReadedMessage", e);
                            }
                        }
                        // The local chat version is moved to sessionVersion even when the list is
                        // empty, so the same range is not requested again.
                        YYIMSettings.getInstance().setChatVersion(chatGroupId, sessionVersion);
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(object);
                        }
                    }


                    @Override
                    public void onError(int code, String msg) {
                        if (yyimCallBack != null) {
                            // Server error details are dropped; callers always get code -1 with an
                            // empty message.
                            yyimCallBack.onError(-1, "");
                        }
                    }
                }
        );
    }

    /**
     * Public history fetch for the UI: items are stored as synced, already-read history without
     * notifications, then enriched with user and group details for display.
     */
    public void getMessageHistoryMessage(final String id, final String type, long startVersion,
                                         long endVersion, int offset, int count, final YYIMCallBack<List<YYMessage>> YYIMSimpleCallBack) {
        restHandler.getMessageHistoryMessage(id, type, startVersion, endVersion, offset,
                count, new YYIMSimpleCallBack<YYMessageHistroy>() {
                    @Override
                    public void onSuccess(YYMessageHistroy object) {
                        List<YYMessage> result = new ArrayList<>();
                        if (object != null && object.getList() != null) {
                            for (YYMessageHistroy.MessageHistoryItem item : object.getList()) {
                                // isSync true and needNotify false keep history from sending
                                // receipts or raising notifications; includeHistory true is passed
                                // on to the database insert.
                                YYMessage tmp = processMessage(buildAbsMessagePacket(type, item), false, true, false, true, false);
                                if (tmp != null) {
                                    tmp.setUser(YYIMChatManager.getInstance().queryUser(tmp.getOppoId()));
                                    // Type 256 messages whose extend value starts with "group"
                                    // have that extend value used as a chat group id and get the
                                    // group attached.
                                    if (tmp.getType().equals(256) && tmp
                                            .getChatContent().getExtend().startsWith("group")) {
                                        tmp.setYyChatGroup(YYIMChatManager.getInstance().getChatGroupById(
                                                tmp.getChatContent().getExtend()
                                        ));
                                    }
                                    result.add(tmp);
                                }
                            }
                        }
                        if (object != null) {
                            try {
                                processContactReadedMessage(id, object.getContactReadVersion());
                            } catch (Exception e) {
                                YYIMLogger.d("getMessageHistoryMessage processContactReadedMessage", e);
                            }
                        }
                        // The caller gets the list before the history-change notification is sent;
                        // duplicates and empty-content items are left out because processMessage
                        // returns null for them.
                        if (YYIMSimpleCallBack != null) {
                            YYIMSimpleCallBack.onSuccess(result);
                        }
                        YYIMDBNotifier.getInstance().notifyHistoryMessage();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (YYIMSimpleCallBack != null) {
                            YYIMSimpleCallBack.onError(code, msg);
                        }
                    }

                });
    }

    /**
     * Runs on the IM thread pool because checking group ownership may touch local data.
     */
    public void revokeMessage(final String chatGroupId, final String type, final String pid, final String senderId, final YYIMCallBack YYIMSimpleCallBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (type.equals("groupchat")) {
                    // A group owner uses the no-limit revoke, which also needs the original sender
                    // id; other group members use the normal group revoke.
                    if (ChatGroupHandler.getInstance().isGroupOwner(chatGroupId)) {
                        restHandler.revokeGroupMessageNoLimit(chatGroupId, pid, senderId, YYIMSimpleCallBack);
                    } else {
                        restHandler.revokeGroupMessage(chatGroupId, pid, YYIMSimpleCallBack);
                    }
                } else {
                    restHandler.revokeMessage(chatGroupId, pid, YYIMSimpleCallBack);
                }
            }
        });
    }

    /**
     * Gets a token first, then builds the online-view URL with the attachment id, the current
     * user's full id as downloader and the token as query parameters.
     */
    public void viewFileMessageOnLine(final String attchid, final YYIMCallBack<String> YYIMSimpleCallBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMSimpleCallBack<String>() {
            @Override
            public void onSuccess(String object) {
                String url = YYIMSettings.getInstance().getViewMessageFileUrl();
                Map<String, String> parm = new HashMap<>();
                parm.put("attachId", UrlUtils.getViewFileOnlineAttachid(attchid));
                parm.put("downloader", JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()));
                parm.put("token", object);
                if (YYIMSimpleCallBack != null) {
                    YYIMSimpleCallBack.onSuccess(UrlUtils.plusExtendUrlParam(url, parm));
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (YYIMSimpleCallBack != null) {
                    YYIMSimpleCallBack.onError(code, msg);
                }

            }
        });
    }


    /**
     * Receives live packets from the connection; non-message packets are ignored, and message
     * packets are processed with receipts, notifications, history flag and digest flag all on.
     */
    private class ChatListener implements PacketListener {
        @Override
        public void processPacket(JumpPacket incomingpacket)
                throws JUMPException.NotConnectedException {
            if (!(incomingpacket instanceof AbstractMessagePacket)) {
                return;
            }
            AbstractMessagePacket packet = (AbstractMessagePacket) incomingpacket;
            processMessage(packet, true, false, false, true, true);
        }
    }

    private void addMessageListener() {
        // Removing first keeps the listener from being registered twice when monitor is called
        // again, for example after reconnecting.
        getConnect().removePacketListener(chatListener);
        // Accepts plain, group, public-account and carbon message packets through one OR-combined
        // filter.
        JumpReplyFilter filter = new JumpReplyFilter(MessagePacket.class);
        OrJumpFilter orFilter = new OrJumpFilter(filter, new JumpReplyFilter(MUCMessagePacket.class));
        orFilter = new OrJumpFilter(orFilter, new JumpReplyFilter(PubAccountMessagePacket.class));
        orFilter = new OrJumpFilter(orFilter, new JumpReplyFilter(MessageCarbonPacket.class));
        getConnect().addPacketListener(chatListener, orFilter);
    }

    private void sendMessageReceiptsPacket(final AbstractMessagePacket packet) {
        // Sent on the REST pool so network I/O stays off the listener thread; a receipt is only
        // sent when the packet asks for one.
        restHandler.getPool().execute(new Runnable() {
            @Override
            public void run() {
                if (packet.isReceipts()) {
                    // The receipt reuses the original packet id and is addressed back to the
                    // packet's sender; send failures are only logged.
                    MessageReceiptsPacket receiptsPacket = new MessageReceiptsPacket(packet.getId(), "", packet.getFrom(), null);
                    try {
                        JUMPManager.getInstance().getConnection().sendPacket(receiptsPacket);
                    } catch (Exception e) {
                        YYIMLogger.d(TAG, e);
                    }
                }
            }
        });

    }


    private boolean checkDuplicate(String pid) {
        // A packet with an empty id is never treated as a duplicate, so it is always stored.
        if (!TextUtils.isEmpty(pid) && YYIMChatDBUtil.isMessageReceived(pid)) {
            return true;
        }
        return false;
    }

    public void loadPubAccountInfo(final String jid) {
        restHandler.getPubAccountInfo(jid, new YYIMSimpleCallBack<YYPubAccountInfo>() {
            @Override
            public void onSuccess(final YYPubAccountInfo object) {
                if (object != null && object.getData() != null) {
                    // All account, menu and tag writes run in one synchronous transaction, so
                    // observers notified at the end see a consistent state.
                    YYIMDBHandler.getInstance().excuteTransactionSync(new Runnable() {
                        @Override
                        public void run() {
                            YYPubAccount account = new YYPubAccount(object.getData());
                            // Updates the existing row for this user and account first and inserts
                            // only when no row matched, which avoids duplicate account rows.
                            int result = YYIMDBHandler.getInstance().update(PubAccountDBTable.CONTENT_URI,
                                    account.toContentValues(), "user_id =? and account_id =? ",
                                    new String[]{YYIMSessionManager.getInstance().getFullUserId(), JUMPHelper.getFullId(JUMPHelper.getBareId(object.getData().getJid()))});
                            if (result == 0) {
                                YYIMDBHandler.getInstance().insert(PubAccountDBTable.CONTENT_URI, account.toContentValues());
                            }
                            //处理菜单
                            ContentValues values = object.getData().toMenuContentValues();
                            // The menu rows are replaced, deleted and then inserted, only when the
                            // account data produced menu values; otherwise existing menu rows stay
                            // as they are.
                            if (values != null) {
                                YYIMDBHandler.getInstance().delete(PubAccountMenuDBTable.CONTENT_URI, "account_id =?",
                                        new String[]{JUMPHelper.getFullId(JUMPHelper.getBareId(object.getData().getJid()))});
                                YYIMDBHandler.getInstance().insert(PubAccountMenuDBTable.CONTENT_URI, values);
                            }
                            //标签
                            YYIMChatDBUtil.delPubAccountTag(JUMPHelper.getBareId(object.getData().getJid()));
                            if (object.getData().getTag() != null) {
                                for (String item : object.getData().getTag()) {
                                    YYIMChatDBUtil.addPubAccountTag(JUMPHelper.getBareId(object.getData().getJid()), item);
                                }
                            }
                            YYIMDBNotifier.getInstance().notifyPubAccounts();
                        }
                    });
                }
            }
        });
    }

    private void processPubAccontMessage(final YYMessage message) {
        String jid = "";
        // For direction 1 the peer is taken from toId, otherwise from fromId.
        if (message.getDirection().equals(1)) {
            jid = JUMPHelper.getBareId(message.getToId());
        } else {
            jid = JUMPHelper.getBareId(message.getFromId());
        }
        // Messages from the "netconference" public account are saved as meeting records, stamped
        // with the chat id, message date and current user.
        if (message.getChat_type().equals("pubaccountchat") && "netconference".equals(jid)) {
            YYVoipPubAccountContent.ContentEntity contentEntity = message.getChatContent().getYyVoipPubAccountContent().getContent();
            contentEntity.setChatGroupId(jid);
            contentEntity.setMessageDate(message.getDate());
            contentEntity.setUserId(YYIMSessionManager.getInstance().getUserId());
            YYIMChatDBUtil.insertOrUpdateNetMeetingRecord(message.getChatContent().getYyVoipPubAccountContent());
        } else if (message.getChat_type().equals("pubaccountchat")) {
            // For any other public account, details are fetched only when the account is not
            // already stored locally.
            if (YYIMChatManager.getInstance().queryPubAccount(jid) == null) {
                loadPubAccountInfo(jid);
            }
        }
    }

    /**
     * Runs on the REST pool; the argument sessionVersion is passed as the local version and the
     * recent chat's stored session version as the target, so history between the two is fetched
     * and the recent row updated. With no recent chat the callback gets onError(-1, "").
     */
    public void checkChatVersion(final String chatGroupId, final String chatType, final long sessionVersion, final YYIMCallBack<YYMessageHistroy> yyimCallBack) {
        restHandler.getPool().execute(new Runnable() {
            @Override
            public void run() {
                YYRecentChat recentChat = YYIMChatDBUtil.queryRecentChat(chatGroupId);
                if (recentChat != null) {
                    // A self-read version of -1 skips the self-read marking step, and addToRecent
                    // true updates the recent-chat row with the last stored message.
                    processChatVersion(chatGroupId, chatType, sessionVersion, recentChat.getSessionVersion()
                            , false, -1L, true, yyimCallBack);
                } else if (yyimCallBack != null) {
                    yyimCallBack.onError(-1, "");
                }
            }
        });
    }

    /**
     * Applies a recent-chat digest: removed chats are deleted, each last message becomes a
     * recent-chat row, and either the local version is set to the server version or, during sync,
     * history loads are scheduled. The saved digest timestamp only moves forward when every row is
     * written.
     */
    private void processDigest(final YYMessageDigest digest, final boolean fromSync) {
        if (digest.getList() == null || digest.getList().size() <= 0) {
            return;
        }
        String tmpUserId = YYIMSessionManager.getInstance().getUserId();
        if (fromSync) {
            Intent intent = new Intent(CommonConstants.JUMP_LOADDATA_START);
            YYIMChat.getInstance().getAppContext().sendBroadcast(intent);
        }
        // A new single-thread scheduler is made per call, so the staggered history loads of one
        // digest run one after another.
        ScheduledExecutorService scheduledExecutorService_sync = Executors.newSingleThreadScheduledExecutor();
        //如果有一个聊天失败就会导致所有的聊天全部失败
        boolean hasFailed = false;
        for (int i = 0; i < digest.getList().size(); i++) {
            final YYMessageDigest.MessageItem item = digest.getList().get(i);
            // True only for the item equal to the list's last entry, and only during sync.
            final boolean necessaryLoad = fromSync && item.equals(digest.getList().get(digest.getList().size() - 1));
            // A "remove" state deletes the local chat and skips the rest of the item.
            if (!TextUtils.isEmpty(item.getState()) && item.getState().equals("remove")) {
                YYIMChatManager.getInstance().deleteChatById(JUMPHelper.getBareId(item.getJid()));
                continue;
            }
            if (!TextUtils.isEmpty(item.getLastMessage())) {
                YYMessageHistroy.MessageHistoryItem messageHistoriesBean = null;
                try {
                    messageHistoriesBean = JSON.parseObject(item.getLastMessage(), YYMessageHistroy.MessageHistoryItem.class);
                } catch (Exception e) {
                    YYIMLogger.d(TAG, e.getMessage());
                }
                if (messageHistoriesBean == null) {
                    continue;
                }
                // The chat type is derived from the jid's form, because digest items carry no
                // explicit type.
                String chatType = JUMPHelper.isGroupChat(item.getJid()) ? "groupchat" :
                        (JUMPHelper.isPubAccountJid(item.getJid()) ? "pubaccountchat" : "chat");
                AbstractMessagePacket packet = buildAbsMessagePacket(chatType, messageHistoriesBean);
                YYIMLogger.d(TAG, String.format("processDigest chatGroupId=%s, getContactReadedVersion=%s, sessionVersion=%s, selfReadedVersion=%s",
                        item.getJid(), item.getContactReadedVersion(), messageHistoriesBean.getSessionVersion(), item.getReadedVersion()));
                // The digest's own last message is marked read when the read version reaches its
                // session version; e.g. read 40 and session 40 is read, read 39 is not.
                YYMessage message = new MessageBuild().
                        setReaded(item.getReadedVersion() >= messageHistoriesBean.getSessionVersion()).build(packet).getMessage();
                if (fromSync) {
                    //按序号错开各会话的同步时间
                    int sync_gap_1 = 1000 * i;
                    if (i >= 3) {
                        sync_gap_1 = sync_gap_1 * 2;
                    }
                    scheduledExecutorService_sync.schedule(new Runnable() {
                        @Override
                        public void run() {
                            // Work and alert notify chats get no history loading here.
                            if (JUMPHelper.isWorkNotify(message.getChatGroupId()) || JUMPHelper.isAlertNotify(message.getChatGroupId())) {
                                return;
                            }
                            long messageVersion = YYIMSettings.getInstance().getChatVersion(message.getChatGroupId());
                            processChatVersion(message.getChatGroupId(), message.getChat_type(),
                                    messageVersion, item.getSessionVersion(), necessaryLoad, item.getReadedVersion(), false, new YYIMSimpleCallBack<YYMessageHistroy>() {
                                        // Contact-read state from the digest is applied whether
                                        // the history load succeeds or fails.
                                        @Override
                                        public void onSuccess(YYMessageHistroy object) {
                                            processContactReadedMessage(JUMPHelper.getBareId(item.getJid()), item.getContactReadedVersion());
                                        }

                                        @Override
                                        public void onError(int code, String msg) {
                                            processContactReadedMessage(JUMPHelper.getBareId(item.getJid()), item.getContactReadedVersion());
                                        }
                                    });
                        }
                    }, sync_gap_1, TimeUnit.MILLISECONDS);
                } else {
                    // Without sync, the server version is taken as the local version, so later
                    // syncs only load messages after it.
                    YYIMSettings.getInstance().setChatVersion(message.getChatGroupId(), item.getSessionVersion());
                }
                if (!insertOrUpdataRecentChat(message, item.getReadedVersion(), item.getSessionVersion())) {
                    hasFailed = true;
                }
                // If the SDK was torn down mid-loop, the scheduler is shut down and no end
                // broadcast or timestamp save happens.
                if (!JUMPManager.isInited()) {
                    scheduledExecutorService_sync.shutdown();
                    return;
                }
            }
        }
        // shutdown stops new tasks, but delayed tasks already scheduled still run under the
        // default policy of Java's scheduled thread pool.
        scheduledExecutorService_sync.shutdown();
        notifyLoadOfflineMessageEnd(true);
        if (!hasFailed) {
            YYIMDBNotifier.getInstance().notifyRecentChatChange();
        }
        //当前用户没有改变
        if (JUMPManager.isInited() && tmpUserId.equals(YYIMSessionManager.getInstance().getUserId()) && !hasFailed) {
            YYIMSettings.getInstance().setUserLoadRecentChatTs(YYIMSessionManager.getInstance().getUserId(), digest.getTs());
        }
    }

    /**
     * Inserts or updates the recent-chat row for the message's chat, keeping the user's top,
     * do-not-disturb and collect settings; returns true only when the insert gave a URI or the
     * update changed at least one row.
     */
    private boolean insertOrUpdataRecentChat(YYMessage message, long lastReadedSessionVersion, long newSessionVersion) {
        boolean result = false;
        String groupChatId = message.getChatGroupId();
        ContentValues contentValues = message.toRCContentValues();
        Cursor cursor = null;
        // isCollect starts as off and is only read from group extras, so one-to-one chats always
        // store it as off.
        int isTop, isNodistub, isCollect = YYChatGroupExtra.SETTING_OFF;
        if (message.getChat_type().equals("groupchat")) {
            YYChatGroupExtra chatGroupExtra = YYIMChatDBUtil.queryChatGroupExtra(groupChatId);
            isTop = chatGroupExtra == null ? YYChatGroupExtra.SETTING_OFF : chatGroupExtra.getChatTop();
            isNodistub = chatGroupExtra == null ? YYChatGroupExtra.SETTING_OFF : chatGroupExtra.getChatDisturb();
            isCollect = chatGroupExtra == null ? YYChatGroupExtra.SETTING_OFF : chatGroupExtra.getCollectToAssistant();
        } else {
            YYChatExtra chatExtra = YYIMChatDBUtil.queryChatExtra(groupChatId);
            isTop = chatExtra == null ? YYChatExtra.SETTING_OFF : chatExtra.getChatTop();
            isNodistub = chatExtra == null ? YYChatExtra.SETTING_OFF : chatExtra.getChatDisturb();
        }
        // Unread count is the difference between the server and read versions; e.g. 50 − 45 gives
        // 5, while 50 − 60 gives −10, which is stored as 0 below.
        long newMsgCount = newSessionVersion - lastReadedSessionVersion;
        // Messages from this sender never add to the unread count.
        if ("xiaoyou_ai_bot_pre".equals(JUMPHelper.getBareId(message.getFromId()))) {
            newMsgCount = 0;
        }
        contentValues.put("is_top", isTop);
        contentValues.put("is_nodistub", isNodistub);
        contentValues.put("is_collect_to_assistant", isCollect);
        contentValues.put("last_readed_session_version", lastReadedSessionVersion);
        contentValues.put("revoke_user_id",
                TextUtils.isEmpty(message.getRevokeUserId()) ? "" : message.getRevokeUserId());
        try {
            cursor = YYIMDBHandler.getInstance().query(RecentMessageDBTable.CONTENT_URI, RecentMessageDBTable.ALL_COLUMNS,
                    "self_id =? and group_chat_id =?", new String[]{
                            JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()), JUMPHelper.getFullId(groupChatId)
                    }, null);
            if (message.isAT()) {
                contentValues.put("last_at_session_version", message.getSessionVersion());
            }
            // No existing row for this user and chat means a new row is inserted with the full
            // message values.
            if (!cursor.moveToNext()) {
                contentValues.put("newmsg_count", newMsgCount <= 0 ? 0 : newMsgCount);
                contentValues.put("ISAT", 0);
                Uri result2 = YYIMDBHandler.getInstance().insert(RecentMessageDBTable.CONTENT_URI, contentValues);
                if (result2 != null) {
                    result = true;
                }
            } else if (YMDbUtil.getLong(cursor, "date") > message.getDate()) {
                contentValues.clear();
                contentValues.put("newmsg_count", newMsgCount <= 0 ? 0 : newMsgCount);
                contentValues.put("ISAT", 0);
                int result2 = YYIMChatDBUtil.updateRecentChat(groupChatId, contentValues,false);
                if (result2 > 0) {
                    result = true;
                }
            } else {
                contentValues.put("newmsg_count", newMsgCount <= 0 ? 0 : newMsgCount);
                contentValues.put("ISAT", 0);
                int result2 = YYIMChatDBUtil.updateRecentChat(groupChatId, contentValues,false);
                if (result2 > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 自己已读：将本会话中收到的、版本不大于 selfReadedVersion 的消息标记为已读
     */
    private void processSelfReadedMessage(final String chatGroupId, long selfReadedVersion) {
        // Only rows below status 2 and not status 1, with direction 0 and a version at or below
        // the given one, become status 2; rows already at 2 or above keep their status.
        ContentValues values = new ContentValues();
        values.put("status", 2);
        YYIMChatDBUtil.updateMessage(MessageDBTable.CONTENT_URI, values,
                "status<? and status !=1 and group_chat_id =? and self_id =? and SESSION_VERSION <=? and direction =?",
                new String[]{
                        String.valueOf(2), JUMPHelper.getFullId(chatGroupId),
                        JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()),
                        String.valueOf(selfReadedVersion), String.valueOf(0)
                }, true);
    }

    /**
     * 对方已读：将本会话中自己发出的、版本不大于 lastReadedVersion 的消息标记为对方已读
     */
    public void processContactReadedMessage(final String chatGroupId, long lastReadedVersion) {
        // Rows with direction 1, a positive session version at or below the given one, and a
        // status below 4 other than 1, become status 4; unversioned rows are not touched.
        ContentValues values = new ContentValues();
        values.put("status", 4);
        YYIMChatDBUtil.updateMessage(MessageDBTable.CONTENT_URI, values,
                "status<? and status !=1 and group_chat_id =? and self_id =? and SESSION_VERSION <=? and SESSION_VERSION > 0 and direction =?",
                new String[]{
                        String.valueOf(4), JUMPHelper.getFullId(chatGroupId),
                        JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()), String.valueOf(lastReadedVersion), String.valueOf(1)
                }, true);
    }

    /**
     * 将自己发出的、状态为已发送且版本不大于 lastReadedVersion 的消息更新为对方已读
     *
     * @param chatGroupId       会话id
     * @param lastReadedVersion 对方已读的最大版本
     */
    public void updateHasReadStatus(String chatGroupId, long lastReadedVersion) {
        // Narrower than processContactReadedMessage: only rows with status exactly 2 become 4.
        ContentValues values = new ContentValues();
        values.put("status", 4);
        YYIMChatDBUtil.updateMessage(MessageDBTable.CONTENT_URI, values,
                "status<? and status==2 and group_chat_id =? and self_id =? and SESSION_VERSION <=? and direction =?",
                new String[]{
                        String.valueOf(4), JUMPHelper.getFullId(chatGroupId),
                        JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()), String.valueOf(lastReadedVersion), String.valueOf(1)
                }, true);
    }

    /**
     * Processes a work-notify history bean; isIdempotent true lets work and alert notify messages
     * through the filter that drops them for other callers.
     */
    public YYMessage processMessage(WorkNotifyHistory.NotifyBean notifyBean,
                                    boolean needNotify, boolean isSync, boolean isOfflineMsg,
                                    boolean includeHisoty, boolean includeDigest) {
        AbstractMessagePacket packet = buildAbsMessagePacket(notifyBean);
        return processMessage(packet, needNotify, isSync, isOfflineMsg, includeHisoty, includeDigest, true);
    }

    /**
     * 处理收到的消息包：去重、入库、下载资源并按需通知
     *
     * @param packet
     * @param needNotify     是否发送回执并通知
     * @param isSync         是否是同步消息
     * @param isOfflineMsg   是否标记为已读
     */
    private YYMessage processMessage(final AbstractMessagePacket packet, boolean needNotify,
                                     boolean isSync, boolean isOfflineMsg
            , boolean includeHistory, boolean includeDigest) {
        // Non-idempotent form: messages for work or alert notify chats are dropped before storing.
        return processMessage(packet, needNotify, isSync, isOfflineMsg, includeHistory, includeDigest, false);
    }


    /**
     * Order matters: the receipt is sent before the duplicate check, so a duplicate is still
     * acknowledged; the message is stored before counters, read states and UI notifications, so a
     * failed insert triggers none of them. Returns the stored message, or null when it was empty,
     * a duplicate, filtered out or not inserted.
     */
    private YYMessage processMessage(final AbstractMessagePacket packet, boolean needNotify,
                                     boolean isSync, boolean isOfflineMsg
            , boolean includeHistory, boolean includeDigest, boolean isIdempotent) {
        if (TextUtils.isEmpty(packet.getContent())) {
            return null;
        }
        if (needNotify) {
            sendMessageReceiptsPacket(packet);
        }
        if (!StringUtils.isEmpty(packet.getId()) && checkDuplicate(packet.getId())) {
            YYIMLogger.d(TAG, String.format("processMessage 重复包过滤, pid=%s, sessionVersion=%s, getContent=%s"
                    , packet.getId(), packet.getSessionVersion(), packet.getContent()));
            return null;
        }
        MessageBuild messageBuild = new MessageBuild();
        YYMessage message = messageBuild.setSyncMessage(isSync).setReaded(isOfflineMsg).build(packet).getMessage();
        //过滤逻辑
        if (!isIdempotent) {
            if (JUMPHelper.isAlertNotify(message.getChatGroupId()) || JUMPHelper.isWorkNotify(message.getChatGroupId())) {
                return null;
            }
        }


        // A digest work notify without a notify id is stored with status 2, so the unread counter
        // step below, which needs status 0, skips it.
        if (includeDigest && JUMPHelper.isWorkNotify(message.getChatGroupId()) && TextUtils.isEmpty(message.getNotifyId())) {
            message.setStatus(2);
        }
        Uri uri;
        // Types 8, 10 and 64 are inserted and then get a resource download, only if the insert
        // gave a URI.
        if (message.getType() == 8
                || message.getType() == 10 || message.getType() == 64) {
            uri = YYIMChatDBUtil.addMessageToDB(message, needNotify, includeHistory);
            if (uri != null) {
                int downloadMark;
                if (message.getType().intValue() == 8) {
                    YYMessageContent chatContent = message.getChatContent();
                    // Example: a GIF of 400,000 bytes (below 512,000) is downloaded in full; a
                    // larger GIF or any other image gets only a thumbnail.
                    if (JUMPHelper.isGif(chatContent.getFileExtension()) &&
                            chatContent.getFileSize() < 1024 * 500) {
                        downloadMark = MessageResDownloadTask.DownloadMark.DOWNLOAD_ORIGINAL.ordinal();
                    } else {
                        downloadMark = MessageResDownloadTask.DownloadMark.DOWNLOAD_THRUMB.ordinal();
                    }
                } else if (message.getType().intValue() == 10) {
                    downloadMark = MessageResDownloadTask.DownloadMark.DOWNLOAD_VIDEO_THUMBNAIL.ordinal();
                } else {
                    downloadMark = MessageResDownloadTask.DownloadMark.DOWNLOAD_COMPRESS.ordinal();
                }
                MessageResDownloadTask.getInstance().doDownLoad(message, downloadMark, uri, null);
            }
        } else {
            uri = YYIMChatDBUtil.addMessageToDB(message, needNotify, includeHistory);
        }
        // A null URI means the row was not inserted, so none of the steps below run.
        if (uri == null) {
            return null;
        }
        //入库成功后 处理工作通知
        if (includeDigest && JUMPHelper.isWorkNotify(message.getChatGroupId()) && message.getStatus()
                .intValue() == 0 && !TextUtils.isEmpty(message.getNotifyId())) {
            WorkNotifyManager.getInstance().updateUnreadCount(1, needNotify);
        }
        if (includeDigest && JUMPHelper.isAlertNotify(message.getChatGroupId()) && message.getStatus().intValue() == 0 && !TextUtils.isEmpty(message.getNotifyId())) {
            AlertNotifyManager.getInstance().updateUnreadCount(1, needNotify);
        }
        if (needNotify) {
            notifyAnnounce(message);
        }
        //收到单聊消息时，将自己发出的更早消息标记为对方已读
        if (message.getChat_type().equals("chat") && message.getDirection().equals(0)) {
            processContactReadedMessage(message.getChatGroupId(), message.getSessionVersion());
        }
        processPubAccontMessage(message);
        //存入队列并检查版本
        MessageVersionManager.getInstance().pushMessageAndCheckVersion(message);
        // isSyncMessage reads back the flag set at build time, so synced and history messages
        // never raise a chat notification.
        if (!messageBuild.isSyncMessage() && needNotify) {
            YYIMNotifier.getInstance().notifyChatMsg(message);
        }
        return message;
    }

    /**
     * Reads only the in-memory cache; returns null when the scene was never fetched in this
     * process.
     */
    public YYSenceInfo getSenceInfo(String ssvs_id, String qz_id, String dentry_id) {
        return sences.get(genSenceKey(ssvs_id, qz_id, dentry_id));
    }

    private String genSenceKey(String ssvs_id, String qz_id, String dentry_id) {
        return ssvs_id + qz_id + dentry_id;
    }

    /**
     * Returns cached scene info when present and its token is valid for more than two hours,
     * otherwise fetches again; the key built from ssvs_id, group_id and gccid is also the
     * preferences key suffix for the expiry.
     */
    public void getSenceInfo(final String ssvs_id, final String dentry_id, final String group_id,
                             final String gccid, final boolean flush,
                             final YYIMCallBack<YYSenceInfo> YYIMSimpleCallBack) {
        final String key = genSenceKey(ssvs_id, group_id, gccid);
        // The stored value is an absolute expiry time in milliseconds; -1 means none saved, which
        // forces a fetch.
        long tokenExpireSec = YYIMPreferenceConfig.getInstance().getLong("tokenExpireSec" + key, -1L);
        long residualTTL = -1;
        if (tokenExpireSec > 0) {
            residualTTL = tokenExpireSec - System.currentTimeMillis();
        }
        // Example: an expiry 90 minutes ahead leaves 5,400,000 ms, at most 7,200,000 (two hours),
        // so the data is fetched again; with three hours left the cached value is used unless
        // flush is set.
        if (flush || sences.get(key) == null || residualTTL <= 0 || residualTTL <= 1000 * 60 * 60 * 2) {
            restHandler.getSenceInfo(ssvs_id, dentry_id, group_id,
                    gccid, new YYIMSimpleCallBack<YYSenceInfo>() {
                        @Override
                        public void onSuccess(YYSenceInfo object) {
                            if (object.getResult() != null) {
                                // The server gives the lifetime in seconds; e.g. 86400 becomes now
                                // + 86,400,000 ms.
                                YYIMPreferenceConfig.getInstance().setLong("tokenExpireSec" + key, object.getResult().getTokenExpireSec() * 1000L + System.currentTimeMillis());
                                sences.put(key, object);
                            }
                            // The caller gets the response even when it has no result; only the
                            // cache and expiry update are skipped then.
                            if (YYIMSimpleCallBack != null) {
                                YYIMSimpleCallBack.onSuccess(object);
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            if (YYIMSimpleCallBack != null) {
                                YYIMSimpleCallBack.onError(code, msg);
                            }
                        }
                    });
        } else {
            YYIMSimpleCallBack.onSuccess(sences.get(key));
        }
    }

    public void getDocView(String ssvs_id, String dentry_id, String group_id, YYIMCallBack<YYDocViewEntity> YYIMSimpleCallBack) {
        restHandler.getDocView(ssvs_id, dentry_id, group_id, YYIMSimpleCallBack);
    }

    public void getEsnChangeToTaskUrl(String group_id, String topic_id, String reply_id, YYIMCallBack<String> YYIMSimpleCallBack) {
        restHandler.getEsnChangeToTaskUrl(group_id, topic_id, reply_id, YYIMSimpleCallBack);
    }

    public void removeRecentChat(final String chatGroupId, String chatType, final YYIMCallBack YYIMSimpleCallBack) {
        // The local chat is deleted only after the server confirms the removal.
        restHandler.removeRecentChat(chatGroupId, chatType, new YYIMSimpleCallBack() {
            @Override
            public void onProgress(int precent, String msg) {

            }

            @Override
            public void onSuccess(Object object) {
                YYIMChatManager.getInstance().deleteChatById(chatGroupId);
                if (YYIMSimpleCallBack != null) {
                    YYIMSimpleCallBack.onSuccess(object);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (YYIMSimpleCallBack != null) {
                    YYIMSimpleCallBack.onError(code, msg);
                }
            }
        });
    }

    /**
     * Batch removal only forwards the server result; local chat data is not deleted here.
     */
    public void removeRecentChat(String[] chatGroupIds, final YYIMCallBack YYIMSimpleCallBack) {
        restHandler.removeRecentChat(chatGroupIds, new YYIMSimpleCallBack() {
            @Override
            public void onSuccess(Object object) {
                if (YYIMSimpleCallBack != null) {
                    YYIMSimpleCallBack.onSuccess(object);
                }
            }


            @Override
            public void onError(int code, String msg) {
                if (YYIMSimpleCallBack != null) {
                    YYIMSimpleCallBack.onError(code, msg);
                }
            }
        });
    }

    public boolean hasLoadAllReadState(String chatGroupId) {
        return loadMucMsgState.contains(chatGroupId);
    }


    /**
     * 此逻辑只关心群聊的已读状态，不需要关注一对一聊天
     * 已加载过全量已读状态时，按版本区间刷新群聊消息的已读状态
     *
     * @param chatGroupId 群聊id
     */
    public void loadMucMsgReadStateByVersionRange(final String chatGroupId, final long start, final long end) {
        // Range refreshes are ignored until a full load has succeeded for the group, so a partial
        // range never stands in for the whole state.
        if (!hasLoadAllReadState(chatGroupId)) {
            return;
        }
        YYLog.d("loadMucMsgReadState", String.format("chatGroupId=%s, startVersion=%d,endVersion=%d ",
                chatGroupId, start, end));
        restHandler.getPool().execute(new Runnable() {
            @Override
            public void run() {
                // A negative start is clamped to 0.
                getMucMsgReadState(chatGroupId, Math.max(start, 0), end);
            }
        });

    }

    /**
     * 未加载过或强制刷新时，加载群聊从0到当前会话版本的全部已读状态
     *
     * @param chatGroupId 群聊id
     */
    public void loadMucMsgReadStateAll(final String chatGroupId, boolean force) {

        // The full load runs from version 0 to the recent chat's current session version; a group
        // with no recent-chat row is skipped.
        if (!hasLoadAllReadState(chatGroupId) || force) {
            restHandler.getPool().execute(new Runnable() {
                @Override
                public void run() {
                    YYRecentChat recentChat = YYIMChatManager.getInstance().getRecentChatById(chatGroupId);
                    if (recentChat == null) {
                        return;
                    }
                    getMucMsgReadState(chatGroupId, 0, recentChat.getSessionVersion());
                }
            });

        }
    }

    /**
     * Fetches group read states for a version range and stores them, marking the group loaded on
     * success. No onError is given here, so a failed request leaves the group not loaded.
     */
    private void getMucMsgReadState(final String chatGroupId, long start, long end) {
        restHandler.loadMucMsgReadState(chatGroupId, start, end, new YYIMSimpleCallBack<YYMucMessageReadStateList>() {
            @Override
            public void onSuccess(final YYMucMessageReadStateList object) {
                if (object == null || object.getList() == null || object.getList().size() <= 0) {
                    // An empty result still counts as loaded, so later range refreshes are
                    // allowed.
                    loadMucMsgState.add(chatGroupId);
                    return;
                }
                YYIMDBHandler.getInstance().excuteTransactionSync(new Runnable() {
                    @Override
                    public void run() {
                        boolean processResult = true;
                        String userId = YYIMSessionManager.getInstance().getFullUserId();
                        for (YYMucMessageReadStateList.ListBean style : object.getList()) {
                            YYMucMessageReadState state = new YYMucMessageReadState(chatGroupId, style);
                            //清除该消息的缓存
                            YYIMDBHandler.getInstance().delete(MucMessageReadStateDBTable.CONTENT_URI, "chatGroupId=? and userid=? and packetId=?",
                                    new String[]{JUMPHelper.getFullId(chatGroupId), userId, state.getPacketId()});
                            Uri uri = YYIMDBHandler.getInstance().insert(MucMessageReadStateDBTable.CONTENT_URI, state.toContentValue());
                            if (uri == null) {
                                processResult = false;
                            }
                        }
                        // Observers are notified even when some inserts failed; the group is
                        // marked loaded only when every insert succeeded.
                        YYIMDBNotifier.getInstance().notifyMucMessageStateChange();
                        if (processResult) {
                            loadMucMsgState.add(chatGroupId);
                        }
                    }
                });
            }
        });
    }

    /**
     * 加载群消息的已读详情
     *
     * @param chatGroupId 群聊id
     * @param messageId   消息id
     */
    public void loadMucReadStateDetail(String chatGroupId, String messageId, final YYIMCallBack<YYMucMessageDetail> yyimCallBack) {
        restHandler.loadMucReadStateDetail(chatGroupId, messageId, new YYIMSimpleCallBack<YYMucMessageDetail>() {
            @Override
            public void onSuccess(YYMucMessageDetail object) {
                if (yyimCallBack != null) {
                    yyimCallBack.onSuccess(object);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(code, msg);
                }
            }
        });
    }

    public List<YYCombineMessage> getCombineMessages(String messageId) {
        return YYIMChatDBUtil.queryCombineMessages(messageId);
    }

    /**
     * The message's extend value is itself a JSON string inside the message JSON, so it is parsed,
     * given the boolean field and written back as a string. Example: extend "{\"a\":1}" becomes
     * "{\"a\":1,\"used\":true}".
     */
    private void updateMessageExtendField(YYMessage message, String fieldName, boolean used) {
        String pid = message.getPid();
        JSONObject jsonObject;
        String msContent = null;
        try {
            jsonObject = new JSONObject(message.getMessage());
            String extent = jsonObject.getString("extend");
            JSONObject extendObject = new JSONObject(extent);

            extendObject.put(fieldName, used);
            jsonObject.put("extend", extendObject.toString());
            msContent = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A missing extend key or bad JSON leaves msContent null, so nothing is written.
        if (msContent == null) {
            return;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("message", msContent);
        // Only the stored row, found by packet id, is updated; the passed message object keeps its
        // old content.
        YYIMChatDBUtil.updateMessage(pid, contentValues);
    }

    public void updateMessageScheduleUseStatus(YYMessage message, boolean used) {
        // Sets the "used" flag in the extend data, via updateMessageExtendField.
        updateMessageExtendField(message, "used", used);
    }

    public void updateMessageMeetingUseStatus(YYMessage message, boolean used) {
        // Sets the "meeting_used" flag in the extend data in the same way.
        updateMessageExtendField(message, "meeting_used", used);
    }
}
