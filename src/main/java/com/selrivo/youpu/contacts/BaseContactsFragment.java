/*
 * Hosts a contacts list that can be browsed or picked from, with optional in-place search and a
 * local cache of JSON responses. Mode, preset IDs, keyword and search visibility come from the
 * fragment arguments or, when set, from ContactsSelectDatas. The view is built once and kept in
 * rootView, and the search bar in the title row is set up only when searchBarInTitle and the
 * show-search flag are both true. Subclasses supply the searching through searchTextChanged and
 * searchBtnClicked, then call setEmptyViewVisibility with the results to choose between the empty
 * view, the no-result view and the header.
 */
package com.selrivo.youpu.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.contacts.base.BaseContactsSelectFragment;
import com.selrivo.youpu.contacts.manager.ContactsLocalHelper;
import com.selrivo.youpu.view.SearchView;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.IProgressDialog;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.chaoke.base.esn.inject.IMInjectManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.MD5Util;
import com.galnovex.chaoke.base.esn.util.StorageUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.EmptyView;
import com.galnovex.chaoke.base.esn.view.PullRefreshIndexableListView;
import com.galnovex.chaoke.base.esn.view.SelectAllView;
import com.galnovex.sns.im.ui.widget.SearchBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Search input reaches subclasses only through searchTextChanged (as-you-type) and
 * searchBtnClicked (confirmed search), both empty here.
 */
public abstract class BaseContactsFragment extends BaseContactsSelectFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {


    public static final String EXTRA_MODE = "mode";

    public static final String EXTRA_INIT_SELECTED_IDS = "extra_init_selected_ids";
    //在当前activity上新选择 的id
    public static final String EXTRA_NEW_SELECTED_IDS = "extra_new_selected_ids";
    public static final String EXTRA_SELECTED_IDS = "selected_ids";

    public static final String EXTRA_KEYWORD = "extra_search_str";
    public static final String EXTRA_SHOW_SEARCH = "extra_show_search";
    public static final String EXTRA_SHOW_SELECT_IMG = "extra_show_select_img";
    /**
     * Only CONTACTS_MODE_SELECT lets setEmptyViewVisibility show an empty state.
     */
    public static final int CONTACTS_MODE_BROWSE = 0;
    public static final int CONTACTS_MODE_SELECT = 1;
    private boolean mShowSearch;
    /**
     * Folder for cached responses, a "documents" sibling of the reserved pictures directory, set
     * in onCreate.
     */
    private String cachePath;

