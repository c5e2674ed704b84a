package com.galnovex.chaoke.base.esn.data;

import java.util.ArrayList;
import java.util.List;
import java.io.Serializable;

/**
 * 选人结果中的一项: groupType 为空且不含 users 时是人员, 否则是群组/部门/标签/讨论组或选中的人员集合, 成员在 users 中。
 */
public class SelectBean implements ISelectGroup, Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
    private String avatar;

    public String getAvatar() {
        return avatar;
    }
    private int spaceId;

    public int getSpaceId() {
        return spaceId;
    }

    public static class UserBean implements ISelectUser, Serializable {

        @Override
        public MType getType() {
            return MType.USER;
        }

        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
        private String avatar;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
        private String mobilePhone;

        public String getMobilePhone() {
            return mobilePhone;
        }
        private String yhtUserId;

        public String getYhtUserId() {
            return yhtUserId;
        }
        private String qzId;

        public String getQzId() {
            return qzId;
        }
    }
    private MGroupType groupType;

    public MGroupType getGroupType() {
        return groupType;
    }

    public void setGroupType(MGroupType groupType) {
        this.groupType = groupType;
    }
    private List<ISelectUser> users;

    @Override
    public List<ISelectUser> getUsers() {
        return users;
    }

    public void setUsers(List<? extends ISelectUser> users) {
        this.users = users == null ? null : new ArrayList<ISelectUser>(users);
    }

    @Override
    public MType getType() {
        // the picker's chosen people come back as one bean holding them (ContactSelectOutput), read as a group
        return groupType == null && users == null ? MType.USER : MType.GROUP;
    }

    public void setSpaceId(int spaceId) {
        this.spaceId = spaceId;
    }
    private int total;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

}
