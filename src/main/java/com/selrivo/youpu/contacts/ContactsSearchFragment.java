/*
 * Runs a contacts search screen: typed text is debounced through a TaskFilter, and each resulting
 * search first tries local sources (friends, recent users, local members, chat groups) on a
 * background pool. It falls back to a network search of contacts and subscription accounts when
 * local search is not possible or finds nothing. The two network requests each clear their own
 * AtomicBoolean, and whichever finishes last calls showResult. showResult merges remote and local
 * lists into per-category sections capped at MAX_SIZE rows, with a "more" view when a list is
 * longer. In mode 0, taps open detail screens or chats; modes 1, 3 and 65536 pass taps to the host
 * activity. selectDatas, the space id, group visibility and auto-search are read in onCreate and
 * onCreateView, so their setters must be called before those run.
 */
package com.selrivo.youpu.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.contacts.adapter.ChatGroupAdapter;
import com.selrivo.youpu.contacts.adapter.ContactsAdapter;
import com.selrivo.youpu.contacts.adapter.ContactsIndexableAdapter;
import com.selrivo.youpu.contacts.adapter.ContactsSimpleAdapter;
import com.selrivo.youpu.contacts.adapter.DeptAdapter;
import com.selrivo.youpu.contacts.adapter.LabelGroupAdapter;
import com.selrivo.youpu.contacts.adapter.QunzuAdapter;
import com.selrivo.youpu.contacts.adapter.SubscribeAdapter;
import com.selrivo.youpu.contacts.adapter.UserIndexableAdapter;
import com.selrivo.youpu.contacts.adapter.UserSelectableAdapter;
import com.selrivo.youpu.contacts.biz.ContactsManager;
import com.selrivo.youpu.contacts.biz.FriendManager;
import com.selrivo.youpu.contacts.db.ContactsMemberDb;
import com.selrivo.youpu.contacts.manager.ContactsLocalHelper;
import com.selrivo.youpu.contacts.manager.ContactsLocalManager;
import com.selrivo.youpu.contacts.manager.SearchManager;
import com.selrivo.youpu.contacts.util.ContactsClickListenerUtil;
import com.selrivo.youpu.contacts.vo.ContactsSelectDeleteEvent;
import com.selrivo.youpu.contacts.vo.SearchTFModel;
import com.selrivo.youpu.user.UserInfoActivity;
import com.selrivo.youpu.util.ResponseHelper;
import com.selrivo.youpu.view.SearchView;
import com.selrivo.youpu.vo.SubscribeBean;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.RootFragment;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.DeptData;
import com.galnovex.chaoke.base.esn.data.QunzuData;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.data.UserDataSingleAvatar;
import com.galnovex.chaoke.base.esn.events.ContactsMemberDBEvent;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.http.IHttpCallback;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.ContactSelectManager;
import com.galnovex.chaoke.base.esn.manager.TaskFilter;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.LanguageUtil;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.NetWorkUtils;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.EmptyView;
import com.galnovex.chaoke.base.esn.view.MyScrollView;
import com.galnovex.chaoke.base.esn.vo.BaseObjResBean;
import com.galnovex.chaoke.base.esn.vo.ContactsSearchData;
import com.galnovex.chaoke.base.esn.vo.ExternalUserBean;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.LabelData;
import com.galnovex.chaoke.base.esn.vo.OutManageBean;
import com.galnovex.netlibrary.HttpException;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.util.JUMPHelper;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 通讯录搜索方法
 */

public class ContactsSearchFragment extends RootFragment implements OnItemClickListener {

	/**
	 * Intent extra key that carries the current search text to the "more" screens started from
	 * mAntiFastClickListener.
	 */
	public static final String EXTRA_SEARCH_STR = "extra_search_str";

	/**
	 * Intent extra key that carries one of the SEARCH_GROUP_TYPE_* values, telling
	 * ContactsGroupActivity which category's "more" view was tapped.
	 */
	public static final String EXTRA_SEARCH_GROUP_TYPE = "extra_search_group_type";

	/**
	 * The SEARCH_GROUP_TYPE_* values map, in order, to the group, dept, discussion, label and
	 * subscription "more" views in mAntiFastClickListener.
	 */
	public static final int SEARCH_GROUP_TYPE_GROUP = 0x1;

	public static final int SEARCH_GROUP_TYPE_DEPT = 0x2;

	public static final int SEARCH_GROUP_TYPE_DISS = 0x3;

	public static final int SEARCH_GROUP_TYPE_LABEL = 0x4;

	public static final int SEARCH_GROUP_TYPE_SUBSCRIBE = 0x5;

	private static final String TAG = "ContactsSearchFragment";

	private SearchView searchView;

	private ListView lvHistory;

	private LinearLayout llContacts;
	private LinearLayout llCommonUser;
	private LinearLayout llContent;
	private LinearLayout llGroup;
	private LinearLayout llDept;
	private LinearLayout llLabel;
	private View rootView;
	private EmptyView mEmptyView;
	private LinearLayout mProgressLl;

	/**
	 * Upper bound on rows shown in each result section; a longer list is cut to this size and its
	 * "more" view is shown.
	 */
	private static final int MAX_SIZE = 5;

	/**
	 * Limits the history popup on focus to the first time the search box gains focus while empty.
	 */
	private boolean first = true;
	private ListView lvContacts;
	private ListView lvGroup;
	private ListView lvDept;
	private ListView lvLabel;
	private ListView lvCommonUser;
	private FrameLayout flSearchHistory;

	private LinearLayout mLlSubscribe;
	private ListView mLvSubscribe;
	private View mTvSubscribeMore;
	private SubscribeAdapter mSubscribeAdapter;

	private LabelGroupAdapter mLabelAdapter;
	private ContactsSelectDatas selectDatas;
	private ContactsIndexableAdapter userAdapter;
	private ContactsIndexableAdapter commonUserAdapter;
	private QunzuAdapter qunzuAdaptar;
	private DeptAdapter deptAdapter;
	private View tvLabelMore;
	private View tvContactsMore;
	private View tvGroupMore;
	private View tvDeptMore;

	private ContactsSearchData contactsSearchData;

	private List<SubscribeBean> subscribeBeanList;

	/**
	 * When false, chat groups are neither queried in searchLocalUsers nor counted or shown in
	 * searchMemberList.
	 */
	private boolean mShowGroup = true;

	private SearchManager manager;

	public static final int REQUEST_CODE_MORE = 11;

	private SearchHistoryAdapter2 adapter;

	/**
	 * When true and a preset search string exists, onCreateView writes that string into the edit
	 * box instead of showing the search history.
	 */
	private boolean mAutoSearch;

	/**
	 * Passed to the TaskFilter as its minimum interval, with REFRESH_TIMEOUT as its timeout.
	 */
	public static final int REFRESH_MIN_INTERVAL = 1500;
	public static final int REFRESH_TIMEOUT = 10000;

	/**
	 * True while the contacts network request is outstanding; the subscription handlers call
	 * showResult only once this is false.
	 */
	private final AtomicBoolean mSearchingContacts = new AtomicBoolean(false);

	/**
	 * True while the subscription request is outstanding. Each completion clears its own flag and
	 * calls showResult only if the other flag is already clear, so the merge runs after both
	 * requests finish. The flags are atomic because the HTTP callbacks and the UI thread both
	 * touch them.
	 */
	private final AtomicBoolean mSearchingSubscribe = new AtomicBoolean(false);

	/**
	 * Latest space-stripped search key; onSearchResult drops any contacts response whose keyword
	 * no longer equals this value, so a slow response for an older key cannot overwrite newer
	 * results.
	 */
	private String mSearchStr;

	/**
	 * Set to true in onCreate and only forwarded as the extra_search_state extra.
	 */
	private boolean mSearchState;

	private MyScrollView svContent;

	/**
	 * Ensures onResume posts the focus request only once per fragment instance.
	 */
	private boolean hasShowInputMethod;

	private int mSpaceId;

