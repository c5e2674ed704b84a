package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class HasCompanyName implements Serializable {
    private int has_name;

    public int getHas_name() {
        return has_name;
    }
}
