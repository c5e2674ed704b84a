package com.galnovex.chaoke.base.esn.vo;

import java.util.List;
import java.io.Serializable;

public class ReadPlace implements Serializable {
    private List<Info> deptid;

    public List<Info> getDeptid() {
        return deptid;
    }
    private List<Info> memberid;

    public List<Info> getMemberid() {
        return memberid;
    }

    public static class Info implements Serializable {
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
    }


    public void setDeptid(List<Info> deptid) {
        this.deptid = deptid;
    }

    public void setMemberid(List<Info> memberid) {
        this.memberid = memberid;
    }
}
