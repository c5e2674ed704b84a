package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class Education implements Serializable {
    private String school;

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }
    private String specialty;

    public String getSpecialty() {
        return specialty;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }
    private String edubg;

    public String getEdubg() {
        return edubg;
    }

    public void setEdubg(String edubg) {
        this.edubg = edubg;
    }
    private long st;

    public long getSt() {
        return st;
    }

    public void setSt(long st) {
        this.st = st;
    }
    private long et;

    public long getEt() {
        return et;
    }

    public void setEt(long et) {
        this.et = et;
    }
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
