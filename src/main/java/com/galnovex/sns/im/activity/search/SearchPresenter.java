/*
 * Drives a search screen: it debounces keyword input, runs either a set of local search strategies
 * in parallel or one remote HTTP search, and hands the results to the SearchContract.View as
 * numbered result slots plus tabs. search stamps each request with a millisecond version in
 * currentSearchVersion and posts it to searchHandler after 100 ms, and searchInternal then picks
 * multiSyncSearch, singleAsyncSearch or singleSyncSearch. Each stage compares its captured version
 * with currentSearchVersion and quits once a newer search has started, so only the latest keyword
 * reaches the view. syncSearchTypeList is shared: it is built in the constructor for local modes
 * and rebuilt from server categories after each remote search, while remote pages for the same
 * keyword are merged into searchTypeBeans until clearSearchResult resets it.
 */
package com.galnovex.sns.im.activity.search;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.workmanager.ITask;
import com.galnovex.chaoke.base.esn.workmanager.WorkData;
import com.galnovex.chaoke.base.esn.workmanager.WorkManager;
import com.galnovex.chaoke.base.esn.workmanager.WorkType;
import com.galnovex.netlibrary.HttpParam;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.search.strategy.AppSearchStrategy;
import com.galnovex.sns.im.activity.search.strategy.ContactSearchStrategy;
import com.galnovex.sns.im.activity.search.strategy.FunctionSearchStrategy;
import com.galnovex.sns.im.activity.search.strategy.GroupSearchStrategy;
import com.galnovex.sns.im.activity.search.strategy.MessageSearchStrategy;
import com.galnovex.sns.im.activity.search.strategy.OnlineSearchStrategy;
import com.galnovex.sns.im.activity.search.strategy.RecentContactSearchStrategy;
import com.galnovex.sns.im.activity.search.strategy.SubscribeAccountSearchStrategy;
import com.galnovex.sns.im.activity.search.strategy.TodoSearchStrategy;
import com.galnovex.sns.im.activity.search.view.ISearchResultView;
import com.galnovex.sns.im.activity.search.view.SearchResultView;
import com.galnovex.sns.im.adapter.search.SearchResultTypeEnum;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.entity.SearchValue;
import com.galnovex.sns.im.log.YYIMLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The constructor fixes the mode, the remote flag and the remote category id for the presenter's
 * whole life, and onDestroy shuts its thread pool down.
 */
public class SearchPresenter implements SearchContract.Presenter {
    private static final String TAG = "SearchPresenter";
    /**
     * Upper bound of 20 * 1000 = 20000 ms, or 20 seconds, that multiSyncSearch waits for all local
     * strategies before showing whatever has arrived.
     */
    public static final int TIME_OUT = 20 * 1000;
    private volatile String key = null;
    private List<SearchType> syncSearchTypeList;
    private List<SearchType> asyncSearchTypeList;
    private SearchContract.View searchView;
    /**
     * Each local strategy in multiSyncSearch runs as its own task in this pool, and idle threads
     * are reused between searches.
     */
    private ExecutorService threadPoolExecutor = Executors.newCachedThreadPool();
    private SearchHandler searchHandler;
    /**
     * Debounce window in milliseconds: a new search call within 100 ms of the previous one cancels
     * the pending message, so only the last keyword runs.
     */
    private int DELAY_EXECUTE_SEARCH_TIME = 100;
    /**
     * Version of the newest search, taken from System.currentTimeMillis() in search; callbacks
     * carrying an older value are discarded. Volatile because pool tasks, HTTP callbacks and the
     * handler all read it.
     */
    private volatile long currentSearchVersion = 0;
    /**
     * Held weakly so the presenter does not keep the screen alive; display steps check get() for
     * null before binding views.
     */
    private WeakReference<Context> context;
    private SearchTypeEnum typeEnum;
    /**
     * Results of the current multiSyncSearch keyed by SearchType index; replaced with a fresh
     * array at the start of each local search and written under syncResultLock from the strategy
     * callbacks.
     */
    private SparseArray<SearchResultEntity> syncSearchResult;
    /**
     * Sized to the number of local search types; a type counts it down once in each path: no
     * listener, outdated version, success or error.
     */
    private CountDownLatch syncSearchLatch;
    private CountDownLatch showAsyncResultLatch;
    /**
     * Used as a monitor through synchronized to serialize the writes into syncSearchResult coming
     * from the strategy callbacks.
     */
    private final ReentrantLock syncResultLock;
    /**
     * Items per category for the aggregated remote request; DEFAULT_ONLINE_PAGE_SIZE (30) takes
     * its place when a single category is requested through remoteSearchId.
     */
    private final int DEFAULT_PAGE_SIZE = 3;
    private final int DEFAULT_ONLINE_PAGE_SIZE = 30;
    /**
     * Sent as the page parameter; every search call resets it and loadMore increments it, so the
     * second loadMore after a fresh search asks for page 3.
     */
    private int pageNumber = 1;

