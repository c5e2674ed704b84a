/*
 * Shows a topic list screen whose content frame holds one fragment, chosen from the "topic_type"
 * intent extra and replaced by showFragment. Type 6 gets TopicSubjectFragment (tag "subject") and
 * every other type gets TopicListFragment (tag "topic"). setupTabs runs from init and again from
 * onNewIntent: type 7 shows the three-tab group, type 1 shows the home tab group, and any other
 * type shows no tabs. Tab changes go through onCheckedChanged, which calls showFragment. Nav bar
 * and link clicks share one debounced listener, and onActivityResult sends results to whichever
 * fragment its tag finds. updateNavBar and setHeadBarShown are public hooks that set the
 * right-hand buttons and slide the header in or out.
 */
package com.selrivo.youpu.app.topic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.TopicInfo;

import java.util.List;

/**
 * 话题列表
 */
public class TopicListActivity extends MFragmentActivity2 implements RadioGroup.OnCheckedChangeListener {

	protected FragmentManager fragmentManager;
	protected RadioGroup topicTabs;
	private RadioGroup homeTabs;
	protected RadioButton topicTab1;
	protected RadioButton topicTab2;
	protected RadioButton topicTab3;
	protected NavBar navBar;
	private TextView topicToView;
	private LinearLayout headerLayout;

	/**
	 * Holds the "topic_type" extra, or -1 when the extra is absent; setHeadBarShown uses it to
	 * pick which header view to animate.
	 */
	private int topicType;
	/**
	 * Set while a header animation runs; setHeadBarShown ignores every request until
	 * onAnimationEnd clears it.
	 */
	private boolean animating = false;
	/**
	 * Last list passed to updateNavBar; only whether it is null changes the nav bar.
	 */
	private List<TopicInfo> topics;

	/**
	 * The same listener serves the nav bar and the "mine" link, so the branches below switch on
	 * the clicked view id.
	 */
	private AntiFastClickListener clickListener = new AntiFastClickListener() {

		@Override
		public void onValidClick(View v) {

			int id = v.getId();
			if (id == R.id.nav_left_bt || id == R.id.nav_left_tv) {
				onBackPressed();
			} else if (id == R.id.nav_right_bt) {
				Intent i = new Intent(TopicListActivity.this, TopicSearchResultActivity.class);
				startActivity(i);
			} else if (id == R.id.nav_right_bt2) {
				Intent i = new Intent(TopicListActivity.this, TopicAddActivity.class);
				// Request code 17 comes back to onActivityResult, where RESULT_OK reloads the
				// "topic" fragment from offset 0.
				startActivityForResult(i, 17);
			} else if (id == R.id.nav_right_tv) {
				// Precondition: the subject fragment (type 6) must be showing, since
				// findFragmentByTag returns null when no fragment has that tag.
				TopicSubjectFragment chain = (TopicSubjectFragment) fragmentManager.findFragmentByTag("subject");
				// editMode 0 is normal and 1 is sorting: the first tap enters sort mode and
				// relabels the right text as done, and the second tap leaves sort mode and saves
				// the new order.
				if (editMode == 0) {
					chain.setSortMode(true);
					navBar.setRightMode(NavBar.RightMode.TEXT);
					// Here this is the anonymous listener itself, so nav bar clicks keep coming
					// back to onValidClick.
					navBar.setOnClickListener(this);
					navBar.setRightText(TopicListActivity.this.getString(R.string.btn_done));
					editMode = 1;
				} else {
					editMode = 0;
					chain.setSortMode(false);
					chain.saveSortOrder();
				}

			} else if (id == R.id.tv_topic_to) {
				// Opens this screen again with type 7, which shows the three-tab layout.
				Intent i = new Intent(TopicListActivity.this, TopicListActivity.class);
				i.putExtra("topic_type", 7);
				i.putExtra("title", getString(R.string.app_topic_mine));
				startActivity(i);
			}

		}
	};

	/**
	 * Only admins get right-hand controls: with a non-null list they get the order text plus the
	 * add icon, and with null only the add icon.
	 */
	public void updateNavBar(List<TopicInfo> topics) {
		this.topics = topics;
		if (UserInfoManager.getInstance().isAdmin()) {
			if (topics != null) {

				navBar.setRightMode(NavBar.RightMode.TEXTBUTTON);
				navBar.setRightText(getString(R.string.feed_order));
				navBar.setRightDrawable(R.drawable.icon_add);
			} else {
				navBar.setRightMode(NavBar.RightMode.BUTTON);
				navBar.setRightDrawable(R.drawable.icon_add);
			}
		} else {
			navBar.setRightMode(NavBar.RightMode.DISABLED);
		}
	}

	@Override
	protected void init(Bundle savedInstanceState) {

		setContentView(R.layout.activity_topic_list);
		topicTabs = (RadioGroup) findViewById(R.id.topic_tabs);
		homeTabs = (RadioGroup) findViewById(R.id.topic_tabs_home);
		topicToView = (TextView) findViewById(R.id.tv_topic_to);
		headerLayout = (LinearLayout) findViewById(R.id.topic_list_header);

		topicToView.setOnClickListener(clickListener);

		fragmentManager = getSupportFragmentManager();
		navBar = (NavBar) findViewById(R.id.nav_bar);

		setupTabs();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent lets setupTabs read the new extras rather than the ones from
		// the first launch.
		setIntent(intent);
		setupTabs();
	}

