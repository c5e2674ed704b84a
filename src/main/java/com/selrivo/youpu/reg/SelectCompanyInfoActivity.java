package com.selrivo.youpu.reg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.reg.entity.AreaRespBean;
import com.selrivo.youpu.reg.entity.IndustryEntity;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.view.NavBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建/升级企业时选择行业或地区。extra_action 为 0 时选行业，以 IndustryEntity 返回；为 1 时选地区，
 * 以地区名称返回；结果都放在 "result_data" 中
 */
public class SelectCompanyInfoActivity extends MFragmentActivity2 implements AdapterView.OnItemClickListener {

    private static final int ACTION_INDUSTRY = 0;
    /** Top-level industries are cached under this parent id. */
    private static final String ROOT_INDUSTRY_ID = "0";

    private int action;
    private ArrayAdapter<String> adapter;
    private List<IndustryEntity> industries;
    private List<String> areas;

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
        setContentView(R.layout.activity_select_company_info);
        action = getIntent().getIntExtra("extra_action", ACTION_INDUSTRY);

        NavBar navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setTitle(action == ACTION_INDUSTRY ? R.string.select_company_industry : R.string.select_company_area);
        navBar.setOnClickListener(clickListener);

        ListView listView = (ListView) findViewById(R.id.lv_company_info);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        if (action == ACTION_INDUSTRY) {
            showIndustries();
        } else {
            loadAreas();
        }
    }

    /**
     * The industry sections (keys "A" to "T") come from resources and are cached once per process.
     */
    private void showIndustries() {
        industries = IndustryCache.getInstance().getIndustries(ROOT_INDUSTRY_ID);
        if (industries == null) {
            String[] keys = getResources().getStringArray(R.array.company_industry_keys);
            String[] values = getResources().getStringArray(R.array.company_industry_values);
            industries = new ArrayList<>();
            for (int i = 0; i < keys.length && i < values.length; i++) {
                IndustryEntity entity = new IndustryEntity();
                entity.setKey(keys[i]);
                entity.setValue(values[i]);
                industries.add(entity);
            }
            IndustryCache.getInstance().putIndustries(ROOT_INDUSTRY_ID, industries);
        }
        List<String> names = new ArrayList<>();
        for (IndustryEntity entity : industries) {
            names.add(entity.getValue());
        }
        adapter.clear();
        adapter.addAll(names);
    }

    private void loadAreas() {
        RegApi.getAreaList(new ExecCallback<AreaRespBean>() {
            @Override
            public void onPreExecute() {
                showProgressDialog("");
            }

            @Override
            public void onResult(int code, AreaRespBean data) {
                dismissProgressDialog();
                if (!ResponseHelper.checkStatusAndResponse(SelectCompanyInfoActivity.this, code, data)) return;
                areas = data.getData();
                adapter.clear();
                if (areas != null) {
                    adapter.addAll(areas);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        if (action == ACTION_INDUSTRY) {
            data.putExtra("result_data", industries.get(position));
        } else {
            data.putExtra("result_data", areas.get(position));
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