    /**
     * Categories shown by the last remote search, with searchTypeString holding their keyword; a
     * later result for the same keyword is merged into this list instead of replacing it.
     */
    private volatile List<RemoteSearchResult.SearchTypeBean> searchTypeBeans = new ArrayList<>();
    private volatile String searchTypeString = null;
    /**
     * View built for the last non-load-more remote result; a load-more refreshes it in place
     * instead of building a new one.
     */
    private ISearchResultView resultViewWhenSearchDetailType;
    /**
     * When true and the mode is not LOCAL_ALL, searchInternal uses the HTTP search; a non-empty
     * remoteSearchId restricts the request to that one category and enables page-by-page loading.
     */
    private boolean remoteSearch = false;
    private String remoteSearchId;

    public SearchPresenter(SearchTypeEnum typeEnum, SearchContract.View view, WeakReference<Context> context, boolean remoteSearch, String remoteSearchId) {
        syncResultLock = new ReentrantLock();
        this.searchView = view;
        this.context = context;
        this.remoteSearch = remoteSearch;
        this.remoteSearchId = remoteSearchId;

        // The lists must exist before initSyncSearchType fills them; the handler is created
        // afterwards and used by search and onDestroy.
        this.typeEnum = typeEnum;
        syncSearchTypeList = new ArrayList<>();
        asyncSearchTypeList = new ArrayList<>();
        initSyncSearchType();
        searchHandler = new SearchHandler(this);
    }

    /**
     * 根据页面初始化同步搜索的类型
     */
    private void initSyncSearchType() {
        // For LOCAL_ALL ten types are registered with indices 0 to 9 equal to their list position,
        // which the display step in multiSyncSearch needs because it reads results back by
        // position. APP registers only the app strategy, built with Integer.MAX_VALUE; every other
        // mode leaves the list empty.
        if (typeEnum == SearchTypeEnum.LOCAL_ALL) {
            syncSearchTypeList.add(new SearchType(
                    ESNBaseApplication.getContext().getString(R.string.search_func),
                    new FunctionSearchStrategy(),
                    new SearchResultView(SearchResultTypeEnum.FILE_ASSISTANT_MESSAGE, context.get()),
                    0, "RecentUser", SearchResultTypeEnum.FILE_ASSISTANT_MESSAGE, false, R.drawable.im_search_icon_normal
            ));
            syncSearchTypeList.add(new SearchType(
                    ESNBaseApplication.getContext().getString(R.string.search_recent_contacts),
                    new RecentContactSearchStrategy(),
                    new SearchResultView(SearchResultTypeEnum.RECENT_CONTACTS, context.get()),
                    1, "RecentUser", SearchResultTypeEnum.RECENT_CONTACTS, false, R.drawable.im_search_icon_normal
            ));
            syncSearchTypeList.add(new SearchType(
                    ESNBaseApplication.getContext().getString(R.string.search_user_text),
                    new ContactSearchStrategy(),
                    new SearchResultView(SearchResultTypeEnum.USER, context.get()),
                    2, "user", SearchResultTypeEnum.USER, true, R.drawable.im_search_icon_contact
            ));
            syncSearchTypeList.add(new SearchType(
                    ESNBaseApplication.getContext().getString(R.string.app),
                    new AppSearchStrategy(),
                    new SearchResultView(SearchResultTypeEnum.APP, context.get()),
                    3, "app", SearchResultTypeEnum.APP, true, R.drawable.im_search_icon_app
            ));
            // The organization entry (index 4) and the documents entry (index 9) both use
            // OnlineSearchStrategy and differ in key string, view type and icon.
            syncSearchTypeList.add(new SearchType(
                    ESNBaseApplication.getContext().getString(R.string.contact_organization),
                    new OnlineSearchStrategy(),
                    new SearchResultView(SearchResultTypeEnum.PUBLIC_ACCOUNT, context.get()),
                    4, "dept", SearchResultTypeEnum.TWO_LINE, true, R.drawable.im_search_icon_dept
            ));
            syncSearchTypeList.add(new SearchType(
                    ESNBaseApplication.getContext().getString(R.string.search_chat_text),
                    new MessageSearchStrategy(),
                    new SearchResultView(SearchResultTypeEnum.MESSAGE, context.get()),
                    5, "RecentUser", SearchResultTypeEnum.MESSAGE, true, R.drawable.im_search_icon_message
            ));
            syncSearchTypeList.add(new SearchType(
                    ESNBaseApplication.getContext().getString(R.string.im_group),
                    new GroupSearchStrategy(),
                    new SearchResultView(SearchResultTypeEnum.CHATGROUP, context.get()),
                    6, "group", SearchResultTypeEnum.CHATGROUP, true, R.drawable.im_search_icon_group
            ));
            syncSearchTypeList.add(new SearchType(
                    ESNBaseApplication.getContext().getString(R.string.contacts_subscribe_account),
                    new SubscribeAccountSearchStrategy(),
                    new SearchResultView(SearchResultTypeEnum.PUBLIC_ACCOUNT, context.get()),
                    7, "subscribe", SearchResultTypeEnum.PUBLIC_ACCOUNT, true, R.drawable.im_search_icon_notify
            ));
            syncSearchTypeList.add(new SearchType(
                    ESNBaseApplication.getContext().getString(R.string.im_todo),
                    new TodoSearchStrategy(),
                    new SearchResultView(SearchResultTypeEnum.TODO_ITEMS, context.get()),
                    8, "todo", SearchResultTypeEnum.TODO_ITEMS, true, R.drawable.im_search_icon_todo
            ));
            syncSearchTypeList.add(new SearchType(
                    ESNBaseApplication.getContext().getString(R.string.app_documents),
                    new OnlineSearchStrategy(),
                    new SearchResultView(SearchResultTypeEnum.APP, context.get()),
                    9, "doc", SearchResultTypeEnum.TWO_LINE, true, R.drawable.im_search_icon_wenku
            ));

        } else if (typeEnum == SearchTypeEnum.USER) {

        } else if (typeEnum == SearchTypeEnum.MESSAGE) {

        } else if (typeEnum == SearchTypeEnum.GROUP) {

        } else if (typeEnum == SearchTypeEnum.SUBSCRIBE_ACCOUNT) {

        } else if (typeEnum == SearchTypeEnum.APP) {
            syncSearchTypeList.add(new SearchType(
                    ESNBaseApplication.getContext().getString(R.string.app),
                    new AppSearchStrategy(Integer.MAX_VALUE),
                    new SearchResultView(SearchResultTypeEnum.APP, context.get()),
                    7, "app", SearchResultTypeEnum.APP, true, R.drawable.im_search_icon_app
            ));
        } else if (typeEnum == SearchTypeEnum.FILE) {

        } else if (typeEnum == SearchTypeEnum.ON_LINE_SEARCH) {

        }
    }

