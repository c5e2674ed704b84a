/*
 * Data model for a group app scene: an id, a scene id and name, a token lifetime in seconds, a
 * SceneInfoBean with detail text, and a list of tabs. Each tab is a SceneTabsBean that extends the
 * data-binding BaseObservable and marks its getters @Bindable. Each tab also carries an I18nBean
 * of localized names for simplified Chinese, US English and traditional Chinese. The setters only
 * assign fields and never call notifyPropertyChanged, so a bound layout sees new values only when
 * it rebinds.
 */
package com.galnovex.sns.im.entity.groupapp;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import java.util.List;

public class GroupAppEntity{

    private String id;
    private String sceneId;
    private SceneInfoBean sceneInfo;
    private String sceneName;
    /**
     * Lifetime in seconds, stored as given; nothing here converts it or checks that it is
     * positive.
     */
    private int tokenExpireSec;
    /**
     * Null until set; the getter returns the stored list itself, so changes made through it reach
     * this entity.
     */
    private List<SceneTabsBean> sceneTabs;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public SceneInfoBean getSceneInfo() {
        return sceneInfo;
    }

    public void setSceneInfo(SceneInfoBean sceneInfo) {
        this.sceneInfo = sceneInfo;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public int getTokenExpireSec() {
        return tokenExpireSec;
    }

    public void setTokenExpireSec(int tokenExpireSec) {
        this.tokenExpireSec = tokenExpireSec;
    }

    public List<SceneTabsBean> getSceneTabs() {
        return sceneTabs;
    }

    public void setSceneTabs(List<SceneTabsBean> sceneTabs) {
        this.sceneTabs = sceneTabs;
    }

    public static class SceneInfoBean {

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

    public static class SceneTabsBean extends BaseObservable {

        /**
         * Sits before the fields but behaves like the other setters: a plain assignment with no
         * change notification.
         */
        public void setI18n(I18nBean i18n) {
            this.i18n = i18n;
        }


        private String tabName;
        private String tabType;
        private String tabIcon;
        private String tabInfo;
        private I18nBean i18n;

        @Bindable
        public String getTabInfo() {
            return tabInfo;
        }

        public void setTabInfo(String tabInfo) {
            this.tabInfo = tabInfo;
        }

        @Bindable
        public String getTabName() {
            return tabName;
        }

        public void setTabName(String tabName) {
            this.tabName = tabName;
        }

        @Bindable
        public String getTabType() {
            return tabType;
        }

        public void setTabType(String tabType) {
            this.tabType = tabType;
        }

        @Bindable
        public String getTabIcon() {
            return tabIcon;
        }

        public void setTabIcon(String tabIcon) {
            this.tabIcon = tabIcon;
        }

        @Bindable
        public I18nBean getI18n() {
            return i18n;
        }

        /**
         * Each locale is a separate string that may be null when absent; choosing one for the
         * current language is left to the caller.
         */
        public static class I18nBean extends BaseObservable {


            private String zh_CN;
            private String en_US;
            private String zh_TW;

            @Bindable
            public String getZh_CN() {
                return zh_CN;
            }

            public void setZh_CN(String zh_CN) {
                this.zh_CN = zh_CN;
            }

            @Bindable
            public String getEn_US() {
                return en_US;
            }

            public void setEn_US(String en_US) {
                this.en_US = en_US;
            }

            @Bindable
            public String getZh_TW() {
                return zh_TW;
            }

            public void setZh_TW(String zh_TW) {
                this.zh_TW = zh_TW;
            }

        }
    }
}
