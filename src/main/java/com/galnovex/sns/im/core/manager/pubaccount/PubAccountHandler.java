package com.galnovex.sns.im.core.manager.pubaccount;

import android.text.TextUtils;

import com.galnovex.sns.im.core.JUMPManager;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.manager.PacketHandler;
import com.galnovex.sns.im.db.PubAccountDBTable;
import com.galnovex.sns.im.entity.YYPubAccount;
import com.galnovex.sns.im.entity.pubaccount.YYPubAccounDetailInfo;
import com.galnovex.sns.im.entity.pubaccount.YYPubAccountMenu;
import com.galnovex.sns.im.exception.YYIMErrorConsts;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.PubaccountItem;
import com.galnovex.uap.sns.protocol.packet.IQ.items.request.PubaccountItemsRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.items.result.PubaccountItemsResultPacket;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;

import org.jump.JUMPConnection;
import org.jump.JUMPException;
import org.jump.PacketListener;
import org.jump.filter.JumpReplyFilter;

import java.util.List;

/**
 * 公众号管理：关注的公众号列表（IM包）入库，公众号菜单、菜单事件、详情、关注与取消关注（REST，见PubAccountRetHandler）
 */
public class PubAccountHandler extends PacketHandler {

    private static final String TAG = "PubAccountHandler";

    private static PubAccountHandler instance = new PubAccountHandler();

    private final PubAccountRetHandler restHandler = new PubAccountRetHandler();

    /**
     * YYIMChatManager.loadPubAccouts发出的列表请求的包id，对应的应答由listListener入库
     */
    private volatile String pubaccountListPacketId;

    private final PacketListener listListener = new PacketListener() {
        @Override
        public void processPacket(final JumpPacket packet) throws JUMPException.NotConnectedException {
            if (!(packet instanceof PubaccountItemsResultPacket) || pubaccountListPacketId == null
                    || !pubaccountListPacketId.equals(packet.getId())) {
                return;
            }
            pubaccountListPacketId = null;
            IMThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    savePubAccounts(((PubaccountItemsResultPacket) packet).getItems());
                }
            });
        }
    };

    private PubAccountHandler() {
    }

    public static PubAccountHandler getInstance() {
        return instance;
    }

    @Override
    public void monitor() {
        JUMPConnection connection = getConnect();
        if (connection == null) {
            return;
        }
        connection.removePacketListener(listListener);
        connection.addPacketListener(listListener, new JumpReplyFilter(PubaccountItemsResultPacket.class));
    }

    @Override
    public void cancelMonitor() {
        JUMPConnection connection = getConnect();
        if (connection != null) {
            connection.removePacketListener(listListener);
        }
    }

    public void setPubaccountListPacketId(String packetId) {
        this.pubaccountListPacketId = packetId;
    }

    /**
     * 同步关注的公众号列表并入库，成功回调true
     */
    public void loadPubAccounts(final YYIMCallBack<Boolean> callBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    PubaccountItemsResultPacket result = (PubaccountItemsResultPacket) JUMPManager.getInstance().getConnection()
                            .createPacketCollectorAndSend(new PubaccountItemsRequestPacket())
                            .nextResultOrThrow();
                    savePubAccounts(result.getItems());
                    if (callBack != null) {
                        callBack.onSuccess(true);
                    }
                } catch (JUMPException.NoResponseException e) {
                    YYIMLogger.d(TAG, e);
                    if (callBack != null) {
                        callBack.onError(YYIMErrorConsts.EXCEPTION_NORESPONSE, "服务器未响应");
                    }
                } catch (JUMPException.NotConnectedException e) {
                    YYIMLogger.d(TAG, e);
                    if (callBack != null) {
                        callBack.onError(YYIMErrorConsts.ERROR_AUTHORIZATION, "未连接");
                    }
                } catch (Exception e) {
                    YYIMLogger.d(TAG, e);
                    if (callBack != null) {
                        callBack.onError(YYIMErrorConsts.EXCEPTION_UNKNOWN, e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 公众号逐个更新，没有对应行时插入（每个用户每个公众号一行）
     */
    private void savePubAccounts(List<PubaccountItem> items) {
        if (items == null) {
            return;
        }
        String userId = YYIMSessionManager.getInstance().getFullUserId();
        for (PubaccountItem item : items) {
            if (TextUtils.isEmpty(item.getJid())) {
                continue;
            }
            YYPubAccount account = new YYPubAccount(item);
            int update = YYIMDBHandler.getInstance().update(PubAccountDBTable.CONTENT_URI, account.toContentValues(),
                    "user_id =? and account_id =? ", new String[]{userId, JUMPHelper.getFullId(JUMPHelper.getBareId(item.getJid()))});
            if (update == 0) {
                YYIMDBHandler.getInstance().insert(PubAccountDBTable.CONTENT_URI, account.toContentValues());
            }
        }
        YYIMDBNotifier.getInstance().notifyPubAccounts();
    }

    public void getPubAccountMenu(String accountId, long version, YYIMCallBack<YYPubAccountMenu> callBack) {
        restHandler.getPubAccountMenu(accountId, version, callBack);
    }

    public void triggerPubAccountMenuEvent(String accountId, String eventSequence, String menuKey, String sessionParams, YYIMCallBack callBack) {
        restHandler.triggerPubAccountMenuEvent(accountId, eventSequence, menuKey, sessionParams, callBack);
    }

    /**
     * @param etpKey       公众号所属企业
     * @param pubAccountId 公众号id
     */
    public void getPubAccountDetailInfo(String etpKey, String pubAccountId, YYIMCallBack<YYPubAccounDetailInfo> callBack) {
        restHandler.getPubAccountDetailInfo(etpKey, pubAccountId, callBack);
    }

    public void unSubscribePubAccount(String accountId, YYIMCallBack callBack) {
        restHandler.unSubscribePubAccount(accountId, callBack);
    }

    public void subscribePubAccount(String accountId, YYIMCallBack callBack) {
        restHandler.subscribePubAccount(accountId, callBack);
    }
}
