/*
 * Builds a news screen: a ViewPager of channel pages titled by a TabPageIndicator, an edit button
 * that shows or hides a channel-management fragment, and, for menu type 2, an
 * article/public-account switch. Channels are read from the local channelitem table, or requested
 * from the server when that table is missing or empty; onPostExecute stores the server list and
 * then reloads locally. loadChannelsLocal reads on a pool thread and posts setupPages to the main
 * thread, which refills the index-aligned pages and channels lists and restores the saved tab.
 * onPageSelected persists the tab and tells the current page which channel id to show.
 */
package com.selrivo.youpu.app.toutiao.news;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.reflect.TypeToken;
import com.viewpagerindicator.TabPageIndicator;
import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.SubscribeFragment;
import com.selrivo.youpu.app.toutiao.ToutiaoActivity;
import com.selrivo.youpu.app.toutiao.adapter.NewsAdapter;
import com.selrivo.youpu.app.toutiao.adapter.NewsBaseAdapter;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.db.MailDb;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.vo.ChannelItem;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @描述: 头条菜单实现类
 */
public class NewsMenuView extends BaseTab implements ViewPager.OnPageChangeListener, MAsyncTask.OnTaskListener {
	/**
	 * Tab titles come from ChannelPagerAdapter.getPageTitle, so they follow the channels list.
	 */
	protected TabPageIndicator tabIndicator;
	private ViewPager viewPager;
	private ImageView editCategoryButton; // 新闻分类编辑按钮
	private TextView wechartArticleView, wechartPublicNumView; //微信文章,公众号
	/**
	 * Written only in onPageSelected; the handler's delete uses the index right after it.
	 */
	private int currentPosition; // 当前点击的
	/**
	 * previousPage is set to the same page as currentPage on each selection, so on the next
	 * selection it still holds the page that was shown before.
	 */
	private NewsListTab currentPage, previousPage; // 当前页
	private SubscribeFragment channelManager; // 频道管理页
	private ChannelPagerAdapter pagerAdapter; // 分类标题适配器
	/**
	 * Decides whether openChannelEditor adds the fragment or only shows it.
	 */
	private boolean categoryAdded; // 频道管理页视图是否已加载
	private boolean categoryShown; // 新闻分类编辑是否已打开
	/**
	 * Cleared on every page selection and on both WeChat switches; otherwise changed only through
	 * the setter.
	 */
	private boolean pendingRefresh = false;
	/**
	 * Set true by closeChannelEditor and false by openChannelEditor; while true, setupPages leaves
	 * the current tab where it is instead of jumping to the saved position.
	 */
	private boolean skipRestore; // 是否结束频道管理页时跳转
	private AntiFastClickListener menuClickListener;
	/**
	 * Becomes true only when the first adapter is built with at least one page; read through
	 * isPagesReady.
	 */
	private boolean hasPages;
	/**
	 * Kept the same length and order as channels; setupPages fills it, instantiateItem may replace
	 * entries, the handler removes from both together.
	 */
	private List<NewsListTab> pages = new ArrayList<>(); // 列表页集合，方便进行删除个性分类
	private List<ChannelItem> channels = new ArrayList<>(); // 频道分类集合，方便进行删除个性分类

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * this object.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Needs an entry after the current one; for example with 3 pages and
				// currentPosition 2, 3 <= 3 returns without deleting anything.
				if (pages == null || pages.size() <= currentPosition + 1) {
					return;
				}
				// 删除频道
				MailDb.getInstance().delete("delete from channelitem where class_id = " + channels.get(currentPosition + 1).getId());
				pages.remove(currentPosition + 1);
				channels.remove(currentPosition + 1);
				pagerAdapter.notifyDataSetChanged();
				tabIndicator.notifyDataSetChanged();
			}
		}
	};

	public NewsMenuView(Context context, int menuType) {
		super(context, menuType);
	}

	/** 获取所有频道分类 */
	private void loadChannelsFromServer() {
		Map<String, String> params = new HashMap<>();
		params.put("access_token", UserInfoManager.getInstance().getAccessToken());
		params.put("muid", String.valueOf(UserInfoManager.getInstance().getMuserId()));
		params.put("qzid", String.valueOf(UserInfoManager.getInstance().getQzId()));
		params.put("updatetime", "0");
		// The response is delivered to onPostExecute of this object.
		MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.TOUTIAO, ESNConstants.RequestInterface.INVOKE_TOUTIAO_GETSUBCLASSES, params, (MAsyncTask.OnTaskListener) this);
	}

	@Override
	public View createView() {
		View view = View.inflate(context, R.layout.news_menu, null);
		initMenuClickListener();
		tabIndicator = view.findViewById(R.id.tpi_news_menu);
		LinearLayout rlWechart = view.findViewById(R.id.rl_wechart);
		ImageView ivLine = view.findViewById(R.id.iv_line);
		// Only menu type 2 shows the toggles, with the article view selected first; in every other
		// case the two TextView fields stay null.
		if (menuType == 2) { //微信文章，公众号
			rlWechart.setVisibility(View.VISIBLE);
			ivLine.setVisibility(View.VISIBLE);
			wechartArticleView = view.findViewById(R.id.tv_wechart_article);
			wechartPublicNumView = view.findViewById(R.id.tv_wechart_public_num);
			wechartArticleView.setSelected(true);
			wechartArticleView.setOnClickListener(menuClickListener);
			wechartPublicNumView.setOnClickListener(menuClickListener);
		} else {
			rlWechart.setVisibility(View.GONE);
			ivLine.setVisibility(View.GONE);
		}
		editCategoryButton = view.findViewById(R.id.iv_edit_news_category_1); // 新闻频道管理页按钮
		viewPager = view.findViewById(R.id.vp_news_menu);
		editCategoryButton.setOnClickListener(menuClickListener);

		return view;
	}

	private void initMenuClickListener() {
		menuClickListener = new AntiFastClickListener() {
			@Override
			public void onValidClick(View v) {
				int id = v.getId();
				if (id == R.id.iv_edit_news_category_1) {
					if (channelManager == null) channelManager = new SubscribeFragment();
					if (categoryShown) {// 频道管理页打开，则关闭
						// Closing is refused with a toast while the editor is not in normal mode.
						if (!channelManager.getNormalMode())ToastUtil.showToast(context, R.string.need_save);
                        else closeChannelEditor(context);
					} else {// 频道管理页未打开，打开
						openChannelEditor(context);
					}
				} else if (id == R.id.tv_wechart_article) { //微信文章
					// Persists "2" under mMenuType, switches every page to type 2, then makes the
					// current page reload with -1 in place of a channel id.
					SharedPreferencesUtil.saveString(context, "mMenuType", "2");
					for (int i = 0; i < pages.size(); i++) {
						pages.get(i).setMenuType(2);
					}
					setPendingRefresh(false);
					if (getCurrentPage() != null) {
						getCurrentPage().onTabSelected(-1);
					}
					wechartArticleView.setSelected(true);
					wechartPublicNumView.setSelected(false);
				} else if (id == R.id.tv_wechart_public_num) { //微信公众号
					// Same as the article branch but with type 8, and the selection highlight is
					// swapped.
					SharedPreferencesUtil.saveString(context, "mMenuType", "8");
					for (int i = 0; i < pages.size(); i++) {
						pages.get(i).setMenuType(8);
					}
					setPendingRefresh(false);
					if (getCurrentPage() != null) {
						getCurrentPage().onTabSelected(-1);
					}
					wechartArticleView.setSelected(false);
					wechartPublicNumView.setSelected(true);
				}
			}
		};
	}

	/** 加载频道分类，本地没有数据时从服务器获取 */
	@Override
	public void onDestroy() {
		// Loads the channels: a non-empty table is used directly, otherwise the server is asked.
		// closeChannelEditor also calls this to reload after edits.
		if (MailDb.getInstance().isExsits("channelitem")) {
			List<ChannelItem> items = MailDb.getInstance().queryObjcet(ChannelItem.class, "select * from channelitem");
			if (items.size() > 0) loadChannelsLocal();
			else loadChannelsFromServer();
		} else loadChannelsFromServer();
	}

	public NewsListTab getCurrentPage() {
		// Reads the pager's item rather than the field; returns null while pages is still shorter
		// than that index, for example before setupPages runs.
		int currentPosition = viewPager.getCurrentItem();
		if (pages == null || currentPosition >= pages.size()) {
			return null;
		}
		return pages.get(currentPosition);
	}

	// 打开频道管理页
	private void openChannelEditor(Context context) {
		// Lets the next setupPages restore the saved tab.
		skipRestore = false;
		// 当前页弹窗显示时先关闭
		NewsListTab curPage = getCurrentPage();
		// An open popup on the current page is dismissed before the editor covers it.
		if (curPage != null && curPage.getPopupWindow() != null && curPage.getPopupWindow().isShowing()) {
			NewsBaseAdapter adapter = curPage.getAdapter();
			if (adapter != null && adapter instanceof NewsAdapter) {
				((NewsAdapter) adapter).dismissPopup();
			}
		}
		// context must be a ToutiaoActivity, or this cast throws.
		FragmentTransaction transaction = ((ToutiaoActivity) context).getSupportFragmentManager().beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		categoryShown = true;
		if (categoryAdded) {
			transaction.show(channelManager).commit();
		} else { // 无频道管理页数据
			transaction.add(R.id.fl_news_category_fragment, channelManager, "CONTENT").commit();
		}
		categoryAdded = true;
		// Turns the button 0 to 180 degrees about its centre in 10 ms; fillAfter keeps the end
		// state, and closing turns it on from 180 to 360.
		RotateAnimation localRotateAnimation = new RotateAnimation(0.0F, 180.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		localRotateAnimation.setDuration(10);
		localRotateAnimation.setFillAfter(true);
		editCategoryButton.startAnimation(localRotateAnimation);
	}

	public SubscribeFragment getChannelManager() {
		return channelManager;
	}

	/** 加载获取到的频道分类数据,分类的title和列表数据 */
	public void loadChannelsLocal() {
		// 在线程中运行
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
			public void run() {
				// The editor's own list is preferred when it has items; otherwise the table is
				// read ordered by orderId.
				final List<ChannelItem> items = new ArrayList<>();
				//有个性频道时
				if (channelManager == null || channelManager.getMyItems().size() == 0) {
					items.addAll(MailDb.getInstance().queryObjcet(ChannelItem.class, "SELECT * FROM channelitem order by orderId"));
				} else items.addAll(channelManager.getMyItems());
				//在设置pages中ui需要在主线程进行
				YouPuApplication.getMainHandler().post(new Runnable() {
					public void run() {
						channels.clear();
						pages.clear();
						channels.addAll(items);
						setupPages();
					}
				});
			}
		});
	}

	// 设置页面
	private void setupPages() {
		//当是个性化频道的时候
		if (channelManager != null && channelManager.getMyItems().size() != 0) {
			// Old pager views are removed only when the editor reports a change to its channels.
			if (channelManager.hasChanged() || channelManager.getMyAdapter().hasChanged()) {
				viewPager.removeAllViews();
			}
		}
		// Makes index 0 the "推荐" item with id 0; when it is inserted, every item, the new one
		// included, has its orderId raised by one.
		if (channels.size() == 0 || channels.get(0).getId() != 0) {
			channels.add(0, new ChannelItem(0, "推荐", 0));//重要排序好 所有频道的排序+1
			for (int i = 0; i < channels.size(); i++) {
				ChannelItem channel = channels.get(i);
				channel.setOrderId(channel.getOrderId()+1);
			}
		}
		// One NewsListTab object is added once per channel, so pages.size() equals
		// channels.size().
		NewsListTab pagePapers = new NewsListTab(context, menuType);
		for (int i = 0; i < channels.size(); i++) {
			pages.add(pagePapers); //都添加同一个视图，后面根据滑动切换进行改变
		}
		// Saved position is clamped to the last page: a saved "7" with 5 pages selects 4; no saved
		// value selects 0.
		String currPosition = SharedPreferencesUtil.getString(context, "currPosition", "");
		// Null on first load and after closeChannelEditor drops it, so a fresh adapter is attached
		// and this class registered as page listener.
		if (pagerAdapter == null) {
			pagerAdapter = new ChannelPagerAdapter();
			viewPager.setAdapter(pagerAdapter);
			tabIndicator.setViewPager(viewPager);
			tabIndicator.setOnPageChangeListener(this);
			if (!skipRestore) {
				//跳转到上次滑动到的位置进行滑动
				if (!TextUtils.isEmpty(currPosition)) {
					int position = Integer.parseInt(currPosition);
					if (position > pages.size() - 1) {
						tabIndicator.setCurrentItem(pages.size() - 1);
					} else tabIndicator.setCurrentItem(Integer.parseInt(currPosition));
				} else tabIndicator.setCurrentItem(0);
			}
			pagerAdapter.notifyDataSetChanged();
			tabIndicator.notifyDataSetChanged();
			tabIndicator.setVisibility(View.VISIBLE);
			if (pages.size() > 0) {
				hasPages = true;
			}
		} else {
			// With an existing adapter only the selection and notifications are repeated.
			if (!skipRestore) {
				if (!TextUtils.isEmpty(currPosition)) {
					int position = Integer.parseInt(currPosition);
					if (position > pages.size() - 1) {
						tabIndicator.setCurrentItem(pages.size() - 1);
					} else {
						tabIndicator.setCurrentItem(Integer.parseInt(currPosition));
					}
				} else tabIndicator.setCurrentItem(0);
			}
			pagerAdapter.notifyDataSetChanged();
			tabIndicator.notifyDataSetChanged();
		}
	}

	public boolean isPagesReady() {
		return hasPages;
	}

	public void closeChannelEditor(Context paramContext) {
		skipRestore = true;
		if (!getChannelManager().getNormalMode()) {
            ToastUtil.showToast(this.context, R.string.need_save);
        } else {
            FragmentTransaction transaction = ((ToutiaoActivity) paramContext).getSupportFragmentManager().beginTransaction();
            // Hiding rather than removing keeps the fragment, so the next open only shows it.
            transaction.hide(channelManager).commit();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            categoryShown = false;
            RotateAnimation animation = new RotateAnimation(180.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            animation.setDuration(10);
            animation.setFillAfter(true);
            editCategoryButton.startAnimation(animation);
            //频道改变，重新加载数据
            if (channelManager.hasChanged() || channelManager.getMyAdapter().hasChanged()) {
                pagerAdapter = null;
                onDestroy();
            }
        }
    }

	public boolean isChannelEditorOpen() {
		return this.categoryShown;
	}

	public void onPostExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface, String data) {
        switch (requestInterface) {
            case INVOKE_TOUTIAO_GETSUBCLASSES:
                // An "API METHOD ERROR" reply triggers no reload at all.
                if (!data.equals("API METHOD ERROR")) {
                    Jmodel model = GsonUtils.getJmodel(data, new TypeToken<List<ChannelItem>>() {}.getType());
                    // A non-"0" code shows the description; execution still reaches
                    // loadChannelsLocal below, so the local table is used.
                    if (!"0".equals(model.getError_code())) {
                        ToastUtil.showToast(context, model.getError_description());
                    } else {
                        List<ChannelItem> dataModels = (List<ChannelItem>) model.getData();
                        // An empty reply skips storing and just reloads what is local.
                        if (dataModels == null || dataModels.size() == 0) {
                            loadChannelsLocal();
                            break;
                        }
                        // orderId is set to the server index so the ordered local query returns
                        // the server's order; for example the third item gets 2.
                        for (int i = 0; i < dataModels.size(); i++) {
                        	dataModels.get(i).setOrderId(i);
                        }
                        MailDb.getInstance().create(dataModels, new ChannelItem());
                    }
                    loadChannelsLocal();
                }
                break;
        }
    }

	public void onPreExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface) {

	}

	public void onPageScrollStateChanged(int paramInt) {
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void onPageSelected(int position) {
		// Only a previous page of menu type 0 is treated as holding a NewsAdapter, whose open
		// popup is dismissed.
		if (previousPage != null && previousPage.menuType == 0) {
			NewsAdapter adapter = (NewsAdapter) previousPage.getAdapter();
			if (adapter != null && adapter.getPopupWindow() != null && adapter.getPopupWindow().isShowing()) {
				adapter.dismissPopup();
			}
		}
		this.currentPosition = position;
		pendingRefresh = false;
		// After notifying, currentPage is read from the pager, then classId and position are
		// persisted before the page loads that channel id.
		pagerAdapter.notifyDataSetChanged();
		tabIndicator.notifyDataSetChanged();
		currentPage = getCurrentPage();
		previousPage = currentPage;
		SharedPreferencesUtil.saveString(context, "classId", channels.get(position).getId() + "");
		SharedPreferencesUtil.saveString(context, "currPosition", position + "");
		this.currentPage.onTabSelected(channels.get(position).getId());
	}

	public Handler getHandler() {
		return handler;
	}

	public boolean isPendingRefresh() {
		return pendingRefresh;
	}

	public void setPendingRefresh(boolean pendingRefresh) {
		this.pendingRefresh = pendingRefresh;
	}

    class ChannelPagerAdapter extends PagerAdapter {
		/**
		 * The count follows pages, which setupPages keeps equal in length to channels.
		 */
		public int getCount() {
			return pages.size();
		}

		public void destroyItem(ViewGroup contain, int position, Object object) {
			contain.removeView((View) object);
		}

		public CharSequence getPageTitle(int position) {
			// Past the end of channels, or for a null item, no title is shown.
			if (channels == null || position >= channels.size()) {
				return null;
			}
			ChannelItem localChannelItem = channels.get(position);
			if (localChannelItem == null) {
				return null;
			}
			return localChannelItem.getName();
		}

		public Object instantiateItem(ViewGroup viewGroup, int position) {
			NewsListTab page = pages.get(position);
			// An entry whose getMenuType() differs from its position is replaced at that index
			// with a new NewsListTab built with this view's menuType.
			if (page.getMenuType() != position) {
				page = new NewsListTab(context, menuType);
				pages.remove(position);
				pages.add(position, page);
			}
			View view = page.getView();
			viewGroup.addView(view);
			// Only the position matching the saved currPosition (default "0") loads its channel
			// here, so off-screen pages created ahead of time do not load.
			currentPage = getCurrentPage();
			if (channels.size() > position) {
				if (position == Integer.valueOf(SharedPreferencesUtil.getString(context, "currPosition", "0"))) {//页面显示
					currentPage.onTabSelected(channels.get(position).getId());
				}
			}
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			// instantiateItem returns the page's view itself, so identity is the match.
			return view == o;
		}
	}
}
