/*
 * Shows locally stored drafts in a pull-to-refresh list, where the user can resend a failed draft
 * or, in edit mode, delete one. Each refresh calls loadDrafts, which restarts loader 0;
 * DraftLoader reads DraftInfo on a background thread, and onLoadFinished closes the progress
 * dialog, shows or hides the empty view, informs the hosting DraftActivity and gives the list to
 * the adapter. Any EventFactory.Event posted on EventBus triggers a reload. While the fragment is
 * hidden, that reload waits in pendingRefresh until onResume. The adapter's row click handler
 * either deletes the draft and its related local record or queues a resend job on the shared
 * JobManager.
 */
package com.selrivo.youpu.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.path.android.jobqueue.JobManager;
import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.IProgressDialog;
import com.galnovex.chaoke.base.esn.db.DbInfo;
import com.galnovex.chaoke.base.esn.db.FeedInfo;
import com.galnovex.chaoke.base.esn.db.MailDb;
import com.galnovex.chaoke.base.esn.draft.DraftInfo;
import com.galnovex.chaoke.base.esn.events.DeleteFeedOrMemailEvent;
import com.galnovex.chaoke.base.esn.events.EventFactory;
import com.galnovex.chaoke.base.esn.events.FailedFeedOrMemailEvent;
import com.galnovex.chaoke.base.esn.jobs.AsyncAddJobCallback;
import com.galnovex.chaoke.base.esn.jobs.PostFeedOrMemailJob;
import com.galnovex.chaoke.base.esn.jobs.PostScheduleJob;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.JobManagerWrapper;
import com.galnovex.chaoke.base.esn.task.MAsyncTaskLoader;
import com.galnovex.chaoke.base.esn.util.ContentParser;
import com.galnovex.chaoke.base.esn.util.NetWorkUtils;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.ContentWithMutliAttachmentView;
import com.galnovex.chaoke.base.esn.vo.Draft;
import com.galnovex.chaoke.base.esn.vo.Files;
import com.galnovex.chaoke.base.esn.vo.ScheduleData;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Both pull directions reload the whole draft list; there is no paging.
 */
public class DraftFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<Draft>>, PullToRefreshBase.OnRefreshListener2 {
	
	private DraftAdapter adapter;
	protected PullToRefreshListView listView;
	protected View emptyView;
	
	/**
	 * Set in onAttach only when the host activity implements IProgressDialog.
	 */
	protected IProgressDialog progressDialog;
	/**
	 * Records that an event arrived while the fragment was not visible, so onResume reloads once
	 * and then clears it.
	 */
	private boolean pendingRefresh;
	
	/**
	 * Shared instance from JobManagerWrapper; resend jobs are queued here in the background.
	 */
	private JobManager jobManager;
	
	public DraftFragment() {
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof IProgressDialog) {
			progressDialog = (IProgressDialog) activity;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter exists before any view, so onCreateView can bind it at once. Its drafts list
		// stays null until the first load, and getCount then reports 0.
		adapter = new DraftAdapter(getActivity());
		// Matched by the unregister in onDestroy; events arrive through onEventMainThread.
		EventBus.getDefault().register(this);
		jobManager = JobManagerWrapper.getInstance().getJobManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_draft, container, false);
		listView = (PullToRefreshListView) view.findViewById(R.id.xListView);
		
		listView.getRefreshableView().setFastScrollEnabled(true);
		
		listView.setOnRefreshListener(this);
		/***
		 * 在这个地方我们能够通过listview的对象获得当前的listview，然后为当前的listview 设置adapt 
		 */
		listView.setAdapter(adapter);
		
