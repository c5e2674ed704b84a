package com.galnovex.sns.im.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 群场景：详情与聊天页中的标签（native 为聊天，其余为网页）
 */
public class SceneResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private SceneInfoBean sceneInfo;
    private List<SceneTabsBean> sceneTabs;

    public SceneInfoBean getSceneInfo() {
        return sceneInfo;
    }

    public void setSceneInfo(SceneInfoBean sceneInfo) {
        this.sceneInfo = sceneInfo;
    }

    public List<SceneTabsBean> getSceneTabs() {
        return sceneTabs;
    }

    public void setSceneTabs(List<SceneTabsBean> sceneTabs) {
        this.sceneTabs = sceneTabs;
    }

    /**
     * 场景详情
     */
    public static class SceneInfoBean implements Serializable {

        private String detailName;
        private String detailInfo;

        public String getDetailName() {
            return detailName;
        }

        public void setDetailName(String detailName) {
            this.detailName = detailName;
        }

        public String getDetailInfo() {
            return detailInfo;
        }

        public void setDetailInfo(String detailInfo) {
            this.detailInfo = detailInfo;
        }
    }

    /**
     * 一个标签
     */
    public static class SceneTabsBean implements Serializable {

        private String tabName;
        private String tabType;
        private String tabInfo;

        public String getTabName() {
            return tabName;
        }

        public void setTabName(String tabName) {
            this.tabName = tabName;
        }

        public String getTabType() {
            return tabType;
        }

        public void setTabType(String tabType) {
            this.tabType = tabType;
        }

        public String getTabInfo() {
            return tabInfo;
        }

        public void setTabInfo(String tabInfo) {
            this.tabInfo = tabInfo;
        }
    }
}
