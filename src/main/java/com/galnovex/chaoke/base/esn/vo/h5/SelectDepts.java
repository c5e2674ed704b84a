package com.galnovex.chaoke.base.esn.vo.h5;

import com.galnovex.chaoke.base.esn.data.DeptBean;
import java.util.List;
import java.io.Serializable;

public class SelectDepts implements Serializable {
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
    private List<DeptBean> select_list;

    public List<DeptBean> getSelect_list() {
        return select_list;
    }
    private String deptType;

    public String getDeptType() {
        return deptType;
    }
    private String filterCondition;

    public String getFilterCondition() {
        return filterCondition;
    }
}
