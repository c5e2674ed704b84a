/*
 * Supplies the internal and normal group tabs. For each tab type it builds the fragment that lists
 * those groups, using the stored selection data and the my-group title.
 */
package com.selrivo.youpu.contacts.mygroup;

import androidx.fragment.app.Fragment;

import com.selrivo.youpu.contacts.ContactsChatGroupFragment;
import com.selrivo.youpu.contacts.ContactsGQunzuFragment;
import com.selrivo.youpu.contacts.ContactsSelectDatas;
import com.selrivo.youpu.contacts.R;
import com.selrivo.youpu.contacts.select.SelectInfo;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.model.ItabData;
import com.galnovex.chaoke.base.esn.model.TabDataImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的群组 tab 界面
 */
public class MyGroupTabPresenter implements MyGroupTabContract.Presenter {
    private List<ItabData> mTypeList;
    private MyGroupTabContract.View mView;
    private ContactsSelectDatas mSelectDatas;

    public MyGroupTabPresenter(MyGroupTabContract.View view) {
        mView = view;
    }

    /**
     * 设置内部群组、普通群组 tab 数据
     */
    @Override
    public void loadTypeList() {
        // The list goes to the view at once, so the view must have its scroll view ready when
        // loadTypeList is called.
        mTypeList = new ArrayList<>();
        mTypeList.add(new TabDataImpl(ESNBaseApplication.getContext().getString(R.string.internal_group), GroupType.INTERNAL));
        mTypeList.add(new TabDataImpl(ESNBaseApplication.getContext().getString(R.string.normal_group), GroupType.NORMAL));
        mView.setTypeList(mTypeList);
    }


    /**
     * Tab type ids read by initFragment: INTERNAL selects ContactsGQunzuFragment and NORMAL
     * selects ContactsChatGroupFragment.
     */
    public static class GroupType {
        public final static int INTERNAL = 1;
        public final static int NORMAL = 2;
    }

    /**
     * 设置Fragment
     *
     * @param type
     * @return
     */
    @Override
    public Fragment initFragment(int type) {
        // INTERNAL builds a ContactsGQunzuFragment with UI type 1. NORMAL and every other value,
        // such as 0 from an unparseable tab id, build a ContactsChatGroupFragment. mSelectDatas is
        // read at this moment, so it is null unless setSelectDatas ran earlier.
        switch (type) {
            case GroupType.INTERNAL:
                ContactsGQunzuFragment fragment = ContactsGQunzuFragment.newInstance();
                fragment.setSelectDatas(mSelectDatas);
                fragment.setUIType(1);
                fragment.setSelectInfo(new SelectInfo().setSelectTitle(ESNBaseApplication.getContext()
                        .getString(R.string.address_title_my_group)));
                return fragment;
            case GroupType.NORMAL:
                ContactsChatGroupFragment fragment1 = new ContactsChatGroupFragment();
                fragment1.setSelectDatas(mSelectDatas);
                fragment1.setSelectInfo(new SelectInfo()
                        .setSelectTitle(ESNBaseApplication.getContext().getString(R.string.address_title_my_group)));
                return fragment1;
            default:
                ContactsChatGroupFragment fragment11 = new ContactsChatGroupFragment();
                fragment11.setSelectDatas(mSelectDatas);
                fragment11.setSelectInfo(new SelectInfo()
                        .setSelectTitle(ESNBaseApplication.getContext().getString(R.string.address_title_my_group)));
                return fragment11;
        }
    }

    /**
     * Only fragments built after this call receive the new selection data.
     */
    public void setSelectDatas(ContactsSelectDatas selectDatas) {
        this.mSelectDatas = selectDatas;
    }
}
