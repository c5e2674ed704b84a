package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class AnnouncePermission implements Serializable {
    private int hierachical;

    public int getHierachical() {
        return hierachical;
    }
    private int isPublist;

    public int getIsPublist() {
        return isPublist;
    }
}
