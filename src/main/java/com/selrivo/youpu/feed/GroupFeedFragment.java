/*
 * Shows one group's feed under a header with the group logo, description and entries for posting,
 * mailing and chatting. Creating the view fetches the group info, which refills the header on
 * success, and starts the first feed page. doLoad fetches pages over the network and parses them
 * on a worker thread before passing them to handleLoadedFeeds. For mail, loader 0 reads the
 * locally stored members, a full list or incremental update is fetched once when needed, and the
 * loader is restarted after storing the reply. The compose screen opens once that refresh has
 * finished (needMemberRefresh false) while sendMailPending is set.
 */
package com.selrivo.youpu.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.loader.content.Loader;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrivo.youpu.R;
import com.selrivo.youpu.contacts.util.ContactsClickListenerUtil;
import com.selrivo.youpu.util.ResponseHelper;
import com.selrivo.youpu.util.WatermarkUtil;
import com.galnovex.chaoke.base.esn.IProgressDialog;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.InvokeRequestCategory;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.RequestInterface;
import com.galnovex.chaoke.base.esn.data.FeedData;
import com.galnovex.chaoke.base.esn.data.QunzuData;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.db.FeedInfo;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.inject.MicroMailInjectManager;
import com.galnovex.chaoke.base.esn.interfaces.IRequestCallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.MAsyncTask.TaskMessage;
import com.galnovex.chaoke.base.esn.task.MAsyncTaskLoader;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.vo.BaseJob;
import com.galnovex.chaoke.base.esn.vo.FeedLog;
import com.galnovex.chaoke.base.esn.vo.Group;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.ResultData;
import com.galnovex.chaoke.base.esn.vo.Vote;
import com.galnovex.sns.im.db.GroupMemberInfo;
import com.galnovex.sns.im.entity.GroupMemberList;
import com.galnovex.sns.im.util.JUMPHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 群组动态
 * PackageName : com.selrivo.youpu.feed
 *
 */
public class GroupFeedFragment extends FeedLoaderFragment implements AbsListView.OnScrollListener {

	private ImageView avatarView;
	private View headerView;
	private TextView descView;
	/**
	 * Parsed from the "qunzu_info" argument and replaced by each successful group info reply;
	 * every header click needs it non-null.
	 */
	private QunzuData groupInfo;
	/**
	 * Read from the "group_id" argument with default 0; newInstance stores only "qunzu_info", so
	 * its fragments get 0 unless the caller adds this key.
	 */
	private int groupId;
	private int crossSpaceId;
	/**
	 * Stays true until one member list or member update reply succeeds; while true, each member
	 * loader result leads to a network request instead of opening mail.
	 */
	private boolean needMemberRefresh = true;
	/**
	 * Receivers for the compose screen as UserData strings, rebuilt on each non-empty member
	 * loader result and never holding the current user.
	 */
	private ArrayList<String> receiverList = new ArrayList<>();
	/**
	 * Set by the mail click and cleared right after openMailCompose is called, so one click opens
	 * compose at most once.
	 */
	private boolean sendMailPending = false;

	private final int defaultMode = 0;
	private final int altMode = 1;