		emptyView = view.findViewById(R.id.empty);
		// Every new view starts its own load, so the list is refreshed after the view is
		// recreated.
		loadDrafts();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (pendingRefresh) {
			loadDrafts();
			pendingRefresh = false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A failing unregister is caught and printed, so destruction always continues.
		try {
			EventBus.getDefault().unregister(this);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public void setEditMode(boolean editMode) {
		adapter.setEditMode(editMode);
	}
	
	public boolean isEditMode() {
		return adapter.isEditMode();
	}
	
	/**
	 * restartLoader drops any load still running under id 0 and starts a new DraftLoader, so a
	 * burst of events shows only the latest result.
	 */
	protected void loadDrafts() {
		getLoaderManager().restartLoader(0, null, this);
	}
	
	/****
	 * 刷新UI线程的地方
	 * @param data
	 * @param tag
	 */
	private void updateList(List data, int tag) {
		// Stops the refresh spinner when the view exists, before the adapter gets the new list.
		if (listView != null) {
			listView.onRefreshComplete();
		}
		/****
		 * 将更新之后的数据重新放入drafts
		 */
		adapter.setDrafts(data);
	}

	/**
	 * Reloads for every EventFactory.Event, whatever its kind.
	 */
	public void onEventMainThread(EventFactory.Event event) {
		if (isVisible()) {
			loadDrafts();
		} else {
			pendingRefresh = true;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		loadDrafts();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		loadDrafts();
	}

	@Override
	public Loader<List<Draft>> onCreateLoader(int id, Bundle args) {
		// The id and args are ignored; every load reads all drafts.
		return new DraftLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<List<Draft>> loader, List<Draft> data) {
		progressDialog.dismissProgressDialog();
		// For example, a null or zero-size result shows the empty view; three drafts hide it.
		emptyView.setVisibility(data == null || data.size() == 0 ? View.VISIBLE : View.GONE);

		((DraftActivity) getActivity()).updateRightMode(data);
		updateList(data, 0);
	}
	
	/**
	 * Raw MAsyncTaskLoader: loadInBackground returns Object, which holds the List<Draft> from
	 * DraftInfo.getDrafts.
	 */
	static class DraftLoader extends MAsyncTaskLoader {

		@Override
		public Object loadInBackground() {
			// 执行数据的查找
			return queryDrafts();
		}

		public DraftLoader(Context context) {
			super(context);
			// Marks the content as changed as soon as the loader is built, through
			// Loader.onContentChanged.
			onContentChanged();
		}

		public List<Draft> queryDrafts() {
			return DraftInfo.getDrafts();
		}
	}

	@Override
	public void onLoaderReset(Loader<List<Draft>> loader) {

	}
	

	private class DraftAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		/**
		 * The adapter holds the list it was given, not a copy; the delete handler removes items
		 * from this same list.
		 */
		private List<Draft> drafts;
		private boolean editMode;

		public DraftAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return drafts == null ? 0 : drafts.size();
		}

		@Override
		public Object getItem(int position) {
			return drafts.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the row position, not the draft's database id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			DraftViewHolder viewHolder = null;
			// Row views are recycled, so every field below is set again on each bind.
			if (convertView == null) {
				viewHolder = new DraftViewHolder();
				
				convertView = inflater.inflate(R.layout.feed_draft_content, parent, false);
				viewHolder.operationIcon = (ImageView) convertView.findViewById(R.id.operation_iv);
				viewHolder.contentText = (TextView) convertView.findViewById(R.id.content_tv);
				viewHolder.attachmentView = (ContentWithMutliAttachmentView) convertView.findViewById(R.id.content_with_attachment);
				
				viewHolder.typeText = (TextView) convertView.findViewById(R.id.draft_type_tv);
				
				viewHolder.timeText = (TextView) convertView.findViewById(R.id.time);

				viewHolder.tipText = (TextView) convertView.findViewById(R.id.draft_tip);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (DraftViewHolder) convertView.getTag();
			}

			final Draft draft = drafts.get(position);

			// In edit mode the red dot shows delete; otherwise the icon offers resend.
			viewHolder.operationIcon.setImageResource(editMode ? R.drawable.red_dot : R.drawable.resend_draft);

			CharSequence content = ContentParser.getInstance().parsorContent(draft.getContent(), getActivity(), true, null, null, null);
			viewHolder.contentText.setText(content);

			Files files = draft.getFiles();
			// The attachment view must be set back to GONE, or a recycled row would still show the
			// previous draft's files.
			if (files != null && files.hasFile()) {
				viewHolder.attachmentView.setVisibility(View.VISIBLE);
				viewHolder.attachmentView.setAllFile(files);
			}else{
				viewHolder.attachmentView.setVisibility(View.GONE);
			}
			
			viewHolder.typeText.setText(draft.getTypeDesc());
			viewHolder.timeText.setText(draft.getCreatedTime());
			// Status 0 shows the sending tip in black; any other status shows the network tip in
			// the draft text colour.
			viewHolder.tipText.setText(draft.getStatus() == 0 ? R.string.draft_tip_sending : R.string.draft_tip_net);
			viewHolder.tipText.setTextColor(getResources().getColor(draft.getStatus() == 0 ? R.color.color_black : R.color.user_draft_text_color));

			viewHolder.operationIcon.setOnClickListener(new AntiFastClickListener() {

				@Override
				public void onValidClick(View v) {
					if (adapter.isEditMode()) {// 编辑模式
						// A draft with status 0 is still sending, so it cannot be deleted and only
						// a toast appears.
						if (draft.getStatus() == 0) {
							ToastUtil.showToast(getActivity(), getResources().getString(R.string.feed_send));
							return;
						}
						// The position was captured when the row was bound, and the row is removed
						// from memory before the database delete.
						drafts.remove(position);

						// A failed draft that has a queued job id also has that job removed.
						if (draft.getStatus() == 1 && draft.getJobId() != 0) {
							JobManagerWrapper.getInstance().removeJob(draft.getJobId());
						}	
						DraftInfo.removeDraft(draft.getId());

						EventBus.getDefault().post(new DeleteFeedOrMemailEvent(draft.getUuid(), draft.getType(), draft.getId()));
						adapter.notifyDataSetChanged();
						// draftType decides which local table loses the matching uuid: 0 feed, 1
						// Memail, 2 reply, 3 schedule.
						switch (draft.getDraftType()) {
						case 0:
							FeedInfo.deleteFeedLocal(draft.getUuid());
							// RESULT_OK lets the caller know a feed was removed locally.
							getActivity().setResult(Activity.RESULT_OK);
							break;
						case 1:
							MailDb.getInstance().delete("delete from Memail where id_ukey = \"" + draft.getUuid() + "\"");
							break;
						case 2:
							DbInfo.Reply.deleteReply(draft.getUuid());
							break;
						case 3:
							ScheduleData.deleteScheduleByUkey(draft.getUuid());
						default:
							break;
						}

						
					} else {
						// Status 1 means the send failed (发送失败). The draft is set to 0 first. When
						// offline it goes back to 1 and a FailedFeedOrMemailEvent is posted, and
						// no job is queued.
						if (draft.getStatus() == 1) {// 发送失败
							DraftInfo.updateDraft(draft.getId(), 0);
							if (!NetWorkUtils.isConnectivity(getActivity())) {
								DraftInfo.updateDraft(draft.getId(), 1);
								EventBus.getDefault().post(new FailedFeedOrMemailEvent(draft.getUuid(), draft.getType(), draft.getId()));
								return;
							}

							AsyncAddJobCallback asyncAddJobCallback = new AsyncAddJobCallback(draft.getId());
							String url = draft.getUrl();

							// The job group name picks the job class: "post_scheduel" queues a
							// PostScheduleJob, and any other group queues a PostFeedOrMemailJob.
							// Both get the same callback, built with the draft id.
							if ("post_scheduel".equals(Draft.getJobGroupName(draft.getType()))) {
								jobManager.addJobInBackground((new PostScheduleJob(draft.getType(), Draft.getJobGroupName(draft.getType()), draft.getUuid(), draft.getId(), url, draft.getParams())),
										asyncAddJobCallback);
							} else {
								jobManager.addJobInBackground(
										(new PostFeedOrMemailJob(draft.getType(), Draft.getJobGroupName(draft.getType()), draft.getUuid(), draft.getId(), url, draft.getParams(), 0)),
										asyncAddJobCallback);
							}
						} else {
							// Any status other than 1 shows the please-wait toast and queues
							// nothing.
							ToastUtil.showToast(getActivity(), getResources().getString(R.string.feed_sendding_wait));
						}
					}
				}
			});
			return convertView;
		}

		public void setDrafts(List<Draft> drafts) {
			// Replaces the held reference and redraws. Passing null clears the list, because
			// getCount then returns 0.
			this.drafts = drafts;
			this.notifyDataSetChanged();
		}

		public void setEditMode(boolean editMode) {
			this.editMode = editMode;
			// Redraws the rows so every operation icon switches between delete and resend.
			this.notifyDataSetChanged();
		}

		public boolean isEditMode() {
			return editMode;
		}

	}
	/**
	 * Holds the views of one row, stored as the row's tag so getView skips findViewById on reuse.
	 */
	private class DraftViewHolder{
		ImageView operationIcon;
		TextView contentText;
		ContentWithMutliAttachmentView attachmentView;
		TextView typeText;
		TextView timeText;
		TextView tipText;
	}
	
}
