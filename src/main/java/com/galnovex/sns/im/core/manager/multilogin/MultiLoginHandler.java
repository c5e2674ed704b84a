/*
 * Singleton that watches online client counts for the logged-in user and exposes multi-login
 * operations. monitor registers a listener for online-count packets on the current connection and
 * cancelMonitor removes it; both do nothing when there is no connection. When a count packet
 * arrives, the listener broadcasts whether the summed count is above zero. If it is, the listener
 * adds a chat entry for the user's own id when no recent chat exists for it. Listing and kicking
 * clients go to a REST helper, and version checks are sent as a packet on a pool thread.
 */
package com.galnovex.sns.im.core.manager.multilogin;

import android.content.Intent;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.manager.PacketHandler;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.multilogin.YYOnlineClientListEntity;
import com.galnovex.sns.im.util.CommonConstants;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.packet.support.ClientOnlineCountPacket;
import com.galnovex.uap.sns.protocol.packet.support.ClientVersionCheckPacket;
import com.galnovex.uap.sns.protocol.packet.upesn.entity.ClientOnlineCountEntity;

import java.util.List;

import org.jump.JUMPException;
import org.jump.PacketListener;
import org.jump.filter.JumpReplyFilter;

/**
 * 多端登录管理,可获取在线客户端列表,踢下线等操作
 *
 */
public class MultiLoginHandler extends PacketHandler {

    /**
     * Created eagerly when the class loads, so every getInstance call returns the same object.
     */
    private static MultiLoginHandler instance = new MultiLoginHandler();

    /**
     * A single listener instance is kept so cancelMonitor removes exactly the one that monitor
     * added.
     */
    private ClientOnlineCountPakcetListener clientOnlineCountPakcetListener = new ClientOnlineCountPakcetListener();

    private MultiLoginRestHandle restHandle = new MultiLoginRestHandle();

    private MultiLoginHandler() {
    }

    public static MultiLoginHandler getInstance() {
        return instance;
    }

    @Override
    public void monitor() {
        if (null == getConnect()) {
            return;
        }
        //设置过滤器
        JumpReplyFilter ClientOnlineCountPacketFilter = new JumpReplyFilter(ClientOnlineCountPacket.class);
        //添加在线客户端数量监听
        getConnect().addPacketListener(clientOnlineCountPakcetListener, ClientOnlineCountPacketFilter);
    }

    @Override
    public void cancelMonitor() {
        if (null == getConnect()) {
            return;
        }
        getConnect().removePacketListener(clientOnlineCountPakcetListener);
    }

    /**
     * 获取客户端在线列表
     */
    public void getOnlineClientList(YYIMCallBack<YYOnlineClientListEntity> callBack) {
        restHandle.getOnlineClientList(callBack);

    }

    /**
     * 踢下线
     */
    public void kickoutOnlineClient(String clientId, YYIMCallBack<YYOnlineClientListEntity> callBack) {
        // The REST helper takes the callback first and the client id second, the reverse of this
        // method's parameters.
        restHandle.kickoutOnlineClient(callBack, clientId);

    }

    /**
     * 检查客户端版本更新
     *
     * @param version 当前版本
     * @param appType 客户端类型
     * @param yyimCallBack 回调函数
     */
    public void checkClientVersion(final String version, final int appType, final YYIMCallBack yyimCallBack) {
        // The send runs on the pool, so the caller is not blocked and the callback fires on a pool
        // thread. Success only means the packet was sent, and onSuccess receives null. With no
        // connection, the resulting exception is also reported as onError(-1).
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ClientVersionCheckPacket packet = new ClientVersionCheckPacket();
                packet.setAppType(appType);
                packet.setVersion(version);
                try {
                    getConnect().sendPacket(packet);
                    if (null != yyimCallBack) {
                        yyimCallBack.onSuccess(null);
                    }
                } catch (Exception e) {
                    if (null != yyimCallBack) {
                        yyimCallBack.onError(-1, "检查版本更新失败");
                    }
                }
            }
        });
    }

    private class ClientOnlineCountPakcetListener implements PacketListener {
        @Override
        public void processPacket(JumpPacket packet) throws JUMPException.NotConnectedException {
            if (packet instanceof ClientOnlineCountPacket) {
                List<ClientOnlineCountEntity> clients = ((ClientOnlineCountPacket) packet).getClients();
                // Fewer than two entries are ignored, and only the first two counts are used.
                if (clients.size() < 2) {
                    return;
                }
                // For example, counts 0 and 2 sum to 2, so the flag and the broadcast extra are
                // true; counts 0 and 0 give false.
                int count = clients.get(0).getCount() + clients.get(1).getCount();
                boolean hasManyClient = count > 0;
                Intent intent = new Intent(CommonConstants.CONNECTION_MULTI_CLIENT_LIST_UPDATE);
                // The extra uses the action name as its key and repeats the same count test as
                // hasManyClient.
                intent.putExtra(CommonConstants.CONNECTION_MULTI_CLIENT_LIST_UPDATE,
                        clients.get(0).getCount() + clients.get(1).getCount() > 0 ? true : false);
                YYIMChat.getInstance().getAppContext().sendBroadcast(intent);
                if (hasManyClient) {
                    IMThreadPoolExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // The current user id serves as session id, sender and receiver, so
                            // the entry is a chat with the user's own id.
                            String sessionId = YYIMSessionManager.getInstance().getUserId();
                            if (null == YYIMChatDBUtil.queryRecentChat(sessionId)) {
                                YYMessage message = new YYMessage();
                                long msgTime = System.currentTimeMillis();
                                // The timestamp is the local time shifted by the stored
                                // server-to-local difference from settings.
                                message.initChatAddedMessage("", sessionId, sessionId, sessionId, 109,
                                        msgTime + YYIMSettings.getInstance().getServerDiffLoacalTime(), "chat");
                                YYIMChatDBUtil.addMessageToDB(message);
                            }
                        }
                    });
                }
            }
        }
    }

}
