package com.galnovex.chaoke.base.esn.vo;

import java.util.List;
import java.io.Serializable;

public class ContactUser implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    private List<String> workTels;

    public List<String> getWorkTels() {
        return workTels;
    }

    public void setWorkTels(List<String> workTels) {
        this.workTels = workTels;
    }
    private List<String> homeTels;

    public List<String> getHomeTels() {
        return homeTels;
    }

    public void setHomeTels(List<String> homeTels) {
        this.homeTels = homeTels;
    }
    private List<String> mobiles;

    public List<String> getMobiles() {
        return mobiles;
    }

    public void setMobiles(List<String> mobiles) {
        this.mobiles = mobiles;
    }
    private List<String> homeEmails;

    public List<String> getHomeEmails() {
        return homeEmails;
    }

    public void setHomeEmails(List<String> homeEmails) {
        this.homeEmails = homeEmails;
    }
    private List<String> workEmails;

    public List<String> getWorkEmails() {
        return workEmails;
    }

    public void setWorkEmails(List<String> workEmails) {
        this.workEmails = workEmails;
    }
    private List<String> workPhones;

    public List<String> getWorkPhones() {
        return workPhones;
    }
    private String company;

    public String getCompany() {
        return company;
    }
}