    protected PullRefreshIndexableListView listView;
    protected ContactsSelectDatas selectDatas;
    protected View rootView;
    protected IProgressDialog progressDialog;
    protected View.OnClickListener onClickListener;
    protected AdapterView.OnItemClickListener onItemClickListener;
    protected SelectAllView selectAllView;
    public EmptyView mEmptyView;
    protected MAsyncTask task;
    protected int mMode = CONTACTS_MODE_BROWSE;
    protected List<String> mInitSelectIds;
    protected List<String> mNewSelectIds;
    protected String mSearchStr;
    protected SearchView searchView;
    public boolean searchBarInTitle = false;
    public SearchBar searchBar;
    private TextView emptyTips;
    public View headerView;
    private View emptyView;
    /**
     * Set when the title search bar opens with a preset keyword, so that its first searchContent
     * call searches even without local search; that call clears it.
     */
    private boolean firstSearchWithKeyWords = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Each host interface is picked up only if the activity implements it; otherwise the field
        // stays null and the progress helpers do nothing.
        if (activity instanceof IProgressDialog) {
            progressDialog = (IProgressDialog) activity;
        }
        if (activity instanceof AdapterView.OnItemClickListener) {
            onItemClickListener = (AdapterView.OnItemClickListener) activity;
        }
        if (activity instanceof View.OnClickListener) {
            onClickListener = (View.OnClickListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mMode = bundle.getInt(EXTRA_MODE, CONTACTS_MODE_BROWSE);
            mInitSelectIds = bundle.getStringArrayList(EXTRA_INIT_SELECTED_IDS);
            mNewSelectIds = bundle.getStringArrayList(EXTRA_NEW_SELECTED_IDS);
            mSearchStr = bundle.getString(EXTRA_KEYWORD);
            mShowSearch = bundle.getBoolean(EXTRA_SHOW_SEARCH);
        }
        // ContactsSelectDatas is read after the arguments, so when setSelectDatas was called
        // before onCreate its values replace every argument value.
        if (selectDatas != null) {
            mMode = selectDatas.getModel();
            mInitSelectIds = selectDatas.getInitSelectIds();
            mNewSelectIds = selectDatas.getNewSelectIds();
            mSearchStr = selectDatas.getSearchStr();
            mShowSearch = selectDatas.isShowSearch();
        }
        // Drops the last path segment and adds "documents", e.g. /sdcard/App/Pictures becomes
        // /sdcard/App/documents.
        cachePath = StorageUtil.getReservedStoragePath(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        //去掉pictures目录，缓存到同级的documents文件夹
        cachePath = cachePath.substring(0, cachePath.lastIndexOf(File.separator)) + File.separator + "documents";
    }

    /**
     * 设置标题处是否有搜索框
     *
     * @param flag
     */
    public void setSearchBarInTitle(boolean flag) {
        this.searchBarInTitle = flag;
    }

    /**
     * 获取标题栏是否有搜索框
     */
    public boolean getSearchBarInTitle() {
        return this.searchBarInTitle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView(inflater, container, savedInstanceState, R.layout.contacts);
    }

    /**
     * @param layoutId           设置view
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layoutId) {

        // rootView is kept across view re-creation, so the list, listeners and search bar are
        // wired only once and the saved view is returned later.
        if (rootView == null) {
            rootView = inflater.inflate(layoutId, container, false);

            listView = (PullRefreshIndexableListView) rootView.findViewById(R.id.list);
            listView.setOnRefreshListener(this);
            listView.setOnItemClickListener(this);
            // Only pulling up from the bottom is enabled, so onPullDownToRefresh is never reached
            // through a gesture.
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

            mEmptyView = (EmptyView) rootView.findViewById(R.id.empty);
            mEmptyView.setTipImg(R.drawable.icon_common);
            mEmptyView.setIndicatorVisibility(View.GONE);
            mEmptyView.setActionBtnVisibility(View.GONE);

            searchView = (SearchView) rootView.findViewById(R.id.search_view);
            selectAllView = (SelectAllView) rootView.findViewById(R.id.sav_select_all);

            // A preset keyword shows the search box filled in and runs a confirmed search at once,
            // before the listener below is attached.
            if (!TextUtils.isEmpty(mSearchStr)) {
                searchView.setVisibility(View.VISIBLE);
                searchView.setCancelBtnVisibility(View.VISIBLE);
                searchView.setText(mSearchStr);
                searchBtnClicked(mSearchStr);
            } else {
                searchView.setVisibility(View.GONE);
            }
            SearchView.EmptySearchListener emptySearchListener = new SearchView.EmptySearchListener() {
                @Override
                public void afterTextChanged(String s) {
                    // All spaces are removed, not just the ends, so "Li Ming" is searched as
                    // "LiMing".
                    searchTextChanged(s.replaceAll(" ", ""));
                }

                @Override
                public void onEditSearched(String str) {
                    Util.hideInputMethod(getActivity());
                    searchBtnClicked(str.replaceAll(" ", ""));
                }
            };
            searchView.setSearchListener(emptySearchListener);
            if (mShowSearch) {
                searchView.setVisibility(View.VISIBLE);
            }
            // Runs after the plain search view is set up, because the title-bar layout hides that
            // view again.
            initSearBar();
        }
        return rootView;
    }

    /**
     * 目前部分界面搜索条和标题栏在同一行。
     * 公用下 搜索条部分逻辑。
     */
    private void initSearBar() {
        View top_layout = rootView.findViewById(R.id.top_bar_layout);
        // setSearchBarInTitle must be called before onCreateView, since this check runs once while
        // the view is built; in every other case the top bar is hidden.
        if (top_layout != null && searchBarInTitle && mShowSearch) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dimen_60));
            int paddingtop = getResources().getDimensionPixelOffset(R.dimen.dimen_8);
            top_layout.setLayoutParams(layoutParams);
            top_layout.setPadding(0, paddingtop, 0, 0);
            View divide_line = rootView.findViewById(R.id.divide_line);
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dimen_0_6));
            layoutParams1.setMargins(0, paddingtop, 0, 0);
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            divide_line.setLayoutParams(layoutParams1);
            // The no-result views are looked up only on this path, so emptyView stays null
            // otherwise and setEmptyViewVisibility falls back to mEmptyView.
            emptyView = rootView.findViewById(R.id.no_result_empty_view);
            emptyTips = (TextView) rootView.findViewById(R.id.no_result_tip);
            searchView.setVisibility(View.GONE);
            top_layout.setVisibility(View.VISIBLE);
            LinearLayout left_layout = (LinearLayout) rootView.findViewById(R.id.left_func);
            LinearLayout topbar_middle = (LinearLayout) rootView.findViewById(R.id.topbar_middle);
            LinearLayout right_func = (LinearLayout) rootView.findViewById(R.id.right_func);
            LinearLayout top_bar_center_container = (LinearLayout) rootView.findViewById(R.id.top_bar_center_container);
            topbar_middle.setVisibility(View.GONE);
            right_func.setVisibility(View.GONE);
            top_bar_center_container.setVisibility(View.VISIBLE);
            ImageView back_iv = new ImageView(getActivity());
            //设置左边的返回按钮
            LinearLayout.LayoutParams backParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, -1);
            backParam.setMargins(getResources().getDimensionPixelSize(R.dimen.dimen_12), 0, getResources().getDimensionPixelSize(R.dimen.dimen_2), 0);
            back_iv.setLayoutParams(backParam);
            back_iv.setImageResource(R.drawable.ckp_ic_return);
            back_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
            left_layout.addView(back_iv);
            left_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
            // Clearing the bar runs a confirmed search for "" and puts the focus and keyboard back
            // on the field.
            searchBar = new SearchBar(getActivity()) {

                @Override
                public void clearClick() {
                    searchBtnClicked("");
                    searchBar.getEditText().requestFocus();
                    Util.openInputMethod(searchBar.getEditText());
                }

                @Override
                public void searchContent(String text) {
                    if (!TextUtils.isEmpty(text)) {
                        text = text.trim();
                    }
                    //判断是否通过打开本地搜索
                    if(searchBarInTitle&&ContactsLocalHelper.getInstance().canLocalSearch()||firstSearchWithKeyWords){
                        firstSearchWithKeyWords = false;
                        searchTextChanged(text.replaceAll(" ", ""));
                    }
                }

                @Override
                protected void onEnterDown(String text) {
                    if (!TextUtils.isEmpty(text)) {
                        text = text.trim();
                    }
                    Util.hideInputMethod(getActivity());
                    // The text is trimmed, then all inner spaces are removed for the search, but
                    // history keeps the trimmed text with its inner spaces.
                    searchBtnClicked(text.replaceAll(" ", ""));
                    if (!TextUtils.isEmpty(text)) {
                        IMInjectManager.getInstance().addSearchHistory(text);
                    }

                }

                @Override
                protected String getSearchHint() {
                    return getString(R.string.search_user_text);
                }

                @Override
                protected void requestPermission(PermissionCallBack callBack) {
                    // The bar's permission request goes through reqPermission, so subclasses
                    // decide how permission is asked for.
                    reqPermission(callBack);
                }

                @Override
                public boolean isCancle() {
                    return true;
                }

                @Override
                public boolean isImmediateSearch() {
                    return true;
                }

                @Override
                protected boolean isVoiceInput() {
                    return true;
                }

                @Override
                public int setHintContent() {
                    return 0;
                }
            };
            top_bar_center_container.addView(searchBar);
            // The result header starts hidden; setEmptyViewVisibility shows it once results
            // arrive.
            headerView = LayoutInflater.from(getActivity()).inflate(R.layout.search_result_module, null);
            TextView module_title_tv = (TextView) headerView.findViewById(R.id.module_title);
            module_title_tv.setText(R.string.search_user_text);
            View last_divide = headerView.findViewById(R.id.last_item_divide);
            last_divide.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.GONE);
            // The header goes into the list through a wrapper layout, and later only headerView's
            // own visibility is switched.
            LinearLayout parent = new LinearLayout(getActivity());
            parent.addView(headerView);
            listView.getRefreshableView().addHeaderView(parent);
            // With a preset keyword the keyboard stays hidden; without one the field gets focus
            // and the keyboard opens.
            if (!TextUtils.isEmpty(mSearchStr)) {
                firstSearchWithKeyWords = true;
                searchBar.setDefautText(mSearchStr);
                Util.hideInputMethod(getActivity());
            } else {
                searchBar.getEditText().requestFocus();
                Util.openInputMethod(searchBar.getEditText());
            }
        } else {
            if (top_layout != null) {
                top_layout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Only refreshes the last-updated label, with the current date and time in abbreviated
        // form; no data is loaded here.
        if (getActivity() != null) {
            // 更新时间显示
            String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);
            // 显示最后更新的时间
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        }
    }

    /**
     * This does nothing by default. A subclass asks for the permission and hands the result to
     * the search bar's callback, which starts the voice input.
     */
    protected void reqPermission(PermissionCallBack callBack) {

    }

    @Override
    public void onPreExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface ri) {

    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface ri, String response) {
        // Responses that arrive after the activity is gone are ignored; otherwise only the
        // progress dialog is closed.
        if (!isActivityExist()) {
            return;
        }
        if (progressDialog != null) {
            progressDialog.dismissProgressDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // searchBar exists only when initSearBar built it, so this release is skipped otherwise.
        if (searchBar != null) {
            searchBar.onDestroy();
        }
    }

    /**
     * 保存到本地，key为url
     *
     * @param result
     * @param url
     */
    protected void saveResultToLocal(String result, String url) {
        // The MD5 of the URL is the file name, so one URL always maps to one cache file under
        // cachePath.
        String urlKey = MD5Util.getMD5Str(url);
        FileUtil.writeFile(cachePath + "/" + urlKey, false, result);
    }

    /**
     * 获取本地缓存文件
     *
     * @param url
     */
    protected String getResultByUrl(String url) {
        String urlKey = MD5Util.getMD5Str(url);
        String filePath = cachePath + "/" + urlKey;
        // The cache folder is created here, on read, while saveResultToLocal writes without
        // creating it.
        File file = new File(cachePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return FileUtil.readFile(filePath);
    }

    /**
     * 请求结果是否合法
     *
     * @param result
     */
    protected boolean verifyIsLegal(String result) {
        // Null or empty input is rejected before parsing; otherwise a result counts as legal only
        // when its error code is the string "0".
        if (TextUtils.isEmpty(result))
            return false;

        return "0".equals(GsonUtils.getJmodel(result, null).getError_code());
    }

    /**
     * 解析json的方法
     *
     * @param result
     * @throws JSONException
     */
    protected List<UserData> parserResult(String result) throws JSONException {
        // Throws JSONException when result is not a JSON array; an element that is not an object
        // is passed to UserData.newInstance as null.
        List<UserData> list = new ArrayList<UserData>();
        JSONArray jArray = new JSONArray(result);
        for (int i = 0; i < jArray.length(); i++) {
            UserData ud = UserData.newInstance(jArray.optJSONObject(i));
            list.add(ud);
        }
        return list;
    }

    public PullToRefreshListView getListView() {
        return listView;
    }

    /**
     * 显示加载中进度框
     */
    protected void showProgressDialog() {
        // Without a host that implements IProgressDialog, both progress helpers return without
        // doing anything.
        if (progressDialog == null) {
            return;
        }
        progressDialog.showProgressDialog(R.string.loading_hardly);
    }

    /**
     * 隐藏加载中进度框
     */
    protected void dismissProgressDialog() {
        if (progressDialog == null) {
            return;
        }
        progressDialog.dismissProgressDialog();
    }

    protected void searchTextChanged(String content) {

    }

    protected void searchBtnClicked(String str) {

    }

    /**
     * Must be set before onCreate to take effect, since that is where its values are read.
     */
    public void setSelectDatas(ContactsSelectDatas selectDatas) {
        this.selectDatas = selectDatas;
    }

    public ContactsSelectDatas getSelectDatas() {
        return selectDatas;
    }

    /**
     * 空view控制
     *
     * @param users
     * @param mode
     */
    protected void setEmptyViewVisibility(List users, int mode, String keyWords) {
        // Empty states are shown only for an empty or null list in select mode; a browse-mode
        // empty list goes to the else branch and hides them.
        if ((users == null || users.size() == 0) && mode == CONTACTS_MODE_SELECT) {
            // With the title search bar, the no-result text is made of three colored parts, with
            // the HTML-encoded keyword in between, and the header is hidden.
            if (searchBarInTitle && emptyView != null) {
                //有无search_result由是否有输入框，是否有keywords 和 users.size（）— 决定
                if (!TextUtils.isEmpty(keyWords)) {
                    emptyView.setVisibility(View.VISIBLE);
                    String sourceContent = String.format("<font color=%s>%s</font><font color=%s>%s</font><font color=%s>%s</font>",
                            getResources().getColor(R.color.color_ccc), ESNBaseApplication.getContext().getString(R.string.im_search_discover),
                            getResources().getColor(R.color.color_33), TextUtils.htmlEncode(keyWords),
                            getResources().getColor(R.color.color_ccc), ESNBaseApplication.getContext().getString(R.string.im_search_content));
                    emptyTips.setText(Html.fromHtml(sourceContent));
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                if (headerView != null)
                    headerView.setVisibility(View.GONE);
            } else {
                // The keyword is HTML-encoded before Html.fromHtml, so characters like < in a
                // query show as text rather than markup.
                if (!TextUtils.isEmpty(keyWords)) {
                    mEmptyView.setTipText(Html.fromHtml(ESNBaseApplication.getContext().getString(R.string.no_search_content, TextUtils.htmlEncode(keyWords))));
                } else {
                    mEmptyView.setTipText(ESNBaseApplication.getContext().getString(R.string.no_contact_tip));
                    mEmptyView.setTipImg(R.drawable.icon_common);
                }
                mEmptyView.setVisibility(View.VISIBLE);
            }
        } else {
            // With results, the title-bar layout shows the result header, while the plain layout
            // only hides mEmptyView.
            if (searchBarInTitle && emptyView != null) {
                //有无search_result由是否有输入框，是否有keywords 和 users.size（）— 决定
                emptyView.setVisibility(View.GONE);
                if (headerView != null)
                    headerView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.GONE);
            }
        }
    }
}
