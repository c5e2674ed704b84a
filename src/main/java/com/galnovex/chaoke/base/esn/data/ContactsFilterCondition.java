package com.galnovex.chaoke.base.esn.data;

import java.io.Serializable;

public class ContactsFilterCondition implements Serializable {
    private boolean partData;

    public boolean isPartData() {
        return partData;
    }
    private boolean showInternalGroup;

    public boolean isShowInternalGroup() {
        return showInternalGroup;
    }
    private boolean showMyGroup;

    public boolean isShowMyGroup() {
        return showMyGroup;
    }
}
