/*
 * Extends the base member-selection object with the list of picked call users, exposed under the
 * accessor name SelectList.
 */
package com.selrivo.dudu.bean;

import com.galnovex.chaoke.base.esn.vo.h5.SelectMember;

import java.util.List;

public class DuduSelectContacts extends SelectMember {
    private List<CallUser> select_list;

    public List<CallUser> getSelectList() {
        return select_list;
    }

    public void setSelectList(List<CallUser> select_list) {
        this.select_list = select_list;
    }
}
