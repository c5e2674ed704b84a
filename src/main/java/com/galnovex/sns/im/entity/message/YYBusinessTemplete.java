package com.galnovex.sns.im.entity.message;

import java.io.Serializable;
import java.util.List;

/**
 * 业务模板消息：标题、内容（文字列表、单图、图文、多图文）、附加内容与操作（按钮、底部文字）
 */
public class YYBusinessTemplete implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private String url;
    private TitleBean title;
    private ContentBean content;
    private List<OperationBean.ColumnTextBean> subContent;
    private OperationBean operation;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public TitleBean getTitle() {
        return title;
    }

    public void setTitle(TitleBean title) {
        this.title = title;
    }

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public List<OperationBean.ColumnTextBean> getSubContent() {
        return subContent;
    }

    public void setSubContent(List<OperationBean.ColumnTextBean> subContent) {
        this.subContent = subContent;
    }

    public OperationBean getOperation() {
        return operation;
    }

    public void setOperation(OperationBean operation) {
        this.operation = operation;
    }

    /**
     * 标题与左侧标记颜色（不带 # 的十六进制）
     */
    public static class TitleBean implements Serializable {

        private String content;
        private String markColor;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getMarkColor() {
            return markColor;
        }

        public void setMarkColor(String markColor) {
            this.markColor = markColor;
        }
    }

    /**
     * 内容
     */
    public static class ContentBean implements Serializable {

        private List<OperationBean.ColumnTextBean> textArray;
        private List<OperationBean.ColumnTextBean> hideArray;
        private SinglePicBean singlePic;
        private SinglePicTextBean singlePicText;
        private List<SinglePicTextBean> multiPicText;

        public List<OperationBean.ColumnTextBean> getTextArray() {
            return textArray;
        }

        public void setTextArray(List<OperationBean.ColumnTextBean> textArray) {
            this.textArray = textArray;
        }

        public List<OperationBean.ColumnTextBean> getHideArray() {
            return hideArray;
        }

        public void setHideArray(List<OperationBean.ColumnTextBean> hideArray) {
            this.hideArray = hideArray;
        }

        public SinglePicBean getSinglePic() {
            return singlePic;
        }

        public void setSinglePic(SinglePicBean singlePic) {
            this.singlePic = singlePic;
        }

        public SinglePicTextBean getSinglePicText() {
            return singlePicText;
        }

        public void setSinglePicText(SinglePicTextBean singlePicText) {
            this.singlePicText = singlePicText;
        }

        public List<SinglePicTextBean> getMultiPicText() {
            return multiPicText;
        }

        public void setMultiPicText(List<SinglePicTextBean> multiPicText) {
            this.multiPicText = multiPicText;
        }

        /**
         * 单图
         */
        public static class SinglePicBean implements Serializable {

            private String pic;
            private String url;

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * 图文
         */
        public static class SinglePicTextBean implements Serializable {

            private String title;
            private String content;
            private String pic;
            private String url;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }

    /**
     * 操作区
     */
    public static class OperationBean implements Serializable {

        private List<ButtonBean> button;
        private List<ColumnTextBean> columnText;

        public List<ButtonBean> getButton() {
            return button;
        }

        public void setButton(List<ButtonBean> button) {
            this.button = button;
        }

        public List<ColumnTextBean> getColumnText() {
            return columnText;
        }

        public void setColumnText(List<ColumnTextBean> columnText) {
            this.columnText = columnText;
        }

        /**
         * 按钮：type 为 0 时为主按钮
         */
        public static class ButtonBean implements Serializable {

            private String text;
            private int type;
            private String url;

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * 一段文字：所占列数与对齐方式（0 左，2 右，其余居中）
         */
        public static class ColumnTextBean implements Serializable {

            private String text;
            private int column;
            private int alignment;

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public int getColumn() {
                return column;
            }

            public void setColumn(int column) {
                this.column = column;
            }

            public int getAlignment() {
                return alignment;
            }

            public void setAlignment(int alignment) {
                this.alignment = alignment;
            }
        }
    }
}
