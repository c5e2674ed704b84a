package com.selrivo.youpu.contacts.adapter;

import android.content.Context;
import android.view.View;

import com.selrivo.youpu.contacts.ContactsSelectDatas;
import com.galnovex.chaoke.base.esn.data.SubjectData;

import java.util.ArrayList;
import java.util.List;

/**
 * Indexable contact list whose rows can be picked. The picks live in selectDatas; a row is keyed
 * by its id, or by its email when the id is negative (external contacts), as ContactsSelectDatas
 * keys them.
 */
public abstract class ContactsSelectableAdapter<T extends SubjectData> extends ContactsIndexableAdapter<T> {

    protected ContactsSelectDatas selectDatas;

    /**
     * Mobiles chosen before the picker opened (phone contacts).
     */
    protected List<String> selectMobiles = new ArrayList<String>();

    public ContactsSelectableAdapter(Context context, int layoutId, ContactsSelectDatas selectDatas) {
        super(context, layoutId);
        this.selectDatas = selectDatas;
    }

    public ContactsSelectDatas getSelectDatas() {
        return selectDatas;
    }

    public void setSelectDatas(ContactsSelectDatas selectDatas) {
        this.selectDatas = selectDatas;
        notifyDataSetChanged();
    }

    /**
     * Takes the picks back from another page: selected is the initial list, newSelected the ones
     * added there (both as JSON strings of users).
     */
    public void setSelectDatas(List<String> selected, List<String> newSelected, boolean canDel) {
        selectDatas.setInitSelectStrs(selected, canDel);
        selectDatas.setNewSelectStrs(newSelected);
        notifyDataSetChanged();
    }

    public void setSelectMobiles(List<String> mobiles) {
        selectMobiles = mobiles;
        notifyDataSetChanged();
    }

    /**
     * Toggles the row's pick. A pick that may not be removed stays; the row's view is then
     * refreshed through updateView.
     */
    public void selectItem(SubjectData data, View view) {
        String key = data.getId() < 0 ? String.valueOf(data.getEmail()) : String.valueOf(data.getId());
        if (!selectDatas.isItemSelect(key)) {
            selectDatas.addSelectData(data);
        } else if (selectDatas.isItemCanDel(key)) {
            selectDatas.removeSelectData(data);
        }
        if (view != null) {
            updateView(key, view);
        }
    }

    /**
     * Redraws the pick state of one row.
     */
    public abstract void updateView(String key, View view);
}
