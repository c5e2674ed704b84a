package com.selrivo.dudu.bean;

import java.util.List;

/**
 * 成员分机号查询结果
 */
public class ExtensionData extends BaseResult {
    private List<DataBean> data;

    /**
     * The queried users, with the found extensions written back; set locally, not by the server.
     */
    private List<CallUser> users;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public List<CallUser> getUsers() {
        return users;
    }

    public void setUsers(List<CallUser> users) {
        this.users = users;
    }

    public static class DataBean {
        private String memberId;
        private String extension;

        public String getMemberId() {
            return memberId;
        }

        public void setMemberId(String memberId) {
            this.memberId = memberId;
        }

        public String getExtension() {
            return extension;
        }

        public void setExtension(String extension) {
            this.extension = extension;
        }
    }
}
