/*
 * Shows a pull-to-refresh list of log entries for one email, whose id arrives as the "email_id"
 * intent extra. init wires the list to LogAdapter and fetches the first page. Pulling down reloads
 * from offset 0, and pulling up requests the next page starting at the adapter's current row
 * count. loadLogs hands each result to LogAdapter, which gets the new rows alone for offset 0 and
 * otherwise the old rows followed by the new ones. Each row shows an avatar, a relative date, a
 * user name and collapsible content, and the expand state is remembered by position.
 */
package com.galnovex.chaoke.micromail.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrivo.youpu.micromail.biz.groupmember.MessageLogApi;
import com.selrivo.youpu.micromail.biz.groupmember.ResultCallback2;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.task.avatar.LoadImageUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.RelativeDateFormat;
import com.galnovex.chaoke.base.esn.view.ExpandableTextView;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.MemailLog;
import com.galnovex.chaoke.micromail.R;

import java.util.ArrayList;
import java.util.List;

public class MemailLogActivity extends MFragmentActivity2 implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView listView;
	/**
	 * Holds the loaded rows; loadLogs reads its logs field when appending a page.
	 */
	private LogAdapter adapter;
	private String emailId;

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_memail_log);
		listView = (PullToRefreshListView) findViewById(R.id.timeListV);
		listView.setOnRefreshListener(this);
		adapter = new LogAdapter();
		listView.setAdapter(adapter);
		emailId = getIntent().getStringExtra("email_id");
		// Fetches the first page at once, so the list fills without a pull.
		loadLogs(0);

	}

	/**
	 * Requests up to 20 entries starting at offset for qz_id and emailId. Both callbacks end the
	 * pull indicator, so the list never stays in its refreshing state.
	 */
	private void loadLogs(final int offset) {
		MessageLogApi.getMessageLog(qz_id, emailId, offset, 20,
				new ResultCallback2<List<MemailLog>>() {

					@Override
					public void onFailure(Jmodel arg0) {
						// Stops the refresh indicator before reporting the error; the adapter
						// keeps whatever rows it already had.
						listView.onRefreshComplete();
						HttpResultUtil.showErrorByTipLevel(
								MemailLogActivity.this, arg0);

					}

					@Override
					public void onSuccess(List<MemailLog> arg0) {
						// Offset 0 replaces the adapter's data; a later page is appended to it.
						listView.onRefreshComplete();
						if (offset == 0) {
							adapter.setLogs(arg0);
						} else {
							// Builds a new list instead of appending to the adapter's current one,
							// so the list passed in by an earlier callback is not altered; e.g. 20
							// rows held plus 20 received gives 40.
							List<MemailLog> all = new ArrayList<MemailLog>(adapter.logs);
							all.addAll(arg0);
							adapter.setLogs(all);
						}

					}
				});

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadLogs(0);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The offset is the number of rows already shown, so with 40 rows loaded the next request
		// starts at 40 and asks for 20 more.
		int from = adapter.getCount();
		loadLogs(from);
	}

	public class LogAdapter extends BaseAdapter {

		/**
		 * Starts empty, so getCount is 0 until the first response arrives.
		 */
		private List<MemailLog> logs = new ArrayList<MemailLog>();

		/** 存储feed内容展开和关闭状态 */
		private SparseBooleanArray expandedStates = new SparseBooleanArray();

		/**
		 * Keeps the given list itself rather than a copy, then redraws the list view.
		 */
		public void setLogs(List<MemailLog> logs) {
			this.logs = logs;
			LogAdapter.this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return logs.size();
		}

		@Override
		public Object getItem(int position) {
			return logs.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are plain positions, so they do not follow an entry across reloads.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are recycled; the holder stored under R.id.tag caches the child views, so
			// findViewById runs only when a row is first inflated.
			final ViewHolder2 holder;
			if (convertView == null) {
				holder = new ViewHolder2();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.ckp_item_memail_log, parent, false);
				holder.dateView = (TextView) convertView
						.findViewById(R.id.date);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.name);
				holder.contentView = (ExpandableTextView) convertView
						.findViewById(R.id.title);
				holder.avatarView = (ImageView) convertView
						.findViewById(R.id.avatar);
				holder.timeLineView = convertView
						.findViewById(R.id.time_line_bottom);

				convertView.setTag(R.id.tag, holder);
			} else {
				holder = (ViewHolder2) convertView.getTag(R.id.tag);
			}
			MemailLog model = logs.get(position);
			if (!TextUtils.isEmpty(model.getAvatar())) {
				// Cancels any load still pending for this recycled ImageView, so an image meant
				// for an earlier row cannot land here.
				ImageLoader.getInstance().cancelDisplayTask(holder.avatarView);

				ImageLoaderUtil
						.getSimpleDisplayImageOptions(R.drawable.avatar_default);
				ImageLoader.getInstance().cancelDisplayTask(holder.avatarView);

				com.nostra13.universalimageloader.utils.ImageSizeUtils.defineTargetSizeForView(
						new com.nostra13.universalimageloader.core.imageaware.ImageViewAware(holder.avatarView),
						new com.nostra13.universalimageloader.core.assist.ImageSize(100, 100));
				LoadImageUtils.getInstance().loadAvatar(model.getUser_name(),
						model.getAvatar(), holder.avatarView);// 调用加载图片方法
			} else {
				// Cancels here too, so a late load cannot replace the default avatar.
				ImageLoader.getInstance().cancelDisplayTask(holder.avatarView);
				holder.avatarView.setImageResource(R.drawable.avatar_default);
			}

			// getTime must hold a numeric string, because Long.valueOf throws
			// NumberFormatException otherwise.
			holder.dateView.setText(RelativeDateFormat.format(Long
					.valueOf(model.getTime())));
			holder.nameView.setText(model.getUser_name());

			holder.contentView.setText(model.getContent(), TextView.BufferType.NORMAL);
			// Restores this position's expanded flag; a position that was never toggled reads as
			// false and shows collapsed.
			holder.contentView.setExpanded(expandedStates.get(position));
			holder.contentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			// Records each toggle by position, so the state survives view recycling while
			// scrolling.
			holder.contentView
					.setOnToggleListener(new ExpandableTextView.OnToggleListener() {
						@Override
						public void onExpand(ExpandableTextView view) {
							expandedStates.put(position, true);
						}

						@Override
						public void onCollapse(ExpandableTextView view) {
							expandedStates.put(position, false);
						}

						@Override
						public void onClickCollapse(ExpandableTextView view) {
							expandedStates.put(position, false);
						}
					});

			// Hides the bottom timeline connector on the last row only, so the line ends at the
			// final entry.
			if (position == logs.size() - 1) {
				holder.timeLineView.setVisibility(View.GONE);
			} else {
				holder.timeLineView.setVisibility(View.VISIBLE);
			}

			return convertView;
		}
	}

	private static class ViewHolder2 {
		TextView dateView;
		TextView nameView;
		ExpandableTextView contentView;
		ImageView avatarView;
		View timeLineView;
	}
}
