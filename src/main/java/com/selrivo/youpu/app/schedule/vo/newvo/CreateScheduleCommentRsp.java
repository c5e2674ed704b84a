package com.selrivo.youpu.app.schedule.vo.newvo;

import com.galnovex.chaoke.base.esn.vo.Files;

/**
 * 日程的一条回复。created 为秒; parentCommentId 不为空时是对另一条回复 (其作者为 parentReplyMemberName)
 * 的回复。files 是服务端的附件, oldFies 是转换后给附件控件用的。
 */
public class CreateScheduleCommentRsp {

    private String commentId;
    private String memberId;
    private String name;
    private String avatarUrl;
    private String content;
    private String created;
    private String parentCommentId;
    private String parentReplyMemberName;
    private CommonFiles files;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getParentCommentId() {
        return parentCommentId;
    }

    public void setParentCommentId(String parentCommentId) {
        this.parentCommentId = parentCommentId;
    }

    public String getParentReplyMemberName() {
        return parentReplyMemberName;
    }

    public void setParentReplyMemberName(String parentReplyMemberName) {
        this.parentReplyMemberName = parentReplyMemberName;
    }

    public CommonFiles getFiles() {
        return files;
    }

    public void setFiles(CommonFiles files) {
        this.files = files;
    }

    private transient Files oldFies;

    public Files getOldFies() {
        return oldFies;
    }

    public void setOldFies(Files oldFies) {
        this.oldFies = oldFies;
    }
}
