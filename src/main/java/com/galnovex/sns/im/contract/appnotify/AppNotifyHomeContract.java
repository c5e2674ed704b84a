/*
 * Declares the view/presenter pair for a notification home screen: the presenter builds TabData
 * lists for a list key, both all tabs and selected tabs, and the view only takes a refresh
 * callback.
 */
package com.galnovex.sns.im.contract.appnotify;

import android.content.Context;

import com.galnovex.chaoke.base.esn.base.BaseIPresenter;
import com.galnovex.chaoke.base.esn.base.BaseIView;
import com.galnovex.sns.im.entity.TabData;

import java.util.List;

public class AppNotifyHomeContract {
    public interface IView extends BaseIView<IPresenter> {

        void onRefresh();
    }

    public interface IPresenter extends BaseIPresenter {

        List<TabData> getTabs(Context context, String listKey);

        List<TabData> getSelectedTabs(Context context, String listKey);

    }
}
