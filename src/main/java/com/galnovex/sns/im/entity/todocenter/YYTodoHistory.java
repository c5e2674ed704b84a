package com.galnovex.sns.im.entity.todocenter;

import java.io.Serializable;
import java.util.List;

/**
 * 已处理待办的历史接口返回
 */
public class YYTodoHistory implements Serializable {

    private static final long serialVersionUID = 1L;

    private int flag;
    private String msg;
    private List<ResultBean> result;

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

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * 一条已处理的待办
     */
    public static class ResultBean implements Serializable {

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
