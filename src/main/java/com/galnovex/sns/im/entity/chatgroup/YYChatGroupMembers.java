package com.galnovex.sns.im.entity.chatgroup;

import com.galnovex.sns.im.entity.YYUser;
import java.io.Serializable;
import java.util.List;

/**
 * 群成员列表接口的返回
 */
public class YYChatGroupMembers implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Member> list;

    public List<Member> getList() {
        return list;
    }

    public void setList(List<Member> list) {
        this.list = list;
    }

    /**
     * 一个成员
     */
    public static class Member implements Serializable {

        private String id;
        private String name;
        private String photo;
        private String affiliation;
        private long messageversionwhenjoin;
        private long assignAdminTime;
        private String nickname;

        /**
         * 成员的用户信息
         */
        public YYUser getUser() {
            return new YYUser(com.galnovex.sns.im.util.JUMPHelper.getBareId(id), name, photo);
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public String getAffiliation() {
            return affiliation;
        }

        public void setAffiliation(String affiliation) {
            this.affiliation = affiliation;
        }

        public long getMessageversionwhenjoin() {
            return messageversionwhenjoin;
        }

        public void setMessageversionwhenjoin(long messageversionwhenjoin) {
            this.messageversionwhenjoin = messageversionwhenjoin;
        }

        public long getAssignAdminTime() {
            return assignAdminTime;
        }

        public void setAssignAdminTime(long assignAdminTime) {
            this.assignAdminTime = assignAdminTime;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }
}
