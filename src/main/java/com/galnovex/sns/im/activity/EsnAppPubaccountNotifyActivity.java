/*
 * Shows the pubaccount chat for the group id carried in the starting intent inside a ChatFragment,
 * under a drop-down grid that filters the messages by app. Picking a grid entry sets the topbar
 * title, marks that entry in the adapter, closes the grid and shows the fragment again with that
 * app's type. An empty type means no filter. The grid's list is built on IMThreadPoolExecutor and
 * then copied into sortList on the UI thread. TitleReceiver rebuilds it when new messages for this
 * group arrive or when history is updated. It is registered in init and unregistered in onDestroy.
 */
package com.galnovex.sns.im.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galnovex.chaoke.base.esn.vo.App;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.fragment.ChatFragment;
import com.galnovex.sns.im.adapter.AppFilterAdapter;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.ui.component.topbar.AppNotifyMiddleFunc;
import com.galnovex.sns.im.ui.component.topbar.ESNPubaccountNotifyRightBtn;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用消息界面显示
 **/
public class EsnAppPubaccountNotifyActivity extends SimpleTopbarActivity {

	/**
	 * Intent extra key for the chat group id; start writes it and getChatGroupId reads it back.
	 */
	public final static String CAHT_GROUP_ID = "CAHT_GROUP_ID";

	/**
	 * 顶部右边按钮
	 */
	private Class<?>[] rightFunc = {ESNPubaccountNotifyRightBtn.class};
	/**
	 * 标题显示的应用名
	 */
	private String title;

	private GridView appFilterGV;
	private View filterBg;

	private TranslateAnimation enterAnimation;
	private TranslateAnimation exitAnimation;

	/**
	 * 排序后的应用
	 */
	private List<App> sortList = new ArrayList<App>();

