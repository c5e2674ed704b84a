/*
 * Shows which members of a chat group have or have not completed a group task, in two tabs that
 * are each backed by a fragment. init builds the tabs with zero counts. loadAllMember may first
 * fetch the full member list, then loadFinishedUsers asks GroupTaskRestHandler for the completed
 * user ids. process splits the locally stored group members into the completed and uncompleted
 * lists held by this activity. A UI-thread callback then updates the tab counts and calls
 * updateView on each fragment, while the public getters expose the two lists. The group id,
 * message pid, title and member count come from the Intent extras that start writes.
 */
package com.galnovex.sns.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.EsnFragmentTabHost;
import androidx.fragment.app.Fragment;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.fragment.GroupTaskStateDetailFragment;
import com.galnovex.sns.im.activity.fragment.GroupTaskUncompletedDetailFragment;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.manager.muc.ChatGroupHandler;
import com.galnovex.sns.im.entity.GroupTaskCompleteUser;
import com.galnovex.sns.im.entity.IMRestResp;
import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupMembers;
import com.galnovex.sns.im.manager.grouptask.GroupTaskRestHandler;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.IMResultUtil;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.PingYinTools;
import com.galnovex.sns.im.util.common.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看群任务的完成信息
 */
public class GroupTaskStateDetailActivity extends SimpleTopbarActivity {

	/**
	 * The tab tags double as fragment tags: loadFinishedUsers looks the fragments up in the
	 * support fragment manager by these same strings.
	 */
	public final static String COMPLETED_TAG = "completedTab";
	public final static String UNCOMPLETED_TAG = "uncompletedTab";

	private EsnFragmentTabHost mTabHost;

	private TextView uncompletedTabTitle;

	private TextView completedTabTitle;

	/**
	 * Filled by process and read through the public getters; null until the first completed-user
	 * response passes IMResultUtil.check.
	 */
	private List<IUser> completedMembers;

	private List<IUser> uncompletedMembers;

	/**
	 * Extra keys shared by start, which writes them, and the private getters, which read them back
	 * from the Intent.
	 */
	public final static String CHAT_GROUP_ID = "EXTRA_CHAT_GROUP_ID";
	public final static String MESSAGE_PID = "MESSAGE_PID";
	public final static String TITLE = "TITLE";
	public final static String COUNT = "COUNT";

	@Override
	protected void init(Bundle savedInstanceState) {
		// Lets the user dismiss the progress dialog shown while the member list is fetched.
		setProgressCancelable(true);

		View view = View.inflate(this, R.layout.activity_muc_unread_member, null);
		mTabHost = (EsnFragmentTabHost) view.findViewById(android.R.id.tabhost);
		// setup must run before addTab so the host knows its fragment manager and the
		// android.R.id.tabcontent container that receives tab fragments.
		mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
		mTabHost.getTabWidget().setDividerDrawable(R.color.transparent);

		View indicator = null;
		TextView titletv = null;
		LayoutInflater inflater = LayoutInflater.from(this);
		indicator = inflater.inflate(R.layout.chat_readunread_title_item, null);
		titletv = (TextView) indicator.findViewById(R.id.chat_tab);
		// Titles start at zero and are replaced only when a response gives a non-empty list for
		// that tab.
		titletv.setText(getString(R.string.uncompleted_count, 0));
		uncompletedTabTitle = titletv;
		mTabHost.addTab(mTabHost.newTabSpec(UNCOMPLETED_TAG).setIndicator(resizeIndicator(indicator)),
				GroupTaskUncompletedDetailFragment.class, savedInstanceState);

		indicator = inflater.inflate(R.layout.chat_readunread_title_item, null);
		titletv = (TextView) indicator.findViewById(R.id.chat_tab);
		titletv.setText(getString(R.string.completed_count, 0));
		completedTabTitle = titletv;
		mTabHost.addTab(mTabHost.newTabSpec(COMPLETED_TAG).setIndicator(resizeIndicator(indicator)),
				GroupTaskStateDetailFragment.class, savedInstanceState);

		mTabHost.setCurrentTabByTag(UNCOMPLETED_TAG);
		setContentView(view);

		// Passing true is what allows the server member fetch in loadAllMember.
		loadAllMember(true);

	}

