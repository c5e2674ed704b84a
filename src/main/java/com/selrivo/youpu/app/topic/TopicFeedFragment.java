/*
 * Shows one topic's feed list, optionally under a header with the topic's logo, counts,
 * description and follow button. Data arrives in stages: a loader first fills the adapter from the
 * local feed cache, then loadFeeds fetches pages from the server into FeedListCallback, and
 * loadFeedListFromServer fetches the top feeds into feedList. mergeFeedList combines both lists in
 * jobList and hands the result to the adapter. The topic detail request, answered in
 * onPostExecute, fills topicInfo and may rewrite topicId, and the click handlers and follow toggle
 * do nothing until topicInfo is set. jobList, feedList, topicInfo and topicId are mutable state
 * shared by all these callbacks.
 */
package com.selrivo.youpu.app.topic;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.vote.VoteActivity;
import com.selrivo.youpu.feed.BaseFeedFragment;
import com.selrivo.youpu.feed.FeedOperateActivity;
import com.selrivo.youpu.util.MiscUtil;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.data.FeedData;
import com.galnovex.chaoke.base.esn.db.FeedInfo;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.inject.ContactsInjectManager;
import com.galnovex.chaoke.base.esn.interfaces.IRequestCallback;
import com.galnovex.chaoke.base.esn.interfaces.IRequestCallbackWithIsCache;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.DataCollectionManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.MAsyncTaskLoader;
import com.galnovex.chaoke.base.esn.util.CollectionsUtil;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.ProgressDialogUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.BaseJob;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.ResultData;
import com.galnovex.chaoke.base.esn.vo.TopicInfo;
import com.galnovex.netlibrary.HttpParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicFeedFragment extends BaseFeedFragment implements AbsListView.OnScrollListener,
        LoaderManager.LoaderCallbacks<Object>, MAsyncTask.OnTaskListener {

    /**
     * Topic id as a string, taken from the "topic_id" argument and overwritten with the server's
     * id once the detail arrives; wherever Integer.valueOf is applied to it, it must parse as an
     * int.
     */
    private String topicId;

    /**
     * When true, a detail header is inflated and added to the list, the topic detail is requested,
     * and the right nav button shows the create-feed icon.
     */
    private boolean showHeader;

    /**
     * Sent to the detail request as is_subject 1 or 0, and refreshed from the detail's is_subject
     * value (any value above 0 counts as true).
     */
    private boolean isSubject;

    /**
     * Set only when the edit screen reports a modification; reported back through
     * buildResultIntent.
     */
    private boolean isModified;

    /**
     * Null until the first successful detail response, so every reader except onPostExecute checks
     * for null first.
     */
    private TopicInfo topicInfo;

    private String topicName;

    /**
     * Working list that feeds the adapter: a first page replaces its contents, later pages are
     * appended, and mergeFeedList puts the top feeds in front of it.
     */
    private List<BaseJob> jobList = new ArrayList<>();

    private Dialog followSheetDialog;

    private View followSheetView;

    private ProgressDialogUtil loadingDialog;

    /**
     * Latest top-feed list from loadFeedListFromServer, kept so that mergeFeedList can re-apply it
     * after a first page replaces jobList.
     */
    private List<FeedData> feedList;

    private int grayColor;

    private int translucentColor;

    private View rootView;

    private View headerView;

    /**
     * Loads the cached feed rows for the topic on the loader's background thread; its two ints
     * come from getFeedViewTypes, so a topic id of 42 builds a loader with topicId 42 and pageSize
     * 5.
     */
    protected static class FeedListLoader extends MAsyncTaskLoader {

        protected int topicId;

        protected int pageSize;

        public FeedListLoader(Context context, int topicId, int pageSize) {
            super(context);
            this.topicId = topicId;
            this.pageSize = pageSize;

        }

        /**
         * Passes Long.MAX_VALUE and 0 along with the topic id and page size, and returns at most
         * what FeedInfo gives back for those keys.
         */
        public List<BaseJob> queryCachedFeeds() {
            return FeedInfo.queryFeedListWithCache(topicId, Long.MAX_VALUE, 0, pageSize);
        }

        @Override
        public Object loadInBackground() {
            return queryCachedFeeds();
        }

    }

    private Drawable topicBackground;

    /**
     * Shared by header items, the follow button and the follow sheet's two buttons; clicks are
     * ignored until both topicId and topicInfo are present, so nothing opens before the detail
     * request succeeds.
     */
    private AntiFastClickListener itemClickListener = new AntiFastClickListener() {

        @Override
        public void onValidClick(View v) {

            if (TextUtils.isEmpty(topicId)) {
                return;
            }

            if (topicInfo == null) {
                return;
            }

            Intent intent = null;
            int id = v.getId();
            if (id == R.id.ll_feed) {
                intent = new Intent(getActivity(), TopicFeedActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("topic_id", topicId);
                bundle.putString("topic_name", topicName);
                bundle.putBoolean("show_header", false);
                intent.putExtras(bundle);
            } else if (id == R.id.ll_fans) {
                // The member-list screen comes from an injected class, and a null class means the
                // fans item does nothing.
                Class<?> clazz = ContactsInjectManager.getInstance().getContactsGroupMemberUIClass();
                if (clazz == null) {
                    return;
                }
                intent = new Intent(getActivity(), clazz);
                intent.putExtra("type", 7);
                intent.putExtra("id", Integer.valueOf(topicId));
            } else if (id == R.id.ll_docs) {
                intent = new Intent(getActivity(), TopicDocsActivity.class);
                intent.putExtra("topic_id", Integer.valueOf(topicId));
            } else if (id == R.id.ll_vote) {
                intent = new Intent(getActivity(), VoteActivity.class);
                intent.putExtra("topic_id", Integer.valueOf(topicId));
                intent.putExtra("nav_bar_color", R.color.nav_bg);
                intent.putExtra("extra_has_create", false);
            } else if (id == R.id.tv_pic) {
                intent = new Intent(getActivity(), TopicPicActivity.class);
                intent.putExtra("topic_id", Integer.valueOf(topicId));
            } else if (id == R.id.introduction_rl) {
                // Started for result with request code 9; onActivityResult reloads the detail and
                // the feeds when it returns with a result code other than 0.
                Intent showSubject = new Intent(getActivity(), DeleteSubjectActivity.class);
                showSubject.putExtra("topicInfo", topicInfo);
                startActivityForResult(showSubject, 9);
            } else if (id == R.id.ll_follow) {
                // Not following yet: follow immediately. Already following: show a bottom sheet
                // instead, so unfollowing needs a second tap on follow_cancel.
                if (topicInfo.getFollow_status() == 0) {// 未关注，点击关注
                    changeFollowStatus(1);

                } else {
                    showFollowSheet();
                }
            } else if (id == R.id.cancle_tv) {
                dismissFollowSheet();
            } else if (id == R.id.follow_cancel) {
                changeFollowStatus(0);
            }
            // Only the branches that build an intent reach this point; the follow actions and the
            // detail screen start nothing here.
            if (intent != null) {
                startActivity(intent);
            }
        }
    };

    /**
     * Handles the nav bar buttons: back, the settings button (opens the edit screen with topicInfo
     * as JSON under request code 8196) and the create-feed button.
     */
    private View.OnClickListener navClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int ovId = v.getId();
            if (ovId == R.id.nav_left_bt) {
                getActivity().onBackPressed();
            } else if (ovId == R.id.nav_right_bt) {
                Intent intent = new Intent(getActivity(), TopicEditActivity.class);
                intent.putExtra("topic", GsonUtils.toJson(topicInfo));
                startActivityForResult(intent, 8196);
            } else if (ovId == R.id.nav_right_bt2) {
                openCreateFeed();
            }
        }
    };

    private ImageView logoView;

    private TextView feedCountView;

    private TextView fansCountView;

    private TextView documentsCountView;

    private TextView votesCountView;

    private TextView introductionView;

    private ImageView followIconView;

    private TextView followTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the list, adapter and nav bar; the arguments are read only
        // afterwards, because the header setup below needs listView.
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        // 获取话题id
        topicId = getArguments().getString("topic_id");
        topicName = getArguments().getString("topic_name");
        showHeader = getArguments().getBoolean("show_header");
        isSubject = getArguments().getBoolean("is_subject");

        DataCollectionManager manager = DataCollectionManager.getInstance();
        // Records a view event for this topic id; with a null topicId the string concatenation
        // yields "null" rather than throwing.
        manager.batchCollectionData("-4", "view", topicId + "");
        // getResources throws when the fragment is detached, hence the isAdded guard before
        // resolving the drawable and colors.
        if (isAdded()) {
            topicBackground = Util.getMDrawable(getResources(), R.drawable.group_change_bg);
            translucentColor = Util.getMColor(getResources(), R.color.topic_traslate_white_10);
            grayColor = Util.getMColor(getResources(), R.color.gray);
        }

        if (showHeader) {
            // The header is added to the inner ListView before setAdapter below, because older
            // ListView versions reject addHeaderView once an adapter has been set.
            headerView = View.inflate(getActivity(), R.layout.app_topic_detail_header, null);
            if (rootView != null) {
                // The follow and picture buttons live in this layout of rootView, not in the
                // header, and it stays hidden unless the header is shown.
                LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.ll_feed_topic_follow_photo);
                layout.setVisibility(View.VISIBLE);
            }
            listView.getRefreshableView().addHeaderView(headerView);
            listView.setOnScrollListener(this);

            bindHeaderViews();
        }
        listView.setAdapter(feedAdapter);

        MiscUtil.setupWatermark(rotateTextView);
        // Runs last, after setAdapter, because the loader's result is pushed straight into
        // feedAdapter.
        initData();
        return rootView;
    }

    private void initData() {
        // The base adapter's top filter is turned off here, so top feeds stay in the list and
        // mergeFeedList and FeedListCallback handle them instead.
        feedAdapter.setFilterTop(false);
        if (showHeader) {
            requestTopicDetail();
        }

        // With an empty id the loader starts later, from onPostExecute, once the detail request
        // (sent by name) has supplied the id.
        if (!TextUtils.isEmpty(topicId)) {
            // start loader to load data from local and server, should after listView set feedAdapter
            getLoaderManager().initLoader(0, null, this);
        }
    }

    /**
     * Wires the header items and the follow button to itemClickListener and keeps the text and
     * image views that onPostExecute fills in later.
     */
    private void bindHeaderViews() {
        headerView.findViewById(R.id.ll_feed).setOnClickListener(itemClickListener);
        headerView.findViewById(R.id.ll_fans).setOnClickListener(itemClickListener);
        headerView.findViewById(R.id.ll_docs).setOnClickListener(itemClickListener);
        headerView.findViewById(R.id.ll_vote).setOnClickListener(itemClickListener);
        rootView.findViewById(R.id.tv_pic).setOnClickListener(itemClickListener);
        headerView.findViewById(R.id.introduction_rl).setOnClickListener(itemClickListener);
        logoView = (ImageView) headerView.findViewById(R.id.topic_feed_logo);
        final RelativeLayout topicIcon = (RelativeLayout) headerView.findViewById(R.id.topic_detail_icon);
        int width = Util.getWindowWidth(getActivity());
        // The banner fills the window width at half that height, e.g. a 1080-pixel-wide window
        // gives a 1080×540 banner.
        topicIcon.setLayoutParams(new LinearLayout.LayoutParams(width, width / 2));
        // Usually topicInfo is still null at this point, so the logo is normally shown by
        // onPostExecute after the detail arrives.
        if (topicInfo != null) {
            String logoUrl = topicInfo.getLogo();
            ImageLoader.getInstance().displayImage(logoUrl, logoView, ImageLoaderUtil.getCommonSimpleDisplayImageOptions());
        }
        feedCountView = (TextView) headerView.findViewById(R.id.tv_feed_count);
        fansCountView = (TextView) headerView.findViewById(R.id.tv_fans_count);
        documentsCountView = (TextView) headerView.findViewById(R.id.tv_documents_count);
        votesCountView = (TextView) headerView.findViewById(R.id.tv_votes_count);
        introductionView = (TextView) headerView.findViewById(R.id.introduction_tv);

        rootView.findViewById(R.id.ll_follow).setOnClickListener(itemClickListener);
        followIconView = (ImageView) rootView.findViewById(R.id.iv_follow_icon);
        followTextView = (TextView) rootView.findViewById(R.id.tv_follow);

        updateRightNavButton();
        loadTopicLogo();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // topicInfo is normally still null here, so the title is usually set later when
        // onPostExecute calls updateNavTitle again.
        if (!TextUtils.isEmpty(topicId)) {
            updateNavTitle();
        }

        if (navBar != null && navBar.getNavBar() != null) {
            // In header mode the right side shows the create-feed button (nav_right_bt2);
            // updateRightNavButton may later add the settings icon to the same bar.
            if (showHeader) {
                navBar.getNavBar().setRightMode(NavBar.RightMode.BUTTON);
                navBar.getNavBar().setRightDrawable2(R.drawable.feed_topic_create);
                navBar.getNavBar().setNavNewsRightSign(false);
                navBar.getNavBar().setOnClickListener(navClickListener);
            }
        }
    }

    private void updateNavTitle() {
        if (navBar == null) {
            return;
        }
        if (navBar.getNavBar() != null && topicInfo != null) {
            navBar.getNavBar().setTitle(topicInfo.getName());
        }
    }

    private void loadTopicLogo() {
        if (topicInfo == null) {
            return;
        }
        String logoUrl = topicInfo.getLogo();
        ImageLoader.getInstance().loadImage(logoUrl, ImageLoaderUtil.getCommonSimpleDisplayImageOptions(), new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String arg0, View arg1) {
            }

            @Override
            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
            }

            @Override
            public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
            }

            @Override
            public void onLoadingCancelled(String arg0, View arg1) {
            }
        });
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @TargetApi(11)
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (navBar != null) {
            if (navBar != null && navBar.getNavBar() == null) {
                return;
            }

        }
    }

    /**
     * Refreshes the top feeds on every resume, including the first one, so returning from another
     * screen re-merges the top list.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 获取完整的feed信息
        loadFeedListFromServer();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 从接口获取
        loadFeeds(null, LoadType.REFRESH);

        // 获取完整的feed信息
        loadFeedListFromServer();
    }

    /**
     * 上拉刷新
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pages by the id of the last row: with rows whose ids are 30, 25 and 21, max_id "21" is
        // sent. The last job must be a FeedData or the cast throws; with an empty adapter a
        // first-page load runs instead.
        super.onPullUpToRefresh(refreshView);
        if (feedAdapter.getJobs() != null && feedAdapter.getJobs().size() != 0) {
            String maxId = String.valueOf(((FeedData) feedAdapter.getJobs().get(feedAdapter.getJobs().size() - 1)).getId());
            // 从接口获取
            loadFeeds(maxId, LoadType.MORE);
        } else {
            // 从接口获取
            loadFeeds(null, LoadType.REFRESH);
        }
    }

    /**
     * 接口显示微吧内容
     */
    private void loadFeeds(String maxId, LoadType loadType) {
        // The policy follows the load type: FIRST reads the cache and then the network, REFRESH
        // fetches and saves to the cache, MORE uses the network only, and LOCAL keeps the
        // NET_AND_SAVE_CACHE default.
        HttpManager.RequestPolicy requestPolicy = HttpManager.RequestPolicy.NET_AND_SAVE_CACHE;
        switch (loadType) {
            case FIRST:
                requestPolicy = HttpManager.RequestPolicy.CACHE_AND_NET;
                break;
            case REFRESH:
                requestPolicy = HttpManager.RequestPolicy.NET_AND_SAVE_CACHE;
                break;
            case MORE:
                requestPolicy = HttpManager.RequestPolicy.ONLY_NET;
                break;
        }
        String url = UrlConsts.GET_FEED_LIST_IN_QZ_24;
        // Cancel is called with the same URL string later passed to HttpParam as its key, before
        // the new request is issued.
        HttpManager.cancel(url);

        HashMap<String, String> param = new HashMap<String, String>();
        param.put("type", String.valueOf(15));
        param.put("count", String.valueOf(10));
        param.put("category", "topic");
        param.put("categoryId", String.valueOf(topicId));
        // A null or empty maxId asks from Integer.MAX_VALUE, i.e. from the newest feeds down.
        if (StringUtil.isEmptyOrNull(maxId)) {
            param.put("max_id", String.valueOf(Integer.MAX_VALUE));
        } else {
            param.put("max_id", maxId);
        }
        param.put("crossSpaceId", String.valueOf(UserInfoManager.getInstance().getQzId()));
        HttpParam params = new HttpParam(UrlConsts.GET_FEED_LIST_IN_QZ_24, param, url);
        params.setRetry(true);
        params.setBody((Object) "");

        // Only a null maxId counts as a first page, which makes FeedListCallback replace jobList
        // and rewrite the cache; any other value appends.
        int pageType = maxId == null ? 0 : 1;
        final FeedListCallback feedListCallback = new FeedListCallback(pageType);
        HttpManager.doGetAsync(params, requestPolicy, new HttpRequestCallback() {

            @Override
            public void onStartRequest() {
            }

            @Override
            public void onSuccess(HttpResult result) {
                // Every outcome, including a null result and an HTTP error, is routed through
                // ResponseHelper to feedListCallback, which is where the loading dialog and the
                // refresh indicator get stopped.
                if (result == null) {
                    ResponseHelper.notifyResultEmpty(feedListCallback);
                } else {
                    ResponseHelper.notifyResultOk(result.getResult(), result.isFromCache(), true, feedListCallback);
                }
            }

            @Override
            public void onError(HttpExceptionResult ret) {
                ResponseHelper.notifyHttpException(ret, feedListCallback);
            }
        });
    }

    /**
     * 获取置顶的feed列表并与当前列表合并
     */
    private void loadFeedListFromServer() {
        // Fetches the topic's top feeds (aggregation category "topic", this topic id) from cache
        // and then network, and stores them in feedList for mergeFeedList.
        TopicRequestManager.getInstance().getRecommendTopicsByAggregation(
                HttpManager.RequestPolicy.CACHE_AND_NET, new IRequestCallbackWithIsCache() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onResult(int errorCode, Object result, boolean isCache) {
                        if (!ResponseHelper.checkStatusCode(getContext(), errorCode)) {
                            return;
                        }

                        try {
                            JSONObject jsonObject = new JSONObject((String) result);
                            // A missing error_code reads as -1, and anything other than 0 leaves
                            // feedList and the list untouched.
                            int errcode = jsonObject.optInt("error_code", -1);

                            if (errcode == 0) {
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                String feedListStr = dataObject.optString("feedList");
                                if (!StringUtil.isEmptyOrNull(feedListStr)) {
                                    feedList = (List<FeedData>) GsonUtils.toObject(feedListStr, new TypeToken<List<FeedData>>() {
                                    }.getType());
                                    if (!CollectionsUtil.isListEmpty(feedList)) {
                                        for (FeedData feed : feedList) {
                                            // Copies the server's isTop value into the flag that
                                            // isTop() reads, so that indexOfTopJob can recognise
                                            // these rows later.
                                            feed.setTop(feed.getIsTop());
                                        }
                                    }
                                    mergeFeedList();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, "topic", String.valueOf(topicId), null);
    }

    /**
     * 合并feedList
     */
    private void mergeFeedList() {
        // First drops from jobList every top row whose id also appears in feedList, one match per
        // feedList entry, so the fresh copies replace rather than duplicate them. Example: jobList
        // [A top id 3, B id 5, C top id 7] with feedList [X id 3, Y id 9] removes A, leaving [B,
        // C].
        if (!CollectionsUtil.isListEmpty(feedList)) {
            if (!CollectionsUtil.isListEmpty(jobList)) {
                for (int i = 0; i < feedList.size(); i++) {
                    int index = indexOfTopJob(feedList.get(i).getId(), jobList);
                    if (index != -1) {
                        jobList.remove(index);
                    }
                }
            }
        }
        if (!CollectionsUtil.isListEmpty(jobList)) {
            if (!CollectionsUtil.isListEmpty(feedList)) {
                // 将feedList中的数据插到最前面
                jobList.addAll(0, feedList);
            }
            // 以较新的数据刷新列表
            if (null != feedAdapter) {
                feedAdapter.setJobs(jobList);
            }
        } else {
            // An empty jobList is replaced with a new list, so the adapter still receives the top
            // feeds when no page has loaded yet.
            jobList = new ArrayList<BaseJob>();
            if (!CollectionsUtil.isListEmpty(feedList)) {
                // 将feedList中的数据插到最前面
                jobList.addAll(0, feedList);
            }
            // 以较新的数据刷新列表
            if (null != feedAdapter) {
                feedAdapter.setJobs(jobList);
            }
        }
    }

    /**
     * Element 0 is the numeric topic id and element 1 is 5; the pair serves as the loader's
     * topicId and page size and as the keys for deleting and inserting cached feeds.
     */
    @Override
    protected int[] getFeedViewTypes() {
        return new int[]{Integer.valueOf(topicId), 5};
    }

    /**
     * 寻找top　Job
     */
    private int indexOfTopJob(int feedId, List<BaseJob> list) {
        // Matches only rows flagged as top, so an ordinary row with the same id is never reported;
        // returns the first match or -1.
        if (!CollectionsUtil.isListEmpty(list)) {
            BaseJob baseJob;
            for (int i = 0; i < list.size(); i++) {
                baseJob = list.get(i);
                if (baseJob.isTop()) {
                    if (baseJob.getId() == feedId) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * 跳转到创建微吧的界面
     */
    private void openCreateFeed() {
        // Needs the loaded topic name, because the create screen receives it as the topic title.
        if (topicInfo == null || TextUtils.isEmpty(topicInfo.getName())) {
            return;
        }
        final Intent intent = new Intent(getActivity(), FeedOperateActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putInt("KEY_VIEW_MODE", 1);
        bundle.putString("extra_topic_title", topicInfo.getName());
        intent.putExtras(bundle);
        // Started with request code 8193, which the switch in onActivityResult does not list, so
        // its result only reaches super.onActivityResult.
        startActivityForResult(intent, 8193);
    }

    @Override
    public Loader<Object> onCreateLoader(int arg0, Bundle arg1) {
        // Runs once per initLoader with id 0; getFeedViewTypes is evaluated twice, so topicId must
        // be numeric by the time this is called.
        return new FeedListLoader(getActivity(), getFeedViewTypes()[0], getFeedViewTypes()[1]);
    }

    @Override
    public void onLoaderReset(Loader<Object> arg0) {
    }

    @Override
    public void onLoadFinished(Loader<Object> arg0, Object ret) {
        // set the cached list to the ListView
        feedAdapter.setJobs((List<BaseJob>) ret);
        if (listView != null) {
            listView.onRefreshComplete();
        }

        if (getActivity() != null) {
            // Skipped when detached; FeedListCallback null-checks the dialog before stopping it.
            loadingDialog = new ProgressDialogUtil(getActivity());
            loadingDialog.showLoading();
        }

        // 从接口获取
        loadFeeds(null, LoadType.FIRST);
    }

    /**
     * LOAD selects nothing special in loadFeeds and takes the default policy there.
     */
    public static enum LoadType {
        FIRST, REFRESH, MORE, LOCAL
    }

    /**
     * Turns a feed-list response into list changes: pageType 0 replaces jobList and the cache, and
     * any other value appends the new page without rows that are already there as top feeds.
     */
    class FeedListCallback implements IRequestCallback<String> {

        public int pageType;


        public FeedListCallback(int pageType) {
            this.pageType = pageType;
        }


        @Override
        public void onStart() {
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onResult(ResultData<String> ret) {
            // The dialog and the pull-to-refresh indicator are stopped before any check, so a
            // failed or empty response still clears them.
            if (loadingDialog != null) {
                loadingDialog.stopLoading();
            }
            if (listView != null) {
                listView.onRefreshComplete();
            }

            if (!ResponseHelper.checkResultData(getActivity(), ret, false)) {
                return;
            }


            Jmodel result = GsonUtils.getJmodel(ret.getData(), new TypeToken<List<FeedData>>() {
            }.getType());

            if ("0".equals(result.getError_code())) {
                // Both casts are unchecked; the data was parsed as a list of FeedData, which is
                // what the iterator below relies on.
                List<BaseJob> pageData = (List<BaseJob>) result.getData();
                if (pageData != null && pageData.size() >= 0) {
                    List<BaseJob> feeds = new ArrayList<BaseJob>();
                    FeedData feed;
                    for (Iterator<FeedData> iterator = ((List<FeedData>) result.getData()).iterator(); iterator
                            .hasNext(); ) {
                        feed = iterator.next();
                        // Same top-flag copy as in loadFeedListFromServer; without it
                        // indexOfTopJob would miss these rows.
                        feed.setTop(feed.getIsTop());
                        feeds.add(feed);
                    }

                    if (pageType == 0) {
                        jobList.clear();
                        jobList.addAll(pageData);
                        final int[] feedKeys = getFeedViewTypes();
                        // The old cache for this topic is deleted on the calling thread, and only
                        // the insert of the new page runs on the pool, so the delete always
                        // happens before the insert.
                        FeedInfo.deleteFeeds(feedKeys[0], feedKeys[1]);
                        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {

                            @Override
                            public void run() {
                                FeedInfo.batchInsert(feeds, feedKeys[0], 0, feedKeys[1]);
                            }
                        });
                        // Re-applies the last known top list, because clearing jobList just
                        // dropped the top rows that were merged in before.
                        mergeFeedList();
                    } else {
                        // 把取到的全量置顶信息去掉
                        int index;
                        BaseJob cur;
                        // Walks the new page and removes any row that is already a top row in
                        // jobList; i-- keeps the index on the element that slid into the removed
                        // slot. Example: with ids [4, 7, 8] and top id 7, 7 is removed and 8 is
                        // still checked.
                        for (int i = 0; i < feeds.size(); i++) {
                            cur = feeds.get(i);
                            index = indexOfTopJob(cur.getId(), jobList);
                            if (index != -1) {
                                feeds.remove(i);
                                i--;
                            }
                        }
                        jobList.addAll(feeds);
                        feedAdapter.setJobs(jobList);
                    }
                }
                // Called after every successful response, even when the page brings no rows.
                updateEmptyState();


            } else {
                // Any non-zero error_code shows the generic network message, whatever the server
                // actually returned.
                ToastUtil.showToast(ESNBaseApplication.getContext(), ESNBaseApplication.getContext().getString(R.string.network_unavailable));
            }
        }
    }

    @Override
    protected void refreshFeeds() {
        super.refreshFeeds();
        requestTopicDetail();
        loadFeeds(null, LoadType.REFRESH);
    }

    @Override
    protected void updateEmptyState() {
        // Rows present: hide the empty view and give the header title strip a gray background. No
        // rows in header mode: the header stays in place of the empty view and the strip turns
        // transparent. No rows without a header: show the empty tip.
        if (feedAdapter.getJobs() != null && feedAdapter.getJobs().size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            if (headerView != null) {
                headerView.findViewById(R.id.topic_feed_title_bg).setBackgroundColor(grayColor);
            }
        } else {
            if (showHeader) {
                emptyLayout.setVisibility(View.GONE);
                if (headerView != null && getActivity() != null) {
                    headerView.findViewById(R.id.topic_feed_title_bg).setBackgroundColor(Util.getMColor(getActivity().getResources(), android.R.color.transparent));
                }
            } else {
                emptyView.setTipText(getResources().getString(R.string.common_empty_txt));
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateRightNavButton() {
        // && binds tighter than ||, so this holds in three cases: the current user hosts a subject
        // (is_subject 1), the current user hosts a topic (is_subject 0), or the current user is an
        // admin; any of these shows the settings button.
        if (topicInfo != null && topicInfo.getIs_subject() == 1 && topicInfo.getHost() != null && topicInfo.getHost().getMuid() == UserInfoManager.getInstance().getMuserId()
                || topicInfo != null && topicInfo.getIs_subject() == 0 && topicInfo.getHost() != null && topicInfo.getHost().getMuid() == UserInfoManager.getInstance().getMuserId() || UserInfoManager.getInstance().isAdmin()) {
            if (navBar != null && navBar.getNavBar() != null) {
                navBar.getNavBar().setRightMode(NavBar.RightMode.BUTTON);
                navBar.getNavBar().setRightDrawable(R.drawable.topic_detail_set);
                navBar.getNavBar().setOnClickListener(navClickListener);
            }
        } else {
            if (navBar != null && navBar.getNavBar() != null) {
                // In header mode the right button keeps the create-feed setup from
                // onActivityCreated instead of being disabled.
                if (!showHeader) {
                    navBar.getNavBar().setRightMode(NavBar.RightMode.DISABLED);
                }
            }
        }
    }

    /**
     * 请求主题详情
     */
    private void requestTopicDetail() {
        // Needs at least a name or an id; each one present is sent, plus is_subject.
        if (TextUtils.isEmpty(topicName) && TextUtils.isEmpty(topicId)) {
            return;
        }

        Map<String, String> paramsMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(topicName)) {
            paramsMap.put("name", topicName);
        }
        if (!TextUtils.isEmpty(topicId)) {
            paramsMap.put("id", topicId);
        }
        paramsMap.put("is_subject", String.valueOf(isSubject ? 1 : 0));
        // The task tag is 0 when the request goes by name only, which tells onPostExecute to start
        // the feed loader once the real id is known, and 1 otherwise.
        MAsyncTask.invokeApi(new MAsyncTask.TaskMessage(TextUtils.isEmpty(topicId) ? 0 : 1,
                null), ESNConstants.InvokeRequestCategory.TOPIC,
                ESNConstants.RequestInterface.INVOKE_TOPIC_GET_TOPIC_DETAIL, paramsMap, this);
    }

    @Override
    public void onPreExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface request) {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onPostExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface request, String response) {
        // Dismisses the base class's progress dialog first, then drops the response if the
        // fragment has no activity left.
        if (progressDialog != null) {
            progressDialog.dismissProgressDialog();
        }

        if (getActivity() == null) {
            return;
        }

        switch (request) {
            case INVOKE_TOPIC_GET_TOPIC_DETAIL:
                Jmodel jmodel = GsonUtils.getJmodel(response, new TypeToken<TopicInfo>() {
                }.getType());

                if ("0".equals(jmodel.getError_code())) {
                    topicInfo = (TopicInfo) jmodel.getData();
                    if (topicInfo != null) {
                        // The server's id and name replace the argument values, so a topic opened
                        // by name gains a numeric id for later requests and click handlers.
                        topicId = String.valueOf(topicInfo.getId());
                        topicName = topicInfo.getName() + "";
                        isSubject = topicInfo.getIs_subject() > 0;
                        updateNavTitle();
                        loadTopicLogo();
                        if (logoView != null) {
                            String logoUrl = topicInfo.getLogo();
                            ImageLoader.getInstance().displayImage(logoUrl, logoView, ImageLoaderUtil.getCommonSimpleDisplayImageOptions());
                        }
                        if (feedCountView != null) {
                            feedCountView.setText(String.valueOf(topicInfo.getSpeech_count()));
                        }
                        if (fansCountView != null) {
                            fansCountView.setText(String.valueOf(topicInfo.getFans_count()));
                        }
                        if (documentsCountView != null) {
                            documentsCountView.setText(String.valueOf(topicInfo.getFiles_count()));
                        }
                        if (votesCountView != null) {
                            votesCountView.setText(String.valueOf(topicInfo.getVote_count()));
                        }
                        if (introductionView != null) {
                            introductionView.setText(TextUtils.isEmpty(topicInfo.getDesc()) ? getString(R.string.feed_topic_has_no_desc) : topicInfo.getDesc());
                        }
                        updateRightNavButton();
                        updateFollowState();
                        // Only a name-only request starts the loader here; a request by id already
                        // started it in initData.
                        if (taskMessage != null && taskMessage.what == 0 && getActivity() != null) {
                            getLoaderManager().initLoader(0, null, this);
                        }
                    }
                } else {
                    // Error code "7" closes the screen, but only while the fragment is visible.
                    if ("7".equals(jmodel.getError_code())) {
                        if (isVisible()) {
                            getActivity().onBackPressed();
                        }
                    }
                }

                // Runs for successful and failed responses alike and decides from jmodel whether
                // to show anything.
                HttpResultUtil.showErrorByTipLevel(getActivity(), jmodel);
                break;
            case INVOKE_TOPIC_CHANGE_FOLLOW:
                try {
                    JSONObject object = new JSONObject(response);
                    String data = object.optString("data");
                    JSONObject dataObj = new JSONObject(data);
                    // data holds a JSON string that is parsed again; a missing topicFollowStatus
                    // reads as 0, which is treated as unfollowed and closes the sheet.
                    int followState = dataObj.optInt("topicFollowStatus");
                    if (followState == 0) {
                        dismissFollowSheet();
                    }
                    topicInfo.setFollow_status(followState);
                    ToastUtil.showToast(getActivity(), getActivity().getString(
                            followState == 1 ? R.string.topic_follow_success
                                    : R.string.topic_cancle_follow_success));
                    // The icon and text are not updated here; the detail request that follows
                    // redraws them through updateFollowState.
                    requestTopicDetail();
                } catch (JSONException e) {
                    ToastUtil.showToast(getActivity(), getActivity().getString(R.string.network_unavailable));
                }

                break;
            default:
                break;
        }
        // Ends the pull-to-refresh state for both request types, including those that did not
        // change the list.
        if (listView != null) {
            listView.onRefreshComplete();
        }
    }

    /**
     * Lets the hosting screen report whether the topic was edited and hand back the latest
     * topicInfo, which may be null if the detail never loaded.
     */
    public Intent buildResultIntent() {
        Intent intent = new Intent();

        intent.putExtra("isModified", isModified);
        intent.putExtra("topic", topicInfo);
        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result code of 0 (Activity.RESULT_CANCELED) leaves the screen unchanged for every
        // request code.
        if (resultCode == 0) {
            return;
        }

        switch (requestCode) {
            case 8196:
                if (data != null) {
                    // Passes an edit further up: the host activity's result becomes RESULT_OK with
                    // isModified 1, and the flag is kept for buildResultIntent.
                    if (data.getIntExtra("isModified", 0) == 1) {
                        isModified = true;
                        Intent intent = new Intent();
                        intent.putExtra("isModified", 1);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                    }
                }
                requestTopicDetail();
                loadFeeds(null, LoadType.REFRESH);
                break;
            case 8192:
                // A result code of 258 removes the row whose id comes back in the "id" extra; any
                // other code reloads the first page. The detail is re-requested either way so the
                // counts match.
                if (resultCode == 258) {
                    int feedId = data.getIntExtra("id", -1);
                    feedAdapter.removeJobById(feedId);
                    updateEmptyState();
                } else {
                    loadFeeds(null, LoadType.REFRESH);
                }
                requestTopicDetail();
                break;
            case 9:
                requestTopicDetail();
                loadFeeds(null, LoadType.REFRESH);
                break;
            default:
                break;
        }
    }

    /**
     * 取消主题关注
     */
    private void showFollowSheet() {
        // Builds a fresh view and dialog on each call; both buttons route through
        // itemClickListener, which handles cancle_tv and follow_cancel.
        followSheetView = LayoutInflater.from(getActivity()).inflate(
                R.layout.user_follow_cancel_sheet, null);
        followSheetView.findViewById(R.id.cancle_tv).setOnClickListener(itemClickListener);
        followSheetView.findViewById(R.id.follow_cancel).setOnClickListener(itemClickListener);

        followSheetDialog = new Dialog(getActivity(), R.style.action_sheet);
        followSheetDialog.setContentView(followSheetView);
        // Touching outside does not close it, so it closes only through dismissFollowSheet.
        followSheetDialog.setCanceledOnTouchOutside(false);

        Window window = followSheetDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.windowAnimations = R.style.action_sheet_animation;
        // Anchors the sheet at the bottom and uses the action-sheet animation style set on the
        // window attributes.
        window.setGravity(Gravity.BOTTOM);

        followSheetDialog.show();
    }

    private void dismissFollowSheet() {
        if ((followSheetDialog == null || followSheetDialog.isShowing()) && followSheetView != null) {
            // Plays the slide-out animation on the sheet view and dismisses the dialog 400 ms
            // later, so the animation is seen before the window goes.
            Animation hiddenAction = AnimationUtils.loadAnimation(getActivity(), R.anim.action_sheet_out);
            followSheetView.startAnimation(hiddenAction);
            followSheetView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    followSheetDialog.dismiss();
                }
            }, 400);
        }
    }

    /**
     * topicInfo must be non-null; only onPostExecute calls this, after its null check.
     * followIconView is set together with followTextView in bindHeaderViews, so checking one
     * covers both.
     */
    private void updateFollowState() {

        if (followTextView != null) {
            if (topicInfo.getFollow_status() == 1) {
                followTextView.setText(R.string.follow_already);
                followIconView.setImageResource(R.drawable.feed_topic_followed);
            } else {
                followTextView.setText(R.string.follow);
                followIconView.setImageResource(R.drawable.feed_topic_follow);
            }
        }
    }

    /**
     * @param followStatus 1：关注；0：取消关注
     */
    private void changeFollowStatus(int followStatus) {
        // Sends 1 to follow and 0 to unfollow; the response is handled in onPostExecute under
        // INVOKE_TOPIC_CHANGE_FOLLOW.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("topic_id", String.valueOf(topicId));
        paramsMap.put("followstate", String.valueOf(followStatus));
        MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.TOPIC,
                ESNConstants.RequestInterface.INVOKE_TOPIC_CHANGE_FOLLOW, paramsMap,
                this);
    }

    @Override
    public boolean isFilterEnabled() {
        return UserInfoManager.getInstance().isAdmin();
    }

    @Override
    public int getHeaderCount() {
        return Integer.valueOf(topicId);
    }

    @Override
    public void onFeedTopChanged(BaseJob feed) {
        super.onFeedTopChanged(feed);

        // 如果取消了话题置顶
        if (!feed.isTop()) {
            // 直接刷新人气置顶列表
            feedAdapter.updateTopState(feed);
            loadFeeds(null, LoadType.FIRST);
            loadFeedListFromServer();
        } else {
            feedAdapter.updateTopState(feed);
            feedAdapter.removeJob(feed);
        }
    }

    @Override
    public void onFeedDeleted(BaseJob feed) {
        super.onFeedDeleted(feed);
        requestTopicDetail();
    }

    @Override
    public boolean canLoadMore() {

        return true;

    }
}
