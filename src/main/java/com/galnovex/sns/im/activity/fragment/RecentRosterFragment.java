/*
 * Shows a list of recent chats and a search box; a search hides that list and shows search results
 * in its place. Roster, recent-chat and user-change broadcasts make the adapter requery on a pool
 * thread and then redraw on the UI thread. A search asks for a page of contacts, passes them to
 * ShareSearchManager.searchByKey, and posts either the results or an empty-state tip back to the
 * UI thread. Each click, on a recent chat or on a search result, becomes an IUser or YYChatGroup
 * passed to getUserSelectListener(). The contacts picker opened with request code 273 returns its
 * choice through onActivityResult.
 */
package com.galnovex.sns.im.activity.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.data.ContactsMember;
import com.galnovex.chaoke.base.esn.http.CacheUtil;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.StringUtils;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.SearchActivity;
import com.galnovex.sns.im.activity.SearchMessageDetailActivity;
import com.galnovex.sns.im.adapter.RecentUserAdapter;
import com.galnovex.sns.im.adapter.search.SearchResultAdapter;
import com.galnovex.sns.im.adapter.search.SearchResultTypeEnum;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.entity.SearchValue;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.listener.ShareCustomClickManager;
import com.galnovex.sns.im.ui.widget.TextViewPlus;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;

import java.util.ArrayList;
import java.util.List;

public class RecentRosterFragment extends UserFragment  {
	protected ListView listRecentRoster;
	protected ListView mSearchListView;
	protected RecentUserAdapter recentUserAdapter;
	private View noResltView;
	private View recent_roster_label; // 通用顶部的最近会话
	private TextViewPlus tips;
	/**
	 * One receiver instance serves all three broadcast filters, so onDestroy can drop every
	 * registration with a single unregister call.
	 */
	private ChatReceiver receiver = new ChatReceiver();
	private List<SearchValue> addressList = new ArrayList<SearchValue>();
	@Override
	public void dataChanged() {
		// Only redraws the current rows; new data comes from requery elsewhere.
		recentUserAdapter.notifyDataSetChanged();
	}

