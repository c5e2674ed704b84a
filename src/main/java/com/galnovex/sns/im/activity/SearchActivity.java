/*
 * Runs a local search across recent contacts, contacts, chat messages, chat groups, team groups,
 * public accounts and to-do items, and shows the grouped results in one list. Each change of the
 * search text calls search, which runs searchByKey on a pool thread. That method holds a lock,
 * starts one task per enabled category and waits on a shared CountDownLatch, then joins the
 * volatile per-category lists in a fixed order. In all-categories mode (no SEARCH_TYPE extra) most
 * categories are cut to three hits plus a MORE row, and results reach the adapter on the UI thread
 * only while their key still equals the current key. Tapping a row dispatches on its result type
 * to a chat, profile, detail or contacts page.
 */
package com.galnovex.sns.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galnovex.chaoke.base.esn.data.ContactsMember;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.listener.AntiItemFastClickListener;
import com.galnovex.chaoke.base.esn.manager.DataCollectionManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.LanguageUtil;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.util.language.MultiLanguageUtil;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.fragment.ShareSearchManager;
import com.galnovex.sns.im.adapter.oldnotify.ESNNotifyEnum;
import com.galnovex.sns.im.adapter.search.SearchResultAdapter;
import com.galnovex.sns.im.adapter.search.SearchResultTypeEnum;
import com.galnovex.sns.im.base.BaseActivity;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.manager.todocenter.ToDoCenterHandler;
import com.galnovex.sns.im.core.manager.worknotify.AlertNotifyManager;
import com.galnovex.sns.im.core.manager.worknotify.WorkNotifyManager;
import com.galnovex.sns.im.entity.SearchValue;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYPubAccount;
import com.galnovex.sns.im.entity.YYRecentChat;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.entity.todocenter.YYTodoItem;
import com.galnovex.sns.im.manager.ESNUIRouter;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.ui.widget.SearchBar;
import com.galnovex.sns.im.ui.widget.TextViewPlus;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.PingYinTools;
import com.galnovex.sns.im.util.XYUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 搜索结果界面
 */
public class SearchActivity extends BaseActivity
{

	private static final String TAG = "SearchActivity";

	/**
	 * Root of activity_search. initSearchResult casts it to LinearLayout to insert the search bar
	 * as its second child, so the layout's root must be a LinearLayout.
	 */
	private View view = null;

	/**
	 * Latest text from the search bar, written on the UI thread. Result callbacks compare against
	 * it to drop results for an outdated query. It stays empty when the activity is opened with
	 * SEARCH_KEY, because no search bar is added then.
	 */
	private String key = "";

	private ListView mSearchListView;

	/**
	 * Intent extra holding a SearchResultTypeEnum ordinal that narrows the search to one category.
	 * When it is absent, getSearchType returns -1, which every check below treats as search-all
	 * mode.
	 */
	private static final String SEARCH_TYPE = "SEARCH_TYPE";

	/**
	 * Intent extra with a preset key. When it is present, initSearchResult adds no search bar.
	 */
	private static final String SEARCH_KEY = "SEARCH_KEY";

	private List<YYRecentChat> recentUserList;

	/**
	 * Shown instead of the list when a non-empty query yields no rows at all.
	 */
	private View noResltView;

	/**
	 * Registered as the ListView's empty view. The no-result path hides it explicitly so only
	 * noResltView shows.
	 */
	private View emptyView;

	private List<SearchValue> addressList = new ArrayList<SearchValue>();

	/**
	 * Makes searchByKey runs take turns, so the shared category lists and the latch field serve
	 * one search at a time.
	 */
	private ReentrantLock lock = new ReentrantLock();

	/**
	 * Each per-category list is rebuilt by its search method on a pool thread and read by
	 * searchByKey after the latch opens. They are volatile so the reading thread sees a newly
	 * assigned list.
	 */
	private volatile List<SearchValue> recentContactList;

	private volatile List<SearchValue> contactList;

	private volatile List<SearchValue> messageList;

	private volatile List<SearchValue> groupList;

	private volatile List<SearchValue> internalGroupList;

	private volatile List<SearchValue> pubAccountList;

	private volatile List<SearchValue> todoList;

	/**
	 * Replaced at the start of each searchByKey run, with one count per started task. Every task
	 * must count down exactly once, or await does not return and the lock stays held.
	 */
	private volatile CountDownLatch countDownLatch;

	/**
	 * Cached pool shared by search() and the per-category tasks. It creates threads on demand, so
	 * a search task blocked on the latch does not keep its own subtasks from running. It is shut
	 * down in onDestroy.
	 */
	private ExecutorService threadPoolExecutor = Executors.newCachedThreadPool();

