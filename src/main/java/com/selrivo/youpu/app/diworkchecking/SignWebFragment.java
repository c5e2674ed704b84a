/*
 * Sign statistics page built on WebBrowserFragment, which keeps the activity as host when it
 * implements SignMainCallback. On first creation with empty history, it hides the nav bar, sets
 * the statistics title and hands its WebView to the host with code 7. Showing the fragment again
 * only resets the title.
 */
package com.selrivo.youpu.app.diworkchecking;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.selrivo.youpu.R;
import com.selrivo.youpu.attachment.WebBrowserFragment;

public class SignWebFragment extends WebBrowserFragment {

    protected SignMainCallback host;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity instanceof SignMainCallback){
            this.host = (SignMainCallback) activity;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 仅在网页尚无浏览历史时初始化
        if (getWebView() == null || getWebView().copyBackForwardList().getCurrentIndex() > -1) return;

        getNavBar().setVisibility(View.GONE);

        initWebHolder();

        if(host!=null) host.dispatchSignResult(getWebView(), 7);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initWebHolder();
        }
    }

    private void initWebHolder() {
        if(host!=null) host.setNavTitle(R.string.app_sign_statistic);
    }

}
