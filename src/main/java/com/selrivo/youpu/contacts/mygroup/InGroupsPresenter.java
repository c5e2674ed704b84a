/*
 * Builds the two tab descriptions for personal and public groups. It also creates the
 * ContactsInGroupFragment shown under each tab, configured with the stored selection data, a space
 * id and an in-type.
 */
package com.selrivo.youpu.contacts.mygroup;

import androidx.fragment.app.Fragment;

import com.selrivo.youpu.contacts.ContactsInGroupFragment;
import com.selrivo.youpu.contacts.ContactsSelectDatas;
import com.selrivo.youpu.contacts.R;
import com.selrivo.youpu.contacts.select.SelectInfo;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.model.ItabData;
import com.galnovex.chaoke.base.esn.model.TabDataImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人群组、公开群组 tab 界面
 */
public class InGroupsPresenter implements InGroupsContract.Presenter {
    private List<ItabData> mTypeList;
    private InGroupsContract.View2 mView;
    private ContactsSelectDatas mSelectDatas;

    public InGroupsPresenter(InGroupsContract.View2 view) {
        mView = view;
    }

    /**
     * 设置个人、公开群组 tab 数据
     */
    public void loadTypeList() {
        // Each tab pairs a localized label with a GroupType constant. setTypeList is called
        // synchronously, so the view must be ready to use the list when this runs.
        mTypeList = new ArrayList<>();
        mTypeList.add(new TabDataImpl(ESNBaseApplication.getContext().getString(R.string.contact_personal), GroupType.PERSONAL));
        mTypeList.add(new TabDataImpl(ESNBaseApplication.getContext().getString(R.string.contact_public), GroupType.PUBLIC));
        mView.setTypeList(mTypeList);
    }


    /**
     * Tab type ids; initFragment gives in-type 1 to PERSONAL and 2 to PUBLIC.
     */
    public static class GroupType {
        public final static int PERSONAL = 1;
        public final static int PUBLIC = 2;
    }


    /**
     * 设置Fragment
     *
     * @param type
     * @return
     */
    public Fragment initFragment(int type, int spaceId) {
        // PERSONAL gives in-type 1. PUBLIC and any other value, including the 0 produced when a
        // tab id fails to parse, give in-type 2. Every branch uses the same title and the current
        // mSelectDatas, which is null if setSelectDatas has not been called yet.
        switch (type) {
            case GroupType.PERSONAL:
                ContactsInGroupFragment inGroupFragment = ContactsInGroupFragment.newInstance();
                inGroupFragment.setSelectDatas(mSelectDatas);
                inGroupFragment.setSpaceId(spaceId);
                inGroupFragment.setmInType(1);
                inGroupFragment.setSelectInfo(new SelectInfo().setSelectTitle(ESNBaseApplication.getContext().getString(R.string.feed_my_group)));
                return inGroupFragment;
            case GroupType.PUBLIC:
                ContactsInGroupFragment inOtherGroupFragment = ContactsInGroupFragment.newInstance();
                inOtherGroupFragment.setSelectDatas(mSelectDatas);
                inOtherGroupFragment.setSpaceId(spaceId);
                inOtherGroupFragment.setmInType(2);
                inOtherGroupFragment.setSelectInfo(new SelectInfo().setSelectTitle(ESNBaseApplication.getContext().getString(R.string.feed_my_group)));
                return inOtherGroupFragment;
            default:
                ContactsInGroupFragment otherFragment = ContactsInGroupFragment.newInstance();
                otherFragment.setSelectDatas(mSelectDatas);
                otherFragment.setSpaceId(spaceId);
                otherFragment.setmInType(2);
                otherFragment.setSelectInfo(new SelectInfo().setSelectTitle(ESNBaseApplication.getContext().getString(R.string.feed_my_group)));
                return otherFragment;
        }
    }

    /**
     * Only fragments created after this call get the new value; pages already built keep the
     * earlier one.
     */
    public void setSelectDatas(ContactsSelectDatas selectDatas) {
        this.mSelectDatas = selectDatas;
    }
}
