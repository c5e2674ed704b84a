package com.galnovex.sns.im.activity.search;

import com.galnovex.chaoke.base.esn.vo.BaseRespBean;

import java.util.HashMap;
import java.util.List;

/**
 * 服务端搜索的返回：按类型分组（SearchTypeBean），每组若干行结果（DataBean）
 */
public class RemoteSearchResult extends BaseRespBean {

    private List<SearchTypeBean> data;

    public List<SearchTypeBean> getData() {
        return data;
    }

    public void setData(List<SearchTypeBean> data) {
        this.data = data;
    }

    public static class SearchTypeBean {
        /** 类型 id，翻页时按它合并结果 */
        private String id;
        private String title;
        /** 是否还有更多 */
        boolean more;
        /** 1 显示图标 */
        private int showIcon;
        /** 图标形状 */
        private int iconShape;
        /** 展示模板 id："1"~"4" */
        private String template;
        private List<DataBean> data;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isMore() {
            return more;
        }

        public void setMore(boolean more) {
            this.more = more;
        }

        public int getShowIcon() {
            return showIcon;
        }

        public void setShowIcon(int showIcon) {
            this.showIcon = showIcon;
        }

        public int getIconShape() {
            return iconShape;
        }

        public void setIconShape(int iconShape) {
            this.iconShape = iconShape;
        }

        public String getTemplate() {
            return template;
        }

        public void setTemplate(String template) {
            this.template = template;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }
    }

    public static class DataBean {
        private String line1;
        private String line2;
        private String line3;
        private String icon;
        private String url;
        /** 点击时带给业务方的数据 */
        private HashMap<String, String> businessData;

        public String getLine1() {
            return line1;
        }

        public void setLine1(String line1) {
            this.line1 = line1;
        }

        public String getLine2() {
            return line2;
        }

        public void setLine2(String line2) {
            this.line2 = line2;
        }

        public String getLine3() {
            return line3;
        }

        public void setLine3(String line3) {
            this.line3 = line3;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public HashMap<String, String> getBusinessData() {
            return businessData;
        }

        public void setBusinessData(HashMap<String, String> businessData) {
            this.businessData = businessData;
        }
    }
}
