/*
 * Declares the view and presenter roles for the personal and public group tabs. The view only
 * receives the tab list, and the presenter adds nothing to BaseIPresenter.
 */
package com.selrivo.youpu.contacts.mygroup;

import com.galnovex.chaoke.base.esn.base.BaseIPresenter;
import com.galnovex.chaoke.base.esn.base.BaseIView;
import com.galnovex.chaoke.base.esn.model.ItabData;

import java.util.List;

public class InGroupsContract {

    interface View2 extends BaseIView<MyGroupTabContract.Presenter> {
        /**
         * 设置群组 tab
         *
         * @param tabList List<TabData>
         */
        void setTypeList(List<ItabData> tabList);
    }


    interface Presenter extends BaseIPresenter {
    }
}
