/*
 * Lets the user pick a country calling code from a server-provided list and returns it to the
 * caller as an activity result. onCreate sets up the layout and starts loadCountryList, whose
 * success callback hands the list to the adapter on the UI thread. Tapping a row puts that row's
 * code in a result intent under countryCodeExtra with RESULT_OK and finishes.
 */
package com.selrivo.youpu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.vo.CountrySimpleInfo;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.netlibrary.HttpParam;

import java.util.ArrayList;

/**
 * 选择国家/地区区号
 *
 */
public class SelectCountryCodeActivity extends MFragmentActivity {
    /**
     * Not final, but it holds the same key as KEY_COUNTRY_CODE; the result is written under this
     * one, so both keys match as long as it is not reassigned.
     */
    public static  String countryCodeExtra = "country_code";
    public static final String KEY_COUNTRY_CODE = "country_code";
    private ListView listView;
    private CommonAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.galnovex.chaoke.base.esn.R.layout.activity_login_select_country);
        NavBar navBar = (NavBar) findViewById(com.galnovex.chaoke.base.esn.R.id.nav_bar);
        loadCountryList();
        // Any click on the nav bar closes the screen without setting a result.
        navBar.setOnClickListener(new AntiFastClickListener() {
            @Override
            protected void onValidClick(View v) {
                finish();
            }
        });
        listView = (ListView) findViewById(com.galnovex.chaoke.base.esn.R.id.lv_country);
        adapter = new CommonAdapter(context, com.galnovex.chaoke.base.esn.R.layout.item_login_select_country) {
            @Override
            public void convert(ViewHolder viewHolder, Object item, int position) {
                bindCountryItem(viewHolder, (CountrySimpleInfo)item, position);
            }

            public void bindCountryItem(ViewHolder viewHolder, CountrySimpleInfo info, int position){
                viewHolder.setText(com.galnovex.chaoke.base.esn.R.id.tv_country_name,info.getCountry_val());
                // Codes are shown with a leading plus, for example "44" becomes "+44".
                viewHolder.setText(com.galnovex.chaoke.base.esn.R.id.tv_country_code,"+"+info.getCountry_code());
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null item sets no result and leaves the screen open.
                CountrySimpleInfo info = (CountrySimpleInfo) adapter.getItem(position);
                if(info!=null){
                    Intent intent = new Intent();
                    intent.putExtra(countryCodeExtra,info.getCountry_code());
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                }
            }
        });
    }

    private void loadCountryList(){
        HttpParam httpParam =new HttpParam(UrlConsts.GET_COUNTRY_LIST,null,null);
        // When login info is not valid, the response is marked cacheable and no loading indicator
        // is shown.
        if(!UserInfoManager.getInstance().isLoginInfoValid()){
            httpParam.setCacheable(true);
            httpParam.setShowLoading(false);
        }
        // CACHE_OR_NET lets a cached list satisfy the request before the network is used.
        HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.CACHE_OR_NET, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onSuccess(HttpResult httpResult) {
                String result = httpResult.getResult();
                if(!TextUtils.isEmpty(result)){
                    Jmodel<ArrayList<CountrySimpleInfo>> jmodel = GsonUtils.getJmodel(result, new TypeToken<ArrayList<CountrySimpleInfo>>(){}.getType());
                    // error_code is compared as the string "0"; any other value leaves the list
                    // empty.
                    if("0".equals(jmodel.getError_code())){
                        final ArrayList<CountrySimpleInfo> list = jmodel.getData();
                        // adapter.setData is posted to the UI thread because the adapter backs a
                        // visible ListView.
                        SelectCountryCodeActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.setData(list);
                            }
                        });
                    }
                }
            }

            // On error the list simply stays empty and no message is shown.
            @Override
            public void onError(HttpExceptionResult httpExceptionResult) {

            }
        });
    }

}