	private void setupTabs() {

		topicType = getIntent().getIntExtra("topic_type", -1);

		if (topicType == 7) {

			topicTabs.setVisibility(View.VISIBLE);
			topicTab1 = (RadioButton) findViewById(R.id.topic_tab1);
			topicTab2 = (RadioButton) findViewById(R.id.topic_tab2);
			topicTab3 = (RadioButton) findViewById(R.id.topic_tab3);
			// On the first call the tab is checked before the listener is attached, so
			// onCheckedChanged does not fire and showFragment(3) below is the only load.
			topicTab1.setChecked(true);
			topicTabs.setOnCheckedChangeListener(this);
			showFragment(3);
		} else if (topicType == 1) {

			((RadioButton) findViewById(R.id.topic_tab4)).setChecked(true);
			homeTabs.setVisibility(View.VISIBLE);
			homeTabs.setOnCheckedChangeListener(this);
			showFragment(1);
		} else {

			// Only topicTabs is hidden here; homeTabs keeps whatever visibility it already had.
			topicTabs.setVisibility(View.GONE);
			showFragment(topicType);
		}
		navBar.setTitle(getIntent().getStringExtra("title"));
		navBar.setOnClickListener(clickListener);
	}

	/**
	 * position becomes the fragment's "topic_type" argument. replace drops the previous fragment,
	 * so only one of the "subject" and "topic" tags can be found at a time.
	 */
	protected void showFragment(int position) {

		Bundle b = new Bundle();
		b.putInt("topic_type", position);
		FragmentTransaction t = fragmentManager.beginTransaction();
		if (position == 6) {
			t.replace(R.id.content_frame, TopicSubjectFragment.newInstance(b), "subject");
		} else {
			t.replace(R.id.content_frame, TopicListFragment.newInstance(b), "topic");
		}
		t.commit();
		// 注意这里需要提交事务，否则Fragment无法显示
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Tabs 1 to 3 map to types 3, 4 and 5, tab 4 maps to 1 and tab 5 maps to 2. Only tab 5
		// shows the "mine" link, and an unknown id keeps -1.
		int fragmentType = -1;
		boolean hasBanner = false;
		if (checkedId == R.id.topic_tab1) {
			fragmentType = 3;
			hasBanner = false;
		} else if (checkedId == R.id.topic_tab2) {
			fragmentType = 4;
			hasBanner = false;
		} else if (checkedId == R.id.topic_tab3) {
			fragmentType = 5;
			hasBanner = false;
		} else if (checkedId == R.id.topic_tab4) {
			fragmentType = 1;
			hasBanner = false;
		} else if (checkedId == R.id.topic_tab5) {
			fragmentType = 2;
			hasBanner = true;
		}
		if (hasBanner) {

			topicToView.setVisibility(View.VISIBLE);
		} else {
			topicToView.setVisibility(View.GONE);
		}
		showFragment(fragmentType);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Codes 1 and 2 act on the subject fragment and codes 3 and 17 on the list fragment, so
		// each needs the matching fragment to be showing.
		switch (requestCode) {
		case 1:
			TopicSubjectFragment chain = (TopicSubjectFragment) fragmentManager.findFragmentByTag("subject");
			chain.reload();
			break;
		case 17:
			if (resultCode == RESULT_OK) {
				// 添加话题
				TopicListFragment fragment = (TopicListFragment) fragmentManager.findFragmentByTag("topic");
				fragment.loadTopics(0, true);
			}
			break;
		case 3:
			if (data == null) {
				return;
			}
			boolean isModified = data.getBooleanExtra("isModified", false);
			if (isModified) {
				// 编辑话题
				TopicInfo info = (TopicInfo) data.getSerializableExtra("topic");
				TopicListFragment fragment = (TopicListFragment) fragmentManager.findFragmentByTag("topic");
				fragment.reload();
			}
			break;
		case 2:
			TopicSubjectFragment s = (TopicSubjectFragment) fragmentManager.findFragmentByTag("subject");
			// Result code 2 reloads the whole subject list; otherwise a result flagged
			// "isModified" updates just the returned subject.
			if (resultCode == 2) {
				s.reload();
				return;
			}
			if (data == null) {
				return;
			}
			boolean isModify = data.getBooleanExtra("isModified", false);
			if (isModify) {

				TopicInfo chain2 = (TopicInfo) data.getSerializableExtra("topic");
				s.updateSubject(chain2);
			}
			break;
		}

	}

	/**
	 * Acts only on a visible view: the view is set GONE as soon as the scroll-out animation
	 * starts.
	 */
	private void hideHeadBar(final View head) {

		if (head != null && head.getVisibility() == View.VISIBLE) {
			animation = AnimationUtils.loadAnimation(this, R.anim.list_scorll_out);
			head.startAnimation(animation);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

					head.setVisibility(View.GONE);
					animating = true;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

					animating = false;
				}
			});
		}
	}

	/**
	 * Mirrors hideHeadBar with the scroll-in animation and acts only on a GONE view, so repeated
	 * calls do nothing.
	 */
	public void showHeadBar(final View head) {

		if (head != null && head.getVisibility() == View.GONE) {
			animation = AnimationUtils.loadAnimation(this, R.anim.list_scorll_in);
			head.startAnimation(animation);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

					head.setVisibility(View.VISIBLE);
					animating = true;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

					animating = false;
				}
			});
		}
	}

	private int editMode;
	/**
	 * Shared by both header methods and replaced on every call.
	 */
	private Animation animation = null;

	public void setHeadBarShown(boolean show) {

		if (!animating) {
			// Type 1 animates the header layout; every other type animates the topic tab strip.
			if (topicType == 1) {
				if (show) {
					showHeadBar(headerLayout);
				} else {
					hideHeadBar(headerLayout);
				}
			} else {
				if (show) {
					showHeadBar(topicTabs);
				} else {
					hideHeadBar(topicTabs);
				}
			}
		}

	}
}
