package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class AfficheTypeDetail implements Serializable {
    private String readPlace;

    public String getReadPlace() {
        return readPlace;
    }
}
