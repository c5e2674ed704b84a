/*
 * Hosts the app market screen: onCreate sets the layout, wires the navigation bar to this
 * activity's click handler, then starts the join-guide request and adds an AppFragment into
 * R.id.fl_fragment. fetchGuide fills the guide name and URL asynchronously, and onClick shares
 * those fields: it opens them in WebBrowserActivity once both are present and otherwise starts
 * another fetch.
 */
package com.selrivo.youpu.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selrivo.youpu.R;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.http.NewRequestModel;
import com.galnovex.sns.im.util.common.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用市场Activity
 */
public class AppMarketActivity extends MFragmentActivity implements
        View.OnClickListener {
    private NavBar navBar;//顶部导航条
    /**
     * Both stay null until a successful guide response; onClick treats an empty or null value in
     * either as not yet loaded.
     */
    private String guideName;
    private String guideUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initNavBar looks up the bar, otherwise findViewById
        // returns null.
        setContentView(R.layout.activity_app_market);
        initNavBar();
        initFragment();
    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        // The request is only started here; the fragment is added without waiting for the guide
        // data, which arrives later through the callback.
        fetchGuide();
        AppFragment fragment = new AppFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_fragment, fragment)
                .commit();
    }

    /**
     * 初始化顶部导航条
     */
    private void initNavBar() {
        navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setTitleImage(R.drawable.icon_app_insert);
        navBar.setClickable(true);
        // One listener serves the whole bar; onClick tells the back button and the guide text
        // apart by view id.
        navBar.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.nav_left_bt) {
            finish();
        } else if (viewId == R.id.nav_tv) {//点击"指南"文字
            //如果从后台获取的数据不为null，则直接跳转
            if (!StringUtil.isEmptyOrNull(guideName) && !StringUtil.isEmptyOrNull(guideUrl)) {
                // Reached only when both guide name and URL are non-empty; they become the browser
                // page title and address.
                Intent intent = new Intent(this, WebBrowserActivity.class);
                intent.putExtra("nav_title", guideName);
                intent.putExtra("url", guideUrl);
                startActivity(intent);
            } else {//如果为null，则重新调接口获取数据
                // The retry only refreshes the fields; the user has to tap again to open the guide
                // once it arrives.
                fetchGuide();
            }
        }
    }

    /**
     * 获取加入指南从后台获取的数据
     * 点击"指南"文字会调用此方法，所以获取数据必须调用接口，
     * 在onCreate()方法中已经调用过一次
     */
    private void fetchGuide() {
        // 请求参数
        final Map<String, String> maps = new HashMap<String, String>();
        maps.put("access_token", String.valueOf(UserInfoManager.getInstance().getAccessToken()));
        maps.put("", String.valueOf(UserInfoManager.getInstance().getQzId()));
        NewRequestModel requestModel = new NewRequestModel(null,
                ESNConstants.InvokeRequestCategory.DOCUMENT_APP_INSERT_GUIDE,
                ESNConstants.RequestInterface.INVOKE_APP_INSERT_GUIDE, maps);
        // onPostExecute receives the raw response text, cast to String below; onPreExecute does
        // nothing.
        MAsyncTask.doPost(requestModel, new MAsyncTask.NewOnTaskListener() {
            @Override
            public void onPreExecute(MAsyncTask.TaskMessage requestTask, ESNConstants.RequestInterface requestInterface) {
            }

            @Override
            public void onPostExecute(MAsyncTask.TaskMessage requestTask, ESNConstants.RequestInterface requestInterface,
                                      Object taskResult) {
                try {
                    // Non-JSON text or a missing key throws JSONException, which is only printed,
                    // so the guide fields keep their previous values.
                    JSONObject jsonObject = new JSONObject((String) taskResult);
                    //如果请求成功
                    if ("false".equals(jsonObject.getString("error"))) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONObject object = data.getJSONObject("joinGuide");
                        guideName = object.getString("name");//指南名称
                        guideUrl = object.getString("url");//指南地址
                    } else {//请求失败
                        String errorDesc = jsonObject.getString("error_description");
                        ToastUtil.showShort(AppMarketActivity.this, errorDesc);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
