/*
 * Searches public accounts by the text in searchEdit, building on MultiSearchFragment. The key
 * goes through IMHelper.toLowerCaseNotChinese, is handed to the adapter and sent to
 * searchPubAccountByKey. Both callback outcomes switch to the UI thread: success replaces the
 * adapter data, while an error clears it and sets an empty tip. Errno 1010 shows the "empty" tip,
 * and any other errno shows the "failed" tip. Either way the progress dialog is dismissed if it is
 * showing.
 */
package com.galnovex.sns.im.activity.fragment;

import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.PubAccountSearchAdapter;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.util.IMHelper;

import java.util.List;

public class PubAccountSearchFragment extends MultiSearchFragment implements TextWatcher,
        TextView.OnEditorActionListener {

    private PubAccountSearchAdapter adapter;

    @Override
    protected void initView(LayoutInflater inflater, View contentView) {
        super.initView(inflater, contentView);
        emptyTip.setText(getFragmentActivity().getResources().getString(R.string.search_empty_pubaccount_tip));
    }

    @Override
    protected void search() {
        String key = searchEdit.getText().toString();

        // An empty key sends no request and leaves the current results and tip unchanged.
        if (!TextUtils.isEmpty(key)) {
            key = IMHelper.toLowerCaseNotChinese(key);
            // The adapter gets the same normalised key that is sent with the request.
            adapter.setKey(key);

            YYIMChatManager.getInstance().searchPubAccountByKey(key, new YYIMCallBack() {
                @Override
                public void onSuccess(Object result) {
                    // The adapter data replacement, refresh and dialog dismissal are posted
                    // to the UI thread.
                    final List value = (List)result;

                    getFragmentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setSearchValueList(value);
                            if (getProgressDialog().isShowing()) {
                                getProgressDialog().dismiss();
                            }
                            adapter.notifyDataSetChanged();
                        }
                    });
                }

                @Override
                public void onError(int errno, String message) {
                    getFragmentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.clearSearchValueList();
                            if (getProgressDialog().isShowing()) {
                                getProgressDialog().dismiss();
                            }
                            adapter.notifyDataSetChanged();
                            // Only 1010 selects the empty-result wording; every other error code
                            // selects the failure wording.
                            if (errno != 1010) {
                                emptyTip.setText(getFragmentActivity().getResources().getString(R.string.search_empty_tip_faild));
                            } else {
                                emptyTip.setText(getFragmentActivity().getResources().getString(R.string.search_empty_tip_empty));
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
        // search() depends on this adapter existing, so it must be set before the first search
        // runs.
        adapter = new PubAccountSearchAdapter(getActivity());
        searchListView.setAdapter(adapter);
    }
}
