/*
 * Holds a server reply as a status code, a message and a data payload. Its DataBean bundles the
 * to-do center increment, its tab list, and the history and incremental status of work and alarm
 * notifications. The class only stores what it is given; nothing here checks the code or fills the
 * payload.
 */
package com.galnovex.sns.im.entity;

import com.galnovex.sns.im.entity.todocenter.YYToDoList;
import com.galnovex.sns.im.entity.todocenter.YYTodoType;
import com.galnovex.sns.im.entity.worknotify.IncrementalStatus;
import com.galnovex.sns.im.entity.worknotify.WorkNotifyHistory;

import java.util.List;

public class BootRequestBean {

    /**
     * 服务器正常返回
     */
    public static final int OK = 1;

    private String msg;
    private int code;
    /**
     * Null until setData is called, so a reader must check it even when the code is OK.
     */
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns the stored code unchanged; OK (1) marks a normal reply, and any other value does
     * not.
     */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be built without an outer BootRequestBean; every field starts
     * as null.
     */
    public static class DataBean {

        private YYToDoList.ResultBean todoCenterIncremental;
        private WorkNotifyHistory workNotifyHistory;
        /**
         * Alarm notifications use the same WorkNotifyHistory type as work notifications, so code
         * that handles one history can take the other.
         */
        private WorkNotifyHistory alarmNotifyHistory;
        private List<YYTodoType.ResultBean> todoCenterTabs;
        private IncrementalStatus workNotifyIncrementalStatus;
        /**
         * Pairs with alarmNotifyHistory as workNotifyIncrementalStatus pairs with
         * workNotifyHistory; the two kinds are kept apart by field, not by type.
         */
        private IncrementalStatus alarmNotifyIncrementalStatus;

        public YYToDoList.ResultBean getTodoCenterIncremental() {
            return todoCenterIncremental;
        }

        public void setTodoCenterIncremental(YYToDoList.ResultBean todoCenterIncremental) {
            this.todoCenterIncremental = todoCenterIncremental;
        }

        public WorkNotifyHistory getWorkNotifyHistory() {
            return workNotifyHistory;
        }

        public void setWorkNotifyHistory(WorkNotifyHistory workNotifyHistory) {
            this.workNotifyHistory = workNotifyHistory;
        }

        public WorkNotifyHistory getAlarmNotifyHistory() {
            return alarmNotifyHistory;
        }

        public void setAlarmNotifyHistory(WorkNotifyHistory alarmNotifyHistory) {
            this.alarmNotifyHistory = alarmNotifyHistory;
        }

        public List<YYTodoType.ResultBean> getTodoCenterTabs() {
            return todoCenterTabs;
        }

        public void setTodoCenterTabs(List<YYTodoType.ResultBean> todoCenterTabs) {
            this.todoCenterTabs = todoCenterTabs;
        }

        public IncrementalStatus getWorkNotifyIncrementalStatus() {
            return workNotifyIncrementalStatus;
        }

        public void setWorkNotifyIncrementalStatus(IncrementalStatus workNotifyIncrementalStatus) {
            this.workNotifyIncrementalStatus = workNotifyIncrementalStatus;
        }

        public IncrementalStatus getAlarmNotifyIncrementalStatus() {
            return alarmNotifyIncrementalStatus;
        }

        public void setAlarmNotifyIncrementalStatus(IncrementalStatus alarmNotifyIncrementalStatus) {
            this.alarmNotifyIncrementalStatus = alarmNotifyIncrementalStatus;
        }


    }
}
