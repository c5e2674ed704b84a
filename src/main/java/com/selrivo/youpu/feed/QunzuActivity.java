/*
 * Group screen. It reads the group as a JSON string from the launching intent, titles the nav bar
 * with its name and hosts a GroupFeedFragment under the tag "qunzu". The nav bar's right button
 * opens the group settings. A result from there either finishes this screen with result code 4 or
 * reloads the group data into the title and the fragment.
 */
package com.selrivo.youpu.feed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.INavBar;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.data.QunzuData;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.sns.im.activity.TeamInfoActivity;

import org.json.JSONException;

/**
 * 群组界面
 */
public class QunzuActivity extends MFragmentActivity2 implements INavBar {

	private NavBar navBar;

	private final int requestCode = 22801;

	private QunzuData qunzuData;

	@Override
	protected void init(Bundle savedInstanceState)
	{
		setContentView(R.layout.contacts_qunzu);
		try
		{
			String data = getIntent().getStringExtra("data");
			int id = getIntent().getIntExtra("group_id", -1);

			// With neither extra present the screen is left blank and navBar stays null; a
			// group_id alone sets up the nav bar but loads no fragment, because only the data
			// string is parsed.
			if (data == null && id == -1)
			{
				return;
			}

			navBar = (NavBar) findViewById(R.id.nav_bar);
			// 设置导航栏文字颜色
			navBar.setAllTextColor(Util.getMColor(getResources(), R.color.color_white));
			navBar.setOnClickListener(clickListener);
			 navBar.setDividerVisibility(View.GONE);

			if (!TextUtils.isEmpty(data))
			{
				// A JSONException here skips the title and the fragment; it is caught below and
				// only printed.
				qunzuData = QunzuData.newInstance(data);
				navBar.setTitle(qunzuData.getName());
				loadFragment(data);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	private void loadFragment(String data)
	{
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("qunzu");
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// A missing or detached fragment is replaced by a new GroupFeedFragment built from the
		// data string; an attached one under the tag is reused through attach instead of being
		// rebuilt.
		if (fragment == null || fragment.isDetached())
		{
			// 新增一个现有群组粉纸
			GroupFeedFragment baseFragment = GroupFeedFragment.newInstance(data);
			ft.replace(R.id.fragment_container, baseFragment, "qunzu");
		}
		else
		{
			ft.attach(fragment);
		}
		ft.commit();
	}

	@Override
	public NavBar getNavBar()
	{
		return navBar;
	}
	
	private AntiFastClickListener clickListener = new AntiFastClickListener() {
		@Override
		public void onValidClick(View v)
		{
			int id = v.getId();
			if (id == R.id.nav_left_bt)
			{
				onBackPressed();
			}
			else if (id == R.id.nav_right_bt)
			{
				// The settings screen needs the parsed group, so the button does nothing until
				// qunzuData is set.
				if (qunzuData == null)
				{
					return;
				}
				TeamInfoActivity.startGroupSettingActivityForResult(QunzuActivity.this, qunzuData.getId(),qunzuData.getQzID(),qunzuData.isPub(), null, 0);
			}
		}
	};

	@Override
	public void updateNavTitle(String title) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored; for request code 0, result code 4 is passed on to this
		// screen's caller before finishing.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
			case 0:
				if(data != null) {
					if(resultCode == 4) {
						setResult(4);
						finish();
					}else {
						try {
							// Any other result carries the updated group JSON under "data", which
							// refreshes the title and, when the fragment exists, its group info
							// and a new request for it.
							qunzuData = QunzuData.newInstance(data.getStringExtra("data"));
							navBar.setTitle(qunzuData.getName());
							GroupFeedFragment groupFragment = (GroupFeedFragment) getSupportFragmentManager().findFragmentByTag("qunzu");
							if(groupFragment != null) {
								groupFragment.bindGroupInfo(qunzuData);
								groupFragment.requestGroupInfo(qunzuData.getId());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
		}
	}
}
