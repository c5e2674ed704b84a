package com.selrivo.youpu.app.checking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.checking.bean.CheckinUserInfo;
import com.selrivo.youpu.app.checking.bean.PmpProject;
import com.selrivo.youpu.app.checking.bean.PmpSection;
import com.selrivo.youpu.app.checking.http.CheckingApi;
import com.selrivo.youpu.app.checking.http.ResponseCallback;
import com.selrivo.youpu.app.checking.http.request.RequestPMPGetSection;
import com.selrivo.youpu.app.checking.http.response.ResponsePMPGetSection;
import com.galnovex.chaoke.base.esn.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 外勤签到选择项目或阶段。TYPE 为 OutCheckingUploadingActivity.REQUEST_PROJECT 时按 SIGN_TYPE 请求项目列表；
 * 为 REQUEST_SECTION 时列出 DATA（PmpProject）的阶段。选中项以 DATA 返回。
 */
public class SelectProjectActivity extends CheckingBaseActivity implements AdapterView.OnItemClickListener {

    private final List<Serializable> items = new ArrayList<Serializable>();
    private ArrayAdapter<Serializable> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_checking_select_project);
        initTitle();
        ListView listView = (ListView) findViewById(R.id.lv_select_project);
        adapter = new ArrayAdapter<Serializable>(this, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                Serializable item = getItem(position);
                view.setText(item instanceof PmpProject ? ((PmpProject) item).getProjectName() : ((PmpSection) item).getSectionName());
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        int type = getIntent().getIntExtra("TYPE", OutCheckingUploadingActivity.REQUEST_PROJECT);
        if (type == OutCheckingUploadingActivity.REQUEST_SECTION) {
            setTitleText("选择阶段");
            PmpProject project = (PmpProject) getIntent().getSerializableExtra("DATA");
            if (project != null && project.getSections() != null) {
                items.addAll(project.getSections());
            }
            adapter.notifyDataSetChanged();
        } else {
            setTitleText("选择项目");
            requestProjects(getIntent().getStringExtra("SIGN_TYPE"));
        }
    }

    private void requestProjects(String signType) {
        showProgressDialog("");
        RequestPMPGetSection request = new RequestPMPGetSection();
        request.setUid(CheckinUserInfo.getUid());
        request.setSignType(signType);
        request.setVersion(Util.getVersionName(this));
        CheckingApi.getInstance().requestSection(request, new ResponseCallback<ResponsePMPGetSection>() {
            @Override
            public void onResponse(ResponsePMPGetSection response) {
                dismissProgressDialog();
                if (response != null && response.flag == 0 && response.getProjectsLists() != null) {
                    items.addAll(response.getProjectsLists());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        data.putExtra("DATA", items.get(position));
        setResult(RESULT_OK, data);
        finish();
    }
}
