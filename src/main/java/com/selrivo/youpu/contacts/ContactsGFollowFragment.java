/*
 * Shows the user's follow groups in a pull-to-refresh list and reloads them when something
 * changes. requestFollows fetches the groups with a cache-then-network policy, and its callback
 * parses the reply into FollowData rows for FollowAdapter. It also stores non-empty lists through
 * MainInjectManager and marks the hosting activity's result OK. The mode comes from the fragment
 * arguments and decides what a row tap does: in MODE_SETTING it opens
 * ContactsGFollowSettingActivity for a result, and a returned RESULT_OK triggers another load. The
 * EventBus registration in onCreate lasts until onDestroy, so a ContactRefreshEvent also reloads
 * the list.
 */
package com.selrivo.youpu.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selrivo.youpu.contacts.adapter.ContactsAdapter;
import com.selrivo.youpu.contacts.adapter.ContactsSimpleAdapter;
import com.selrivo.youpu.contacts.adapter.UserSelectableAdapter;
import com.selrivo.youpu.contacts.vo.ContactRefreshEvent;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.FollowData;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.inject.MainInjectManager;
import com.galnovex.chaoke.base.esn.interfaces.IRequestCallbackWithIsCache;
import com.galnovex.chaoke.base.esn.manager.UserInfoApiManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ContactsGFollowFragment extends ContactsGroupFragment {

	/**
	 * The mode ints are read from the EXTRA_MODE argument in onCreate; MODE_SETTING makes a row
	 * tap open the settings screen, and MODE_SELECT switches the contacts adapter and adds a
	 * bottom margin to the list.
	 */
	public static final int MODE_BROWSE = 0;
	public static final int MODE_SETTING = 1;
	public static final int MODE_SELECT = 2; //多选状态
	public static final int MODE_BROWSE_NO_FOOT = 2;
	public static final String EXTRA_MODE = "mode";
	private FollowAdapter followAdapter;
	private ContactsAdapter<UserData> mContactsAdapter;
	private MAsyncTask task;
	private View rootView;
	/**
	 * Request code for the settings activity; onActivityResult does not check it and reloads on
	 * any RESULT_OK.
	 */
	private int REQUEST_CODE_SETTING = 0;
	private int mMode = MODE_BROWSE;

	public static ContactsGFollowFragment newInstance() {
		return new ContactsGFollowFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without arguments the fragment stays in MODE_BROWSE.
		if (getArguments() != null) {
			mMode = getArguments().getInt(EXTRA_MODE, MODE_BROWSE);
		}
		// Paired with unregister in onDestroy; between the two, onEventMainThread receives
		// ContactRefreshEvent.
		EventBus.getDefault().register(this);
		followAdapter = new FollowAdapter(getActivity());

		// In select mode the adapter is built over selectDatas, the selection list held by the
		// parent class.
		if (mMode == MODE_SELECT) {
			mContactsAdapter = new UserSelectableAdapter(getActivity(),
					selectDatas);
		} else {
			mContactsAdapter = new ContactsSimpleAdapter<UserData>(getActivity());
		}
	}

	/**
	 * Uses CACHE_AND_NET, so onResult can run once for cached data and again for the network
	 * reply, and each successful parse replaces the adapter items. Called on first view creation,
	 * on pull-to-refresh, after a returned RESULT_OK and on a refresh event.
	 */
	public void requestFollows() {
		UserInfoApiManager.getUserFollowGroup(HttpManager.RequestPolicy.CACHE_AND_NET, "1",
				new IRequestCallbackWithIsCache() {
					@Override
					public void onResult(int statusCode, Object obj,
							boolean isCache) {
						handleResult(statusCode, (Jmodel) obj, isCache);
					}
					
					@Override
					public void onStart() {
						showProgressDialog();
					}
					
					public void handleResult(int statusCode, Jmodel jModel,
							boolean isCache) {
						// 在回调中操作UI，先检查Activity状态
						if (!isActivityExist()) {
							return;
						}

						dismissProgressDialog();
						if (!ResponseHelper.checkStatusCode(ESNBaseApplication
								.getContext(), statusCode)) {
							// A failed cached result leaves the pull indicator running, because
							// the network result is still to come and completes it.
							if (null != refreshLv && !isCache)
								refreshLv.onRefreshComplete();
							return;
						}

						// Only error code "0" is parsed: the data is turned back into a string,
						// read as a JSON array and mapped to one FollowData per element.
						if ("0".equals(jModel.getError_code())) {
							try {
								Object dataObj = jModel.getData();
								String dataStr = dataObj.toString();
								ArrayList<FollowData> followDatas = new ArrayList<FollowData>();

								JSONArray jsonArr = new JSONArray(dataStr);
								for (int i = 0; i < jsonArr.length(); i++) {
									FollowData data = new FollowData(jsonArr
											.optJSONObject(i));
									followDatas.add(data);
								}

								// An empty array shows the empty view and leaves the previous
								// adapter items, the stored groups and the activity result as they
								// were.
								if (followDatas.size() > 0) {
									mEmptyView.setVisibility(View.GONE);
									followAdapter.setItems(followDatas);

									// Non-empty lists are also stored under the current getQzId
									// value.
									MainInjectManager.getInstance().setFollowGroups(UserInfoManager.getInstance().getQzId(), followDatas);
									
									if(getActivity() != null) {
										getActivity().setResult(Activity.RESULT_OK);
									}
								} else {
									mEmptyView.setVisibility(View.VISIBLE);
								}
							} catch (JSONException e) {
							}
						}
						HttpResultUtil.showErrorByTipLevel(getContext(),
								jModel);

						// Reached by both cached and network results once the status check passes.
						if (null != refreshLv)
							refreshLv.onRefreshComplete();
					}
				});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is inflated once and kept; later calls reuse it, but they still rerun the
		// setup below and issue a new request.
		if (null == rootView)
			rootView = super.onCreateView(inflater, container,
					savedInstanceState);
		searchView.setVisibility(View.GONE);
		mEmptyView.setTipTextId(R.string.follow_empty_tip);
		mEmptyView.setTipImage(R.drawable.none_follow);
		mEmptyView.setActionBtnVisibility(View.GONE);

		if (mMode == MODE_SETTING || mMode == MODE_SELECT) {
			if (mMode == MODE_SELECT) {
				// Select mode gives the list a bottom margin of nav_height.
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) refreshLv
						.getLayoutParams();
				layoutParams.bottomMargin = (int) getResources().getDimension(
						R.dimen.nav_height); 
				refreshLv.setLayoutParams(layoutParams);
			}
		}

		// Only a pull down from the top triggers a refresh; there is no load-more from the end.
		refreshLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshLv.setAdapter(followAdapter);
		refreshLv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						requestFollows();
					}
				});

		requestFollows();
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mMode == MODE_SETTING) {
			// The tapped group is passed as its JSON string form, which
			// ContactsGFollowSettingActivity parses back with new FollowData(json).
			FollowData data = (FollowData) parent.getAdapter()
					.getItem(position);
			Intent intent = new Intent(getActivity(),
					ContactsGFollowSettingActivity.class);
			intent.putExtra(ContactsGFollowSettingActivity.EXTRA_FOLLOW_INFO,
					data.toString());
			startActivityForResult(intent, REQUEST_CODE_SETTING);
		} else {
			// Outside setting mode, a negative item id opens the group manager screen and any
			// other id goes to the parent class handler.
			int typeId = (int) parent.getAdapter().getItemId(position);
			if (typeId < 0) {
				startActivity(new Intent(getActivity(),
						FollowGroupManagerActivity.class));
			} else {
				super.onItemClick(parent, view, position, id);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Any successful return from a started activity reloads the groups, whatever the request
		// code.
		if (resultCode == Activity.RESULT_OK) {
			requestFollows();
		}
	}

	/**
	 * Only closes the progress dialog and the refresh UI for task-based requests; requestFollows
	 * does this in its own callback.
	 */
	@Override
	public void onPostExecute(MAsyncTask.TaskMessage taskMsg, ESNConstants.RequestInterface ri,
			String json) {
		// 在回调中操作UI，先检查Activity状态
		if (!isActivityExist()) {
			return;
		}

		dismissProgressDialog();
		if (null != refreshLv)
			refreshLv.onRefreshComplete();
	}

	@Override
	public void onPreExecute(MAsyncTask.TaskMessage taskMsg, ESNConstants.RequestInterface ri) {
	}

	/**
	 * Adapter over the loaded FollowData list; each row's id is its position.
	 */
	class FollowAdapter extends BaseAdapter {

		class FollowViewHolder {
			TextView nameView;
			TextView numView;
			ImageView avatarView;
		}

		List<FollowData> items;
		private LayoutInflater inflater;

		public void setItems(List<FollowData> items) {
			this.items = items;
			notifyDataSetChanged();
		}

		public FollowAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Before the first setItems call the list is null and the adapter reports zero rows.
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return getFollowData(position);
		}

		public FollowData getFollowData(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FollowViewHolder holder = null;
			FollowData item = getFollowData(position);
			// Rows are recycled: a new row is inflated and its child views cached in a holder tag,
			// while a reused row only has its holder read back.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.contacts_follow_group_list_item, parent,
						false);
				holder = new FollowViewHolder();
				holder.nameView = (TextView) convertView
						.findViewById(R.id.contacts_list_item_name);
				holder.numView = (TextView) convertView
						.findViewById(R.id.num_tv);
				holder.avatarView = (ImageView) convertView
						.findViewById(R.id.avatar);
				convertView.setTag(holder);
			} else {
				holder = (FollowViewHolder) convertView.getTag();
			}

			holder.nameView.setText(item.getName());
			// The member count is shown as plain digits, so 12 becomes "12".
			String num = String.valueOf(item.getUserNum());
			holder.numView.setText(num);

			return convertView;
		}
	}

	public void onEventMainThread(ContactRefreshEvent event) {
		// Events with isRefresh false are ignored.
		if (event.isRefresh) {
			requestFollows();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
