/*
 * Shows the default tab's page and keeps the host activity's shared navigation bar in step with
 * it. onAttach stores the host if it implements INavBar. onActivityCreated and onHiddenChanged
 * then call setupNavBar when the page is shown, and onHiddenChanged hides the bar and clears its
 * title when the page is hidden.
 */
package com.selrivo.youpu;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selrivo.youpu.tabbar.data.TabDataManager;
import com.selrivo.youpu.tabbar.data.TabItemData;
import com.galnovex.chaoke.base.esn.INavBar;
import com.galnovex.chaoke.base.esn.TabPage;
import com.galnovex.chaoke.base.esn.view.NavBar;

public class DefaultTabFragment extends Fragment {

    /**
     * Set only in onAttach, and only when the host implements INavBar; the later callbacks call
     * getNavBar on it without a null check, so the host is expected to implement INavBar.
     */
    private INavBar navBarHost;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing null as the root inflates without attaching, so container does not supply the
        // root view's layout parameters.
        return inflater.inflate(R.layout.default_tab_fragment, null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof INavBar) {
            navBarHost = (INavBar) activity;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (navBarHost.getNavBar() != null) {
            if (!isHidden()) {
                setupNavBar();
            } else {
                navBarHost.getNavBar().setVisibility(View.GONE);
                navBarHost.getNavBar().setTitle("");
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (navBarHost.getNavBar() != null) {
            setupNavBar();
        }
    }

    /**
     * Shared by onActivityCreated and onHiddenChanged, so the first display and every re-show
     * leave the bar in the same state; a missing TabItemData gives an empty title rather than
     * null.
     */
    private void setupNavBar() {
        TabItemData tabItemData = TabDataManager.getInstance().getTabItemDataByPage(TabPage.DEFAULT);
        navBarHost.getNavBar().setVisibility(View.VISIBLE);
        navBarHost.getNavBar().setRightMode(NavBar.RightMode.DISABLED);
        navBarHost.getNavBar().setLeftMode(NavBar.LeftMode.DISABLED);
        navBarHost.getNavBar().setDividerVisibility(View.GONE);
        navBarHost.getNavBar().hideTitleIndicator();
        navBarHost.getNavBar().setTitle(tabItemData == null ? "" : tabItemData.getTitle());
    }
}
