/*
 * Groups the MVP pair for the main screen. MainView exposes to the presenter the views,
 * containers, adapter, column and span counts, edit and advert state, and a scroll-offset hook.
 * Presenter adds nothing to BaseIPresenter. MainView is typed on Presenter, which binds the two
 * interfaces to each other.
 */
package com.selrivo.youpu.main;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.chaoke.base.esn.base.BaseIPresenter;
import com.galnovex.chaoke.base.esn.base.BaseIView;

public class MainContract {
    public interface MainView extends BaseIView<Presenter> {
        boolean isEditMode();

        AppletAdapter getAppletAdapter();

        int getColumnCount();

        Activity getActivity();

        View getTitleBar();

        View getSearchView();

        View getToolbarView();

        View getBottomBar();

        int getSpanCount();

        ViewGroup getHeaderContainer();

        View getLoadingView();

        View getErrorView();

        View getEmptyView();

        View getFooterView();

        boolean isAdvertShowing();

        View getRecyclerView();

        ViewGroup getAppContainer();

        ViewGroup getContentContainer();

        void setScrollOffset(float fraction, float currentStatusBarColor);
    }

    public interface Presenter extends BaseIPresenter {
    }
}