	@Override
	protected void init(Bundle savedInstanceState)
	{
		// Builds the search UI first, then loads ShareSearchManager's recent list off the UI
		// thread.
		view = LayoutInflater.from(this).inflate(R.layout.activity_search, null);
		setContentView(view);
		initSearchResult();

		CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run()
			{
				ShareSearchManager.getInstance().initRecentList();
			}
		});
	}

	private int getSearchType()
	{
		// Returns -1 when no SEARCH_TYPE extra was given, which is search-all mode. The intent is
		// read again on every call.
		return getIntent().getIntExtra(SEARCH_TYPE, -1);
	}

	private String getKey()
	{
		// Null unless the caller passed SEARCH_KEY. openSearchPage sets it; the static
		// startActivity does not.
		return getIntent().getStringExtra(SEARCH_KEY);
	}

	/**
	 * 初始化搜索结果列表
	 */
	private void initSearchResult()
	{
		// Without a preset key, a search bar drives the search. Each text change stores the text
		// in key and searches with syncSearch true.
		if (getKey() == null)
		{
			SearchBar searchBar = new SearchBar(this) {
				@Override
				public boolean isCancle()
				{
					return true;
				}

				@Override
				public void clearClick()
				{
					// Clearing sets key to empty. search turns an empty key into an empty result
					// list instead of running a query.
					key = "";
					search(key, true);
				}

				@Override
				public void searchContent(String text)
				{
					key = text;
					search(key, true);
				}

				@Override
				public int setHintContent()
				{
					return R.string.search;
				}

				@Override
				protected void onEnterDown(String text)
				{
					// Enter searches again with the stored key rather than the passed text, and
					// with syncSearch false.
					search(key, false);
				}

				@Override
				public boolean isImmediateSearch()
				{
					return true;
				}

			};
			((LinearLayout)view).addView(searchBar, 1);
			searchBar.findFocus();
		}
		mSearchListView = (ListView)view.findViewById(R.id.search_result);
		noResltView = view.findViewById(R.id.no_result_empty_view);
		emptyView = view.findViewById(R.id.search_empty_view);
		mSearchListView.setEmptyView(emptyView);
		// Hides the keyboard on any touch of the root view. It returns false so the touch still
		// reaches other handlers.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				Util.hideInputMethod(SearchActivity.this, v);
				return false;
			}
		});
		mSearchListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// The keyboard is hidden whenever the list's scroll state changes.
				Util.hideInputMethod(SearchActivity.this, view);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{

			}
		});
		SearchResultAdapter adapter = new SearchResultAdapter(this, false);
		mSearchListView.setAdapter(adapter);
		mSearchListView.setOnItemClickListener(new AntiItemFastClickListener() {
			@Override
			protected void onValidItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Reads the row from the adapter's current data, so position must match what the
				// adapter holds at click time.
				SearchValue value = (SearchValue)mSearchListView.getAdapter().getItem(position);
				switch (value.getSearchResultType())
				{
				case ADDRESS:
					openAddressPage(value);
					break;
				case RECENT_CONTACTS_CHAT:
				case USER_CHAT:
					// Contact rows open the user profile. The id string is turned into an int by
					// JUMPHelper.safeParseInt.
					RedirectHelper.startUserInfo(SearchActivity.this, JUMPHelper.safeParseInt(value.getId()));
					break;
				case USER:
				case TEAM:
				case CHATGROUP:
				case FILE_ASSISTANT_MESSAGE:// 文件传输助手
					openChatPage(value.getId(), value.getChatType(), -1, null);
					break;
				case MESSAGE:// 联系人聊天记录
				case RECENT_CONTACTS:
				case GROUP_MESSAGE:
				case SYS_MESSAGE:
				case NOTIFY_MESSAGE:
				case TEAM_MESSGAE:
				case PUB_ACCOUNT_MESSGAE:
					// A message row that stands for more than one hit opens the per-conversation
					// detail page, filtered by the adapter's key. A single hit opens the chat and
					// passes that message and its date.
					if (value.getCount() > 1)
					{
						if (value.getChatType().equals("chat"))
						{
							String name = value.getOppName();
							// In a one-to-one chat whose id is the user's own, the title becomes
							// the file transfer assistant name.
							if (JUMPHelper.isOwn(value.getId()))
							{
								name = getString(R.string.file_transfer_assistant);
							}
							SearchMessageDetailActivity.start(SearchActivity.this, value.getId(), name, value.getChatType(),
									((SearchResultAdapter)mSearchListView.getAdapter()).getKey(), -1);
						}
						else
						{
							SearchMessageDetailActivity.start(SearchActivity.this, value.getId(), value.getName(), value.getChatType(),
									((SearchResultAdapter)mSearchListView.getAdapter()).getKey(), -1);
						}

					}
					else
					{
						openChatPage(value.getId(), value.getChatType(), value.getDate(), value.getMessage());
					}
					break;
				case PUBLIC_ACCOUNT:// 公共账号
					openChatPage(value.getId(), value.getChatType(), -1, null);
					break;
				case TODO_ITEMS:// todo
					IMHelper.jumpToTodoDetail(SearchActivity.this, value.getItem());
					break;
				case XIAO_YOU:
					openAIXiaoYou();
					break;
				case NET_SEARCH:// 网络搜索组织架构
					// 273 is the request code that onActivityResult checks before opening the
					// picked user's profile.
					ShareSearchManager.getInstance().getSearchUserLister().openContacts(SearchActivity.this,
							((SearchResultAdapter)mSearchListView.getAdapter()).getKey(), 273, true);

					break;
				case MORE:// 更多

					// getMore is parsed as a category ordinal. The contacts category opens the
					// online contacts page; any other category opens the detail page with that
					// ordinal, so the page can list the whole category.
					if (JUMPHelper.safeParseInt(value.getMore()) == SearchResultTypeEnum.USER.ordinal())
					{
						ShareSearchManager.getInstance().getSearchUserLister().openContacts(SearchActivity.this,
								((SearchResultAdapter)mSearchListView.getAdapter()).getKey(), 273, true);
					}
					else
						SearchMessageDetailActivity.start(SearchActivity.this, value.getId(), value.getName(), value.getChatType(),
								((SearchResultAdapter)mSearchListView.getAdapter()).getKey(), JUMPHelper.safeParseInt(value.getMore()));
					break;
				default:
					break;
				}

			}
		});

		Util.showInputMethod(this);
	}

	// 打开小优页面
	private void openAIXiaoYou()
	{
		XYUtil.openXiaoyou(this, false, 0, "");
	}

	/**
	 * Picks the target from the chat id and type. A public account with a business id opens its
	 * app page, the three notify ids open notification pages, and anything else opens
	 * ChatActivity. The keyboard is hidden at the end, except when a notify case returns early on
	 * a null message.
	 */
	private void openChatPage(final String chatId, final String type, long date, YYMessage notifymsg)
	{
		YYPubAccount account = null;
		// Only chats of type pubaccountchat are looked up as public accounts. For every other
		// type, account stays null and the id checks below decide the target.
		if (type.equals("pubaccountchat"))
			account = YYIMChatManager.getInstance().queryPubAccount(chatId);

		if (account != null && !TextUtils.isEmpty(account.getBusinessId()))// 打开公共账号应用
		{
			// On the IM pool, calls batchUpdateMessageState with state 2 and fetches 15 messages
			// from offset 0 for this account. The app page opens without waiting for them.
			IMThreadPoolExecutor.getInstance().execute(new Runnable() {

				@Override
				public void run()
				{
					YYIMChatManager.getInstance().batchUpdateMessageState(chatId, 2);
					YYIMChatManager.getInstance().getMessage(chatId, "pubaccountchat", 0, 15);
				}
			});

			YYIMUIProviderHandler.getInstance().getEsnPageProvider()
					.viewAppPage(this, account.getBusinessId(), String.valueOf(JUMPHelper.getQzid(account.getId())), "messages");
			// Records a click event for the account's business id.
			DataCollectionManager.getInstance().collectionData(account.getBusinessId(), "click", "0");
		}
		else if (chatId.equals("notify_app"))// 打开旧通知
		{
			// Old-style notifications are routed by the message itself, so without one nothing
			// opens.
			if (notifymsg == null)
				return;
			// 把通知置为已读状态
			if (notifymsg.getStatus() == 0)
				// 把消息置为已读状态 已读通知
				WorkNotifyManager.getInstance().setReadStatus(notifymsg, 2);

			ESNUIRouter.getInstance().viewPageOnRoute(this, notifymsg, ESNUIRouter.From.WorkNotify);
		}
		else if (chatId.equals("notify_alarm"))// 新通知，企业报警
		{
			if (notifymsg == null)
				return;
			// Same rule as the old notifications: status 0 becomes 2 first, then the message is
			// routed.
			if (notifymsg.getStatus() == 0)
				AlertNotifyManager.getInstance().setReadStatus(notifymsg, 2);

			ESNUIRouter.getInstance().viewPageOnRoute(this, notifymsg);
		}
		else if (chatId.equals("notify_vmail")) // 微博
		{
			OldNotifyActivity.start(this, chatId, ESNNotifyEnum.micropost, 0);
		}
		else
		// 聊天页面
		{
			// date is -1 for rows that are not a single message hit; otherwise it carries the
			// hit's date in EXTRA_INIT_MESSAGE_DATE.
			Intent intent = new Intent(context, ChatActivity.class);
			intent.putExtra("EXTRA_CHAT_GROUP_ID", chatId);
			intent.putExtra("EXTRA_CHAT_GROUP_TYPE", type);
			intent.putExtra("EXTRA_INIT_MESSAGE_DATE", date);
			context.startActivity(intent);
		}
		Util.hideInputMethod(this);
	}

	private void openSearchPage(String type, String key)
	{
		// Starts another SearchActivity limited to one category with a preset key. type is parsed
		// to an ordinal, and the preset key suppresses the search bar there.
		Intent intent = new Intent(this, SearchActivity.class);
		intent.putExtra(SEARCH_TYPE, JUMPHelper.safeParseInt(type));
		intent.putExtra(SEARCH_KEY, key);
		startActivity(intent);
	}

	private void openAddressPage(SearchValue v)
	{
		// Address rows open the profile by the row's user id, not by its id.
		RedirectHelper.startUserInfo(SearchActivity.this, JUMPHelper.safeParseInt(v.getUserid()));

	}

	/**
	 * 检索
	 */
	private List<SearchValue> searchByKey(final boolean syncSearch, final String key, final String searchKey)
	{
		// Returns tool items followed by the category lists in this order: recent contacts,
		// contacts, messages, groups, teams, public accounts, to-dos. key is the
		// IMHelper.toLowerCaseNotChinese form of the text and feeds the local searches; searchKey
		// is the text as typed and goes only to the contacts request.
		try
		{
			lock.lockInterruptibly();
			final List<SearchValue> vs = new ArrayList<SearchValue>();
			// Tool entries appear only in search-all mode and always come before every category.
			addToolsItems(vs);

			int threadCount = 0;
			// Counts the tasks about to start, using the same conditions as the if blocks below,
			// and the two must stay in step. In search-all mode the count is 7. With SEARCH_TYPE
			// set to one of these seven categories it is 1. With any other type it is 0, and await
			// returns at once.
			threadCount = (getSearchType() < 0 || getSearchType() == SearchResultTypeEnum.RECENT_CONTACTS.ordinal()) ? (threadCount + 1) : threadCount;
			threadCount = (getSearchType() < 0 || getSearchType() == SearchResultTypeEnum.USER.ordinal()) ? (threadCount + 1) : threadCount;
			threadCount = (getSearchType() < 0 || getSearchType() == SearchResultTypeEnum.MESSAGE.ordinal()) ? (threadCount + 1) : threadCount;
			threadCount = (getSearchType() < 0 || getSearchType() == SearchResultTypeEnum.CHATGROUP.ordinal()) ? (threadCount + 1) : threadCount;
			threadCount = (getSearchType() < 0 || getSearchType() == SearchResultTypeEnum.TEAM.ordinal()) ? (threadCount + 1) : threadCount;
			threadCount = (getSearchType() < 0 || getSearchType() == SearchResultTypeEnum.PUBLIC_ACCOUNT.ordinal()) ? (threadCount + 1) : threadCount;
			threadCount = (getSearchType() < 0 || getSearchType() == SearchResultTypeEnum.TODO_ITEMS.ordinal()) ? (threadCount + 1) : threadCount;
			MLog.d(TAG, "all thread begin, and count is:" + threadCount);
			// Assigned to the field rather than kept local, because the contacts callback counts
			// down on it from another thread.
			countDownLatch = new CountDownLatch(threadCount);

			if (getSearchType() < 0 || getSearchType() == SearchResultTypeEnum.RECENT_CONTACTS.ordinal())
				threadPoolExecutor.execute(new Runnable() {
					@Override
					public void run()
					{
						MLog.d(TAG, "searchRecentContacts begin");
						try
						{
							searchRecentContacts(key);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						finally
						{
							// Counting down in finally releases the latch even when the search
							// throws.
							countDownLatch.countDown();
						}
						MLog.d(TAG, "searchRecentContacts end");
					}
				});

			if (getSearchType() < 0 || getSearchType() == SearchResultTypeEnum.USER.ordinal())
				threadPoolExecutor.execute(new Runnable() {
					@Override
					public void run()
					{
						MLog.d(TAG, "searchContacts begin");
						// 计数在联系人回调中递减
						try
						{
							// On success this task does not count down. The callback inside
							// searchContacts does so after filling contactList. Only an exception
							// thrown here counts down directly.
							searchContacts(syncSearch, searchKey);
						}
						catch (Exception e)
						{
							e.printStackTrace();
							countDownLatch.countDown();
						}

					}
				});

			if (getSearchType() < 0 || getSearchType() == SearchResultTypeEnum.MESSAGE.ordinal())
				threadPoolExecutor.execute(new Runnable() {
					@Override
					public void run()
					{
						MLog.d(TAG, "searchMessage begin");
						try
						{
							searchMessage(key);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						finally
						{
							countDownLatch.countDown();
						}
						MLog.d(TAG, "searchMessage end");
					}
				});

			if (getSearchType() < 0 || getSearchType() == SearchResultTypeEnum.CHATGROUP.ordinal())
				threadPoolExecutor.execute(new Runnable() {
					@Override
					public void run()
					{
						MLog.d(TAG, "searchGroup begin");
						try
						{
							searchGroup(key);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						finally
						{
							countDownLatch.countDown();
						}
						MLog.d(TAG, "searchGroup end");
					}
				});

			if (getSearchType() < 0 || getSearchType() == SearchResultTypeEnum.TEAM.ordinal())
				threadPoolExecutor.execute(new Runnable() {
					@Override
					public void run()
					{
						MLog.d(TAG, "searchInternalGroup begin");
						try
						{
							searchInternalGroup(key);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						finally
						{
							countDownLatch.countDown();
						}
						MLog.d(TAG, "searchInternalGroup end");
					}
				});

			if (getSearchType() < 0 || getSearchType() == SearchResultTypeEnum.PUBLIC_ACCOUNT.ordinal())
				threadPoolExecutor.execute(new Runnable() {
					@Override
					public void run()
					{
						MLog.d(TAG, "searchPubAccount begin");
						try
						{
							searchPubAccount(key);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						finally
						{
							countDownLatch.countDown();
						}
						MLog.d(TAG, "searchPubAccount end");
					}
				});

			if (getSearchType() < 0 || getSearchType() == SearchResultTypeEnum.TODO_ITEMS.ordinal())
				threadPoolExecutor.execute(new Runnable() {
					@Override
					public void run()
					{
						MLog.d(TAG, "searchTodoList begin");
						try
						{
							searchTodoList(key);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						finally
						{
							countDownLatch.countDown();
						}
						MLog.d(TAG, "searchTodoList end");
					}
				});

			// Blocks this pool thread until every task, including the asynchronous contacts
			// callback, has counted down.
			countDownLatch.await();
			MLog.d(TAG, "all search threads end");
			// Null or empty category lists add nothing. A category that was not started keeps
			// whatever its list held from an earlier run.
			if (recentContactList != null && recentContactList.size() > 0)
			{
				vs.addAll(recentContactList);
			}
			if (contactList != null && contactList.size() > 0)
			{
				vs.addAll(contactList);
			}
			if (messageList != null && messageList.size() > 0)
			{
				vs.addAll(messageList);
			}
			if (groupList != null && groupList.size() > 0)
			{
				vs.addAll(groupList);
			}
			if (internalGroupList != null && internalGroupList.size() > 0)
			{
				vs.addAll(internalGroupList);
			}
			if (pubAccountList != null && pubAccountList.size() > 0)
			{
				vs.addAll(pubAccountList);
			}
			if (todoList != null && todoList.size() > 0)
			{
				vs.addAll(todoList);
			}
			MLog.d(TAG, "search result returned, size is:" + vs.size());
			return vs;
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		finally
		{
			lock.unlock();
		}
		// Reached only after an InterruptedException.
		return null;
	}

	private List<SearchValue> addToolsItems(List<SearchValue> vs)
	{
		// Matches against the field key, the text as typed, not the converted key that searchByKey
		// received. One function MODULE header is added even when both entries match.
		if (getSearchType() < 0)
		{
			boolean isAddModule = false;
			/* 文件传输助手 */
			String name = getResources().getString(R.string.file_transfer_assistant);
			// A match is the name itself, its pinyin, or its pinyin initials containing the key.
			if (name.contains(key) || PingYinTools.getPingYin(name).contains(key) || PingYinTools.getPinYinHeadChar(name).contains(key))
			{
				vs.add(new SearchValue(getString(R.string.search_func), SearchResultTypeEnum.MODULE));
				isAddModule = true;
				SearchValue value = new SearchValue("", SearchResultTypeEnum.FILE_ASSISTANT_MESSAGE);
				value.setJid(YYIMSessionManager.getInstance().getUserId());
				value.setChatType("chat");
				vs.add(value);
			}
			/* 小优 */
			if (MultiLanguageUtil.getInstance().languageIsZHCN())
			{

				String name1 = getResources().getString(R.string.xy_ai_chat_title);
				if (name1.contains(key) || PingYinTools.getPingYin(name1).contains(key) || PingYinTools.getPinYinHeadChar(name1).contains(key))
				{
					if (!isAddModule)
						vs.add(new SearchValue(getString(R.string.search_func), SearchResultTypeEnum.MODULE));
					// The avatar comes from the locally stored user with this id and is left empty
					// when that user is not found.
					YYUser user = YYIMChatManager.getInstance().queryUser("xiaoyou_ai_bot_pre");
					String bigAvatarUrl = "";
					if (user != null)
						bigAvatarUrl = user.getAvatar();
					SearchValue value = new SearchValue("", SearchResultTypeEnum.XIAO_YOU);
					value.setJid("xiaoyou_ai_bot_pre");
					value.setChatType("chat");
					value.setOppIcon(bigAvatarUrl);
					value.setOppName(name1);
					vs.add(value);
				}
			}

		}

		return vs;
	}

	private void searchRecentContacts(String key)
	{
		// The list object is reused across runs and cleared first, so hits from the previous query
		// do not carry over.
		if (recentContactList == null)
			recentContactList = new ArrayList<SearchValue>();
		else
			recentContactList.clear();
		List<SearchValue> recentChat;
		// In search-all mode it asks for up to 4 hits. If more than 3 come back, three are kept
		// and the fourth becomes a MORE row: for example 4 hits become hits 1 to 3 plus MORE.
		// Otherwise it takes all hits.
		if (getSearchType() < 0)
		{
			// 搜索前3条
			recentChat = ShareSearchManager.getInstance().getRecentContactsByKey(key, 4, SearchResultTypeEnum.RECENT_CONTACTS_CHAT);
		}
		else
		{
			// 搜索全部
			recentChat = ShareSearchManager.getInstance().getRecentContactsByKey(key, -1, SearchResultTypeEnum.RECENT_CONTACTS_CHAT);
		}
		if (recentChat.size() > 3 && getSearchType() < 0)
		{
			recentChat = recentChat.subList(0, 4);
			// set on a subList writes through to the backing list, which is still only read
			// through this view.
			recentChat.set(3, new SearchValue(String.valueOf(SearchResultTypeEnum.RECENT_CONTACTS.ordinal()), SearchResultTypeEnum.MORE));
		}
		// A MODULE header is added only when there is at least one row, so empty categories leave
		// no header behind.
		if (recentChat.size() > 0)
		{
			SearchValue v = new SearchValue(getString(R.string.search_recent_contacts), SearchResultTypeEnum.MODULE);
			recentContactList.add(v);
			recentContactList.addAll(recentChat);
		}
	}

	private void searchContacts(final boolean syncSearch, final String key)
	{
		if (contactList == null)
			contactList = new ArrayList<SearchValue>();
		else
			contactList.clear();
		// Requests page 1 with page size 4. The callback, not this method, fills contactList and
		// counts the latch down, and it does so on a CommonThreadPoolExecutor thread.
		ShareSearchManager.getInstance().getSearchUserLister().requestContactsByPage(syncSearch, key, 1, 4, new SearchContactsCallBack() {

			@Override
			public void onSuccess(final ConstactsSynState type, final List<ContactsMember> members)
			{
				CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
					@Override
					public void run()
					{
						// UNFINISHED adds a single NET_SEARCH row with no header, whose tap opens
						// the online contacts page. Any other state converts the members.
						if (type == ConstactsSynState.UNFINISHED)
						{
							List<SearchValue> v = new ArrayList<>();
							v.add(new SearchValue(String.valueOf(SearchResultTypeEnum.USER.ordinal()), SearchResultTypeEnum.NET_SEARCH));
							contactList.addAll(v);
						}
						else
						{
							List<SearchValue> v = changeSerchValue(members);
							// Same trimming as the other categories: in search-all mode, 4 or more
							// rows become three plus a MORE row that carries the USER ordinal.
							if (v.size() > 3 && getSearchType() < 0)
							{
								v = v.subList(0, 4);
								v.set(3, new SearchValue(String.valueOf(SearchResultTypeEnum.USER.ordinal()), SearchResultTypeEnum.MORE));
							}
							if (v.size() > 0)
							{
								SearchValue value = new SearchValue(getString(R.string.search_user_text), SearchResultTypeEnum.MODULE);
								contactList.add(value);
								contactList.addAll(v);
							}
						}
						// Counts down once per callback. This is the only success-path count for
						// the contacts task.
						countDownLatch.countDown();
						MLog.d(TAG, "searchContacts end");
					}
				});

			}

		});

	}

	private void searchMessage(String key)
	{
		if (messageList == null)
			messageList = new ArrayList<SearchValue>();
		else
			messageList.clear();
		// Like the other categories, search-all mode asks for 4 hits and single-category mode asks
		// for all (-1).
		List<SearchValue> chat;
		if (getSearchType() < 0)
		{
			chat = getMessagesByKey(key, 4);
		}
		else
		{
			chat = getMessagesByKey(key, -1);
		}
		// When more than 3 hits are returned, the fourth is replaced by a MORE row carrying the
		// MESSAGE ordinal.
		if (chat.size() > 3 && getSearchType() < 0)
		{
			chat.set(3, new SearchValue(String.valueOf(SearchResultTypeEnum.MESSAGE.ordinal()), SearchResultTypeEnum.MORE));
		}
		if (chat.size() > 0)
		{
			SearchValue v = new SearchValue(getString(R.string.search_chat_text), SearchResultTypeEnum.MODULE);
			messageList.add(v);
			messageList.addAll(chat);
		}
	}

	private void searchGroup(String key)
	{
		if (groupList == null)
			groupList = new ArrayList<SearchValue>();
		else
			groupList.clear();

		int size = -1;
		if (getSearchType() < 0)
		{
			size = -1;
		}
		else
		{
			size = -1;
		}

		// Groups that match by name come first; groups found through a matching member come from
		// the second query.
		List<SearchValue> chatgroup = getChatGroupsByKey(key, size);
		int memberSize = -1;
		if (getSearchType() < 0)
		{
			memberSize = -1;
		}
		else
		{
			memberSize = -1;
		}
		List<SearchValue> groupMembers = getChatGroupMemberAndGroupInfo(key, memberSize);
		// A member-match entry with the same id replaces the name-match entry and is taken out of
		// the member list. The remaining member matches are then appended. Example: names A, B and
		// members B', C give A, B', C before sorting.
		if (chatgroup.size() > 0)
			for (int i = 0; i < chatgroup.size(); i++)
			{
				// Walking j downward keeps the remaining indices valid while entries are removed.
				for (int j = groupMembers.size() - 1; j >= 0; j--)
				{
					if (chatgroup.get(i).getId().equals(groupMembers.get(j).getId()))
					{
						chatgroup.set(i, groupMembers.get(j));
						groupMembers.remove(j);
					}
				}
			}

		if (groupMembers.size() > 0)
		{
			chatgroup.addAll(groupMembers);
		}
		// Sorted by activity time, newest first, before trimming, so in search-all mode the three
		// most recently active groups are kept.
		chatGroupSort(chatgroup);
		if (chatgroup.size() > 3 && getSearchType() < 0)
		{
			chatgroup = chatgroup.subList(0, 4);
			// The MORE row carries the CHATGROUP ordinal, which the click handler hands to the
			// detail page.
			chatgroup.set(3, new SearchValue(String.valueOf(SearchResultTypeEnum.CHATGROUP.ordinal()), SearchResultTypeEnum.MORE));
		}
		if (chatgroup.size() > 0)
		{
			SearchValue v = new SearchValue(getString(R.string.search_group_text), SearchResultTypeEnum.MODULE);
			groupList.add(v);
			groupList.addAll(chatgroup);
		}

	}

	private void searchInternalGroup(String key)
	{
		if (internalGroupList == null)
			internalGroupList = new ArrayList<SearchValue>();
		else
			internalGroupList.clear();

		int size = -1;
		if (getSearchType() < 0)
		{
			size = -1;
		}
		else
		{
			size = -1;
		}

		// The same merge as searchGroup, applied to team groups. Here the key is passed as is
		// rather than expanded through LanguageUtil.getTwAndZh.
		List<SearchValue> chatgroup = getTeamGroupsByKey(key, size);
		int memberSize = -1;
		if (getSearchType() < 0)
		{
			memberSize = -1;
		}
		else
		{
			memberSize = -1;
		}
		List<SearchValue> groupMembers = getChatTeamMemberAndGroupInfo(key, memberSize);
		if (chatgroup.size() > 0)
			for (int i = 0; i < chatgroup.size(); i++)
			{
				for (int j = groupMembers.size() - 1; j >= 0; j--)
				{
					if (chatgroup.get(i).getId().equals(groupMembers.get(j).getId()))
					{
						chatgroup.set(i, groupMembers.get(j));
						groupMembers.remove(j);
					}
				}
			}

		if (groupMembers.size() > 0)
		{
			chatgroup.addAll(groupMembers);
		}
		chatGroupSort(chatgroup);
		if (chatgroup.size() > 3 && getSearchType() < 0)
		{
			chatgroup = chatgroup.subList(0, 4);
			// The MORE row carries the TEAM ordinal.
			chatgroup.set(3, new SearchValue(String.valueOf(SearchResultTypeEnum.TEAM.ordinal()), SearchResultTypeEnum.MORE));
		}
		if (chatgroup.size() > 0)
		{
			SearchValue v = new SearchValue(getString(R.string.search_team_text), SearchResultTypeEnum.MODULE);
			internalGroupList.add(v);
			internalGroupList.addAll(chatgroup);
		}

	}

	private void searchPubAccount(String key)
	{
		if (pubAccountList == null)
			pubAccountList = new ArrayList<SearchValue>();
		else
			pubAccountList.clear();
		List<SearchValue> publicAccount;
		if (getSearchType() < 0)
		{
			publicAccount = getPubAccountByKey(key, 4);
		}
		else
		{
			publicAccount = getPubAccountByKey(key, -1);
		}
		// In search-all mode, 4 or more accounts become three plus a MORE row carrying the
		// PUBLIC_ACCOUNT ordinal.
		if (publicAccount.size() > 3 && getSearchType() < 0)
		{
			publicAccount = publicAccount.subList(0, 4);
			publicAccount.set(3, new SearchValue(String.valueOf(SearchResultTypeEnum.PUBLIC_ACCOUNT.ordinal()), SearchResultTypeEnum.MORE));
		}
		if (publicAccount.size() > 0)
		{
			SearchValue v = new SearchValue(getString(R.string.search_pubaccount_text), SearchResultTypeEnum.MODULE);
			pubAccountList.add(v);
			pubAccountList.addAll(publicAccount);
		}
	}

	private void searchTodoList(String key)
	{
		if (todoList == null)
			todoList = new ArrayList<SearchValue>();
		else
			todoList.clear();
		List<SearchValue> todoItems;
		if (getSearchType() < 0)
		{
			todoItems = getTodoItemsByKey(key, 4);
		}
		else
		{
			todoItems = getTodoItemsByKey(key, -1);
		}
		if (todoItems.size() > 3 && getSearchType() < 0)
		{
			todoItems = todoItems.subList(0, 4);
			todoItems.set(3, new SearchValue(String.valueOf(SearchResultTypeEnum.TODO_ITEMS.ordinal()), SearchResultTypeEnum.MORE));
		}
		if (todoItems.size() > 0)
		{
			SearchValue v = new SearchValue(getString(R.string.search_todo_text), SearchResultTypeEnum.MODULE);
			todoList.add(v);
			todoList.addAll(todoItems);
		}
	}

	/**
	 * 聊天列表排序
	 * 
	 * @param yychatGroups
	 */
	private void chatGroupSort(final List<SearchValue> yychatGroups)
	{
		// Orders by getActiveTs, descending. Equal timestamps keep their current order because
		// Collections.sort is stable.
		Collections.sort(yychatGroups, new Comparator<SearchValue>() {
			@Override
			public int compare(SearchValue group1, SearchValue group2)
			{
				if (group1.getActiveTs() > group2.getActiveTs())
				{
					return -1;
				}
				else if (group1.getActiveTs() < group2.getActiveTs())
				{
					return 1;
				}

				return 0;
			}
		});
	}

	// 本地聊天列表
	public List<SearchValue> getChatGroupsByKey(String key, int count)
	{
		List<SearchValue> vs = new ArrayList<SearchValue>();
		// Searches with every variant of the key returned by LanguageUtil.getTwAndZh.
		List<String> keys = LanguageUtil.getTwAndZh(key);
		List<YYChatGroup> groups = YYIMChatManager.getInstance().getChatGroupsByKey(keys, -1);

		for (YYChatGroup group : groups)
		{
			// In effect, ids starting with "group" get the flag true, and all other ids, including
			// those starting with "jgroup" or "sgroup", get false.
			if (!group.getId().startsWith("group") && !group.getId().startsWith("jgroup")
					&& !group.getId().startsWith("sgroup"))
			{
				vs.add(new SearchValue(group, false));
			}
			else
			{
				if (group.getId().startsWith("group"))
				{
					vs.add(new SearchValue(group, true));
				}
				else
				{
					vs.add(new SearchValue(group, false));
				}
			}
		}

		return vs;
	}


	// 本地聊天列表
	public List<SearchValue> getChatGroupMemberAndGroupInfo(String key, int count)
	{
		List<SearchValue> vs = new ArrayList<SearchValue>();
		List<String> keys = LanguageUtil.getTwAndZh(key);
		// Unlike getChatGroupsByKey, this query passes the caller's count through.
		List<YYChatGroup> groups = YYIMChatManager.getInstance().getChatGroupMemberAndGroupInfo(keys, count);

		for (YYChatGroup group : groups)
		{
			if (!group.getId().startsWith("group") && !group.getId().startsWith("jgroup")
					&& !group.getId().startsWith("sgroup"))
			{
				vs.add(new SearchValue(group, false));
			}
			else
			{
				if (group.getId().startsWith("group"))
				{
					vs.add(new SearchValue(group, true));
				}
				else
				{
					vs.add(new SearchValue(group, false));
				}
			}
		}

		return vs;
	}

	// 查询本地内部聊天列表
	public List<SearchValue> getTeamGroupsByKey(String key, int count)
	{
		List<SearchValue> vs = new ArrayList<SearchValue>();
		// The raw key is used here, with no getTwAndZh variants.
		List<YYChatGroup> groups = YYIMChatManager.getInstance().getTeamGroupsByKey(key, -1);
		for (YYChatGroup group : groups)
		{
			if (!group.getId().startsWith("group") && !group.getId().startsWith("jgroup")
					&& !group.getId().startsWith("sgroup"))
			{
				vs.add(new SearchValue(group, false));
			}
			else
			{
				if (group.getId().startsWith("group"))
				{
					vs.add(new SearchValue(group, true));
				}
				else
				{
					vs.add(new SearchValue(group, false));
				}
			}
		}
		return vs;

	}

	public List<SearchValue> getChatTeamMemberAndGroupInfo(String keyword, int count)
	{
		List<SearchValue> vs = new ArrayList<SearchValue>();
		// The same id-prefix rule as the other group queries decides the SearchValue flag.
		List<YYChatGroup> groups = YYIMChatManager.getInstance().getTeamGroupMemberAndGroupInfo(keyword, count);

		for (YYChatGroup group : groups)
		{
			if (!group.getId().startsWith("group") && !group.getId().startsWith("jgroup")
					&& !group.getId().startsWith("sgroup"))
			{
				vs.add(new SearchValue(group, false));
			}
			else
			{
				if (group.getId().startsWith("group"))
				{
					vs.add(new SearchValue(group, true));
				}
				else
				{
					vs.add(new SearchValue(group, false));
				}
			}
		}

		return vs;
	}

	// 查询本地联系人
	public List<SearchValue> getUsersByKey(String keyword, int count)
	{

		// Delegates to ShareSearchManager with the same key and count.
		return ShareSearchManager.getInstance().getUsersByKey(keyword, count);

	}

	// 查询本地公共账号
	public List<SearchValue> getPubAccountByKey(String keyword, int count)
	{
		List<SearchValue> vs = new ArrayList<SearchValue>();
		// A null or empty result from IMHelper.searchPubAccounts yields an empty list.
		List<YYPubAccount> groups = IMHelper.searchPubAccounts(keyword, this, true);
		if (groups != null && groups.size() > 0)
			for (YYPubAccount p : groups)
			{
				vs.add(new SearchValue(p));
			}
		return vs;
	}

	// 查询本地todolist消息
	public List<SearchValue> getTodoItemsByKey(String keyword, int count)
	{
		List<SearchValue> vs = new ArrayList<SearchValue>();
		// A null or empty result yields an empty list.
		List<YYTodoItem> items = ToDoCenterHandler.getInstance().getTodoItemsByKey(keyword, -1);
		if (items != null && items.size() > 0)
		{
			for (YYTodoItem item : items)
			{
				vs.add(new SearchValue(item));
			}
		}
		return vs;
	}

	// 本地聊天记录
	public List<SearchValue> getMessagesByKey(String keyword, int count)
	{

		List<SearchValue> vs = new ArrayList<SearchValue>();

		// count is passed to the message query. Messages dropped below can make the returned list
		// shorter than count.
		List<YYMessage> ms = YYIMChatManager.getInstance().getMessageByKey(keyword, count);
		for (YYMessage message : ms)
		{
			// 小优数据不进行展示
			if (TextUtils.equals(message.getOppoId(), "xiaoyou_ai_bot_pre"))
				continue;

			{
				vs.add(new SearchValue(this, message));
			}
		}

		return vs;

	}

	/**
	 * 在后台线程中按关键字搜索并刷新列表
	 */
	private void search(final String key, final boolean syncSearch)
	{
		MLog.d(TAG, "begin to search :" + key);
		// Each call queues a new task, so searches may overlap. searchByKey's lock makes them take
		// turns, and the key checks before any view change discard results for text that has since
		// changed.
		threadPoolExecutor.execute(new Runnable() {
			@Override
			public void run()
			{
				String rkey = key;

				addressList.clear();

				// Empty text skips the query and pushes an empty list, so the ListView falls back
				// to emptyView.
				if (rkey.length() > 0)
				{
					List<SearchValue> list = searchByKey(syncSearch, IMHelper.toLowerCaseNotChinese(rkey), key);
					// Zero rows means no tool entry and no category matched, so the no-result tip
					// is shown instead of the list.
					if (list.size() == 0)
					{

						MLog.d(TAG, "list is empty");
						runOnUiThread(new Runnable() {
							@Override
							public void run()
							{
								// Compares the key captured for this run with the current field.
								if (!key.equals(SearchActivity.this.key))
									return;
								TextViewPlus t = (TextViewPlus)findViewById(R.id.no_result_tip);
								final int colorGray = getResources().getColor(R.color.app_text_gray);
								final int colorBlank = getResources().getColor(R.color.app_text_black);
								// Builds the tip from three font runs: a gray prefix, the query in
								// black and a gray suffix. htmlEncode keeps the typed text from
								// being read as markup.
								t.setText(Html.fromHtml("<font color=" + colorGray + ">" + getString(R.string.im_search_discover) + "</font>"
										+ "<font color=" + colorBlank + ">" + TextUtils.htmlEncode(key) + "</font>" + "<font color=" + colorGray + ">"
										+ getString(R.string.im_search_content) + "</font>"));

								// The list and emptyView are both hidden so only the no-result
								// view remains.
								mSearchListView.setVisibility(View.GONE);
								emptyView.setVisibility(View.GONE);
								noResltView.setVisibility(View.VISIBLE);
							}
						});

					}
					else
					{
						MLog.d(TAG, "list is not empty and update ");
						updateUI(list, rkey);
					}

				}
				else
				{
					MLog.d(TAG, "11111 list is empty and update ");
					updateUI(new ArrayList<SearchValue>(), rkey);
				}

			}
		});
	}

	private void updateUI(final List<SearchValue> list, final String rkey)
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				// rkey is the text as typed, the same form stored in key by the search bar.
				if (!rkey.equals(key))
					return;
				// Undoes an earlier no-result state before showing rows. The adapter keeps rkey,
				// which the click handler reads back through getKey.
				noResltView.setVisibility(View.GONE);
				mSearchListView.setVisibility(View.VISIBLE);
				((SearchResultAdapter)mSearchListView.getAdapter()).updateUI(list, rkey);
			}
		});
	}

	public static void startActivity(Context context)
	{
		// Opens search-all mode with no preset key, so the search bar is shown.
		context.startActivity(new Intent(context, SearchActivity.class));
	}

	// 在线查询成员
	public interface SearchUserLister
	{
		public List<ContactsMember> searchUser(String key, int currPage, int pageSize);

		/**
		 * Called with request code 273 from the click handler. The picked user comes back through
		 * onActivityResult.
		 */
		public void openContacts(Context context, String title, int reqCode, boolean isInitPageIndex);

		/**
		 * searchContacts relies on the callback being called exactly once per request, because
		 * that call releases the latch.
		 */
		public void requestContactsByPage(final boolean currPage, String key, int pageIndex, int pageSize, SearchContactsCallBack callBack);

	}

	public List<SearchValue> changeSerchValue(final List<ContactsMember> members)
	{
		// Converts members into contact rows, dropping the signed-in user by comparing the member
		// id with that user's id as text. null yields an empty list.
		List<SearchValue> l = new ArrayList<>();
		if (members != null)
		{
			for (ContactsMember m : members)
			{
				if (!m.getMemberId().equals("" + UserInfoManager.getInstance().getMuserId()))
				{
					l.add(new SearchValue(m, SearchResultTypeEnum.RECENT_CONTACTS_CHAT));
				}
			}
		}
		return l;
	}

	public interface SearchContactsCallBack
	{
		/**
		 * type UNFINISHED makes searchContacts show a NET_SEARCH row instead of members.
		 */
		public void onSuccess(ConstactsSynState type, List<ContactsMember> members);

	}

	public enum ConstactsSynState
	{
		/**
		 * Only UNFINISHED is checked; any other value makes searchContacts use the members.
		 */
		FINISHED, ConstactsSynState, UNFINISHED
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result returns before data is read.
		if (resultCode == RESULT_CANCELED)
		{
			return;
		}
		if (requestCode == 273)
		{
			// The picked user arrives as a serializable IUser under extra_contacts_user, and its
			// id opens the profile.
			IUser u = (IUser)(data.getSerializableExtra("extra_contacts_user"));
			RedirectHelper.startUserInfo(SearchActivity.this, JUMPHelper.safeParseInt(u.getId()));
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Clears ShareSearchManager's shared state. shutdown then stops the pool from taking new
		// searches without interrupting running ones.
		ShareSearchManager.getInstance().clear();
		if (threadPoolExecutor != null)
		{
			threadPoolExecutor.shutdown();
		}
	}
}
