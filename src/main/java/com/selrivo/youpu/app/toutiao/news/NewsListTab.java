/*
 * Shows a pull-to-refresh list of news items for one class id and menu type. Pages are fetched
 * from the server, and for nonzero class ids they are written to MailDb and the displayed list is
 * read back from it. onTabSelected and the pull callbacks choose the class id and page,
 * requestPage sends the request, and onPostExecute parses the reply and hands the items to
 * updateAdapter. updateAdapter picks the adapter class from menuType, then on a later main-loop
 * turn either replaces the adapter's items (page 1) or appends to them. Class id 0 is the
 * recommendation list, which is paged by page number and never written to the cache.
 */
package com.selrivo.youpu.app.toutiao.news;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.toutiao.ToutiaoActivity;
import com.selrivo.youpu.app.toutiao.adapter.GalleryAdapter;
import com.selrivo.youpu.app.toutiao.adapter.NewsAdapter;
import com.selrivo.youpu.app.toutiao.adapter.NewsBaseAdapter;
import com.selrivo.youpu.app.toutiao.adapter.NewsSimpleAdapter;
import com.selrivo.youpu.app.toutiao.adapter.TextAdapter;
import com.selrivo.youpu.app.toutiao.adapter.ThumbAdapter;
import com.selrivo.youpu.app.toutiao.adapter.TopicAdapter;
import com.selrivo.youpu.app.toutiao.adapter.VideoAdapter;
import com.selrivo.youpu.app.toutiao.adapter.WechatPublicNumAdapter;
import com.selrivo.youpu.app.toutiao.adapter.WeiboAdapter;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.InvokeRequestCategory;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.RequestInterface;
import com.galnovex.chaoke.base.esn.db.MailDb;
import com.galnovex.chaoke.base.esn.db.PageHolder;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.MAsyncTask.OnTaskListener;
import com.galnovex.chaoke.base.esn.task.MAsyncTask.TaskMessage;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.EmptyView;
import com.galnovex.chaoke.base.esn.vo.Items;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新闻列表
 * 
 * 
 */
public class NewsListTab extends BaseTab implements OnScrollListener, OnItemClickListener, OnRefreshListener2<ListView>, OnTaskListener {
	private PullToRefreshListView refreshList;
	private EmptyView emptyView;
	private NewsBaseAdapter adapter;
	/**
	 * Page being shown or requested; 1 means the adapter contents are replaced rather than
	 * appended to.
	 */
	private int page = 1;
	/**
	 * Paging state plus the last data list read from MailDb; replaced by a fresh instance whenever
	 * page 1 is loaded.
	 */
	private PageHolder pageHolder = new PageHolder();
	private int classId;
	/**
	 * Holds only the latest page, which updateAdapter copies into the adapter.
	 */
	private List<Items> items = new ArrayList<Items>();
	/**
	 * Passed to createBathHeadline when caching a reply: true after a pull-down, false after a
	 * pull-up.
	 */
	private boolean refreshing = true;
	/**
	 * Makes an empty result show the no-more-data toast; set by pull-up, cleared by pull-down.
	 */
	private boolean pullUpRequested;
	
	private ItemOpenListener listener;
	/**
	 * Set only when the context implements it; otherwise item clicks just mark the item read.
	 */
	public interface ItemOpenListener {
		public void onItemOpened(int menuType, Items news, int classId);
	}
	
	/**
	 * createView runs inside super, before this class's field initializers, so it must not use
	 * page, pageHolder or items.
	 */
	public NewsListTab(Context context, int menuType) {
		super(context, menuType);
		this.context = context;
		if(context instanceof ItemOpenListener){
			listener = (ItemOpenListener) context;
		}
	}

	@Override
	public View createView() {
		View view = View.inflate(context, R.layout.tab_detail, null);
		emptyView = (EmptyView)view.findViewById(R.id.empty);
		refreshList = (PullToRefreshListView) view.findViewById(R.id.app_news_lv);
		ListView actualListView = refreshList.getRefreshableView();
		actualListView.setDivider(Util.getMDrawable(context.getResources(), R.drawable.news_bottom_line));
		actualListView.setDividerHeight(2);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
		refreshList.setMode(Mode.BOTH);
		refreshList.setOnItemClickListener(this);
		refreshList.setOnRefreshListener(this);
		refreshList.setOnScrollListener(this);
		return view;
	}
	