	/**
	 * Created along with the activity so that init and onDestroy register and unregister the same
	 * instance.
	 */
	private BroadcastReceiver receiver = new TitleReceiver();


	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_app_pubaccount_notify);
		//背景
		filterBg = findViewById(R.id.app_filter_bg);
		//筛选区域
		appFilterGV = (GridView) findViewById(R.id.app_filter_gridview);
		// The empty string given here is the same value the "all" entry uses as its id.
		appFilterGV.setAdapter(new AppFilterAdapter(this, ""));
		appFilterGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes sortList directly. This holds because initSortDate hands
				// this same list object to the adapter, so the grid rows and sortList stay
				// aligned.
				App app = sortList.get(position);
				if (app != null) {
					title = app.getName();
					//让标题更新
					refreshFuncView();

					((AppFilterAdapter) appFilterGV.getAdapter()).setAppType(app.getId());
					hiddenFilterView();
					// An empty id stays "" and shows every message. Any other id is parsed to an
					// int and mapped by IMHelper.reverseAppType into the type string the fragment
					// expects.
					String appType = !TextUtils.isEmpty(app.getId()) ? IMHelper.reverseAppType(JUMPHelper.safeParseInt(app.getId())) : "";
					showChatFragment(appType);
				}
			}
		});
		// Runs before any receiver broadcast, so the grid always has at least the "all" entry once
		// the UI-thread step runs.
		initSortDate();
		// Both actions go to the same TitleReceiver, which checks the action itself.
		registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.MESSAGE_ADD));
		registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.HISTORY_MESSAGE_UPDATE));
		// The first display uses an empty app type, the same as choosing "all".
		showChatFragment("");
	}


	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * The list is built off the UI thread. sortList is changed only inside runOnUiThread, so the
	 * click handler never sees it half-filled. Each rebuild starts from a new list with the "all"
	 * entry, whose empty id means no filter, at index 0.
	 */
	private void initSortDate() {
		IMThreadPoolExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {

				final List<App> newList = new ArrayList<App>();

				//添加“全部”
				App all = new App();
				all.setName(getString(R.string.im_all_notify));
				all.setId("");
				newList.add(all);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The list is cleared before refilling, so repeated rebuilds from
						// broadcasts replace the entries rather than add duplicates.
						sortList.clear();
						sortList.addAll(newList);
						((AppFilterAdapter) appFilterGV.getAdapter()).setList(sortList);
					}
				});
			}
		});

	}

	/**
	 * 显示过滤界面
	 */
	public void showFilterView() {
		appFilterGV.startAnimation(getEnterAnimation());
		appFilterGV.setVisibility(View.VISIBLE);

		// The listener is attached each time the grid opens. It returns true for every event, so
		// touches on the dimmed background never reach the views beneath. Only ACTION_UP refreshes
		// the title and closes the grid.
		filterBg.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					refreshFuncView();
					hiddenFilterView();
				}
				return true;
			}
		});
		filterBg.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏过滤界面
	 */
	public void hiddenFilterView() {
		appFilterGV.startAnimation(getExitAnimation());
		// Visibility is set to GONE right after the exit animation starts, in the same call.
		appFilterGV.setVisibility(View.GONE);
		filterBg.setVisibility(View.GONE);
	}

	private TranslateAnimation getEnterAnimation() {
		if (enterAnimation == null) {
			// Built once and reused. The grid slides down from one full height of itself above its
			// place (-1.0 relative to self) to its final position over 300 ms.
			enterAnimation =
					new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
							TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF,
							-1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0);
			enterAnimation.setDuration(300);
		}
		return enterAnimation;
	}

	private TranslateAnimation getExitAnimation() {
		if (exitAnimation == null) {
			// The reverse of the enter animation: it moves from 0 to -1.0 of its own height,
			// sliding up and out over 300 ms.
			exitAnimation =
					new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
							TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
							TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
			exitAnimation.setDuration(300);
		}
		return exitAnimation;
	}

	@Override
	protected Class<?>[] getTopbarRightFuncArray() {
		return rightFunc;
	}

	@Override
	protected Class<?> getTopbarMiddleFunc() {
		return AppNotifyMiddleFunc.class;
	}

	public static void start(Context context, String id) {
		Intent intent = new Intent(context, EsnAppPubaccountNotifyActivity.class);
		intent.putExtra(CAHT_GROUP_ID, id);
		context.startActivity(intent);
	}

	/**
	 * The three bundle keys must match what ChatFragment reads. The group type is always
	 * "pubaccountchat" and only the app type varies between calls.
	 */
	private void showChatFragment(String appType){
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		Fragment contentFragment = getSupportFragmentManager().findFragmentByTag(ChatFragment.class.getSimpleName());

		Bundle bundle = new Bundle();
		bundle.putString("EXTRA_CHAT_GROUP_ID", getChatGroupId());
		bundle.putString("EXTRA_CHAT_GROUP_TYPE", "pubaccountchat");
		bundle.putString("EXTRA_INIT_MESSAGE_APPTYPE", appType);

		// A fragment found by tag gets its arguments replaced, and once its view is up it reloads
		// with them. Otherwise a new ChatFragment is added to the container.
		if (null != contentFragment) {
			contentFragment.setArguments(bundle);
			if (contentFragment.getView() != null) {
				((ChatFragment) contentFragment).setOnNewIntent(bundle);
			}
			transaction.attach(contentFragment);
		} else {
			contentFragment = new ChatFragment();
			contentFragment.setArguments(bundle);
			transaction.add(R.id.container, contentFragment, ChatFragment.class.getSimpleName());
		}

		transaction.commit();
	}

	public String getTitleName() {
		// Before any app is picked, title is null, so the "all notify" string is shown.
		return TextUtils.isEmpty(title) ? getString(R.string.im_all_notify) : title;
	}

	public String getChatGroupId(){
		return getIntent().getStringExtra(CAHT_GROUP_ID);
	}

	private class TitleReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A MESSAGE_ADD counts only when the intent carries a serializable extra keyed by this
			// activity's group id. HISTORY_MESSAGE_UPDATE always triggers a rebuild.
			if ((YYIMDBNotifier.MESSAGE_ADD.equals(intent.getAction()) && intent.getSerializableExtra(getChatGroupId()) != null)
					|| YYIMDBNotifier.HISTORY_MESSAGE_UPDATE.equals(intent.getAction())) {
				initSortDate();
			}
		}
	}
}
