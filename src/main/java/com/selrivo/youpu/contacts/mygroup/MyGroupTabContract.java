/*
 * Defines the contract for the group tabs. The presenter loads the tab list and builds one
 * fragment per type, and the view receives the list to display.
 */
package com.selrivo.youpu.contacts.mygroup;

import androidx.fragment.app.Fragment;

import com.galnovex.chaoke.base.esn.base.BaseIPresenter;
import com.galnovex.chaoke.base.esn.base.BaseIView;
import com.galnovex.chaoke.base.esn.model.ItabData;

import java.util.List;

/**
 * 我的群组，tab 界面
 */
public interface MyGroupTabContract {

    interface Presenter extends BaseIPresenter {
        /**
         * 加载 tab 数据
         */
        void loadTypeList();

        Fragment initFragment(int type);
    }


    interface View extends BaseIView<Presenter> {
        /**
         * 设置 tab 列表
         *
         * @param tabList List<TabData>
         */
        void setTypeList(List<ItabData> tabList);
    }
}
