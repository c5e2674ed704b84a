package com.galnovex.sns.im.entity.todocenter;

import java.io.Serializable;
import java.util.List;

/**
 * 待办列表接口的返回：flag 为 0 表示成功
 */
public class YYToDoList implements Serializable {

    private static final long serialVersionUID = 1L;

    private int flag;
    private String msg;
    private ResultBean result;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * 待办与同步信息
     */
    public static class ResultBean implements Serializable {

        private long syncTime;
        private long unreadCount;
        private long todoCount;
        private long unReadCount;
        private long ts;
        private long latestReadTs;
        private List<ItemsBean> items;

        public long getTodoCount() {
            return todoCount;
        }

        public void setTodoCount(long todoCount) {
            this.todoCount = todoCount;
        }

        public long getUnReadCount() {
            return unReadCount;
        }

        public void setUnReadCount(long unReadCount) {
            this.unReadCount = unReadCount;
        }

        public long getTs() {
            return ts;
        }

        public void setTs(long ts) {
            this.ts = ts;
        }

        public long getLatestReadTs() {
            return latestReadTs;
        }

        public void setLatestReadTs(long latestReadTs) {
            this.latestReadTs = latestReadTs;
        }

        public long getSyncTime() {
            return syncTime;
        }

        public void setSyncTime(long syncTime) {
            this.syncTime = syncTime;
        }

        public long getUnreadCount() {
            return unreadCount;
        }

        public void setUnreadCount(long unreadCount) {
            this.unreadCount = unreadCount;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        /**
         * 一条待办
         */
        public static class ItemsBean implements Serializable {

            private int id;
            private String appId;
            private String appName;
            private String appIconUrl;
            private String businessKey;
            private String businessData;
            private String title;
            private String content;
            private long createTime;
            private long updateTime;
            private long deadline;
            private int doneStatus;
            private String mUrl;
            private String memId;
            private String originMemId;
            private String qzId;
            private String typeName;
            private String innerType;
            private String templateId;
            private String miniProgramUrl;
            private Object i18NData;

            /**
             * 多语言数据的 json；没有时为 null
             */
            public String getI18NDataString() {
                return i18NData == null ? null : com.alibaba.fastjson.JSON.toJSONString(i18NData);
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getAppId() {
                return appId;
            }

            public void setAppId(String appId) {
                this.appId = appId;
            }

            public String getAppName() {
                return appName;
            }

            public void setAppName(String appName) {
                this.appName = appName;
            }

            public String getAppIconUrl() {
                return appIconUrl;
            }

            public void setAppIconUrl(String appIconUrl) {
                this.appIconUrl = appIconUrl;
            }

            public String getBusinessKey() {
                return businessKey;
            }

            public void setBusinessKey(String businessKey) {
                this.businessKey = businessKey;
            }

            public String getBusinessData() {
                return businessData;
            }

            public void setBusinessData(String businessData) {
                this.businessData = businessData;
            }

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

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public long getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(long updateTime) {
                this.updateTime = updateTime;
            }

            public long getDeadline() {
                return deadline;
            }

            public void setDeadline(long deadline) {
                this.deadline = deadline;
            }

            public int getDoneStatus() {
                return doneStatus;
            }

            public void setDoneStatus(int doneStatus) {
                this.doneStatus = doneStatus;
            }

            public String getMUrl() {
                return mUrl;
            }

            public void setMUrl(String mUrl) {
                this.mUrl = mUrl;
            }

            public String getMemId() {
                return memId;
            }

            public void setMemId(String memId) {
                this.memId = memId;
            }

            public String getOriginMemId() {
                return originMemId;
            }

            public void setOriginMemId(String originMemId) {
                this.originMemId = originMemId;
            }

            public String getQzId() {
                return qzId;
            }

            public void setQzId(String qzId) {
                this.qzId = qzId;
            }

            public String getTypeName() {
                return typeName;
            }

            public void setTypeName(String typeName) {
                this.typeName = typeName;
            }

            public String getInnerType() {
                return innerType;
            }

            public void setInnerType(String innerType) {
                this.innerType = innerType;
            }

            public String getTemplateId() {
                return templateId;
            }

            public void setTemplateId(String templateId) {
                this.templateId = templateId;
            }

            public String getMiniProgramUrl() {
                return miniProgramUrl;
            }

            public void setMiniProgramUrl(String miniProgramUrl) {
                this.miniProgramUrl = miniProgramUrl;
            }

            public Object getI18NData() {
                return i18NData;
            }

            public void setI18NData(Object i18NData) {
                this.i18NData = i18NData;
            }
        }
    }
}
