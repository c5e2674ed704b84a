package com.galnovex.chaoke.base.esn.vo;

import java.util.List;
import java.io.Serializable;

public class UserEducationList extends BaseRespBean implements Serializable {

    private List<Education> data;

    public List<Education> getData() {
        return data;
    }
}
