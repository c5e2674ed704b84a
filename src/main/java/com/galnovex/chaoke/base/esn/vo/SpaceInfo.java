package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class SpaceInfo implements Serializable {
    private int isOut;

    public int getIsOut() {
        return isOut;
    }
}