	/**
	 * Read from selectDatas in onCreate; 0 is the normal mode, while 1, 3 and 65536 forward taps
	 * to the host. It also decides which adapter types onCreate builds.
	 */
	private int mMode;

	private boolean showExtra = false;

	/**
	 * Recent/common users matching the key, filled by searchLocalUsers on a pool thread.
	 */
	private List<UserData> mRecentSearchUsers;

	private List<UserDataSingleAvatar> mLocalSearchUsers;
	/**
	 * Page size for the local member query and for the subscription request.
	 */
	private static final int LOCAL_SEARCH_COUNT = 7;

	private List<YYChatGroup> mChatGroups;

	private ChatGroupAdapter mChatGroupAdaptar;

	private ListView mLvDiscussion;

	private LinearLayout mLLDiscussion;

	private View tvDisscussionMore;

	private View.OnClickListener onClickListener;
	/**
	 * Remembers that a data-change event arrived while the search update was unfinished, so a
	 * later no-change event still triggers a refresh.
	 */
	private boolean lastDataChange;
	/**
	 * When true, startNetSearch skips the subscription search.
	 */
	private boolean isWaibuPerson;

	/**
	 * Chat groups are queried only when this scope, read from selectDatas, is 0.
	 */
	private int mScope;

	private LinearLayout mLLExternals;
	private ListView mLvExternals;
	private ContactsAdapter<UserData> mExternalAdapter;

	private LinearLayout mLLExternalsManagers;
	private ListView mLvExternalsManagers;
	private ContactsAdapter<UserData> mExternalManagersAdapter;
	private View mExternalsManagersMore;
	private View mExternalsMore;

	/**
	 * Subscription of the friend query on the network path; disposed in onDestroy.
	 */
	private Disposable mDisposable;

	/**
	 * Debounces search requests; created in onAttach, before initSearch registers the callbacks
	 * that feed it.
	 */
	private TaskFilter<SearchTFModel> mTaskFilter;
	/**
	 * Up to MAX_SIZE friends matching the key, placed first in the contacts section in mode 0.
	 */
	private List<UserData> friendsUsers;

	private String mFilterCondition;
	/**
	 * True when ContactSelectManager accepts mFilterCondition. It disables the local search path,
	 * skips DB-change refreshes and the subscription search, and forces remote contacts to be
	 * shown.
	 */
	private boolean mUseFilter;

	/**
	 * The host context when it implements OnItemClickListener; taps in modes 1, 3 and 65536 go
	 * here.
	 */
	private OnItemClickListener onItemClickListener;

	public static ContactsSearchFragment newInstance() {
		return new ContactsSearchFragment();
	}

	/**
	 * Picks up the host's item and click listeners when the context implements them, then builds
	 * the TaskFilter so it exists before any search callback fires.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof OnItemClickListener) {
			onItemClickListener = (OnItemClickListener) context;
		}
		if (context instanceof View.OnClickListener) {
			onClickListener = (View.OnClickListener) context;
		}
		initTaskFilter();
	}

	/**
	 * Shared handler for the clear button, the "more" views and the search view. The current text
	 * is saved to history first, whatever was tapped. In mode 0 a "more" tap opens a screen for
	 * that category; in other modes the text is stored in selectDatas and the tap is handed to the
	 * host.
	 */
	private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {
		@Override
		public void onValidClick(View v) {
			if (!isSearchTextEmpty()) {
				manager.saveToHistory(searchView.getText().toString());
			}
			if (v.getId() == R.id.tv_clear) {
				manager.clearHistory();
				hideHistory();
				mEmptyView.setTipText(getEmptyText());
			} else {
				// In mode 0 every branch below carries the search text, mode, state and space id,
				// and adds its category-specific extras on top.
				if (mMode == 0) {
					Intent intent = new Intent();
					intent.putExtra(ContactsSearchFragment.EXTRA_SEARCH_STR, mSearchStr);
					intent.putExtra("model", mMode);
					intent.putExtra("extra_search_state", mSearchState);
					intent.putExtra("extra_space_id", mSpaceId);
					final int vid = v.getId();
					// External managers and externals open ContactsGroupMemberActivity with types
					// 24 and 23; plain contacts use type 12 with the same screen.
					if (vid == R.id.tv_externals_managers_more) {
						intent.putExtra("type", 24);
						intent.putExtra("group_name", getString(R.string.contacts_external_contact));
						intent.putExtra("extra_show_user_dept_name", true);
						intent.putExtra("extra_search_state", mSearchState);
						intent.putExtra("extra_msg", true);
						intent.setClass(getActivity(), ContactsGroupMemberActivity.class);
					} else if (vid == R.id.tv_externals_more) {
						intent.putExtra("type", 23);
						intent.putExtra("group_name", getString(R.string.contacts_external_contact));
						intent.putExtra("extra_show_user_dept_name", true);
						intent.putExtra("extra_search_state", mSearchState);
						intent.putExtra("extra_msg", true);
						intent.setClass(getActivity(), ContactsGroupMemberActivity.class);
					} else if (vid == R.id.tv_contacts_more) {
						intent.putExtra("type", 12);
						intent.putExtra("group_name", getString(R.string.contacts));
						intent.putExtra("extra_show_user_dept_name", true);
						intent.putExtra("extra_search_state", mSearchState);
						intent.putExtra("extra_msg", true);
						intent.setClass(getActivity(), ContactsGroupMemberActivity.class);
					} else if (vid == R.id.tv_dept_more) {
						intent.putExtra("type", 12);
						intent.setClass(getActivity(), ContactsGroupActivity.class);
						intent.putExtra("extra_dept_name",
								getString(R.string.contacts_dept));
						intent.putExtra(ContactsSearchFragment.EXTRA_SEARCH_GROUP_TYPE,
								SEARCH_GROUP_TYPE_DEPT);
					} else if (vid == R.id.tv_group_more) {
						intent.putExtra("type", 12);
						intent.setClass(getActivity(), ContactsGroupActivity.class);
						intent.putExtra("extra_dept_name",
								getString(R.string.contacts_qunzu));
						intent.putExtra(ContactsSearchFragment.EXTRA_SEARCH_GROUP_TYPE,
								SEARCH_GROUP_TYPE_GROUP);
					} else if (vid == R.id.tv_disscussion_more) {
						intent.putExtra("type", 12);
						intent.setClass(getActivity(), ContactsGroupActivity.class);
						intent.putExtra("extra_dept_name",
								getString(R.string.contacts_discussion));
						intent.putExtra(ContactsSearchFragment.EXTRA_SEARCH_GROUP_TYPE,
								SEARCH_GROUP_TYPE_DISS);
					} else if (vid == R.id.tv_label_more) {
						intent.putExtra("type", 12);
						intent.setClass(getActivity(), ContactsGroupActivity.class);
						intent.putExtra("extra_dept_name",
								getString(R.string.contacts_label));
						intent.putExtra(ContactsSearchFragment.EXTRA_SEARCH_GROUP_TYPE,
								SEARCH_GROUP_TYPE_LABEL);
					} else if (vid == R.id.tv_subscribe_more) {
						intent.putExtra("type", 12);
						intent.setClass(getActivity(), ContactsGroupActivity.class);
						intent.putExtra("extra_dept_name",
								getString(R.string.contacts_subscribe_account));
						intent.putExtra(ContactsSearchFragment.EXTRA_SEARCH_GROUP_TYPE,
								SEARCH_GROUP_TYPE_SUBSCRIBE);
					}
					// Only the ids matched above set a component, so a tap from any other view
					// using this listener, such as the search view, starts nothing.
					if (intent.getComponent() != null) {
						getActivity().startActivityForResult(intent, REQUEST_CODE_MORE);
					}
				} else {
					// Non-zero modes store the current text in selectDatas before handing the
					// click to the host.
					selectDatas.setSearchStr(searchView.getText().toString());
					if (onClickListener != null) {
						onClickListener.onClick(v);
					}
				}
			}
		}
	};

