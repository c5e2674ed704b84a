package com.galnovex.chaoke.base.esn.vo;

import com.galnovex.chaoke.base.esn.data.UserDataSingleAvatar;
import com.galnovex.chaoke.base.esn.data.QunzuData;
import com.galnovex.chaoke.base.esn.data.DeptData;
import java.util.List;
import java.io.Serializable;

public class ContactsSearchData implements Serializable {
    private List<UserDataSingleAvatar> contactsList;

    public List<UserDataSingleAvatar> getContactsList() {
        return contactsList;
    }
    private List<QunzuData> groupList;

    public List<QunzuData> getGroupList() {
        return groupList;
    }
    private List<DeptData> departList;

    public List<DeptData> getDepartList() {
        return departList;
    }
    private List<ExternalUserBean> externalList;

    public List<ExternalUserBean> getExternalList() {
        return externalList;
    }
    private List<OutManageBean> outManageList;

    public List<OutManageBean> getOutManageList() {
        return outManageList;
    }
}
