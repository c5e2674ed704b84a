/*
 * Shows one category of the app market as a paged list: the category id and name come from the
 * launching intent, pages of AppCenterData are fetched from the app market endpoint, and tapping a
 * row opens its button URL in WebBrowserActivity. Paging state (currentPage, totalPage) and the
 * refreshing flag are shared by the swipe-to-refresh listener, the scroll-to-bottom callback and
 * the response handler, which uses the flag to decide whether a page replaces or extends the
 * adapter's items. initViews must run before initData, which uses the views it finds.
 */
package com.selrivo.youpu.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.adapter.AppCenterAdapter;
import com.selrivo.youpu.app.adapter.BaseListAdapter;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.view.DividerItemDecoration;
import com.selrivo.youpu.view.SupportRecyclerView;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.AppCenterData;
import com.galnovex.chaoke.base.esn.vo.http.NewRequestModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用市场分类
 *
 */
public class AppMarketClssifyActivity extends MFragmentActivity implements View.OnClickListener, BaseListAdapter.OnItemClickListener, SupportRecyclerView.OnScrollBottomListener {

    private NavBar navBar;
    private SupportRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    private AppCenterAdapter adapter;
    private int typeId;
    private String typeName;

    /**
     * Pages are 1-based; currentPage is advanced before its request is sent, and totalPage is
     * overwritten from each successful response, defaulting to 1.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    private int totalPage = 1;

    /**
     * True only after a swipe refresh and false after a scroll to bottom; the first load runs with
     * false, so its items are appended to the empty adapter.
     */
    private boolean refreshing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_app_recommend);
        initViews();
        initData();
    }

    private void initData() {
        // typeId is 0 when the intent carries no "typeId" extra.
        typeId = getIntent().getIntExtra("typeId", 0);
        typeName = getIntent().getStringExtra("typeName");

        navBar.setTitle(typeName);
        navBar.setOnClickListener(this);

        adapter = new AppCenterAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        loadList();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Setting refreshing and going back to page 1 makes the next response replace the
                // list instead of appending to it.
                refreshing = true;
                currentPage = 1;
                loadList();
            }
        });
    }

    private void loadList() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", String.valueOf(UserInfoManager.getInstance().getAccessToken()));
        params.put("", String.valueOf(UserInfoManager.getInstance().getQzId()));
        params.put("currentPage", "" + currentPage);
        params.put("pageSize", "" + pageSize);
        params.put("typeId", "" + typeId);

        NewRequestModel requestModel = new NewRequestModel(null,
                ESNConstants.InvokeRequestCategory.APP,
                ESNConstants.RequestInterface.APP_MARKET, params, 2);

        // Sent as a GET with paging, page size and category id as parameters; the response text is
        // handed to handleListResponse.
        MAsyncTask.doGet(requestModel, null, new MAsyncTask.NewOnTaskListener() {
            @Override
            public void onPreExecute(MAsyncTask.TaskMessage requestTask, ESNConstants.RequestInterface requestInterface) {

            }

            @Override
            public void onPostExecute(MAsyncTask.TaskMessage requestTask, ESNConstants.RequestInterface requestInterface, Object taskResult) {
                handleListResponse(requestTask, requestInterface, (String) taskResult);
            }
        });
    }

    private void handleListResponse(MAsyncTask.TaskMessage requestTask, ESNConstants.RequestInterface requestInterface, String taskResult) {
        // The spinner is stopped first so it clears even when the response is an error or cannot
        // be parsed.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        if (requestInterface == ESNConstants.RequestInterface.APP_MARKET) {
            try {
                JSONObject object = new JSONObject(taskResult);
                // Only data_error_code 200 counts as success; a missing code reads as 0 and the
                // response is ignored without a message.
                int code = object.optInt("data_error_code", 0);
                if (code == 200) {
                    JSONObject data = object.optJSONObject("data");
                    if (data != null) {
                        totalPage = data.optInt("totalPage", 1);
                        JSONArray jsonArray = data.optJSONArray("list");
                        // A missing or empty list leaves the adapter unchanged, even after a
                        // pull-to-refresh, while totalPage is still updated.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            Gson gson = new Gson();
                            // Gson needs the TypeToken to keep the List<AppCenterData> element
                            // type, which is erased at runtime.
                            List<AppCenterData> dataList = gson.fromJson(jsonArray.toString(),
                                    new TypeToken<List<AppCenterData>>(){}.getType());
                            if (refreshing) {
                                adapter.setItems(dataList);
                            } else {
                                adapter.addItems(dataList);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initViews() {
        recyclerView = (SupportRecyclerView) findViewById(R.id.rv_list);
        navBar = (NavBar) findViewById(R.id.nav_bar);
        recyclerView.setOnScrollBottomClick(this);
        refreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.refresh_layout);

        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(
                this, 1, R.drawable.list_divider));
    }

    @Override
    public void onItemClick(View v, int position) {
        //进入我的应用详情
        AppCenterData appCenterData = (AppCenterData) adapter.getItems().get(position);
        // The item is looked up by adapter position and cast to AppCenterData; null entries are
        // ignored.
        if (appCenterData != null) {
            openWebPage(appCenterData.getName(), appCenterData.getBtnUrl());
        }
    }

    private void openWebPage(String navTitle, String url) {
        Intent intent = new Intent(this, WebBrowserActivity.class);
        intent.putExtra("nav_title", navTitle);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    public void onScrollBottom() {
        refreshing = false;
        // Example: with totalPage 3, reaching the bottom on page 3 only shows the toast; on page 2
        // the spinner is shown, currentPage becomes 3 and that page is requested.
        if (currentPage == totalPage) {
            ToastUtil.showShortToast(this, "已经到达底部");
            return;
        }
        refreshLayout.setRefreshing(true);
        currentPage++;
        loadList();
    }

    @Override
    public void onClick(View v) {
        // Only the nav bar's back button is handled; other ids are ignored.
        if (v.getId() == R.id.nav_left_bt) {
            finish();
        }
    }
}