    @Override
    public void search(String keyword, boolean syncSearch) {
        // A fresh search always starts at page 1 and is never a load-more request.
        search(keyword, syncSearch, false, 1);
    }

    /**
     * @param keyword      关键字（可能有两种情况 1、关键字 2。点击二行三行卡片， 搜索类型）
     * @param syncSearch   是否同步搜索 1。（本地非聚合搜索）
     * @param pageNumber   加载的页数
     * @param specification 当前是否是加载更多
     */
    public void search(String keyword, boolean syncSearch, boolean specification, int pageNumber) {
        // Empty or null keywords are ignored, leaving any pending search and the current version
        // untouched.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        key = keyword;
        this.pageNumber = pageNumber;
        // Cancels a search still waiting in the 100 ms window, so typing "a" then "ab" 50 ms apart
        // delivers only the "ab" entity.
        searchHandler.removeMessages(1);
        Message message = searchHandler.obtainMessage();
        message.what = 1;
        // Raising the version here also invalidates any search already running for an earlier
        // keyword, since all its later checks compare against this field.
        currentSearchVersion = System.currentTimeMillis();
        SearchEntity entity = new SearchEntity();
        entity.setKey(keyword);
        entity.setTime(currentSearchVersion);
        entity.setSyncSearch(syncSearch);
        entity.setLoadMore(specification);
        message.obj = entity;
        searchHandler.sendMessageDelayed(message, DELAY_EXECUTE_SEARCH_TIME);
    }

    @Override
    public void loadMore(String key, boolean syncSearch) {
        // Advances the shared page before searching again with the load-more flag set.
        pageNumber++;
        search(key, true, true, pageNumber);
    }

    @Override
    public void clearSearchResult() {
        // Forgets the cached remote categories, so the next remote result replaces the cache
        // instead of merging into it.
        searchTypeString = null;
        searchTypeBeans = null;
    }

