package com.galnovex.chaoke.base.esn.vo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable
public class Items implements Serializable {
    @DatabaseField
    private String is_collect;

    public String getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(String is_collect) {
        this.is_collect = is_collect;
    }
    @DatabaseField
    private String is_read;

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }
    @DatabaseField
    private String title;

    public String getTitle() {
        return title;
    }
    @DatabaseField
    private String image;

    public String getImage() {
        return image;
    }
    @DatabaseField
    private String url;

    public String getUrl() {
        return url;
    }
    @DatabaseField(id = true)
    private int id;

    public int getId() {
        return id;
    }
    @DatabaseField
    private String content_id;

    public String getContent_id() {
        return content_id;
    }
    @DatabaseField
    private String updatetime;

    public String getUpdatetime() {
        return updatetime;
    }
    @DatabaseField
    private String site;

    public String getSite() {
        return site;
    }
    @DatabaseField
    private String sharenum;

    public String getSharenum() {
        return sharenum;
    }
    @DatabaseField
    private String collectnum;

    public String getCollectnum() {
        return collectnum;
    }
    @DatabaseField
    private String whchat_no;

    public String getWhchat_no() {
        return whchat_no;
    }
    @DatabaseField
    private String content;

    public String getContent() {
        return content;
    }

    public void setCollectnum(String collectnum) {
        this.collectnum = collectnum;
    }

    public void setSharenum(String sharenum) {
        this.sharenum = sharenum;
    }

    private String text;

    public String getText() {
        return text;
    }
}
