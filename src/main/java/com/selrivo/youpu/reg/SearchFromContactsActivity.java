package com.selrivo.youpu.reg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.PhoneContactManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.CompanyInfo;
import com.galnovex.chaoke.base.esn.vo.ContactUser;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * 从手机通讯录查找要加入的企业：列出有手机号的联系人，点选后按其手机号查询企业列表，
 * 再点选企业进入企业详情（extras 同 JoinCompanyActivity：typeFrom）
 */
public class SearchFromContactsActivity extends MFragmentActivity2 {

    private static final int REQUEST_READ_CONTACTS = 1;

    private ListView contactList;
    private ListView companyList;
    private ContactAdapter contactAdapter;
    private CompanyAdapter companyAdapter;
    private String typeFrom;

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
        setContentView(R.layout.activity_search_from_contacts);
        typeFrom = getIntent().getStringExtra("typeFrom");

        NavBar navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setTitle(R.string.app_talk_phone_contacts);
        navBar.setOnClickListener(clickListener);

        contactList = (ListView) findViewById(R.id.lv_contacts);
        contactAdapter = new ContactAdapter(this, R.layout.item_search_from_contacts);
        contactList.setAdapter(contactAdapter);
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                requestCompanies(contactAdapter.getItem(position).getMobiles().get(0));
            }
        });

        companyList = (ListView) findViewById(R.id.lv_companies);
        companyAdapter = new CompanyAdapter(this, R.layout.item_search_from_contacts);
        companyList.setAdapter(companyAdapter);
        companyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchFromContactsActivity.this, CompanyDetailActivity.class);
                intent.putExtra("company_id", companyAdapter.getItem(position).getCompanyId());
                intent.putExtra("typeFrom", typeFrom);
                startActivityForResult(intent, 0);
            }
        });

        if (ActivityCompat.checkSelfPermission(this, "android.permission.READ_CONTACTS") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_CONTACTS"}, REQUEST_READ_CONTACTS);
        } else {
            loadContacts();
        }
    }

    /**
     * Reads the phone book off the UI thread and keeps only contacts with a mobile number, the
     * number being what the company search uses.
     */
    private void loadContacts() {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<ContactUser> withMobile = new ArrayList<>();
                for (ContactUser user : PhoneContactManager.getInstance().getAllContacts()) {
                    if (user.getMobiles() != null && user.getMobiles().size() > 0) {
                        withMobile.add(user);
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        contactAdapter.setData(withMobile);
                    }
                });
            }
        });
    }

    private void requestCompanies(String keyword) {
        String url = ESNConstants.URL_INVOKE + "NLUser/requestCompanyList";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("page", "1"));
        params.add(new BasicNameValuePair("count", String.valueOf(20)));
        params.add(new BasicNameValuePair("keyword", keyword));
        MAsyncTask.doPost(ESNConstants.RequestInterface.ACTION_REQEST_COMPANY_LIST, url, this, params);
    }

    @Override
    public void onPreExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface action) {
        showProgressDialog(getString(R.string.company_list_querying));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onPostExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface action, String content) {
        dismissProgressDialog();
        if (action != ESNConstants.RequestInterface.ACTION_REQEST_COMPANY_LIST) {
            return;
        }
        Jmodel jmodel = GsonUtils.getJmodel(content, new TypeToken<List<CompanyInfo>>() {
        }.getType());
        if (jmodel == null) {
            ToastUtil.showToast(this, getString(R.string.interface_error));
            return;
        }
        if (!"0".equals(jmodel.getError_code())) {
            HttpResultUtil.showErrorByTipLevel(this, jmodel);
            return;
        }
        List<CompanyInfo> companies = (List<CompanyInfo>) jmodel.getData();
        if (companies == null || companies.size() == 0) {
            ToastUtil.showToast(this, R.string.no_company_list);
            return;
        }
        companyAdapter.setData(companies);
        contactList.setVisibility(View.GONE);
        companyList.setVisibility(View.VISIBLE);
    }

    /**
     * Back from the company results returns to the contacts first.
     */
    @Override
    public void onBackPressed() {
        if (companyList.getVisibility() == View.VISIBLE) {
            companyList.setVisibility(View.GONE);
            contactList.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ_CONTACTS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadContacts();
            } else {
                ToastUtil.showToast(this, getString(R.string.permission_readcontacts));
                finish();
            }
        }
    }

    /**
     * A joined company comes back as RESULT_OK, which is passed on so JoinCompanyActivity's caller
     * sees it too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    private static class ContactAdapter extends CommonAdapter<ContactUser> {

        ContactAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, ContactUser item, int position) {
            holder.setText(R.id.tv_title, item.getName());
            holder.setText(R.id.tv_subtitle, item.getMobiles().get(0));
        }
    }

    private static class CompanyAdapter extends CommonAdapter<CompanyInfo> {

        CompanyAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, CompanyInfo item, int position) {
            holder.setText(R.id.tv_title, item.getCompanyName());
            holder.setText(R.id.tv_subtitle, item.getFounder());
        }
    }
}
