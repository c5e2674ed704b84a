/*
 * Management screen that adds two things to the base Quanzi list: a list of companies from the
 * user's verify info, and entries for joining or creating a space. onCreate supplies the QzAdapter
 * and starts the verify-info request next to the base list fetch. That response is parsed on a
 * worker thread and posted to the main thread to fill the company list. Taps on groups, children
 * or companies open CompanyDetailActivity. Returning from any activity started for a result
 * reloads the Quanzi list.
 */
package com.selrivo.youpu.user.qzorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.R;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.reg.CompanyDetailActivity;
import com.selrivo.youpu.reg.JoinCompanyActivity;
import com.selrivo.youpu.user.circle.adapter.QzAdapter;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListenerProxy;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.CompanyInfo;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.Quanzi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QzViewFragment extends QzListFragment implements AdapterView.OnItemClickListener {

    private TextView verifyCompanyTv;
    private ListView listView;
    private CompanyAdapter companyAdapter;
    private List<CompanyInfo> companies;
    /**
     * The same proxy handles both the join and the create entries, and sends their taps to
     * onClick.
     */
    AntiFastClickListenerProxy clickListener;
    private boolean loaded = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This supplies the adapter that the base onViewCreated binds to the expandable list.
        adapter = new QzAdapter(getActivity());
        loadVerifyInfo();
    }

    private void loadVerifyInfo() {
        Map<String, String> map = new HashMap<>();
        // The member id is turned into a string by concatenation. The response comes back in
        // onPostExecute.
        map.put("member_id", UserInfoManager.getInstance().getMuserId() + "");
        MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.USER, ESNConstants.RequestInterface.INVOKE_USER_GET_USERVERIFYINFO_NEW, map, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qz_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        verifyCompanyTv = (TextView) view.findViewById(R.id.tv_verify_company);
        listView = (ListView) view.findViewById(R.id.list_view);
        companyAdapter = new CompanyAdapter(getActivity());
        listView.setAdapter(companyAdapter);
        listView.setOnItemClickListener(this);
        clickListener = new AntiFastClickListenerProxy(this);
        view.findViewById(R.id.lt_join_qz).setOnClickListener(clickListener);
        view.findViewById(R.id.lt_create_qz).setOnClickListener(clickListener);
    }

    @Override
    public void onPreExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface) {
        super.onPreExecute(taskMessage, requestInterface);
    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface, final String response) {
        super.onPostExecute(taskMessage, requestInterface, response);
        switch (requestInterface) {
            case INVOKE_USER_GET_USERVERIFYINFO_NEW:
                // JSON parsing runs on the common pool, and only the view updates are posted back
                // to the main handler.
                CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        Jmodel<List<CompanyInfo>> jmodel = GsonUtils.getJmodel(response, new TypeToken<List<CompanyInfo>>() {
                        }.getType());
                        if (jmodel != null && "0".equals(jmodel.getError_code())) {
                            // companies is written on the worker thread and read on the main
                            // thread, both here and in onItemClick.
                            companies = jmodel.getData();
                            ESNBaseApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // A null or empty result gives a transparent list background
                                    // and hides the heading. Any company makes the background
                                    // white and shows the heading.
                                    if (companies == null || companies.size() == 0) {
                                        // getResources needs an attached fragment, so both the
                                        // view and isAdded are checked first.
                                        if (listView != null && isAdded()) {
                                            listView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                                        }
                                        if (verifyCompanyTv != null) {
                                            verifyCompanyTv.setVisibility(View.GONE);
                                        }
                                    } else {
                                        if (listView != null && isAdded()) {
                                            listView.setBackgroundColor(getResources().getColor(R.color.color_white));
                                        }
                                        if (verifyCompanyTv != null) {
                                            verifyCompanyTv.setVisibility(View.VISIBLE);

                                        }
                                    }
                                    // companyAdapter is null until onViewCreated has run.
                                    if (companyAdapter != null) {
                                        companyAdapter.setData(companies);
                                    }
                                }
                            });
                        }
                    }
                });

                break;


        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true marks the click as handled, so the ExpandableListView does not expand or
        // collapse the group.
        Quanzi quanzi = (Quanzi) adapter.getGroup(groupPosition);

        Intent intent = new Intent(getActivity(), CompanyDetailActivity.class);
        intent.putExtra("company_id", quanzi.getQzId());
        intent.putExtra("from_verify", true);
        // has_join is sent for list entries, but not for companies opened from onItemClick.
        intent.putExtra("has_join", true);
        startActivityForResult(intent, 0);
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Quanzi quanzi = (Quanzi) adapter.getChild(groupPosition, childPosition);

        Intent intent = new Intent(getActivity(), CompanyDetailActivity.class);
        intent.putExtra("company_id", quanzi.getQzId());
        intent.putExtra("from_verify", true);
        intent.putExtra("has_join", true);
        startActivityForResult(intent, 0);

        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes companies directly, since that is the list handed to
        // companyAdapter.
        CompanyInfo companyInfo = companies.get(position);
        Intent intent = new Intent(getActivity(), CompanyDetailActivity.class);
        intent.putExtra("company_id", companyInfo.getCompanyId());
        intent.putExtra("from_verify", true);
        // This starts a plain activity without a result, so returning from it does not trigger
        // onActivityResult.
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the nav bar's back and order taps. This method then checks the
        // two entry views.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.lt_join_qz) {
            launchActivity(JoinCompanyActivity.class);
        } else if (id == R.id.lt_create_qz) {
            Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
            // nav_title is sent as a string resource id, not as text.
            intent.putExtra("nav_title", R.string.create_space);
            intent.putExtra("url", ESNConstants.CREATE_COMPANY_GROUP_URL + "UserQzActivity");
            intent.putExtra("typeFrom", "fromHasLogin");
            intent.putExtra("supportHorizontal", "0");
            startActivityForResult(intent, 0);
        }

    }

    private void launchActivity(Class activity) {
        Intent intent = new Intent(getActivity(), activity);
        intent.putExtra("typeFrom", "fromHasLogin");
        // The current access token goes along with the typeFrom marker to the started activity.
        intent.putExtra("token", UserInfoManager.getInstance().getAccessToken());
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads on every return, whatever resultCode is.
        loadQzList();

        if (resultCode != Activity.RESULT_OK)
            return;
    }

    private class CompanyAdapter extends CommonAdapter {
        private List<Integer> positions = new ArrayList<>();


        public CompanyAdapter(Context context) {
            super(context, R.layout.my_qz_company_list_item);
        }

        @Override
        public void convert(ViewHolder holder, Object obj, int i) {
            bindCompany(holder, (CompanyInfo) obj, i);
        }

        public void bindCompany(ViewHolder holder, CompanyInfo companyInfo, int position) {

            // The company image is always hidden. Each row shows the name, founder and member
            // count.
            holder.getView(R.id.iv_company).setVisibility(View.GONE);
            holder.setText(R.id.tv_company, companyInfo.getCompanyName());
            holder.setText(R.id.tv_founder, companyInfo.getFounder());
            holder.setText(R.id.tv_company_number, companyInfo.getMember_num());
        }

    }

}
