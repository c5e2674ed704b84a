/*
 * Base fragment for group selection lists. It inflates one shared layout, wires up the search box,
 * empty view and pull-refresh list, and passes search events to hooks that subclasses override.
 * Settings come from ContactsSelectDatas, which setSelectDatas must supply before onCreate. The
 * host activity provides the progress dialog and the item click listener when it implements those
 * interfaces. It also keeps a file cache of raw replies, named by the MD5 of the request URL and
 * stored in a documents folder next to the pictures storage path; verifyIsLegal accepts a cached
 * reply only when its error_code is "0".
 */
package com.selrivo.youpu.contacts;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.selrivo.youpu.contacts.base.BaseContactsSelectFragment;
import com.selrivo.youpu.view.SearchView;
import com.galnovex.chaoke.base.esn.IProgressDialog;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.data.SelectGroupData;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.InputMethodUtil;
import com.galnovex.chaoke.base.esn.util.MD5Util;
import com.galnovex.chaoke.base.esn.util.StorageUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.EmptyView;
import com.galnovex.chaoke.base.esn.view.PullRefreshIndexableListView;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.io.File;
import java.util.List;

/**
 * 群组选择列表的基础 Fragment
 * 
 */
public class ContactsGroupFragment extends BaseContactsSelectFragment implements AdapterView.OnItemClickListener {
    /**
     * Browse model value and the default of mModel.
     */
    public static final int MODEl_BROWSE = 0;

    protected int mModel = MODEl_BROWSE;
    protected List<String> mNewSelectIds;
    protected List<String> mInitSelectIds;
    protected String mSearchStr;
    protected String mFilterCondition;
    /**
     * Last text passed to searchTextChanged, with spaces removed; used to drop repeated
     * notifications.
     */
    private String mLastSearchKeyword;

    protected EditText etSearch;
    protected PullRefreshIndexableListView refreshLv;
    protected IProgressDialog progressDialog;
    /**
     * Set from the host activity in onAttach and replaceable through setOnItemClickListener;
     * onItemClick forwards to it.
     */
    AdapterView.OnItemClickListener mListener;
    protected SearchView searchView;
    protected EmptyView mEmptyView;
    protected ContactsSelectDatas selectDatas;
    private SelectGroupData.SelectCategory selectGrpup;

