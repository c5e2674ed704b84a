package com.selrivo.youpu.app.announce;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.vo.AnnounceMyType;
import com.selrivo.youpu.R;

/**
 * 发布公告时选择公告分类：承载 ChooseTypeFragment（extras：orgId、selectedClassifyId），
 * 点选后以 classifyid、orgName（分类名）返回
 */
public class AnnounceCreateChooseTypeActivity extends MFragmentActivity implements AdapterView.OnItemClickListener {

    private String selectedClassifyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_announce_create_activity);
        selectedClassifyId = getIntent().getStringExtra("selectedClassifyId");
        if (savedInstanceState == null) {
            ChooseTypeFragment fragment = new ChooseTypeFragment();
            fragment.setOrgId(getIntent().getStringExtra("orgId"));
            fragment.setClassifyId(selectedClassifyId);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_announce_create, fragment)
                    .commit();
        }
    }

    /** 当前选中的分类 id，列表据此标出选中项 */
    public String getSelectedClassifyId() {
        return selectedClassifyId;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof AnnounceMyType)) {
            return;
        }
        AnnounceMyType type = (AnnounceMyType) item;
        selectedClassifyId = type.getId();
        Intent data = new Intent();
        data.putExtra("classifyid", type.getId());
        data.putExtra("orgName", type.getName());
        setResult(RESULT_OK, data);
        finish();
    }
}