	/**
	 * Wires the SearchView callbacks. Every callback strips all spaces from the key, so "li ming"
	 * is searched as "liming".
	 */
	private void initSearch() {
		searchView.setSearchListener(new SearchView.EmptySearchListener() {
			@Override
			public void onEditSearched(String key) {
				// An explicit submit saves to history and queues a model with searchFromLocal
				// false, so searchMemberList takes the network branch.
				key = key.replace(" ", "");
				mSearchStr = key;
				if (!TextUtils.isEmpty(key)) {
					manager.saveToHistory(key);
					if (mTaskFilter != null) {
						mTaskFilter.addTask(new SearchTFModel(key, false));
					}
					hideHistory();
					Util.hideInputMethod(getActivity());
				}
			}

			@Override
			public void afterTextChanged(String s) {
				// Clearing the text shows the empty tip and hides results; non-empty text only
				// hides history, because searching comes from onDelaySearch.
				s = s.replace(" ", "");
				if (TextUtils.isEmpty(s)) {
					dismissProgress();
					MLog.i(TAG, "searchStr is empty");
					searchView.setCancelBtnVisibility(View.VISIBLE);
					mEmptyView.setTipText(getEmptyText());
					mEmptyView.setVisibility(View.VISIBLE);
					llContent.setVisibility(View.GONE);
				} else {
					hideHistory();
				}
			}

			@Override
			public void btnCancelSearchClicked() {
				ContactsSearchFragment.this.getActivity().onBackPressed();
			}

			@Override
			public void onDelaySearch(String key) {
				// A delayed search while typing queues with searchFromLocal true, allowing the
				// local-first path; an empty key only hides the progress view.
				key = key.replace(" ", "");
				if (TextUtils.isEmpty(key)) {
					dismissProgress();
					return;
				}
				mSearchStr = key;
				if (mTaskFilter != null) {
					mTaskFilter.addTask(new SearchTFModel(key,true));
				}
			}

			@Override
			public void onFocusChange(View v, boolean b) {
				// Shows the stored history only on the first focus of the empty edit box, then
				// opens the keyboard.
				if (first && v.getId() == R.id.et_search) {
					if (b && searchView.getEditText().length() <= 0) {
						first = false;
						List<String> historySearch = manager.getHistorySearch();
						if (historySearch != null && historySearch.size() != 0) {
							showLocalHistory(historySearch);
						}
						Util.showInputMethod(getActivity());
					}
				}
			}
		});

	}

