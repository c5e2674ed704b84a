package com.galnovex.chaoke.base.esn.vo;

import java.util.List;
import java.io.Serializable;

public class CTask implements Serializable {
    private int type_id;

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }
    private int type;

    public void setType(int type) {
        this.type = type;
    }
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    private String task_desc;

    public String getTask_desc() {
        return task_desc;
    }

    public void setTask_desc(String task_desc) {
        this.task_desc = task_desc;
    }
    private String start_time;

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }
    private String end_time;

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
    private User manager;

    public User getManager() {
        return manager;
    }

    public void setManager(User manager) {
        this.manager = manager;
    }
    private List<User> joiner_list;

    public List<User> getJoiner_list() {
        return joiner_list;
    }

    public void setJoiner_list(List<User> joiner_list) {
        this.joiner_list = joiner_list;
    }
    private List<User> knower_list;

    public List<User> getKnower_list() {
        return knower_list;
    }

    public void setKnower_list(List<User> knower_list) {
        this.knower_list = knower_list;
    }
    private String is_important;

    public void setIs_important(String is_important) {
        this.is_important = is_important;
    }
    private String remind_type;

    public String getRemind_type() {
        return remind_type;
    }

    public void setRemind_type(String remind_type) {
        this.remind_type = remind_type;
    }
    private String remind_time;

    public String getRemind_time() {
        return remind_time;
    }

    public void setRemind_time(String remind_time) {
        this.remind_time = remind_time;
    }
    private String remind_unit;

    public String getRemind_unit() {
        return remind_unit;
    }

    public void setRemind_unit(String remind_unit) {
        this.remind_unit = remind_unit;
    }
    private Files attachs;

    public Files getAttachs() {
        return attachs;
    }

    public void setAttachs(Files attachs) {
        this.attachs = attachs;
    }
    private boolean important;

    public boolean isImportant() {
        return important;
    }
}
