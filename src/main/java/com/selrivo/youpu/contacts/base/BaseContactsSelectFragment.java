/*
 * Fragment base for contact-selection screens that stores one SelectInfo and exposes it through
 * ISelectInfo; getSelectInfo returns exactly what setSelectInfo last stored.
 */
package com.selrivo.youpu.contacts.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.selrivo.youpu.contacts.select.ISelectInfo;
import com.selrivo.youpu.contacts.select.SelectInfo;
import com.galnovex.chaoke.base.esn.RootFragment;

public class BaseContactsSelectFragment extends RootFragment implements ISelectInfo {

    private SelectInfo mSelectInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public SelectInfo getSelectInfo() {
        return mSelectInfo;
    }

    /**
     * Callers must set this before getSelectInfo is useful, because onCreate sets nothing and the
     * field starts null.
     */
    public void setSelectInfo(SelectInfo selectInfo) {
        this.mSelectInfo = selectInfo;
    }
}
