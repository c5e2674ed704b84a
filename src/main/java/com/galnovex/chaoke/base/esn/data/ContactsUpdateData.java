package com.galnovex.chaoke.base.esn.data;

import java.io.Serializable;
import java.util.List;

public class ContactsUpdateData implements Serializable {
    private boolean forceClearCache;

    public boolean isForceClearCache() {
        return forceClearCache;
    }
    private List<ContactsMember> update;

    public List<ContactsMember> getUpdate() {
        return update;
    }
    private List<ContactsMember> del;

    public List<ContactsMember> getDel() {
        return del;
    }
    private String updatetime;

    public String getUpdatetime() {
        return updatetime;
    }
}
