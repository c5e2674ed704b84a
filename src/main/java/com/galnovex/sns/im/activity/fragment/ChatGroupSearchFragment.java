/*
 * Searches chat groups by keyword, building on MultiSearchFragment's search box, list and empty
 * tip. search reads the typed text, lowercases its non-Chinese characters through IMHelper, shows
 * a progress dialog and sends the query to YYIMChatManager. On success, the results replace the
 * adapter list on the UI thread. On error, the list is cleared and the empty tip shows either the
 * empty or the failed text. The adapter that search relies on is created in
 * setSearchResultAdapter.
 */
package com.galnovex.sns.im.activity.fragment;

import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.ChatGroupSearchAdapter;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.util.IMHelper;

import java.util.List;

public class ChatGroupSearchFragment extends MultiSearchFragment implements TextWatcher,
        TextView.OnEditorActionListener {

    protected ChatGroupSearchAdapter adapter;

    @Override
    protected void initView(LayoutInflater inflater, View view) {
        super.initView(inflater, view);
        // Sets the starting empty-list tip. Search errors replace it, and nothing here puts it
        // back after a later success.
        emptyTip.setText(getFragmentActivity().getResources().getString(
                R.string.search_empty_chatgroup_tip));
    }

    @Override
    protected void search() {
        String key = searchEdit.getText().toString();
        // An empty keyword does nothing: no dialog appears and the list stays as it was.
        if (!TextUtils.isEmpty(key)) {
            key = IMHelper.toLowerCaseNotChinese(key);
            getProgressDialog().show();
            // The adapter receives the same normalised key that is sent to the search.
            adapter.setKey(key);
            YYIMChatManager.getInstance().searchChatGroupByKey(key, new YYIMCallBack() {

                @SuppressWarnings("unchecked")
                @Override
                public void onSuccess(final Object obj) {
                    // If the fragment is detached, the list data is not replaced, there is
                    // no refresh and no dialog dismissal.
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (getProgressDialog().isShowing()) {
                                getProgressDialog().dismiss();
                            }
                            // 显示加载的数据列表
                            adapter.setSearchValueList((List) obj);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }

                @Override
                public void onError(final int errno, String errmsg) {
                    // If the fragment is detached, the error is ignored and the dialog, list and
                    // tip are left unchanged.
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (getProgressDialog().isShowing()) {
                                getProgressDialog().dismiss();
                            }
                            adapter.clearSearchValueList();// 清空数据内容
                            adapter.notifyDataSetChanged();// 加载失败也先通知，更新状态
                            // Error code 1010 selects the empty-result text; any other code
                            // selects the failed text.
                            if (errno != 1010) {
                                emptyTip.setText(getFragmentActivity().getResources().getString(
                                        R.string.search_empty_tip_faild));
                            } else {
                                emptyTip.setText(getFragmentActivity().getResources().getString(
                                        R.string.search_empty_tip_empty));
                            }
                        }
                    });
                }

                @Override
                public void onProgress(int progress, String status) {

                }
            });
        }
    }

    @Override
    protected void setSearchResultAdapter() {
        // The adapter is created with the activity as context and attached to the base class's
        // list view.
        adapter = new ChatGroupSearchAdapter(getActivity());
        // 设置适配器
        searchListView.setAdapter(adapter);
    }

}
