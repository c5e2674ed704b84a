/*
 * Shows an app as a tab page inside the web browser fragment and hides the host activity's
 * navigation bar while the page is visible. onAttach keeps the host if it implements INavBar, and
 * onCreate and onHiddenChanged then toggle that bar. When the browser asks for its callback, the
 * JSON app data from the arguments is parsed and opened through AppManager. The resulting bundle
 * goes back to the browser.
 */
package com.selrivo.youpu.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.selrivo.youpu.attachment.WebBrowserFragment;
import com.selrivo.youpu.tabbar.TabCallback;
import com.selrivo.youpu.vo.AppDate;
import com.galnovex.chaoke.base.esn.INavBar;
import com.galnovex.chaoke.base.esn.QzModule;
import com.galnovex.chaoke.base.esn.TabPage;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.GsonUtils;

import java.lang.ref.WeakReference;

public class AppPageFragment extends WebBrowserFragment implements QzModule.QzChange {

    private INavBar navBar2;
    private int pageCode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle must be set, since this reads from it without a check.
        pageCode = getArguments().getInt("extra_page_code");
        // navBar2 was set in onAttach, which runs before onCreate.
        if (navBar2 != null && navBar2.getNavBar() != null)
            navBar2.getNavBar().setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setProgressVisible(false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof INavBar) {
            navBar2 = (INavBar) activity;
        }
    }

    @Override
    protected CallbackProvider getCallbackProvider() {
        return new CallbackProvider() {
            @Override
            public void registerCallback(final ICallback<Bundle> callback) {
                // The app data arrives as a JSON string under "extra_app_data" and is opened for
                // the current user's qz id, with the TabCallback forwarding the bundle to the
                // browser's callback.
                AppDate appDate = GsonUtils.toObject(getArguments().getString("extra_app_data"), AppDate.class);
                AppManager.getInstance().openAppDate(appDate, String.valueOf(UserInfoManager.getInstance().getQzId()),
                        new WeakReference<Activity>(getActivity()), null, new TabCallback() {
                            @Override
                            public void apply(Bundle bundle) {
                                callback.onResult(bundle);
                            }
                        });
            }
        };
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing the page always hides the bar. Hiding it restores the bar, except on the three
        // H5 tab pages, which leave it as it is.
        if (navBar2 != null && navBar2.getNavBar() != null) {
            if (!hidden)
                navBar2.getNavBar().setVisibility(View.GONE);
            else if (pageCode != TabPage.H5_PAGE_1.getCode()
                    && pageCode != TabPage.H5_PAGE_2.getCode()
                    && pageCode != TabPage.H5_PAGE_3.getCode())
                navBar2.getNavBar().setVisibility(View.VISIBLE);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public boolean isPageLoaded() {
        return true;
    }

    @Override
    public void updateQz() {
    }
}
