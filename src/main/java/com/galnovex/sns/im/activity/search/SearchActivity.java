/*
 * Runs a search screen whose mode comes from launch extras: search everything locally, search one
 * local type, or search online, optionally narrowed to one remote category id. `init` reads the
 * extras, builds a `SearchPresenter` and a `SearchBar` subclass, and the bar's callbacks pass the
 * trimmed keyword to the presenter and switch between the guide, loading and result views. The
 * presenter answers through the `SearchContract.View` methods. `initResultContainer` creates empty
 * slots, `showSearchResult` fills the slot at a given location, and `showEmptyView` handles
 * searches that find nothing. The shared fields `keyWords`, `currentSearchResultVersion` and
 * `clickClearSearchContent` decide which late callbacks may still change the screen. A tab strip
 * is kept in step with the scroll position, so each tab jumps to its result section.
 */
package com.galnovex.sns.im.activity.search;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshNestedScrollView;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.LoadingAnimationView;
import com.galnovex.chaoke.base.esn.view.PagerSlidingTabStrip;
import com.galnovex.chaoke.base.esn.view.UIViewPager;
import com.galnovex.chaoke.base.esn.workmanager.ITask;
import com.galnovex.chaoke.base.esn.workmanager.WorkData;
import com.galnovex.chaoke.base.esn.workmanager.WorkManager;
import com.galnovex.chaoke.base.esn.workmanager.WorkType;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.search.adapter.SearchHistoryAdapter;
import com.galnovex.sns.im.activity.search.adapter.SearchTypeAdapter;
import com.galnovex.sns.im.activity.search.view.SearchResultContainer;
import com.galnovex.sns.im.activity.search.view.UnifySearchView;
import com.galnovex.sns.im.adapter.search.SearchResultTypeEnum;
import com.galnovex.sns.im.base.BaseActivity;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.ui.widget.SearchBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for its own buttons, as the pull-to-refresh listener for loading
 * more, and as the view side of the search contract.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener, SearchContract.View {
    private static final String TAG = "SearchActivity";
    /**
     * Created once in `init`. `showAllSearchView` re-attaches it as the last child of the result
     * container after local-all searches.
     */
    private UnifySearchView remoteSearchView;

    /**
     * Always launches in online mode. `remoteId` then picks the search bar hint and whether
     * pulling up to load more is enabled.
     */
    public static void openRemoteSearch(Context context, String keyWord, String remoteId) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(REMOTE_SEARCH, true);
        intent.putExtra(SEARCH_TYPE, SearchTypeEnum.ON_LINE_SEARCH.ordinal());
        intent.putExtra(SearchActivity.SEARCH_KEY, keyWord);
        intent.putExtra(SearchActivity.REMOTE_SEARCH_ID, remoteId);
        context.startActivity(intent);
    }

    /**
     * The type travels as an enum ordinal, and `init` turns it back with `values()[ordinal]`, so
     * sender and receiver must share the same enum order.
     */
    public static void openLocalSearch(Context context, String keyWord, SearchTypeEnum searchTypeEnum) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(REMOTE_SEARCH, false);
        intent.putExtra(SEARCH_TYPE, searchTypeEnum.ordinal());
        intent.putExtra(SearchActivity.SEARCH_KEY, keyWord);
        context.startActivity(intent);
    }

    private SearchContract.Presenter searchPresenter;

    private PullToRefreshNestedScrollView pullToRefreshNestedScrollView;

    private ImageView clearAllHistoryImage; //搜索历史记录清除全部图标

    private ImageView backImage; //返回图标

    private View deleteAllHistory; //删除全部历史记录布局

    private FlexboxLayout searchHistoryFlexboxLayout; //搜索历史记录

    private FlexboxLayout searchTypeFlexboxLayout; //搜索类别筛选

    private LinearLayout searchResultContainer; //搜索结果容器

    private SearchBar searchBar;

    private LinearLayout searchBarContainer;

    private NestedScrollView searchResultScrollView;

    private RecyclerView searchtypeRecyclerView; //搜索类别筛选

    private RecyclerView searchHistoryRecyclerView; //搜索历史记录

    private ViewGroup searchGuideLayout; //搜索引导

    private View emptySearchView; //什么也没搜索到

    private RelativeLayout searchRoot; //除了搜索框外的其他搜索相关的布局

    private PagerSlidingTabStrip tabs; //tab

    private FrameLayout searchResultRoot; //搜索结果的根布局

    private TextView emptyTipTextView;

    private LoadingAnimationView loadingView; //加载动画

    private UIViewPager uiVIewPager; //ui pager

    /**
     * Highest result version accepted so far. `showSearchResult` drops results tagged with a lower
     * version and only ever raises this value.
     */
    private long currentSearchResultVersion = 0; //当前结果的版本

    private int emptyResultCount = 0; //空结果的数量

    /**
     * Set by `initResultTab`. The scroll listener shows the tabs only when this is above 1.
     */
    private int searchTypeCount = 0; //当前一共有多少种搜索类别

    /**
     * Set to true by the clear button and back to false by any new search. While it is true, a
     * pending `showSearchResult` shows the guide instead of results.
     */
    private boolean clickClearSearchContent = false; //点击清除搜索内容

    private SearchTypeEnum searchType = SearchTypeEnum.LOCAL_ALL;

    private boolean remoteSearch = false; //标记是否是远程搜索

    private String remoteSearchID; //记录远程搜索的类型ID

    private LinearLayout searchHistoryLayout;

    private LinearLayout searchTypeLayout;

    private LinearLayout searchHistoryLayout2; //搜索历史记录的布局

    private boolean startVoiceSearch = false; //启动界面后，是否立刻显示录音UI

    /**
     * Set in `init` just before the launch keyword is put into the bar, and cleared by the first
     * `searchContent` call. This lets exactly one immediate search through in online mode.
     */
    private boolean firstSearchWithKeyWords = false; //首次进入是带关键字的，需要执行立刻搜索

    /**
     * Read inside posted runnables and callbacks. `showEmptyView` compares a callback's key
     * against it so that empty results for an older keyword are ignored.
     */
    private volatile String keyWords; //当前的搜索关键字

    public static final String SEARCH_KEY = "SEARCH_KEY";

    public static final String SEARCH_TYPE = "SEARCH_TYPE";

    public static final String VOICE_SEARCH = "VOICE_SEARCH";

    public static final String REMOTE_SEARCH = "remote_search";

    public static final String REMOTE_SEARCH_ID = "remote_search_id";

    private CustomDialog mConfirmDialog;

    /**
     * Views are looked up first, then the extras fix `searchType`, and only then is the presenter
     * built with that type. The search bar comes after the presenter because its callbacks call
     * it.
     */
    @Override
    protected void init(Bundle bundle) {
        setContentView(R.layout.activity_search_new);
        searchtypeRecyclerView = (RecyclerView) findViewById(R.id.search_type_recycle_view);
        searchHistoryLayout2 = (LinearLayout) findViewById(R.id.recent_search_layout);
        clearAllHistoryImage = (ImageView) findViewById(R.id.search_recent_clear_all);
        searchHistoryRecyclerView = (RecyclerView) findViewById(R.id.search_recent_list);
        searchHistoryRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Search types are laid out as a vertical grid of four columns.
        searchtypeRecyclerView.setLayoutManager(new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false));
        searchHistoryFlexboxLayout = (FlexboxLayout) findViewById(R.id.search_history);
        searchTypeFlexboxLayout = (FlexboxLayout) findViewById(R.id.search_type);
        searchResultContainer = (LinearLayout) findViewById(R.id.search_result_container);
        searchGuideLayout = (ViewGroup) findViewById(R.id.search_guide_layout);
        searchRoot = (RelativeLayout) findViewById(R.id.search_root);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.class_tabs);
        searchResultRoot = (FrameLayout) findViewById(R.id.search_result_root);
        searchBarContainer = (LinearLayout) findViewById(R.id.search_input_container);
        pullToRefreshNestedScrollView = (PullToRefreshNestedScrollView) findViewById(R.id.search_scrollview);
        pullToRefreshNestedScrollView.setOnRefreshListener(this);
        searchHistoryLayout = (LinearLayout) findViewById(R.id.search_history_ll);
        searchTypeLayout = (LinearLayout) findViewById(R.id.search_type_ll);
        deleteAllHistory = findViewById(R.id.delete_all_history);
        // The scroll view is the inner view of the pull-to-refresh wrapper. The scroll listener
        // and `smoothScrollTo` act on it, not on the wrapper.
        searchResultScrollView = pullToRefreshNestedScrollView.getRefreshableView();
        remoteSearchView = new UnifySearchView(this);

        searchResultScrollView.setSmoothScrollingEnabled(true);

        loadingView = (LoadingAnimationView) findViewById(R.id.loading_view);
        emptySearchView = findViewById(R.id.no_result_empty_view);
        emptyTipTextView = (TextView) findViewById(R.id.no_result_tip);

        backImage = (ImageView) findViewById(R.id.back_image);

        clearAllHistoryImage.setOnClickListener(this);
        deleteAllHistory.setOnClickListener(this);
        backImage.setOnClickListener(this);

        if (getIntent() != null) {
            remoteSearch = getIntent().getBooleanExtra(REMOTE_SEARCH, false); //标记是否远程搜索
            remoteSearchID = getIntent().getStringExtra(REMOTE_SEARCH_ID);
            // A missing extra gives ordinal 0. An ordinal outside the enum's range makes
            // `values()[...]` throw `ArrayIndexOutOfBoundsException`.
            int searchTypeOrdinal = getIntent().getIntExtra(SEARCH_TYPE, 0);
            searchType = SearchTypeEnum.values()[searchTypeOrdinal];
            // The remote flag wins over whatever type ordinal was passed.
            if (remoteSearch) {
                searchType = SearchTypeEnum.ON_LINE_SEARCH;
            }
            keyWords = getIntent().getStringExtra(SEARCH_KEY);
            startVoiceSearch = getIntent().getBooleanExtra(VOICE_SEARCH, false);
        }
        // Pulling up to load more starts enabled only for an online search with a category id.
        // `setCouldLoadMore` can switch it later.
        if (searchType == SearchTypeEnum.ON_LINE_SEARCH && !android.text.TextUtils.isEmpty(remoteSearchID)) {
            //远程搜索，如果有特定搜索类别，可以下拉加载更多
            pullToRefreshNestedScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        } else {
            pullToRefreshNestedScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        // The presenter receives the context only through a `WeakReference`.
        searchPresenter = new SearchPresenter(searchType, this, new WeakReference<Context>(this), remoteSearch, remoteSearchID);
        searchBar = new SearchBar(this) {

            @Override
            public void clearClick() {
                YYIMLogger.d(TAG, "clear search result. show search guide view");
                searchPresenter.clearSearchResult();
                clickClearSearchContent = true;
                keyWords = null;
                loadingView.hide();
                hideSearchResultView();
                showSearchGuideView();
                searchBar.getEditText().requestFocus();
                Util.openInputMethod(searchBar.getEditText());
            }

            @Override
            protected void requestPermission(PermissionCallBack permissionCallBack) {
                SearchActivity.this.requestPermission(20111, android.Manifest.permission.RECORD_AUDIO, permissionCallBack);
            }

            @Override
            public String getSearchHint() {
                return getSearchHintString();
            }

            @Override
            protected void onEnterDown(String searchContent) {
                //触发enter键
                if (!android.text.TextUtils.isEmpty(searchContent)) {
                    searchContent = searchContent.trim();
                }
                if (android.text.TextUtils.equals(keyWords, searchContent)) {
                    //和上一次搜索的内容一样 不执行搜索
                    return;
                }
                clickClearSearchContent = false;
                keyWords = searchContent;
                searchPresenter.clearSearchResult();
                searchPresenter.search(keyWords, false);
                if (!android.text.TextUtils.isEmpty(searchContent)) {
                    showLoadingView();
                    SearchHistoryManager.addHistory(searchContent);
                } else {
                    loadingView.hide();
                    hideSearchResultView();
                    showSearchGuideView();
                }
            }

            @Override
            public void searchContent(String searchContent) {
                //联机搜索且不是首次带关键字启动时，不执行搜索
                if (searchType == SearchTypeEnum.ON_LINE_SEARCH && !firstSearchWithKeyWords) {
                    // 这种情况下 searchContent完全有可能是当前搜索类别的默认提示文字
                    return;
                }

                if (!android.text.TextUtils.isEmpty(searchContent)) {
                    searchContent = searchContent.trim();
                }
                firstSearchWithKeyWords = false;
                clickClearSearchContent = false;
                keyWords = searchContent;
                searchPresenter.clearSearchResult();
                searchPresenter.search(keyWords, true);
                if (!android.text.TextUtils.isEmpty(searchContent)) {
                    showLoadingView();
                } else {
                    loadingView.hide();
                    hideSearchResultView();
                    showSearchGuideView();
                }
            }

            @Override
            public int setHintContent() {
                return 0;
            }

            @Override
            public boolean isImmediateSearch() {
                return true;
            }

            @Override
            public boolean isVoiceInput() {
                return true;
            }

            @Override
            public boolean isCancle() {
                return true;
            }

        };
        // Index 1 places the bar after the container's first child.
        searchBarContainer.addView(searchBar, 1);
        uiVIewPager = new UIViewPager(tabs);
        uiVIewPager.setScrollListener(new UIViewPager.IScrollListener() {

            @Override
            public void scrollTo(int location, boolean animate) {
                if (location >= searchResultContainer.getChildCount()) {
                    return;
                }
                int y = searchResultContainer.getChildAt(location).getTop();
                if (y == 0) {
                    y = 0;
                } else {
                    y = y - (int) (getResources().getDimension(R.dimen.search_indicator_height))
                            + (int) (getResources().getDimension(R.dimen.dimen_1));
                }
                // Stops any fling still running so it does not fight the smooth scroll.
                searchResultScrollView.fling(0);
                searchResultScrollView.smoothScrollTo(0, y);
            }
        });

        searchResultScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

            @Override
            public void onScrollChange(NestedScrollView scrollView, int scrollX, int newScrollY, int oldScrollX, int oldScrollY) {
                // 滚动时关闭输入法
                Util.hideInputMethod(SearchActivity.this);

                int scrollY = newScrollY;
                if (scrollY > 5 && searchTypeCount > 1) {
                    tabs.setVisibility(View.VISIBLE);
                } else {
                    tabs.setVisibility(View.GONE);
                }
                int index = 0;
                int count = searchResultContainer.getChildCount();
                int[] temp = new int[searchResultContainer.getChildCount()];

                int height = (int) (getResources().getDimension(R.dimen.search_indicator_height));
                for (int i = 0; i < count; i++) {
                    View view = searchResultContainer.getChildAt(i);
                    temp[i] = view.getBottom() - height;
                }

                // 第一个底部位于滚动位置之下的条目
                for (int i = 0; i < temp.length; i++) {
                    if (temp[i] > scrollY) {
                        index = i;
                        break;
                    }
                }
                uiVIewPager.animateTo(index);
            }
        });
        // A one-entry placeholder gives the pager data before `initResultTab` supplies the real
        // type names.
        List<String> list = new ArrayList<String>();
        list.add("data");
        uiVIewPager.setData(list);
        tabs.setUIViewPager(uiVIewPager);
        setTabsValue();

        // Only the search-everything mode shows history and the type panel, and it hides the back
        // button.
        if (searchType == SearchTypeEnum.LOCAL_ALL) {
            initSearchHistory();
            initSearchType();
            backImage.setVisibility(View.GONE);
        } else {
            backImage.setVisibility(View.VISIBLE);
        }

        // Without a launch keyword the field takes focus and the keyboard opens. With one, the
        // keyboard is hidden because a search starts right away.
        if (android.text.TextUtils.isEmpty(keyWords)) {
            searchBar.getEditText().requestFocus();
            Util.openInputMethod(searchBar.getEditText());
        } else {
            Util.hideInputMethod(this);
        }
        if (!android.text.TextUtils.isEmpty(keyWords)) {
            firstSearchWithKeyWords = true;
            searchBar.setDefautText(keyWords);
        }

        // Voice launch asks for the microphone with request code 20. Voice input starts only when
        // the first array passed to the callback is non-empty.
        if (startVoiceSearch) {
            //第一次进入页面, 直接开始录音
            requestPermission(20, new String[]{android.Manifest.permission.RECORD_AUDIO}, new PermissionCallBack() {
                @Override
                public void permissionResult(String[] strings, String[] strings2) {
                    if (strings != null && strings.length > 0) {
                        searchBar.startVoiceInput();
                    }
                }
            });
        }
    }

    @Override
    public void showVoiceInputView() {

    }

    @Override
    public void hideVoiceInputView() {

    }

    /**
     * No spinner is shown for local-all or app searches. Every other type shows it until results
     * or an empty view arrive.
     */
    private void showLoadingView() {
        if (searchType == SearchTypeEnum.LOCAL_ALL || searchType == SearchTypeEnum.APP) {
            return;
        }
        loadingView.show();
    }

    /**
     * 获取搜索框的提示语
     */
    private String getSearchHintString() {
        if (searchType == SearchTypeEnum.LOCAL_ALL) {
            return getString(R.string.search_hint);
        } else if (searchType == SearchTypeEnum.APP) {
            return getString(R.string.app);
        } else if (searchType == SearchTypeEnum.ON_LINE_SEARCH) {
            if (android.text.TextUtils.equals(remoteSearchID, "doc")) {
                return getString(R.string.app_documents);
            } else if (android.text.TextUtils.equals(remoteSearchID, "subscribe")) {
                return getString(R.string.contacts_subscribe_account);
            } else if (android.text.TextUtils.equals(remoteSearchID, "dept")) {
                return getString(R.string.contact_organization);
            } else if (android.text.TextUtils.equals(remoteSearchID, "out_personnel")) {
                return getString(R.string.contacts_external_contact);
            } else if (android.text.TextUtils.equals(remoteSearchID, "out_manage")) {
                return getString(R.string.contacts_internal_contact);
            } else {
                return getString(R.string.search_hint) + getString(R.string.more);
            }
        }
        return getString(R.string.search_hint);
    }

    /**
     * 初始化搜索历史记录
     */
    private void initSearchHistory() {
        if (searchType != SearchTypeEnum.LOCAL_ALL) {
            return;
        }
        searchPresenter.getSearchHistory(new YYIMSimpleCallBack<List<String>>() {
            @Override
            public void onSuccess(final List<String> searchHistory) {
                try {
                    WorkManager.getInstance().beginWith(WorkType.UI_THREAD, new ITask() {
                        @Override
                        public WorkData run(WorkData workData) {
                            if (searchHistory == null || searchHistory.size() == 0) {
                                searchHistoryLayout.setVisibility(View.GONE);
                                searchHistoryLayout2.setVisibility(View.GONE);
                                return null;
                            } else {
                                SearchHistoryAdapter searchHistoryAdapter = new SearchHistoryAdapter();
                                searchHistoryAdapter.setViewUpdateListener(new SearchHistoryAdapter.IViewUpdateListener() {
                                    @Override
                                    public void hideView() {
                                        searchHistoryLayout2.setVisibility(View.GONE);
                                    }
                                });
                                searchHistoryAdapter.setHistory(searchHistory);
                                searchHistoryAdapter.setOnclickListener(new SearchHistoryAdapter.IOnItemClickListener() {
                                    @Override
                                    public void onItemClick(View v, String s) {
                                        Util.hideInputMethod(SearchActivity.this);
                                        searchBar.setDefautText(s);
                                        SearchHistoryManager.addHistory(s);
                                    }
                                });
                                searchHistoryRecyclerView.setAdapter(searchHistoryAdapter);
                                searchHistoryLayout2.setVisibility(View.VISIBLE);
                                return null;
                            }
                        }
                    }).enqueue();
                } catch (Exception t) {
                    t.printStackTrace();
                }
            }
        });

    }

    /**
     * 初始化搜索类别
     */
    private void initSearchType() {
        searchPresenter.getSearchTypes(new YYIMSimpleCallBack<List<SearchType>>() {
            @Override
            public void onSuccess(List<SearchType> searchTypes) {
                if (searchTypes != null && searchTypes.size() == 0) {

                    searchtypeRecyclerView.setVisibility(View.GONE);
                    searchTypeLayout.setVisibility(View.GONE);
                    return;
                }
                searchTypeFlexboxLayout.removeAllViews();
                List<SearchType> showData = new ArrayList<>();
                for (SearchType s : searchTypes) {
                    if (s.isShowInSeahTypePanel()) {
                        showData.add(s);
                    }
                }
                SearchTypeAdapter searchTypeAdapter = new SearchTypeAdapter();
                searchTypeAdapter.setData(showData,
                        keyWords);
                searchtypeRecyclerView.setAdapter(searchTypeAdapter);
                searchtypeRecyclerView.setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * 设置tabs的样式
     */
    private void setTabsValue() {
        DisplayMetrics dm = getResources().getDisplayMetrics();

        tabs.setShouldExpand(false);
        tabs.setDividerColor(Color.TRANSPARENT);
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 0, dm));
        // 设置Tab Indicator的高度
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, dm));
        // 设置Tab标题文字的大小
        tabs.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 16, dm));
        // 设置选中Tab文字的颜色
        tabs.setSelectedTextColor(getResources().getColor(R.color.announce_red));

        // 设置正常Tab文字的颜色
        tabs.setTextColor(getResources()
                .getColor(R.color.tab_text_default));

        tabs.setTabBackground(0); // 取消点击Tab时的背景色

    }

    @Override
    public void showSearchResult(final SearchType type, final int location, long version, final String key) {
        loadingView.hide();
        hideSearchGuideView();
        searchRoot.post(new Runnable() {
            @Override
            public void run() {
                if (searchResultContainer == null || clickClearSearchContent) {
                    //已经结束界面 或者 调用了清除结果，不展示搜素结果。
                    showSearchGuideView();
                    return;
                }
                // For example, with current version 3, version 2 is dropped, version 3 is shown as
                // is, and version 4 raises the current version to 4 and resets the empty count.
                if (currentSearchResultVersion > version) {
                    //当前收到的结果是旧的版本，丢弃
                    YYIMLogger.d(TAG, "showSearchResult received old result, drop it.");
                    return;
                }
                emptySearchView.setVisibility(View.GONE);

                if (searchResultRoot.getVisibility() != View.VISIBLE) {
                    //第一次收到结果，显示结果view
                    searchResultRoot.setVisibility(View.VISIBLE);
                }

                if (currentSearchResultVersion < version) {
                    //收到了新版本的结果，需要更新版本号
                    currentSearchResultVersion = version;
                    emptyResultCount = 0;
                    YYIMLogger.d(TAG, "showSearchResult received new version result, show it.");
                }

                if (type == null || type.getView() == null || type.getView().getView() == null) {
                    return;
                }

                int size = searchResultContainer.getChildCount();
                if (size <= location || type == null || type.getView() == null || type.getView().getView() == null) {
                    return;
                }
                searchRoot.setVisibility(View.VISIBLE);
                pullToRefreshNestedScrollView.onRefreshComplete();
                View tmpView = searchResultContainer.getChildAt(location);
                if (tmpView != null && tmpView instanceof SearchResultContainer) {
                    SearchResultContainer resultContainer = (SearchResultContainer) tmpView;
                    resultContainer.setVisibility(View.VISIBLE);
                    resultContainer.addResultUI(type.getView().getView());
                    resultContainer.setTitle(type.getName());
                    resultContainer.setMore(type.isMore(), type.getMoreListener(key));
                    if (type.getTemplate() == SearchResultTypeEnum.ONLY_ICON_HORIZONTAL || type.getTemplate() == SearchResultTypeEnum.APP) {
                        resultContainer.showDivideLine();
                    }
                    YYIMLogger.d(TAG, "add a child view to searchContainer");
                }

                //所有搜索内容添加完成 判断是否需要展开 ScrollView
                boolean isAllSearch = searchType == SearchTypeEnum.LOCAL_ALL;
                // Fires when the last slot is filled. For example, after `initResultContainer(3)`,
                // location 2 appends the online-search entry (local-all only) and the filler view
                // below it.
                if (size == location + 1 && (isAllSearch || (searchType == SearchTypeEnum.ON_LINE_SEARCH && TextUtils.isEmpty(remoteSearchID)))) {
                    if (isAllSearch) {
                        //所有搜索，展示底部的搜索提示
                        showAllSearchView(key);
                    }
                    expandScrollView(isAllSearch);
                }
            }
        });
    }

    /**
     * Empties each slot's children but keeps the slots themselves.
     */
    private void clearSearchResultView() {
        for (int i = 0; i < searchResultContainer.getChildCount(); i++) {
            View tmpView = searchResultContainer.getChildAt(i);
            LinearLayout tmpContainer = (LinearLayout) tmpView;
            tmpContainer.removeAllViews();
        }
    }

    @Override
    public void hideSearchResultView() {
        searchResultRoot.setVisibility(View.GONE);
    }

    @Override
    public void showSearchGuideView() {
        initSearchHistory();
        emptySearchView.setVisibility(View.GONE);
        searchGuideLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSearchGuideView() {
        searchGuideLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (searchType == SearchTypeEnum.LOCAL_ALL) {
            initSearchHistory();
        }
    }

    @Override
    public void hideLoadMore() {
        pullToRefreshNestedScrollView.onRefreshComplete();
    }

    @Override
    public void initResultContainer(int length) {
        for (int i = 0; i < searchResultContainer.getChildCount(); i++) {
            View childView = searchResultContainer.getChildAt(i);
            if (childView instanceof SearchResultContainer) {
                SearchResultContainer searchResultContainer = (SearchResultContainer) childView;
                searchResultContainer.removeResultUI();
            }
        }
        searchResultContainer.removeAllViews();

        for (int i = 0; i < length; i++) {
            SearchResultContainer childView = new SearchResultContainer(this);
            childView.setVisibility(View.GONE);
            searchResultContainer.addView(childView);
        }
    }

    @Override
    public void initResultTab(List<SearchType> types) {
        tabs.setVisibility(View.GONE); //默认不展示 tab，用户滚动才展示
        searchTypeCount = types == null ? 0 : types.size();

        if (types == null || types.size() < 2) { //没有任何类型 或者只有一个类型
            return;
        }
        List<String> list = new ArrayList<>();
        for (SearchType type : types) {
            list.add(type.getName());
        }

        uiVIewPager.setData(list);
        tabs.setUIViewPager(uiVIewPager);
        uiVIewPager.setCurrentItem(0, true);
    }

    @Override
    public void hideResultTab() {
        tabs.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyView(final String key) {
        searchRoot.post(new Runnable() {
            @Override
            public void run() {
                //如果当前搜索关键字和回调的 关键字不一致，不处理空搜索结果。
                if (!android.text.TextUtils.equals(key, keyWords)) {
                    return;
                }
                loadingView.hide();
                tabs.setVisibility(View.GONE);
                hideSearchGuideView();
                for (int i = 0; i < searchResultContainer.getChildCount(); i++) {
                    View childView = searchResultContainer.getChildAt(i);
                    if (childView instanceof SearchResultContainer) {
                        SearchResultContainer childSearchResultContainer = (SearchResultContainer) childView;
                        childSearchResultContainer.removeResultUI();
                    }
                }
                searchResultContainer.removeAllViews();
                if (searchType == SearchTypeEnum.LOCAL_ALL) { //所有搜索
                    showAllSearchView(key);
                    emptySearchView.setVisibility(View.GONE);
                } else {
                    searchResultRoot.setVisibility(View.GONE);
                    emptySearchView.setVisibility(View.VISIBLE);
                    String html = String.format("<font color=%s>%s</font><font color=%s>%s</font><font color=%s>%s</font>",
                            getResources().getColor(R.color.app_text_gray), getString(R.string.im_search_discover),
                            getResources().getColor(R.color.app_text_black), key,
                            getResources().getColor(R.color.app_text_gray), getString(R.string.im_search_content));
                    emptyTipTextView.setText(Html.fromHtml(html));
                }
            }
        });

    }

    /**
     * Removing the view first keeps a repeated call from adding it twice. Removing a view the
     * container does not hold does nothing. It always ends up as the last child.
     */
    public void showAllSearchView(String key) {
        searchResultContainer.removeView(remoteSearchView);
        remoteSearchView.init(key);
        remoteSearchView.setVisibility(View.VISIBLE);
        searchResultRoot.setVisibility(View.VISIBLE);
        searchResultContainer.addView(remoteSearchView);
    }

    /**
     * Adds a filler view so the results fill at least the guide's height. Its height is the
     * guide's height minus the last child's and, when `reduceHeight` is true, minus the
     * second-to-last child's too. For example, 1200 - 200 - 300 gives 700. A view that has not
     * been laid out is measured with unspecified specs to get a height.
     */
    private void expandScrollView(boolean reduceHeight) {
        int count = searchResultContainer.getChildCount();
        if (count < 2) {
            return;
        }

        int height = searchGuideLayout.getMeasuredHeight();
        if (height == 0) {
            searchGuideLayout.measure(0, 0);
            height = searchGuideLayout.getMeasuredHeight();
        }

        View lastView = searchResultContainer.getChildAt(searchResultContainer.getChildCount() - 1);
        int searchAllHeight = lastView.getMeasuredHeight();
        if (searchAllHeight == 0) {
            lastView.measure(0, 0);
            searchAllHeight = lastView.getMeasuredHeight();
        }

        int sub = 0;
        if (reduceHeight) {
            //倒数第二个条目的高度也要减掉
            View preView = searchResultContainer.getChildAt(searchResultContainer.getChildCount() - 2);
            sub = preView.getHeight();
            if (sub == 0) {
                preView.measure(0, 0);
                sub = preView.getMeasuredHeight();
            }
        }
        height = height - searchAllHeight - sub;
        View child = new View(this);
        child.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
        child.setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        searchResultContainer.addView(child);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.delete_all_history) {
            showDeleteHistoryConfirmDialog();
        } else if (v.getId() == R.id.back_image) {
            finish();
        } else if (v.getId() == R.id.search_recent_clear_all) {
            showDeleteHistoryConfirmDialog();
        }
    }

    /**
     * The dialog is built once and reused. Confirming deletes all history and reloads it, which
     * hides the history layouts.
     */
    private void showDeleteHistoryConfirmDialog() {
        if (mConfirmDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage(getString(R.string.clear_all_search_history));
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mConfirmDialog.dismiss();
                }
            });
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mConfirmDialog.dismiss();
                    SearchHistoryManager.deleteAllHistory();
                    initSearchHistory();
                }
            });
            mConfirmDialog = builder.create();
        }
        mConfirmDialog.show();
    }

    @Override
    public void onDestroy() {
        if (searchPresenter != null) {
            searchPresenter.onDestroy();
        }
        if (searchBar != null) {
            searchBar.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        searchPresenter.loadMore(keyWords, true);
    }

    @Override
    public void setCouldLoadMore(boolean couldLoadMore) {
        if (searchType == SearchTypeEnum.ON_LINE_SEARCH && couldLoadMore) {
            pullToRefreshNestedScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        } else {
            pullToRefreshNestedScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

}
