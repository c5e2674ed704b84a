package com.galnovex.chaoke.base.esn.data;

import java.io.Serializable;

public class ContactsUpdateData implements Serializable {
    private boolean forceClearCache;

    public boolean isForceClearCache() {
        return forceClearCache;
    }
    private String update;

    public String getUpdate() {
        return update;
    }
    private String del;

    public String getDel() {
        return del;
    }
    private String updatetime;

    public String getUpdatetime() {
        return updatetime;
    }
}
