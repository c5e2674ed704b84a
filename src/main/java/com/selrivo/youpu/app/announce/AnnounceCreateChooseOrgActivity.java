package com.selrivo.youpu.app.announce;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.AnnounceListOrg;
import com.selrivo.youpu.R;
import com.selrivo.youpu.view.AnnounceOrgListView;

/**
 * 发布公告时选择发布组织：列出可发布的组织（extra orgId 为当前组织，列表据此标出选中项），
 * 点选后以 orgId、orgName 返回
 */
public class AnnounceCreateChooseOrgActivity extends MFragmentActivity2 {

    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            int id = v.getId();
            if (id == R.id.nav_left_bt || id == R.id.nav_left_tv) {
                onBackPressed();
            }
        }
    };

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.app_announce_choose_org);
        NavBar navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setTitle(R.string.announce_choose_org);
        navBar.setOnClickListener(clickListener);

        // Mode 1 loads the orgs the user may publish to; it is set before the view is attached,
        // because attaching triggers the load.
        AnnounceOrgListView orgListView = new AnnounceOrgListView(this, this);
        orgListView.setMode(1);
        orgListView.setCurrentOrgId(getIntent().getStringExtra("orgId"));
        orgListView.setEventCallback(new AnnounceOrgListView.OrgSelectListener() {
            @Override
            public void onOrgSelected(AnnounceListOrg org) {
                if (org == null) {
                    return;
                }
                Intent data = new Intent();
                data.putExtra("orgId", org.getOrgId());
                data.putExtra("orgName", org.getOrgName());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        FrameLayout container = (FrameLayout) findViewById(R.id.fl_announce_choose_org);
        container.addView(orgListView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }
}
