/*
 * Carries the parsed detail of a favorite: either a feed job or a chat message together with the
 * conversation it came from. parse builds an instance from a JSON string and a favorite type
 * ordinal, taking the feed branch or the message branch, and resolves the chat party through the
 * IM chat manager. getContentPath separately pulls content.path out of a message JSON string.
 * getChatType normalizes one chat type spelling on read, and parse relies on that when it compares
 * chat types.
 */
package com.selrivo.youpu.fav.entity;

import android.text.TextUtils;

import com.selrivo.youpu.fav.FavoriteManager;
import com.galnovex.chaoke.base.esn.data.FeedData;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.BaseJob;
import com.galnovex.chaoke.base.esn.vo.FeedLog;
import com.galnovex.chaoke.base.esn.vo.Vote;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.YYPubAccount;
import com.galnovex.sns.im.entity.YYUser;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Java serialization of an instance also serializes the referenced user, group, account, message
 * and job objects, so it succeeds only if those are serializable too.
 */
public class YYFavoriteExtra implements Serializable{

    private String chatId;
    private YYUser user;
    private YYChatGroup chatGroup;
    private YYPubAccount pubAccount;
    private String chatType;
    private YYMessageContent messageContent;
    private String content;
    private BaseJob baseJob;

    public YYUser getUser() {
        return user;
    }

    public void setUser(YYUser user) {
        this.user = user;
    }

    public BaseJob getBaseJob() {
        return baseJob;
    }

    public void setBaseJob(BaseJob baseJob) {
        this.baseJob = baseJob;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public YYChatGroup getChatGroup() {
        return chatGroup;
    }

    public void setChatGroup(YYChatGroup chatGroup) {
        this.chatGroup = chatGroup;
    }

    public YYPubAccount getPubAccount() {
        return pubAccount;
    }

    public void setPubAccount(YYPubAccount pubAccount) {
        this.pubAccount = pubAccount;
    }

    public YYMessageContent getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(YYMessageContent messageContent) {
        this.messageContent = messageContent;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    /**
     * Rewrites a stored "pubaccount" to "pubaccountchat" in the field itself, so that read and
     * every later one return "pubaccountchat"; any other value, null included, is returned as
     * stored.
     */
    public String getChatType() {
        if (TextUtils.equals(chatType, "pubaccount")){
            chatType = "pubaccountchat";
        }
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    /**
     * Never returns null: any exception, from malformed JSON or a failing lookup, ends parsing and
     * returns the instance with whatever fields were set so far. A feed favorite fills only
     * baseJob; any other type fills chatId, content, chatType, messageContent and at most one of
     * user, chatGroup or pubAccount.
     */
    public static YYFavoriteExtra parse(String content, int messageType) {
        YYFavoriteExtra favoriteExtra = new YYFavoriteExtra();
        try {
            if (messageType == FavoriteManager.FavType.feed.ordinal()){
                JSONObject jsonObject = new JSONObject(content);
                // The JSON "type" picks which BaseJob subclass Gson builds from the whole object;
                // a value with no case leaves baseJob null, and a missing type reads as 0.
                int type = jsonObject.optInt("type");
                switch (type){
                    case 65:
                        Vote vote = (Vote) GsonUtils.toObject(jsonObject.toString(), Vote.class);
                        favoriteExtra.setBaseJob(vote);
                        break;
                    case 190:
                        FeedLog feedLog = (FeedLog) GsonUtils.toObject(jsonObject.toString(), FeedLog.class);
                        favoriteExtra.setBaseJob(feedLog);
                        break;
                    case 15:
                        FeedData feedData = (FeedData) GsonUtils.toObject(jsonObject.toString(), FeedData.class);
                        favoriteExtra.setBaseJob(feedData);
                        break;
                }
            }else {
                JSONObject jsonObject = new JSONObject(content);
                // optString yields an empty string for a missing key, so chatType is never null on
                // this path and the equals calls below always have a receiver.
                favoriteExtra.setChatId(jsonObject.optString("chatId"));
                favoriteExtra.setContent(jsonObject.optString("content"));
                favoriteExtra.setChatType(jsonObject.optString("chatType"));
                // The inner content string is parsed as a message of the type mapped from the
                // favorite type.
                favoriteExtra.setMessageContent(YYMessageContent.parseMessage(favoriteExtra.getContent(), FavoriteManager.getInstance().favTypeToMessageType(messageType)));
                // 如果是文件
                if (favoriteExtra.getMessageContent() != null && messageType == FavoriteManager.FavType.file.ordinal()){
                    // A file favorite is parsed a second time with message type 17 only to copy
                    // its file share code onto the first result; a null second parse leaves that
                    // code unset.
                    YYMessageContent message = YYMessageContent.parseMessage(favoriteExtra.getContent(), 17);
                    if (message != null) {
                        favoriteExtra.getMessageContent().setFileShareCode(message.getFileShareCode());
                    }
                }

                // getChatType is called here, so a stored "pubaccount" also takes the public
                // account branch; a chat type matching none of the three leaves user, group and
                // account null.
                if (favoriteExtra.getChatType().equals("groupchat")) {
                    YYChatGroup chatGroup = YYIMChatManager.getInstance().getChatGroupById(favoriteExtra.getChatId());
                    // An unknown group still gets a placeholder carrying the chat id and a generic
                    // group chat name, so a group chat always ends with a non-null chatGroup.
                    if (chatGroup == null){
                        chatGroup = new YYChatGroup();
                        chatGroup.setChatGroupId(favoriteExtra.getChatId());
                        chatGroup.setChatGroupName("群聊");
                    }
                    favoriteExtra.setChatGroup(chatGroup);
                }else if (favoriteExtra.getChatType().equals("pubaccountchat")){
                    YYPubAccount pubAccount = YYIMChatManager.getInstance().queryPubAccount(favoriteExtra.getChatId());
                    // Same placeholder rule for an unknown public account, named with a generic
                    // subscription label.
                    if (pubAccount == null){
                        pubAccount = new YYPubAccount();
                        pubAccount.setAccountId(favoriteExtra.getChatId());
                        pubAccount.setName("订阅号");
                    }
                    favoriteExtra.setPubAccount(pubAccount);
                }else if (favoriteExtra.getChatType().equals("chat")){
                    // The user is whatever the lookup returns, with no placeholder.
                    favoriteExtra.setUser(YYIMChatManager.getInstance().queryUser(favoriteExtra.getChatId()));
                }
            }
        } catch (Exception e) {
            return favoriteExtra;
        }
        return favoriteExtra;
    }

    /**
     * Returns the "path" string inside the nested "content" object, e.g.
     * {"content":{"path":"a/b.mp4"}} gives a/b.mp4. Null or empty input, invalid JSON, or a
     * missing or non-object content gives null, while a content object without path gives an empty
     * string.
     */
    public static String getContentPath(String messageContent){
        if (TextUtils.isEmpty(messageContent)){
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(messageContent);
            return jsonObject.getJSONObject("content").optString("path");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