	/**
	 * The filter hands each accepted SearchTFModel to dispatchSearch. runOnUiThread makes
	 * searchMemberList, which touches views, run on the main thread whatever thread the filter
	 * calls back on.
	 */
	private void initTaskFilter() {
		mTaskFilter = new TaskFilter<>(REFRESH_MIN_INTERVAL, REFRESH_TIMEOUT, true,
				new ICallback<SearchTFModel>() {
					@Override
					public void onResult(SearchTFModel searchTFModel) {
						dispatchSearch(searchTFModel);
					}

					public void dispatchSearch(final SearchTFModel model) {
						// A detached fragment or a null model silently drops the search.
						if (getActivity() != null && model != null) {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									searchMemberList(model.getSearchStr(), model.isSearchFromLocal());
								}

							});
						}
					}
				});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view tree is built and wired once; later calls return the cached rootView. The
		// adapters set here were created in onCreate, which runs before this.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_contacts_search, container, false);
			searchView = (SearchView) rootView.findViewById(R.id.search_view);
			flSearchHistory = (FrameLayout) rootView.findViewById(R.id.fl_search_history);

			searchView.setCancelBtnVisibility(View.VISIBLE);
			initSearch();

			svContent = (MyScrollView) rootView.findViewById(R.id.sv_content);
			// Any scroll of the results hides the keyboard.
			svContent.setOnScrollListener(new MyScrollView.OnScrollListener() {
				@Override
				public void onScroll(int scrollY) {
					Util.hideInputMethod(getActivity());
				}

			});

			searchView.setOnClickListener(mAntiFastClickListener);

			lvHistory = (ListView) rootView.findViewById(R.id.lv_history);

			llContent = (LinearLayout) rootView.findViewById(R.id.ll_content);
			llCommonUser = (LinearLayout) rootView.findViewById(R.id.ll_common_user);
			llContacts = (LinearLayout) rootView.findViewById(R.id.ll_contacts);
			llGroup = (LinearLayout) rootView.findViewById(R.id.ll_group);
			llDept = (LinearLayout) rootView.findViewById(R.id.ll_dept);
			llLabel = (LinearLayout) rootView.findViewById(R.id.ll_label);
			mLlSubscribe = (LinearLayout) rootView.findViewById(R.id.ll_subscribe);
			mLLDiscussion = (LinearLayout) rootView.findViewById(R.id.ll_discussion);
			mLLExternals = (LinearLayout) rootView.findViewById(R.id.ll_externals);
			mLLExternalsManagers = (LinearLayout) rootView.findViewById(R.id.ll_externals_managers);

			lvCommonUser = (ListView) rootView.findViewById(R.id.lv_common_user);
			lvContacts = (ListView) rootView.findViewById(R.id.lv_contacts);
			lvGroup = (ListView) rootView.findViewById(R.id.lv_group);
			lvDept = (ListView) rootView.findViewById(R.id.lv_dept);
			lvLabel = (ListView) rootView.findViewById(R.id.lv_label);
			mLvSubscribe = (ListView) rootView.findViewById(R.id.lv_subscribe);
			mLvDiscussion = (ListView) rootView.findViewById(R.id.lv_discussion);
			mLvExternals = (ListView) rootView.findViewById(R.id.lv_externals);
			mLvExternalsManagers = (ListView) rootView.findViewById(R.id.lv_externals_managers);

			tvLabelMore = rootView.findViewById(R.id.tv_label_more);
			tvContactsMore = rootView.findViewById(R.id.tv_contacts_more);
			tvDeptMore = rootView.findViewById(R.id.tv_dept_more);
			tvDisscussionMore = rootView.findViewById(R.id.tv_disscussion_more);
			tvGroupMore = rootView.findViewById(R.id.tv_group_more);
			mTvSubscribeMore = rootView.findViewById(R.id.tv_subscribe_more);
			mExternalsMore = rootView.findViewById(R.id.tv_externals_more);
			mExternalsManagersMore = rootView.findViewById(R.id.tv_externals_managers_more);

			mEmptyView = (EmptyView) rootView.findViewById(R.id.empty);
			mEmptyView.setTipImg(R.drawable.icon_common);

			mProgressLl = (LinearLayout) rootView.findViewById(R.id.progressLl);
			// The progress view starts hidden; showProgress reveals it only when a network search
			// begins.
			mProgressLl.setVisibility(View.GONE);

			// The same fragment is item listener for all nine result lists and the history list;
			// onItemClick tells them apart by adapter item type or list id.
			lvCommonUser.setAdapter(commonUserAdapter);
			lvContacts.setAdapter(userAdapter);
			lvGroup.setAdapter(qunzuAdaptar);
			lvDept.setAdapter(deptAdapter);
			lvLabel.setAdapter(mLabelAdapter);
			mLvSubscribe.setAdapter(mSubscribeAdapter);
			mLvDiscussion.setAdapter(mChatGroupAdaptar);
			mLvExternals.setAdapter(mExternalAdapter);
			mLvExternalsManagers.setAdapter(mExternalManagersAdapter);

			lvCommonUser.setOnItemClickListener(this);
			lvContacts.setOnItemClickListener(this);
			lvGroup.setOnItemClickListener(this);
			lvDept.setOnItemClickListener(this);
			lvLabel.setOnItemClickListener(this);
			mLvSubscribe.setOnItemClickListener(this);
			mLvDiscussion.setOnItemClickListener(this);
			mLvExternals.setOnItemClickListener(this);
			mLvExternalsManagers.setOnItemClickListener(this);

			rootView.findViewById(R.id.tv_clear).setOnClickListener(mAntiFastClickListener);
			tvLabelMore.setOnClickListener(mAntiFastClickListener);
			tvContactsMore.setOnClickListener(mAntiFastClickListener);
			tvDeptMore.setOnClickListener(mAntiFastClickListener);
			tvDisscussionMore.setOnClickListener(mAntiFastClickListener);
			tvGroupMore.setOnClickListener(mAntiFastClickListener);
			mTvSubscribeMore.setOnClickListener(mAntiFastClickListener);

			mExternalsMore.setOnClickListener(mAntiFastClickListener);
			mExternalsManagersMore.setOnClickListener(mAntiFastClickListener);

			adapter = new SearchHistoryAdapter2(getContext(), R.layout.item_search_history);

			lvHistory.setAdapter(adapter);
			lvHistory.setOnItemClickListener(this);

			// Non-zero modes hide the search view's left image.
			if (mMode != 0) {
				searchView.setLeftImageVisibility(View.GONE);
			}
			// With auto-search and a preset string, the text is placed in the box with the cursor
			// at its end; otherwise stored history is shown.
			if (!TextUtils.isEmpty(mSearchStr) && mAutoSearch) {
				searchView.getEditText().setText(mSearchStr);
				searchView.getEditText().setSelection(mSearchStr.length());
			} else {
				List<String> historySearch = manager.getHistorySearch();
				showLocalHistory(historySearch);
			}
		}

		return rootView;
	}

	/**
	 * An empty history list leaves the current views as they are; otherwise the history frame
	 * replaces the empty view and the list is resized to its new rows.
	 */
	private void showLocalHistory(List<String> historySearch) {
		if(historySearch.size() <= 0){
			return;
		}
		flSearchHistory.setVisibility(View.VISIBLE);
		mEmptyView.setVisibility(View.GONE);
		adapter.setData(historySearch);
		if (lvHistory != null) {
			Util.setListViewHeightBasedOnChildren(lvHistory);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Any progress view left over from before the pause is hidden.
		dismissProgress();
		if (!hasShowInputMethod) {
			// The focus request is posted to the edit box so it runs after layout; the flag flips
			// on its first run, so later resumes skip it.
			searchView.getEditText().post(new Runnable() {
				@Override
				public void run() {
					searchView.requestFocus();
					hasShowInputMethod = !hasShowInputMethod;
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_OK from any child screen is passed up to the host activity, which then finishes
		// with that data.
		if (resultCode == Activity.RESULT_OK) {
			getActivity().setResult(Activity.RESULT_OK, data);
			getActivity().finish();
		} else if (requestCode == REQUEST_CODE_MORE) {
			if (data == null) {
				return;
			}
			// After a "more" screen returns without RESULT_OK, its two selection lists are applied
			// to whichever user adapters are selectable, which happens only in non-zero modes.
			ArrayList<String> selectedList = data
					.getStringArrayListExtra("extra_selected_list");
			ArrayList<String> canceledList = data
					.getStringArrayListExtra("extra_new_selected_list");
			if (userAdapter instanceof UserSelectableAdapter) {
				((UserSelectableAdapter) userAdapter).setSelectDatas(selectedList, canceledList, selectDatas.isSelectCanDel());
			}
			if (commonUserAdapter instanceof UserSelectableAdapter) {
				((UserSelectableAdapter) commonUserAdapter).setSelectDatas(selectedList, canceledList, selectDatas.isSelectCanDel());
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = SearchManager.getInstance();
		mSearchState = true;
		if (selectDatas != null) {
			mSearchStr = selectDatas.getSearchStr();
			mMode = selectDatas.getModel();
			selectDatas.setShowUserDeptName(true);
			selectDatas.setToChat(true);
			mScope = selectDatas.getScope();
			mFilterCondition = selectDatas.getFilterCondition();
			// Decided once here, so a later change to selectDatas' filter condition does not
			// change this flag.
			mUseFilter = ContactSelectManager.getInstance().useFilter(mFilterCondition);
		}
		if (mMode == 0) {
			showExtra = true;
			commonUserAdapter = new UserIndexableAdapter(getActivity(), selectDatas, 2, false);
			if (selectDatas != null) {
				selectDatas.setShowUserDeptName(true);
			}
			userAdapter = new UserIndexableAdapter(getActivity(), selectDatas, 2, false);
			mExternalManagersAdapter = new ContactsSimpleAdapter<>(getActivity(), selectDatas);
			mExternalAdapter = new ContactsSimpleAdapter<>(getActivity(), selectDatas);
		} else {
			showExtra = false;
			commonUserAdapter = new UserSelectableAdapter(getActivity(), selectDatas, 2);
			if (selectDatas != null) {
				selectDatas.setShowUserDeptName(true);
			}
			userAdapter = new UserSelectableAdapter(getActivity(), selectDatas, 2);
			mExternalManagersAdapter = new UserSelectableAdapter(getActivity(), selectDatas, 2);
			mExternalAdapter = new UserSelectableAdapter(getActivity(), selectDatas, 2);
		}
		qunzuAdaptar = new QunzuAdapter(getActivity());
		deptAdapter = new DeptAdapter(getActivity(), selectDatas);
		mLabelAdapter = new LabelGroupAdapter(getActivity());
		mSubscribeAdapter = new SubscribeAdapter(getContext(), R.layout.item_subcribe,
				0);
		if (showExtra) {
			mChatGroupAdaptar = new ChatGroupAdapter(getContext(), showExtra);
		} else {
			mChatGroupAdaptar = new ChatGroupAdapter(getContext());
		}
		EventBus.getDefault().register(this);
		// Read once here; startNetSearch uses it to skip the subscription request.
		isWaibuPerson = ContactsManager.getUserIsWaibuPerson();
	}

	/*
	 * 监听通讯录成员表数据变化
	 */
	public void onEventMainThread(ContactsMemberDBEvent event) {
		MLog.i("ContactSearch", "database changed and update UI data"
				+ " equals = " + (event.getDbName()
				.equals(ContactsMemberDb.getInstance().getDBName())) + " equals1 = "
				+ ("contacts_member".equals(event.getTableName())
				+ " serchUpdateFinished = " + ContactsLocalHelper.getInstance().isSerchUpdateFinished()));

		// Refreshes on a change event, or on a no-change event after a remembered change. The
		// refresh happens only when the event is for the contacts_member table of the member
		// database and the search update has finished. For example, a change arriving while the
		// update is unfinished sets lastDataChange; a later no-change event after it finishes
		// still refreshes and clears the flag.
		if (event.isDataChange() || !event.isDataChange() && lastDataChange) {
			if (event.getDbName().equals(ContactsMemberDb.getInstance().getDBName())
					&& "contacts_member".equals(event.getTableName()) && ContactsLocalHelper.getInstance().isSerchUpdateFinished()) {
				lastDataChange = false;
				// Filtered searches never show local data, so there is nothing to refresh.
				if (mUseFilter) {
					return;
				}
				// The local query runs on the pool, and the section update is posted back to the
				// main thread.
				CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						searchLocalUsers(searchView.getText().toString());
						ESNBaseApplication.getMainHandler().post(new Runnable() {
							@Override
							public void run() {
								updateContacts(mLocalSearchUsers, mRecentSearchUsers);
							}
						});
					}
				});
			} else if (!ContactsLocalHelper.getInstance().isSerchUpdateFinished()) {
				// Keeps the flag only while the update is unfinished; an event for another table
				// with the update finished leaves it untouched.
				lastDataChange = event.isDataChange();
			}
		}
	}

	/*
	 * 监听更改SelectDatas数据
	 */
	public void onEventMainThread(ContactsSelectDeleteEvent event) {
		// Replaces selectDatas and redraws the user and dept lists so their selection marks follow
		// the deletion.
		if (event != null && event.getSelectDatas() != null) {
			setSelectDatas(event.getSelectDatas());
		}
		if (commonUserAdapter != null) {
			commonUserAdapter.notifyDataSetChanged();
		}
		if (userAdapter != null) {
			userAdapter.notifyDataSetChanged();
		}
		if (deptAdapter != null) {
			deptAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters from EventBus, cancels any pending friend query and stops the debounce
		// filter so no callback reaches a destroyed fragment.
		EventBus.getDefault().unregister(this);
		if (mDisposable != null && !mDisposable.isDisposed()) {
			mDisposable.dispose();
		}
		if (mTaskFilter != null) {
			mTaskFilter.stop();
		}
		super.onDestroy();
	}

	/**
	 * Main search entry, always run on the UI thread. It rechecks the live text, passes the
	 * keyword to every adapter, then chooses the local-first path or the network path.
	 */
	public void searchMemberList(final String keyword, final boolean fromLocal) {
		if (isSearchTextEmpty()) {
			searchView.setCancelBtnVisibility(View.VISIBLE);
			mEmptyView.setTipText(getEmptyText());
			mEmptyView.setVisibility(View.VISIBLE);
			llContent.setVisibility(View.GONE);
			return;
		} else {
			mEmptyView.setVisibility(View.GONE);
		}
		commonUserAdapter.setSearchStr(keyword);
		userAdapter.setSearchStr(keyword);
		qunzuAdaptar.setSearchStr(keyword);
		deptAdapter.setSearchStr(keyword);
		mLabelAdapter.setSearchStr(keyword);
		mSubscribeAdapter.setSearchStr(keyword);
		mChatGroupAdaptar.setSearchStr(keyword);
		if (mExternalAdapter != null) {
			mExternalAdapter.setSearchStr(keyword);
		}
		if (mExternalManagersAdapter != null) {
			mExternalManagersAdapter.setSearchStr(keyword);
		}
		hideHistory();
		// The local-first path needs a delayed (typing) search, local search available and no
		// filter. Every result section except labels is hidden until the background query
		// finishes.
		if (fromLocal && ContactsLocalHelper.getInstance().canLocalSearch() && !mUseFilter) {
			llCommonUser.setVisibility(View.GONE);
			llContacts.setVisibility(View.GONE);
			llDept.setVisibility(View.GONE);
			llGroup.setVisibility(View.GONE);
			mLLDiscussion.setVisibility(View.GONE);
			mLlSubscribe.setVisibility(View.GONE);
			mLLExternals.setVisibility(View.GONE);
			mLLExternalsManagers.setVisibility(View.GONE);

			CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					try {
						// Mode 0 loads up to MAX_SIZE matching friends and copies each one's work
						// status, keyed by the muid as a string.
						if (mMode == 0) {
							friendsUsers = FriendManager.getInstance().queryMyFriends(keyword);
							if (friendsUsers != null && friendsUsers.size() > 0) {
								if (friendsUsers.size() > MAX_SIZE) {
									friendsUsers = friendsUsers.subList(0, MAX_SIZE);
								}
								Map<String, String> uidStatusMap = ContactsLocalManager.newInstance().queryWorkStatus(friendsUsers);
								if (uidStatusMap != null) {
									for (int i = 0; i < friendsUsers.size(); i++) {
										String workStatus = uidStatusMap.get(String.valueOf(friendsUsers.get(i).getMuid()));
										friendsUsers.get(i).setWorkStatus(workStatus);
									}
								}
							}
						}
					} catch (Exception e) {
						// 好友查询失败时仍继续显示本地搜索结果
					} finally {
						// Runs in finally, so local users are still searched when the friends
						// query throws.
						searchLocalUsers(keyword);
						ESNBaseApplication.getMainHandler().post(new Runnable() {
							@Override
							public void run() {
								// Back on the main thread, the result is dropped if the fragment
								// was detached or the box was cleared in the meantime.
								final FragmentActivity activity = getActivity();
								if (activity == null) {
									return;
								}
								if (isSearchTextEmpty()) {
									return;
								}
								// Counts local, recent and (if shown) group hits. For example, 0
								// local, 2 recent and 0 groups gives 2, so local sections are
								// drawn. A count of 0 starts a network search when online and
								// shows the empty tip when offline.
								int localCount = 0;
								if (mLocalSearchUsers != null) {
									localCount = mLocalSearchUsers.size();
								}
								int remoteCount = 0;
								if (mRecentSearchUsers != null) {
									remoteCount = mRecentSearchUsers.size();
								}
								localCount += remoteCount;
								if (mShowGroup) {
									if (mChatGroups != null) {
										localCount += mChatGroups.size();
									}
								}
								if (localCount > 0) {
									mEmptyView.setVisibility(View.GONE);
									llContent.setVisibility(View.VISIBLE);
									updateContacts(mLocalSearchUsers, mRecentSearchUsers);
									if (mShowGroup) {
										setViewAndData(mChatGroups, mLLDiscussion, mLvDiscussion,
												tvDisscussionMore);
									}
									dismissProgress();
								} else {
									if (!NetWorkUtils.isConnectivity(activity)) {
										llContent.setVisibility(View.GONE);
										mEmptyView.setVisibility(View.VISIBLE);
										mEmptyView.setTipText(getEmptyText());
										dismissProgress();
									} else {
										showProgress();
										startNetSearch(keyword);
									}
								}
							}
						});
					}
				}
			});
		} else {
			// Network path: mode 0 without a filter first loads friends on an io thread, then
			// starts the network search on the main thread; otherwise the network search starts at
			// once.
			if (mMode == 0 && !mUseFilter) {
				mDisposable = Observable.just("").subscribeOn(Schedulers.io())
						.map(new Function<Object, List<UserData>>() {
							@Override
							public List<UserData> apply(Object o) throws Exception {
								List<UserData> tempList = FriendManager.getInstance().queryMyFriends(keyword);
								if (tempList != null && tempList.size() > 0) {
									if (tempList.size() > MAX_SIZE) {
										tempList = tempList.subList(0, MAX_SIZE);
									}
									Map<String, String> uidStatusMap = ContactsLocalManager
											.newInstance().queryWorkStatus(tempList);
									if (uidStatusMap != null) {
										for (int i = 0; i < tempList.size(); i++) {
											String workStatus = uidStatusMap
													.get(String.valueOf(tempList.get(i)
															.getMuid()));
											tempList.get(i).setWorkStatus(workStatus);
										}
									}
								}

								// RxJava 2 rejects a null from map, so an empty list takes its
								// place.
								if (tempList == null) {
									tempList = new ArrayList<>();
								}

								return tempList;
							}
						}).observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Consumer<List<UserData>>() {
							@Override
							public void accept(List<UserData> list)
									throws Exception {
								onFriendsLoaded(list);
							}

							public void onFriendsLoaded(List<UserData> usersData) throws Exception {

								if (null == usersData) {
									friendsUsers = new ArrayList<>();
								} else {
									friendsUsers = usersData;
								}
								showProgress();
								startNetSearch(keyword);
							}

						});
			} else {
				showProgress();
				startNetSearch(keyword);
			}
		}
	}

	/**
	 * Clears the previous remote results so showResult cannot mix in data from an earlier key, and
	 * raises the contacts flag before the request goes out.
	 */
	private void startNetSearch(String keyword) {
		contactsSearchData = null;
		subscribeBeanList = null;
		mSearchingContacts.set(true); // 正在搜索通讯录数据的标志
		searchContacts(keyword); // 查询通讯录数据

		// The subscription request is skipped for filtered searches and for users flagged by
		// getUserIsWaibuPerson.
		if (!mUseFilter && !isWaibuPerson) {
			mSearchingSubscribe.set(true);  // 正在搜索公众号数据的标志
			searchSubscribe();
		}
	}

	private void searchContacts(final String keyword) {
		// isSearch defaults to 1. It becomes 0 only when local search is available, no filter is
		// set and local plus recent hits exceed 0; for example 3 local and 0 recent gives 0.
		int isSearch = 1;
		if (ContactsLocalHelper.getInstance().canLocalSearch()) {
			// 有本地搜索结果时传0
			int localCount = 0;
			if (mLocalSearchUsers != null) {
				localCount = mLocalSearchUsers.size();
			}
			int remoteCount = 0;
			if (mRecentSearchUsers != null) {
				remoteCount = mRecentSearchUsers.size();
			}
			localCount += remoteCount;
			if (!mUseFilter && localCount > 0) {
				isSearch = 0;
			}
		}
		// Mode 0 sets isApprove to "1" when the stored PREFS_KEY_ISOUTMANAGER flag is "1". Modes 1
		// and 65536 take it from showExtalEntrance and also pick a member type from the select
		// source.
		String isApprove = "0";
		String searchMemberType = null;
		if (mMode == 0) {
			String isapprove = SharedPreferencesUtil.getString(ESNBaseApplication.getContext(), ESNConstants.PrefsConfig.PREFS_KEY_ISOUTMANAGER, "0");
			if (isapprove != null && isapprove.equals("1")) {
				isApprove = "1";
			}
		} else if (mMode == 1 || mMode == 65536) {
			searchMemberType = ContactsManager.getInstance().getSelectTypeBySource(selectDatas.getSelectSourceType());
			if (ContactsManager.getInstance().showExtalEntrance(selectDatas.getSelectSourceType())) {
				isApprove = "1";
			}
		}
		ContactsManager.getInstance().searchContacts(isApprove, searchMemberType, keyword, mSpaceId, isSearch, mFilterCondition, new ExecCallback<BaseObjResBean<ContactsSearchData>>() {

			@Override
			public void onResult(int resultCode, BaseObjResBean<ContactsSearchData> result) {
				onSearchResult(resultCode, result);
			}

			@Override
			public void onPreExecute() {

			}

			// Ignored when the fragment is detached or the keyword is stale. Otherwise the
			// progress view is hidden and the contacts flag cleared. A failed response leaves
			// contactsSearchData null, yet showResult still runs if the subscription side has
			// finished.
			public void onSearchResult(int resultCode, BaseObjResBean<ContactsSearchData> result) {
				Context context = ContactsSearchFragment.this.getContext();
				if (context == null) {
					return;
				}
				if (!TextUtils.equals(keyword, mSearchStr)) {
					return;
				}
				dismissProgress();
				mSearchingContacts.set(false);
				if (!ResponseHelper.checkBaseResponse(context, result)) {
					if (!mSearchingSubscribe.get()) {
						showResult();
					}
					return;
				}
				contactsSearchData = result.getData();
				if (!mSearchingSubscribe.get()) {
					showResult();
				}
			}

		});
	}

	/**
	 * 查询本地和最近联系人数据
	 */
	private void searchLocalUsers(String keyword) {
		// Runs on pool threads and only fills three fields; the main-thread code posted afterwards
		// reads them.
		mRecentSearchUsers = manager.queryCommonUsers(keyword, mSpaceId);
		mLocalSearchUsers = manager.queryLocalMembers(keyword,
				1, LOCAL_SEARCH_COUNT, mSpaceId);
		// Chat groups are searched only at scope 0 with groups shown; otherwise the field is
		// cleared so stale groups are not counted.
		if (mScope == 0 && mShowGroup) {
			mChatGroups = getChatGroups(keyword, -1);
		} else {
			mChatGroups = null;
		}
	}

	/**
	 * 查询群组、讨论组
	 */
	public List<YYChatGroup> getChatGroups(String key, int status) {
		// Merges two lookups for the key's variants from LanguageUtil.getTwAndZh. Groups matched
		// by key get replaced by their member-based entry with the same id, and the remaining
		// member-based entries are appended. For example, [A, B] and [B', C] become [A, B', C]
		// before sorting. The inner loop runs backwards so removing index j does not skip an
		// entry.
		List<String> keyList = LanguageUtil.getTwAndZh(key);
		List<YYChatGroup> groups = YYIMChatManager.getInstance().getChatGroupsByKey(keyList,
				-1);
		List<YYChatGroup> groupMembers = YYIMChatManager.getInstance().getChatGroupMemberAndGroupInfo(keyList,
				status);

		if (groups.size() > 0) {
			for (int i = 0; i < groups.size(); i++) {
				for (int j = groupMembers.size() - 1; j >= 0; j--) {
					if (groups.get(i).getId().equals(groupMembers.get(j).getId())) {
						groups.set(i, groupMembers.get(j));
						groupMembers.remove(j);
					}
				}
			}
		}

		if (groupMembers.size() > 0) {
			groups.addAll(groupMembers);
		}
		chatGroupSort(groups);
		return groups;
	}

	/**
	 * Sorts newest activity first; groups with equal activeTs keep their order, since
	 * Collections.sort is stable.
	 */
	public void chatGroupSort(List<YYChatGroup> groups) {
		Collections.sort(groups, new Comparator<YYChatGroup>() {

			@Override
			public int compare(YYChatGroup lhs, YYChatGroup rhs) {
				return compareActiveTs(lhs, rhs);
			}

			private int compareActiveTs(YYChatGroup lhs, YYChatGroup rhs) {
				if (lhs.getActiveTs() > rhs.getActiveTs()) {
					return -1;
				} else if (lhs.getActiveTs() < rhs.getActiveTs()) {
					return 1;
				}
				return 0;
			}
		});
	}

	/**
	 * 查询公众号
	 */
	private void searchSubscribe() {
		// Non-zero modes have no subscription search; the flag is cleared at once, and showResult
		// runs if contacts have already finished.
		if (mMode != 0) {
			mSearchingSubscribe.set(false);
			if (!mSearchingContacts.get()) {
				showResult();
			}
			return;
		}
		// Uses mSearchStr rather than a passed keyword and asks for page 1 with LOCAL_SEARCH_COUNT
		// rows.
		ContactsManager.getInstance().requestPubListByPageByHttp(mSearchStr, mSpaceId, 1, LOCAL_SEARCH_COUNT,
				new IHttpCallback() {
					@Override
					public void onSuccess(String s, Object obj) {
						if (!isActivityExist()) {
							return;
						}
						mSearchingSubscribe.set(false);
						Jmodel<List<SubscribeBean>> jmodel = GsonUtils
								.getJmodel(s, new TypeToken<List<SubscribeBean
										>>() {
								}.getType());
						// The parsed data may be null; showResult and setViewAndData both handle a
						// null list.
						subscribeBeanList = jmodel.getData();
						// The merge is posted to the main handler because showResult touches
						// views.
						if (!mSearchingContacts.get()) {
							ESNBaseApplication.getMainHandler().post(new Runnable() {

								@Override
								public void run() {
									showResult();

								}
							});
						}
					}

					@Override
					public void onError(HttpException error, Object obj) {
						if (!isActivityExist()) {
							return;
						}
						// A failed request still clears the flag so the contacts result is not
						// held back forever.
						mSearchingSubscribe.set(false);
						if (!mSearchingContacts.get()) {
							ESNBaseApplication.getMainHandler().post(new Runnable() {

								@Override
								public void run() {
									showResult();
								}
							});
						}
					}
				});
	}

	/**
	 * Builds the final sections once both requests are done. Remote contacts count only when local
	 * search is unavailable or found nothing; recent users, groups, depts, discussions, externals,
	 * managers and (in mode 0) subscriptions are all added. For example, 4 local members and 1
	 * dept give a total of 5, so the content is shown.
	 */
	private void showResult() {
		if (isSearchTextEmpty()) {
			searchView.setCancelBtnVisibility(View.VISIBLE);
			mEmptyView.setTipText(getEmptyText());
			mEmptyView.setVisibility(View.VISIBLE);
			llContent.setVisibility(View.GONE);
			return;
		}
		List<UserDataSingleAvatar> contactsList = null;
		List<QunzuData> groupList = null;
		List<DeptData> departList = null;
		List<ExternalUserBean> externalUserList = null;
		List<OutManageBean> outManageList = null;

		if (contactsSearchData != null) {
			contactsList = contactsSearchData.getContactsList();
			groupList = contactsSearchData.getGroupList();
			departList = contactsSearchData.getDepartList();
			externalUserList = contactsSearchData.getExternalList();
			outManageList = contactsSearchData.getOutManageList();
		}

		// 当有本地数据时则不要显示远程数据
		int localCount = 0;
		if (ContactsLocalHelper.getInstance().canLocalSearch() && getListSize(mLocalSearchUsers) > 0) {
			localCount = getListSize(mLocalSearchUsers);
		} else {
			localCount = getListSize(contactsList);
		}

		int subscribeCount = 0;
		if (mMode == 0) {
			subscribeCount = getListSize(subscribeBeanList);
		}

		int discussionCount = getListSize(mChatGroups);

		int total = localCount + getListSize(groupList) + getListSize(departList) + subscribeCount + discussionCount
				+ getListSize(mRecentSearchUsers) + getListSize(externalUserList) + getListSize(outManageList);
		if (total > 0) {
			mEmptyView.setVisibility(View.GONE);
			llContent.setVisibility(View.VISIBLE);
		} else {
			mEmptyView.setTipText(getEmptyText());
			mEmptyView.setVisibility(View.VISIBLE);
			llContent.setVisibility(View.GONE);
		}
		// Remote contacts replace the contacts section only when there are no usable local results
		// or a filter is active; otherwise the local section drawn earlier stays.
		if (!ContactsLocalHelper.getInstance().canLocalSearch() || getListSize(mLocalSearchUsers) <= 0 || mUseFilter) {
			updateContacts(contactsList, mRecentSearchUsers);
		}

		setViewAndData(groupList, llGroup, lvGroup, tvGroupMore);
		setViewAndData(departList, llDept, lvDept, tvDeptMore);
		setExternalsView(externalUserList);
		setExternalsManagersView(outManageList);

		// The subscription section is updated only in mode 0, matching the count above.
		if (mMode == 0) {
			setViewAndData(subscribeBeanList, mLlSubscribe, mLvSubscribe, mTvSubscribeMore);
		}
	}

	/**
	 * Hides the externals section when empty. Otherwise it shows at most MAX_SIZE rows, with the
	 * "more" view only when the list is longer, and converts each entry to a UserData. memberId
	 * must parse as an int at the Integer.valueOf call.
	 */
	private void setExternalsView(List<ExternalUserBean> contactsList) {
		if (contactsList == null || contactsList.size() == 0) {
			mLLExternals.setVisibility(View.GONE);
		} else {
			mLLExternals.setVisibility(View.VISIBLE);
			if (contactsList.size() > MAX_SIZE) {
				contactsList = contactsList.subList(0, MAX_SIZE);
				mExternalsMore.setVisibility(View.VISIBLE);
			} else {
				mExternalsMore.setVisibility(View.GONE);
			}
			List<UserData> data = new ArrayList<UserData>();
			for (ExternalUserBean item : contactsList) {
				UserData temp = new UserData();
				temp.setMuid(Integer.valueOf(item.getMemberId()));
				temp.setMobilePhone(item.getMobile());
				temp.setEmail(item.getEmail());
				temp.setName(item.getName());
				temp.setAvatars(item.getAvatar());
				temp.setDocName(item.getDocName());
				temp.setYhtUserId(item.getYhtUserId());
				data.add(temp);
			}
			if (mExternalAdapter != null) {
				mExternalAdapter.setData(data);
			}
		}
		if (mLvExternals != null) {
			Util.setListViewHeightBasedOnChildren(mLvExternals);
		}
	}

	/**
	 * Same shape as setExternalsView, but each row carries department and organisation names
	 * instead of phone, email and doc name.
	 */
	private void setExternalsManagersView(List<OutManageBean> contactsList) {
		if (contactsList == null || contactsList.size() == 0) {
			mLLExternalsManagers.setVisibility(View.GONE);
		} else {
			mLLExternalsManagers.setVisibility(View.VISIBLE);
			if (contactsList.size() > MAX_SIZE) {
				contactsList = contactsList.subList(0, MAX_SIZE);
				mExternalsManagersMore.setVisibility(View.VISIBLE);
			} else {
				mExternalsManagersMore.setVisibility(View.GONE);
			}
			List<UserData> data = new ArrayList<UserData>();
			for (OutManageBean item : contactsList) {
				UserData temp = new UserData();
				temp.setMuid(Integer.valueOf(item.getMemberId()));
				temp.setName(item.getName());
				temp.setAvatars(item.getAvatar());
				temp.setDeptName(item.getDeptName());
				temp.setOrgName(item.getOrganizationName());
				temp.setYhtUserId(item.getYhtUserId());
				data.add(temp);
			}
			if (mExternalManagersAdapter != null) {
				mExternalManagersAdapter.setData(data);
			}
		}
		if (mLvExternalsManagers != null) {
			Util.setListViewHeightBasedOnChildren(mLvExternalsManagers);
		}
	}

	/**
	 * Reads the live box text, not mSearchStr; whitespace-only text counts as empty, so late
	 * callbacks stop once the box is cleared.
	 */
	private boolean isSearchTextEmpty() {
		String key = searchView.getText().toString().trim();
		return TextUtils.isEmpty(key);
	}

	/**
	 * Null-safe size for any list, so null results count as 0.
	 */
	private int getListSize(List list) {
		return list == null ? 0 : list.size();
	}

	/**
	 * Shows the recent-users section only when it has rows; commonUserAdapter gets the whole list,
	 * with no MAX_SIZE cut.
	 */
	private void updateCommonUsers() {
		if (mRecentSearchUsers == null || mRecentSearchUsers.size() == 0) {
			llCommonUser.setVisibility(View.GONE);
		} else {
			llCommonUser.setVisibility(View.VISIBLE);
			commonUserAdapter.setData(mRecentSearchUsers);
			if (lvCommonUser != null) {
				Util.setListViewHeightBasedOnChildren(lvCommonUser);
			}
		}
	}

	/**
	 * Empty text resets to the empty tip instead of drawing sections.
	 */
	private void updateContacts(List<UserDataSingleAvatar> contactsList,
			List<UserData> recentUserList) {
		if (isSearchTextEmpty()) {
			searchView.setCancelBtnVisibility(View.VISIBLE);
			mEmptyView.setTipText(getEmptyText());
			mEmptyView.setVisibility(View.VISIBLE);
			llContent.setVisibility(View.GONE);
			return;
		}
		// 超过MAX_SIZE时显示“更多”
		boolean showMore = false;
		// showMore is decided from the size before containsReplace runs, so a list that had more
		// than MAX_SIZE rows keeps its "more" view whatever containsReplace does to it.
		if (contactsList != null) {
			if (contactsList.size() > MAX_SIZE) {
				showMore = true;
			}
		}
		SearchManager.getInstance().containsReplace(contactsList, recentUserList); //去重handle

		setViewAndData(contactsList, llContacts, lvContacts, tvContactsMore, showMore);

		// The recent-users section is drawn after containsReplace has handled the two lists
		// together.
		updateCommonUsers();
	}

	/**
	 * With text present, the no-results message is formatted with mSearchStr and parsed as HTML.
	 */
	private CharSequence getEmptyText() {
		if (isSearchTextEmpty()) {
			return ESNBaseApplication.getContext().getString(R.string.search_content);
		} else {
			return Html.fromHtml(ESNBaseApplication.getContext().getString(R.string.no_search_content, mSearchStr));
		}
	}

	private void setViewAndData(List list, LinearLayout view, ListView lv, View tvMore) {
		setViewAndData(list, view, lv, tvMore, false);
	}

	/**
	 * Hides the section for a null or empty list. Otherwise it shows at most MAX_SIZE rows, with
	 * the "more" view when the list was longer or showMore is set. The type of the first element
	 * decides which adapter gets the list.
	 */
	private void setViewAndData(List list, LinearLayout view, ListView lv, View tvMore, boolean showMore) {
		if (list == null || list.size() == 0) {
			view.setVisibility(View.GONE);
		} else {
			if (list.size() > 0) {
				view.setVisibility(View.VISIBLE);
				if (list.size() > MAX_SIZE) {
					list = list.subList(0, MAX_SIZE);
					tvMore.setVisibility(View.VISIBLE);
				} else {
					if (showMore) {
						tvMore.setVisibility(View.VISIBLE);
					} else {
						tvMore.setVisibility(View.GONE);
					}
				}
				if (list.get(0) instanceof UserData) {
					List<UserData> topContacts = new ArrayList<UserData>();
					// In mode 0 with friends, each friend is marked as added and removed from the
					// list by equals, then friends go first and the rest follow, cut to MAX_SIZE.
					// For example, 2 friends and 5 users with 1 overlap give 2 + 4 = 6 rows, cut
					// to 5.
					if (friendsUsers != null && friendsUsers.size() > 0
							&& mMode == 0) {
						if (friendsUsers.size() > MAX_SIZE) {
							topContacts = friendsUsers.subList(0, MAX_SIZE);
							for (UserData item : topContacts) {
								item.setAddedFriend(true);
							}
						} else {
							for (UserData item : friendsUsers) {
								item.setAddedFriend(true);
								if (list.contains(item)) {
									list.remove(item);
								}
							}
							topContacts.addAll(friendsUsers);
							topContacts.addAll(list);
							if (topContacts.size() > MAX_SIZE) {
								topContacts = topContacts.subList(0, MAX_SIZE);
							}
						}
						userAdapter.setData(topContacts);
					} else {
						// Without friends, user rows are cut to MAX_SIZE before reaching the
						// contacts adapter.
						if (list.size() > MAX_SIZE) {
							list = list.subList(0, MAX_SIZE);
						}
						userAdapter.setData(list);
					}
				} else if (list.get(0) instanceof QunzuData) {
					qunzuAdaptar.setData(list);
				} else if (list.get(0) instanceof DeptData) {
					deptAdapter.setData(list);
				} else if (list.get(0) instanceof LabelData) {
					mLabelAdapter.setLabelList(list);
				} else if (list.get(0) instanceof SubscribeBean) {
					mSubscribeAdapter.setData(list);
				} else if (list.get(0) instanceof YYChatGroup) {
					mChatGroupAdaptar.setData(list);
				}
				// Each list's height is recomputed after its data changes.
				if (lv != null) {
					Util.setListViewHeightBasedOnChildren(lv);
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Util.hideInputMethod(getActivity());
		if (!isSearchTextEmpty()) {
			manager.saveToHistory(searchView.getText().toString());
		}
		// A history tap copies that entry into the search box and closes the history list.
		if (parent.getId() == R.id.lv_history) {
			ContactsLocalHelper.getInstance().canLocalSearch();
			searchView.setText((String) parent.getAdapter().getItem(position));
			hideHistory();
			Util.hideInputMethod(getActivity());
		} else {
			Object object = parent.getAdapter().getItem(position);
			switch (mMode) {
				// Mode 0 opens users, chats, groups and subscription accounts directly and
				// returns. Depts with sub-departments open the group list, otherwise their member
				// list, and labels open their member list; those two fall through to
				// startActivity.
				case 0://正常模式
					Intent intent = new Intent();
					intent.putExtra("extra_search_state", mSearchState);
					if (object instanceof UserData) { //用户点击
						UserData data = (UserData) object;
						intent.setClass(getActivity(), UserInfoActivity.class);
						intent.putExtra(UserInfoActivity.extraMemberId, data.getId());
						intent.putExtra("extra_enterprise_id", data.getEnterpriseId());
						UserInfoActivity.startWithIntent(getActivity(), intent);
						return;
					} else if (object instanceof YYChatGroup) { //讨论组点击
						YYChatGroup data = ((YYChatGroup) object);
						ContactsClickListenerUtil.goIMDiscussionChat(getActivity(), data
								.getId());
						return;
					} else if (object instanceof QunzuData) { //群组点击
						QunzuData data = (QunzuData) object;
						ContactsClickListenerUtil.goQunzuChatWithQz(getActivity(), data.getId(), data.getQzID());
						return;
					} else if (object instanceof SubscribeBean) { //公众号点击
						SubscribeBean data = (SubscribeBean) object;
						RedirectHelper.startChatForResult(getActivity(), JUMPHelper.getBareId(data.getPubAccId()),
								"pubaccountchat", 9);
						return;
					} else if (object instanceof DeptData) { //部门点击
						DeptData data = (DeptData) object;
						if (data.hasSub()) {
							intent.setClass(getActivity(), ContactsGroupActivity.class);
							intent.putExtra("extra_nav_left_type",
									"nav_left_type_both");
							intent.putExtra("type", 4);
							intent.putExtra("extra_dept_name", data.getDeptShortName());
							intent.putExtra("model", 0);
							intent.putExtra("id", data.getId());
							intent.putExtra("extra_space_id", data.getQzId());
						} else {
							intent.setClass(getActivity(), ContactsGroupMemberActivity.class);
							intent.putExtra("extra_nav_left_type",
									"nav_left_type_both");
							intent.putExtra("group_name", data.getDeptShortName());
							intent.putExtra("id", data.getId());
							intent.putExtra("type", 4);
							intent.putExtra("extra_space_id", data.getQzId());
						}
					} else if (object instanceof LabelData) { //标签点击
						LabelData data = ((LabelData) object);
						intent.setClass(getActivity(), ContactsGroupMemberActivity.class);
						intent.putExtra("group_name", data.getName());
						intent.putExtra("id", data.getTag_id());
						intent.putExtra("type", 11);
					}
					startActivity(intent);
					break;
				// Modes 1, 3 and 65536 hand the tap to the host; any other mode ignores it.
				case 1:
				case 3:
				case 65536:
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(parent, view, position, id);
					}
					break;
				default:
					break;
			}
		}
	}


	public void showProgress() {
		mProgressLl.setVisibility(View.VISIBLE);
	}

	public void dismissProgress() {
		mProgressLl.setVisibility(View.GONE);
	}

	@Override
	public void onPause() {
		super.onPause();
		hideHistory();
		Util.hideInputMethod(getActivity());
		dismissProgress();
	}

	private void hideHistory() {
		flSearchHistory.setVisibility(View.GONE);
	}

	/**
	 * Binds each history string and hides the divider under the last row only.
	 */
	private class SearchHistoryAdapter2 extends CommonAdapter<String> {

		public SearchHistoryAdapter2(Context context, int layoutId) {
			super(context, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, String item, int position) {
			bindHistoryItem(holder, item, position);
		}

		public void bindHistoryItem(ViewHolder holder, String item, int position) {
			holder.setText(R.id.tv_search_history, item);
			if (position >= getCount() - 1) {
				holder.setVisibility(R.id.v_divider, View.GONE);
			} else {
				holder.setVisibility(R.id.v_divider, View.VISIBLE);
			}
		}

	}

	/**
	 * Read in onCreate, so it must be set before that for mode, scope and filter to apply;
	 * ContactsSelectDeleteEvent replaces it later.
	 */
	protected void setSelectDatas(ContactsSelectDatas selectDatas) {
		this.selectDatas = selectDatas;
	}


	/**
	 * Used by the local queries, both network requests and the extras of the "more" screens.
	 */
	public void setSpaceId(int spaceId) {
		mSpaceId = spaceId;
	}

	/**
	 * Must be set before a search runs; it gates chat-group lookup, counting and display.
	 */
	public void setShowGroup(boolean showGroup) {
		mShowGroup = showGroup;
	}

	/**
	 * Read in onCreateView together with the preset search text from selectDatas.
	 */
	public void setAutoSearch(boolean autoSearch) {
		mAutoSearch = autoSearch;
	}
}
