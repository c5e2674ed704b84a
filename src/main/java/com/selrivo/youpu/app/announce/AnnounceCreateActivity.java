package com.selrivo.youpu.app.announce;

import android.os.Bundle;

import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.selrivo.youpu.R;

/**
 * 发布或编辑公告：承载 AnnounceCreateFragment，启动参数（announceId、isEditAble 等）原样作为 Fragment 参数
 */
public class AnnounceCreateActivity extends MFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_announce_create_activity);
        if (savedInstanceState == null) {
            AnnounceCreateFragment fragment = new AnnounceCreateFragment();
            Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_announce_create, fragment)
                    .commit();
        }
    }
}