	/**
	 * Menu type always comes from the stored mMenuType preference, defaulting to 0. When the
	 * controller has a pending refresh, the stored classId preference wins; otherwise the argument
	 * is used unless it is -1, which keeps the current class id.
	 */
	public void onTabSelected(int classId) {
		menuType = Integer.parseInt(SharedPreferencesUtil.getString(context, "mMenuType", "0"));
		if (((ToutiaoActivity)context).getController().isPendingRefresh()) {
			String classIds = SharedPreferencesUtil.getString(context, "classId","");
			if (!TextUtils.isEmpty(classIds)) {
				this.classId = Integer.parseInt(classIds);
			}
		} else {
			if(classId != -1)
				this.classId = classId;
		}
		resetAdapter();
		// Morid 0 makes a later loadPage take its server-request branch.
		pageHolder.setMorid(0);
		// Class id 0 goes straight to the server. Other ids act only when the channelitem table
		// exists: they query the cache into pageHolder, call loadPage(1) if that query produced
		// rows, and then request page 1 in every case.
		if(this.classId == 0 ){
			requestPage(1);
		} else {
			boolean exsits = MailDb.getInstance().isExsits("channelitem");
			if(exsits){
				this.pageHolder.setPageNumber(1);
				MailDb.getInstance().queryHeadline(pageHolder, this.classId,(menuType+1));
				if(this.pageHolder != null && this.pageHolder.getDataList() != null && this.pageHolder.getDataList().size() != 0){
					loadPage(1);
				}
				requestPage(1);
			}
		}
	}
	
	/**
	 * Does nothing before the first page has created an adapter.
	 */
	public void resetAdapter() {
		if (this.adapter != null) {
			this.adapter.setItems(null);
		}
	}
	
