package com.galnovex.sns.im.core;

import android.content.ContentValues;
import android.text.TextUtils;
import com.galnovex.sns.im.cache.YYIMEntityCacheManager;
import com.galnovex.sns.im.core.manager.deliver.DeliverHandler;
import com.galnovex.sns.im.core.manager.message.MessageHandler;
import com.galnovex.sns.im.core.manager.pubaccount.PubAccountHandler;
import com.galnovex.sns.im.entity.YYChatExtra;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYChatGroupExtra;
import com.galnovex.sns.im.entity.YYCloudFile;
import com.galnovex.sns.im.entity.YYOrgStruct;
import com.galnovex.sns.im.entity.YYPubAccount;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.PostStringBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.MD5Util;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.PubaccountItem;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.UserItem;
import com.galnovex.uap.sns.protocol.packet.IQ.items.request.PubaccountItemsRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.organization.OrgItemEntity;
import com.galnovex.uap.sns.protocol.packet.IQ.organization.OrgItemsRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.organization.OrgItemsResultPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.search.request.PubaccountSearchRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.search.result.PubaccountSearchResultPacket;
import com.galnovex.uap.sns.protocol.packet.attachment.AttachmentRequestPacket;
import com.galnovex.uap.sns.protocol.packet.attachment.AttachmentResultPacket;
import com.galnovex.uap.sns.protocol.packet.attachment.entity.AttachmentItem;
import com.galnovex.uap.sns.protocol.packet.attachment.entity.DirectoryItem;
import com.galnovex.uap.sns.protocol.packet.presence.PresencePacket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jump.JUMPException;

/**
 * These are entry points for group settings, group chat, public accounts, conferences,
 * organization structure and cloud disk. Several methods hand their work to IMThreadPoolExecutor
 * and report from there. A null callback is accepted everywhere.
 */
public class YYIMChatManager {

    /**
     * 消息免打扰
     *
     * @param id
     * @param distub
     * @param callBack
     */

    /********************************* 群设置  ***********************************************/

    public void setChatGroupMsgDistub(String id, boolean distub, final YYIMCallBack callBack) {
        // Mute is set or cleared with the type "groupchat", and callBack is handed on unchanged.
        if (distub) {
            // 开启消息免打扰
            DeliverHandler.getInstance().setUserMessageMute(id,
                    "groupchat", callBack);
        } else {
            // 取消开启消息免打扰
            DeliverHandler.getInstance().cancelUserMessageMute(id,
                    "groupchat", callBack);
        }
    }

    /**
     * 群消息转到小秘书
     *
     * @param id
     * @param isTrue
     * @param callBack
     */
    public void setGroupMessageToAssistant(String id, boolean isTrue, final YYIMCallBack callBack) {
        // The choice between putting the group in the assistant and taking it out rests only on
        // isTrue.
        if (isTrue) {
            DeliverHandler.getInstance().setGroupMessageInAssistant(id, callBack);
        } else {
            DeliverHandler.getInstance().cancelGroupMessageInAssistant(id, callBack);
        }
    }

    /**
     * This creates the group extra row when none exists, then stores the flag as ON or OFF. It
     * runs synchronously on the calling thread.
     */
    public void setChatGroupMsgShowName(String id, boolean isTrue) {
        YYChatGroupExtra groupExtra = YYIMChatDBUtil.queryChatGroupExtra(id);
        if (groupExtra == null) {
            groupExtra = new YYChatGroupExtra(id);
        }
        groupExtra.setShowMemberName(isTrue ? YYChatExtra.SETTING_ON : YYChatExtra.SETTING_OFF);
        YYIMChatDBUtil.insertOrUpdateChatGroupExtra(groupExtra);
    }

    public void revokeMessage(String toId, String msgId, String toType,
                              String chatType, YYIMCallBack callback) {
        MessageHandler.getInstance().revokeMessage(toId, msgId, toType,
                chatType, callback);
    }

    /******************************* 群聊 ***************************************/

