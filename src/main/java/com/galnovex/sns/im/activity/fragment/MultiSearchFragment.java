package com.galnovex.sns.im.activity.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.base.BaseFragment;

/**
 * 搜索页面基类：搜索框、结果列表和空结果提示。
 * 键盘上点搜索时收起键盘并调用 search()，清空输入时隐藏空结果提示。
 */
public abstract class MultiSearchFragment extends BaseFragment implements TextWatcher,
        TextView.OnEditorActionListener {

    protected EditText searchEdit;
    protected ListView searchListView;
    protected TextView emptyTip;
    private ProgressDialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_multi_search;
    }

    @Override
    protected void initView(LayoutInflater inflater, View view) {
        searchEdit = (EditText) view.findViewById(R.id.search_edit);
        searchListView = (ListView) view.findViewById(R.id.search_list);
        emptyTip = (TextView) view.findViewById(R.id.search_empty_tip);
        searchListView.setEmptyView(emptyTip);
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(this);
        setSearchResultAdapter();
    }

    /** 按输入框内容搜索 */
    protected abstract void search();

    /** 创建结果适配器并设置给 searchListView */
    protected abstract void setSearchResultAdapter();

    protected ProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getFragmentActivity());
            progressDialog.setMessage(getString(R.string.ckp_text_loading));
            progressDialog.setCanceledOnTouchOutside(false);
        }
        return progressDialog;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            InputMethodManager imm = (InputMethodManager) getFragmentActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            search();
            return true;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        emptyTip.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
    }
}
