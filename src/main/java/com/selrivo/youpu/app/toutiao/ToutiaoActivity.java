package com.selrivo.youpu.app.toutiao;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.InvokeRequestCategory;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.RequestInterface;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.Items;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 头条：按页加载头条新闻 (toutiao/getdatalist，下一页以已加载的最后一条 id 为 maxitemid)，
 * 下拉刷新、上拉加载更多，点击在网页中打开新闻。
 */
public class ToutiaoActivity extends MFragmentActivity2 implements View.OnClickListener,
        MAsyncTask.OnTaskListener {
    private NavBar navBar;
    private PullToRefreshListView refreshList;
    private CommonAdapter<Items> adapter;
    /** 是否为上拉加载 (追加到列表末尾) */
    private boolean loadingMore;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_toutiao);
        navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setTitle(R.string.toutiao_title);
        navBar.setOnClickListener(this);

        refreshList = (PullToRefreshListView) findViewById(R.id.news_list);
        refreshList.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new CommonAdapter<Items>(this, R.layout.toutiao_news_item1) {
            @Override
            public void convert(ViewHolder holder, Items item, int position) {
                holder.setText(R.id.tv_tab_detail_news_item_title, item.getTitle());
                holder.setText(R.id.tv_tab_detail_news_item_time, item.getUpdatetime());
                holder.setText(R.id.tv_tab_detail_news_item_from, item.getSite());
                holder.getView(R.id.iv_more_operate).setVisibility(View.INVISIBLE);
                holder.setImageByUrl(R.id.iv_tab_detail_news_item_image, item.getImage(),
                        ImageLoaderUtil.getSimpleNoLoadingDisplayImageOptions());
            }
        };
        ListView listView = refreshList.getRefreshableView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Items item = (Items) parent.getItemAtPosition(position);
                if (item == null || TextUtils.isEmpty(item.getUrl())) {
                    return;
                }
                Intent intent = new Intent(ToutiaoActivity.this, WebBrowserActivity.class);
                intent.putExtra("url", item.getUrl());
                startActivity(intent);
            }
        });
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadNews(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadNews(true);
            }
        });
        loadNews(false);
    }

    private void loadNews(boolean more) {
        loadingMore = more;
        List<Items> loaded = adapter.getData();
        String maxId = more && loaded != null && loaded.size() > 0
                ? String.valueOf(loaded.get(loaded.size() - 1).getId()) : "0";
        Map<String, String> params = new HashMap<String, String>();
        params.put("minitemid", "0");
        params.put("maxitemid", maxId);
        params.put("classid", "0");
        MAsyncTask.invokeApi(InvokeRequestCategory.TOUTIAO, RequestInterface.INVOKE_TOUTIAO_GETDATALIST, params, this);
    }

    @Override
    public void onPreExecute(MAsyncTask.TaskMessage message, RequestInterface requestInterface) {
    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage message, RequestInterface requestInterface, String result) {
        refreshList.onRefreshComplete();
        Jmodel jmodel = GsonUtils.getJmodel(result, new TypeToken<List<Items>>() {
        }.getType());
        if (!"0".equals(jmodel.getError_code())) {
            HttpResultUtil.showErrorByTipLevel(this, jmodel);
            return;
        }
        List<Items> news = (List<Items>) jmodel.getData();
        if (loadingMore) {
            if (news == null || news.isEmpty()) {
                ToastUtil.showToast(this, R.string.no_more_data);
            } else {
                adapter.addData(news);
            }
        } else {
            adapter.setData(news);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nav_left_bt) {
            finish();
        }
    }
}