    public void searchChatGroupByKey(final String key,
                                     final YYIMCallBack yyimCallBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Failures map to 2000 for no response and 4001 for not connected. These two must
                // be caught before Exception, since the compiler rejects them after it.
                try {
                    List<YYChatGroup> chatGroups = YYIMProviderHandler
                            .getInstance().getChatGroupProvider()
                            .searchChatGroupsByKey(key);
                    // A null or empty search result is reported as error 1010 rather than as
                    // success.
                    if (chatGroups != null && chatGroups.size() > 0) {
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(chatGroups);
                        }
                    } else {
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(1010, "未搜索到数据");
                        }
                    }
                } catch (JUMPException.NoResponseException e1) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(
                                2000, "服务器未响应");
                    }
                } catch (JUMPException.NotConnectedException e2) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(
                                4001, "未连接");
                    }
                } catch (Exception e) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(0, e.getMessage());
                    }
                }
            }
        });
    }


    public void joinChatGroup(final String chatGroupId,
                              final YYIMCallBack yyimCallBack) {
        // Joining without a QR id passes an empty qrid.
        joinChatGroup(chatGroupId,"",yyimCallBack);
    }

    public void joinChatGroup(final String chatGroupId,final String qrid,
                              final YYIMCallBack yyimCallBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                YYIMProviderHandler.getInstance().getChatGroupProvider()
                        .joinChatGroups(chatGroupId, qrid, yyimCallBack);
            }
        });
    }

    /********************************* 公共账号  *******************************/

    public List<YYPubAccount> searchPubAccountByKey(List<String> ids,
                                                    int menuEnabled) {
        return YYIMChatDBUtil.queryPubAccountByKey(ids, menuEnabled);
    }

    public void searchPubAccountByKey(final String key,
                                      final YYIMCallBack yyimCallBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<YYPubAccount> yyPubAccounts = new ArrayList<YYPubAccount>();
                PubaccountSearchRequestPacket req = new PubaccountSearchRequestPacket(
                        key);
                try {
                    PubaccountSearchResultPacket result = (PubaccountSearchResultPacket) JUMPManager
                            .getInstance().getConnection()
                            .createPacketCollectorAndSend(req)
                            .nextResultOrThrow();
                    if (result != null) {
                        for (PubaccountItem item : result.getItems()) {
                            yyPubAccounts.add(new YYPubAccount(item));
                        }
                    }
                    // An empty or missing result list is reported as error 1010, never as success
                    // with an empty list.
                    if (yyPubAccounts.size() <= 0) {
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(1010,
                                    "未查到数据");
                        }
                    } else {
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(yyPubAccounts);
                        }
                    }
                } catch (JUMPException.NoResponseException e1) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(
                                2000, "服务器未响应");
                    }
                } catch (JUMPException.NotConnectedException e2) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(
                                4001, "未连接");
                    }
                } catch (Exception e) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(0, e.getMessage());
                    }
                }
            }
        });

    }

    /**
     * 关注公共账号
     *
     * @param accountId
     */
    public void followPubAccount(final String accountId,
                                 final YYIMCallBack yyimCallBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // 关注
                PresencePacket pResponse = new PresencePacket();
                pResponse.setType(PresencePacket.Type.subscribe);
                String chatId = JUMPHelper.processPubAccountId(accountId);
                pResponse.setTo(chatId);
                try {
                    PresencePacket prPacket = (PresencePacket) JUMPManager.getInstance().getConnection()
                            .createPacketCollectorAndSend(pResponse)
                            .nextResultOrThrow();
                    // Only a subscribed reply reports success. Any other reply type invokes no
                    // callback at all.
                    if (prPacket.getType().equals(PresencePacket.Type.subscribed)) {
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess("关注成功");
                        }
                    }
                } catch (JUMPException.NotConnectedException e) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(
                                4001, "未连接");
                    }
                } catch (Exception e) {
                    // No response has no branch of its own here and is reported as code 0.
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(0, e.getMessage());
                    }
                }
            }
        });

    }

    public List<YYPubAccount> queryPubAccounts() {
        return YYIMChatDBUtil.queryPubAccounts();
    }

    public YYPubAccount queryPubAccount(String id) {
        // The cache is checked first and the database only on a miss. The database result is not
        // put into the cache here.
        YYPubAccount entry = YYIMEntityCacheManager.getInstance().safeGetPubAccountCache(id);
        if (entry == null) {
            entry = YYIMChatDBUtil.queryPubAccount(id);
        }
        return entry;
    }

    public void loadPubAccouts() {
        try {
            PubaccountItemsRequestPacket requestPacket = new PubaccountItemsRequestPacket();
            // The packet id is handed over before sending, so it is already set whenever a reply
            // can come back. Failures are only logged.
            PubAccountHandler.getInstance().setPubaccountListPacketId(
                    requestPacket.getId());
            JUMPManager.getInstance().getConnection()
                    .sendPacket(requestPacket);
        } catch (Exception e) {
            YYIMLogger.d("YYIMChatManager", e);
        }
    }


    public void removePubAccount(String accountId, YYIMCallBack callBack) {
        // This runs on the calling thread and blocks until a reply arrives or an exception is
        // thrown.
        accountId = JUMPHelper.processPubAccountId(accountId);
        try {
            PresencePacket presencePacket = new PresencePacket(accountId,
                    PresencePacket.Type.unsubscribe);
            PresencePacket result = (PresencePacket) JUMPManager.getInstance()
                    .getConnection()
                    .createPacketCollectorAndSend(presencePacket)
                    .nextResultOrThrow();
            // Any reply other than unsubscribed is reported as 7001.
            if (result.getType().equals(PresencePacket.Type.unsubscribed)) {
                if (callBack != null) {
                    callBack.onSuccess(null);
                }
            } else if (callBack != null) {
                callBack.onError(7001,
                        "取消关注失败");
            }
        } catch (JUMPException.NoResponseException e1) {
            if (callBack != null) {
                callBack.onError(2000,
                        "服务器未响应");
            }
        } catch (JUMPException.NotConnectedException e2) {
            if (callBack != null) {
                callBack.onError(4001,
                        "未连接");
            }
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onError(0, e.getMessage());
            }
        }
    }

    /***************************************** 会议  *****************************************************/

    public void startConference(final String userId, final String phones,
                                final YYIMCallBack yyimCallBack) {
        YYUser user = queryUser(JUMPHelper.getBareId(userId));
        // The call needs a known user with a mobile number, plus a non-empty userId and phones.
        // Otherwise 6002 is reported at once on the calling thread and no request is made.
        if (user != null && !TextUtils.isEmpty(user.getMobile())
                && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(phones)) {
            String url = getYmSettings().getConferenceUrl();
            // 拼现在时间戳
            String timestamp = String.valueOf(System.currentTimeMillis());
            String accountIdentify = getYmSettings().getAccountIdentify();
            String appkey = getYmSettings().getAppkeyTemp();
            StringBuffer buffer = new StringBuffer(url);
            buffer.append("?caller=").append(user.getMobile());
            buffer.append("&phones=").append(phones);
            buffer.append("&account_identify=").append(accountIdentify);
            buffer.append("&userId=").append(userId);
            buffer.append("&timestamp=").append(timestamp);
            // The sign is the SHA1 digest of account identify, app key and the millisecond
            // timestamp, concatenated in that order. It must use the same timestamp that is sent
            // in the query above.
            buffer.append("&sign=").append(
                    MD5Util.encode("SHA1", accountIdentify + appkey + timestamp));

            url = buffer.toString();
            YYHttpClient.get().url(url).build()
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Request request, Throwable e) {
                            // An empty exception message is replaced with a fixed text, so the
                            // callback always gets a message.
                            if (yyimCallBack != null) {
                                yyimCallBack.onError(
                                        6001,
                                        TextUtils.isEmpty(e.getMessage()) ? "发起会议失败" : e
                                                .getMessage());
                            }
                        }

                        @Override
                        public void onSuccess(String response) {
                            // 会议
                            try {
                                JSONObject object = new JSONObject(response);
                                int result = object.optInt("result");
                                String sessionId = object.optString("sessionId");
                                // A result of 0 counts as success, and so does a missing field,
                                // since optInt defaults to 0. Any other value passes the raw
                                // response body as the 6001 message.
                                if (result == 0) {
                                    if (yyimCallBack != null) {
                                        yyimCallBack.onSuccess(sessionId);
                                    }
                                } else {
                                    if (yyimCallBack != null) {
                                        yyimCallBack
                                                .onError(
                                                        6001,
                                                        response);
                                    }
                                }
                            } catch (JSONException e) {
                                if (yyimCallBack != null) {
                                    yyimCallBack.onError(
                                            6001,
                                            response);
                                }
                            }
                        }
                    });

        } else {
            if (yyimCallBack != null) {
                yyimCallBack.onError(6002,
                        "电话为空，会议失败");
            }
        }
    }


    public void makeConference(final String userId, final String phones,
                               final YYIMCallBack yyimCallBack) {
        YYUser user = queryUser(JUMPHelper.getBareId(userId));
        // This is the same precondition as startConference, and a failure reports 6002.
        if (user != null && !TextUtils.isEmpty(user.getMobile())
                && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(phones)) {
            // The token is fetched first, and the whole request is built inside its callback. A
            // token failure is passed on as 4003.
            YYIMSessionManager.getInstance().getToken(false,
                    new YYIMCallBack<String>() {
                        @Override
                        public void onError(int code, String message) {
                            if (yyimCallBack != null) {
                                yyimCallBack.onError(4003,
                                        message);
                            }
                        }

                        @Override
                        public void onSuccess(String token) {
                            String url = getYmSettings().getIMConferenceUrl();
                            StringBuffer buffer = new StringBuffer(url);
                            buffer.append("?token=").append(token);

                            JSONObject object = new JSONObject();
                            // Arrays.toString turns {"138","139"} into "[138, 139]", which
                            // JSONArray then parses. Each phone is read as a bare JSON value
                            // rather than a quoted string.
                            String[] temp = phones.split(",");
                            try {
                                object.put("username", userId);
                                object.put("phones", new JSONArray(Arrays.toString(temp)));
                                object.put("caller", user.getMobile());
                                object.put("etpId", getYmSettings().getEtpKey());
                                object.put("appId", getYmSettings().getAppKey());
                            } catch (JSONException e) {

                            }

                            String url1 = buffer.toString();
                            YYHttpClient.postString()
                                    .url(url1)
                                    .mediaType(PostStringBuilder.JSON_MEDIA_TYPE)
                                    .content(object.toString())
                                    .build()
                                    .execute(new StringCallback() {

                                        @Override
                                        public void onError(Request request,
                                                            Throwable e) {
                                            if (yyimCallBack != null) {
                                                yyimCallBack
                                                        .onError(
                                                                6001,
                                                                TextUtils
                                                                        .isEmpty(e
                                                                                .getMessage()) ? "发起会议失败"
                                                                        : e.getMessage());
                                            }
                                        }

                                        @Override
                                        public void onSuccess(String response) {
                                            try {
                                                JSONObject object = new JSONObject(
                                                        response);
                                                // Unlike startConference, no result field is checked
                                                // here. Any JSON object counts as success, and
                                                // sessionId is "" when absent.
                                                String sessionId = object
                                                        .optString("sessionId");
                                                if (yyimCallBack != null) {
                                                    yyimCallBack
                                                            .onSuccess(sessionId);
                                                }
                                            } catch (JSONException e) {
                                                if (yyimCallBack != null) {
                                                    yyimCallBack
                                                            .onError(
                                                                    6001,
                                                                    response);
                                                }
                                            }
                                        }
                                    });
                        }

                        @Override
                        public void onProgress(int progress, String message) {
                        }
                    });

        } else {
            if (yyimCallBack != null) {
                yyimCallBack.onError(6002,
                        "发起人手机号未设置");
            }
        }

    }

    /********************************* 组织架构  ************************************************/

    public void getRoot(YYIMCallBack callBack) {
        // The root is requested by the fixed id "1".
        getOrgStruct("1", callBack);
    }

    /**
     * This waits for the reply on the pool, writes the parent and all child org and user entries
     * to the database, and only then answers.
     */
    public void getOrgStruct(final String pId, final YYIMCallBack callBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                OrgItemsRequestPacket orgItemsRequestPacket = new OrgItemsRequestPacket(
                        pId);
                try {
                    OrgItemsResultPacket result = (OrgItemsResultPacket) JUMPManager
                            .getInstance()
                            .getConnection()
                            .createPacketCollectorAndSend(orgItemsRequestPacket)
                            .nextResultOrThrow();
                    YYOrgStruct parentOrg = null;
                    // The parent is stored and returned only when the reply gives it a name.
                    if (!TextUtils.isEmpty(result.getParentName())) {
                        parentOrg = new YYOrgStruct();
                        parentOrg.setId(result.getParentId());
                        parentOrg.setName(result.getParentName());
                        YYIMChatDBUtil.insertOrUpdateStruct(parentOrg);
                    }
                    if (result.getOrgItems() != null) {
                        for (OrgItemEntity orgItem : result.getOrgItems()) {
                            // Children are stored under the reply's parent id, not under pId.
                            YYOrgStruct struct = new YYOrgStruct(orgItem,
                                    result.getParentId());
                            YYIMChatDBUtil.insertOrUpdateStruct(struct);
                        }
                    }
                    if (result.getUserItems() != null) {
                        for (UserItem userItem : result.getUserItems()) {
                            YYOrgStruct struct = new YYOrgStruct(userItem,
                                    result.getParentId());
                            YYIMChatDBUtil.insertOrUpdateStruct(struct);
                        }
                    }
                    if (callBack != null) {
                        List<YYOrgStruct> arr = new ArrayList<YYOrgStruct>();
                        if (parentOrg != null) {
                            arr.add(parentOrg);
                        }
                        // The answer is read back from the database by pId, so it also holds
                        // entries stored by earlier calls. The parent, when present, always comes
                        // first.
                        arr.addAll(YYIMChatDBUtil.queryStruct(pId));
                        callBack.onSuccess(arr);
                    }
                } catch (Exception e) {
                    // A null reply or any send failure ends here, reported with code 0.
                    YYIMLogger.d(e);
                    if (callBack != null) {
                        callBack.onError(0, e.getMessage());
                    }
                }
            }
        });

    }

    public List<YYOrgStruct> queryStructByKey(String key) {
        return YYIMChatDBUtil.queryStructByKey(key);
    }

    public List<YYOrgStruct> queryStruct(String pId) {
        return YYIMChatDBUtil.queryStruct(pId);
    }

    /********************************* 云盘  ************************************************/

    /**
     * 公共
     *
     * @param dirId
     */
    public void loadPubCloudFile(String dirId) {
        // The first time, this seeds a "root" row for the public owner with modify date 0, so
        // listing "root" finds a row to read and to update.
        String owner = "cloud_disk_pub_owner";
        YYCloudFile dir = YYIMChatDBUtil.queryCloudFile("root", owner);
        long modifyDate = 0L;
        if (dir == null) {
            YYCloudFile root = new YYCloudFile();
            root.setId("root");
            root.setParentOwner(owner);
            root.setDir(true);
            root.setParentDirId("");
            root.setName("root");
            root.setModifyDate(modifyDate);
            YYIMChatDBUtil.insertOrUpdateCloudFile(root);
        } else {
            modifyDate = dir.getModifyDate();
        }
        loadCloudFile(dirId, owner);
    }

    /**
     * 群组
     *
     * @param ownerId
     * @param dirId
     */
    public void loadGroupCloudFile(String ownerId, String dirId) {
        // This is the same seeding as the public disk, with the group id itself as owner.
        String owner = ownerId;
        YYCloudFile dir = YYIMChatDBUtil.queryCloudFile("root", owner);
        long modifyDate = 0L;
        if (dir == null) {
            YYCloudFile root = new YYCloudFile();
            root.setId("root");
            root.setParentOwner(owner);
            root.setDir(true);
            root.setParentDirId("");
            root.setName("root");
            root.setModifyDate(modifyDate);
            YYIMChatDBUtil.insertOrUpdateCloudFile(root);
        } else {
            modifyDate = dir.getModifyDate();
        }
        loadCloudFile(dirId, owner);
    }

    /**
     * 个人
     *
     * @param dirId
     */
    public void loadPersonCloudFile(String dirId) {
        // This is the same seeding as the public disk, under the personal owner key.
        String owner = "cloud_disk_person_owner";
        YYCloudFile dir = YYIMChatDBUtil.queryCloudFile("root", owner);
        long modifyDate = 0L;
        if (dir == null) {
            YYCloudFile root = new YYCloudFile();
            root.setId("root");
            root.setParentOwner(owner);
            root.setDir(true);
            root.setParentDirId("");
            root.setName("root");
            root.setModifyDate(modifyDate);
            YYIMChatDBUtil.insertOrUpdateCloudFile(root);
        } else {
            modifyDate = dir.getModifyDate();
        }
        loadCloudFile(dirId, owner);
    }

    /**
     * parentId : root  儿子 dirId= 首页id
     */
    public void loadCloudFile(final String dirId, final String owner) {
        // The server round trip and all database work for the listing run on the pool, never on
        // the calling thread.
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // This reads the row for dirId itself, not its children, to get the timestamp
                    // of the last listing.
                    YYCloudFile file = YYIMChatDBUtil.queryCloudFile(dirId, owner);
                    long modifyDate = 0L;
                    if (file == null) {
                        modifyDate = 0L;
                    } else {
                        modifyDate = file.getModifyDate();
                    }
                    // The stored modify date of dirId goes out as the request timestamp, and a
                    // directory never listed before sends 0. The 0 and 1000 arguments are the same
                    // on every call.
                    AttachmentRequestPacket requestPacket = new AttachmentRequestPacket(
                            0, 1000, JUMPHelper.getCloudDiskOwner(owner));
                    requestPacket.setTs(modifyDate);
                    requestPacket.setDirId(dirId);
                    AttachmentResultPacket result = (AttachmentResultPacket) JUMPManager
                            .getInstance().getConnection()
                            .createPacketCollectorAndSend(requestPacket)
                            .nextResultOrThrow();
                    //查询出来后删除标记，循环遍历保存的列表，没有被标记的为删除
                    List<YYCloudFile> cloudFileList = YYIMChatDBUtil.queryCloudFiles(result.getDirId() == null ? "" : result.getDirId(), owner);
                    // Only the public disk records the admin mark, keyed by the current user id. A
                    // missing admin value is stored as 0.
                    if (owner.equals("cloud_disk_pub_owner")) {
                        getYmSettings().setCloudDiskPublicManagerMark(result.getAdmin() == null ? 0 : result.getAdmin(), YYIMSessionManager.getInstance().getUserId());
                    }
                    // Each returned attachment is written to the database and its local
                    // counterpart, if any, is struck from cloudFileList. Whatever is left
                    // afterwards was absent from the reply.
                    if (result.getAttachs() != null) {
                        for (AttachmentItem attach : result.getAttachs()) {
                            YYCloudFile cloudFile = new YYCloudFile(result.getDirId(), result.getOwner(), attach);
                            YYIMChatDBUtil.insertOrUpdateCloudFile(cloudFile);

                            //有需要删除的标记
                            for (int i = 0; i < cloudFileList.size(); i++) {
                                YYCloudFile file1 = cloudFileList.get(i);
                                // A local row counts as the same file only when id, parent
                                // directory and owner all match.
                                if (file1.getId().equals(cloudFile.getId()) && file1.getParentDirId().equals(cloudFile.getParentDirId()) && file1.getParentOwner().equals(cloudFile.getParentOwner())) {
                                    //处理完后删除标记
                                    cloudFileList.remove(i);
                                    // Leaving the loop right after remove(i) keeps shifted indices
                                    // from being read. Only the first matching entry is struck.
                                    break;
                                }
                            }
                        }
                    }
                    // Directories get the same marking as attachments. They also carry the reply
                    // timestamp, or 0 when the reply has none.
                    if (result.getDirs() != null) {
                        for (DirectoryItem directory : result.getDirs()) {
                            YYCloudFile cloudFile = new YYCloudFile((result.getTs() == null ? 0 : result.getTs()), result.getDirId(), result.getOwner(), directory);
                            YYIMChatDBUtil.insertOrUpdateCloudFile(cloudFile);

                            //有需要删除的标记
                            for (int i = 0; i < cloudFileList.size(); i++) {
                                YYCloudFile file1 = cloudFileList.get(i);
                                if (file1.getId().equals(cloudFile.getId()) && file1.getParentDirId().equals(cloudFile.getParentDirId()) && file1.getParentOwner().equals(cloudFile.getParentOwner())) {
                                    //处理完后删除标记
                                    cloudFileList.remove(i);
                                    break;
                                }
                            }
                        }
                    }
                    ContentValues values = new ContentValues();
                    // The directory's own modify date is replaced with the reply timestamp, so the
                    // next call for this dirId sends it. This happens whatever the reply code is.
                    values.put(YYCloudFile.MODIFY_DATE, result.getTs());
                    YYIMChatDBUtil.updateCloudDirFile(dirId, owner, values);
                    // Rows left in cloudFileList are deleted only on code 200. On any other code
                    // they stay until a later listing returns 200.
                    if (result.getCode() == 200) {
                        // 服务器未返回的本地文件视为已删除
                        for (YYCloudFile staleFile : cloudFileList) {
                            YYIMChatDBUtil.deleteCloudFile(staleFile.getId(), staleFile.getParentDirId(), staleFile.getParentOwner());
                        }
                    }
                } catch (Exception e) {
                    // Any failure here, including a null reply, is only logged. The method has no
                    // callback, so callers get no signal.
                    YYIMLogger.d("YYIMChatManager", "getCloudFile", e);
                }
            }
        });

    }

}
