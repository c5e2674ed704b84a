package com.galnovex.chaoke.base.esn.vo;

import com.galnovex.chaoke.base.esn.data.FeedData;
import java.io.Serializable;

public class BaseJob implements Serializable, Cloneable {
    private int moreId;

    public int getMoreId() {
        return moreId;
    }

    public void setMoreId(int moreId) {
        this.moreId = moreId;
    }
    private int top;

    public boolean isTop() {
        return top == 1;
    }

    public void setTop(int top) {
        this.top = top;
    }
    private Files files;

    public Files getFiles() {
        return files;
    }

    public void setFiles(Files files) {
        this.files = files;
    }
    private Object extra;

    /** 附带的数据 (草稿的邮件, 转发的动态...), 由调用方决定类型 */
    @SuppressWarnings("unchecked")
    public <T> T getExtra() {
        return (T) extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }
    private String uKey;

    public String getuKey() {
        return uKey;
    }

    public void setuKey(String uKey) {
        this.uKey = uKey;
    }
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
    private String qz_id;

    public String getQz_id() {
        return qz_id;
    }

    public void setQz_id(String qz_id) {
        this.qz_id = qz_id;
    }
    private String customData;

    public String getCustomData() {
        return customData;
    }
    private int status;

    public int getStatus() {
        return status;
    }
    private int id;

    public int getId() {
        return id;
    }
    private int isTop;

    public int getIsTop() {
        return isTop;
    }
    private int gid;

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }
    private int muid;

    public int getMuid() {
        return muid;
    }
    private String qzShortName;

    public String getQzShortName() {
        return qzShortName;
    }
    private String deptname;

    public String getDeptname() {
        return deptname;
    }
    private long userUpdateTime;

    public long getUserUpdateTime() {
        return userUpdateTime;
    }
    private long created;

    public long getCreated() {
        return created;
    }
    private int type;

    public int getType() {
        return type;
    }
    private String gname;

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }
    private String rangeName;

    public void setRangeName(String rangeName) {
        this.rangeName = rangeName;
    }
    private String uname;

    public void setUname(String uname) {
        this.uname = uname;
    }
    private String avatar;

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUname() {
        return uname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setMuid(int muid) {
        this.muid = muid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRangeName() {
        return rangeName;
    }

    public void setMuid(String muid) {
        this.muid = Integer.parseInt(muid);
    }
}
