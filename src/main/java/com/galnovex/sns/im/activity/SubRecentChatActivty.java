/*
 * Shows recent messages either for one subscription-account group or for the group assistant,
 * chosen by the MODE extra. The static start methods put group, title or mode into the launching
 * intent, and every getter rereads that intent, so the intent is the screen's only state. The mode
 * decides whether the tip view shows, what the top bar title is and whether a right button
 * appears. onPause marks the matching messages read.
 */
package com.galnovex.sns.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.ui.component.topbar.SubRecentRightBtnfunc;

/**
 * 订阅号消息 或 群助手消息 最近消息
 *
 */
public class SubRecentChatActivty extends SimpleTopbarActivity {

	public static final int MODE_PUBACCOUNT = 0;
	public static final int MODE_GROUP = 1;

	public static final String GROUP = "GROUP";
	public static final String TITLE = "TITLE";
	public static final String MODE = "MODE";

	/**
	 * 按订阅号分组和标题启动
	 * @param context
	 * @param group
	 * @param title
	 */
	public static void start(Context context, String group, String title) {
		Intent intent = new Intent(context, SubRecentChatActivty.class);
		intent.putExtra(GROUP, group);
		intent.putExtra(TITLE, title);
		context.startActivity(intent);
	}

	/**
	 * 按订阅号分组启动，标题使用分组名
	 *
	 * @param context
	 * @param group
	 */
	public static void start(Context context, String group) {
		Intent intent = new Intent(context, SubRecentChatActivty.class);
		intent.putExtra(GROUP, group);
		context.startActivity(intent);
	}

	/**
	 * No GROUP extra is set here, so getGroup returns null for screens started this way.
	 */
	public static void start(Context context, int mode) {
		Intent intent = new Intent(context, SubRecentChatActivty.class);
		intent.putExtra(MODE, mode);
		context.startActivity(intent);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pub_account_recent);
		if (getMode() == MODE_GROUP) {
			findViewById(R.id.tip).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.tip).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		// The read state is updated on every pause, before the superclass runs; a mode other than
		// 0 or 1 marks nothing.
		if (getMode() == MODE_PUBACCOUNT) {
			YYIMChatManager.getInstance().setGroupPubaccountReaded(getGroup());
		} else if (getMode() == MODE_GROUP) {
			YYIMChatManager.getInstance().setGroupAssistantReaded();
		}
		super.onPause();
	}

	public String getGroup() {
		return getIntent().getStringExtra(GROUP);
	}

	public int getMode() {
		// An absent MODE falls back to MODE_PUBACCOUNT, so both group-based start methods open
		// subscription mode.
		return getIntent().getIntExtra(MODE, MODE_PUBACCOUNT);
	}

	public String getSubTitle() {
		return getIntent().getStringExtra(TITLE);
	}

	@Override
	protected Object getTopbarTitle() {
		if (getMode() == MODE_GROUP) {
			return getResources().getString(R.string.im_group_assistant);
		} else {
			// If the activity was started with a group only, TITLE is absent, so the group name
			// becomes the title.
			return TextUtils.isEmpty(getSubTitle()) ? getGroup() : getSubTitle();
		}
	}

	@Override
	protected Class<?>[] getTopbarRightFuncArray() {
		if (getMode() == MODE_PUBACCOUNT) {
			return new Class<?>[] { SubRecentRightBtnfunc.class };
		}
		// Group mode supplies no right-button classes.
		return null;
	}

}
