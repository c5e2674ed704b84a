/*
 * Lets the user pick a topic and returns its name under "KEY_MODEL_TOPIC" with RESULT_OK, or
 * RESULT_CANCELED on back. It starts in hot mode, listing popular topics for the current cross
 * space: a cached list is shown first, then refreshed from the network. Typing switches to search
 * mode, which adds a header offering to create a topic from the typed keyword and shows a separate
 * search adapter; clearing the text reverses this. Both loaders send requests through MAsyncTask
 * with a Bundle that carries paging data, and onPostExecute routes each response by request kind,
 * dropping search results that no longer match the text. Pages hold 30 topics.
 */
package com.selrivo.youpu.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.manager.DataCacheManager;
import com.selrivo.youpu.view.SearchView;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.db.MailDb;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.TopicInfo;

import java.util.HashMap;
import java.util.List;

public class HotTopicSelectActivity extends MFragmentActivity2 {

    private SearchView searchView;
    private PullToRefreshListView topicListView;
    private TopicAdapter hotTopicAdapter;
    private TopicAdapter searchTopicAdapter;
    private View createHeaderView;
    /**
     * Taken from the "crossSpaceId" intent extra, defaulting to the current user's qzId; it keys
     * both requests and the topic cache.
     */
    private int crossSpaceId;

    /**
     * The two values listMode can take; they decide what pull-down and pull-up do.
     */
    private final int hotMode = 1;
    private final int searchMode = 2;
    /**
     * 1-热门话题，2-搜索话题
     */
    private int listMode = 1;

