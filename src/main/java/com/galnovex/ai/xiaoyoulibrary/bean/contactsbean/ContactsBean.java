package com.galnovex.ai.xiaoyoulibrary.bean.contactsbean;

import com.galnovex.ai.xiaoyoulibrary.bean.MessageBean;

public class ContactsBean extends MessageBean {

    private ContactsShowData showData;
    private ContactsModelData modelData;

    public ContactsShowData getShowData() {
        return showData;
    }

    public void setShowData(ContactsShowData showData) {
        this.showData = showData;
    }

    public ContactsModelData getModelData() {
        return modelData;
    }

    public void setModelData(ContactsModelData modelData) {
        this.modelData = modelData;
    }
}
