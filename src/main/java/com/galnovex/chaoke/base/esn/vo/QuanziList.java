/*
 * Response bean that extends BaseRespBean with a list of Quanzi entries held in data.
 */
package com.galnovex.chaoke.base.esn.vo;

import java.util.ArrayList;

public class QuanziList extends BaseRespBean {

    private ArrayList<Quanzi> data;

    public ArrayList<Quanzi> getData() {
        return data;
    }

    public void setData(ArrayList<Quanzi> data) {
        this.data = data;
    }

}
