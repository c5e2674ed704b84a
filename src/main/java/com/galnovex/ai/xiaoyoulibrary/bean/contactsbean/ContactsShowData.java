package com.galnovex.ai.xiaoyoulibrary.bean.contactsbean;

import java.util.List;

public class ContactsShowData {

    private String message;
    private List<People> people;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<People> getPeople() {
        return people;
    }

    public void setPeople(List<People> people) {
        this.people = people;
    }
}
