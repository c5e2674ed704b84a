/*
 * Shows the companies returned by the user-verify-info request and lets the user open one for
 * details or go to the create-or-join screen. loadCompanyList runs from init and again on every
 * onResume, so the list refreshes each time the screen comes back. Each response is parsed in
 * onPostExecute into companyList and handed to the adapter. Item clicks read companyList by
 * position, so it must match what the adapter shows.
 */
package com.selrivo.youpu.reg;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.vo.CompanyInfo;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VerifyCompanyListActivity extends MFragmentActivity2 implements AdapterView.OnItemClickListener {
    private TextView emptyTipView;
    private ListView listView;
    /**
     * Replaced by each successful response. onItemClick indexes it by list position.
     */
    private List<CompanyInfo> companyList;
    private CompanyListAdapter adapter;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_verify_company_list);
        initViews();
        loadCompanyList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadCompanyList();
    }

    private void loadCompanyList() {
        // member_id is the current user's id as a string. The JSON reply comes back through
        // onPostExecute.
        Map params = new HashMap<>();
        params.put("member_id", "" + UserInfoManager.getInstance().getMuserId());
        MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.USER, ESNConstants.RequestInterface.INVOKE_USER_GET_USERVERIFYINFO_NEW, params, this);
    }


    private void initViews() {
        findViewById(R.id.nav_bar).setOnClickListener(clickListener);
        emptyTipView = (TextView) findViewById(R.id.tv_verify_company);
        listView = (ListView) findViewById(R.id.list_view);
        adapter = new CompanyListAdapter(this, R.layout.company_list_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void gotoCreateOrJoinCompany() {
        Intent intent = new Intent(this, CreateOrJoinCompanyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // typeFrom tells the next screen it was opened from this list rather than from
        // registration.
        intent.putExtra("typeFrom", "fromVerifyCompanyList");
        startActivity(intent);
    }

    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            switch (v.getId()) {

                case R.id.nav_left_tv:
                    onBackPressed();
                    break;
                case R.id.nav_right_bt:
                    gotoCreateOrJoinCompany();
                    break;
            }
        }
    };


    @Override
    public void onPostExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface, String jsonStr) {
        try {
            switch (requestInterface) {
                case INVOKE_USER_GET_USERVERIFYINFO_NEW:
                    // The TypeToken makes Gson build the data field as a List of CompanyInfo
                    // instead of generic maps.
                    Jmodel jModel = GsonUtils.getJmodel(jsonStr, new TypeToken<List<CompanyInfo>>(){}.getType());
                    if ("0".equals(jModel.getError_code())) {
                        companyList = (List<CompanyInfo>) jModel.getData();
                        // An empty or null list makes the list background transparent and hides
                        // the tv_verify_company view. Otherwise the list is white and that view is
                        // shown.
                        if(companyList == null || companyList.size() == 0){
                            listView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                            emptyTipView.setVisibility(View.GONE);
                        }else {
                            listView.setBackgroundColor(getResources().getColor(R.color.color_white));
                            emptyTipView.setVisibility(View.VISIBLE);
                        }
                        // setData runs before the height call, so the height is measured from the
                        // new rows.
                        adapter.setData(companyList);
                        Util.setListViewHeightBasedOnChildren(listView);
                    } else {
                        // A non-zero error code leaves the old companyList and the adapter
                        // unchanged.
                        batchError(jModel);
                    }
                    break;
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            ToastUtil.showToast(this,getString(R.string.interface_error));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses position directly, so it relies on companyList matching the rows the adapter holds.
        CompanyInfo companyInfo = companyList.get(position);
        Intent intent = new Intent(this, CompanyDetailActivity.class);
        intent.putExtra("company_id", companyInfo.getCompanyId());
        // from_verify tells the detail screen it was opened from this verification list.
        intent.putExtra("from_verify", true);
        startActivity(intent);
    }

    private class CompanyListAdapter extends CommonAdapter {

        private List<Integer> positions = new ArrayList<Integer>();

        public CompanyListAdapter(Context context, int itemLayoutId) {
            super(context, itemLayoutId);
        }

        public void bindItem(ViewHolder vh, CompanyInfo t, final int position) {
            // The company icon is always hidden. Each row shows only the name and founder.
            vh.getView(R.id.iv_company).setVisibility(View.GONE);
            vh.setText(R.id.tv_company, t.getCompanyName());
            vh.setText(R.id.tv_founder, t.getFounder());
        }

        @Override
        public void convert(ViewHolder vh, Object t, int position) {
            // Casts each item to CompanyInfo, which holds because setData only ever receives the
            // parsed CompanyInfo list.
            bindItem(vh, (CompanyInfo) t, position);
        }
    }
}
