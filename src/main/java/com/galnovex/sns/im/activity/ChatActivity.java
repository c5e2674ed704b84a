/*
 * Runs a single conversation screen whose chat id and chat type are read from the launch intent
 * each time they are needed. Scene and team groups get a tab strip. It is built first from default
 * tabs and rebuilt or lazily filled once the scene configuration arrives from the server. All
 * other chats show a single ChatFragment. Broadcast receivers keep the title in step with database
 * changes and relay meeting results. Those results, schedule results from onActivityResult and
 * failures all answer through the shared intelligentCallback. The title is computed on a pool
 * thread and applied with runOnUiThread.
 */
package com.galnovex.sns.im.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.events.DialogEvent;
import com.galnovex.chaoke.base.esn.events.UpdateLibraryListEvent;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.TabCallBack;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.model.ItabData;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.util.PermissionManager;
import com.galnovex.chaoke.base.esn.view.TabHorizontalScrollView;
import com.galnovex.chaoke.base.esn.vo.NewScheduleData;
import com.galnovex.chaoke.base.esn.vo.ScheduleUser;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.fragment.ChatFragment;
import com.galnovex.sns.im.activity.fragment.FileListFragment;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.core.manager.message.MessageHandler;
import com.galnovex.sns.im.core.manager.muc.ChatGroupHandler;
import com.galnovex.sns.im.entity.IntelligentCallback;
import com.galnovex.sns.im.entity.SceneResult;
import com.galnovex.sns.im.entity.TabInfo;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYPubAccount;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.manager.ChatIMApiManager;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.manager.esn.ESNApiHandler;
import com.galnovex.sns.im.provider.IEsnPageProvider;
import com.galnovex.sns.im.provider.IGroupFeedProvider;
import com.galnovex.sns.im.ui.component.topbar.ChatBackTopBtnFunc;
import com.galnovex.sns.im.ui.component.topbar.ChatInfoFunc;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.message.UrlUtils;
import com.galnovex.xy.im.bean.CalendarAttributes;
import com.galnovex.xy.im.bean.CalendarParticipates;
import com.galnovex.xy.im.bean.CalendarPersonInfos;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TabCallBack so the tab strip can ask initFragment for the fragment of each page
 * position.
 */
public class ChatActivity extends SimpleTopbarActivity implements TabCallBack{
	private static final String TAG = "ChatActivity";
	
	/**
	 * Both arrays hold the same single function class; getTopbarRightFuncArray picks between them
	 * by chat type, and returns none for the user's own chat.
	 */
	private static Class<?>[] TopBarRightFuncArray = { ChatInfoFunc.class };
	private static Class<?>[] PubaccountTopBarRightFuncArray = { ChatInfoFunc.class };
	
	/**
	 * Request codes matched in onActivityResult; the first two only act when the result is
	 * RESULT_OK, the third acts on any result.
	 */
	public static final int REQUEST_INTELLGENT_SCHEDULE = 1;
	public static final int REQUEST_GROUP_APP_SCHEDULE = 2;// 安排日程
	public static final int REQUEST_RECORD_READ_UNREAD_NUMBER = 3;//读未读人员信息

	/**
	 * Intent extra keys; setBundle copies all five into the fragment arguments, so ChatFragment
	 * reads the same keys.
	 */
	public static final String EXTRA_CHAT_GROUP_ID = "EXTRA_CHAT_GROUP_ID";
	public static final String EXTRA_CHAT_GROUP_TYPE = "EXTRA_CHAT_GROUP_TYPE";
    public static final String EXTRA_INIT_MESSAGE_DATE = "EXTRA_INIT_MESSAGE_DATE";//初始消息时间，用于定位到该时间点消息记录
    public static final String EXTRA_FROM = "EXTRA_FROM";// 启动消息来源
    public static final String EXTRA_SEND_MESSAGE = "EXTRA_SEND_MESSAGE";// 启动消息直接带出

	/**
	 * Tab ids used for the team-group default tabs; onPageSelected compares a tab id with the text
	 * of TAB_TASK's value to pick the task URL.
	 */
	private interface TabForTeamGroupId {
		int TAB_CHAT = 0;
		int TAB_FILE = 1;
		int TAB_LOGGER = 2;
		int TAB_TASK = 3;
		int TAB_FEED = 4;
	}

    /**
     * Values for EXTRA_FROM; UNKNOWN is also the default setBundle uses when the extra is absent.
     */
    public static class From {
        public static final int UNKNOWN = 0;
        public static final int GRADE = 1;
    }
	
	/**
	 * tabShadowList is filled while tabs are being built and then copied into tabList, which is
	 * what initFragment and onPageSelected index by position.
	 */
	private List<ItabData> tabList=new ArrayList<>();
	private List<ItabData> tabShadowList=new ArrayList<>();
	private TabHorizontalScrollView tabHorizontalScrollView;
	/**
	 * Scene configuration from the server; null until getNewSenceInfo answers, so tab URLs built
	 * before then come out empty.
	 */
	private SceneResult yySenceInfo;

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing instance in the task; when that
	 * instance receives the intent, onNewIntent decides whether to reuse it.
	 */
	public static void start(Context context, String chatGroupId,
			String chatGroupType) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra(EXTRA_CHAT_GROUP_ID, chatGroupId);
		intent.putExtra(EXTRA_CHAT_GROUP_TYPE, chatGroupType);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
	
