/*
 * Searches schedules by keyword and shows the matches in a pull-to-refresh list, with a count and
 * an empty state. The keyword and member id come from the intent, and the first page is searched
 * at start. Pull-down reloads page 1 and pull-up requests the page held in page while hasMore is
 * set. Each response updates page, hasMore and result before showResults replaces or extends the
 * adapter data. Tapping a row opens a web page or the detail screen, depending on the schedule's
 * visibility and relation, or shows a toast explaining why it cannot be viewed.
 */
package com.selrivo.youpu.app.schedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.schedule.api.ScheduleManager;
import com.selrivo.youpu.app.schedule.vo.newvo.ScheduleSearchResultRsp;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.AnalysysManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.avatar.LoadImageUtils;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.EmptyView;
import com.galnovex.chaoke.base.esn.vo.JavaRespBean;

import java.util.List;

public class NewScheduleSearchActivity extends MFragmentActivity2 implements
		TextWatcher, AdapterView.OnItemClickListener,
		TextView.OnEditorActionListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView listView;
	private ScheduleResultAdapter adapter;
	private ScheduleSearchResultRsp result;
	private String keyword;
	/**
	 * Next page to request; a page that succeeds sets it to that page plus one, so after page 2 a
	 * pull-up asks for page 3.
	 */
	private int page = 1;
	/**
	 * Whether the server reported more results, checked before a pull-up loads the next page.
	 */
	private boolean hasMore;
	private int memberId;
	private EditText searchEdit;
	private ImageView clearButton;
	private TextView emptyHint;
	private TextView countView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_new_schedule_search);
		// Falls back to -1 without the extra, which never equals a logged-in user id in the row
		// click check.
		memberId = getIntent().getIntExtra("extra_member_id", -1);
		keyword = getIntent().getStringExtra("extra_keywords");

		initViews();
		search(1);
	}

	private void initViews() {
		listView = (PullToRefreshListView) findViewById(R.id.schedule_search_result_listView);
		// BOTH allows pull-down to reload page 1 and pull-up to load more.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		ListView lv = listView.getRefreshableView();

		searchEdit = (EditText) findViewById(R.id.schedule_search_result_txt);
		if (!TextUtils.isEmpty(keyword))
			searchEdit.setText(keyword);
		clearButton = (ImageView) findViewById(R.id.clear);
		emptyHint = (TextView) findViewById(R.id.tv_no_search);
		searchEdit.addTextChangedListener(this);
		searchEdit.setOnEditorActionListener(this);
		clearButton.setOnClickListener(clickListener);

		countView = (TextView) findViewById(R.id.schedule_search_result_count);
		findViewById(R.id.schedule_search_result_cancel).setOnClickListener(
				clickListener);

		adapter = new ScheduleResultAdapter(this,
				R.layout.item_new_schedule_result);
		lv.setAdapter(adapter);
		this.listView.setOnRefreshListener(this);
		lv.setOnItemClickListener(this);

	}

	private AntiFastClickListener clickListener = new AntiFastClickListener() {

		@Override
		public void onValidClick(View v) {
			switch (v.getId()) {
			case R.id.schedule_search_result_cancel:
				finish();
				break;
			case R.id.clear:
				adapter.setData(null);
				emptyHint.setVisibility(View.VISIBLE);
				countView.setVisibility(View.GONE);
				searchEdit.setText("");
				// Clearing the keyword makes a later pull-down only stop the refresh instead of
				// searching again.
				keyword = "";
				break;
			}
		}
	};

	/**
	 * Only completes the refresh when the keyword is empty. pageNo starts at 1.
	 */
	public void search(final int pageNo) {
		if (!TextUtils.isEmpty(keyword)) {
			AnalysysManager.getInstance().trackScheduleClick(
					ESNBaseApplication.getContext(), "", "search");
			// The callback shows a progress dialog before the request and handles the reply in
			// handleResult.
			ScheduleManager.searchSchedule(keyword, pageNo,
					new ExecCallback() {

						@Override
						public void onResult(int tag, Object obj) {
							handleResult(tag, (JavaRespBean) obj);
						}

						@Override
						public void onPreExecute() {
							showProgressDialog(getResources().getString(
									R.string.ckp_text_loading));
						}

						public void handleResult(int tag, JavaRespBean rsp) {
							// The dialog and refresh spinner are dismissed before the status
							// check, so they close on failed replies too.
							dismissProgressDialog();
							listView.onRefreshComplete();
							if (!ResponseHelper.checkStatusAndJavaResponse(
									NewScheduleSearchActivity.this, tag, rsp,
									false, false))
								return;
							// Overwrites result on every page, so the count shown reflects the
							// latest reply.
							result = (ScheduleSearchResultRsp) rsp.getData();
							if (result == null) {
								ToastUtil.showToast(context, getResources()
										.getString(R.string.address_no_data));
								return;
							}
							hasMore = result.isHave();
							page = pageNo + 1;
							List<ScheduleSearchResultRsp.Schedule> data = result
									.getSchedules();
							// pageNo decides whether showResults replaces the list (page 1) or
							// appends to it.
							showResults(data, pageNo);
						}
					});

		} else {
			// An empty keyword still ends the refresh so the pull indicator does not hang.
			listView.onRefreshComplete();
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
		// The second argument carries the IME action id, compared against GO, SEARCH and DONE.
		if (keyCode == EditorInfo.IME_ACTION_GO
				|| keyCode == EditorInfo.IME_ACTION_SEARCH
				|| keyCode == EditorInfo.IME_ACTION_DONE) {
			Util.hideInputMethod(this);
			if (!TextUtils.isEmpty(v.getText().toString().trim())) {
				// A new search starts only when the trimmed text differs from the current keyword;
				// typing " meeting " when the keyword is "meeting" starts nothing, though the
				// action is still consumed.
				if (!v.getText().toString().trim().equals(keyword)) {
					emptyHint.setVisibility(View.GONE);
					adapter.setData(null);
					keyword = v.getText().toString().trim();
					adapter.notifyDataSetChanged();

					// The old results are cleared before the new search so none of them stay
					// visible while it loads.
					search(1);
					return true;
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		search(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (hasMore) {
			search(page);
		} else {
			ToastUtil.showToast(this,
					getString(R.string.schedule_result_all_show));
			// With nothing more to load, the pull indicator is closed after one second.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					listView.onRefreshComplete();
				}
			}, 1000);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Adapter indexes are one lower than the clicked list position.
		ScheduleSearchResultRsp.Schedule schedule = (ScheduleSearchResultRsp.Schedule) adapter
				.getItem(position - 1);
		if (schedule != null) {
			// Viewable when public, or when private but the schedule has a non-zero relation and
			// the logged-in user is the member whose schedules these are.
			if (schedule.getIsPublic()
					|| (!schedule.getIsPublic() && (schedule.getRelation() != 0 && UserInfoManager.getInstance().getMuserId() == memberId))) {

				// Even when visible, it opens only if it was shared with the current user or the
				// relation is 1.
				if (schedule.getIsShareMe() || 1 == schedule.getRelation()) { // 是否是分享给我的或我参与其中的日程
					// 查看日程
					if (schedule.getIsOtherObjectType()) {
						if  (schedule.getSid() != 0) {
							// Schedules of the other object type need a non-zero sid; they open
							// the URL when one is present and isCheck is set, and the detail
							// screen otherwise.
							if (!TextUtils.isEmpty(schedule.getUrl())&&schedule.getIsCheck()) { // 打开网页详情
								openWebPage(schedule.getUrl());
							} else { // 打开日程详情
								openDetail(schedule);
							}
						}
					} else {
						openDetail(schedule);
					}
				} else {
					ToastUtil.showToast(NewScheduleSearchActivity.this,
							getString(R.string.not_part_can_not_see));
				}
			} else {
				ToastUtil.showToast(NewScheduleSearchActivity.this,
						getString(R.string.secret_schedule_can_not_see));
			}
		}
	}

	private class ScheduleResultAdapter extends CommonAdapter {

		@Override
		public void convert(ViewHolder holder, Object t, int position) {
			bindItem(holder, (ScheduleSearchResultRsp.Schedule) t, position);
		}

		public ScheduleResultAdapter(Context context, int layoutId) {
			super(context, layoutId);
		}

		public void bindItem(ViewHolder holder,
				ScheduleSearchResultRsp.Schedule schedule, int position) {

			if (schedule != null) {
				holder.setText(
						R.id.schedule_search_name,
						schedule.getInitiator() != null ? schedule
								.getInitiator().getUserName() : "");
			}

			if (schedule.getTitle() != null) {
				holder.setText(
						R.id.schedule_search_content,
						Util.setGreenTitle(schedule.getTitle(), keyword,
								NewScheduleSearchActivity.this.context.getResources().getColor(
										R.color.color_schedule_searchlight)));
			} else {
				holder.setText(R.id.schedule_search_content, "");
			}

			// Start time is in seconds and is scaled to milliseconds for formatting.
			long time = 1000L * schedule.getStartTime();
			holder.setText(R.id.schedule_search_time,
					DateUtil.getTimeFormat3(time));

			String userName = schedule.getInitiator() != null ? schedule
					.getInitiator().getUserName() : "";
			String userAvatar = schedule.getInitiator() != null ? schedule
					.getInitiator().getAvatar() : "";
			LoadImageUtils.getInstance().loadAvatar(userName, userAvatar,
					(ImageView) holder.getView(R.id.schedule_search_icon));

		}

	}

	/**
	 * 打开 详情
	 */
	private void openDetail(ScheduleSearchResultRsp.Schedule schedule)
	{
		Intent intent = new Intent(NewScheduleSearchActivity.this,
				NewScheduleDetailActivity.class);
		
		intent.putExtra("schedule_id", schedule.getSid());
		intent.putExtra("curr_member_id", memberId);
		intent.putExtra("is_share_to_me", schedule.getIsShareMe());
		intent.putExtra("is_out_app", schedule.getIsOtherObjectType());
		// The detail screen is told the user takes part only when the relation equals 1.
		intent.putExtra("is_relation",
				(schedule.getRelation() == 1) ? true : false);
		startActivityForResult(intent, 0);
	}
	
	private void openWebPage(String url) {
		Intent intent = new Intent(this, WebBrowserActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}
	
	private void showResults(final List data, final int pageNo) {
		EmptyView emptyView = (EmptyView) findViewById(R.id.empty);
		// A total of zero or less switches to the empty view and hides the list and count.
		if (result == null || result.getTotal() <= 0) {
			listView.setVisibility(View.GONE);
			countView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			countView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			countView.setText(String.format(
					getString(R.string.schedule_search_number),
					result != null ? String.valueOf(result.getTotal()) : "0"));

		}
		// The adapter update runs on a later pass of the message loop; page 1 replaces the rows
		// and later pages append.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				listView.onRefreshComplete();
				if (pageNo == 1) {
					adapter.setData(data);
				} else {
					adapter.addData(data);
				}
			}
		});
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Only shows the clear button; clearing the text does not hide it here.
		if (!TextUtils.isEmpty(s.toString())) {
			clearButton.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
