package com.galnovex.ai.xiaoyoulibrary.bean.newcontectsbean;

import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.CardContent;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.NewMessageBean;

public class ContactsListBean extends NewMessageBean {

    private CardContent<ContactsListModelData,ContactsListShowData> content;

    public CardContent<ContactsListModelData,ContactsListShowData> getContent() {
        return content;
    }

    public void setContent(CardContent<ContactsListModelData,ContactsListShowData> content) {
        this.content = content;
    }
}
