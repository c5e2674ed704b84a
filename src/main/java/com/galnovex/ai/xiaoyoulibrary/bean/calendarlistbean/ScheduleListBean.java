package com.galnovex.ai.xiaoyoulibrary.bean.calendarlistbean;

import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.CardContent;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.NewMessageBean;

public class ScheduleListBean extends NewMessageBean {

    private CardContent<ScheduleListModelData,ScheduleListShowData> content;

    public CardContent<ScheduleListModelData,ScheduleListShowData> getContent() {
        return content;
    }

    public void setContent(CardContent<ScheduleListModelData,ScheduleListShowData> content) {
        this.content = content;
    }
}
