package com.selrivo.youpu.contacts.vo;

import com.galnovex.chaoke.base.esn.vo.BaseRespBean;

import java.util.List;

/**
 * 一页下属。
 */
public class SubordinateRespBean extends BaseRespBean {

    private List<UserBean> data;

    public List<UserBean> getData() {
        return data;
    }

    public void setData(List<UserBean> data) {
        this.data = data;
    }

    public static class UserBean {
        // 成员 id
        private String id;
        private String name;
        // 头像路径, 不带尺寸后缀
        private String avatar;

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

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
