package com.galnovex.chaoke.base.esn.vo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.util.List;
import java.io.Serializable;

@DatabaseTable
public class TopicInfo implements Serializable {
    @DatabaseField
    private int follow_status;

    public int getFollow_status() {
        return follow_status;
    }

    public void setFollow_status(int follow_status) {
        this.follow_status = follow_status;
    }
    @DatabaseField
    private int type;

    public void setType(int type) {
        this.type = type;
    }
    private HostInfo host;

    public HostInfo getHost() {
        return host;
    }

    public void setHost(HostInfo host) {
        this.host = host;
    }
    @DatabaseField
    private String logo;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
    @DatabaseField
    private String desc;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
    @DatabaseField
    private int is_recommend;

    public int getIs_recommend() {
        return is_recommend;
    }

    public void setIs_recommend(int is_recommend) {
        this.is_recommend = is_recommend;
    }
    @DatabaseField
    private int is_subject;

    public int getIs_subject() {
        return is_subject;
    }
    @DatabaseField(id = true)
    private int id;

    public int getId() {
        return id;
    }
    @DatabaseField
    private String name;

    public String getName() {
        return name;
    }
    @DatabaseField
    private long feed_count;

    public long getFeed_count() {
        return feed_count;
    }
    @DatabaseField
    private long read_count;

    public long getRead_count() {
        return read_count;
    }
    @DatabaseField
    private long speech_count;

    public long getSpeech_count() {
        return speech_count;
    }
    @DatabaseField
    private String fans_count;

    public String getFans_count() {
        return fans_count;
    }
    @DatabaseField
    private String files_count;

    public String getFiles_count() {
        return files_count;
    }
    @DatabaseField
    private String vote_count;

    public String getVote_count() {
        return vote_count;
    }
    @DatabaseField
    private String key;

    public String getKey() {
        return key;
    }
    private List<TopicSimpleInfo> topic_list;

    public List<TopicSimpleInfo> getTopic_list() {
        return topic_list;
    }
    @DatabaseField
    private int recommend_type;

    public int getRecommend_type() {
        return recommend_type;
    }

    public void setFeed_count(long feed_count) {
        this.feed_count = feed_count;
    }

    public void setRead_count(long read_count) {
        this.read_count = read_count;
    }
}
