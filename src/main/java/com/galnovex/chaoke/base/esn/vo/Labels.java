package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;
import java.util.List;

public class Labels implements Serializable {
    private List<LabelData> tag_list;

    public List<LabelData> getTag_list() {
        return tag_list;
    }
    private int max_id;

    public int getMax_id() {
        return max_id;
    }
}
