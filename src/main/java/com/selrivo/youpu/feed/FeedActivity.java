/*
 * Shows a paged list of feed posts, either as one list for favorites or a named category, or as
 * one tab per QuanziData entry that the viewed user shares with the current user. FeedActivity
 * reads the launching intent, picks the mode and hands the intent extras to FeedListFragment,
 * either directly or through initFragment when a tab is built. Each FeedListFragment sends list
 * requests through MAsyncTask and fills its FeedListAdapter from the JSON response. It reloads
 * after pull gestures, pin changes, favorite changes, results from detail screens and EventBus
 * events.
 */
package com.selrivo.youpu.feed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.feed.type.TypeApi;
import com.selrivo.youpu.feed.type.data.TypeModel;
import com.selrivo.youpu.util.WatermarkUtil;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.InvokeRequestCategory;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.RequestInterface;
import com.galnovex.chaoke.base.esn.data.FeedData;
import com.galnovex.chaoke.base.esn.data.QuanziData;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.events.EventFactory.Event;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.interfaces.TabCallBack;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.QzAPIManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.model.ItabData;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.MAsyncTask.NewOnTaskListener;
import com.galnovex.chaoke.base.esn.task.MAsyncTask.OnTaskListener;
import com.galnovex.chaoke.base.esn.task.MAsyncTask.TaskMessage;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.TabHorizontalScrollView;
import com.galnovex.chaoke.base.esn.vo.BaseJob;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Hosts either a single FeedListFragment or a TabHorizontalScrollView whose tabs call back into
 * initFragment through TabCallBack.
 */
public class FeedActivity extends MFragmentActivity2 implements TabCallBack {
    /**
     * Read from "extra_category_id" in init; -1 when the intent lacks it.
     */
    private int categoryId;
    private String categoryName;

