package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class VoteOption implements Serializable, Cloneable {
    private String id;

    public String getId() {
        return id;
    }
    private String option_value;

    public String getOption_value() {
        return option_value;
    }
    private String option_num;

    public String getOption_num() {
        return option_num;
    }
    private String image;

    public String getImage() {
        return image;
    }
    private String bigfilepath;

    public String getBigfilepath() {
        return bigfilepath;
    }
    private String image_link;

    public String getImage_link() {
        return image_link;
    }
    public boolean isChecked;

    @Override
    public VoteOption clone() {
        try {
            return (VoteOption) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