	protected int getLayoutId() {
		return R.layout.fragment_recentroster;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered once per action; Android's unregisterReceiver removes every
		// filter registered for this receiver.
		getFragmentActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.ROSTER_CHANGE));
		getFragmentActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.RECENT_CHAT_CHANGE));
		getFragmentActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.USER_CHANGE));

		IMThreadPoolExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// Loads ShareSearchManager's recent list on a pool thread; onDestroy clears that
				// singleton's state again.
				ShareSearchManager.getInstance().initRecentList();
			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getFragmentActivity().unregisterReceiver(receiver);
		ShareSearchManager.getInstance().clear();
	}

	protected void resetListViewHeight() {
		try {
			if (getActivity() == null) {
				return;
			}
			// Height of one row in pixels: icon size plus twice the top margin plus 1. For
			// example, a 40 px icon with an 8 px margin gives 40 + 16 + 1 = 57 px, and five rows
			// give a list height of 285 px.
			float size = getResources().getDimensionPixelSize(R.dimen.contract_list_icon_size) + getResources().getDimensionPixelSize(R.dimen.contract_list_icon_margin_top) * 2 + 1;
			size *= recentUserAdapter.getCount();
			ViewGroup.LayoutParams params = listRecentRoster.getLayoutParams();
			params.height = (int)size;
			listRecentRoster.setLayoutParams(params);
		} catch (Exception e) {
		}
	}

	public void onStart() {
		super.onStart();
		CacheUtil cache = CacheUtil.newInstance(getActivity());
		// Draws the cached recent users right away, so the list has content before the background
		// requery below finishes; an empty or absent cache is skipped.
		List<IUser> rosters = (List<IUser>) cache.getAsObject("recentUsersList");
		if (null != rosters && rosters.size() > 0) {
			recentUserAdapter.setRosterCache(rosters);
			recentUserAdapter.notifyDataSetChanged();
			resetListViewHeight();
		}
		IMThreadPoolExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// requery runs off the main thread, and the change is reported on the UI thread,
				// where ListView adapters must be notified.
				recentUserAdapter.requery();
				getFragmentActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						recentUserAdapter.notifyDataSetChanged();
						resetListViewHeight();
					}
				});
			}
		});
	}
	
	protected void initView(LayoutInflater inflater, View contentView) {
		listRecentRoster = (ListView) contentView.findViewById(R.id.recent_roster_list);
		recent_roster_label = contentView.findViewById(R.id.result_item_ll);
		TextView textModuleTitle = (TextView) contentView.findViewById(R.id.module_title);
		textModuleTitle.setText(R.string.im_recent_chat);
		setSeachView(contentView);
		// The adapter is built in this fragment's select mode and shares the same click settings
		// and selection listener as the search results.
		recentUserAdapter = new RecentUserAdapter(getFragmentActivity(), isSelect());
		recentUserAdapter.setCustomClick(isCustomClick());
		recentUserAdapter.setUserSelectListener(getUserSelectListener());
		listRecentRoster.setAdapter(recentUserAdapter);
		listRecentRoster.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				IUser user = recentUserAdapter.getItem(position);
				// The listener gets the tapped user, and the list is redrawn afterwards so it can
				// reflect any changed selection state.
				getUserSelectListener().onUserclick(user);
				recentUserAdapter.notifyDataSetChanged();
			}
		});
		// 0 is View.VISIBLE, so the view starts with the recent list shown.
		setHeadVisible(0);
		
	}

	private void setSeachView(View contentView) {
		tips = (TextViewPlus) contentView.findViewById(R.id.no_result_tip);
		mSearchListView = (ListView) contentView.findViewById(R.id.search_result);
		
		noResltView = contentView.findViewById(R.id.no_result_empty_view);
		SearchResultAdapter adapter = new SearchResultAdapter(getActivity(), false);

		mSearchListView.setAdapter(adapter);
		mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final SearchValue value = (SearchValue) mSearchListView.getAdapter().getItem(position);
				// The result type decides what is handed on: people become SearchUser, groups
				// become YYChatGroup, and message or "more" rows open other screens.
				switch (value.getSearchResultType()) {
				case RECENT_CONTACTS:
				case USER:
				case FILE_ASSISTANT_MESSAGE:
					// Contact, user and file-assistant rows are wrapped without copying;
					// SearchUser reads from the SearchValue.
					SearchUser user = new SearchUser(value);
					getUserSelectListener().onUserclick(user);

					break;
				case TEAM:
				case PUBLIC_ACCOUNT:
				case CHATGROUP:
					// Only avatar, name and id are filled in on the group passed to the listener.
					YYChatGroup group = new YYChatGroup();
					group.setAvatar(value.getIcon());
					group.setChatGroupName(value.getName());
					group.setChatGroupId(value.getId());
					getUserSelectListener().onUserclick(group);
					break;

				case TEAM_MESSGAE:
				case GROUP_MESSAGE:
				case SYS_MESSAGE:
				case NOTIFY_MESSAGE:
				case PUB_ACCOUNT_MESSGAE:
				case MESSAGE:
					// Only a message row that groups more than one hit opens the detail screen; a
					// single-hit row does nothing here. One-to-one chats ("chat") use the other
					// party's name as the title, all other types use the result's name.
					if (value.getCount() > 1) {
						if (value.getChatType().equals("chat")) {
							SearchMessageDetailActivity.start(getActivity(), value.getId(), value.getOppName(), value.getChatType(), ((SearchResultAdapter) mSearchListView.getAdapter()).getKey(), -1);
						} else {
							SearchMessageDetailActivity.start(getActivity(), value.getId(), value.getName(), value.getChatType(), ((SearchResultAdapter) mSearchListView.getAdapter()).getKey(), -1);
						}
					}
					break;
				case NET_SEARCH:
					ShareCustomClickManager.getInstance().setShareCustomClick(getUserSelectListener());
					// Request code 273 is the one onActivityResult checks to read the chosen
					// contact.
					ShareSearchManager.getInstance().getSearchUserLister().openContacts(getActivity(), ((SearchResultAdapter) mSearchListView.getAdapter()).getKey(), 273, false);
					break;

				case MORE:
					openMoreSearch(value);
					break;
				case XIAO_YOU:
					//小哟，属于人员搜索结果
					IUser xiaoyou = new IUser() {
						@Override
						public String getName() {
							return value.getName();
						}

						@Override
						public String getId() {
							return value.getId();
						}

						@Override
						public String getIcon() {
							return value.getIcon();
						}
					};
					getUserSelectListener().onUserclick(xiaoyou);
					break;
				case MODULE: {
					// A module row opens the wider search only when it reports more results.
					if (value.isHasMore()) {
						openMoreSearch(value);
					}
					}
					break;
				default:
					break;
				}
			}

			
		});

	}

	protected void search(String s, boolean sync) {
		if (StringUtils.isNullOrEmpty(s)) {
			// An empty or null query brings back the recent list; any text switches to the results
			// list.
			setHeadVisible(0);
		} else {
			setHeadVisible(View.GONE);
		}
		searchKey(s,sync);

	}

	private void openMoreSearch(SearchValue value) {
		// getMore() holds a result type as a number. If it parses to USER's ordinal, the contacts
		// picker opens; any other value opens the message detail screen with that number as its
		// type.
		if (JUMPHelper.safeParseInt(value.getMore()) == SearchResultTypeEnum.USER.ordinal()) {
			ShareCustomClickManager.getInstance().setShareCustomClick(getUserSelectListener());
			ShareSearchManager.getInstance().getSearchUserLister().openContacts(getActivity(), ((SearchResultAdapter) mSearchListView.getAdapter()).getKey(), 273, false);
		} else {
			ShareCustomClickManager.getInstance().setShareCustomClick(getUserSelectListener());
			SearchMessageDetailActivity.start(getActivity(), value.getId(), value.getName(), value.getChatType(), ((SearchResultAdapter) mSearchListView.getAdapter()).getKey(), JUMPHelper.safeParseInt(value.getMore()), true);
		}
	}

	public void setHeadVisible(int i) {
		// Only 0 (VISIBLE) shows the recent section and hides both search views; any other value
		// shows the result list but leaves the empty-result view as it was.
		if(i == 0){
			recent_roster_label.setVisibility(i);
			listRecentRoster.setVisibility(i);
			noResltView.setVisibility(View.GONE);
			mSearchListView.setVisibility(View.GONE);
		}else {
			recent_roster_label.setVisibility(View.GONE);
			listRecentRoster.setVisibility(View.GONE);
			mSearchListView.setVisibility(View.VISIBLE);
		}
	}


	private void searchKey(final String content, final boolean searchSync) {
		CommonThreadPoolExecutor.getInstance().execute(new Runnable(){
			@Override
			public void run() {
				String key = content;
				// addressList is emptied at the start of every search.
				addressList.clear();

				// An empty key skips the request and pushes an empty list to the result adapter.
				if(key.length() > 0){
					ShareSearchManager.getInstance().getSearchUserLister().requestContactsByPage(searchSync,content,1,4,new SearchActivity.SearchContactsCallBack(){
						@Override
						public void onSuccess(SearchActivity.ConstactsSynState synState, List<ContactsMember> cacheUsers) {
							// The query is lowercased with toLowerCaseNotChinese before matching
							// against the contacts returned by the callback.
							List<SearchValue> mSearchResultList = ShareSearchManager.getInstance().searchByKey(IMHelper.toLowerCaseNotChinese(content),synState, cacheUsers);
							if(mSearchResultList.size() == 0){
								final String finalKey = key;
								if(getActivity() !=null ){
									getActivity().runOnUiThread(new Runnable(){
										@Override
										public void run() {
											// The callback can come back after the fragment has
											// left its activity; calling getResources or getString
											// then would throw, so each check returns early.
											if(getActivity() == null) return;
											if(getActivity().isDestroyed()) return;
											if(getActivity().isFinishing()) return;
											if(!isAdded()) return;
											// The tip is grey lead-in text, then the query in
											// black, then grey trailing text. The query goes
											// through htmlEncode, so a character such as "<" in it
											// shows as typed instead of being read as markup.
											tips.setText(Html.fromHtml("<font color="+ getResources().getColor(R.color.app_text_gray) +">"+getString(R.string.im_search_discover)+"</font>" +
													"<font color="+getResources().getColor(R.color.app_text_black)+">"+TextUtils.htmlEncode(finalKey)+"</font><font color" +
													"="+getResources().getColor(R.color.app_text_gray)+">"+getString(R.string.im_search_content)+"</font>"));
											// With no results, the empty-state view takes the
											// list's place.
											mSearchListView.setVisibility(View.GONE);
											noResltView.setVisibility(View.VISIBLE);
										}
									});


								}
							}
							else{
								updateUI(mSearchResultList,content);
							}
						}
					});
				}
				else {
					updateUI(new ArrayList<SearchValue>(),key);
				}
			}
		});
	}

	private void updateUI(final List<SearchValue> mSearchResultList, final String key) {
		// If the fragment is detached, the results are dropped. The adapter gets the key along
		// with the list.
		if(getActivity() != null){
			getActivity().runOnUiThread(new Runnable(){
				public void run() {
					if(mSearchListView.getAdapter() != null){
						((SearchResultAdapter) mSearchListView.getAdapter()).updateUI(mSearchResultList, key);
					}
					
				}
			});
		}
		
	}

	private class ChatReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			IMThreadPoolExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					recentUserAdapter.requery();
					getFragmentActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							recentUserAdapter.notifyDataSetChanged();
							resetListViewHeight();
						}
					});
				}
			});

		}
	}
	
	 @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns before data is read.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        if (requestCode == 273) {
        	// The picker returns the chosen user as a serializable extra under
        	// "extra_contacts_user".
        	IUser user = (IUser) data.getSerializableExtra("extra_contacts_user");
        	 getUserSelectListener().onUserclick(user);
        }
    }
	
	/**
	 * Presents a SearchValue as an IUser. Each getter reads through to the wrapped value, so later
	 * changes to the value show up here.
	 */
	public static class SearchUser implements IUser {
		private SearchValue value;

		public SearchUser(SearchValue value) {
			this.value = value;
		}

		@Override
		public String getName() {
			return value.getName();
		}

		@Override
		public String getId() {
			return value.getId();
		}

		@Override
		public String getIcon() {
			return value.getIcon();
		}
	}
}
