/*
 * Search result kinds. Each constant's ordinal is used directly as an adapter view type, and the
 * number of constants is the view type count. getType sorts a chat message into one of the message
 * kinds using the chat type and the id of the other side of the chat. A chat type other than the
 * three checked gives MESSAGE, and each branch assigns a type, so the result is never null.
 */
package com.galnovex.sns.im.adapter.search;

import com.galnovex.sns.im.entity.YYMessage;

public enum SearchResultTypeEnum {
    
    USER,//公司通讯录
    CHATGROUP, //公司群
    TEAM,//我的群聊
    TEAM_MESSGAE,//群聊消息
    GROUP_MESSAGE,
    SYS_MESSAGE,//系统消息
    NOTIFY_MESSAGE,//通知消息
    PUB_ACCOUNT_MESSGAE,//公众号消息
    FILE_ASSISTANT_MESSAGE,//文件助手消息
    MESSAGE,//聊天记录
    PUBLIC_ACCOUNT,
    FILE,
    MODULE,
    MORE,//显示更多
    ADDRESS,//通讯录
    FILE_AND_MESSAGE,//文件和聊天记录
    RECENT_CONTACTS, //最近联系人
    RECENT_CONTACTS_CHAT,
    USER_CHAT,//个人聊天记录
    TODO_ITEMS,//代办event
    NET_SEARCH,
    XIAO_YOU,//小U机器人
    APP,//应用
    SINGLE_LINE,
    TWO_LINE,
    THREE_LINE,
    ONLY_ICON_HORIZONTAL
    ;

    
    public static SearchResultTypeEnum getType(YYMessage curMessage) {
        SearchResultTypeEnum messageType = null;
        String chatid ;
        // A direction of 0 takes the sender's id and any other value takes the recipient's id.
        if(curMessage.getDirection().equals(0)){
            chatid = curMessage.getFromId();
        }else{
            chatid = curMessage.getToId() ;
        }
        // getChat_type is compared by calling equals on it, so a null chat type throws. In a group
        // chat, an id starting with "group" gives TEAM_MESSGAE and any other id gives
        // GROUP_MESSAGE.
        if (curMessage.getChat_type().equals("groupchat")) {
            if (chatid.startsWith("group"))
                messageType = TEAM_MESSGAE;
            else
                messageType = GROUP_MESSAGE;
        } else if (curMessage.getChat_type().equals("systemchat")) {
            messageType = SYS_MESSAGE;
        } else if (curMessage.getChat_type().equals("pubaccountchat")) {
            // In a public-account chat, an id starting with "pubaccount" gives NOTIFY_MESSAGE and
            // any other id gives PUB_ACCOUNT_MESSGAE.
            if (chatid.startsWith("pubaccount"))
                messageType = NOTIFY_MESSAGE;
            else
                messageType = PUB_ACCOUNT_MESSGAE;
        } else
            messageType = MESSAGE;
        return messageType;
    }
}
