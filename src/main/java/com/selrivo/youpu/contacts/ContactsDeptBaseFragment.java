/*
 * Base fragment for the contact-selection pages. It wires up the search box, the empty view and
 * the host's progress dialog, and copies mode, search text and selected ids from a
 * ContactsSelectDatas in onCreate. Because of that, setSelectDatas has to be called before the
 * fragment is created. Search input is normalised and passed to the searchTextChanged and
 * searchBtnClicked hooks, which do nothing here and are filled in by subclasses. Server responses
 * can be cached as files named by the MD5 of their URL, and read back from the same folder.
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
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.selrivo.youpu.contacts.base.BaseContactsSelectFragment;
import com.selrivo.youpu.view.SearchView;
import com.galnovex.chaoke.base.esn.IProgressDialog;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.MD5Util;
import com.galnovex.chaoke.base.esn.util.StorageUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.EmptyView;

import java.io.File;
import java.util.List;

public class ContactsDeptBaseFragment extends BaseContactsSelectFragment {
    public static final int MODEl_BROWSE = 0;
    protected View rootView;
    protected EditText etSearch;
    protected SearchView searchView;
    /**
     * 公共显示
     */
    protected EmptyView mEmptyView;
    /**
     * 打开，选择模式
     */
    protected int mModel = MODEl_BROWSE;
    /**
     * 搜索
     */
    protected String mSearchStr;

    protected ContactsSelectDatas selectDatas;

    protected IProgressDialog progressDialog;

    AdapterView.OnItemClickListener mListener;
    /**
     * 传入已选择id
     */
    protected List<String> mInitSelectIds;
    /**
     * 选择联系人或群组id
     */
    protected List<String> mNewSelectIds;


    /**
     * Takes the progress dialog and item-click listener from the host activity only if it
     * implements those interfaces; otherwise they stay null, and the dialog helpers below become
     * no-ops.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof IProgressDialog) {
            progressDialog = (IProgressDialog) activity;
        }

        if (activity instanceof AdapterView.OnItemClickListener) {
            mListener = (AdapterView.OnItemClickListener) activity;
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without selectDatas the defaults remain: browse mode, no search text and null id lists.
        if (selectDatas != null) {
            mModel = selectDatas.getModel();
            mSearchStr = selectDatas.getSearchStr();
            mInitSelectIds = selectDatas.getInitSelectIds();
            mNewSelectIds = selectDatas.getNewSelectIds();
        }
    }

    /**
     * 获取指定文件夹
     */
    private String getCachePath(Context context) {
        String path = StorageUtil.getReservedStoragePath(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        path = path.substring(0, path.lastIndexOf(File.separator));
        return path + File.separator + "documents";
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView(inflater, container, savedInstanceState, R.layout.contacts_group_fragment);
    }

    /**
     * Lets subclasses inflate a different layout through id. The inflated view is cached, so a
     * second call returns the same rootView and skips setup.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int id) {
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(id, container, false);
        searchView = (SearchView) rootView.findViewById(R.id.ll_contacts_search);
        searchView.setCancelBtnVisibility(View.VISIBLE);
        etSearch = searchView.getEditText();
        mEmptyView = (EmptyView) rootView.findViewById(R.id.empty);
        mEmptyView.setTipImage(R.drawable.icon_common);
        mEmptyView.setIndicatorVisibility(View.GONE);
        mEmptyView.setActionBtnVisibility(View.GONE);
        if (getActivity() instanceof MFragmentActivity) {
            ((MFragmentActivity) getActivity()).setProgressCancelable(true);
        }
        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //搜索框
        SearchView.EmptySearchListener mListener = new SearchView.EmptySearchListener() {
            @Override
            public void afterTextChanged(String s) {
                // Spaces are removed first, so typing "a b" after "ab" counts as no change. The
                // second check also treats null and "" as equal, so clearing an already empty box
                // triggers no search.
                String keyword = s.replace(" ", "");
                if (StringUtil.equals(mLastSearchKeyword, keyword)) {
                    return;
                }

                if (TextUtils.isEmpty(keyword) && TextUtils.isEmpty(mLastSearchKeyword)) {
                    return;
                }

                // Remembers the keyword only after a real change, so the next keystroke is
                // compared with the last search that was actually sent.
                mLastSearchKeyword = keyword;
                searchTextChanged(keyword);
            }

            @Override
            public void onEditSearched(String s) {
                //隐藏软键盘
                Util.hideInputMethod(getActivity());
                // Spaces are stripped here as well, so both paths pass the same form of keyword.
                s = s.replace(" ", "");
                searchBtnClicked(s);
            }
        };
        searchView.setSearchListener(mListener);
        // Preset search text is shown and searched at once, so the page opens with filtered
        // results.
        if (!TextUtils.isEmpty(mSearchStr)) {
            searchView.setVisibility(View.VISIBLE);
            searchView.setText(mSearchStr);
            searchBtnClicked(mSearchStr);
        }
    }


    private String mLastSearchKeyword;

    /**
     * 搜索文字框内容改变
     *
     * @param search 搜索关键字
     */
    public void searchTextChanged(String search) {

    }

    /**
     * 搜索按钮被点击
     *
     * @param search 搜索关键字
     */
    public void searchBtnClicked(String search) {

    }


    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
    }


    /**
     * 按照key=md5(url),存入本地
     */
    protected void saveResultToLocal(String result, String url) {
        saveResultToLocal(result, url, null);
    }

    public void saveResultToLocal(String result, String url, Context context) {
        String key = MD5Util.getMD5Str(url);
        FileUtil.writeFile(getCachePath(context == null ? getActivity() : context) + "/" + key, false, result);
    }

    /**
     * 根据url获取相应数据
     *
     * @param url 网址
     */
    protected String getResultByUrl(String url) {
        return getResultByUrl(url, null);
    }

    /**
     * Creates the cache folder if it is missing, then reads the file named by the URL's MD5; the
     * result is whatever FileUtil.readFile returns when no file was saved yet.
     */
    public String getResultByUrl(String url, Context context) {
        String key = MD5Util.getMD5Str(url);
        String lastResult = null;
        String tmpPath = getCachePath(context == null ? getActivity() : context);
        String path = tmpPath + "/" + key;
        File dir = new File(tmpPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        lastResult = FileUtil.readFile(path);
        return lastResult;
    }

    /**
     * Valid only when the text is non-empty and its parsed error_code is exactly "0"; empty or
     * null input gives false without parsing.
     */
    protected boolean verifyIsLegal(String jsonData) {
        boolean isLegal = false;
        if (!TextUtils.isEmpty(jsonData)) {
            String code = GsonUtils.getJmodel(jsonData, null).getError_code();
            isLegal = "0".equals(code);
        }
        return isLegal;
    }

    /**
     * 展示loading弹框
     */
    protected void showProgressDialog() {
        if (progressDialog == null) {
            return;
        }
        progressDialog.showProgressDialog(R.string.loading_hardly);
    }

    /**
     * 展示loading弹框
     */
    protected void showProgressDialog(String msgId) {
        if (progressDialog == null) {
            return;
        }
        progressDialog.showProgressDialog(msgId);
    }

    /**
     * 关闭loading弹框
     */
    protected void dismissProgressDialog() {
        if (progressDialog == null) {
            return;
        }

        progressDialog.dismissProgressDialog();
    }


    /**
     * Has an effect only if called before onCreate, which copies its values into the fields.
     */
    public void setSelectDatas(ContactsSelectDatas selectDatas) {
        this.selectDatas = selectDatas;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
