package com.selrivo.youpu.contacts.follow;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.view.NavBar;

import java.util.List;

/**
 * Contract between the special-follow list page and SpecialFollowPresenter.
 */
public class SpecialFollowContarct {

    public interface SpecialFollowViewCallback {

        void showFirstPage(List<UserData> datas);

        void showMorePage(List<UserData> datas);

        /**
         * Called after every load, also an empty or failed one.
         */
        void onLoadFinished(int page);
    }

    public interface SpecialFollowPresenterApi {

        /**
         * @param isClear 清掉已加载的数据重新从第一页开始
         */
        void loadFirstPage(boolean isClear);

        void loadNextPage();

        void onItemClick(AdapterView<?> parent, View view, int position, long id, Activity activity,
                AdapterView.OnItemClickListener onItemClickListener);

        void setNavBar(NavBar navBar);
    }
}
