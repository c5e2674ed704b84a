/*
 * Carries one ContactsSelectDatas, set in the constructor and readable only through its getter, as
 * an event object.
 */
package com.selrivo.youpu.contacts.vo;

import com.selrivo.youpu.contacts.ContactsSelectDatas;

public class ContactsSelectDeleteEvent {

    private ContactsSelectDatas selectDatas;

    public ContactsSelectDatas getSelectDatas() {
        return selectDatas;
    }

    public ContactsSelectDeleteEvent(ContactsSelectDatas selectDatas) {
        this.selectDatas = selectDatas;
    }
}
