package com.galnovex.sns.im.entity.voip;

import com.galnovex.sns.im.entity.YYUser;

import java.io.Serializable;

/**
 * 音视频通话或网络会议的成员：身份、通话类型与方式、所在频道及静音等状态. 设置方法可链式调用.
 */
public class YYVoipMember implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 通话类型：单聊、群聊
     */
    public enum Type {
        singleChat, groupChat
    }

    /**
     * 通话方式：语音、视频
     */
    public enum Mode {
        audio, video
    }

    private boolean moderator;
    private String memberId;
    private String rtcId;
    private String name;
    private Type type;
    private Mode mode;
    private String channelId;
    private String key;
    private String userId;
    private YYUser user;
    private boolean muzzled;
    private boolean muteAudio;
    private boolean muteVideo;
    private boolean lock;
    private boolean allmute;
    private String topic;
    private long createTime;
    private int state;

    public YYVoipMember() {
    }

    /**
     * 复制另一个成员的全部信息
     */
    public YYVoipMember(YYVoipMember member) {
        this.moderator = member.moderator;
        this.memberId = member.memberId;
        this.rtcId = member.rtcId;
        this.name = member.name;
        this.type = member.type;
        this.mode = member.mode;
        this.channelId = member.channelId;
        this.key = member.key;
        this.userId = member.userId;
        this.user = member.user;
        this.muzzled = member.muzzled;
        this.muteAudio = member.muteAudio;
        this.muteVideo = member.muteVideo;
        this.lock = member.lock;
        this.allmute = member.allmute;
        this.topic = member.topic;
        this.createTime = member.createTime;
        this.state = member.state;
    }

    public boolean isModerator() {
        return moderator;
    }

    public YYVoipMember setModerator(boolean moderator) {
        this.moderator = moderator;
        return this;
    }

    public String getMemberId() {
        return memberId;
    }

    public YYVoipMember setMemberId(String memberId) {
        this.memberId = memberId;
        return this;
    }

    public String getRtcId() {
        return rtcId;
    }

    public YYVoipMember setRtcId(String rtcId) {
        this.rtcId = rtcId;
        return this;
    }

    public String getName() {
        return name;
    }

    public YYVoipMember setName(String name) {
        this.name = name;
        return this;
    }

    public Type getType() {
        return type;
    }

    public YYVoipMember setType(Type type) {
        this.type = type;
        return this;
    }

    public Mode getMode() {
        return mode;
    }

    public YYVoipMember setMode(Mode mode) {
        this.mode = mode;
        return this;
    }

    public String getChannelId() {
        return channelId;
    }

    public YYVoipMember setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public String getKey() {
        return key;
    }

    public YYVoipMember setKey(String key) {
        this.key = key;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public YYVoipMember setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public YYUser getUser() {
        return user;
    }

    public YYVoipMember setUser(YYUser user) {
        this.user = user;
        return this;
    }

    public boolean isMuzzled() {
        return muzzled;
    }

    public YYVoipMember setIsMuzzled(boolean muzzled) {
        this.muzzled = muzzled;
        return this;
    }

    public boolean isMuteAudio() {
        return muteAudio;
    }

    public YYVoipMember setIsMuteAudio(boolean muteAudio) {
        this.muteAudio = muteAudio;
        return this;
    }

    public boolean isMuteVideo() {
        return muteVideo;
    }

    public YYVoipMember setIsMuteVideo(boolean muteVideo) {
        this.muteVideo = muteVideo;
        return this;
    }

    public boolean isLock() {
        return lock;
    }

    public YYVoipMember setIsLock(boolean lock) {
        this.lock = lock;
        return this;
    }

    public boolean isAllmute() {
        return allmute;
    }

    public YYVoipMember setIsAllmute(boolean allmute) {
        this.allmute = allmute;
        return this;
    }

    public String getTopic() {
        return topic;
    }

    public YYVoipMember setTopic(String topic) {
        this.topic = topic;
        return this;
    }

    public long getCreateTime() {
        return createTime;
    }

    public YYVoipMember setCreateTime(long createTime) {
        this.createTime = createTime;
        return this;
    }

    public int getState() {
        return state;
    }

    public YYVoipMember setState(int state) {
        this.state = state;
        return this;
    }

    /**
     * 同一频道中同一成员、同样的通话类型与方式视为相等
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof YYVoipMember)) {
            return false;
        }
        YYVoipMember other = (YYVoipMember) o;
        return java.util.Objects.equals(memberId, other.memberId)
                && java.util.Objects.equals(channelId, other.channelId)
                && type == other.type
                && mode == other.mode;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(memberId, channelId, type, mode);
    }
}
