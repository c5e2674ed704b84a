package com.galnovex.chaoke.base.esn.data;

import java.io.Serializable;

public class FriendData extends SubjectData implements Serializable {
    private boolean friend;

    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
    private int memberID;

    public int getMemberID() {
        return memberID;
    }
    private String userName;

    public String getUserName() {
        return userName;
    }
    private String avatar;

    public String getAvatar() {
        return avatar;
    }
    private String phone;

    public String getPhone() {
        return phone;
    }
    private RelationShip relation;

    public RelationShip getRelation() {
        return relation;
    }
    private String company;

    public String getCompany() {
        return company;
    }
    private String produce;

    public String getProduce() {
        return produce;
    }
    private String pname;

    public String getPname() {
        return pname;
    }
    /** 与当前用户的关系 */
    public enum RelationShip {
        FRIEND, SEND_REQUEST, RECEIVE_REQUEST, UN_RELATION
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
    private String pinyin;

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public FriendData() {
    }

    public FriendData(int memberID, String avatar, String phone, String userName, RelationShip relation, boolean friend, String company) {
        this.memberID = memberID;
        this.avatar = avatar;
        this.phone = phone;
        this.userName = userName;
        this.relation = relation;
        this.friend = friend;
        this.company = company;
    }

    public void setRelation(RelationShip relation) {
        this.relation = relation;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setMemberID(int memberID) {
        this.memberID = memberID;
    }

    public void setProduce(String produce) {
        this.produce = produce;
    }
}
