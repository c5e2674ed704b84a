package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class Labels implements Serializable {
    private String tag_list;

    public String getTag_list() {
        return tag_list;
    }
    private String max_id;

    public String getMax_id() {
        return max_id;
    }
}
