package com.galnovex.chaoke.base.esn.vo;

import java.util.List;

/**
 * data 为列表的返回。
 */
public class BaseListResBean<T> extends BaseRespBean {

    private List<T> data;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