	/**
	 * Carries the group JSON string that onCreate parses into groupInfo.
	 */
	public static GroupFeedFragment newInstance(String qunzuInfo) {
		Bundle bundle = new Bundle();
		bundle.putString("qunzu_info", qunzuInfo);
		GroupFeedFragment fragment = new GroupFeedFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getArguments();
		// Without arguments every field keeps its default, including groupId and crossSpaceId at
		// 0.
		if (extras == null) {
			return;
		}
		if (!TextUtils.isEmpty(extras.getString("qunzu_info"))) {
			// A parse failure leaves groupInfo null, so header clicks request the info again
			// instead of acting.
			try {
				groupInfo = QunzuData.newInstance(extras.getString("qunzu_info"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		groupId = extras.getInt("group_id", 0);
		// Falls back to the current user's space id when no cross-space id is passed.
		crossSpaceId = extras.getInt("crossSpaceId", UserInfoManager.getInstance().getQzId());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		view.findViewById(R.id.ll_create_feed).setVisibility(View.VISIBLE);
		view.findViewById(R.id.tv_create_feed).setOnClickListener(clickListener);

		// Inflated against the list so it gets the list's layout params, but not attached;
		// addHeaderView attaches it.
		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.contacts_group_header, listView.getRefreshableView(), false);
		avatarView = (ImageView) headerView.findViewById(R.id.avatar_iv);
		descView = (TextView) headerView.findViewById(R.id.group_dec);
		headerView.findViewById(R.id.group_feed_ll).setOnClickListener(clickListener);
		headerView.findViewById(R.id.group_email_ll).setOnClickListener(clickListener);
		headerView.findViewById(R.id.group_chat_lt).setOnClickListener(clickListener);
		// Added before setAdapter, an order that ListView required before API level 19.
		listView.getRefreshableView().addHeaderView(headerView);
		listView.setOnRefreshListener(this);
		listView.setAdapter(feedAdapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		// The group info request and the first feed page load run side by side; the header fills
		// in whenever the info reply arrives.
		requestGroupInfo(groupId);
		loadFirstPageAsync();
		WatermarkUtil.applyWatermark(rotateTextView, crossSpaceId);
		return view;
	}

	public void bindGroupInfo(QunzuData qunzu) {
		if (qunzu == null) {
			return;
		}
		// INVISIBLE rather than GONE keeps the description's space in the header when it is empty.
		if (TextUtils.isEmpty(qunzu.getDesc())) {
			descView.setVisibility(View.INVISIBLE);
		} else {
			descView.setVisibility(View.VISIBLE);
			descView.setText(qunzu.getDesc());
		}

		ImageLoader.getInstance().displayImage(qunzu.getGroupLogo(), avatarView, ImageLoaderUtil.getSquareRoundedDisplayImageOptions(getActivity(), R.drawable.group_default_logo,R.dimen.group_logo_width));
	}

	public void requestGroupInfo(int groupId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("gid", String.valueOf(groupId));
		params.put("qz_id", String.valueOf(crossSpaceId));
		// The reply is handled in onPostExecute under INVOKE_USER_GET_GROUP_INFO_IN_QZ2.
		MAsyncTask.invokeApi(null, InvokeRequestCategory.GROUP, RequestInterface.INVOKE_USER_GET_GROUP_INFO_IN_QZ2, params, this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		super.onPullDownToRefresh(refreshView);
		// Turns load-more back on after onLoadFinished cut the list to pull-from-start on an empty
		// page.
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	protected void doLoad(int limit, final int type, final Bundle args, final LoadType loadType) {

		HttpManager.RequestPolicy policy;
		// First load shows cache then network, refresh goes to network and saves the cache, and
		// load-more goes to network only.
		switch (loadType) {
			case FIRST:
				policy = HttpManager.RequestPolicy.CACHE_AND_NET;
				break;
			case REFRESH:
				policy = HttpManager.RequestPolicy.NET_AND_SAVE_CACHE;
				break;
			case MORE:
				policy = HttpManager.RequestPolicy.ONLY_NET;
				break;
			default:
				policy = HttpManager.RequestPolicy.NET_AND_SAVE_CACHE;
		}

		// The page size is fixed at 10 and the feed is scoped to the "group" space with this group
		// and space id.
		FeedHttpApi.getInstance().getFeedList(10, type, "group",String.valueOf(groupId),String.valueOf(crossSpaceId),policy,new IRequestCallback<String>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onResult(final ResultData<String> data) {
				// A reply arriving after the fragment is detached is dropped, since getActivity
				// and the list would be unusable.
				if (!isAdded()) {
					return;
				}

				// On a failed check the refresh spinner is stopped here, as parseFeedResponse will
				// not run to end it.
				if (!ResponseHelper.checkResultData(getActivity(),data,true)){
					if (listView!=null){
						listView.onRefreshComplete();
					}
					return;
				}
				// Parsing runs off the main thread; args is passed through so handleLoadedFeeds
				// can match the result to its request.
				CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						parseFeedResponse(args, (String) data.getData(), data.isFromCache());
					}
				});
			}
		});
	}


	private void parseFeedResponse(Bundle args, String feedData, boolean fromLocal) {
		List<BaseJob> reponseResult = new ArrayList<BaseJob>();
		// An empty body still calls handleLoadedFeeds with an empty list so the load completes.
		if (TextUtils.isEmpty(feedData)) {
			handleLoadedFeeds(args, reponseResult, false);
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(feedData);
			jsonObject.optInt("error_code");
			// A missing error_code reads as -1, so such a body yields no items.
			int code = jsonObject.optInt("error_code", -1);
			if (code == 0) {
				JSONArray resultArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < resultArray.length(); i++) {
					JSONObject result = resultArray.getJSONObject(i);
					int responseTpe = result.getInt("type");
					// Only types 15, 65 and 190 become FeedData, Vote and FeedLog; for data types
					// [15, 99, 65] the result holds two items.
					switch (responseTpe) {
						case 15:
							FeedData feedData1 = (FeedData) GsonUtils.toObject(result.toString(), FeedData.class);
							reponseResult.add(feedData1);
							break;
						case 65:
							Vote vote = (Vote) GsonUtils.toObject(result.toString(), Vote.class);
							reponseResult.add(vote);
							break;
						case 190:
							FeedLog feedLog = (FeedLog) GsonUtils.toObject(result.toString(), FeedLog.class);
							reponseResult.add(feedLog);
							break;
						default:
							break;
					}
				}
			}
		} catch (JSONException e) {
			// A malformed entry stops the loop, but items parsed before it are still delivered
			// below.
			e.printStackTrace();
		}
		handleLoadedFeeds(args, reponseResult, false);
	}

	private void openMailCompose() {
		Class mailClass = MicroMailInjectManager.getInstance().getAddMailClass();
		// With no mail screen class registered, nothing opens and the callers still clear
		// sendMailPending.
		if (mailClass == null) {
			return;
		}

		Intent intent = new Intent(getActivity(), mailClass);
		intent.putStringArrayListExtra("receiver_list", receiverList);
		intent.putExtra("open_draft", false);
		startActivity(intent);
	}

	@Override
	public void onPreExecute(TaskMessage msg, RequestInterface requestInterface) {
		// Only the member list and member update requests show a progress dialog; the group info
		// request runs silently.
		switch (requestInterface) {
			case INVOKE_USER_GET_GROUP_MEMBER_LIST:
			case INVOKE_USER_GET_GROUP_UPDATE_LIST:
				((IProgressDialog) getActivity()).showProgressDialog(R.string.load_data);
				break;
			default:
				break;
		}
	}

	@Override
	public void onPostExecute(TaskMessage msg, RequestInterface requestInterface, String httpResult) {
		super.onPostExecute(msg, requestInterface, httpResult);
		// Every reply, whatever the request, dismisses the inherited dialog and ends the list
		// refresh.
		if (progressDialog != null) {
			progressDialog.dismissProgressDialog();
		}
		if (listView != null) {
			listView.onRefreshComplete();
		}
		Jmodel jmodels = null;
		switch (requestInterface) {
			case INVOKE_USER_GET_GROUP_MEMBER_LIST:
			case INVOKE_USER_GET_GROUP_UPDATE_LIST:
				jmodels = GsonUtils.getJmodel(httpResult, new TypeToken<GroupMemberList>() {
				}.getType());
				if ("0".equals(jmodels.getError_code())) {
					// Cleared before parsing, so even a JSON error below prevents another member
					// request for this fragment.
					needMemberRefresh = false;
					try {
						GroupMemberList groupMemberList = (GroupMemberList) jmodels.getData();
						// The raw body is parsed again to build UserData objects from adminList
						// and memberList.
						JSONObject jsonObject = new JSONObject(httpResult);
						JSONObject result = jsonObject.optJSONObject("data");
						JSONArray admins = result.optJSONArray("adminList");
						JSONArray members = result.optJSONArray("memberList");
						List<UserData> adminList = new ArrayList<UserData>();
						List<UserData> memberList = new ArrayList<UserData>();
						if (admins != null) {
							for (int i = 0; i < admins.length(); i++) {
								adminList.add(UserData.newInstance(admins.getJSONObject(i)));
							}
						}
						if (members != null) {
							for (int i = 0; i < members.length(); i++) {
								memberList.add(UserData.newInstance(members.getJSONObject(i)));
							}
						}

						if (requestInterface == RequestInterface.INVOKE_USER_GET_GROUP_MEMBER_LIST) {
							// A full list replaces the stored members, then the loader is
							// restarted to read them back.
							GroupMemberInfo.batchInsert(String.valueOf(groupInfo.getId()), adminList, memberList);
							initMemberLoader();
						} else {
							List<Integer> delList = groupMemberList.getDelList();
							// An update with no added, changed or deleted members leaves the
							// database as is; receiverList was already built from the cached
							// members, so compose can open directly.
							if (adminList.size() <= 0 && memberList.size() <= 0 && (delList == null
									|| delList.size() <= 0)) {
								if (sendMailPending) {
									openMailCompose();
									sendMailPending = false;
								}
								break;
							}
							// Applies additions and removals against the stored members before
							// reloading them.
							GroupMemberInfo.updateGroupMember(String.valueOf(groupInfo.getId()), adminList, memberList,
									delList);
							initMemberLoader();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				break;
			case INVOKE_USER_GET_GROUP_INFO_IN_QZ2:
				jmodels = GsonUtils.getJmodel(httpResult, new TypeToken<Group>() {
				}.getType());
				if ("0".equals(jmodels.getError_code())) {
					try {
						JSONObject jsonObject = new JSONObject(httpResult);
						// The whole "data" object replaces groupInfo so later clicks use the
						// server's copy.
						groupInfo = QunzuData.newInstance(jsonObject.optString("data"));
						bindGroupInfo(groupInfo);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
		}
		// Reached for all three request kinds whatever the error code, so the tip logic also
		// receives successful replies.
		if (jmodels != null) {
			HttpResultUtil.showErrorByTipLevel(getActivity(), jmodels);
		}
	}

	private void initMemberLoader() {
		// Called from network callbacks too, where the fragment may already be detached and
		// getLoaderManager would fail.
		if (!isAdded()) {
			return;
		}
		Bundle args = new Bundle();
		args.putInt("gid", groupInfo.getId());
		// restartLoader drops the previous loader 0 so the database is queried again after each
		// write.
		getLoaderManager().restartLoader(0, args, this);
	}

	private void requestMemberList() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("gid", String.valueOf(groupInfo.getId()));
		params.put("key", String.valueOf(0));
		// Key 0 with count Integer.MAX_VALUE asks for every member from the start.
		params.put("count", String.valueOf(Integer.MAX_VALUE));
		MAsyncTask.invokeApi(InvokeRequestCategory.GROUP, RequestInterface.INVOKE_USER_GET_GROUP_MEMBER_LIST, params,
				this);
	}

	private void requestMemberUpdates() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("gid", String.valueOf(groupInfo.getId()));
		// Uses the largest key stored locally so the server returns only changes made since.
		params.put("max_key", String.valueOf(GroupMemberInfo.queryMaxKey(String.valueOf(groupInfo.getId()))));
		MAsyncTask.invokeApi(InvokeRequestCategory.GROUP, RequestInterface.INVOKE_USER_GET_GROUP_UPDATE_LIST, params,
				this);
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		// Id 0 is the member loader; other ids, such as the feed loader seen as 1 in
		// onLoadFinished, go to the superclass.
		if (id == 0) {
			return new GroupMemberLoader(getActivity(), args);
		} else {
			return super.onCreateLoader(id, args);
		}
	}

	@Override
	public FeedQueryLoader createLoader(Context context,
										int spaceId, long start, boolean isLoadMore, int spaceType, int pageSize, int maxId) {
		// Same as the base feed loader plus the group id that narrows the local query.
		return new GroupFeedLoader(context, spaceId, start, isLoadMore, spaceType, pageSize, maxId, groupId);
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {

		switch (loader.getId()) {
			case 0:
				HashMap<String, List<UserData>> map = (HashMap<String, List<UserData>>) data;
				// A null map means no members are stored for this group, which queryMembers
				// returns when the count is 0.
				if (map == null || map.size() == 0) {
					if (needMemberRefresh) {
						requestMemberList();
					}
				} else {
					receiverList.clear();
					List<UserData> admins = map.get("admin");
					List<UserData> members = map.get("member");

					// the current user is not a mail receiver
					for (UserData user : admins) {
						// With admins [me, B] and members [C], receiverList becomes [B, C].
						if (user.getId() == UserInfoManager.getInstance().getMuserId()) {
							continue;
						}
						receiverList.add(user.toString());
					}
					for (UserData user : members) {
						if (user.getId() == UserInfoManager.getInstance().getMuserId()) {
							continue;
						}
						receiverList.add(user.toString());
					}
					// Cached members are shown first but checked once against the server before
					// mail opens.
					if (needMemberRefresh) {
						requestMemberUpdates();
					} else {
						if (sendMailPending) {
							openMailCompose();
							sendMailPending = false;
						}
					}
				}
				break;
			case 1:
				super.onLoadFinished(loader, data);
				List<BaseJob> baseJobs = (List<BaseJob>) data;
				// An empty page disables pull-from-end, as there is nothing more to load.
				if (baseJobs == null||baseJobs.size() == 0) {
					listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				break;
			default:
				break;
		}
	}

	protected static class GroupFeedLoader extends FeedQueryLoader {
		private int groupId;

		@Override
		public Object loadInBackground() {
			return getJobs();
		}

		public GroupFeedLoader(Context context,
							   int spaceId, long start, boolean isLoadMore, int spaceType, int pageSize, int maxId, int groupId) {
			super(context, spaceId, start, isLoadMore, spaceType, pageSize, maxId);
			this.groupId = groupId;

		}

		@Override
		public List<BaseJob> getJobs() {
			// Reads the page from the local feed store filtered by group, using the start time and
			// max id held by the base loader.
			return FeedInfo.queryGroupJobListWithLocal(spaceId, spaceType, mStartTime, mMaxId, groupId);
		}
	}

	static class GroupMemberLoader extends MAsyncTaskLoader {

		private int groupId;

		@Override
		public Object loadInBackground() {
			return queryMembers();
		}

		public GroupMemberLoader(Context context, Bundle args) {
			super(context);
			this.groupId = args.getInt("gid");
			// Flags the content as changed, so a load is forced if the loader is started or
			// recorded for when it starts.
			onContentChanged();
		}

		public HashMap<String, List<UserData>> queryMembers() {
			// Returns null instead of an empty map when nothing is stored, which onLoadFinished
			// treats as a cache miss.
			if (GroupMemberInfo.queryMemberCount(String.valueOf(groupId)) > 0) {
				return GroupMemberInfo.queryMemberList(groupId, Integer.MAX_VALUE, "");
			} else {
				return null;
			}
		}
	}

	@Override
	protected void updateEmptyState() {

	}


	@Override
	protected int getFeedType() {
		return 1;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	protected int[] getFeedViewTypes() {
		return new int[] { groupId, 6 };
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result is ignored; only result code 4 from the chat screen, launched with
		// request code 1, is handled.
		super.onActivityResult(requestCode, resultCode, data);
		// Activity.RESULT_CANCELED is ignored.
		if (resultCode == Activity.RESULT_CANCELED)
			return;
		if (requestCode == 1 && resultCode == 4) {
			// Passes the chat result up to the host activity and closes it.
			getActivity().setResult(resultCode, data);
			getActivity().finish();
		}
	}

	private AntiFastClickListener clickListener = new AntiFastClickListener() {
		@Override
		public void onValidClick(View v) {
			int id = v.getId();
			if (id == R.id.group_feed_ll || id == R.id.tv_create_feed) {
				// Each branch needs groupInfo; if it is missing, the info is fetched again and the
				// user is asked to retry.
				if (groupInfo == null) {
					requestGroupInfo(groupId);
					ToastUtil.showShortToast(getContext(), R.string.retry_later);
					return;
				}
				Intent intent = new Intent(getActivity(), FeedOperateActivity.class);
				Bundle bundle = new Bundle();
				// The post screen gets view mode 1, the group as a JSON string and the space id,
				// and is started with request code 8193.
				bundle.putInt("KEY_VIEW_MODE", 1);
				bundle.putString("group_info", groupInfo.toString());
				bundle.putInt("crossSpaceId", crossSpaceId);
				intent.putExtras(bundle);
				startActivityForResult(intent, 8193);
			} else if (id == R.id.group_email_ll) {
				if (groupInfo == null) {
					requestGroupInfo(groupId);
					ToastUtil.showShortToast(getContext(), R.string.retry_later);
					return;
				}
				// the mail screen opens once the member list has been loaded
				sendMailPending = true;
				initMemberLoader();
			} else if (id == R.id.group_chat_lt) {
				if (groupInfo == null) {
					requestGroupInfo(groupId);
					ToastUtil.showShortToast(getContext(), R.string.retry_later);
					return;
				}
				// The chat id is built from the group id and its space id; request code 1 matches
				// the check in onActivityResult.
				ContactsClickListenerUtil.goQunzuChatForResult(GroupFeedFragment.this, JUMPHelper.buildImGroupIdWithQz(groupInfo.getId(),groupInfo.getQzID()), 1);
			}
		}
	};


}
