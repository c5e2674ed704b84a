/*
 * Searches topics by keyword in two ways. Typing runs a paged local query on the topicinfo table,
 * and the keyboard's search action runs a paged remote API search; both fill one list adapter. The
 * submitted flag records which source produced the current list. Pull-down reloads the first page
 * and pull-up fetches the next page from that same source, using the adapter's item count as the
 * offset. Tapping a row opens topic detail, and each row shows feed and read counts scaled to
 * ten-thousands.
 */
package com.selrivo.youpu.app.topic;

import android.content.Context;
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

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.db.MailDb;
import com.galnovex.chaoke.base.esn.db.PageHolder;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.TopicInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 话题搜索
 */
public class TopicSearchResultActivity extends MFragmentActivity2 implements AdapterView.OnItemClickListener,
	PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView listView;
	private ImageView clearButton;
	private EditText searchInput;
	private TextView cancelButton;
	private TextView emptyView;

	private TopicSearchResultAdapter resultAdapter;

	private List<TopicInfo> results;
	private String keyword;
	/**
	 * Paging state for the local search; each query replaces it with the returned holder, which
	 * carries the page number and that page's rows.
	 */
	PageHolder pageHolder = new PageHolder();
	/**
	 * Accumulates every local row since the last page-1 query and is used only to decide whether
	 * to show the empty view.
	 */
	List loadedTopics = new ArrayList<TopicInfo>();

	private AntiFastClickListener clickListener = new AntiFastClickListener() {

		@Override
		public void onValidClick(View v) {

			int id = v.getId();
			if (id == R.id.topic_search_result_txt_delete) {
				// Clearing the text also fires onTextChanged, which resets submitted to false and
				// empties the keyword.
				searchInput.setText(null);
				clearButton.setVisibility(View.GONE);
				emptyView.setVisibility(View.GONE);
				resultAdapter.setData(null);
				return;
			} else if (id == R.id.btn_topic_search_cancel) {
				onBackPressed();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init(Bundle savedInstanceState) {

		setContentView(R.layout.activity_topic_search_result);
		initViews();
	}

	private void initViews() {

		listView = (PullToRefreshListView) findViewById(R.id.topic_search_result_listView);
		// BOTH lets pull-down reload page one and pull-up append the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		ListView lv = listView.getRefreshableView();
		searchInput = (EditText) findViewById(R.id.topic_search_result_txt);
		emptyView = (TextView) findViewById(R.id.empty);
		cancelButton = (TextView) findViewById(R.id.btn_topic_search_cancel);
		cancelButton.setOnClickListener(clickListener);
		emptyView.setVisibility(View.GONE);
		clearButton = (ImageView) findViewById(R.id.topic_search_result_txt_delete);
		clearButton.setOnClickListener(clickListener);
		Util.openInputMethod(searchInput);
		resultAdapter = new TopicSearchResultAdapter(this, R.layout.item_topic);
		listView.setAdapter(resultAdapter);
		listView.setOnRefreshListener(this);
		lv.setOnItemClickListener(this);

		searchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// 监听变化进行相应处理
				submitted = false;

				// The keyword is trimmed, so whitespace-only input counts as empty and clears the
				// list.
				keyword = s.toString().trim();
				if (!TextUtils.isEmpty(keyword)) {// 关键字不为空
					clearButton.setVisibility(View.VISIBLE);
					searchLocal(0);
				} else {
					clearButton.setVisibility(View.GONE);
					resultAdapter.setData(null);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// This is set before the action is checked, so any editor action, even one that is
				// not a search, marks the list as remote.
				submitted = true;
				if (actionId == EditorInfo.IME_ACTION_SEARCH
					|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					Util.hideInputMethod(TopicSearchResultActivity.this);
					emptyView.setVisibility(View.GONE);
					if (!TextUtils.isEmpty(v.getText().toString().trim())) {
						resultAdapter.setData(null);
						keyword = v.getText().toString().trim();
						resultAdapter.notifyDataSetChanged();
						searchRemote(0);
					} else {
						resultAdapter.setData(null);
					}
					return true;
				}
				return false;
			}
		});

	}

	/**
	 * True when the current list came from the remote search, false when it came from the local
	 * database.
	 */
	private boolean submitted = false;

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		if (!TextUtils.isEmpty(keyword)) {
			Util.hideInputMethod(this);
			if (submitted) {
				searchRemote(0);
			} else {
				searchLocal(0);
			}
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		if (!TextUtils.isEmpty(keyword)) {
			Util.hideInputMethod(this);
			if (submitted) {
				// The offset is the loaded row count; for example, 20 rows loaded gives remote
				// page 2.
				searchRemote(resultAdapter.getCount());
			} else {
				searchLocal(resultAdapter.getCount());
			}

		}

	}

	private void searchRemote(final int offset) {

		Map<String, Object> values = new HashMap<String, Object>();
		values.put("keywords", keyword);
		values.put("crossSpaceId", getExtraQzId() + "");
		values.put("count", "20");
		// Page = ceil(offset / 20) + 1. Offset 0 gives page 1, 20 gives 2, and 25 gives ceil(1.25)
		// + 1 = 3.
		values.put("page", (int) Math.ceil(offset / 20.0F) + 1 + "");
		MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.TOPIC,
			ESNConstants.RequestInterface.INVOKE_TOPIC_SEARCH_TOPIC, values,
			new MAsyncTask.OnTaskListener() {

				@Override
				public void onPreExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface requestTag) {

					showProgressDialog(getString(R.string.ckp_text_loading));
				}

				@Override
				public void onPostExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface requestTag,
					String resultJson) {

					dismissProgressDialog();
					listView.onRefreshComplete();

					try {
						switch (requestTag) {
						case INVOKE_TOPIC_SEARCH_TOPIC:
							Type type = new TypeToken<List<TopicInfo>>() {
							}.getType();
							Jmodel results = GsonUtils.getJmodel(resultJson, type);
							// Error code "0" means success; batchError is passed the model whether
							// or not the call succeeded.
							if ("0".equals(results.getError_code())) {

								TopicSearchResultActivity.this.results = (List) results.getData();
								showResults(TopicSearchResultActivity.this.results, offset);
								resultAdapter.notifyDataSetChanged();
							}
							batchError(results);

							break;
						default:
							break;
						}
					} catch (Exception e) {
						ToastUtil.showToast(getApplicationContext(), getString(R.string.interface_error));
					}

				}
			});
	}

	private void searchLocal(final int offset) {

		// 转义单引号，避免关键字破坏SQL语句
		String sql = "select * from topicinfo where name like " + "'%" + keyword.replace("'", "''") + "%'";
		// Offset 0 restarts at page 1 and empties the accumulator; any other offset advances one
		// page, whatever its value.
		if (offset == 0) {
			pageHolder.setPageNumber(1);
			loadedTopics.clear();
		} else {
			pageHolder.setPageNumber(pageHolder.getPageNumber() + 1);
		}
		pageHolder = MailDb.getInstance().queryObjcet(TopicInfo.class, sql, pageHolder);

		Handler handler = new Handler();
		// Posting puts the list update on a later turn of the current thread's message loop, after
		// the refresh callback has returned.
		handler.post(new Runnable() {

			@Override
			public void run() {

				listView.onRefreshComplete();
				loadedTopics.addAll(pageHolder.getDataList());
				// Page 1 replaces the adapter data and later pages append to it.
				if (pageHolder.getPageNumber() > 1) {
					resultAdapter.addData(pageHolder.getDataList());
				} else {
					resultAdapter.setData(pageHolder.getDataList());
				}
				// The empty view depends on all rows loaded so far, not just the last page.
				if (loadedTopics.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * The empty view shows only when the first page is empty; an empty later page keeps the rows
	 * already shown. Offset 0 replaces the data and any other offset appends.
	 */
	private void showResults(final List<TopicInfo> topics, final int offset) {

		if (offset == 0 && (topics == null || topics.size() == 0)) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
		Handler handler = new Handler();
		handler.post(new Runnable() {

			@Override
			public void run() {

				listView.onRefreshComplete();
				if (offset == 0) {
					resultAdapter.setData(topics);
				} else {
					resultAdapter.addData(topics);
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The item is read through the parent's adapter, the one position refers to. is_subject
		// equal to 1 opens the detail as a subject.
		TopicInfo qzTopic = (TopicInfo) parent.getAdapter().getItem(position);
		if (qzTopic != null) {
			TopicDetailActivity.startTopicDetail(context, qzTopic.getId(), qzTopic.getName(),
				qzTopic.getIs_subject() == 1);
		}
	}

	private class TopicSearchResultAdapter extends CommonAdapter {

		public TopicSearchResultAdapter(Context context, int itemLayout) {

			super(context, itemLayout);
		}

		@Override
		public void convert(ViewHolder viewHolder, Object item, int position) {

			bindItem(viewHolder, (TopicInfo) item, position);
		}

		public void bindItem(ViewHolder viewHolder, TopicInfo topic, int position) {

			viewHolder.setImageByUri(R.id.item_topic_search_icon, topic.getLogo(),
				ImageLoaderUtil.getCommonSimpleDisplayImageOptions());
			// The name is shown wrapped in # marks.
			viewHolder.setText(R.id.item_topic_search_title, "#" + topic.getName() + "#");
			// An empty description falls back to a placeholder string.
			viewHolder.setText(R.id.item_topic_search_content,
				TextUtils.isEmpty(topic.getDesc())
					? TopicSearchResultActivity.this.getString(R.string.topic_desc_none) : topic.getDesc());
			viewHolder.setText(R.id.item_topic_search_speech, formatCount(topic.getFeed_count()));
			viewHolder.setText(R.id.item_topic_search_read, formatCount(topic.getRead_count()));
		}

		/**
		 * Values below 10000 print as they are. Larger ones become ten-thousands with up to four
		 * decimals, with trailing zeros and a bare point removed. For example, 12345 splits into
		 * "1", "2" and "345" and becomes 1.2345, while 120000 becomes 12.0000 and then 12, each
		 * followed by the unit string.
		 */
		private String formatCount(long count) {

			String s;
			if (count < 10000) {
				s = count + "";
			} else {
				String str = String.valueOf(count);
				String left = str.substring(0, str.length() - 4);
				String mid = str.substring(str.length() - 4, str.length() - 3);
				String right = str.substring(str.length() - 3, str.length());
				s = left + "." + mid + right;
				while (s.endsWith("0")) {
					s = s.substring(0, s.length() - 1);
				}
				if (s.endsWith(".")) {
					s = s.substring(0, s.length() - 1);
				}
				s += TopicSearchResultActivity.this.getString(R.string.feed_ten_thusand);
			}

			return s;
		}
	}
}
