package com.galnovex.sns.im.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 可建内部群的空间列表接口的返回
 */
public class InnerGroupList implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean isInGroup;
    private List<QzListBean> qzList;

    public boolean isIsInGroup() {
        return isInGroup;
    }

    public void setIsInGroup(boolean isInGroup) {
        this.isInGroup = isInGroup;
    }

    public List<QzListBean> getQzList() {
        return qzList;
    }

    public void setQzList(List<QzListBean> qzList) {
        this.qzList = qzList;
    }

    /**
     * 一个空间
     */
    public static class QzListBean implements Serializable {

        private String id;
        private String name;
        private String logo;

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

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }
    }
}