	/**
	 * Same as the two-id start, but adds a message that setBundle passes to the fragment under
	 * EXTRA_SEND_MESSAGE.
	 */
	public static void start(Context context, String chatGroupId,
			String chatGroupType, String sendMessage) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra(EXTRA_CHAT_GROUP_ID, chatGroupId);
		intent.putExtra(EXTRA_CHAT_GROUP_TYPE, chatGroupType);
		intent.putExtra(EXTRA_SEND_MESSAGE, sendMessage);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

    /**
     * The result comes back to the caller's onActivityResult with the given requestCode; this
     * variant carries no init date, so readers see the default of -1.
     */
    public static void startForResult(Activity activity, String chatGroupId,
                            String chatGroupType, int requestCode) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra(EXTRA_CHAT_GROUP_ID, chatGroupId);
        intent.putExtra(EXTRA_CHAT_GROUP_TYPE, chatGroupType);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, requestCode);
    }

	/**
	 * Delegates with From.UNKNOWN as the source.
	 */
	public static void start(Context context, String chatGroupId,
			String chatGroupType, long initDate) {
        start(context, chatGroupId, chatGroupType, initDate, From.UNKNOWN);
	}

	/**
	 * initDate is the message time to scroll to; readers treat -1 as no position to locate.
	 */
	public static void start(Context context, String chatGroupId,
							 String chatGroupType, long initDate, int from) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra(EXTRA_CHAT_GROUP_ID, chatGroupId);
		intent.putExtra(EXTRA_CHAT_GROUP_TYPE, chatGroupType);
		intent.putExtra(EXTRA_INIT_MESSAGE_DATE, initDate);
        intent.putExtra(EXTRA_FROM, from);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * Receivers are registered even when initChatPage finishes early on an empty id, and onDestroy
	 * unregisters them in both cases.
	 */
	@Override
	protected void init(Bundle bundle) {
		setProgressCancelable(true);
		initChatPage();
		IntentFilter filter = new IntentFilter(YYIMDBNotifier.CHAT_GROUP_CHANGE);
		// One receiver is registered with six filters; the single unregisterReceiver call in
		// onDestroy removes all of them.
		registerLocalReceiver(titleReceiver, filter);
		registerLocalReceiver(titleReceiver, new IntentFilter(YYIMDBNotifier.CHAT_GROUP_EXTRA_CHANGE));
		registerLocalReceiver(titleReceiver, new IntentFilter(YYIMDBNotifier.CHAT_EXTRA_CHANGE));
		registerLocalReceiver(titleReceiver, new IntentFilter("intent.action.group.exit"));
		registerLocalReceiver(titleReceiver, new IntentFilter(YYIMDBNotifier.USER_CHANGE));
		registerLocalReceiver(titleReceiver, new IntentFilter(YYIMDBNotifier.PUB_ACCOUNT_CHANGE));
		registerMeetingReceiver();
	}

	/**
	 * From API 33, dynamic receivers must state whether they are exported, and
	 * RECEIVER_NOT_EXPORTED limits delivery to this app. On older versions, only senders holding
	 * the permission from PermissionManager can reach the receiver.
	 */
	private void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter, PermissionManager.getInstance().getPermissionPush(), null);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Turns off message notifications for this chat while it is visible; onPause turns them
		// back on.
		YYIMChatManager.getInstance().setUserMessageNotify(getChatGroupId(),false);
		updateTitle();
		// May finish the activity if the chat group no longer exists or the check fails.
		checkChatGroupExist();
		// Posts a DialogEvent with show set to false so subscribers hide any progress dialog left
		// over when returning to this screen.
		DialogEvent event=new DialogEvent();
		event.setProDialogShow(false);
		EventBus.getDefault().post(event);
	
	}
	
	@Override
	protected void onPause() {
		// Re-enables notifications before super.onPause so that messages arriving after the screen
		// is hidden notify again.
		YYIMChatManager.getInstance().setUserMessageNotify(getChatGroupId(),true);
		Util.hideInputMethod(ChatActivity.this);
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		unregisterReceiver(titleReceiver);
		// The meeting receiver is assigned in registerMeetingReceiver, so it is null only if init
		// never reached that call.
		if (mMeetingReceiver != null)
			unregisterReceiver(mMeetingReceiver);
		super.onDestroy();
	}
	

	/****************
	 *
	 * 发起页面启动
	 * Activity.startActivityForResult
	 *
	 ****************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (YYIMLogger.logEnable())
			YYIMLogger.d(TAG, "onActivityResult, requestCode:" + requestCode
					+ ", resultCode:" + resultCode + ", data:" + (data == null ? "null" : data.toString()));
		// Every branch runs inside this try, and any exception it throws ends result handling
		// without reaching the caller.
		try {
			//安排日程
			if (requestCode == REQUEST_INTELLGENT_SCHEDULE && resultCode == RESULT_OK) {
				// 成功后回调一下
				if(data==null||intelligentCallback==null||intelligentCallback.getJsonObject()==null){
					return;
				}

				// When the chat fragment reports the chat as banned, no schedule result is passed
				// on.
				ChatFragment chatFragment = getChatFragment();
				if (chatFragment != null && chatFragment.checkBanned()) {
					return;
				}
				
				// The schedule's start time is parsed to milliseconds with safeParseLong and
				// formatted in the device's locale and time zone as "yyyy-MM-dd HH:mm:ss".
				NewScheduleData newscheduleData = (NewScheduleData) data
						.getSerializableExtra("schedule_data");
				JSONObject json = intelligentCallback.getJsonObject();
				// The callback's JSON must already hold a CalendarAttributes object under
				// "calendarInfo"; opt returns it as stored, and the cast relies on that.
				CalendarAttributes calendarAttributes = ((CalendarAttributes) json.opt("calendarInfo"));
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(JUMPHelper.safeParseLong(newscheduleData.getStart_time()));
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
				calendarAttributes.setTime(sdf.format(calendar.getTime()));
				calendarAttributes.setTopic(newscheduleData.getTitle());
				// Each schedule member becomes one participant whose info list has exactly one
				// entry with the same name and the member id as text; a null member list leaves
				// the participants empty.
				List<CalendarParticipates> participatesList = new ArrayList<CalendarParticipates>();
				if (newscheduleData.getAll_member() != null) {
					for (ScheduleUser user : newscheduleData.getAll_member()) {
						CalendarParticipates calendarParticipates = new CalendarParticipates();
						calendarParticipates.setName(user.getName());

						List<CalendarPersonInfos> calendarPersonInfos = new ArrayList<CalendarPersonInfos>();
						CalendarPersonInfos info = new CalendarPersonInfos();
						info.setName(user.getName());
						info.setMemberid(String.valueOf(user.getMember_id()));
						calendarPersonInfos.add(info);

						calendarParticipates.setInfos(calendarPersonInfos);
						participatesList.add(calendarParticipates);
					}
				}

				calendarAttributes.setParticipates(participatesList);

				// code 1 marks success; notifyXYResult sends code 0 for a failed meeting.
				try {
					json.put("fromId", String.valueOf(newscheduleData.getId()));
					json.put("qzid", String.valueOf(UserInfoManager.getInstance().getQzId()));
					json.put("code", 1);
				} catch (JSONException e) {
				}
				// The listener receives the same JSON object that was just filled in.
				intelligentCallback.getListener().onResult(json);
			} // 安排项目，参照安排
			else if (requestCode == REQUEST_GROUP_APP_SCHEDULE && resultCode == RESULT_OK) {
				if (data == null) {
					return;
				}
				
				ChatFragment chatFragment = getChatFragment();
				if (chatFragment != null && chatFragment.checkBanned()) {
					return;
				}
			}
			//读未读人数
			else if (requestCode == REQUEST_RECORD_READ_UNREAD_NUMBER) {
				// Reloads history so read and unread counts refresh; if no ChatFragment is found,
				// the exception is absorbed by the outer catch.
				getChatFragment().loadHistoryMessage(false);
			}
			
			else if (requestCode == 101) { 
				// This request code refreshes the fragment whatever the result code is.
				getChatFragment().refreshData();
			}

		} catch (Exception e) {
		}

	}
	
	/**
	 * Holds the JSON template and listener that schedule results, meeting results and failures
	 * answer through; null until setMessageHandleListener is called, and every use checks for
	 * that.
	 */
	private IntelligentCallback intelligentCallback;
	public void setMessageHandleListener(
			IntelligentCallback intelligentCallback) {
		this.intelligentCallback = intelligentCallback;
	}


	/****************
	 *
	 * 聊天
	 *
	 ****************/
	private void initChatPage() {
		// Without a chat id there is nothing to show, so the activity closes at once.
		if (TextUtils.isEmpty(getChatGroupId())) {
			YYIMLogger.d(TAG, "initChatPage, getChatGroupId is empty");
			finish();
			return;
		}
		Bundle bundle = setBundle();
		// Scene and team groups build their tabs at once with yySenceInfo still null, then fetch
		// the configuration and call initSenceView again.
		if (isSenceGroup()||isTeamChatGroup()) {// 场景组
			initSenceView(bundle);
			ChatIMApiManager.getInstance().getNewSenceInfo(UserInfoManager.getInstance().getAccessToken(), new ExecCallback<String>() {
				@Override
				public void onResult(int status, String response) {
					if (response!=null) {
						try {
							JSONObject jo = new JSONObject(response);
							// flag 0 marks success; any other flag, a null response or a
							// JSONException leaves the tabs as first built.
							if (jo.getInt("flag") == 0) {
								JSONObject result = jo.getJSONObject("result");
								if (isSenceGroup()) {
									// For a scene group, the config key is the third
									// underscore-separated part of the id, so "a_b_c" reads result
									// key "c"; the id must have at least three parts.
									String[] senceIdArray = getChatGroupId().split("_");
									String senceKey=senceIdArray[2];
									yySenceInfo= GsonUtils.toObject(result.getString(senceKey), SceneResult.class);
								}else if (isTeamChatGroup()) {
									yySenceInfo= GsonUtils.toObject(result.getString("team"), SceneResult.class);
								}
								// For scene groups this rebuilds the tabs from the fetched list.
								// For team groups the view already exists, so it only clears the
								// shadow list, and the web tabs pick up URLs later in
								// onPageSelected.
								initSenceView(bundle);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onPreExecute() {
				}

			});
			YYIMLogger.d("chatActivity","init inner group/team chat view");
		} else { // 群聊天
			setContentView(R.layout.activity_chat);
            showChatFragment(bundle);
			YYIMLogger.d("chatActivity","init normal chat view");
		}
	}
	
	/**
	 * The space id encoded in the chat id, as text, used for the web-tab qzId parameter and the
	 * subtitle.
	 */
	private String getChatGroupQzid() {
		return String.valueOf(JUMPHelper.getQzid(getChatGroupId()));
	}
	
	/**
	 * Only the first call inflates the tab layout. Later calls rebuild the tabs for scene groups
	 * only, so team groups keep their first set of tabs.
	 */
	private void initSenceView(Bundle bundle) {
		YYIMLogger.d("chatActivity","initSenceView:"+bundle.toString());
		// Cleared first so that a rebuild does not append to the tabs of an earlier build.
		tabShadowList.clear();
		if (tabHorizontalScrollView==null) {
			View tashHostView= View.inflate(this,R.layout.activity_chat_team, null);
			tabHorizontalScrollView=(TabHorizontalScrollView) tashHostView.findViewById(R.id.tab_listView);
			tabHorizontalScrollView.setTabLeftRightPadding(10);
			tabHorizontalScrollView.showFullLength(true);
			// Tabs are set up on the inflated view before it becomes the content view; updateTitle
			// then fills the top bar for the new layout.
			reloadTabHost(bundle);
			setContentView(tashHostView);
			updateTitle();
		}else if(!isTeamChatGroup()) {
			reloadTabHost(bundle);
		}
	}
	/**
	 * 日志标签的地址，附加团队名称和团队id
	 * @return
	 */
	private String getLoggerUrl() {
		// The last tab named "日志" in the scene list wins. The result is empty when yySenceInfo or
		// its tab list is null, or no tab matches. Team name and id are appended only when the URL
		// is non-empty and the group is known locally.
		String loggerUrl="";
		if (yySenceInfo!=null&&yySenceInfo.getSceneTabs()!=null) {
			for (SceneResult.SceneTabsBean sceneTab : yySenceInfo.getSceneTabs()) {
				if (sceneTab.getTabName().equals("日志")) {
					loggerUrl=sceneTab.getTabInfo();
				}
			}
		}
		YYChatGroup group = YYIMChatManager.getInstance().getChatGroupById(getChatGroupId());
		if (!TextUtils.isEmpty(loggerUrl) && group!=null) {
			Map<String, String> params=new HashMap<>();
			params.put("teamName", URLEncoder.encode(group.getName()));
			params.put("teamId", String.valueOf(JUMPHelper.getTeamId(getChatGroupId())));
			loggerUrl=UrlUtils.plusExtendUrlParam(loggerUrl, params);
		}
		return loggerUrl;
	}
	/**
	 * 任务标签的地址，附加团队名称和团队id
	 * @return
	 */
	private String getTaskUrl() {
		// Same rules as getLoggerUrl, but it matches the tab named "任务".
		String taskUrl="";
		if (yySenceInfo!=null&&yySenceInfo.getSceneTabs()!=null) {
			for (SceneResult.SceneTabsBean sceneTab : yySenceInfo.getSceneTabs()) {
				if (sceneTab.getTabName().equals("任务")) {
					taskUrl=sceneTab.getTabInfo();
				}
			}
		}
		YYChatGroup group = YYIMChatManager.getInstance().getChatGroupById(getChatGroupId());
		if (!TextUtils.isEmpty(taskUrl) && group!=null) {
			Map<String, String> params=new HashMap<>();
			params.put("teamName", URLEncoder.encode(group.getName()));
			params.put("teamId", String.valueOf(JUMPHelper.getTeamId(getChatGroupId())));
			taskUrl=UrlUtils.plusExtendUrlParam(taskUrl, params);
		}
		return taskUrl;
	}
	
	private void initDefaultTab(Bundle bundle) {
		// Team groups always get chat and file tabs, which share the activity bundle. They get a
		// logger tab only outside the free version and a task tab whenever the page provider
		// supplies a web fragment class. A feed tab is added when the feed provider supplies one.
		if (isTeamChatGroup()) {// 团队组话默认反馈和文件标签
			tabShadowList.add(new TabInfo(getString(R.string.chat_title), TabForTeamGroupId.TAB_CHAT,ChatFragment.class, bundle));
			tabShadowList.add(new TabInfo(getString(R.string.chat_file_title), TabForTeamGroupId.TAB_FILE,FileListFragment.class, bundle));
			if (!ESNApiHandler.getInstacne().isFreeVersion()){
				IEsnPageProvider esnPageProvider = YYIMUIProviderHandler.getInstance().getEsnPageProvider();
				if (esnPageProvider!=null ) {
					Class<?> webCls = esnPageProvider.viewWebBrowserFragment();
					if (webCls!=null) {
						Bundle bundleUrl = YYIMUIProviderHandler.getInstance().getEsnApieProvider()
								.getWebBrowserBundle(getLoggerUrl());
						tabShadowList.add(new TabInfo(getString(R.string.logger_title), TabForTeamGroupId.TAB_LOGGER,webCls,bundleUrl));
					}
				}
			}
			IEsnPageProvider esnPageProvider = YYIMUIProviderHandler.getInstance().getEsnPageProvider();
			if (esnPageProvider!=null) {
				Class<?> webCls = esnPageProvider.viewWebBrowserFragment();
				if (webCls!=null) {
					Bundle bundleUrl = YYIMUIProviderHandler.getInstance().getEsnApieProvider()
							.getWebBrowserBundle(getTaskUrl());
					tabShadowList.add(new TabInfo(getString(R.string.app_task), TabForTeamGroupId.TAB_TASK,webCls,bundleUrl));
				}
			}
			IGroupFeedProvider groupFeedProvider = YYIMUIProviderHandler.getInstance().getGroupFeedProvider();
			if (groupFeedProvider != null) {
				Class<?> groupFeed = groupFeedProvider.getGroupFeedFragment();
				if (groupFeed != null) {
					Bundle feedBunble = new Bundle();
					// The feed page gets the team id and space id decoded from the chat id rather
					// than the chat bundle.
					feedBunble.putInt("group_id", JUMPHelper.getTeamId(getChatGroupId()));
					feedBunble.putInt("crossSpaceId", JUMPHelper.getQzid(getChatGroupId()));
					tabShadowList.add(new TabInfo(getString(R.string.chat_feed_title), TabForTeamGroupId.TAB_FEED,groupFeed,feedBunble));
				}
			}
		}else {
			LayoutInflater.from(this);
			// Non-team chats without scene tabs get a single chat tab.
			tabShadowList.add(new TabInfo(getString(R.string.chat_title), TabForTeamGroupId.TAB_CHAT,ChatFragment.class, bundle));
		}

	}

	@Override
	public Fragment initFragment(int position, String className) {
		// Returns null for a position outside tabList. Otherwise it creates a fresh fragment by
		// class name with that tab's bundle each time it is asked.
		if (tabList!=null&&position>=0&&position<tabList.size()) {
			TabInfo tabInfo = (TabInfo) tabList.get(position);
			YYIMLogger.d("chatActivity","initFragment, info is:"+tabInfo.getName());
			return Fragment.instantiate(this, tabInfo.getCls().getName(), tabInfo.getBundle());
		}
		return null;
	}

	private void reloadTabHost(Bundle bundle) {
		// Server-defined tabs are used only for non-team groups with a non-empty tab list;
		// everything else falls back to initDefaultTab.
		if (!isTeamChatGroup() && yySenceInfo != null && yySenceInfo.getSceneTabs() != null && yySenceInfo.getSceneTabs().size() > 0) {
			// Tab ids are positions in the server list. A web tab skipped because there is no page
			// provider still advances i, so [native, web, native] without a provider gives ids 0
			// and 2.
			int i = 0;
			for (SceneResult.SceneTabsBean sceneTab : yySenceInfo.getSceneTabs()) {
				if (sceneTab.getTabType().equals("native")) {
					tabShadowList.add(new TabInfo(sceneTab.getTabName(), i, ChatFragment.class, bundle));
				} else {
					IEsnPageProvider esnPageProvider = YYIMUIProviderHandler.getInstance().getEsnPageProvider();
					if (esnPageProvider != null) {
						Class<?> webCls = esnPageProvider.viewWebBrowserFragment();
						Map<String,String> params = new HashMap<>();
						// Each web tab URL gets the apply id from the chat id, the current access
						// token and the space id appended.
						params.put("applyId",JUMPHelper.getSgroupApplyId(getChatGroupId()));
						params.put("accessToken", UserInfoManager.getInstance().getAccessToken());
						params.put("qzId", getChatGroupQzid());
						Bundle bundleUrl = YYIMUIProviderHandler.getInstance().getEsnApieProvider()
								.getWebBrowserBundle(UrlUtils.plusExtendUrlParam(sceneTab.getTabInfo(),params));
						tabShadowList.add(new TabInfo(sceneTab.getTabName(), i, webCls, bundleUrl));
					}
				}
				i++;
			}
		}else {
			initDefaultTab(bundle);
		}
		//重新加载使用拷贝添加
		tabList.clear();
		tabList.addAll(tabShadowList);
		tabHorizontalScrollView.initTab(tabList,getSupportFragmentManager(),this);
		// Sets the preload count to 5, which is at least the number of tabs initDefaultTab can
		// add.
		tabHorizontalScrollView.setPreloadCount(5);
		YYIMLogger.d("chatActivity","reloadTabHost, tabList size is"+tabList.size());
		tabHorizontalScrollView.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageSelected(final int position) {
                Util.hideInputMethod(ChatActivity.this);
				final TabInfo tabInfo = (TabInfo) tabList.get(position);
				YYIMLogger.d("chatActivity" , "tabHorizontalScrollView onPageSelected, tab info is:" + (tabInfo == null ? "null" : tabInfo.toString()));
				IEsnPageProvider esnPageProvider = YYIMUIProviderHandler.getInstance().getEsnPageProvider();
				// Only team groups reload web tabs on selection, matching by simple class name
				// against the provider's web fragment class.
				if (esnPageProvider != null && isTeamChatGroup()) {
					if (esnPageProvider.viewWebBrowserFragment().getSimpleName().equals(tabInfo.getCls().getSimpleName())) {
						// The 500 ms delay gives the pager time to create the fragment. A fragment
						// whose arguments already carry a non-empty "url" is left as it is;
						// otherwise it gets the task or logger URL, built from yySenceInfo at that
						// moment.
						tabHorizontalScrollView.postDelayed(new Runnable() {
							@Override
							public void run() {
								Fragment fragment = tabHorizontalScrollView.getItem(position);
								if (fragment != null && fragment.getArguments() != null
										&& !TextUtils.isEmpty(fragment.getArguments().getString("url"))) {
									return;
								}
								if(String.valueOf(3).equals(tabInfo.getId())) {//特殊处理任务标识
									esnPageProvider.reloadUrlToWebBrowserFragment(fragment,getTaskUrl());
								}else {
									esnPageProvider.reloadUrlToWebBrowserFragment(fragment, getLoggerUrl());
								}
							}
						},500);
					}
				}
                // Switching to the file tab posts an event so the file list reloads.
                if (FileListFragment.class.getSimpleName().equals(tabInfo.getCls().getSimpleName())) {
                    EventBus.getDefault().post(new UpdateLibraryListEvent());
                }
			}

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

		});
	}
	
	private Bundle setBundle() {// 一次性传递到底.避免几个层级分别挨个传值
		// Defaults are -1 for the init date and From.UNKNOWN for the source, matching what
		// onNewIntent and getChatGroupData read.
		Bundle bundle=new Bundle();
		bundle.putString(EXTRA_CHAT_GROUP_ID, getIntent().getStringExtra(EXTRA_CHAT_GROUP_ID));
		bundle.putString(EXTRA_CHAT_GROUP_TYPE, getIntent().getStringExtra(EXTRA_CHAT_GROUP_TYPE));
		bundle.putLong(EXTRA_INIT_MESSAGE_DATE, getIntent().getLongExtra(EXTRA_INIT_MESSAGE_DATE,-1));
        bundle.putInt(EXTRA_FROM, getIntent().getIntExtra(EXTRA_FROM, From.UNKNOWN));
		bundle.putString(EXTRA_SEND_MESSAGE, getIntent().getStringExtra(EXTRA_SEND_MESSAGE));
		return bundle;
	}
	
	private void showChatFragment(Bundle bundle) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		ChatFragment chatFragment = (ChatFragment) fm
				.findFragmentByTag(ChatFragment.class.getSimpleName());
		// A detached ChatFragment found by its tag is re-attached with the new bundle; otherwise a
		// new one replaces the container under that tag, which getChatFragment relies on.
		if (chatFragment != null && chatFragment.isDetached()) {
			chatFragment.setOnNewIntent(bundle);
			fragmentTransaction.attach(chatFragment);
		}else {
			chatFragment = new ChatFragment();
			chatFragment.setArguments(bundle);
			fragmentTransaction.replace(R.id.fragment_container, chatFragment, ChatFragment.class.getSimpleName());
		}
		fragmentTransaction.commit();
	}
	
	/**
	 * 判断是否是团队群聊
	 * 
	 * @return
	 */
	public boolean isTeamChatGroup() {
		return JUMPHelper.isTeamChatGroup(getChatGroupId());
	}
	/**
	 * 判断是否是场景组
	 * @return
	 */
	public boolean isSenceGroup() {
		return JUMPHelper.isSenceGroup(getChatGroupId());
	}

	@Override
	protected Class<?> getTopbarLeftFunc() {
		return ChatBackTopBtnFunc.class;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		
		YYIMLogger.d(TAG,"onNewIntent, intent:" + (intent == null ? "null" : intent.toString()));
		// Acts when the new intent names a different chat than a non-empty current id, or names
		// the same chat with an init date. A same-chat intent without a date changes nothing.
		if ((!TextUtils.isEmpty(getChatGroupId())
				&& !getChatGroupId().equals(
						intent.getStringExtra(EXTRA_CHAT_GROUP_ID)))
				|| (intent.getLongExtra(EXTRA_INIT_MESSAGE_DATE, -1) != -1 && getChatGroupId().equals(intent.getStringExtra(EXTRA_CHAT_GROUP_ID)))) {
			// When either id starts with "group" or is a scene group, the screen finishes and
			// restarts with the new id, type and date. The source and send-message extras are not
			// carried over.
			if (getChatGroupId().startsWith("group")||intent.getStringExtra(EXTRA_CHAT_GROUP_ID).startsWith("group")
			||JUMPHelper.isSenceGroup(getChatGroupId())||JUMPHelper.isSenceGroup(intent.getStringExtra(EXTRA_CHAT_GROUP_ID))) {// 获取留言id，或者当前id，都算是群组，直接重开一个群聊比较好
				YYIMLogger.d(TAG,"onNewIntent, get chat group id, restart chatActivity");
				finish();
				start(this,intent.getStringExtra(EXTRA_CHAT_GROUP_ID),intent.getStringExtra(EXTRA_CHAT_GROUP_TYPE),intent.getLongExtra(EXTRA_INIT_MESSAGE_DATE,-1) );
			}else {
				FragmentManager fm = getSupportFragmentManager();
				// Replacing the intent makes getChatGroupId and getChatType return the new values
				// from here on, since both read getIntent each time.
				setIntent(intent);
				ChatFragment chatFragment = (ChatFragment) fm.findFragmentByTag(ChatFragment.class.getSimpleName());
				if (chatFragment != null) {
					Bundle bundle = new Bundle();
					bundle.putString(EXTRA_CHAT_GROUP_ID,intent.getStringExtra(EXTRA_CHAT_GROUP_ID));
					bundle.putString(EXTRA_CHAT_GROUP_TYPE,intent.getStringExtra(EXTRA_CHAT_GROUP_TYPE));
					bundle.putLong(EXTRA_INIT_MESSAGE_DATE,intent.getLongExtra(EXTRA_INIT_MESSAGE_DATE,-1));
					chatFragment.setOnNewIntent(bundle);
				}
			}
		}
		super.onNewIntent(intent);
	}

	public boolean isMultiChat() {
		return "groupchat".equals(getChatType());
	}

	public boolean isPubaccountChat() {
		return "pubaccountchat".equals(getChatType());
	}

	/**
	 * Read from the current intent on every call, so it follows setIntent in onNewIntent.
	 */
	public String getChatGroupId() {
		return getIntent().getStringExtra(EXTRA_CHAT_GROUP_ID);
	}

    public long getChatGroupData() {
        return getIntent().getLongExtra(EXTRA_INIT_MESSAGE_DATE, -1);
    }
	
	@Override
	protected Class<?>[] getTopbarRightFuncArray() {
		// The user's own chat, the file transfer assistant, shows no right-hand top-bar buttons.
		if (IMHelper.isOwn(this.getChatGroupId()))
			return null;
		if (isPubaccountChat()) {
			return PubaccountTopBarRightFuncArray;
		}
		return TopBarRightFuncArray;
	}

	public boolean isSystemChat() {
		return "systemchat".equals(getChatType());
	}

	public boolean isPubAccountChat() {
		return "pubaccountchat".equals(getChatType());
	}

	public boolean isFileTransferAssistant() {
		return IMHelper.isOwn(this.getChatGroupId());
	}

	/****************
	 *
	 * 标题
	 *
	 ****************/
	private String title = "";
	public void updateTitle() {
		// Every branch does its lookups on a pool thread and changes views only through
		// runOnUiThread or the main handler.
		CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				final String name;
				final String statusDes;
				// Group chats resolve their display name through dynamicLoadName, show the member
				// count in brackets, and add the no-disturb icon when the group is muted. The
				// second title line is cleared, and the method returns before the shared tail
				// below.
				if (isMultiChat()) {
					final String subTopTitle = getSubTitle();
					YYChatGroup chatGroup = YYIMChatManager.getInstance()
							.getChatGroupById(getChatGroupId());
					String chatGroupName = chatGroup != null ? chatGroup
							.getName() : "";
					// An unknown group shows a count of (0).
					final int count = chatGroup == null ? 0 : chatGroup
							.getMemberCount();
					YYChatGroup.dynamicLoadName(chatGroupName,
							getChatGroupId(), new YYIMCallBack<String>() {

								@Override
								public void onSuccess(final String object) {
									title = object;
									CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
										@Override
										public void run() {
											boolean notify = YYIMChatManager.getInstance().IsChatGroupMsgNoDistub(
													getChatGroupId());
											if (notify) {
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														resetTopbarTitleWithExtra(object, "(" + count + ")", R.drawable.im_icon_nomessage);
														resetSubTopTitle(subTopTitle);
													}
												});
											} else {
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														resetTopbarTitleWithExtra(object, "(" + count + ")");
														resetSubTopTitle(subTopTitle);
													}
												});

											}
										}
									});
								}

								@Override
								public void onError(int code, String msg) {
								}

								@Override
								public void onProgress(int progress, String msg) {
								}
							});
					ESNBaseApplication.getMainHandler().post(new Runnable() {
						@Override
						public void run() {
							resetTopbarTitle2("");
						}
					});
					return;
				}else if (isPubAccountChat()) {
					YYPubAccount pa = YYIMChatManager.getInstance()
							.queryPubAccount(getChatGroupId());
					if (pa != null) {
						name = IMHelper.getPubAccountName(ChatActivity.this, pa);
					} else {
						name ="";
						// No cached public account gives an empty title for now and starts a load;
						// any later PUB_ACCOUNT_CHANGE broadcast makes TitleReceiver run
						// updateTitle again.
						MessageHandler.getInstance().loadPubAccountInfo(
								getChatGroupId());
					}
					statusDes = "";
				}else if (isSystemChat()) {
					name = getResources().getString(R.string.systeminfo_title);
					statusDes = "";
				} else if (isFileTransferAssistant()) {
					name = getResources().getString(R.string.file_transfer_assistant);
					statusDes = "";
				} else {
					YYUser user = YYIMChatManager.getInstance().queryUser(getChatGroupId());
					if (user != null) {
						name = user.getName();
					} else {
						name = "";
					}
					List<String> request = new ArrayList<String>();
					request.add(getChatGroupId());
					// Asks the provider for this one user's work status; a missing or empty entry
					// leaves the second title line blank.
					Map<String, String> workStatus = YYIMProviderHandler.getInstance().getEsnApiProvider().getWorkStatus(request);
					if (workStatus != null && workStatus.containsKey(getChatGroupId())
							&& !TextUtils.isEmpty(workStatus.get(getChatGroupId()))) {
						statusDes = workStatus.get(getChatGroupId());
					} else {
						statusDes = "";
					}
				}
				title = name;
				final String subTopTitle = getSubTitle();
				final boolean notifyFlag = YYIMChatManager
						.getInstance().IsChatMsgNoDistub(getChatGroupId());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// An empty name clears the title and skips the no-disturb icon even for a
						// muted chat.
						if(!TextUtils.isEmpty(name)){
							if(notifyFlag){
								resetTopbarTitleWithExtra(name, null, R.drawable.im_icon_nomessage);
							}else{
								resetTopbarTitle(name);
							}
						}else{
							resetTopbarTitle("");	
						}
						resetSubTopTitle(subTopTitle);
						resetTopbarTitle2(statusDes);
					}
				});
			}
		});
	}
	
	private String getSubTitle() {
		return IMHelper.getQZname(getChatGroupQzid());
	}

	public String getChatTitle() {
		return title;
	}

	public String getChatType() {
		return getIntent().getStringExtra(EXTRA_CHAT_GROUP_TYPE);
	}

	private TitleReceiver titleReceiver = new TitleReceiver();

	private class TitleReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any group change refreshes the title. The existence check runs only when the
			// broadcast's extra names this chat.
			if (YYIMDBNotifier.CHAT_GROUP_CHANGE.equals(intent.getAction())) { // 群设置改变
				updateTitle();
				if (!TextUtils.isEmpty(intent
						.getStringExtra(YYIMDBNotifier.CHAT_GROUP_CHANGE))) {
					if (intent
							.getStringExtra(YYIMDBNotifier.CHAT_GROUP_CHANGE)
							.equals(getChatGroupId())) {
						checkChatGroupExist();
					}
				}
			} else if(YYIMDBNotifier.CHAT_EXTRA_CHANGE.equals(intent.getAction()) 
					||  YYIMDBNotifier.CHAT_GROUP_EXTRA_CHANGE.equals(intent.getAction())
					||  YYIMDBNotifier.USER_CHANGE.equals(intent.getAction())
					||  YYIMDBNotifier.PUB_ACCOUNT_CHANGE.equals(intent.getAction())){
				updateTitle();
			}else if("intent.action.group.exit".equals(intent.getAction())){
				YYIMLogger.d(TAG,"TitleReceiver, ACTION_GROUP_EXIT, exit");
				ChatActivity.this.finish();
			}
		}
	}

	/****************
	 *
	 * 功能
	 *
	 ****************/
	private void checkChatGroupExist() {
		// A missing group or a failed check finishes the activity; an existing group refreshes the
		// title.
		ChatGroupHandler.getInstance().checkChatGroupExist(getChatGroupId(),
				getChatType(), new YYIMCallBack<Boolean>() {

					@Override
					public void onSuccess(Boolean isExist) {
						if (isExist) {
							updateTitle();
						} else {
							ChatActivity.this.finish();
						}
					}

					@Override
					public void onError(int code, String msg) {
						ChatActivity.this.finish();
					}

					@Override
					public void onProgress(int progress, String msg) {

					}
				});
	}

	public boolean isShowCombineMode() {
		ChatFragment chatFragment = getChatFragment();
		if (chatFragment == null) return false;
		return chatFragment.isShowMoreOp();
	}

	/**
	 * Finds the chat fragment only by its class-name tag and returns null if the lookup throws.
	 */
	public ChatFragment getChatFragment() {
        String tag = ChatFragment.class.getSimpleName();
        try {
            return (ChatFragment) getSupportFragmentManager().findFragmentByTag(tag);
        } catch (Exception e) {
            return null;
        }
    }
	
	private BroadcastReceiver mMeetingReceiver;
	
	private void registerMeetingReceiver() {
		// Meeting results arrive as a broadcast. result 1 fills the callback's calendarInfo with
		// time, topic and location and reports success with the meeting id; any other value,
		// including a missing extra, reports failure.
		mMeetingReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent == null) {
					return;
				}
				final int result = intent.getIntExtra("result", 0);
				if (result == 1) {
					// The meeting time is in milliseconds and is formatted the same way as the
					// schedule start time in onActivityResult.
					long time = intent.getLongExtra("time", 0);
					String location = intent.getStringExtra("location");
					String topic = intent.getStringExtra("topic");
					String meetingId = intent.getStringExtra("meetingId");
					
					// Without an intelligentCallback there is nobody to answer. Its calendarInfo is
					// read directly, so it must be set before a meeting result arrives.
					if (intelligentCallback == null) {
						return;
					}
					JSONObject json = intelligentCallback.getJsonObject();
					CalendarAttributes calendarAttributes = ((CalendarAttributes) json.opt("calendarInfo"));
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(time);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
					calendarAttributes.setTime(sdf.format(calendar.getTime()));
					calendarAttributes.setTopic(topic);
					calendarAttributes.setLocation(location);
					
					try {
						json.put("fromId", meetingId);
						json.put("qzid", String.valueOf(UserInfoManager.getInstance().getQzId()));
						json.put("code", 1);
					} catch (JSONException e) {
					}
					
					onMeetingCreateSuccess(json);
				} else {
					onMeetingCreateFailed();
				}
				
			}
		};
		IntentFilter filter = new IntentFilter("meeting_create_result");
		registerLocalReceiver(mMeetingReceiver, filter);
	}
	
	public void onMeetingCreateSuccess(final JSONObject jsonObj) {
		// The listener is called on a pool thread, so it must not touch views directly.
		CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				if (intelligentCallback == null) {
					return;
				}
				intelligentCallback.getListener().onResult(jsonObj);
			}
		});
	}

	private void onMeetingCreateFailed() {
		notifyXYResult(0);
	}

	private void notifyXYResult(final int result) {
		// Failure is reported as a fresh JSON object holding only the code; the callback's
		// template JSON is not touched.
		CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				if (intelligentCallback == null) {
					return;
				}
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("code", result);
				} catch (Exception ex) {
				}
				intelligentCallback.getListener().onResult(jsonObject);
			}
		});
	}
	
	/**
	 * 提示用户有该权限时需要给用户一些相应的操作提示，如没有拍照权限时，会提示：相机不可用，请开启相机权限拍摄照片
	 * @param requestCode	请求权限时的码
	 * @param permission	需要请求的权限
	 * @return	返回需要提示的信息，null 表示不需要提示用户
	 */
	@Override
	public String getPermissionMessage(int requestCode, String permission) {
		// Delegates to the chat fragment, so a ChatFragment must be registered under its tag when
		// permissions are requested.
		return getChatFragment().getPermissionMessage(requestCode, permission);
	}

	/**
	 * Defaults to true; when set to false, the base class keeps the progress dialog open after a
	 * callback finishes.
	 */
	private boolean autoDismissProgressDialog = true;

	//回调处理完成后是否自动关闭等待框
	@Override
	public boolean autoDismissProgressDialog(){
		return this.autoDismissProgressDialog;
	}

	public void setAutoDismissProgressDialog(boolean autoDismissProgressDialog) {
		this.autoDismissProgressDialog = autoDismissProgressDialog;
	}
}