    protected View rootView;
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // When the activity does not implement IProgressDialog this stays null, and the progress
        // helpers below do nothing.
        if (activity instanceof IProgressDialog) {
            progressDialog = (IProgressDialog) activity;
        }
        if(activity instanceof AdapterView.OnItemClickListener) {
            mListener = (AdapterView.OnItemClickListener) activity;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (selectDatas != null) {
            mModel = selectDatas.getModel();
            mSearchStr = selectDatas.getSearchStr();
            mInitSelectIds = selectDatas.getInitSelectIds();
            mNewSelectIds = selectDatas.getNewSelectIds();
            selectGrpup = selectDatas.getSelectCategory();
            mFilterCondition = selectDatas.getFilterCondition();
        }
    }
    /**
     * 
     * @description: 缓存目录，位于图片存储目录同级的 documents 目录
     * @param context
     * @return
     */
    private String getCachePath(Context context) {
        // Drops the last path segment of the pictures path and appends documents, so a/b/c becomes
        // a/b/documents.
        String absolutePath = StorageUtil.getReservedStoragePath(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        return absolutePath.substring(0, absolutePath.lastIndexOf(File.separator))
                + File.separator + "documents";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return onCreateView(inflater, container, savedInstanceState, R.layout.contacts_group_fragment);
    }
    
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState,
            int layoutId) {
        // The root view is inflated once and reused, so views and list state survive view
        // re-creation and later calls return the same tree.
        if(rootView == null) {
            rootView = inflater.inflate(layoutId, container, false);

            searchView = rootView.findViewById(R.id.ll_contacts_search);
            etSearch = searchView.getEditText();

            mEmptyView = rootView.findViewById(R.id.empty);
            mEmptyView.setTipImage(R.drawable.icon_common);
            mEmptyView.setIndicatorVisibility(View.GONE);
            mEmptyView.setActionBtnVisibility(View.GONE);

            refreshLv = rootView.findViewById(R.id.contats_all_lv);
            refreshLv.setOnItemClickListener(this);
            // Any change in scroll state hides the soft keyboard.
            refreshLv.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    InputMethodUtil.hideInputMethod(getActivity());
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
            // Lets the user cancel the progress dialog in hosts that support it.
            if (getActivity() instanceof MFragmentActivity) {
                ((MFragmentActivity) getActivity()).setProgressCancelable(true);
            }

            return rootView;
        } else {
            return rootView;
        }
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SearchView.EmptySearchListener searchListener = new SearchView.EmptySearchListener() {

            @Override
            public void afterTextChanged(String s) {
                String newText = s.replace(" ", "");
                // Identical text is ignored, as is empty text when nothing had been searched, so
                // initial empty notifications trigger no reload.
                if (StringUtil.equals(mLastSearchKeyword, newText)) {
                    return;
                }
                if (TextUtils.isEmpty(newText) && TextUtils.isEmpty(mLastSearchKeyword)){
                    return;
                }
                mLastSearchKeyword = newText;
                searchTextChanged(newText);
            }

            @Override
            public void onEditSearched(String arg0) {
                Util.hideInputMethod(getActivity());
                // An explicit search also strips spaces before calling the hook.
                searchBtnClicked(arg0.replace(" ", ""));
            }

            @Override
            public void btnCancelSearchClicked() {
                searchBtnCancelClicked();
            }
        };
        searchView.setSearchListener(searchListener);
        // A preset search string from selectDatas shows the search box and runs the search right
        // away.
        if (!TextUtils.isEmpty(mSearchStr)) {
            searchView.setVisibility(View.VISIBLE);
            searchView.setText(mSearchStr);
            searchBtnClicked(mSearchStr);
        }
    }
    
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.mListener = onItemClickListener;
    }

    public void searchBtnCancelClicked() {

    }

    /**
     * interface类型回调事件
     */
    public void searchBtnClicked(String content) {

    }

    /**
     * interface类型回调事件
     */
    public void searchTextChanged(String text) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks that arrive after the fragment has detached are ignored.
        if(getActivity() == null) {
            return;
        }
        if(mListener != null) {
            mListener.onItemClick(parent, view, position, id);
        }
    }

    protected void saveResultToLocal(String data, String url) {
        saveResultToLocal(data, url, null);
    }
    
    public void saveResultToLocal(String data, String url, Context ctx) {
        // The same URL always maps to the same file name, so a later read finds the reply saved
        // for that request.
        String path = MD5Util.getMD5Str(url);
        if(ctx==null)
            ctx =  getActivity();
        FileUtil.writeFile(getCachePath(ctx) + "/" + path, false, data);
    }

    protected String getResultByUrl(String url) {
        return getResultByUrl(url, null);
    }

    public String getResultByUrl(String url, Context ctx) {
        String path = MD5Util.getMD5Str(url);
        if (ctx == null)
            ctx = getActivity();
        String filepath = getCachePath(ctx);
        path = filepath + "/" + path;
        // Creates the cache folder if it is missing before the read.
        File file = new File(filepath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return FileUtil.readFile(path);
    }

    /**
     * Returns false for null or empty data; otherwise returns true only when error_code is "0".
     */
    protected boolean verifyIsLegal(String data) {
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        Jmodel jmodel = GsonUtils.getJmodel(data, null);
        String error_code = jmodel.getError_code();
        if ("0".equals(error_code)) {
            return true;
        }
        return false;
    }

    protected void showProgressDialog() {
        // Does nothing when no progress host is attached.
        if (progressDialog == null)
            return;
        progressDialog.showProgressDialog(R.string.loading_hardly);
    }

    protected void showProgressDialog(String message) {
        if (progressDialog == null)
            return;
        progressDialog.showProgressDialog(message);
    }

    protected void dismissProgressDialog() {
        if (progressDialog == null)
            return;
        progressDialog.dismissProgressDialog();
    }

    /**
     * Must be called before onCreate, which copies these settings into fields.
     */
    public void setSelectDatas(ContactsSelectDatas selectDatas) {
        this.selectDatas = selectDatas;
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
    }
}
