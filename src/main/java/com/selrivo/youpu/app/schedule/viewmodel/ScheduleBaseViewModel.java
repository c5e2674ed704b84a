/*
 * Base for the schedule view models: it copies the member id and qzId from the data provider once,
 * then runs the subclass's onInit at the end of construction. Calendar, month-list and show-mode
 * reads are forwarded to the provider on every call.
 */
package com.selrivo.youpu.app.schedule.viewmodel;

import androidx.annotation.Keep;

import com.haibin.calendarview.Calendar;
import com.selrivo.youpu.app.schedule.callback.IDataProvider;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.viewmodel.BaseViewModel;
import com.galnovex.chaoke.base.esn.vo.MonthData;

import java.util.List;

/**
 * 视图模型基类
 */
public abstract class ScheduleBaseViewModel extends BaseViewModel {
    /**
     * UI界面实现数据对象传递接口的对象
     */
    protected IDataProvider dataProvider;

    /**
     * 当前成员id【如果是当前登录成员，则是自己的日程数据，否则是他人的】
     */
    protected int memberId;

    /**
     * 圈子id
     */
    protected int qzId;

    @Keep
    public ScheduleBaseViewModel(IDataProvider dataProvider) {
        this.dataProvider = dataProvider;
        // memberId and qzId are copied once, so later changes in the provider are not seen;
        // isCurrentUser compares this copy against the signed-in user.
        memberId = dataProvider.getMemberId();
        qzId = dataProvider.getQzId();
        // onInit runs last, after dataProvider, memberId and qzId are set, so subclasses can use
        // those three inside it.
        onInit();
    }

    public abstract void onInit();

    /**
     * 数据库改变 回调此方法
     */
    public void onDatabaseChanged() {
    }

    public Calendar getCalendar() {
        return dataProvider.getCalendar();
    }

    public List<Calendar> getCalendarList() {
        return dataProvider.getCalendarList();
    }

    public List<MonthData> getMonthList() {
        return dataProvider.getMonthList();
    }

    public boolean isCurrentUser() {
        return UserInfoManager.getInstance().isMe(memberId);
    }

    public int getShowMode() {
        return dataProvider.getShowMode();
    }
}
