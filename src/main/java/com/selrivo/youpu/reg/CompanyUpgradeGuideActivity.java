/*
 * Shows the upgrade entry for a company. The button appears only for the admin named in the
 * intent. It reads as already upgraded and is disabled when the cached space type is 2, and
 * otherwise opens CompanyUpgradeActivity. Whatever that screen returns is passed straight to this
 * activity's caller.
 */
package com.selrivo.youpu.reg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.QzCacheManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;

public class CompanyUpgradeGuideActivity extends MFragmentActivity2 {

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_company_upgrade_guide);

        // Company and admin ids arrive as strings and must parse as integers.
        int companyId = Integer.valueOf(getIntent().getStringExtra("extra_company_id"));
        int spaceType = QzCacheManager.getInstance().getSpaceType(companyId);
        boolean isUpgrade = spaceType == 2;
        Button btn = (Button) findViewById(R.id.btn_upgrade_as_company);
        btn.setVisibility(isAdmin() ? View.VISIBLE : View.GONE);
        btn.setText((isUpgrade ? getResources().getString(R.string.has_upgrade) : getResources().getString(R.string
                .upgrade_now)));
        btn.setEnabled(!isUpgrade);
        findViewById(R.id.btn_upgrade_as_company).setOnClickListener(new AntiFastClickListener() {

            @Override
            protected void onValidClick(View v) {
                // Reuses the incoming intent so its extras, including company id and name, reach
                // the upgrade screen.
                Intent intent = getIntent();
                intent.setClass(CompanyUpgradeGuideActivity.this, CompanyUpgradeActivity.class);
                startActivityForResult(intent, 0);
            }
        });
    }

    private boolean isAdmin() {
        String adminId = getIntent().getStringExtra("extra_admin_id");
        return Integer.valueOf(adminId) == UserInfoManager.getInstance().getMuserId();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, including a cancel, is forwarded, and this screen closes.
        setResult(resultCode, data);
        finish();
    }

}
