package com.galnovex.sns.im.entity.messagetab;

import java.io.Serializable;
import java.util.List;

/**
 * 消息标签的增量接口返回
 */
public class MessageTabRespBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<DataBean> data;
    private long nextTs;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public long getNextTs() {
        return nextTs;
    }

    public void setNextTs(long nextTs) {
        this.nextTs = nextTs;
    }

    /**
     * 一个标签
     */
    public static class DataBean implements Serializable {

        private String id;
        private String tabType;
        private String icon;
        private TemplateBean template;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTabType() {
            return tabType;
        }

        public void setTabType(String tabType) {
            this.tabType = tabType;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public TemplateBean getTemplate() {
            return template;
        }

        public void setTemplate(TemplateBean template) {
            this.template = template;
        }

        /**
         * 各语言的标签名
         */
        public static class TemplateBean implements Serializable {

            private LangBean zh_CN;
            private LangBean zh_TW;
            private LangBean en_US;

            public LangBean getZh_CN() {
                return zh_CN;
            }

            public void setZh_CN(LangBean zh_CN) {
                this.zh_CN = zh_CN;
            }

            public LangBean getZh_TW() {
                return zh_TW;
            }

            public void setZh_TW(LangBean zh_TW) {
                this.zh_TW = zh_TW;
            }

            public LangBean getEn_US() {
                return en_US;
            }

            public void setEn_US(LangBean en_US) {
                this.en_US = en_US;
            }

            /**
             * 一种语言的名称
             */
            public static class LangBean implements Serializable {

                private String name;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }
        }
    }
}
