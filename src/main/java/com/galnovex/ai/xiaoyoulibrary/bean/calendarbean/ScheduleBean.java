package com.galnovex.ai.xiaoyoulibrary.bean.calendarbean;

import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.CardContent;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.NewMessageBean;

public class ScheduleBean extends NewMessageBean {

    private CardContent<Object,ScheduleShowData> content;

    public CardContent<Object,ScheduleShowData> getContent() {
        return content;
    }

    public void setContent(CardContent<Object,ScheduleShowData> content) {
        this.content = content;
    }
}
