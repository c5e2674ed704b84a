package com.galnovex.sns.im.entity.chatgroup;

import com.galnovex.uap.sns.protocol.packet.muc.entity.AnnouncementEntity;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 群组列表接口（增量）的返回：群组、群名列表与同步时间
 */
public class YYChatGroupList implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean completed;
    private long ts;
    private ArrayList<RoomItemsBean> roomItems;
    private List<String> roomNames;

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public ArrayList<RoomItemsBean> getRoomItems() {
        return roomItems;
    }

    public void setRoomItems(ArrayList<RoomItemsBean> roomItems) {
        this.roomItems = roomItems;
    }

    public List<String> getRoomNames() {
        return roomNames;
    }

    public void setRoomNames(List<String> roomNames) {
        this.roomNames = roomNames;
    }

    /**
     * 一个群组
     */
    public static class RoomItemsBean implements Serializable {

        private String jid;
        private String name;
        private String photo;
        private int collected;
        private boolean superLarge;
        private int numberOfMembers;
        private int maxUsers;
        private List<MembersBean> members;
        private AnnouncementEntity announcement;
        private boolean safeModel;
        private boolean memberAtAll;
        private boolean banned;
        private long ts;
        private String backgroundInfo;
        private RoomSettingBean roomSetting;
        private List<String> blackList;
        private List<String> whiteList;

        public String getJid() {
            return jid;
        }

        public void setJid(String jid) {
            this.jid = jid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public int getCollected() {
            return collected;
        }

        public void setCollected(int collected) {
            this.collected = collected;
        }

        public boolean isSuperLarge() {
            return superLarge;
        }

        public void setSuperLarge(boolean superLarge) {
            this.superLarge = superLarge;
        }

        public int getNumberOfMembers() {
            return numberOfMembers;
        }

        public void setNumberOfMembers(int numberOfMembers) {
            this.numberOfMembers = numberOfMembers;
        }

        public int getMaxUsers() {
            return maxUsers;
        }

        public void setMaxUsers(int maxUsers) {
            this.maxUsers = maxUsers;
        }

        public List<MembersBean> getMembers() {
            return members;
        }

        public void setMembers(List<MembersBean> members) {
            this.members = members;
        }

        public AnnouncementEntity getAnnouncement() {
            return announcement;
        }

        public void setAnnouncement(AnnouncementEntity announcement) {
            this.announcement = announcement;
        }

        public boolean isSafeModel() {
            return safeModel;
        }

        public void setSafeModel(boolean safeModel) {
            this.safeModel = safeModel;
        }

        public boolean isMemberAtAll() {
            return memberAtAll;
        }

        public void setMemberAtAll(boolean memberAtAll) {
            this.memberAtAll = memberAtAll;
        }

        public boolean isBanned() {
            return banned;
        }

        public void setBanned(boolean banned) {
            this.banned = banned;
        }

        public long getTs() {
            return ts;
        }

        public void setTs(long ts) {
            this.ts = ts;
        }

        public String getBackgroundInfo() {
            return backgroundInfo;
        }

        public void setBackgroundInfo(String backgroundInfo) {
            this.backgroundInfo = backgroundInfo;
        }

        public List<String> getBlackList() {
            return blackList;
        }

        public void setBlackList(List<String> blackList) {
            this.blackList = blackList;
        }

        public List<String> getWhiteList() {
            return whiteList;
        }

        public void setWhiteList(List<String> whiteList) {
            this.whiteList = whiteList;
        }

        public RoomSettingBean getRoomSetting() {
            return roomSetting;
        }

        public void setRoomSetting(RoomSettingBean roomSetting) {
            this.roomSetting = roomSetting;
        }

        /**
         * 群成员
         */
        public static class MembersBean implements Serializable {

            private String jid;
            private String affiliation;
            private String name;
            private String photo;
            private String nickname;
            private long messageVersionWhenJoin;
            private long assignAdminTime;

            public String getJid() {
                return jid;
            }

            public void setJid(String jid) {
                this.jid = jid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPhoto() {
                return photo;
            }

            public void setPhoto(String photo) {
                this.photo = photo;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public long getMessageVersionWhenJoin() {
                return messageVersionWhenJoin;
            }

            public void setMessageVersionWhenJoin(long messageVersionWhenJoin) {
                this.messageVersionWhenJoin = messageVersionWhenJoin;
            }

            public long getAssignAdminTime() {
                return assignAdminTime;
            }

            public void setAssignAdminTime(long assignAdminTime) {
                this.assignAdminTime = assignAdminTime;
            }

            public String getAffiliation() {
                return affiliation;
            }

            public void setAffiliation(String affiliation) {
                this.affiliation = affiliation;
            }
        }

        /**
         * 群设置
         */
        public static class RoomSettingBean implements Serializable {

            private String isPrivate;

            public String getIsPrivate() {
                return isPrivate;
            }

            public void setIsPrivate(String isPrivate) {
                this.isPrivate = isPrivate;
            }
        }
    }
}
