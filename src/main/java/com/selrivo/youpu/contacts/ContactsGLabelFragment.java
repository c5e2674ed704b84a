/*
 * Shows a searchable, pageable list of labels from ContactsManager in a pull-to-refresh list.
 * Every fetch goes through requestLabels, which sends maxId as the paging cursor. Its callback
 * either replaces the adapter's list (when maxId is 0) or appends to it, then stores the server's
 * max_id for the next page. Searching, returning from an activity and both pull gestures all call
 * requestLabels, and the ones that start over set maxId to 0 first. mRefreshing blocks a second
 * pull while one is pending and is cleared when the response is handled.
 */
package com.selrivo.youpu.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selrivo.youpu.contacts.adapter.LabelGroupAdapter;
import com.selrivo.youpu.contacts.biz.ContactsManager;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.interfaces.RequestCallback;
import com.galnovex.chaoke.base.esn.vo.BaseObjResBean;
import com.galnovex.chaoke.base.esn.vo.LabelData;
import com.galnovex.chaoke.base.esn.vo.Labels;

import java.util.List;

/**
 * 标签
 */
public class ContactsGLabelFragment extends ContactsGroupFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	public static final int MODE_BROWSE = 0;

	public static final String EXTRA_MODE = "mode";
	private View rootView;

	private List<LabelData> tags;
	private LabelGroupAdapter mLabelAdapter;
	private boolean mRefreshing;
	/**
	 * Paging cursor sent with each request; 0 means the first page, and it is replaced by max_id
	 * from each handled successful response.
	 */
	private int maxId;
	private int mPage = 1;

	public static ContactsGLabelFragment newInstance() {
		return new ContactsGLabelFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLabelAdapter = new LabelGroupAdapter(getActivity());
	}

	public void requestLabels(String searchStr) {
		mLabelAdapter.setSearchStr(searchStr);
		if (!TextUtils.isEmpty(searchStr)) {
			// Only a non-empty search string is copied into mSearchStr and the search box; an
			// empty one just switches the empty-view tip.
			mSearchStr = searchStr;
			searchView.setText(searchStr);
			mEmptyView.setTipImage(R.drawable.none_label);
			mEmptyView.setTipText(Html.fromHtml(getString(
					R.string.no_search_content, searchStr)));
		} else {
			mEmptyView.setTipTextId(R.string.label_none_tip);
		}
		ContactsManager.getInstance().requestQzTagsList(searchStr,
				String.valueOf(maxId), new RequestCallback() {

					@Override
					public void onStart() {
						showProgressDialog();
					}

					@Override
					public void onResult(int statusCode,
							Object responseObject) {
						handleLabelsResponse(statusCode,
								(BaseObjResBean<Labels>) responseObject);
					}

					private void handleLabelsResponse(int statusCode,
							BaseObjResBean<Labels> response) {
						// The pull guard and the dialog are released before the activity check, so
						// a response that arrives after leaving the screen still frees
						// mRefreshing.
						mRefreshing = false;
						dismissProgressDialog();
						if (!isActivityExist()) {
							return;
						}
						// On a failed status the refresh animation stops but the list and maxId
						// stay as they were, so the same page can be retried.
						if (!ResponseHelper.checkStatusAndResponse(
								getActivity(), statusCode, response)) {
							refreshLv.onRefreshComplete();
							return;
						}
						tags = response.getData().getTag_list();

						if (!TextUtils.isEmpty(mSearchStr)) {
							searchView.setVisibility(View.VISIBLE);
						}

						// An empty result on the first page clears the adapter and shows the empty
						// view, hiding the search bar only when no search is active; an empty
						// later page leaves the list untouched.
						if (tags == null || tags.size() == 0) {
							if (maxId == 0) {
								if (TextUtils.isEmpty(mSearchStr)) {
									searchView.setVisibility(View.GONE);
								}
								mLabelAdapter.setLabelList(null);
								mEmptyView.setVisibility(View.VISIBLE);
							}
						} else {
							searchView.setVisibility(View.VISIBLE);
							mEmptyView.setVisibility(View.GONE);
							if (maxId == 0) {
								mLabelAdapter.setLabelList(tags);
							} else {
								mLabelAdapter.addLabelList(tags);
							}
						}
						refreshLv.onRefreshComplete();
						// The cursor is stored last because the branches above must see the maxId
						// the request was sent with.
						maxId = response.getData().getMax_id();
					}
				});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept and reused, but the adapter and refresh listener are attached
		// again on each call.
		if (rootView == null) {
			rootView = super.onCreateView(inflater, container,
					savedInstanceState);
		}
		refreshLv.setMode(PullToRefreshBase.Mode.BOTH);
		refreshLv.setAdapter(mLabelAdapter);
		refreshLv.setOnRefreshListener(this);
		// The first load runs only when no search is active.
		if (TextUtils.isEmpty(mSearchStr)) {
			requestLabels(mSearchStr);
		}
		return rootView;
	}

	@Override
	public void searchBtnClicked(String searchStr) {
		maxId = 0;
		requestLabels(searchStr);
	}

	@Override
	public void searchTextChanged(String searchStr) {
		// Only clearing the text reloads; non-empty text waits for the search button.
		if (TextUtils.isEmpty(searchStr)) {
			maxId = 0;
			requestLabels("");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		requestLabels(etSearch.getText().toString());
	}

	/**
	 * A pull-down resets maxId to reload the first page, while a pull-up requests from the stored
	 * cursor. Both use the current search text.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// mRefreshing is cleared only in the response handler, so gestures made while a request is
		// pending are ignored.
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		maxId = 0;
		requestLabels(etSearch.getText().toString());
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		requestLabels(etSearch.getText().toString());

	}

}
