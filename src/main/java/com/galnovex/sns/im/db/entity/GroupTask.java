package com.galnovex.sns.im.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "group_task")
public class GroupTask implements Serializable {
    private static final long serialVersionUID = 1L;

    @DatabaseField(id = true, columnName = Columns.TASK_ID)
    private String taskId;
    @DatabaseField(columnName = Columns.MUC_ID)
    private String mucId;
    @DatabaseField(columnName = Columns.CONTENT)
    private String content;
    @DatabaseField(columnName = Columns.TS)
    private long ts;
    @DatabaseField(columnName = Columns.CREATOR)
    private String creator;
    @DatabaseField(columnName = Columns.FINISHED_USERS)
    private String finishedUsers;
    @DatabaseField(columnName = Columns.FINISHED_COUNT)
    private int finishedCount;
    @DatabaseField(columnName = Columns.STATUS)
    private int status;
    @DatabaseField(columnName = Columns.USER_ID)
    private String userId;

    public GroupTask() {

    }

    public GroupTask(String taskId, String mucId, String content, long ts, String creator, String finishedUsers,
                     int finishedCount, int status, String userId) {
        this.taskId = taskId;
        this.mucId = mucId;
        this.content = content;
        this.ts = ts;
        this.creator = creator;
        this.finishedUsers = finishedUsers;
        this.finishedCount = finishedCount;
        this.status = status;
        this.userId = userId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getMucId() {
        return mucId;
    }

    public void setMucId(String mucId) {
        this.mucId = mucId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getFinishedUsers() {
        return finishedUsers;
    }

    public void setFinishedUsers(String finishedUsers) {
        this.finishedUsers = finishedUsers;
    }

    public int getFinishedCount() {
        return finishedCount;
    }

    public void setFinishedCount(int finishedCount) {
        this.finishedCount = finishedCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public static final class Columns implements Serializable {

        private static final long serialVersionUID = 1L;

        public static final String USER_ID = "user_id";
        public static final String TASK_ID = "task_id";
        public static final String MUC_ID = "muc_id";
        public static final String CONTENT = "content";
        public static final String TS = "ts";
        public static final String CREATOR = "creator";
        public static final String FINISHED_USERS = "finished_users";
        public static final String FINISHED_COUNT = "finished_count";
        public static final String STATUS = "status";
    }

    public static final class Status implements Serializable {

        private static final long serialVersionUID = 1L;
        public static final int NOT_START = 0;
        public static final int PROCESSING = 1;
        public static final int FINISHED = 2;
    }
}