    /**
     * Handles the two NavBar buttons; any other view id is ignored.
     */
    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            switch (v.getId()) {
                case R.id.nav_left_bt:
                    FeedActivity.this.onBackPressed();
                    break;
                case R.id.nav_right_bt:
                    // Opens the compose screen in view mode 1 with a TypeModel that carries this
                    // category's name and its id as a string, under request code 1.
                    Intent intent = new Intent(FeedActivity.this, FeedOperateActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("KEY_VIEW_MODE", 1);
                    TypeModel typeModel = new TypeModel();
                    typeModel.setTitle(categoryName);
                    typeModel.setId(categoryId + "");
                    bundle.putSerializable("typeModel", typeModel);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                    break;
            }
        }
    };

    @Override
    protected void init(Bundle bundle) {
        // Layout must be set before any findViewById call below.
        setContentView(R.layout.feed);
        NavBar navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setOnClickListener(clickListener);
        String userInfo = getIntent().getStringExtra("user_info");
        categoryName = getIntent().getStringExtra("extra_category_name");
        categoryId = getIntent().getIntExtra("extra_category_id", -1);
        boolean isFav = getIntent().getBooleanExtra("is_fav", false);
        // Favorites set their title first; a non-empty category name below overrides it and also
        // shows the write button on the right.
        if (isFav) {
            navBar.setTitle(R.string.favorites);
        }
        if (StringUtil.isNotEmptyOrNull(categoryName)) {
            navBar.setTitle(categoryName);
            navBar.setRightMode(NavBar.RightMode.BUTTON);
            navBar.setRightDrawable(R.drawable.icon_write);
        }
        try {
            TabHorizontalScrollView tabHortizontalScrollView = (TabHorizontalScrollView) findViewById(R.id.tab_listView);
            // Favorites or a named category show one fragment with no tabs, and it receives the
            // intent extras unchanged.
            if (isFav || StringUtil.isNotEmptyOrNull(categoryName)) {
                tabHortizontalScrollView.setVisibility(View.GONE);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                FeedListFragment feedFrag = FeedListFragment.newInstance(getIntent().getExtras());
                ft.replace(R.id.fragment_container, feedFrag);
                ft.commit();
            } else {
                tabHortizontalScrollView.setVisibility(View.VISIBLE);
                if (userInfo != null) {
                    final UserData userData = UserData.newInstance(userInfo);
                    // Stored on the intent before any tab fragment exists, so the extras copied in
                    // initFragment carry "user_id" and the fragment lists that user's posts.
                    getIntent().putExtra("user_id", userData.getId());
                    if (userData.getId() != UserInfoManager.getInstance().getMuserId()) {
                        // Viewing another user asks the server for the QuanziData entries both
                        // users belong to, and builds one tab per entry.
                        QzAPIManager.getInstance().getSameQzIds(UserInfoManager.getInstance().getMuserId(), userData.getId(), new ResultCallback() {
                            @Override
                            public void onResult(int error_code, Object data) {
                                handleSameQzIds(error_code, (List<QuanziData>) data);
                            }

                            public void handleSameQzIds(int error_code, List<QuanziData> quanziDatas) {
                                // With no shared entries no tabs are created and the screen stays
                                // empty.
                                if (quanziDatas == null || quanziDatas.size() == 0) {
                                    return;
                                }
                                List<ItabData> tabs = new ArrayList<ItabData>();
                                for (final QuanziData quanziData : quanziDatas) {
                                    // Each tab's id is the QuanziData id as a string; initFragment
                                    // later parses it back into the crossSpaceId.
                                    tabs.add(new ItabData() {

                                        @Override
                                        public String getName() {
                                            return quanziData.getName();
                                        }

                                        @Override
                                        public String getId() {
                                            return String.valueOf(quanziData.getId());
                                        }
                                    });
                                }
                                tabHortizontalScrollView.showFullLength(true);
                                // The current user's QzId is passed as the tab to select first.
                                tabHortizontalScrollView.initTab(tabs, String.valueOf(UserInfoManager.getInstance().getQzId()), getSupportFragmentManager(), FeedActivity.this);
                            }
                        });
                    } else {
                        // For the user's own profile the tab view is initialized without a tab
                        // list.
                        tabHortizontalScrollView.initTab(null, getSupportFragmentManager(), this);
                        tabHortizontalScrollView.showFullLength(true);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Fragment initFragment(int index, String tab_iden) {
        // Each tab fragment gets the activity's extras plus its own "extra_crossSpaceId". The id
        // comes from the tab identifier through StringUtil.parseInt with 0 as the given default.
        Bundle extras = getIntent().getExtras();
        extras.putInt("extra_crossSpaceId", StringUtil.parseInt(tab_iden, 0));
        return FeedListFragment.newInstance(extras);
    }

    /**
     * Loads feed pages ten at a time and keeps the adapter, the empty view and the refresh widget
     * in step with each response.
     */
    public static class FeedListFragment extends BaseFeedFragment implements OnTaskListener {

        /**
         * When non-zero, this replaces categoryId in onCreate, so requests and pin changes use the
         * user id.
         */
        private int userId;
        private boolean isFav;
        private String category;
        private int categoryId;
        private int crossSpaceId;
        /**
         * Page counter used only by favorites requests; loadFeeds resets or advances it.
         */
        private int page;


        public static FeedListFragment newInstance(Bundle extras) {
            FeedListFragment feedFrag = new FeedListFragment();
            feedFrag.setArguments(extras);
            return feedFrag;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The adapter must exist before onCreateView, which attaches it to the list.
            feedAdapter = new FeedListAdapter(this, this);
            feedAdapter.setTopListener(new FeedListAdapter.FeedTopListener() {

                @Override
                public void onFeedTopChanged(final BaseJob feed) {
                    // Sends the pin state as "1" or "0" from feed.isTop() for the current
                    // categoryId. The error tip is shown for every response, and only error code
                    // "0" reloads the list from the top without a progress dialog.
                    TypeApi.getInstance().setTypeTop(String.valueOf(categoryId),
                            String.valueOf(feed.getId()), feed.isTop() ? "1" : "0", new NewOnTaskListener() {
                                @Override
                                public void onPreExecute(TaskMessage message, RequestInterface inf) {

                                }

                                @Override
                                public void onPostExecute(TaskMessage message,
                                                          RequestInterface inf, Object data) {
                                    Jmodel result = (Jmodel) data;
                                    HttpResultUtil.showErrorByTipLevel(getContext(), result);
                                    if (result.getError_code().equals("0")) {
                                        loadFeeds(Integer.MAX_VALUE, true);
                                    }
                                }
                            });
                }
            });
            Bundle arguments = getArguments();
            if (arguments != null) {
                userId = arguments.getInt("user_id");
                isFav = arguments.getBoolean("is_fav");
                category = arguments.getString("extra_category");
                categoryId = arguments.getInt("extra_category_id");
                // When the key is missing, the current user's QzId is the default; the
                // single-fragment mode never sets this key.
                crossSpaceId = arguments.getInt("extra_crossSpaceId", UserInfoManager.getInstance().getQzId());
            }
            // A given user id takes the place of the category id in the request
            if (userId != 0) {
                categoryId = userId;
            }
            // The first load passes false, so onPreExecute shows the progress dialog.
            loadFeeds(Integer.MAX_VALUE, false);
            // The check stops the same fragment from being registered with EventBus twice.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Any failure while unregistering is only logged, so teardown still completes.
            try {
                EventBus.getDefault().unregister(this);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = super.onCreateView(inflater, container, savedInstanceState);
            // listView is created by the super call, so the adapter can only be attached after it.
            listView.setAdapter(feedAdapter);
            // crossSpaceId is already set, because onCreate runs before onCreateView.
            WatermarkUtil.applyWatermark(rotateTextView, crossSpaceId);
            return view;
        }

        @Override
        protected int[] getFeedViewTypes() {
            return new int[]{};
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Integer.MAX_VALUE means "from the newest", so the response replaces the whole list.
            loadFeeds(Integer.MAX_VALUE, true);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            String label = DateUtils.formatDateTime(getActivity(),
                    System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME
                            | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy()
                    .setLastUpdatedLabel(label);

            // The next page starts below the id of the last row. If the list is empty or the last
            // row is not a FeedData, maxId stays Integer.MAX_VALUE and the list is reloaded from
            // the top instead of extended. For example, a last FeedData with id 4512 requests
            // posts below 4512, and that response is appended.
            int maxId = Integer.MAX_VALUE;
            if (feedAdapter.getJobs() != null && feedAdapter.getJobs().size() > 0) {
                BaseJob baseJob = feedAdapter.getJobs().get(feedAdapter.getJobs().size() - 1);
                if (baseJob instanceof FeedData) {
                    maxId = baseJob.getId();
                }
            }
            loadFeeds(maxId, true);
        }

        protected void loadFeeds(int maxId, boolean isPullToFresh) {
            // Cancels the previous task held in the inherited asyncTask before a new one replaces
            // it.
            if (asyncTask != null) {
                asyncTask.cancel(true);
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("type", String.valueOf(15));
            params.put("count", String.valueOf(10));
            params.put("max_id", String.valueOf(maxId));
            // Favorites also page by number: a top load (maxId Integer.MAX_VALUE) sets page to 1,
            // and each later page adds one, so two pull-ups after a top load send pages 2 and 3.
            if (isFav) {
                feedAdapter.setShowQzName(true);
                if (maxId == Integer.MAX_VALUE) {
                    page = 1;
                } else {
                    page++;
                }
                params.put("page", page + "");
                params.put("category", "fav");
                // TaskMessage carries maxId and the pull flag. onPreExecute reads the flag from
                // obj, and onPostExecute reads maxId from what to choose between replacing and
                // appending.
                asyncTask = MAsyncTask.invokeApi(new TaskMessage(maxId, isPullToFresh), InvokeRequestCategory.AGGREGATION, RequestInterface.INVOKE_FEED_GET_CROSS_SPACE_FAVORITE_LIST, params, this);
            } else {
                // "totalMe" is sent unless the "extra_category" argument is non-empty.
                params.put("category", "totalMe");
                if (StringUtil.isNotEmptyOrNull(category)) {
                    params.put("category", category);
                }
                params.put("categoryId", String.valueOf(categoryId));
                params.put("crossSpaceId", String.valueOf(crossSpaceId));
                asyncTask = MAsyncTask.invokeApi(new TaskMessage(maxId, isPullToFresh), InvokeRequestCategory.AGGREGATION, RequestInterface.INVOKE_FEED_GET_FEED_LIST_IN_QZ_24, params, this);
            }
        }

        @Override
        public void onPreExecute(TaskMessage message, RequestInterface inf) {
            switch (inf) {
                case INVOKE_FEED_GET_CROSS_SPACE_FAVORITE_LIST:
                case INVOKE_FEED_GET_FEED_LIST_IN_QZ_24:
                    boolean isPullToFresh = (Boolean) message.obj;
                    // Only non-pull loads (the first load and favorite-change reloads) show the
                    // dialog; pull gestures skip it.
                    if (!isPullToFresh) {
                        if (progressDialog != null) {
                            progressDialog.showProgressDialog(R.string.ckp_text_loading);
                        }
                    }
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onPostExecute(TaskMessage message, RequestInterface inf, String response) {
            // The dialog is dismissed for every response, including ones for other interfaces.
            if (progressDialog != null) {
                progressDialog.dismissProgressDialog();
            }
            switch (inf) {
                case INVOKE_FEED_GET_CROSS_SPACE_FAVORITE_LIST:
                case INVOKE_FEED_GET_FEED_LIST_IN_QZ_24:
                    Jmodel jmodel = GsonUtils.getJmodel(response, new TypeToken<List<FeedData>>() {
                    }.getType());
                    // A non-"0" error code leaves the current rows untouched, but the refresh
                    // widget below is still released.
                    if ("0".equals(jmodel.getError_code())) {
                        List<FeedData> feedDataList = (List<FeedData>) jmodel.getData();
                        List<BaseJob> baseJobs = new ArrayList<BaseJob>();
                        // A null data list becomes an empty list, so a top load with no data
                        // clears the adapter and shows the empty state.
                        if (feedDataList != null) {
                            for (FeedData feedData : feedDataList) {
                                baseJobs.add(feedData);
                            }
                        }
                        // what holds the maxId the request was made with, and only
                        // Integer.MAX_VALUE counts as a top load.
                        if (message.what == Integer.MAX_VALUE) {
                            feedAdapter.setJobs(baseJobs);
                        } else {
                            feedAdapter.appendJobs(baseJobs);
                        }
                        updateEmptyState();
                    }
                    if (listView != null) {
                        listView.onRefreshComplete();
                    }
                    break;

                default:
                    break;
            }
        }

        @Override
        protected void updateEmptyState() {
            // Returns before feedAdapter is set, and otherwise shows the empty layout exactly when
            // the adapter has no jobs.
            if (feedAdapter == null) {
                return;
            }
            if (feedAdapter.getJobs() != null && feedAdapter.getJobs().size() > 0) {
                emptyLayout.setVisibility(View.GONE);
            } else {
                emptyView.setTipText(YouPuApplication.getContext().getResources().getString(R.string.common_empty_txt));
                emptyView.setEmptyDesc("");
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean canLoadMore() {
            // Paging past the first page is only offered when the category argument is exactly
            // "feedType".
            return "feedType".equals(category);
        }

        @Override
        public boolean isFilterEnabled() {
            // Filtering also needs that category, and the current user must also be an admin.
            return "feedType".equals(category) && UserInfoManager.getInstance().isAdmin();
        }

        @Override
        public void onFeedFavChanged(BaseJob feed) {
            // The base class handles the change first.
            super.onFeedFavChanged(feed);
            // The favorites list is reloaded from its first page
            if (isFav) {
                loadFeeds(Integer.MAX_VALUE, false);
            }
        }


        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // RESULT_CANCELED leaves the list unchanged.
            if (resultCode == Activity.RESULT_CANCELED) {
                return;
            }

            // Only request code 8192 is handled. Result code 258 removes the row whose id comes
            // from the "id" extra (default -1), and any other non-cancelled result replaces the
            // matching row with the "mfeed" extra when one is present.
            switch (requestCode) {
                case 8192:
                    if (resultCode == 258) {
                        int id = data.getIntExtra("id", -1);
                        feedAdapter.removeJobById(id);
                    } else {
                        if (data != null) {
                            FeedData feed = (FeedData) data.getSerializableExtra("mfeed");
                            if (feed != null) {
                                feedAdapter.updateFeed(feed);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onEventMainThread(Event event) {
            // Event modes 1, 2 and 3 reload the list from the top without a progress dialog; all
            // other modes are ignored.
            if (event.getMode() == 1 ||
                    event.getMode() == 3 ||
                    event.getMode() == 2) {
                loadFeeds(Integer.MAX_VALUE, true);
            }
        }

        @Override
        public boolean isSelectionMode() {
            return false;
        }
    }
}
