/*
 * Shows a paged, searchable announcement list that can be filtered by an announcement class picked
 * from a dropdown. init wires up the search box, the pull-to-refresh list and the class adapter,
 * then requests the class list and the first page. loadAnnounces shows cached items for the
 * current qzId and class position, then calls loadPage, which cancels any list request still
 * running and asks the server for one page. onPostExecute parses the JSON array and either
 * replaces the list (position 0) or appends to it, and caches results that came from a non-search
 * request. The class adapter's selected position, with -1 meaning all classes, is shared state:
 * both loading paths read it and the popup sets it.
 */
package com.selrivo.youpu.app.announce;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.manager.DataCacheManager;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.InvokeRequestCategory;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.RequestInterface;
import com.galnovex.chaoke.base.esn.data.AnnounceClassData;
import com.galnovex.chaoke.base.esn.data.AnnounceData;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.MAsyncTask.TaskMessage;
import com.galnovex.chaoke.base.esn.util.ContentParser;
import com.galnovex.chaoke.base.esn.util.RelativeDateFormat;
import com.galnovex.chaoke.base.esn.view.EmptyView;
import com.galnovex.chaoke.base.esn.view.NavBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 公告列表界面
 */
public class AnnounceListActivity extends MFragmentActivity2 implements AdapterView.OnItemClickListener,
		MAsyncTask.OnTaskListener {

	private NavBar navBar;
	private EditText searchEdit;
	private PullToRefreshListView listView;
	private AnnounceAdapter adapter;
	private ClassAdapter classAdapter;
	private ImageView indicatorView;// 分类下拉按钮
	private EmptyView emptyView;
	private PopupWindow popupWindow = null;// 公告分类下拉
	/**
	 * Holds the latest list request so loadPage can cancel it before starting the next one. The
	 * class-list request is not stored here.
	 */
	MAsyncTask currentTask;

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.app_announcement_list);

		navBar = (NavBar) findViewById(R.id.nav_bar);
		navBar.setOnClickListener(clickListener);
		searchEdit = (EditText) findViewById(R.id.announce_search_et);
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The IME search action and the Enter key both run the search. Empty text reloads
				// the cache and page 1 instead.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// hide soft input
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					String keyword = v.getText().toString();
					if (TextUtils.isEmpty(keyword)) {
						loadAnnounces();
					} else {
						// A keyword search always starts again from position 0 and is not marked
						// as a refresh.
						loadPage(0, false, keyword);
					}
					return true;
				}
				return false;
			}
		});
		searchEdit.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
				String keyword = AnnounceListActivity.this.searchEdit.getText().toString();
				// Runs on every edit, including the setText("") in the cancel handler. An empty
				// box hides the cancel button and reloads the unfiltered list.
				if (keyword == null || keyword.length() <= 0) {
					findViewById(R.id.btn_cancel_search).setVisibility(View.GONE);
					loadAnnounces();
				} else {
					findViewById(R.id.btn_cancel_search).setVisibility(View.VISIBLE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		findViewById(R.id.btn_cancel_search).setOnClickListener(clickListener);
		emptyView = (EmptyView) findViewById(R.id.empty);
		listView = (PullToRefreshListView) findViewById(R.id.app_announcement_lv);
		// onItemClick uses this id to tell taps on the announcement list apart from taps in the
		// class popup.
		listView.getRefreshableView().setId(R.id.app_announce_list);
		adapter = new AnnounceAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// refresh 第一页
				loadPage(0, true, AnnounceListActivity.this.searchEdit.getText().toString());
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// next page
				loadPage(adapter.getCount(), true, AnnounceListActivity.this.searchEdit.getText().toString());
			}
		});
		listView.setOnItemClickListener(this);
		// -1 means no class is selected, which stands for all classes.
		classAdapter = new ClassAdapter(this, -1);

		loadClassList();
		loadAnnounces();
	}

	/**
	 * 加载公告分类列表
	 */
	private void loadClassList() {
		Map<String, String> params = new HashMap<String, String>();
		// Classes are requested once: page 1, with up to 50 entries.
		params.put("page", String.valueOf(1));// 页码
		params.put("count", String.valueOf(50));// 每页数据数
		MAsyncTask.invokeApi(InvokeRequestCategory.ANNOUNCE, RequestInterface.INVOKE_ANNOUNCE_GET_ANNOUNCE_CLASS_LIST,
				params, this);
	}

	/**
	 * 加载公告缓存和第一页数据
	 */
	private void loadAnnounces() {
		int selectedClassPosition = classAdapter.getSelectedPosition();
		int qzId = UserInfoManager.getInstance().getQzId();
		// The cache key is qzId plus the class position, not the class id. Cached items appear at
		// once while page 1 loads.
		List<AnnounceData> announces = DataCacheManager.getInstance().getAnnounceData(qzId, selectedClassPosition);
		if (announces != null && announces.size() > 0) {
			adapter.setItems(announces);
		}
		loadPage(0, false, searchEdit.getText().toString());// load first
															// page automaticly
	}

	/**
	 * 加载指定位置的分页数据
	 * 
	 * @param position
	 *            分页的起始位置
	 * @param isrefresh
	 *            当前请求是否为下拉刷新
	 */
	private void loadPage(int position, boolean isrefresh, String keyword) {

		if (currentTask != null) {
			currentTask.cancel(true);
		}
		int classPosition = classAdapter.getSelectedPosition();
		// Position -1 sends cid 0. Any other position needs the class list to have loaded already.
		int classId = classPosition > -1 ? classAdapter.getClassAt(classPosition).getId() : 0;

		Map<String, String> params = new HashMap<String, String>();
		params.put("cid", String.valueOf(classId));
		params.put("count", String.valueOf(50));
		// The page number is ceil(position / 50) + 1. Position 0 gives page 1, 50 gives page 2,
		// and 73 gives ceil(1.46) + 1 = 3.
		params.put("page", String.valueOf((int) Math.ceil(position / 50.0F) + 1));
		Bundle bundle = new Bundle();
		// position and isrefresh travel with the request so onPostExecute knows whether to replace
		// or append. classPosition goes along as the message's what and later becomes the cache
		// key.
		bundle.putInt("position", position);
		bundle.putBoolean("isrefresh", isrefresh);
		RequestInterface request = RequestInterface.INVOKE_ANNOUNCE_GET_ANNOUNCELIST;
		// A non-empty keyword switches to the search endpoint and keeps the same cid, count and
		// page.
		if (!TextUtils.isEmpty(keyword)) {
			params.put("keyword", keyword);
			request = RequestInterface.INVOKE_ANNOUNCE_SEARCH_ANNOUNCELIST;
		}
		currentTask = MAsyncTask.invokeApi(new TaskMessage(classPosition, bundle), InvokeRequestCategory.ANNOUNCE,
				request, params, this);
	}

	/**
	 * 显示公告分类列表
	 */
	private void showClassPopup(View v) {
		// Built once on the first title tap. The header row stands for all classes and carries its
		// own check indicator.
		if (popupWindow == null) {
			ListView listView = new ListView(this);
			listView.setId(R.id.app_announce_list_popup);
			listView.setClickable(true);

			LayoutInflater inflater = LayoutInflater.from(this);
			View header = inflater.inflate(R.layout.main_qz_item, listView, false);
			header.setId(R.id.list_header);
			indicatorView = (ImageView) header.findViewById(R.id.qz_indicator_iv);
			indicatorView.setVisibility(View.VISIBLE);
			TextView textView = (TextView) header.findViewById(R.id.qz_name_tv);
			textView.setText(R.string.contacts_all);
			listView.addHeaderView(header);
			classAdapter.setSelectedPosition(-1);
			listView.setAdapter(classAdapter);
			listView.setOnItemClickListener(this);
			popupWindow = new PopupWindow(listView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.gray_light)));

			// 设置好参数之后再show
			popupWindow.setOutsideTouchable(true);
			popupWindow.update();
		}

		// The tapped view's tag records whether the popup is now open.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
			v.setTag(false);
		} else {
			popupWindow.showAsDropDown(navBar, 0, 0);
			v.setTag(true);
		}
	}

	/**
	 * ListView的适配器
	 */
	class AnnounceAdapter extends BaseAdapter {
		// 列表项数据
		private List<AnnounceData> items;
		private Context context;
		private LayoutInflater inflater;

		public AnnounceAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(this.context);
		}

		/**
		 * 设置列表项数据
		 * 
		 * @param items
		 *            列表数据
		 */
		public void setItems(List<AnnounceData> items) {
			// Keeps a reference to the given list, not a copy, so appendItems adds into that same
			// list.
			this.items = items;
			notifyDataSetChanged();
		}

		public void appendItems(List<AnnounceData> items) {
			// Adds to the list last passed to setItems.
			this.items.addAll(items);
			notifyDataSetChanged();
		}

		public List<AnnounceData> getItems() {
			return items;
		}

		@Override
		public int getCount() {
			return this.items == null ? 0 : this.items.size();
		}

		@Override
		public Object getItem(int position) {
			return getAnnounce(position);
		}

		public AnnounceData getAnnounce(int position) {
			return this.items.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder = null;
			AnnounceData item = getAnnounce(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.app_announce_list_item, parent, false);
				holder = new ItemHolder();
				holder.titleView = (TextView) convertView.findViewById(R.id.app_announce_title);
				holder.timeView = (TextView) convertView.findViewById(R.id.app_announce_time);
				holder.topView = (TextView) convertView.findViewById(R.id.tv_top);
				holder.unreadView = (ImageView) convertView.findViewById(R.id.iv_unread);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			// An isTop value of "1" shows the pinned label.
			if ("1".equals(item.getIsTop())) {
				holder.topView.setVisibility(View.VISIBLE);
			} else {
				holder.topView.setVisibility(View.GONE);
			}
			// While the search box has text, each title is shown with the keyword highlighted in
			// link_text_blue.
			if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
				holder.titleView.setText(ContentParser.getHighLightString2(item.getTitle(), searchEdit.getText()
						.toString(), AnnounceListActivity.this.getResources().getColor(R.color.link_text_blue)));
			} else {
				holder.titleView.setText(item.getTitle());
			}
			// INVISIBLE keeps the unread dot's space, so titles stay aligned whether or not the
			// dot shows.
			if (item.isRead()) {
				holder.unreadView.setVisibility(View.INVISIBLE);
			} else {
				holder.unreadView.setVisibility(View.VISIBLE);
			}
			holder.timeView.setText(RelativeDateFormat.format(item.getCreateTime()));
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			// Returns the position as the id, which onItemClick relies on to get a class's index.
			return position;
		}

		/**
		 * ListView的ItemView
		 */
		class ItemHolder {
			TextView titleView;
			TextView topView;
			TextView timeView;
			ImageView unreadView;
		}
	}

	/**
	 * 公告分类列表适配器
	 */
	class ClassAdapter extends BaseAdapter {
		private List<AnnounceClassData> classes;
		private LayoutInflater inflater;
		/**
		 * Index into classes, or -1 for the all-classes header. It decides which row shows the
		 * indicator, the cid sent, and the cache key.
		 */
		private int selectedPosition;

		public ClassAdapter(Context context, int selectedPosition) {
			inflater = LayoutInflater.from(context);
			this.selectedPosition = selectedPosition;
		}

		public void setClasses(List<AnnounceClassData> classes) {
			this.classes = classes;
			notifyDataSetChanged();
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		public void setSelectedPosition(int selectedPosition) {
			this.selectedPosition = selectedPosition;
		}

		@Override
		public int getCount() {
			return classes == null ? 0 : classes.size();
		}

		@Override
		public Object getItem(int position) {
			return getClassAt(position);
		}

		public AnnounceClassData getClassAt(int position) {
			return classes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ClassItemHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.main_qz_item, parent, false);
				holder = new ClassItemHolder();
				holder.indicatorView = (ImageView) convertView.findViewById(R.id.qz_indicator_iv);
				holder.nameView = (TextView) convertView.findViewById(R.id.qz_name_tv);
				convertView.setTag(holder);
			} else {
				holder = (ClassItemHolder) convertView.getTag();
			}
			AnnounceClassData clz = getClassAt(position);
			// Only the selected class row shows the check indicator.
			if (position == selectedPosition) {
				holder.indicatorView.setVisibility(View.VISIBLE);
			} else {
				holder.indicatorView.setVisibility(View.INVISIBLE);
			}
			holder.nameView.setText(clz.getName());
			return convertView;
		}

		/**
		 * 列表项
		 */
		class ClassItemHolder {
			ImageView indicatorView;
			TextView nameView;
		}
	}

	private AntiFastClickListener clickListener = new AntiFastClickListener() {

		@Override
		public void onValidClick(View v) {
			int id = v.getId();
			if (id == R.id.nav_left_bt) {
				onBackPressed();
			} else if (id == R.id.nav_tv) {
				showClassPopup(v);
			} else if (id == R.id.btn_cancel_search) {
				// loadAnnounces runs while the old keyword is still in the box. setText("") then
				// fires afterTextChanged, which calls loadAnnounces again with an empty box, and
				// that later request cancels the earlier one.
				if (!TextUtils.isEmpty(searchEdit.getText())) {
					loadAnnounces();
					searchEdit.setText("");
				}
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open class popup before it leaves the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int parentId = parent.getId();
		if (parentId == R.id.app_announce_list) {
			// 列表项点击事件
			AnnounceData announce = (AnnounceData) parent.getAdapter().getItem(position);
			if (announce == null) {
				return;
			}
			// RESULT_OK is set only when an unread announcement is opened, telling the caller that
			// read state changed.
			if (!announce.isRead()) {// 进入详情页时，设置意图为公告已读
				setResult(RESULT_OK);
			}
			announce.setReaded();// 置为已读
			Intent intent = new Intent(this, AnnounceDetailActivity.class);
			intent.putExtra("announce_id", announce.getId());// 传递公告id
			startActivity(intent);
		} else if (parentId == R.id.app_announce_list_popup) {
			// 公告分类下拉列表点击事件
			popupWindow.dismiss();
			// The header row selects all classes and puts back the generic title.
			if (view.getId() == R.id.list_header) {// 列表 header - 全部分类
				indicatorView.setVisibility(View.VISIBLE);

				navBar.setTitle("全部");
				classAdapter.setSelectedPosition(-1);
			} else {// 分类项
				// Because the popup list has a header, its adapter is a header-wrapping one that
				// shifts ids by the header count. Tapping list position 1, the first class, gives
				// id 0.
				int newPosition = (int) parent.getAdapter().getItemId(position);
				indicatorView.setVisibility(View.INVISIBLE);

				AnnounceClassData acc = (AnnounceClassData) parent.getAdapter().getItem(position);
				navBar.setTitle(acc.getName());
				classAdapter.setSelectedPosition(newPosition);
			}
			loadAnnounces();
		}
	}

	// 处理已读消息的通知
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws rows on return, so an announcement marked read in onItemClick loses its unread
		// dot.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPreExecute(TaskMessage task, RequestInterface request) {
		switch (request) {
		default:
			break;
		}
	}

	@Override
	public void onPostExecute(TaskMessage task, RequestInterface request, String content) {
		// A JSONException is caught and nothing is done, so the class list and announcement list
		// keep their previous contents.
		try {
			switch (request) {
			case INVOKE_ANNOUNCE_GET_ANNOUNCE_CLASS_LIST:
				// 解析公告分类
				List<AnnounceClassData> classes = new ArrayList<AnnounceClassData>();
				JSONArray classArray = new JSONArray(content);
				for (int i = 0; i < classArray.length(); i++) {
					AnnounceClassData clazz = new AnnounceClassData(classArray.optJSONObject(i));
					classes.add(clazz);
				}
				// Resetting the classes does not change selectedPosition.
				classAdapter.setClasses(classes);
				break;
			case INVOKE_ANNOUNCE_SEARCH_ANNOUNCELIST:
			case INVOKE_ANNOUNCE_GET_ANNOUNCELIST:
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// This is the Bundle that loadPage built for the request.
				Bundle bundle = (Bundle) task.obj;
				int position = bundle.getInt("position");
				// refresh请求需要当前分页开始位置
				listView.onRefreshComplete();
				// 解析列表项
				List<AnnounceData> items = new ArrayList<AnnounceData>();
				JSONArray itemsArray = new JSONArray(content);
				for (int i = 0; i < itemsArray.length(); i++) {
					AnnounceData item = new AnnounceData(itemsArray.optJSONObject(i));
					items.add(item);
				}
				// Page 1 replaces the whole list and sets the empty view. The tip text differs for
				// a search and for a plain list.
				if (position == 0) {
					if (items.size() == 0) {
						if (request == RequestInterface.INVOKE_ANNOUNCE_SEARCH_ANNOUNCELIST) {
							emptyView.setTipText(getString(R.string.app_announce_list_no_search_alert));
						} else {
							emptyView.setTipText(getString(R.string.snow_empty));
						}
						emptyView.setVisibility(View.VISIBLE);
					} else {
						emptyView.setVisibility(View.GONE);
					}
					adapter.setItems(items);
				} else {
					// An empty later page leaves the empty view as it was and appends nothing.
					if (items.size() > 0) {
						emptyView.setVisibility(View.GONE);
					}
					adapter.appendItems(items);
				}
				// 缓存获取到的列表
				if (request == RequestInterface.INVOKE_ANNOUNCE_GET_ANNOUNCELIST) {
					// Only plain list results are cached. They are stored under the class position
					// recorded when the request was made, and the whole shown list is cached,
					// including pages appended earlier.
					DataCacheManager.getInstance().putAnnounceData(UserInfoManager.getInstance().getQzId(), task.what,
							adapter.getItems());
				}
				break;
			default:
				break;
			}
		} catch (JSONException e) {
		}
	}
}
