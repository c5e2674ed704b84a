package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class LabelData implements Serializable {
    private int tag_id;

    public int getTag_id() {
        return tag_id;
    }
    private String name;

    public String getName() {
        return name;
    }
    private String count;

    public String getCount() {
        return count;
    }
}