	/**
	 * 重置tab指示器
	 */
	public View resizeIndicator(View indicator) {

		// Both views come from chat_readunread_title_item; if either is missing, the indicator is
		// returned unchanged.
		View titleView = indicator.findViewById(R.id.chat_tab);
		View indicatorLine = indicator.findViewById(R.id.indicator_line);
		if (titleView != null && indicatorLine != null) {
			// measure(0, 0) uses UNSPECIFIED specs, so the title's natural width is known before
			// layout. For example, a title 120px wide gives a 60px line centred under it.
			titleView.measure(0, 0);
			// 重置指示器 position宽度
			RelativeLayout.LayoutParams vp = (RelativeLayout.LayoutParams) indicatorLine.getLayoutParams();
			vp.width = titleView.getMeasuredWidth() / 2;
			vp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			return indicator;
		}
		return indicator;

	}

	@Override
	protected Object getTopbarTitle() {

		// getStringExtra returns null when no title extra was supplied.
		return getIntent().getStringExtra(TITLE);
	}

	@Override
	protected void onPause() {
		// Every pause sets RESULT_OK with an empty Intent for the caller.
		Intent data = new Intent();
		setResult(RESULT_OK, data);
		super.onPause();

	}

	private int getMemberCount() {
		// The member count given to start, or 0 when absent.
		return getIntent().getIntExtra(COUNT, 0);
	}

	private void loadAllMember(boolean refresh) {
		try {
			boolean alreadLoadAll = YYIMSettings.getInstance().isChatGroupAlreadyLoadAllMembers(
					getChatGroupId());
			// The full member list is fetched only when refreshing, when the group is not yet
			// flagged as fully loaded, and when the reported count exceeds 60. For example, count
			// 80 and not loaded means a fetch; count 40 goes straight to loadFinishedUsers.
			if (refresh && !alreadLoadAll && getMemberCount() > 60) {
				showProgressDialog("");

				// Success and error both continue to loadFinishedUsers, so a failed fetch still
				// splits whatever members are stored locally.
				ChatGroupHandler.getInstance().loadChatGroupMembers(getChatGroupId(), 0L,
						new YYIMCallBack<YYChatGroupMembers>() {

							@Override
							public void onSuccess(YYChatGroupMembers membersData) {
								loadFinishedUsers();
							}

							@Override
							public void onProgress(int progress, String status) {
							}

							@Override
							public void onError(int code, String errmsg) {
								loadFinishedUsers();
							}
						});

			} else {
				loadFinishedUsers();
			}
		} catch (Exception e) {
		}
	}

