package com.galnovex.ai.xiaoyoulibrary.bean.newcontactsinfobean;

import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.CardContent;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.NewMessageBean;

public class ContactsInfoBean extends NewMessageBean {

    private CardContent<Object,ContactsInfoShowData> content;

    public CardContent<Object,ContactsInfoShowData> getContent() {
        return content;
    }

    public void setContent(CardContent<Object,ContactsInfoShowData> content) {
        this.content = content;
    }
}
