package com.galnovex.sns.im.entity.esnnotify;

import java.io.Serializable;

/**
 * ESN 业务通知（公共号消息）的来源数据：通知类型、所属空间、标题内容、跳转地址，以及各业务自己的 srcData.
 */
public class ESNSrcData implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private String type_detail;
    private int from_id;
    private int authorid;
    private int qz_id;
    private String title;
    private String content;
    private String highlight;
    private String created;
    private String detail_url;
    private String miniProgramUrl;
    private String rightImg;
    private String tab;
    private boolean systemDefaultBrowser;
    private Object note;
    private SrcDataBean srcData;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getType_detail() {
        return type_detail;
    }

    public void setType_detail(String type_detail) {
        this.type_detail = type_detail;
    }

    public int getFrom_id() {
        return from_id;
    }

    public void setFrom_id(int from_id) {
        this.from_id = from_id;
    }

    public int getAuthorid() {
        return authorid;
    }

    public void setAuthorid(int authorid) {
        this.authorid = authorid;
    }

    public int getQz_id() {
        return qz_id;
    }

    public void setQz_id(int qz_id) {
        this.qz_id = qz_id;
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

    public String getHighlight() {
        return highlight;
    }

    public void setHighlight(String highlight) {
        this.highlight = highlight;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getDetail_url() {
        return detail_url;
    }

    public void setDetail_url(String detail_url) {
        this.detail_url = detail_url;
    }

    public String getMiniProgramUrl() {
        return miniProgramUrl;
    }

    public void setMiniProgramUrl(String miniProgramUrl) {
        this.miniProgramUrl = miniProgramUrl;
    }

    public String getRightImg() {
        return rightImg;
    }

    public void setRightImg(String rightImg) {
        this.rightImg = rightImg;
    }

    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public boolean getSystemDefaultBrowser() {
        return systemDefaultBrowser;
    }

    public void setSystemDefaultBrowser(boolean systemDefaultBrowser) {
        this.systemDefaultBrowser = systemDefaultBrowser;
    }

    public Object getNote() {
        return note;
    }

    public void setNote(Object note) {
        this.note = note;
    }

    public SrcDataBean getSrcData() {
        return srcData;
    }

    public void setSrcData(SrcDataBean srcData) {
        this.srcData = srcData;
    }

    /**
     * 业务数据（邀请、日程、动态、文档等）
     */
    public static class SrcDataBean implements Serializable {

        private int invited_member_id;
        private String title;
        private String address;
        private String starttime;
        private String endtime;
        private String feedId;
        private String parentFeedId;
        private String reply_id;
        private String fid;
        private int firstType;
        private int secondType;
        private int thirdType;
        private FromSrcDataBean fromSrcData;

        public int getInvited_member_id() {
            return invited_member_id;
        }

        public void setInvited_member_id(int invited_member_id) {
            this.invited_member_id = invited_member_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getStarttime() {
            return starttime;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public String getFeedId() {
            return feedId;
        }

        public void setFeedId(String feedId) {
            this.feedId = feedId;
        }

        public String getParentFeedId() {
            return parentFeedId;
        }

        public void setParentFeedId(String parentFeedId) {
            this.parentFeedId = parentFeedId;
        }

        public String getReply_id() {
            return reply_id;
        }

        public void setReply_id(String reply_id) {
            this.reply_id = reply_id;
        }

        public String getFid() {
            return fid;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public int getFirstType() {
            return firstType;
        }

        public void setFirstType(int firstType) {
            this.firstType = firstType;
        }

        public int getSecondType() {
            return secondType;
        }

        public void setSecondType(int secondType) {
            this.secondType = secondType;
        }

        public int getThirdType() {
            return thirdType;
        }

        public void setThirdType(int thirdType) {
            this.thirdType = thirdType;
        }

        public FromSrcDataBean getFromSrcData() {
            return fromSrcData;
        }

        public void setFromSrcData(FromSrcDataBean fromSrcData) {
            this.fromSrcData = fromSrcData;
        }
    }

    /**
     * 被回复或转发的原动态
     */
    public static class FromSrcDataBean implements Serializable {

        private String id;
        private String sid;
        private String feedId;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSid() {
            return sid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public String getFeedId() {
            return feedId;
        }

        public void setFeedId(String feedId) {
            this.feedId = feedId;
        }
    }
}
