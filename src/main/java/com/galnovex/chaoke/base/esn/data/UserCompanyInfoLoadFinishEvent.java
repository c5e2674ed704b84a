package com.galnovex.chaoke.base.esn.data;

import java.io.Serializable;

public class UserCompanyInfoLoadFinishEvent implements Serializable {
    private int tabPostion;

    public int getTabPostion() {
        return tabPostion;
    }

    public UserCompanyInfoLoadFinishEvent(int tabPosition) {
        this.tabPostion = tabPosition;
    }
}