	/**
	 * 获取数据
	 * @param page
	 */
	private void requestPage(int page) {
		// Stored so updateAdapter and onPostExecute know whether this is the first page.
		this.page = page;
		Map<String, String> params = new HashMap<String, String>();
		String accessToken = UserInfoManager.getInstance().getAccessToken();
		params.put("access_token", accessToken);
		params.put("muid", UserInfoManager.getInstance().getMuserId() + "");
		params.put("qzid", UserInfoManager.getInstance().getQzId() + "");
		// columnid is menuType plus one, e.g. menu type 0 is sent as 1; MailDb queries use the
		// same offset.
		params.put("columnid", (menuType+1)+"");
		params.put("count", this.pageHolder.getPageSize()+"");
		if (this.classId == 0) {
			//今日推荐
			params.put("page", page+"");
			MAsyncTask.invokeApi(InvokeRequestCategory.TOUTIAO, RequestInterface.INVOKE_TOUTIAO_GETRECOMMENDLIST, params, this);
			// The handler is bound to the calling thread's looper, so the refresh indicator ends
			// on its next turn without waiting for the reply.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					refreshList.onRefreshComplete();
				}
			});
			
		} else {
			// Other classes page by item id. Page 1 or an empty list starts from a fresh holder's
			// max id; later pages continue from the id of the last item shown; min id is always 0.
			String max_id;
			        if (this.page == 1 || this.items == null || this.items.size() == 0) {
			        	 this.pageHolder = new PageHolder();
			            max_id = this.pageHolder.getMax_id() + "";
			        } else {
			             max_id = this.items.get(this.items.size() - 1).getId() + "";
			        }
					String min_id = 0+"";
					params.put("minitemid", min_id);
					params.put("maxitemid", max_id);
					params.put("classid", this.classId+"");
					MAsyncTask.invokeApi(InvokeRequestCategory.TOUTIAO, RequestInterface.INVOKE_TOUTIAO_GETDATALIST, params, this);

		}
	}

	public NewsBaseAdapter getAdapter() {
		return adapter;
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts one for the header row the pull-to-refresh list places before the adapter
		// items.
		Items news = (Items) adapter.getItems().get(position-1);
		// Marks the item read in memory and in MailDb and redraws before the listener opens it.
		news.setIs_read("1");
		MailDb.getInstance().update(news);
		adapter.notifyDataSetChanged();
		if(listener != null){
			listener.onItemOpened(menuType, news, classId);
		}
	}
	
	/**
	 * Only NewsAdapter has a popup; returns null for any other adapter or for none.
	 */
	public PopupWindow getPopupWindow(){
		if(adapter instanceof NewsAdapter){
			return ((NewsAdapter) adapter).getPopupWindow();
		}
		return null;
	}
	
	/**
	 * Page 1 starts from a fresh holder and an empty adapter. A morid above -1 sends the request
	 * to the server. Otherwise the page is read from MailDb and replaces items; when the cache has
	 * nothing, a pull-up gets the no-more-data toast and the refresh indicator is ended.
	 */
	private void loadPage(int page){
		if(1 == page){
			this.pageHolder = new PageHolder();
			resetAdapter();
		}
		this.page = page;
		this.pageHolder.setPageNumber(this.page);
		if(this.pageHolder.getMorid() > -1){
			requestPage(this.page);
		} else {
			this.pageHolder = MailDb.getInstance().queryHeadline(pageHolder, classId,(menuType+1));
			if(this.pageHolder != null && this.pageHolder.getDataList().size() != 0){
				this.items.clear();
				this.items.addAll(this.pageHolder.getDataList());
				updateAdapter();
			} else {
				if(pullUpRequested){
					ToastUtil.showToast(context, R.string.no_more_data);
				}
				if(this.pageHolder != null){
					this.pageHolder.setPageNumber(this.page--);
				}
				new Handler().post(new Runnable() {
					
					@Override
					public void run() {
						refreshList.onRefreshComplete();
					}
				});
			}
		}
	}
	
	/**
	 * An adapter is created and attached only when the current one is of another class, so
	 * changing the menu type swaps it while further pages reuse it. A menuType outside 0 to 8
	 * keeps whatever adapter exists.
	 */
	private void updateAdapter() {
		emptyView.setVisibility(View.GONE);
		switch (menuType) {
		case 0://新闻列表
			if (!(adapter instanceof NewsAdapter)) {
				adapter = new NewsAdapter(context);
				refreshList.setAdapter(adapter);
			}
			((NewsAdapter)adapter).setColumnId(classId);
			break;
		case 1://微博
			if (!(adapter instanceof WeiboAdapter)) {
				adapter = new WeiboAdapter(context);
				refreshList.setAdapter(adapter);
			}
			break;
		case 2://文字
			if (!(adapter instanceof TextAdapter)) {
				adapter = new TextAdapter(context);
				refreshList.setAdapter(adapter);
			}
			break;
		case 3://视频
			if (!(adapter instanceof VideoAdapter)) {
				adapter = new VideoAdapter(context);
				refreshList.setAdapter(adapter);
			}
			break;
		case 4://图片
			if (!(adapter instanceof GalleryAdapter)) {
				adapter = new GalleryAdapter(context);
				refreshList.setAdapter(adapter);
			}
			break;
		case 5://简约
			if (!(adapter instanceof NewsSimpleAdapter)) {
				adapter = new NewsSimpleAdapter(context);
				refreshList.setAdapter(adapter);
			}
			break;
		case 6://组图
			if (!(adapter instanceof ThumbAdapter)) {
				adapter = new ThumbAdapter(context);
				refreshList.setAdapter(adapter);
			}
			break;
		case 7://专题
			if (!(adapter instanceof TopicAdapter)) {
				adapter = new TopicAdapter(context);
				refreshList.setAdapter(adapter);
			}
			break;
			case 8://公众号
				if (!(adapter instanceof WechatPublicNumAdapter)) {
					adapter = new WechatPublicNumAdapter(context);
					refreshList.setAdapter(adapter);
				}
			break;
		}

		// Page 1 replaces the adapter's contents and later pages append. The runnable reads items
		// and page when it runs, not when it is posted.
		new Handler().post(new Runnable() {

			public void run() {
				refreshList.onRefreshComplete();

				if (NewsListTab.this.page == 1)
					NewsListTab.this.adapter.setItems(items);
				else {
					adapter.addItems(items);
				}
			}
		});
	
	}
	
	
	/**
	 * Ignores negative ids. The row is removed from the adapter only for menu type 0, where the
	 * adapter is a NewsAdapter, and is then deleted from the items table.
	 */
	public void deleteItem(int url) {
		if (url < 0) return;
		if(menuType == 0){
			((NewsAdapter) adapter).removeItemById(url);
		}
		MailDb.getInstance().delete("delete from items where id" + " = '" + url + "'");
	}

	@Override
	public void onPreExecute(TaskMessage message,
			RequestInterface requestInterface) {
		
	}

	@Override
	public void onPostExecute(TaskMessage message,
			RequestInterface requestInterface, String response) {
		if (refreshList != null) { // 没有销毁
			refreshList.onRefreshComplete();
		}
		// For the data list, an API METHOD ERROR reply is ignored. A nonzero error code skips
		// caching, and code 26001 also sends message 0 to the controller's handler. An empty
		// success shows the toast after a pull-up and the empty view only on page 1, then stops.
		// Otherwise the rows are written to MailDb. In every case that reaches the end, the page
		// is read back from MailDb and shown.
		switch (requestInterface) {
		//首页数据
		case INVOKE_TOUTIAO_GETDATALIST:
			if(response.equals("API METHOD ERROR")){
				return;
			} else {
				Jmodel inJmodel = GsonUtils.getJmodel(response, new TypeToken<List<Items>>() {}.getType());
				if(!"0".equals(inJmodel.getError_code())){
					if("26001".equals(inJmodel.getError_code())){
						Message msg = Message.obtain();
						msg.what = 0;
						((ToutiaoActivity)context).getController().getHandler().sendMessage(msg);
					}
				}else{
					List<Items> obj = (List<Items>)inJmodel.getData();	
					if(obj == null || obj.size() == 0) {
						if(pullUpRequested){
							//上拉加载，没有更多数据
							ToastUtil.showToast(context,R.string.no_more_data);
						}
						if(1 == page){
							emptyView.setVisibility(View.VISIBLE);
						} else {
							emptyView.setVisibility(View.GONE);
						}
						break;
					} else {
						pageHolder.setDataList(obj);
						MailDb.getInstance().createBathHeadline(
								pageHolder, (menuType+1), classId, refreshing);
					}
				}
				pageHolder = MailDb.getInstance().queryHeadline(
						pageHolder, classId,(menuType+1));
				if(pageHolder != null && pageHolder.getDataList().size() != 0){
					items.clear();
					items.addAll(pageHolder.getDataList());
					updateAdapter();
				}
			}
		break;
		//今日推荐
		case INVOKE_TOUTIAO_GETRECOMMENDLIST:
			if(response.equals("API METHOD ERROR")){
				return;
			} else {
				Jmodel inJmodel = GsonUtils.getJmodel(response, new TypeToken<List<Items>>() {}.getType());
				/* 获取返回结果代码 */
				String state = inJmodel.getError_code();
				if ("0".equals(state)) {
					List<Items> obj = (List<Items>)inJmodel.getData();
					if(obj == null || obj.size() == 0) {
						if(pullUpRequested){
							//上拉加载，没有更多数据
							ToastUtil.showToast(context,R.string.no_more_data);
						}
						if(1 == page){
							emptyView.setVisibility(View.VISIBLE);
						} else {
							emptyView.setVisibility(View.GONE);
						}
					} else {
						items.clear();
						items.addAll(obj);
						updateAdapter();
					}
				} else {
					ToastUtil.showToast(context,inJmodel.getError_description());
				}
			}
			break;
			default:
			break;
		}
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Any scroll movement closes the news adapter's popup.
		if(adapter != null && adapter instanceof NewsAdapter){
			((NewsAdapter)adapter).dismissPopup();
		}	
	}

	/**
	 * Reloads page 1, taking the stored classId preference when one is set.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		String classIds = SharedPreferencesUtil.getString(context, "classId","");
		if (!TextUtils.isEmpty(classIds)) {
			this.classId = Integer.parseInt(classIds);
		}
		
		refreshing = true;
		pullUpRequested = false;
		requestPage(1);
	}

	/**
	 * Asks loadPage for page+1 with refreshing false, so the next cache write is marked as a
	 * continuation.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		String classIds = SharedPreferencesUtil.getString(context, "classId","");
		if (!TextUtils.isEmpty(classIds)) {
			this.classId = Integer.parseInt(classIds);
		}
		refreshing = false;
		loadPage(page+1);
		pullUpRequested = true;
	}

	/**
	 * @return the menuType
	 */
	public int getMenuType() {
		return menuType;
	}

	/**
	 * @param menuType the menuType to set
	 */
	public void setMenuType(int menuType) {
		this.menuType = menuType;
	}
	
	
}
