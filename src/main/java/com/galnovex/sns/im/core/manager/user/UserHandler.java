package com.galnovex.sns.im.core.manager.user;

import android.content.ContentValues;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.core.manager.PacketHandler;
import com.galnovex.sns.im.core.manager.RestHandler;
import com.galnovex.sns.im.db.UserDBTable;
import com.galnovex.sns.im.db.UserTagDBTable;
import com.galnovex.sns.im.exception.YYIMErrorConsts;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.PostStringBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.message.UrlUtils;
import com.galnovex.uap.sns.protocol.packet.IQ.vcard.VCardEntity;
import com.galnovex.uap.sns.protocol.packet.IQ.vcard.VCardPacket;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;

import org.jump.PacketListener;
import org.jump.filter.JumpReplyFilter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户管理：服务端发来的名片入库（users表），用户标签的设置与删除（服务端成功后同步本地user_tag表）
 */
public class UserHandler extends PacketHandler {

    private static final String TAG = "UserHandler";

    private static UserHandler instance = new UserHandler();

    private UserHandler() {
    }

    public static UserHandler getInstance() {
        return instance;
    }

    private final PacketListener vcardListener = new PacketListener() {
        @Override
        public void processPacket(JumpPacket packet) {
            storeVcard((VCardPacket) packet);
        }
    };

    /**
     * 订阅服务端发来的名片（UserProvider.loadUser 的应答）；其它用户信息的变更由DeliverHandler的用户推送处理
     */
    @Override
    public void monitor() {
        getConnect().addPacketListener(vcardListener, new JumpReplyFilter(VCardPacket.class));
    }

    @Override
    public void cancelMonitor() {
        getConnect().removePacketListener(vcardListener);
    }

    /**
     * 名片存入 users 表（按 jid 更新，没有则插入），入库时间为现在
     */
    private void storeVcard(VCardPacket packet) {
        VCardEntity card = packet.getVcard();
        if (card == null || packet.getCode() == 404 || TextUtils.isEmpty(packet.getFrom())) {
            return;
        }
        String jid = JUMPHelper.getFullId(JUMPHelper.getBareId(packet.getFrom()));
        ContentValues values = new ContentValues();
        values.put("fn", card.getNickname());
        values.put("email", card.getEmail());
        values.put("avatar", card.getPhoto());
        values.put("phone", card.getMobile());
        values.put("telphone", card.getTelephone());
        values.put("title", card.getPosition());
        values.put("gender", card.getGender());
        values.put("job_num", card.getNumber());
        values.put("desc", card.getRemarks());
        values.put("address", card.getLocation());
        values.put("org_name", card.getOrganization());
        values.put("date", System.currentTimeMillis());
        if (YYIMDBHandler.getInstance().update(UserDBTable.CONTENT_URI, values, "jid=?", new String[]{jid}) <= 0) {
            values.put("jid", jid);
            YYIMDBHandler.getInstance().insert(UserDBTable.CONTENT_URI, values);
        }
        YYIMDBNotifier.getInstance().notifyUser();
    }

    private static String tagUrl(String userId) {
        return String.format(YYIMSettings.getInstance().getUserTagUrl(), YYIMSettings.getInstance().getEtpKey(),
                YYIMSettings.getInstance().getAppKey(), JUMPHelper.getBareId(userId));
    }

    /**
     * 设置用户标签，正文为 {"tag":[...]}
     */
    public void setUserTag(final String userId, final List<String> tags, final YYIMCallBack callBack) {
        if (TextUtils.isEmpty(userId) || tags == null || tags.isEmpty()) {
            if (callBack != null) {
                callBack.onError(YYIMErrorConsts.ERROR_SET_ROSTER_TAG, "标签不能为空");
            }
            return;
        }
        YYIMSessionManager.getInstance().getToken(false, new YYIMSimpleCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                JSONObject body = new JSONObject();
                body.put("tag", tags);
                YYHttpClient.postString().mediaType(PostStringBuilder.JSON_MEDIA_TYPE).content(body.toJSONString())
                        .addHeader(RestHandler.AUTHORIZATION, token).url(tagUrl(userId))
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        YYIMLogger.d(TAG, e);
                        if (callBack != null) {
                            callBack.onError(YYIMErrorConsts.ERROR_SET_ROSTER_TAG, TextUtils.isEmpty(e.getMessage()) ? "设置用户标签失败" : e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        String jid = JUMPHelper.getFullId(userId);
                        for (String tag : tags) {
                            YYIMDBHandler.getInstance().delete(UserTagDBTable.CONTENT_URI, "jid = ? and user_tag = ?", new String[]{jid, tag});
                            ContentValues values = new ContentValues();
                            values.put("jid", jid);
                            values.put("user_tag", tag);
                            YYIMDBHandler.getInstance().insert(UserTagDBTable.CONTENT_URI, values);
                        }
                        YYIMDBNotifier.getInstance().notifyUser();
                        if (callBack != null) {
                            callBack.onSuccess(null);
                        }
                    }
                }, true);
            }

            @Override
            public void onError(int errno, String errmsg) {
                if (callBack != null) {
                    callBack.onError(errno, errmsg);
                }
            }
        });
    }

    /**
     * 删除用户标签，标签以JSON数组放在查询参数tag里
     */
    public void deleteUserTag(final String userId, final List<String> tags, final YYIMCallBack callBack) {
        if (TextUtils.isEmpty(userId) || tags == null || tags.isEmpty()) {
            if (callBack != null) {
                callBack.onError(YYIMErrorConsts.ERROR_DEL_ROSTER_TAG, "标签不能为空");
            }
            return;
        }
        YYIMSessionManager.getInstance().getToken(false, new YYIMSimpleCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                Map<String, String> params = new HashMap<>();
                params.put("tag", JSON.toJSONString(tags));
                YYHttpClient.delete().url(UrlUtils.plusExtendUrlParam(tagUrl(userId), params))
                        .addHeader(RestHandler.AUTHORIZATION, token)
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        YYIMLogger.d(TAG, e);
                        if (callBack != null) {
                            callBack.onError(YYIMErrorConsts.ERROR_DEL_ROSTER_TAG, TextUtils.isEmpty(e.getMessage()) ? "删除用户标签失败" : e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        String jid = JUMPHelper.getFullId(userId);
                        for (String tag : tags) {
                            YYIMDBHandler.getInstance().delete(UserTagDBTable.CONTENT_URI, "jid = ? and user_tag = ?", new String[]{jid, tag});
                        }
                        YYIMDBNotifier.getInstance().notifyUser();
                        if (callBack != null) {
                            callBack.onSuccess(null);
                        }
                    }
                }, true);
            }

            @Override
            public void onError(int errno, String errmsg) {
                if (callBack != null) {
                    callBack.onError(errno, errmsg);
                }
            }
        });
    }
}
