/*
 * Searches announcements by keyword and shows the paged results in a pull-to-refresh list, opening
 * the detail screen when a row is tapped. A submitted search stores the keyword and requests page
 * 1 on a pooled thread. Pull-down reloads page 1 and pull-up advances the shared page field; both
 * reuse the stored keyword. Each response goes through handleResult, which replaces the adapter's
 * rows for page 1 and appends them otherwise, then sets which of the list, empty view, no-result
 * tip and total count are visible. The adapter highlights the same stored keyword in each title.
 */
package com.selrivo.youpu.app.announce;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.ContentParser;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.RelativeDateFormat;
import com.galnovex.chaoke.base.esn.view.TextViewPlus;
import com.galnovex.chaoke.base.esn.vo.AnnounceSearchResult;
import com.galnovex.chaoke.base.esn.vo.AnnounceSearchResult.AnnounceSearchData;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.sns.im.base.BaseActivity;
import com.galnovex.sns.im.ui.widget.SearchBar;
import com.galnovex.sns.im.util.JUMPHelper;

import java.lang.reflect.Type;
import java.util.List;

public class AnnounceSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Current 1-based page; search and pull-down reset it to 1, and pull-up increments it before
     * each further request.
     */
    private int page;

    private PullToRefreshListView listView;

    private AnnounceAdapter adapter;

    private View rootView = null;

    /**
     * Last keyword submitted through the search bar; refresh requests resend it, the no-result
     * text quotes it and the adapter highlights it, so it must be set before results arrive.
     */
    private String keyword;

    /**
     * Optional id from the launching intent, forwarded to the detail screen only when non-empty.
     */
    private String qzId;

    /**
     * Shows the server's total match count; hidden whenever that total is "0".
     */
    private TextView countView;

    /** 搜索不到结果的提示 */
    private View noResultTip;

    /** 搜索结果ListView的空视图 */
    private View emptyView;

    @Override
    protected void init(Bundle savedInstanceState) {
        // Inflated without a parent so it can be cast to LinearLayout below and given the search
        // bar at index 1, between its existing children.
        rootView = LayoutInflater.from(this).inflate(R.layout.app_announce_search, null);
        setContentView(rootView);
        qzId = getIntent().getStringExtra("qz_id");
        initViews();
    }

    private void initViews() {
        // The overrides supply the hint string and two flags to SearchBar, send a submitted
        // keyword to search and reset the screen on clear.
        SearchBar searchBar = new SearchBar(this) {

            @Override
            public void clearClick() {
                // Clearing restores the initial screen with only the empty view visible; the
                // stored keyword and adapter rows are left unchanged.
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                noResultTip.setVisibility(View.GONE);
                countView.setVisibility(View.GONE);
            }

            @Override
            public void searchContent(String keyword) {
                search(keyword);
            }

            @Override
            public int setHintContent() {
                return R.string.search_hint;
            }

            @Override
            public boolean isCancle() {
                return true;
            }

            @Override
            public boolean isImmediateSearch() {
                return false;
            }
        };
        ((LinearLayout) rootView).addView(searchBar, 1);

        listView = (PullToRefreshListView) findViewById(R.id.app_announcement_lv);
        // onItemClick only acts on views carrying this id, so the list that reports clicks must
        // have it.
        listView.getRefreshableView().setId(R.id.app_announce_list);
        adapter = new AnnounceAdapter(this);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1 with the stored keyword, so handleResult replaces
                // the rows instead of appending.
                page = 1;
                loadPage(page, keyword);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up advances the shared page before loading, so the response is appended;
                // after page 1, two pull-ups request pages 2 and 3.
                page++;
                loadPage(page, keyword);
            }

        });
        listView.setOnItemClickListener(this);
        noResultTip = rootView.findViewById(R.id.no_result_tip);
        emptyView = rootView.findViewById(R.id.empty);
        listView.setEmptyView(emptyView);
        listView.setId(R.id.app_announce_list);
        adapter = new AnnounceAdapter(this);
        listView.setAdapter(adapter);

        countView = (TextView) rootView.findViewById(R.id.announce_count);
    }

    /**
     * The keyword field is written inside the pooled task, just before the request it belongs to.
     * A null or empty keyword goes through loadFirstPage, and the empty stored keyword then makes
     * the adapter show plain titles.
     */
    private void search(final String keyword) {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                AnnounceSearchActivity.this.keyword = keyword;
                String text = keyword;
                if (TextUtils.isEmpty(text)) {
                    loadFirstPage();
                } else {
                    page = 1;
                    loadPage(page, text);
                }
            }
        });
    }

    /**
     * Requests page 1 with an empty keyword string, so the request carries no search text.
     */
    private void loadFirstPage() {
        page = 1;
        loadPage(page, "");
    }

    /**
     * Requests one page of 50 results with months "0". The page parameter shadows the field, so
     * the callback compares against the page this request was made for: if pull-up moves the field
     * to 3 while page 2 is pending, page 2 is still appended rather than treated as a first page.
     */
    private void loadPage(final int page, String keyword) {
        String months = "0";
        AnnounceApi.getInstance().searchAnnounce(String.valueOf(page), String.valueOf(50), months, keyword,
                new ExecCallback() {

                    @Override
                    public void onResult(int what, Object result) {
                        handleResult(what, (String) result);
                    }

                    public void handleResult(int what, String response) {
                        // The refresh indicator is stopped before parsing, so it also ends when
                        // the response is dropped below.
                        listView.onRefreshComplete();
                        // Only what == 1 is parsed; any other value only stops the refresh
                        // indicator.
                        switch (what) {
                        case 1:
                            Type type = new TypeToken<AnnounceSearchResult>() {
                            }.getType();
                            Jmodel jmodel = GsonUtils.getJmodel(response, type);
                            if (jmodel != null) {
                                // A non-"0" error code or missing data drops the response and the
                                // list keeps its previous rows and visibility.
                                if (!jmodel.getError_code().equals("0") || jmodel.getData() == null) {
                                    return;
                                }
                                AnnounceSearchResult result = (AnnounceSearchResult) jmodel.getData();
                                if (result == null) {
                                    return;
                                }

                                List<AnnounceSearchData> items = result.getData();
                                if (items == null) {
                                    return;
                                }

                                if (page == 1) {// 第一页
                                    // An empty first page hides both the list and the empty view
                                    // and shows the tip with the stored keyword inserted into the
                                    // HTML string.
                                    if (items.size() == 0) {// 搜索到到的总记录数为0
                                        ((TextViewPlus) findViewById(R.id.no_result_tip))
                                                .setText(Html.fromHtml(String.format(
                                                        getString(R.string.announce_no_search_result),
                                                        AnnounceSearchActivity.this.keyword)));
                                        listView.setVisibility(View.GONE);
                                        emptyView.setVisibility(View.GONE);
                                        noResultTip.setVisibility(View.VISIBLE);
                                    } else {
                                        listView.setVisibility(View.VISIBLE);
                                        noResultTip.setVisibility(View.GONE);
                                    }
                                    // The first page replaces the list. appendItems later calls
                                    // addAll on this same list object, or takes the appended list
                                    // when no page has been set yet.
                                    adapter.setItems(items);
                                } else {
                                    // An empty later page leaves visibility untouched, and
                                    // appending zero rows leaves the count unchanged.
                                    if (items.size() > 0) {
                                        listView.setVisibility(View.VISIBLE);
                                        noResultTip.setVisibility(View.GONE);
                                    }
                                    adapter.appendItems(items);
                                }

                                // The count text is filled from the server total on every parsed
                                // page, and the view is hidden when that total is "0".
                                String total = result.getTotal();
                                countView.setText(String.format(getString(R.string.total_xxx_records_searched),
                                        String.valueOf(total)));
                                if (total.equals("0")) {
                                    countView.setVisibility(View.GONE);
                                } else {
                                    countView.setVisibility(View.VISIBLE);
                                }

                            }
                            break;
                        }
                    }

                    @Override
                    public void onPreExecute() {

                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only clicks from the view with id app_announce_list are handled.
        switch (parent.getId()) {
        case R.id.app_announce_list:// 公告
            AnnounceSearchData data = (AnnounceSearchData) parent.getAdapter().getItem(position);
            if (data == null) {
                return;
            }
            // Marks the in-memory item read so the unread dot is hidden the next time this row is
            // bound.
            if (data.getHasRead() == 0) {
                data.setHasRead(1);
            }
            Intent details = new Intent(this, AnnounceDetail2Activity.class);
            // The id string is converted with JUMPHelper.safeParseInt before being passed as the
            // "announce_id" extra.
            details.putExtra("announce_id", JUMPHelper.safeParseInt(data.getId()));
            if (!TextUtils.isEmpty(qzId)) {
                details.putExtra("qz_id", qzId);
            }
            startActivity(details);
            break;
        }
    }

    /**
     * items stays null until the first setItems or appendItems, and getCount reports 0 until then.
     */
    class AnnounceAdapter extends BaseAdapter {

        /**
         * After setItems this is the response's own list, which appendItems then extends in place.
         */
        private List<AnnounceSearchData> items;
        private LayoutInflater inflater;

        /**
         * Cached child views of one row, stored as the row view's tag.
         */
        class ViewHolder2 {
            // 标题
            TextView titleView;
            // 发布时间
            TextView timeView;
            // 置顶标识
            TextView topView;
            ImageView unreadView;
            // 公告分类
            TextView typeView;
        }

        public AnnounceAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setItems(List<AnnounceSearchData> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public void appendItems(List<AnnounceSearchData> items) {
            if (this.items == null) {
                this.items = items;
            } else {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemData(position);
        }

        public AnnounceSearchData getItemData(int position) {
            // Reached only for positions below getCount, which is 0 while items is null.
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row's position doubles as its id; no server id is used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AnnounceSearchData data = getItemData(position);
            ViewHolder2 holder = null;
            // Rows are inflated once and then recycled; the holder in the tag avoids repeating the
            // findViewById lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.app_announce_list_item2, parent, false);
                holder = new ViewHolder2();
                holder.titleView = (TextView) convertView.findViewById(R.id.app_announce_title);
                holder.timeView = (TextView) convertView.findViewById(R.id.app_announce_time);
                holder.topView = (TextView) convertView.findViewById(R.id.tv_top);
                holder.unreadView = (ImageView) convertView.findViewById(R.id.iv_unread);
                holder.typeView = (TextView) convertView.findViewById(R.id.tv_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }

            // Only a sticky value of "1" shows the top badge; INVISIBLE keeps its space so the row
            // layout does not shift.
            if ("1".equals(data.getSticky())) {// 置顶
                holder.topView.setVisibility(View.VISIBLE);
            } else {
                holder.topView.setVisibility(View.INVISIBLE);
            }

            // Highlighting reads the activity's keyword field, so titles follow the latest
            // submitted search, including rows from older responses.
            if (!TextUtils.isEmpty(keyword)) {
                holder.titleView.setText(ContentParser.getHighLightString2(data.getTitle(), keyword,
                        getResources().getColor(R.color.announce_red)));
            } else {
                holder.titleView.setText(data.getTitle());
            }

            // Only hasRead == 1 hides the unread dot; any other value shows it.
            if (data.getHasRead() == 1) {
                holder.unreadView.setVisibility(View.INVISIBLE);
            } else {
                holder.unreadView.setVisibility(View.VISIBLE);
            }
            // The pubdate string is parsed as a long and rendered as a relative time.
            holder.timeView.setText(RelativeDateFormat.format(Long.valueOf(data.getPubdate())));
            holder.typeView.setText(data.getClassifyName());

            return convertView;
        }

    }
}
