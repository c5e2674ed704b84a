/*
 * Shows a searchable, paged list of groups to pick from, in single or multi select mode read from
 * the host activity's intent. initView reads the intent extras and wires the adapter, and initData
 * sends the first request and hooks up the search box. Pull gestures and searches all go through
 * requestQunzuList, which stores the offset and keyword in fields that processResult reads later
 * to decide between replacing and appending and to build the empty text. setmSelectedFromJsQunzus
 * must be called before initView, and setSpaceId before the first request, because both values are
 * read then.
 */
package com.selrivo.youpu.contacts;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selrivo.youpu.app.BaseFragment2;
import com.selrivo.youpu.contacts.adapter.SeleteQunzuAdapter;
import com.selrivo.youpu.view.SearchView;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.QunzuData;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.view.EmptyView;
import com.galnovex.chaoke.base.esn.view.PullRefreshIndexableListView;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function: 选择群组界面的Tab
 */
public class ContactsSelectQunzuFragment extends BaseFragment2 implements
		PullToRefreshBase.OnRefreshListener2<ListView>, MAsyncTask.OnTaskListener {
	protected String mSearchStr;
	protected EmptyView mEmptyView;
	private PullRefreshIndexableListView mPullListView;
	private SearchView mSearchView;
	/**
	 * Offset of the first item asked for by the latest request; 0 means a fresh list, and
	 * processResult then replaces the data instead of appending.
	 */
	private int mPosition;
	private SeleteQunzuAdapter mSeleteQunzuAdapter;
	private int mode = 0; // 0 单选,1 多选
	/**
	 * Latest task only; onPostExecute reads its URL, so when requests overlap each response sees
	 * the newest task.
	 */
	private MAsyncTask task;
	
	private int mSpaceId;//群组空间id
	
	public void setSpaceId(int spaceId) {
		this.mSpaceId = spaceId;
	}

	/**
	 * 群组类型 0 已加入群 1 空间群列表 2未加入群
	 */
	public static final String GROUP_TYPE_IN="0";
	public static final String GROUP_TYPE_ALL="1";
	public static final String GROUP_TYPE_UNIN="2";
	
	private String groupType;
	
	/**
	 * Handed to the adapter in initView, so it has to be set before the view is created.
	 */
	private List<QunzuData> mJsSelectedDatas;//群信息js标记已选的
	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_select_qunzu, null);
		mode = getActivity().getIntent().getIntExtra("model_select", 0);
		groupType = getActivity().getIntent().getStringExtra("group_type");
		// Any group_type other than "0" or "2", including a missing extra (null), falls back to
		// "1".
		if(!GROUP_TYPE_IN.equals(groupType) && !GROUP_TYPE_UNIN.equals(groupType)){
			groupType = GROUP_TYPE_ALL;
		}
		mSearchView = (SearchView) view.findViewById(R.id.search_view);
		mEmptyView = (EmptyView) view.findViewById(R.id.empty);
		
		mEmptyView.setTipImage(R.drawable.icon_common);
		mEmptyView.setIndicatorVisibility(View.GONE);
		mEmptyView.setActionBtnVisibility(View.GONE);

		mPullListView = (PullRefreshIndexableListView) view
				.findViewById(R.id.pull_listview);
		
		mSeleteQunzuAdapter = new SeleteQunzuAdapter(getActivity());
		// Only an extra value of 1 turns on multi select; the default 0 and any other value give
		// single select.
		if (mode == 1) {
			mSeleteQunzuAdapter.setMultiSelect(true);
		} else {
			mSeleteQunzuAdapter.setMultiSelect(false);
		}
		mSeleteQunzuAdapter.setSelectedItems(mJsSelectedDatas);
		mPullListView.setAdapter(mSeleteQunzuAdapter);

		// BOTH allows pull-down to reload from offset 0 and pull-up to load the next page;
		// processResult narrows this once a short page arrives.
		mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullListView.setOnRefreshListener(this);
		mSearchView.getEditText().setHint(R.string.search_team);

		return view;
	}

	@Override
	public void initData() {
		requestQunzuList(0, "",groupType);

		mSearchView.setSearchListener(new SearchView.EmptySearchListener() {

			@Override
			public void onEditSearched(String key) {
				requestQunzuList(0, mSearchView.getEditText().getText()
						.toString(),groupType);
			}

			@Override
			public void afterTextChanged(String s) {
				// Only clearing the box reloads the list here; typed text waits for
				// onEditSearched.
				if (TextUtils.isEmpty(s)) {
					requestQunzuList(0, "", groupType);
					return;
				}
			}

		});

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestQunzuList(0, mSearchView.getEditText().getText().toString(),groupType);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The offset is the number of items already shown, so with 30 loaded the next request asks
		// for page 2.
		requestQunzuList(mSeleteQunzuAdapter.getCount(), mSearchView.getEditText().getText().toString(),groupType);
	}

	private void requestQunzuList(int pos, String keywords, String mtype) {
		mPosition = pos;
		mSearchStr = keywords;
		Map<String, String> def = new HashMap<String, String>();
		// An empty keyword is left out of the parameters, so the server returns the unfiltered
		// list.
		if (!TextUtils.isEmpty(mSearchStr)) {
			def.put("keywords", mSearchStr);
			mSearchView.setText(mSearchStr);
		}
		int pageSize = 30;
		
		def.put("page_size", String.valueOf(pageSize));
		// Page is 1 + ceil(pos / 30): pos 0 gives 1, pos 30 gives 2, pos 45 gives 3; the sum is a
		// double, so it is sent as text such as "2.0".
		def.put("page",
				String.valueOf(1 + Math.ceil(mPosition / (float)pageSize)));
		def.put("group_type", mtype);
		// Stays 0 when setSpaceId was never called.
		def.put("qz_id", String.valueOf(mSpaceId));
		task = MAsyncTask
				.invokeApi(
						ESNConstants.InvokeRequestCategory.GROUP,
						ESNConstants.RequestInterface.INVOKE_USER_GET_GROUP_LIST_IN_QZ2,
						def, this);
	}

	@Override
	public void onPreExecute(MAsyncTask.TaskMessage msg,
			ESNConstants.RequestInterface requestInterface) {
		

	}

	@Override
	public void onPostExecute(MAsyncTask.TaskMessage msg,
			ESNConstants.RequestInterface requestInterface, String result) {
		String reqUrl = task.getUrl();
		processResult(result, reqUrl);

	}

	private void processResult(String result, String apiUrl) {
		Jmodel jmodel = GsonUtils.getJmodel(result, null);
		String error_code = jmodel.getError_code();
		// Only error code "0" parses the list; any other code leaves the adapter's items unchanged
		// but still runs the refresh and empty-state steps below.
		if ("0".equals(error_code)) {
			try {
				List<QunzuData> units = new ArrayList<QunzuData>();
				JSONObject object = new JSONObject(result);
				JSONArray jsonArray = object.optJSONArray("data");
				for (int i = 0, count = jsonArray.length(); i < count; i++) {
					units.add(QunzuData.newInstance(jsonArray.optJSONObject(i),
							1));
				}
				// Offset 0 means a reload or a new search, so old rows are replaced; any other
				// offset appends the page.
				if (mPosition == 0) {
					mSeleteQunzuAdapter.setData(units);
				} else {
					mSeleteQunzuAdapter.addItems(units);
				}
				
				// A page shorter than the page size of 30 used in requestQunzuList is the last
				// one, so pull-up is turned off; a full page turns it back on. Both 30s must stay
				// equal.
				if (units.size() < 30) {
					// 无更多数据
					mPullListView.onRefreshComplete();
					mPullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
				}

			} catch (JSONException e) {
			}

		}
		
		// Reached on every response, including errors, so the refresh indicator never stays
		// spinning.
		if (mPullListView!=null) {
			mPullListView.onRefreshComplete();
		}
		
		if (mSeleteQunzuAdapter.getData()==null||mSeleteQunzuAdapter.getData().size()==0) {
			// The keyword tip is only set while a search is active and the fragment is attached,
			// since getString needs an attached fragment; otherwise the empty view keeps its
			// previous text.
			if (!TextUtils.isEmpty(mSearchStr)&&isAdded()) {
				mEmptyView.setTipText(Html.fromHtml(getString(R.string.no_search_content,mSearchStr)));
			}
			mEmptyView.setVisibility(View.VISIBLE);
		}else {
			mEmptyView.setVisibility(View.GONE);
		}

	}

	public void setmSelectedFromJsQunzus(List<QunzuData> mSelectedFromJsQunzus) {
		this.mJsSelectedDatas = mSelectedFromJsQunzus;
	}

}
