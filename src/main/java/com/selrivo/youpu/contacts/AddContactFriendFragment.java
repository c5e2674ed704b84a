/*
 * Runs a friend search for a typed phone number or email address and lists the matches. A query
 * from the SearchView has its spaces removed and goes to FriendManager, as an email when it
 * contains '@' and as a one-element phone list otherwise. The shared callback either shows the
 * results or switches to the empty view with a prompt. onCreate builds the adapter before
 * onCreateView attaches it, and onActivityCreated wires the search listener once the views exist.
 * Item clicks are forwarded to the hosting activity when it implements OnItemClickListener.
 */
package com.selrivo.youpu.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selrivo.youpu.contacts.adapter.AddContactFriAdapter;
import com.selrivo.youpu.contacts.biz.FriendManager;
import com.selrivo.youpu.view.SearchView;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.data.FriendData;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.EmptyView;
import com.galnovex.chaoke.base.esn.view.PullRefreshIndexableListView;

import java.util.ArrayList;
import java.util.List;

public class AddContactFriendFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Stays null when the host activity does not implement OnItemClickListener, and in that case
	 * onItemClick drops the click.
	 */
	AdapterView.OnItemClickListener mListener;

	private SearchView searchView;
	private PullRefreshIndexableListView listView;
	private EmptyView mEmpty;

	private AddContactFriAdapter mAdapter;

	/**
	 * Holds the query as typed, spaces included, so that the no-result message quotes exactly what
	 * the user entered.
	 */
	private String mSearchStr;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof AdapterView.OnItemClickListener) {
			mListener = (AdapterView.OnItemClickListener) activity;
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		SearchView.EmptySearchListener emptySearchListener = new SearchView.EmptySearchListener() {

			@Override
			public void onEditSearched(String query) {
				Util.hideInputMethod(getActivity());
				// The raw query is saved before the spaces are stripped, so typing "12 34"
				// searches for "1234" but the message still shows "12 34".
				mSearchStr = query;
				query = query.replace(" ", "");
				searchBtnClicked(query);
			}

			@Override
			public void btnCancelSearchClicked() {
				// Cancelling puts the screen back to its starting state: the search prompt is
				// shown, the list is hidden and the adapter is emptied.
				if (mAdapter != null) {
					mEmpty.setTipTextId(R.string.search_content);
					mEmpty.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					mAdapter.clear();
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void afterTextChanged(String query) {
			}

		};

		searchView.setSearchListener(emptySearchListener);
	}

	/**
	 * Reads the live SearchView text rather than mSearchStr to pick the message. A blank box gives
	 * the plain prompt, and any other text gives the no-result string with mSearchStr inserted and
	 * parsed as HTML.
	 */
	private CharSequence getEmptyText() {
		String query = searchView.getText().toString().trim();
		if (TextUtils.isEmpty(query)) {
			return ESNBaseApplication.getContext().getString(R.string.search_content);
		} else {
			return Html.fromHtml(ESNBaseApplication.getContext().getString(R.string.no_search_content, mSearchStr));
		}
	}

	public void searchBtnClicked(String query) {
		// Spaces are stripped again here, so callers other than the listener get the same
		// normalization and the same blank-input toast.
		String regex = query.replace(" ", "");

		if (TextUtils.isEmpty(regex)) {
			ToastUtil.showShortToast(getContext(), R.string.input_search_content);
			return;
		}

		if (regex.contains("@")) {
			FriendManager.getInstance().queryFriendsByPhonesOrEmail(null, regex, callback);
		} else {
			List<String> strings = new ArrayList<>();
			strings.add(regex);

			FriendManager.getInstance().queryFriendsByPhonesOrEmail(strings, null, callback);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mAdapter = new AddContactFriAdapter(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contactView = inflater.inflate(R.layout.contact_friend_list, container, false);
		searchView = (SearchView) contactView
				.findViewById(R.id.ll_contacts_search);
		mEmpty = (EmptyView) contactView.findViewById(R.id.empty);
		mEmpty.setTipImg(R.drawable.icon_common);
		listView = (PullRefreshIndexableListView) contactView
				.findViewById(R.id.list);
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.getRefreshableView().setFastScrollEnabled(false);
		listView.setOnItemClickListener(this);
		listView.setAdapter(mAdapter);

		return contactView;
	}

	/**
	 * Created when the fragment is constructed and shared by both query paths, so every search
	 * result arrives at showSearchResults.
	 */
	ResultCallback<List<FriendData>> callback = new ResultCallback<List<FriendData>>() {
		@Override
		public void onResult(int responseCode, List<FriendData> results) {
			showSearchResults(responseCode, results);
		}

		public void showSearchResults(int responseCode,
									  List<FriendData> results) {
			// Only a response code of 1 with a non-null, non-empty list counts as a hit. Any other
			// code, a null list or an empty list falls through to the empty view.
			if (responseCode == 1
					&& results != null && results.size() > 0) {
				listView.setVisibility(View.VISIBLE);
				mEmpty.setVisibility(View.GONE);
				mAdapter.setData(results);
			} else {
				mEmpty.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				mEmpty.setTipText(getEmptyText());
				// Clearing and notifying ensures that results from an earlier search are not left
				// behind the empty view.
				mAdapter.clear();
				mAdapter.notifyDataSetChanged();
			}

		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The click is passed on unchanged, so the activity receives the adapter position as shown
		// in this list.
		if (mListener != null) {
			mListener.onItemClick(parent, view, position, id);
		}
	}
}