    @Override
    public void getSearchHistory(final YYIMSimpleCallBack<List<String>> callBack) {
        try {
            // History is read inside a WorkManager task and the callback is invoked from that
            // task; a failure while scheduling is only printed and the callback is not called.
            WorkManager.getInstance().beginWith(WorkType.WORK_THREAD, new ITask() {
                @Override
                public WorkData run(WorkData data) {
                    List<String> list = SearchHistoryManager.getHistory();
                    if (callBack != null) {
                        callBack.onSuccess(list);
                    }
                    return null;
                }
            }).enqueue();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getSearchTypes(YYIMSimpleCallBack<List<SearchType>> callBack) {
        // Hands over the presenter's own list; in remote mode its contents change after each
        // remote result.
        if (callBack != null) {
            callBack.onSuccess(syncSearchTypeList);
        }
    }

    @Override
    public void onDestroy() {
        // Removing the pending message stops a debounced search from starting after destroy;
        // shutdown lets running strategy tasks finish while the pool accepts no new ones.
        if (searchHandler != null) {
            searchHandler.removeMessages(1);
        }
        threadPoolExecutor.shutdown();
    }

    public void searchInternal(SearchEntity entity) {
        // LOCAL_ALL always takes the parallel local path whatever remoteSearch says; other modes
        // use the HTTP search when remoteSearch is set and the single local strategy otherwise.
        if (typeEnum == SearchTypeEnum.LOCAL_ALL) {
            multiSyncSearch(entity);
        } else {
            if (remoteSearch) {
                singleAsyncSearch(entity);
            } else {
                singleSyncSearch(entity);
            }
        }
    }

    // region 同步搜索（异步显示）
    public synchronized void multiSyncSearch(final SearchEntity entity) {
        // Being synchronized, a second call waits until this one has finished waiting on the
        // latch, at most TIME_OUT; the version check right after entry lets a queued outdated
        // search leave at once.
        final String keyStr = entity.getKey();
        final long timeVersion = entity.getTime();
        if (currentSearchVersion != timeVersion) {
            YYIMLogger.d(TAG, "multiSyncSearch, search content has expired, quit this search.");
            return;
        }
        // 每种搜索类型完成后计数一次，全部完成或超时后再统一显示结果
        final int total = syncSearchTypeList.size();
        // With the ten LOCAL_ALL types the wait ends after ten countDown calls or after 20
        // seconds, whichever comes first.
        syncSearchLatch = new CountDownLatch(total);
        // Captured locally so each task counts down the latch of its own search even after a newer
        // search replaces the field.
        final CountDownLatch latch = syncSearchLatch;
        synchronized (syncResultLock) {
            // A fresh array per search keeps an earlier keyword's results out of this one; older
            // callbacks are turned away by their version check before writing.
            syncSearchResult = new SparseArray<>();
        }
        for (final SearchType type : syncSearchTypeList) {
            if (type.getListener() == null) {
                syncSearchLatch.countDown();
                continue;
            }
            // When a newer search starts mid-loop, the remaining types are not started and this
            // call returns without waiting or showing anything.
            if (currentSearchVersion != timeVersion) {
                syncSearchLatch.countDown();
                YYIMLogger.d(TAG, "multiSyncSearch 0 , search content has expired, quit this search.");
                return;
            }
            threadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the task because the pool may start it after a newer
                    // search has begun.
                    if (currentSearchVersion != timeVersion) {
                        YYIMLogger.d(TAG, "multiSyncSearch 1 threadPoolExecutor.execute, search content has expired, quit this search.");
                        latch.countDown();
                        return;
                    }
                    // The latch is counted down inside the callback, so the wait lasts until the
                    // strategy reports a result, not just until run returns.
                    type.getListener().search(type, keyStr, typeEnum, entity.isSyncSearch(), false, new YYIMSimpleCallBack<List>() {
                        @Override
                        public void onSuccess(List list) {
                            if (currentSearchVersion != timeVersion) {
                                YYIMLogger.d(TAG, "multiSyncSearch 2 threadPoolExecutor.execute, search content has expired, quit this search.");
                                latch.countDown();
                                return;
                            }
                            synchronized (syncResultLock) {
                                SearchResultEntity resultEntity = new SearchResultEntity();
                                resultEntity.setResult(list);
                                resultEntity.setTimeVersion(timeVersion);
                                resultEntity.setType(type);
                                // Stored under the type's index, so results keep the order of
                                // syncSearchTypeList whichever task finishes first.
                                syncSearchResult.put(type.getIndex(), resultEntity);
                                latch.countDown();
                                YYIMLogger.d(TAG, "multiSyncSearch search work finished, wait others finished " + type.getName());
                            }
                        }

                        @Override
                        public void onError(int i, String s) {
                            YYIMLogger.d(TAG, "multiSyncSearch 4 terror:" + s);
                            if (currentSearchVersion != timeVersion) {
                                YYIMLogger.d(TAG, "multiSyncSearch 4 threadPoolExecutor.execute, search content has expired, quit this search.");
                                latch.countDown();
                                return;
                            }
                            synchronized (syncResultLock) {
                                SearchResultEntity resultEntity = new SearchResultEntity();
                                // A failing type is recorded with a null list, which the display
                                // step treats like an empty result and skips.
                                resultEntity.setResult(null);
                                resultEntity.setTimeVersion(timeVersion);
                                resultEntity.setType(type);
                                syncSearchResult.put(type.getIndex(), resultEntity);
                                latch.countDown();
                                YYIMLogger.d(TAG, "multiSyncSearch search work error, wait others finished " + type.getName());
                            }
                        }
                    });
                }
            });
        }
        try {
            // On timeout the call goes on with the results gathered so far, because await's
            // boolean result is not checked.
            syncSearchLatch.await(TIME_OUT, TimeUnit.MILLISECONDS);
            YYIMLogger.d(TAG, "multiSyncSearch notified, all sync search thread finished.");
            if (currentSearchVersion != timeVersion || context.get() == null) {
                YYIMLogger.d(TAG, "multiSyncSearch, show search result, search content has expired, quit this search.");
                return;
            }
            searchHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The first pass only collects types with non-empty results so the container
                    // and tabs can be sized; the second pass binds and shows them.
                    List<SearchType> showTabSearchTypes = new ArrayList<>();
                    for (int i = 0; i < syncSearchTypeList.size(); i++) {
                        SearchResultEntity resultEntity = syncSearchResult.get(i);
                        if (resultEntity == null) {
                            continue;
                        }
                        List list = resultEntity.getResult();
                        SearchType searchType = resultEntity.getType();
                        if (list == null || list.size() == 0) {
                            continue;
                        }
                        showTabSearchTypes.add(searchType);
                    }
                    // When no type found anything, the empty view for the keyword is shown instead
                    // of a container.
                    if (showTabSearchTypes.size() == 0) {
                        searchView.showEmptyView(keyStr);
                        return;
                    }
                    searchView.initResultContainer(showTabSearchTypes.size());
                    // j is the slot number among shown types: with results only at indices 2 and
                    // 5, contacts go to slot 0 and chat messages to slot 1. j also advances for a
                    // type without a view, so later slots stay aligned with the tab list.
                    for (int i = 0, j = 0; i < syncSearchTypeList.size(); i++) {
                        SearchResultEntity resultEntity = syncSearchResult.get(i);
                        if (resultEntity == null) {
                            continue;
                        }
                        List list = resultEntity.getResult();
                        SearchType searchType = resultEntity.getType();
                        long timeVersion = resultEntity.getTimeVersion();
                        if (list == null || list.size() == 0) {
                            YYIMLogger.d(TAG, "multiSyncSearch show empty search result, " + searchType.getName());
                        } else {
                            ISearchResultView resultView = searchType.getView();
                            if (resultView == null) {
                                j++;
                                continue;
                            } else {
                                resultView.bindData(context.get(), list, keyStr);
                                searchView.showSearchResult(searchType, j, timeVersion, keyStr);
                                j++;
                                YYIMLogger.d(TAG, "multiSyncSearch show search result finished, " + searchType.getName());
                            }
                        }
                    }
                    // Tabs are set after all slots are filled, from the same list that sized the
                    // container.
                    searchView.initResultTab(showTabSearchTypes);
                }
            });
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        YYIMLogger.d(TAG, "finished all search progress, async search may not finished.");
    }
    // endregion

    public synchronized void singleSyncSearch(final SearchEntity entity) {
        // Runs only the first registered type, which in APP mode is the app strategy, directly
        // rather than through the pool; the list must not be empty because get(0) is read
        // unconditionally.
        final String keyStr = entity.getKey();
        final long timeVersion = entity.getTime();
        if (currentSearchVersion != timeVersion) {
            YYIMLogger.d(TAG, "singleSyncSearch, search content has expired, quit this search.");
            return;
        }
        synchronized (syncResultLock) {
            syncSearchResult = new SparseArray<>();
        }
        final SearchType type = syncSearchTypeList.get(0);
        if (type.getListener() == null) {
            return;
        }
        type.getListener().search(type, keyStr, typeEnum, entity.isSyncSearch(), true, new YYIMSimpleCallBack<List>() {
            @Override
            public void onSuccess(final List list) {
                // Outdated results, or results arriving after the screen is gone, are dropped; an
                // empty list shows the empty view directly, while a non-empty one is bound in a
                // runnable posted to searchHandler.
                if (currentSearchVersion != timeVersion || context.get() == null) {
                    YYIMLogger.d(TAG, "singleSyncSearch threadPoolExecutor.execute, search content has expired, quit this search.");
                    return;
                }
                if (list == null || list.size() == 0) {
                    searchView.showEmptyView(keyStr);
                    YYIMLogger.d(TAG, "singleSyncSearch show empty search result, " + type.getName());
                    return;
                }
                searchHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // One slot is used and the tab bar hidden, since only one type is
                        // searched.
                        searchView.initResultContainer(1);
                        ISearchResultView resultView = type.getView();
                        if (resultView == null) {
                            return;
                        }
                        resultView.bindData(context.get(), list, keyStr);
                        searchView.showSearchResult(type, 0, timeVersion, keyStr);
                        searchView.hideResultTab();
                        YYIMLogger.d(TAG, "singleSyncSearch show search result finished, " + type.getName());
                    }
                });
            }

            @Override
            public void onError(int i, String s) {
                // An error shows the empty view for the keyword unless a newer search has started.
                if (currentSearchVersion != timeVersion) {
                    YYIMLogger.d(TAG, "singleSyncSearch threadPoolExecutor.execute, search content has expired, quit this search.");
                    return;
                }
                searchView.showEmptyView(keyStr);
                YYIMLogger.d(TAG, "singleSyncSearch show empty search result, " + type.getName());
            }
        });

        YYIMLogger.d(TAG, "finished all search progress, async search may not finished.");
    }

    public synchronized void singleAsyncSearch(final SearchEntity entity) {
        // The server decides the categories here, and syncSearchTypeList is rebuilt from them
        // rather than read.
        final String keyStr = entity.getKey();
        final long timeVersion = entity.getTime();
        if (currentSearchVersion != timeVersion) {
            YYIMLogger.d(TAG, "singleAsyncSearch, search content has expired, quit this search.");
            return;
        }
        // The callback is dropped when the version has moved on or the screen is gone; otherwise
        // all view work is posted to searchHandler.
        getRemoteSearchResult(entity, new ResultCallback<RemoteSearchResult>() {
            @Override
            public void onResult(int errorCode, final RemoteSearchResult data) {
                if (currentSearchVersion != timeVersion || context.get() == null) {
                    YYIMLogger.d(TAG, "singleAsyncSearch, search content has expired, quit this search.");
                    return;
                }
                searchHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Empty only when both the new response and the cached categories are
                        // empty; with cached categories an empty page can still redisplay them.
                        if ((data == null || data.getData() == null || data.getData().size() == 0)
                                && (searchTypeBeans == null || searchTypeBeans.size() == 0)) {
                            searchView.showEmptyView(keyStr);
                            return;
                        }
                        List<RemoteSearchResult.SearchTypeBean> searchTypeBeanList = data != null ? data.getData() : null;

                        // The same keyword as the cached result means another page: cached
                        // category A with 30 items plus a new page of 30 for A gives A with 60,
                        // and the values built below carry all 60.
                        if (TextUtils.equals(keyStr, searchTypeString)) {
                            searchTypeBeanList = combineSearchBeans(searchTypeBeans, searchTypeBeanList);
                        }
                        if (searchTypeBeanList == null) {
                            searchView.showEmptyView(keyStr);
                            return;
                        }
                        // The merged list becomes the new cache, so each further page for this
                        // keyword adds onto it.
                        searchTypeString = keyStr;
                        searchTypeBeans = searchTypeBeanList;

                        // The type list is rebuilt from the server categories, and getSearchTypes
                        // returns it from then on.
                        syncSearchTypeList.clear();
                        int tabConut = 0;
                        // A load-more with a cached view keeps the existing container; only other
                        // results re-create it, sized to the category count.
                        if (!specificalSearItemLoadMore(entity)) {
                            searchView.initResultContainer(searchTypeBeanList.size());
                        }
                        for (RemoteSearchResult.SearchTypeBean typeBean : searchTypeBeanList) {
                            // Categories without a data list get neither a slot nor a tab.
                            if (typeBean == null || typeBean.getData() == null) {
                                continue;
                            }
                            final SearchType searchType = new SearchType();
                            searchType.setName(typeBean.getTitle());
                            // The more flag is kept only in the aggregated view; with
                            // remoteSearchId set, paging goes through setCouldLoadMore instead.
                            if (TextUtils.isEmpty(remoteSearchId)) {
                                searchType.setMore(typeBean.isMore());
                            } else {
                                searchType.setMore(false);
                            }
                            searchType.setKey(typeBean.getId());

                            // A show-icon value of exactly 1 turns icons on for every item of the
                            // category; the category's icon shape is copied onto each item as
                            // well.
                            boolean icon = typeBean.getShowIcon() == 1;
                            SearchResultTypeEnum typeEnum = convertToTemplate(typeBean.getTemplate());
                            searchType.setTemplate(typeEnum);

                            List<SearchValue> values = new ArrayList<>();
                            for (RemoteSearchResult.DataBean dataBean : typeBean.getData()) {
                                SearchValue value = new SearchValue(dataBean, typeEnum);
                                value.setShowIcon(icon);
                                value.setIconShape(typeBean.getIconShape());
                                values.add(value);
                            }
                            ISearchResultView resultView = null;
                            // On load-more the cached view is reused; otherwise a new view is
                            // built and cached, so the last category in a response becomes the one
                            // a later load-more refreshes.
                            if (specificalSearItemLoadMore(entity)) {
                                resultView = resultViewWhenSearchDetailType;
                            } else {
                                resultView = getResultView(typeEnum, values, keyStr, searchType);
                                resultViewWhenSearchDetailType = resultView;
                            }

                            // A null view means the screen is gone and ends the whole run: later
                            // categories, the empty check and initResultTab are skipped.
                            if (resultView == null) {
                                return;
                            }

                            if (remoteSearch && !TextUtils.isEmpty(remoteSearchId)) {
                                searchView.setCouldLoadMore(typeBean.isMore());
                            }

                            // Load-more requests refresh the view in place and hide the loading
                            // footer instead of adding a slot; this also happens when nothing was
                            // cached before, because the branch above has just cached the new
                            // view.
                            if (entity.isLoadMore() && resultViewWhenSearchDetailType != null) {
                                resultView.refreshData(values);
                                searchView.hideLoadMore();
                                tabConut++;
                            } else {
                                searchType.setView(resultView);
                                syncSearchTypeList.add(searchType);
                                searchView.showSearchResult(searchType, tabConut, timeVersion, keyStr);
                                tabConut++;
                            }
                        }
                        // tabConut counts categories handled in this run, refreshes included, so
                        // zero means every category lacked data.
                        if (tabConut == 0) {
                            searchView.showEmptyView(keyStr);
                        }
                        // Tabs come from the rebuilt type list, which stays empty on a load-more
                        // run because refreshed categories are not added to it.
                        searchView.initResultTab(syncSearchTypeList);
                    }
                });
            }
        });
    }

    private boolean specificalSearItemLoadMore(SearchEntity entity) {
        // True only for a load-more request after a remote view has been built and cached.
        return entity.isLoadMore() && resultViewWhenSearchDetailType != null;
    }

    /**
     * Maps the server template id: "1" single line, "2" two lines, "3" three lines, "4" horizontal
     * icons, anything else two lines. typeId must not be null, since a switch on a null String
     * throws NullPointerException.
     */
    private SearchResultTypeEnum convertToTemplate(String typeId) {
        SearchResultTypeEnum typeEnum;
        switch (typeId) {
            case "1":
                typeEnum = SearchResultTypeEnum.SINGLE_LINE;
                break;
            case "2":
                typeEnum = SearchResultTypeEnum.TWO_LINE;
                break;
            case "3":
                typeEnum = SearchResultTypeEnum.THREE_LINE;
                break;
            case "4":
                typeEnum = SearchResultTypeEnum.ONLY_ICON_HORIZONTAL;
                break;
            default:
                typeEnum = SearchResultTypeEnum.TWO_LINE;
                break;
        }
        return typeEnum;
    }

    /**
     * Returns null once the screen context is gone; otherwise a new view tied to searchType and
     * already bound to the values and keyword.
     */
    private ISearchResultView getResultView(SearchResultTypeEnum typeEnum, List<SearchValue> values, String keyStr, SearchType searchType) {
        if (context.get() == null) {
            return null;
        }
        ISearchResultView resultView = new SearchResultView(typeEnum, context.get(), searchType);
        resultView.bindData(context.get(), values, keyStr);
        return resultView;
    }

    /**
     * Fetches a token first and sends the HTTP request only from its success callback; a token
     * failure reports onResult(0, null), which singleAsyncSearch shows as empty unless cached
     * categories exist.
     */
    private void getRemoteSearchResult(final SearchEntity entity, final ResultCallback callback) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String searchUrl = YYIMSettings.getInstance().getUnionRemoteSearchUrl();
                String keyStr = entity.getKey();
                final long timeVersion = entity.getTime();
                try {
                    // 1. 构造请求参数
                    Map<String, String> params = new HashMap<>();
                    params.put("access_token", token);
                    params.put("qz_id", String.valueOf(UserInfoManager.getInstance().getQzId()));
                    params.put("keywords", keyStr);
                    // The count is first set to 3 and, for a single-category search, overwritten
                    // with 30, because HashMap.put replaces the value of an existing key.
                    params.put("count", String.valueOf(DEFAULT_PAGE_SIZE));
                    if (!TextUtils.isEmpty(remoteSearchId)) {
                        params.put("count", String.valueOf(DEFAULT_ONLINE_PAGE_SIZE));
                        params.put("type", remoteSearchId);
                    } else {
                        // Without remoteSearchId, the aggregated search asks for these five
                        // category types in one comma-separated value.
                        params.put("type", "subscribe" + "," + "doc" + "," +
                                "dept" + "," + "out_personnel" + "," + "out_manage");
                    }

                    // The page is read from the presenter field when the token arrives, not
                    // captured from the entity.
                    params.put("page", String.valueOf(pageNumber));

                    // 2. 发送请求
                    HttpParam httpParam = new HttpParam(searchUrl, params, null);
                    // The HTTP layer is told not to show a loading indicator for this request.
                    httpParam.setShowLoading(false);
                    HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
                        @Override
                        public void onStartRequest() {

                        }

                        @Override
                        public void onSuccess(HttpResult httpResult) {
                            // Responses belonging to an older search are dropped before parsing,
                            // so callback never hears of them.
                            if (timeVersion != currentSearchVersion) {
                                YYIMLogger.d(TAG, "getRemoteSearchResult expired search result, drop it.");
                                return;
                            }
                            if (httpResult != null) {
                                String result = httpResult.getResult();
                                YYIMLogger.d(TAG, "getRemoteSearchResult error：" + result);
                            }
                            // The body is parsed by GsonUtils into RemoteSearchResult and passed,
                            // with the callback, to ResponseHelper.notifyResultOk.
                            RemoteSearchResult groupPageResult = GsonUtils.toObject(httpResult.getResult(), RemoteSearchResult.class);
                            ResponseHelper.notifyResultOk(groupPageResult, callback);
                        }

                        @Override
                        public void onError(HttpExceptionResult httpExceptionResult) {
                            YYIMLogger.d(TAG, "getRemoteSearchResult net error:" + httpExceptionResult.getException());
                            // A network error for the current search reports onResult(0, null),
                            // the same as a token failure.
                            if (timeVersion != currentSearchVersion) {
                                YYIMLogger.d(TAG, "getRemoteSearchResult expired search result, drop it.");
                                return;
                            }
                            if (callback != null) {
                                callback.onResult(0, null);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Exceptions while building or sending the request are only printed.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onResult(0, null);
                }
            }

            @Override
            public void onProgress(int progress, String msg) {

            }
        });
    }

    /**
     * Merges pages by category id: a matching cached category gets the new items appended and
     * takes the new more flag, and unmatched new categories go at the end. Cached [A(3), B(3)]
     * with new [A(3), C(3)] gives [A(6), B(3), C(3)]. Both inputs are modified: cached beans grow
     * in place and matched beans are removed from addDatas.
     */
    private List<RemoteSearchResult.SearchTypeBean> combineSearchBeans(List<RemoteSearchResult.SearchTypeBean> datas, List<RemoteSearchResult.SearchTypeBean> addDatas) {
        // If either side is empty the other is returned unchanged, which is null when both are
        // null.
        if (addDatas == null || addDatas.size() == 0) {
            return datas;
        }
        if (datas == null || datas.size() == 0) {
            return addDatas;
        }
        List<RemoteSearchResult.SearchTypeBean> finalData = new ArrayList<>();
        for (RemoteSearchResult.SearchTypeBean data : datas) {
            for (RemoteSearchResult.SearchTypeBean addData : addDatas) {
                if (TextUtils.equals(data.getId(), addData.getId())) {
                    data.getData().addAll(addData.getData());
                    data.setMore(addData.more);
                    // The removal is followed by break, so the loop over addDatas reads no further
                    // element after changing the list.
                    addDatas.remove(addData);
                    break;
                }
            }
            finalData.add(data);
        }
        // Whatever remains in addDatas had no matching id among the cached categories.
        if (addDatas != null && addDatas.size() != 0) {
            finalData.addAll(addDatas);
        }
        return finalData;
    }
}
