package com.galnovex.sns.im.core;

import android.text.TextUtils;
import android.util.Pair;

import com.galnovex.sns.im.entity.YYRecentChat;
import com.galnovex.sns.im.entity.YYRoster;
import com.galnovex.sns.im.exception.YYIMErrorConsts;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.RosterItem;
import com.galnovex.uap.sns.protocol.packet.IQ.roster.RosterPacket;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.packet.presence.PresencePacket;

import org.jump.JUMPConnection;
import org.jump.JUMPException;
import org.jump.PacketListener;
import org.jump.filter.JumpReplyFilter;
import org.jump.filter.OrJumpFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 联系人（好友）管理类：好友列表、好友申请的查询，添加、删除好友，接受、拒绝好友申请，
 * 以及服务端下发的联系人变更的监听
 */
public class YYIMRosterManager {

    private static final String TAG = "YYIMRosterManager";

    private static YYIMRosterManager instance = new YYIMRosterManager();

    /**
     * 服务端推送的联系人变更（roster）和好友申请、应答（presence）
     */
    private final PacketListener rosterListener = new PacketListener() {
        @Override
        public void processPacket(final JumpPacket packet) throws JUMPException.NotConnectedException {
            // Handled on the pool: a presence triggers a blocking roster request, which must not
            // run on the connection's reader thread.
            IMThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (packet instanceof RosterPacket) {
                            onRosterPush((RosterPacket) packet);
                        } else if (packet instanceof PresencePacket) {
                            onPresence((PresencePacket) packet);
                        }
                    } catch (Exception e) {
                        YYIMLogger.d(TAG, e);
                    }
                }
            });
        }
    };

    private YYIMRosterManager() {
    }

    public static YYIMRosterManager getInstance() {
        return instance;
    }

    /**
     * 登录后添加联系人监听，重复调用只保留一个监听
     */
    public void init() {
        JUMPConnection connection = JUMPManager.getInstance().getConnection();
        if (connection == null) {
            return;
        }
        connection.removePacketListener(rosterListener);
        connection.addPacketListener(rosterListener, new OrJumpFilter(new JumpReplyFilter(RosterPacket.class),
                new JumpReplyFilter(PresencePacket.class)));
    }

    /**
     * 移除联系人监听
     */
    public void removeRosterListener() {
        JUMPConnection connection = JUMPManager.getInstance().getConnection();
        if (connection != null) {
            connection.removePacketListener(rosterListener);
        }
    }

    /**
     * 单个联系人变更：remove删除本地记录，其余写入本地
     */
    private void onRosterPush(RosterPacket packet) {
        RosterItem item = packet.getItem();
        if (item == null || TextUtils.isEmpty(item.getJid())) {
            return;
        }
        if (String.valueOf(RosterItem.Subscription.remove).equals(item.getSubscription())) {
            YYIMRosterDBUtil.deleteRosters(Collections.singletonList(JUMPHelper.getBareId(item.getJid())));
        } else {
            List<YYRoster> rosters = new ArrayList<>();
            rosters.add(new YYRoster(item));
            YYIMRosterDBUtil.bulkUpdateRosters(rosters);
            YYIMDBNotifier.getInstance().notifyRoster();
        }
    }

    /**
     * 好友申请或对方的应答：重新从服务端同步联系人列表（申请中的联系人也在其中）
     */
    private void onPresence(PresencePacket packet) {
        PresencePacket.Type type = packet.getType();
        if (type == PresencePacket.Type.subscribe || type == PresencePacket.Type.subscribed
                || type == PresencePacket.Type.unsubscribe || type == PresencePacket.Type.unsubscribed) {
            YYIMProviderHandler.getInstance().getRosterProvider().getRosterItems();
            YYIMDBNotifier.getInstance().notifyRoster();
        }
    }

    /**
     * 我的好友列表
     */
    public List<YYRoster> getRosters() {
        return YYIMProviderHandler.getInstance().getRosterProvider().queryRosterItems();
    }

    /**
     * 按id查询联系人，不存在时返回rosterId为空的联系人
     */
    public YYRoster getRosterById(String id) {
        return YYIMProviderHandler.getInstance().getRosterProvider().queryRosterItem(id);
    }

    /**
     * 按关键字（别名）查询好友
     */
    public List<YYRoster> getFriendsByKeys(List<String> keys) {
        return YYIMRosterDBUtil.queryFriendsByKey(keys, 0);
    }

    /**
     * 按关键字（别名）查询联系人
     */
    public List<YYRoster> getRostersByKey(String key) {
        return YYIMRosterDBUtil.queryRostersByKey(key, 0);
    }

    /**
     * 按关键字（别名）查询联系人，最多返回top条
     */
    public List<YYRoster> getRostersByKey(String key, int top) {
        return YYIMRosterDBUtil.queryRostersByKey(key, top);
    }

    /**
     * 好友申请列表
     */
    public List<YYRoster> getInvites() {
        return YYIMRosterDBUtil.queryRosterInvites();
    }

    /**
     * 指定时间点之后的好友申请数和最新的一条申请
     *
     * @param date 时间点毫秒值
     */
    public Pair<Integer, YYRoster> getNewFriendsCount(long date) {
        return YYIMRosterDBUtil.queryRosterInviteCount(date);
    }

    /**
     * 最近单聊的联系人，本地没有联系人记录的只带id
     */
    public List<YYRoster> getRecentRosters() {
        List<YYRoster> rosters = new ArrayList<>();
        for (YYRecentChat chat : YYIMRosterDBUtil.queryRecentRosters()) {
            String id = JUMPHelper.getBareId(chat.getChatGroupId());
            YYRoster roster = getRosterById(id);
            if (roster == null || TextUtils.isEmpty(roster.getRosterId())) {
                roster = new YYRoster();
                roster.setRosterId(id);
                roster.setUserId(YYIMSessionManager.getInstance().getUserId());
            }
            rosters.add(roster);
        }
        return rosters;
    }

    /**
     * 添加好友（发送好友申请）
     *
     * @param id    对方id
     * @param alias 附言/备注
     */
    public void addRoster(final String id, final String alias, final YYIMCallBack callBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                int code = YYIMProviderHandler.getInstance().getRosterProvider().addRosterItem(id, alias);
                report(code, callBack);
            }
        });
    }

    /**
     * 删除好友
     */
    public void removeRoster(final String id, final YYIMCallBack callBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                int code = YYIMProviderHandler.getInstance().getRosterProvider().deleteRosterItem(id);
                if (code == -1) {
                    YYIMRosterDBUtil.deleteRosters(Collections.singletonList(JUMPHelper.getBareId(id)));
                }
                report(code, callBack);
            }
        });
    }

    /**
     * 接受好友申请
     */
    public void acceptRosterInvite(final String id, final YYIMCallBack callBack) {
        answerInvite(id, PresencePacket.Type.subscribed, callBack);
    }

    /**
     * 拒绝好友申请
     */
    public void refuseRosterInvite(final String id, final YYIMCallBack callBack) {
        answerInvite(id, PresencePacket.Type.unsubscribed, callBack);
    }

    private void answerInvite(final String id, final PresencePacket.Type type, final YYIMCallBack callBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                int code;
                try {
                    JUMPManager.getInstance().getConnection()
                            .sendPacket(new PresencePacket(JUMPHelper.processUserId(id), type));
                    if (type == PresencePacket.Type.unsubscribed) {
                        YYIMRosterDBUtil.deleteRosters(Collections.singletonList(JUMPHelper.getBareId(id)));
                    } else {
                        // The accepted roster turns into a friend on the server; pull the list again.
                        YYIMProviderHandler.getInstance().getRosterProvider().getRosterItems();
                        YYIMDBNotifier.getInstance().notifyRoster();
                    }
                    code = -1;
                } catch (JUMPException.NotConnectedException e) {
                    YYIMLogger.d(TAG, e);
                    code = YYIMErrorConsts.ERROR_AUTHORIZATION;
                } catch (Exception e) {
                    YYIMLogger.d(TAG, e);
                    code = YYIMErrorConsts.EXCEPTION_UNKNOWN;
                }
                report(code, callBack);
            }
        });
    }

    /**
     * provider的返回码：-1成功，其余为错误码
     */
    private void report(int code, YYIMCallBack callBack) {
        if (callBack == null) {
            return;
        }
        if (code == -1) {
            callBack.onSuccess(null);
        } else if (code == YYIMErrorConsts.ERROR_AUTHORIZATION) {
            callBack.onError(code, "未连接");
        } else {
            callBack.onError(code, "联系人操作失败");
        }
    }
}
