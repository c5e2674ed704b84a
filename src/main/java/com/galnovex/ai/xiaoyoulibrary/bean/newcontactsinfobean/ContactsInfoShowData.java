package com.galnovex.ai.xiaoyoulibrary.bean.newcontactsinfobean;

import java.util.List;

public class ContactsInfoShowData {

    private ContactsInfoPeople people;
    private String content;
    private List<ContactsInfoButtons> buttons;

    public ContactsInfoPeople getPeople() {
        return people;
    }

    public void setPeople(ContactsInfoPeople people) {
        this.people = people;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<ContactsInfoButtons> getButtons() {
        return buttons;
    }

    public void setButtons(List<ContactsInfoButtons> buttons) {
        this.buttons = buttons;
    }
}
