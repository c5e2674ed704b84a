package com.galnovex.sns.im.entity.todocenter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 待办类型（待办中心的标签）接口的返回
 */
public class YYTodoType implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<ResultBean> result;

    public ArrayList<ResultBean> getResult() {
        return result;
    }

    public void setResult(ArrayList<ResultBean> result) {
        this.result = result;
    }

    /**
     * 一种待办类型
     */
    public static class ResultBean implements Serializable {

        private String typeName;
        private I18nBean i18n;

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public I18nBean getI18n() {
            return i18n;
        }

        public void setI18n(I18nBean i18n) {
            this.i18n = i18n;
        }

        /**
         * 各语言的名称
         */
        public static class I18nBean implements Serializable {

            private String zhCN;
            private String zhTW;
            private String enUS;

            public String getZhCN() {
                return zhCN;
            }

            public void setZhCN(String zhCN) {
                this.zhCN = zhCN;
            }

            public String getZhTW() {
                return zhTW;
            }

            public void setZhTW(String zhTW) {
                this.zhTW = zhTW;
            }

            public String getEnUS() {
                return enUS;
            }

            public void setEnUS(String enUS) {
                this.enUS = enUS;
            }
        }
    }
}
