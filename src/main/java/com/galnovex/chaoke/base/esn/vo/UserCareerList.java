package com.galnovex.chaoke.base.esn.vo;

import java.util.List;
import java.io.Serializable;

public class UserCareerList extends BaseRespBean implements Serializable {

    private List<Resume> data;

    public List<Resume> getData() {
        return data;
    }
}
