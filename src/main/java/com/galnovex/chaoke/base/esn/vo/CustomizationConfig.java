package com.galnovex.chaoke.base.esn.vo;

import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.List;

/**
 * 空间的定制配置: 启动图与底部导航标签。
 */
public class CustomizationConfig extends BaseRespBean implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private BootBean boot;
        private List<TabBean> nav;
        private MainPageBean main_page;

        public BootBean getBoot() {
            return boot;
        }

        public List<TabBean> getNav() {
            return nav;
        }

        public MainPageBean getMain_page() {
            return main_page;
        }

        /** 主页: appplatmtype 主页平台类型 (3 为多门户), name 主页名称, url 主页地址 */
        public static class MainPageBean implements Serializable {
            private int appplatmtype;
            private String name;
            private String url;

            public int getAppplatmtype() {
                return appplatmtype;
            }

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }
        }

        /** 启动图: boot_pic_type 图片类别, boot_pic 地址 */
        public static class BootBean implements Serializable {
            private int boot_pic_type;
            private String boot_pic;

            public int getBoot_pic_type() {
                return boot_pic_type;
            }

            public String getBoot_pic() {
                return boot_pic;
            }
        }

        /** 底部标签: page 为标签页编号 (TabPage), selected_draw 为 1 时由客户端绘制选中图标 */
        public static class TabBean implements Serializable {
            private int page;
            private String title;
            private String icon;
            private String selected_icon;
            private int selected_draw;
            /** H5 标签页打开的应用 (AppDate 的 JSON) */
            private JsonObject appinfo;

            public int getPage() {
                return page;
            }

            public void setPage(int page) {
                this.page = page;
            }

            public String getTitle() {
                return title;
            }

            public String getIcon() {
                return icon;
            }

            public String getSelected_icon() {
                return selected_icon;
            }

            public JsonObject getAppinfo() {
                return appinfo;
            }

            public boolean isSelectedDraw() {
                return selected_draw == 1;
            }
        }
    }
}
