/*
 * Holds the options for a file upload as a plain mutable object. Its public int fields carry the
 * bind flag, the download flag, a bind type and the related source id. Its private qzId and gid
 * are reached through accessors. Nothing here checks how the values combine, so callers set the
 * fields directly before passing the object on.
 */
package com.galnovex.sns.im.entity.file;

/**
 * 上传文件参数
 */
public class UploadFileParams {


    //是否会绑定
    public static final int AUTO_BIND = 1;
    public static final int NOT_AUTO_BIND = 0;
    /**
     * Defaults to NOT_AUTO_BIND, so an upload stays unbound unless a caller sets AUTO_BIND.
     */
    public int isBind = NOT_AUTO_BIND;

    //是否需要返回加密数据
    public static final int RETURN_SECRET = 1;
    public static final int NOT_RETURN_SECRET = 0;
    /**
     * Has no initializer, so it starts at 0, the same value as NOT_RETURN_SECRET.
     */
    public int downloadType;


    //绑定业务类型
    public static class BindType {
        public static final int ENTERPRISE = 1;  //企业绑定
        public static final int INTERNAL_GROUP = 2;  //内部群绑定
        public static final int MY_DOC = 3;  //我的文档绑定
        public static final int PROJECT_GROUP = 4;  //项目群绑定
        public static final int SINGLE_CHAT = 5;  //单聊
        public static final int NORMAL_GROUP = 6; //普通群
        public static final int PUB_SUB = 7;  //公众号
    }

    public String fromId;  //bindType: 4-  项目群   6  普通群  7  公众号
    /**
     * Starts at 0, which matches no BindType constant (they run from 1 to 7), so a caller must set
     * it explicitly.
     */
    public int bindType;


    private int qzId;

    public int getQzId() {
        return qzId;
    }

    public void setQzId(int qzId) {
        this.qzId = qzId;
    }

    private int gid;
    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }
}