    /**
     * Latest search text; it feeds the create header, search paging, the stale-result check and
     * the create result.
     */
    private String keyword;
    private TextView createTopicText;
    private View hotTopicLabel;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_hot_topic);

        crossSpaceId = getIntent().getIntExtra("crossSpaceId", UserInfoManager.getInstance().getQzId());
        initViews();
        // Offset 0 without refresh takes the cache-first path in loadHotTopics.
        loadHotTopics(0, false);
    }

    void initViews() {
        searchView = findViewById(R.id.search_view);
        searchView.setCancelBtnVisibility(View.VISIBLE);
        searchView.setSearchListener(new SearchView.EmptySearchListener() {

            // Recorded before each edit so afterTextChanged can tell whether the box was empty
            // before it.
            boolean wasEmpty = false;

            @Override
            public void btnCancelSearchClicked() {
                Util.hideInputMethod(HotTopicSelectActivity.this);
                finish();
            }

            @Override
            public void onEditSearched(String text) {
                // A submitted search with empty text is ignored.
                if (!TextUtils.isEmpty(text)) {
                    searchTopics(0, text);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
                wasEmpty = TextUtils.isEmpty(text.toString());
            }

            @Override
            public void afterTextChanged(String text) {
                keyword = text.toString();

                // For keyword "abc" this builds "# abc #", colors all of it blue, then inserts the
                // topic_create string in front; with an exclusive span the inserted prefix stays
                // uncolored.
                String tmp = "# " + keyword + " #";
                // Three cases: empty to non-empty enters search mode, non-empty to empty returns
                // to hot mode, and any other edit only rewrites the header text.
                if (wasEmpty && !TextUtils.isEmpty(keyword)) {
                    listMode = searchMode;
                    // Search mode pulls from the end to load more pages; hot mode pulls from the
                    // start to refresh.
                    topicListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    SpannableStringBuilder ssb = new SpannableStringBuilder(tmp);
                    ssb.setSpan(new ForegroundColorSpan(Color.rgb(0, 147, 255)), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.insert(0, getString(R.string.topic_create));
                    createTopicText.setText(ssb);
                    // The adapter is detached while the header is added and attached again
                    // afterwards, so the list is rebuilt with the header in place; the same order
                    // is used when removing it.
                    topicListView.setAdapter(null);
                    ((ListView) topicListView.getRefreshableView()).addHeaderView(createHeaderView);
                    topicListView.setAdapter(searchTopicAdapter);
                    hotTopicLabel.setVisibility(View.GONE);
                } else if (!wasEmpty && (keyword == null || keyword.length() == 0)) {
                    listMode = hotMode;
                    topicListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    topicListView.setAdapter(null);
                    ((ListView) topicListView.getRefreshableView()).removeHeaderView(createHeaderView);
                    topicListView.setAdapter(hotTopicAdapter);
                    hotTopicLabel.setVisibility(View.VISIBLE);
                } else {
                    SpannableStringBuilder ssb = new SpannableStringBuilder(tmp);
                    ssb.setSpan(new ForegroundColorSpan(Color.rgb(0, 147, 255)), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.insert(0, getString(R.string.topic_create));
                    createTopicText.setText(ssb);
                }

                // Every edit with text starts a fresh search from offset 0; empty text shows the
                // hot list, loading it when the adapter is still empty.
                if (!TextUtils.isEmpty(keyword)) {
                    searchTopics(0, keyword);
                } else {
                    if (hotTopicAdapter.getCount() == 0) {
                        loadHotTopics(0, false);
                    } else {
                        topicListView.setAdapter(hotTopicAdapter);
                    }
                }
            }

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }

        });

        hotTopicLabel = findViewById(R.id.tv_hot);
        topicListView = findViewById(R.id.xListView);
        hotTopicAdapter = new TopicAdapter(this, R.layout.item_topic);
        searchTopicAdapter = new TopicAdapter(this, R.layout.item_topic);
        // Inflated against the list for layout parameters but not attached; the text watcher adds
        // and removes it.
        createHeaderView = LayoutInflater.from(this).inflate(R.layout.header_topic_create, topicListView.getRefreshableView(), false);
        createTopicText = createHeaderView.findViewById(R.id.tv_topic_create);
        createHeaderView.findViewById(R.id.lt_topic_create).setOnClickListener(createClickListener);
        topicListView.setAdapter(hotTopicAdapter);

        // Any change in scroll state hides the keyboard.
        topicListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Util.hideInputMethod(HotTopicSelectActivity.this);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        topicListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Util.hideInputMethod(HotTopicSelectActivity.this);
                String label = DateUtils.formatDateTime(HotTopicSelectActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // In hot mode a pull-down reloads only when nothing is loaded; otherwise it keeps
                // the current data and ends the refresh in a posted runnable, after this callback
                // returns. In search mode it restarts the search from offset 0.
                if (listMode == hotMode) {
                    if (hotTopicAdapter.getCount() == 0) {
                        loadHotTopics(0, false);
                    } else {
                        topicListView.setAdapter(hotTopicAdapter);
                        topicListView.post(new Runnable() {
                            @Override
                            public void run() {
                                topicListView.onRefreshComplete();
                            }
                        });
                    }
                } else {
                    searchTopics(0, keyword);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Util.hideInputMethod(HotTopicSelectActivity.this);
                String label = DateUtils.formatDateTime(HotTopicSelectActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Only search mode loads more, using the current item count as the offset; in
                // either mode the refresh indicator is closed after 1000 ms.
                if (listMode == searchMode) {
                    searchTopics(searchTopicAdapter.getCount(), keyword);
                }
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        topicListView.onRefreshComplete();
                    }
                }, 1000);

            }
        });
        topicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The item is read from the adapter the list actually uses, which includes header
                // rows; a null item still finishes with RESULT_OK but without a topic extra.
                TopicInfo topic = (TopicInfo) parent.getAdapter().getItem(position);
                if (topic != null) {
                    intent.putExtra("KEY_MODEL_TOPIC", topic.getName());
                }
                setResult(RESULT_OK, intent);
                Util.hideInputMethod(HotTopicSelectActivity.this);
                finish();
            }
        });

    }

    /**
     * The create header returns the current keyword itself as the chosen topic name.
     */
    private AntiFastClickListener createClickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            if (v.getId() == R.id.lt_topic_create) {
                Intent intent = new Intent();
                intent.putExtra("KEY_MODEL_TOPIC", keyword);
                setResult(RESULT_OK, intent);
                Util.hideInputMethod(HotTopicSelectActivity.this);
                finish();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // The cancel result is set before the default back handling runs.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
        Util.hideInputMethod(this);
        finish();
    }

    /**
     * 获取话题列表
     *
     * @param start
     * @param isRefresh
     */
    public void loadHotTopics(final int start, final boolean isRefresh) {

        // On a first, non-refresh load, cached topics stored under this cross space and type 1 are
        // shown, and a refresh load is started at once; the return keeps a second request from
        // being sent. Without a cache the method falls through to the network.
        if (start == 0 && !isRefresh) {
            // 先显示缓存，再从网络刷新
            List<TopicInfo> cacheList = DataCacheManager.getInstance().getTopicInfos(crossSpaceId, 1);
            if (cacheList != null) {
                updateTopicList(cacheList, start, 0);
                this.loadHotTopics(0, true);
                return;
            }
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("count", "30");
        // Pages hold 30 items: offset 0 gives page 1, 30 gives page 2, and 31 gives page 3 (ceil
        // of about 1.03 is 2, plus 1).
        int page = (int) Math.ceil(start / 30f) + 1;
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putBoolean("isRefresh", isRefresh);
        // The bundle keeps the offset as "count", which onPostExecute uses to choose between
        // replacing and appending.
        bundle.putInt("count", start);
        bundle.putInt("page", page);
        params.put("crossSpaceId", crossSpaceId + "");

        MAsyncTask.TaskMessage message = new MAsyncTask.TaskMessage(0, bundle);
        MAsyncTask.invokeApi(message, ESNConstants.InvokeRequestCategory.TOPIC, ESNConstants.RequestInterface.INVOKE_TOPIC_GET_HOT_TOPIC, params, this);
    }

    // 搜索话题列表
    private void searchTopics(int count, String keyword) {
        // Uses the same 30-item paging as the hot list; the keyword is also stored in the bundle
        // so the response can be matched against the current text.
        HashMap<String, String> params = new HashMap<>();
        params.put("keywords", keyword);
        params.put("crossSpaceId", crossSpaceId + "");
        params.put("count", "30");
        params.put("page", ((int) Math.ceil(count / 30f) + 1) + "");
        Bundle bundle = new Bundle();
        bundle.putInt("count", count);
        bundle.putString("keywords", keyword);
        MAsyncTask.TaskMessage message = new MAsyncTask.TaskMessage(0, bundle);
        MAsyncTask.invokeApi(message, ESNConstants.InvokeRequestCategory.TOPIC, ESNConstants.RequestInterface.INVOKE_TOPIC_SEARCH_TOPIC, params, this);
    }

    @Override
    public void onPreExecute(final MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface result) {

    }

    @Override
    public void onPostExecute(final MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface result, String returnInfo) {
        // The refresh indicator is closed for every response, including failed and stale ones.
        topicListView.onRefreshComplete();
        Bundle bundle = (Bundle) msg.obj;
        final int count = bundle.getInt("count");

        switch (result) {
            case INVOKE_TOPIC_SEARCH_TOPIC:
                Jmodel<List<TopicInfo>> jmodel = GsonUtils.getJmodel(returnInfo, new TypeToken<List<TopicInfo>>() {
                }.getType());
                // An error code of "0" marks success.
                if ("0".equals(jmodel.getError_code())) {
                    // For example, a result for "ab" that arrives after the text became "abc" is
                    // dropped, and the return also skips batchError.
                    String keyword = bundle.getString("keywords");
                    // 忽略与当前输入不一致的旧搜索结果
                    if (TextUtils.isEmpty(this.keyword) || !this.keyword.equals(keyword)) {
                        return;
                    }
                    List<TopicInfo> data = jmodel.getData();
                    // Offset 0 replaces the list and sets the highlight keyword; a higher offset
                    // appends the next page.
                    if (count == 0) {
                        searchTopicAdapter.setKeyword(keyword);
                        searchTopicAdapter.setData(data);
                    } else {
                        searchTopicAdapter.addData(data);
                    }
                }
                // batchError receives the result whatever its error code.
                batchError(jmodel);
                break;
            case INVOKE_TOPIC_GET_HOT_TOPIC:
                int page = bundle.getInt("page");
                int type = bundle.getInt("type");
                Jmodel<List<TopicInfo>> jModel = GsonUtils.getJmodel(returnInfo, new TypeToken<List<TopicInfo>>() {
                }.getType());
                if ("0".equals(jModel.getError_code())) {
                    List<TopicInfo> data = jModel.getData();
                    // Each topic is tagged with the request type from the bundle, and only page 1
                    // is saved to MailDb.
                    if (data != null && data.size() > 0) {
                        for (TopicInfo topic : data) {
                            topic.setType(type);
                        }
                        if (page == 1) {
                            MailDb.getInstance().create(data, new TopicInfo());
                        }

                    }
                    // Passes the offset so that offset 0 replaces the hot list and larger offsets
                    // append to it.
                    updateTopicList(data, count, 0);
                    // Stored under crossSpaceId and type 1, the same key loadHotTopics reads
                    // the cache from.
                    DataCacheManager.getInstance().putTopicInfos(crossSpaceId, 1, data);
                }
                // Error feedback is decided from the response's tip level.
                HttpResultUtil.showErrorByTipLevel(this, jModel);
                break;
            default:
                break;
        }
    }


    // searchType: 0-热门话题列表，1-搜索话题列表
    private void updateTopicList(final List<TopicInfo> result, final int count, final int searchType) {
        // A new Handler binds to the calling thread's looper, so the update runs later on that
        // thread.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                topicListView.onRefreshComplete();
                // An offset of 0 replaces the data and any other offset appends; searchType
                // chooses the adapter, and both calls shown pass 0, the hot adapter.
                if (count == 0) {
                    if (searchType == 0) {
                        hotTopicAdapter.setData(result);
                    } else {
                        searchTopicAdapter.setData(result);
                    }
                } else {
                    if (searchType == 0) {
                        hotTopicAdapter.addData(result);
                    } else {
                        searchTopicAdapter.addData(result);
                    }
                }
            }
        });
    }

    /**
     * One class serves both lists; only the search adapter is given a keyword, so only search rows
     * get highlighted.
     */
    private class TopicAdapter extends CommonAdapter {

        private String keyword;

        public TopicAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public void convert(ViewHolder holder, Object item, int position) {
            this.bindTopicItem(holder, (TopicInfo) item, position);
        }

        public void bindTopicItem(ViewHolder holder, TopicInfo topic, int position) {
            holder.setImageByUrl(R.id.item_topic_search_icon, topic.getLogo(), ImageLoaderUtil.getCommonSimpleDisplayImageOptions());
            // Names are wrapped in "#" marks, for example "abc" becomes "#abc#".
            String tmp = "#" + topic.getName() + "#";
            SpannableStringBuilder ssb = new SpannableStringBuilder(tmp);
            if (!TextUtils.isEmpty(keyword)) {
                // With keyword "b", indexOf returns 2 and characters 2 to 3 are colored; when
                // there is no match (-1) nothing is colored, and a match at 0, possible only if
                // the keyword starts with "#", is also left plain.
                int start = tmp.indexOf(keyword);
                if (start > 0) {
                    ssb.setSpan(new ForegroundColorSpan(Color.rgb(0, 147, 255)), start, start + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }
            holder.setText(R.id.item_topic_search_title, ssb);

            // The description row is hidden when empty, so rows without one take less space.
            if (!TextUtils.isEmpty(topic.getDesc())) {
                holder.getView(R.id.item_topic_search_content).setVisibility(View.VISIBLE);
                holder.setText(R.id.item_topic_search_content, topic.getDesc());
            } else {
                holder.getView(R.id.item_topic_search_content).setVisibility(View.GONE);
            }
            // The feed and read counts are shown through Util.formatCount.
            holder.setText(R.id.item_topic_search_speech, Util.formatCount(topic.getFeed_count()));
            holder.setText(R.id.item_topic_search_read, Util.formatCount(topic.getRead_count()));
        }
    }
}