	private void loadFinishedUsers() {
		// View work in these callbacks is posted through runOnUiThread, while process runs on the
		// thread that delivers the callback.
		GroupTaskRestHandler.getCompleteGroupTaskUsers(getMessagePid(), getChatGroupId(),
				new YYIMCallBack<IMRestResp<GroupTaskCompleteUser>>() {

					@Override
					public void onSuccess(IMRestResp<GroupTaskCompleteUser> data) {
						// A response that fails the check closes the dialog and shows
						// request_failed, leaving both lists unchanged.
						if (!IMResultUtil.check(data, false)) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									dismissProgressDialog();
									ToastUtil.showShort(GroupTaskStateDetailActivity.this,
											R.string.request_failed);
								}
							});

							return;
						}
						// Locally stored members of the group; process removes the completed ones
						// from this list, so the members that remain are the uncompleted ones.
						List<YYChatGroupMember> uncompletedUsers = YYIMChatManager.getInstance()
								.getChatGroupMembers(getChatGroupId(), -1);
						// 处理
						List<String> completedId = null;
						// With no data payload, completedId stays null and process counts every
						// member as uncompleted.
						if (data.getData() != null) {
							completedId = data.getData().getCompleteUser();
						}
						process(uncompletedUsers, completedId);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								dismissProgressDialog();
								// A count is written only for a non-empty list, so an empty tab
								// keeps its zero title from init.
								if (uncompletedTabTitle != null && uncompletedMembers != null
										&& uncompletedMembers.size() > 0) {
									uncompletedTabTitle.setText(getString(
											R.string.uncompleted_count, uncompletedMembers.size()));
								}
								if (completedTabTitle != null && completedMembers != null
										&& completedMembers.size() > 0) {
									completedTabTitle.setText(getString(R.string.completed_count,
											completedMembers.size()));
								}
								// Each fragment is refreshed only if it already exists under its
								// tag and has the expected class; exceptions in this block are
								// caught and ignored.
								try {
									Fragment fragment = getSupportFragmentManager().findFragmentByTag(
											COMPLETED_TAG);
									if (fragment != null
											&& fragment instanceof GroupTaskStateDetailFragment) {
										((GroupTaskStateDetailFragment) fragment).updateView();
									}
									fragment = getSupportFragmentManager().findFragmentByTag(UNCOMPLETED_TAG);
									if (fragment != null
											&& fragment instanceof GroupTaskUncompletedDetailFragment) {
										((GroupTaskUncompletedDetailFragment) fragment)
												.updateView();
									}
								} catch (Exception e) {
								}
							}
						});
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, String errmsg) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								dismissProgressDialog();
								ToastUtil.showShort(GroupTaskStateDetailActivity.this,
										R.string.request_failed);
							}
						});
					}
				});
	}

	/**
	 * These return null before the first successful response, so callers must handle null.
	 */
	public List<IUser> getCompletedMembers() {
		return completedMembers;
	}

	public List<IUser> getUncompletedMembers() {
		return uncompletedMembers;
	}

	/**
	 * Moves each member whose id equals the bare form of any completed id into completedMembers
	 * and leaves the rest for uncompletedMembers. Both lists get pinyin and firstLetter extend
	 * values and are then sorted with IMHelper.sortUser.
	 */
	private void process(List<YYChatGroupMember> uncompletedUsers, List<String> completedId) {
		if (completedMembers == null) {
			completedMembers = new ArrayList<IUser>();
		}
		if (uncompletedMembers == null) {
			uncompletedMembers = new ArrayList<IUser>();
		}
		if (uncompletedUsers != null) {

			// index advances only when nothing was removed, because remove shifts the next member
			// into the current slot. For example, with [a, b, c] and a completed, a is removed at
			// index 0, b moves to index 0 and is checked next.
			for (int index = 0; index < uncompletedUsers.size();) {
				YYChatGroupMember user = uncompletedUsers.get(index);
				boolean matched = false;
				if (completedId != null) {
					for (String sub : completedId) {
						if (user.getId().equals(JUMPHelper.getBareId(sub))) {
							// The inner loop breaks on the first match, so a member whose id
							// appears twice in completedId is moved once.
							YYChatGroupMember u2 = uncompletedUsers.remove(index);
							u2.setExtendValue("pinyin", PingYinTools.getPingYin(user.getName().toLowerCase()));
							u2.setExtendValue("firstLetter", PingYinTools.getFirstLetter(user.getName()).toUpperCase());
							completedMembers.add(u2);
							matched = true;
							break;
						}
					}
				}
				if (!matched) {
					index++;
				}
			}

		}

		// Members left after the loop are the ones with no matching completed id.
		if (uncompletedUsers != null) {
			for (YYChatGroupMember user : uncompletedUsers) {
				user.setExtendValue("pinyin", PingYinTools.getPingYin(user.getName().toLowerCase()));
				user.setExtendValue("firstLetter", PingYinTools.getFirstLetter(user.getName()).toUpperCase());
				uncompletedMembers.add(user);
			}
		}

		// 排序
		IMHelper.sortUser(completedMembers);
		IMHelper.sortUser(uncompletedMembers);

	}

	private String getChatGroupId() {
		return getIntent().getStringExtra(CHAT_GROUP_ID);
	}

	private String getMessagePid() {
		return getIntent().getStringExtra(MESSAGE_PID);
	}

	/**
	 * 
	 * @param context
	 *            允许Activity及其子类使用
	 * @param chatGroupId
	 * @param messagePid
	 */
	public static void start(Context context, String chatGroupId, String messagePid, String title, int count) {
		// The screen starts only from an Activity context; for any other context the call does
		// nothing.
		if (!(context instanceof Activity)) {
			return;
		}
		Intent intent = new Intent(context, GroupTaskStateDetailActivity.class);
		intent.putExtra(CHAT_GROUP_ID, chatGroupId);
		intent.putExtra(MESSAGE_PID, messagePid);
		intent.putExtra(TITLE, title);
		intent.putExtra(COUNT, count);
		((Activity) context).startActivity(intent);
	}

}
