/*
 * Declares the view/presenter pair for an app notification list: the presenter loads and marks
 * YYMessage items, and the view is told when marking all as read succeeds or when the list should
 * refresh.
 */
package com.galnovex.sns.im.contract.appnotify;

import android.app.Activity;

import com.galnovex.chaoke.base.esn.base.BaseIPresenter;
import com.galnovex.chaoke.base.esn.base.BaseIView;
import com.galnovex.sns.im.entity.YYMessage;

import java.util.List;

public class AppNotifyContract {

    public interface IView extends BaseIView<IPresenter> {

        void onSetAllReadSuccess();

        void onRefresh();

    }

    public interface IPresenter extends BaseIPresenter {

        List<YYMessage> loadData(String list, String type, String currentListId, int count, int direction, int cmd);

        /**
         * Same as the other loadData except that it filters on a list of types instead of a single
         * type string.
         */
        List<YYMessage> loadData(String list, List<String> types, String currentListId, int count, int direction, int cmd);

        void onItemClick(Activity activity, YYMessage message);

        void setReadStatus(YYMessage message, int readStatus);

        void setAllRead(String list, String type, List<String> additionalAppIds);

        void reloadData(boolean includeAdditionalApps);

    }
}
