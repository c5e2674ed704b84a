package com.galnovex.ai.xiaoyoulibrary.bean.meeting;

import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.CardContent;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.NewMessageBean;

public class NewMeetingBean extends NewMessageBean {

    private CardContent<Object,MeetingShowData> content;

    public CardContent<Object,MeetingShowData> getContent() {
        return content;
    }

    public void setContent(CardContent<Object,MeetingShowData> content) {
        this.content = content;
    }
}
