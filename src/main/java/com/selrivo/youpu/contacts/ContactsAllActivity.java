/*
 * Hosts ContactsAllFragment under a navigation bar whose left button goes back, and stretches the
 * top-bar background up under a transparent status bar. init inflates the layout, assigns the
 * views and replaces the fl_all container with the fragment. setStatusBar reads mTopBarView, which
 * init assigns, so it depends on init having run first.
 */
package com.selrivo.youpu.contacts;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.StatusBarUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.skinchange.SkinManager;

/**
 * 全部联系人
 */
public class ContactsAllActivity extends MFragmentActivity2 {

    private ImageView mTopBarIv;
    private View mTopBarView;
    private NavBar navBar;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.contacts_activity_all);

        navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setDividerVisibility(View.INVISIBLE);
        // Nav bar clicks go through the anti-fast-click listener, which only reacts to
        // nav_left_bt.
        navBar.setOnClickListener(mAntiFastClickListener);
        mTopBarIv = (ImageView) findViewById(R.id.topbar_bg);
        mTopBarView = findViewById(R.id.v_top_bar);

        ContactsAllFragment fragment = ContactsAllFragment.newInstance();
        // replace swaps out whatever fragment fl_all already holds, rather than stacking a new one
        // on top.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_all, fragment).commit();


    }

    AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {

        @Override
        protected void onValidClick(View view) {
            switch (view.getId()) {
                case R.id.nav_left_bt:
                    onBackPressed();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.transparent));
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        // The spacer view is sized to the status bar height, so a 72-pixel status bar gives a
        // 72-pixel spacer.
        ViewGroup.LayoutParams layoutParams = mTopBarView.getLayoutParams();
        layoutParams.height = statusBarHeight;
        mTopBarView.setLayoutParams(layoutParams);
        mTopBarView.setVisibility(View.VISIBLE);

        // mTopBarIv is null when the layout has no topbar_bg. When present, its parent must use
        // RelativeLayout params for the cast to work.
        if (mTopBarIv != null) {
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mTopBarIv.getLayoutParams();
            // A negative top margin equal to the status bar height pulls the background image up
            // behind the status bar.
            layoutParams1.setMargins(0, -statusBarHeight, 0, 0);
            mTopBarIv.setLayoutParams(layoutParams1);
            mTopBarIv.setVisibility(View.VISIBLE);
            StatusBarUtil.setLightMode(this, true);
        }

        // The skin is applied last, after the spacer and image have been laid out.
        SkinManager.getInstance().applyNavBarSkin(navBar, ContactsAllActivity.this, mTopBarIv);
    }

}
