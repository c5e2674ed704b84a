package com.galnovex.sns.im.entity;

import android.database.Cursor;
import com.galnovex.sns.im.util.common.YMDbUtil;
import java.io.Serializable;

/**
 * 文件上传的断点记录（file_http 表）：state 为 2 及以上表示已上传
 */
public class YYFileHttpEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private int state;
    private String md5;

    public YYFileHttpEntity() {
    }

    public YYFileHttpEntity(Cursor cursor) {
        this.id = YMDbUtil.getString(cursor, "ID");
        this.state = YMDbUtil.getInt(cursor, "STATE");
        this.md5 = YMDbUtil.getString(cursor, "MD5");
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
