package com.selrivo.youpu.feed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrivo.youpu.R;
import com.selrivo.youpu.util.ResponseHelper;
import com.selrivo.youpu.util.WatermarkUtil;
import com.galnovex.chaoke.base.esn.data.FeedData;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.interfaces.IRequestCallback;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.BaseJob;
import com.galnovex.chaoke.base.esn.vo.FeedLog;
import com.galnovex.chaoke.base.esn.vo.ResultData;
import com.galnovex.chaoke.base.esn.vo.Vote;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 空间动态(首页动态 tab)
 * PackageName : com.selrivo.youpu.feed
 */
public class FeedFragment extends BaseFeedFragment implements View.OnClickListener {

    /**
     * Feeds per page.
     */
    private static final int PAGE_SIZE = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        listView.setAdapter(feedAdapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        WatermarkUtil.applyWatermark(rotateTextView, UserInfoManager.getInstance().getQzId());
        // The cached page shows first, then the network page replaces it.
        loadFeeds(Integer.MAX_VALUE, HttpManager.RequestPolicy.CACHE_AND_NET);
        return view;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        loadFeeds(Integer.MAX_VALUE, HttpManager.RequestPolicy.NET_AND_SAVE_CACHE);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        super.onPullUpToRefresh(refreshView);
        // The oldest loaded feed's id bounds the next page; a vote is paged by its fid.
        int maxId = Integer.MAX_VALUE;
        List<BaseJob> jobs = feedAdapter.getJobs();
        if (jobs != null && jobs.size() > 0) {
            BaseJob last = jobs.get(jobs.size() - 1);
            maxId = last instanceof Vote ? ((Vote) last).getFid() : last.getId();
        }
        loadFeeds(maxId, HttpManager.RequestPolicy.ONLY_NET);
    }

    @Override
    protected void refreshFeeds() {
        loadFeeds(Integer.MAX_VALUE, HttpManager.RequestPolicy.NET_AND_SAVE_CACHE);
    }

    /**
     * maxId Integer.MAX_VALUE loads the first page and replaces the list; any other id appends the
     * page of older feeds.
     */
    private void loadFeeds(final int maxId, HttpManager.RequestPolicy policy) {
        FeedHttpApi.getInstance().getFeedList(PAGE_SIZE, maxId, "totalMe", "0",
                String.valueOf(UserInfoManager.getInstance().getQzId()), policy, new IRequestCallback<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResult(final ResultData<String> data) {
                        if (!isAdded()) {
                            return;
                        }
                        if (!ResponseHelper.checkResultData(getActivity(), data, true)) {
                            if (listView != null) {
                                listView.onRefreshComplete();
                            }
                            return;
                        }
                        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                final List<BaseJob> jobs = parseFeeds(data.getData());
                                if (getActivity() == null) {
                                    return;
                                }
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showFeeds(maxId, jobs);
                                    }
                                });
                            }
                        });
                    }
                });
    }

    /**
     * Keeps types 15 (feed), 65 (vote) and 190 (diary); other types are dropped.
     */
    private List<BaseJob> parseFeeds(String response) {
        List<BaseJob> jobs = new ArrayList<BaseJob>();
        if (TextUtils.isEmpty(response)) {
            return jobs;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.optInt("error_code", -1) != 0) {
                return jobs;
            }
            JSONArray array = jsonObject.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                switch (item.optInt("type")) {
                    case 15:
                        jobs.add((FeedData) GsonUtils.toObject(item.toString(), FeedData.class));
                        break;
                    case 65:
                        jobs.add((Vote) GsonUtils.toObject(item.toString(), Vote.class));
                        break;
                    case 190:
                        jobs.add((FeedLog) GsonUtils.toObject(item.toString(), FeedLog.class));
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobs;
    }

    private void showFeeds(int maxId, List<BaseJob> jobs) {
        if (!isAdded()) {
            return;
        }
        if (maxId == Integer.MAX_VALUE) {
            feedAdapter.setJobs(jobs);
        } else {
            feedAdapter.appendJobs(jobs);
            if (jobs.size() == 0) {
                // No older feeds: only pull-down stays on until the next refresh.
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
        updateEmptyState();
        listView.onRefreshComplete();
    }

    @Override
    protected int[] getFeedViewTypes() {
        return new int[]{UserInfoManager.getInstance().getQzId(), 0};
    }

    public void scrollToTop() {
        if (listView != null) {
            listView.getRefreshableView().setSelection(0);
        }
    }

    /**
     * Frees the decoded feed images held in memory; the list reloads them when shown again.
     */
    public void releaseFeedImage() {
        ImageLoader.getInstance().clearMemoryCache();
    }

    /**
     * Clicks forwarded by the host's nav bar: the right button posts a new feed.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nav_right_bt) {
            Intent intent = new Intent(getActivity(), FeedOperateActivity.class);
            intent.putExtra("KEY_VIEW_MODE", 1);
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        if (requestCode == 8192) {
            // 258: the feed was deleted in its detail screen; otherwise the changed copy comes
            // back.
            if (resultCode == 258) {
                feedAdapter.removeJobById(data.getIntExtra("id", -1));
            } else if (data != null) {
                FeedData feed = (FeedData) data.getSerializableExtra("mfeed");
                if (feed != null) {
                    feedAdapter.updateFeed(feed);
                }
            }
        } else if (requestCode == this.requestCode) {
            refreshFeeds();
        }
    }
}
