package com.galnovex.chaoke.base.esn.vo;

import java.util.List;
import java.io.Serializable;

public class Group implements Serializable {
    private int level;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
    private String gid;

    public String getGid() {
        return gid;
    }
    private int pub;

    public int getPub() {
        return pub;
    }
    private String description;

    public String getDescription() {
        return description;
    }
    private String group_name;

    public String getGroup_name() {
        return group_name;
    }
    private String group_logo;

    public String getGroup_logo() {
        return group_logo;
    }
    private int state;

    public int getState() {
        return state;
    }
    private String member_count;

    public String getMember_count() {
        return member_count;
    }
    private String create_time;

    public String getCreate_time() {
        return create_time;
    }
    private User creator;

    public User getCreator() {
        return creator;
    }
    private List<User> members;

    public List<User> getMembers() {
        return members;
    }
    private int grade;

    public int getGrade() {
        return grade;
    }

    public void setGroup_logo(String group_logo) {
        this.group_logo = group_logo;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    public String gname;
}
