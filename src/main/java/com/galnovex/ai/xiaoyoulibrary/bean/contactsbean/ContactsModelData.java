package com.galnovex.ai.xiaoyoulibrary.bean.contactsbean;

public class ContactsModelData {

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
