package com.galnovex.chaoke.base.esn.vo.h5;

import com.galnovex.chaoke.base.esn.vo.TalkMember;
import java.util.List;
import java.io.Serializable;

public class SelectContacts implements Serializable {
    private int type;

    public int getType() {
        return type;
    }
    private String multi;

    public String getMulti() {
        return multi;
    }
    private String nav_color;

    public String getNav_color() {
        return nav_color;
    }
    private String nav_title;

    public String getNav_title() {
        return nav_title;
    }
    private int select_num;

    public int getSelect_num() {
        return select_num;
    }
    private int max_num;

    public int getMax_num() {
        return max_num;
    }
    private List<TalkMember> select_list;

    public List<TalkMember> getSelect_list() {
        return select_list;
    }
    private boolean canDel;

    public boolean isCanDel() {
        return canDel;
    }
    private int qzid;

    public int getQzid() {
        return qzid;
    }
    private String filterCondition;

    public String getFilterCondition() {
        return filterCondition;
    }
    private int needYhtUserId;

    public int getNeedYhtUserId() {
        return needYhtUserId;
    }
    private int isAllSelectDept;

    public int getIsAllSelectDept() {
        return isAllSelectDept;
    }
}
