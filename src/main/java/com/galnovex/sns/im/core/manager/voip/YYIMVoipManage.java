package com.galnovex.sns.im.core.manager.voip;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.manager.PacketHandler;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.entity.voip.YYVoipMember;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 音视频会议管理：发起会议（频道id、成员、邀请消息）和加入会议；会议邀请作为音视频消息发给对方。
 * 本端只记录会议的成员，没有音视频通话能力。
 */
public class YYIMVoipManage extends PacketHandler {

    private static final YYIMVoipManage instance = new YYIMVoipManage();

    /**
     * 频道id -> 成员
     */
    private final Map<String, List<YYVoipMember>> meetings = new ConcurrentHashMap<>();

    private YYIMVoipManage() {
    }

    public static YYIMVoipManage getInstance() {
        return instance;
    }

    @Override
    public void monitor() {
    }

    @Override
    public void cancelMonitor() {
    }

    /**
     * 发起会议：自己为主持人，members为受邀人；单聊时向对方发出会议邀请消息
     */
    public void createNetMeeting(String topic, Collection<String> members, YYVoipMember.Type type, YYVoipMember.Mode mode,
                                 YYIMCallBack<List<YYVoipMember>> callBack) {
        String channelId = UUID.randomUUID().toString().replace("-", "");
        long createTime = System.currentTimeMillis();
        String self = YYIMSessionManager.getInstance().getUserId();
        List<YYVoipMember> list = new ArrayList<>();
        list.add(member(self, channelId, topic, type, mode, createTime).setModerator(true));
        for (String memberId : members) {
            if (!memberId.equals(self)) {
                list.add(member(memberId, channelId, topic, type, mode, createTime));
            }
        }
        meetings.put(channelId, list);
        YYUser owner = YYIMChatManager.getInstance().queryUser(self);
        String ownerName = owner == null ? self : owner.getName();
        if (type == YYVoipMember.Type.singleChat) {
            for (String memberId : members) {
                YYIMChatManager.getInstance().sendVoipMessage(memberId, YYMessage.TYPE_CHAT, channelId, topic, ownerName, type, createTime);
            }
        } else {
            for (String memberId : members) {
                YYIMChatManager.getInstance().sendVoipMessage(memberId, YYMessage.TYPE_GROUPCHAT, channelId, topic, ownerName, type, createTime);
            }
        }
        if (callBack != null) {
            callBack.onSuccess(new ArrayList<>(list));
        }
    }

    /**
     * 加入会议：把自己加入频道的成员
     */
    public void joinNetMeeting(String channelId, YYIMCallBack<List<YYVoipMember>> callBack) {
        List<YYVoipMember> list = meetings.get(channelId);
        if (list == null) {
            list = new ArrayList<>();
            meetings.put(channelId, list);
        }
        String self = YYIMSessionManager.getInstance().getUserId();
        boolean joined = false;
        for (YYVoipMember member : list) {
            if (self.equals(member.getMemberId())) {
                joined = true;
                break;
            }
        }
        if (!joined) {
            YYVoipMember first = list.isEmpty() ? null : list.get(0);
            list.add(member(self, channelId, first == null ? "" : first.getTopic(),
                    first == null ? YYVoipMember.Type.groupChat : first.getType(),
                    first == null ? YYVoipMember.Mode.audio : first.getMode(),
                    first == null ? System.currentTimeMillis() : first.getCreateTime()));
        }
        if (callBack != null) {
            callBack.onSuccess(new ArrayList<>(list));
        }
    }

    /**
     * 退出登录时清除会议
     */
    public void release() {
        meetings.clear();
    }

    private static YYVoipMember member(String memberId, String channelId, String topic, YYVoipMember.Type type,
                                       YYVoipMember.Mode mode, long createTime) {
        YYUser user = YYIMChatManager.getInstance().queryUser(memberId);
        return new YYVoipMember()
                .setMemberId(memberId)
                .setUserId(memberId)
                .setUser(user)
                .setName(user == null ? memberId : user.getName())
                .setChannelId(channelId)
                .setTopic(topic)
                .setType(type)
                .setMode(mode)
                .setCreateTime(createTime);
    }
}
