package com.galnovex.chaoke.base.esn.vo;

import java.util.List;
import java.io.Serializable;

public class ContactUser implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public ContactUser setName(String name) {
        this.name = name;
        return this;
    }
    private List<String> workTels;

    public List<String> getWorkTels() {
        return workTels;
    }

    public ContactUser setWorkTels(List<String> workTels) {
        this.workTels = workTels;
        return this;
    }
    private List<String> homeTels;

    public List<String> getHomeTels() {
        return homeTels;
    }

    public ContactUser setHomeTels(List<String> homeTels) {
        this.homeTels = homeTels;
        return this;
    }
    private List<String> mobiles;

    public List<String> getMobiles() {
        return mobiles;
    }

    public ContactUser setMobiles(List<String> mobiles) {
        this.mobiles = mobiles;
        return this;
    }
    private List<String> homeEmails;

    public List<String> getHomeEmails() {
        return homeEmails;
    }

    public ContactUser setHomeEmails(List<String> homeEmails) {
        this.homeEmails = homeEmails;
        return this;
    }
    private List<String> workEmails;

    public List<String> getWorkEmails() {
        return workEmails;
    }

    public ContactUser setWorkEmails(List<String> workEmails) {
        this.workEmails = workEmails;
        return this;
    }
    private List<String> workPhones;

    public List<String> getWorkPhones() {
        return workPhones;
    }

    public ContactUser setWorkPhones(List<String> workPhones) {
        this.workPhones = workPhones;
        return this;
    }
    private String company;

    public String getCompany() {
        return company;
    }

    public ContactUser setCompany(String company) {
        this.company = company;
        return this;
    }
}
