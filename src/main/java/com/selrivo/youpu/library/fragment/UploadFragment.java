/*
 * Shows upload tasks in a swipe list split into an in-progress group and a completed group, each
 * led by a header row. startTask reads upload records (type 2) from the database on a pool thread,
 * regroups them through resetList into reloadedDatas, and posts message 1 so the handler swaps
 * them into upLoadDatas and refreshes the view. EventBus progress events update matching rows by
 * filename and regroup when a row is new or reaches 100. Deletes cancel unfinished uploads before
 * removing records, then reload, while operateType decides whether a tap toggles delete selection
 * or file choice.
 */
package com.selrivo.youpu.library.fragment;

import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galderel.http.upload.Uploader;
import com.galderel.http.download.DownLoadData;
import com.galderel.http.download.DownloadManager;
import com.selrivo.youpu.library.BaseFragment;
import com.selrivo.youpu.library.R;
import com.selrivo.youpu.library.TransportListActivity;
import com.selrivo.youpu.library.adapter.DownLoadAdapter;
import com.selrivo.youpu.library.events.PublishUpLoadProgressEvent;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.db.TransportInfo;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.WeakHandler;
import com.galnovex.chaoke.base.esn.view.EmptyView;
import com.galnovex.chaoke.base.esn.view.SwipeListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: UploadFragment
 * @Description: 文件传输列表上传Tab页：正在上传列表，上传完成列表
 */
public class UploadFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private int operateType;
	private SwipeListView uploadList;
	private DownLoadAdapter mAdapter;
	private TransportListActivity mActivity;
	private EmptyView emptyView;

	private List<DownLoadData> upLoadDatas = new ArrayList<DownLoadData>();
	/**
	 * Written by the pool thread in startTask and read, then cleared, by the handler; null means
	 * no list is waiting, so a message then only refreshes the view.
	 */
	private volatile List<DownLoadData> reloadedDatas;
	private View view;
	public TextView delete;
	public static final String STACK = "UploadFragment";

	// 上传中的分组头位置为0 已完成为1
	int[] pos = null;

	private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {

		@Override
		public void onValidClick(View v) {
			if (v.getId() == R.id.delete) {
				//全选删除
				String randomids = "";
				// Builds a comma-separated id list of checked rows, e.g. ids 3 and 7 give "3,7,"
				// and the trailing comma is cut before the database delete.
				for (int i = 0; i < upLoadDatas.size(); i++) {
					if (upLoadDatas.get(i).isChecked()) {
						randomids += upLoadDatas.get(i).getId() + ",";
						DownLoadData downLoadData = upLoadDatas.get(i);
						// Progress under 100 means the upload is running or paused, so it is
						// cancelled before its record goes.
						if (downLoadData.getProgress() < 100) {//未完成的任务先停止
							Uploader.getInstance(mContext).cancel(downLoadData.getRandomId(), downLoadData.getUrl());
						}
					}
				}
				// With no row checked the string stays empty, and neither delete nor reload
				// happens.
				if (!TextUtils.isEmpty(randomids)) {
					TransportInfo.deleteAll(2,
							randomids.substring(0, randomids.lastIndexOf(",")));
					startTask();
				}
			}
		}
	};

	private WeakHandler<UploadFragment> mHandler = new WeakHandler<UploadFragment>(this) {
		@Override protected void handleMessageWithRef(Message msg, @NonNull UploadFragment reference) {
			switch (msg.what) {
				case 1:
					// The field is nulled after being taken, so a later message cannot apply the
					// same list a second time.
					List<DownLoadData> reloaded = reference.reloadedDatas;
					if (reloaded != null) {
						reference.reloadedDatas = null;
						reference.upLoadDatas.clear();
						reference.upLoadDatas.addAll(reloaded);
					}
					reference.updateViewAfterStop();
					break;
			}
		}
	};

	@Override
	public View initView(LayoutInflater inflater) {
		//注册eventbus
		EventBus.getDefault().register(this);
		// Needs fragment arguments to be set, since getInt is called on them directly.
		operateType = getArguments().getInt(TransportListActivity.OPERATE_TYPE);
		view = inflater.inflate(R.layout.fragment_download_list, null);
		delete = (TextView) view.findViewById(R.id.delete);
		emptyView = (EmptyView) view.findViewById(R.id.empty);
		uploadList = (SwipeListView) view.findViewById(R.id.list);
		mActivity = (TransportListActivity) getActivity();
		mAdapter = new DownLoadAdapter(upLoadDatas, mContext);
		uploadList.setAdapter(mAdapter);
		uploadList.setOnItemClickListener(this);

		mAdapter.setOnDownistener(new DownLoadAdapter.onDownListener() {
			@Override
			public void onClick(boolean flag, int position) {
				//停止or恢复上传任务
				if (flag) {
					// When flag is true the pause state flips and the uploader is called with
					// empty id and url; the else branch passes this row's random id and url
					// instead.
					upLoadDatas.get(position).setIsPause(!upLoadDatas.get(position).isPause());
					if (upLoadDatas.get(position).isPause()) {
						Uploader.getInstance(getActivity()).pause("", "");
					} else {
						Uploader.getInstance(getActivity()).resume("", "");
					}
				} else {
					upLoadDatas.get(position).setIsPause(!upLoadDatas.get(position).isPause());
					if (upLoadDatas.get(position).isPause()) {
						Uploader.getInstance(getActivity())
								.pause(upLoadDatas.get(position).getRandomId(), upLoadDatas.get(position).getUrl());
					} else {
						Uploader.getInstance(getActivity())
								.resume(upLoadDatas.get(position).getRandomId(), upLoadDatas.get(position).getUrl());
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		});

		//删除正在上传or上传成功的items
		mAdapter.setOnDeleteListener(new DownLoadAdapter.onDeleteListener() {
			@Override
			public void onClick(int position) {
				DownLoadData downLoadData = upLoadDatas.get(position);
				// Same rule as bulk delete: unfinished uploads are cancelled first, then the
				// record is deleted by filename and the row dropped before the list is reloaded.
				if (downLoadData.getProgress() < 100) {
					Uploader.getInstance(getActivity())
							.cancel(upLoadDatas.get(position).getRandomId(), upLoadDatas.get(position).getUrl());
				}
				TransportInfo.delete(upLoadDatas.get(position).getFilename());
				upLoadDatas.remove(position);
				startTask();
				uploadList.hiddenRight(position);
			}
		});

		delete.setOnClickListener(mAntiFastClickListener);

		return view;
	}

	/**
	 * Switches mode: rows get their show flag in every mode but SHOW_LIST, and all checks are
	 * cleared.
	 */
	public void selectOrNo(int operateType) {
		this.operateType = operateType;
		for (int i = 0; i < upLoadDatas.size(); i++) {
			upLoadDatas.get(i).setIsShow(operateType != TransportListActivity.SHOW_LIST);
			upLoadDatas.get(i).setIsChecked(false);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Keeps only rows with a filename and groups them: a header, rows under 100, a second header,
	 * then completed rows. With 2 running and 3 finished the list is header(0), two rows,
	 * header(3), three rows, so pos is {0,3}. Header text appends the group count and ")". In
	 * CHOOSE_FILE mode only the completed rows are returned, without headers, and rows whose
	 * random id is in the SELECT_MODEL argument come back checked. On any exception the lists
	 * built so far are returned.
	 */
	public List<DownLoadData> resetList(List<DownLoadData> nUpLoadDatas) {
		List<DownLoadData> unCompeletedDatas = new ArrayList<DownLoadData>();
		List<DownLoadData> compeletedDatas = new ArrayList<DownLoadData>();
		try {
			ArrayList<DownLoadData> selectData = (ArrayList<DownLoadData>) getArguments().getSerializable(
					TransportListActivity.SELECT_MODEL);
			// pos holds the header positions; a missing in-progress group leaves pos[0] at its
			// default 0.
			pos = new int[2];

			for (int i = 0; i < nUpLoadDatas.size(); i++) {
				DownLoadData downLoadData = nUpLoadDatas.get(i);
				downLoadData.setIsShow(operateType != TransportListActivity.SHOW_LIST);
				if (!TextUtils.isEmpty(downLoadData.getFilename())) {
					if (downLoadData.getProgress() < 100) {
						// 正在上传或暂停
						unCompeletedDatas.add(downLoadData);
					} else {
						// 完成
						if (operateType == TransportListActivity.CHOOSE_FILE && selectData != null) {
							for (DownLoadData data : selectData) {
								if (TextUtils.equals(downLoadData.getRandomId(), data.getRandomId())) {
									downLoadData.setIsChecked(true);
								}
							}
						}
						compeletedDatas.add(downLoadData);
					}
				}
			}

			// 添加排序头
			if (unCompeletedDatas.size() > 0) {
				pos[0] = 0;
				unCompeletedDatas.add(0, new DownLoadData(true, getString(R.string.uploading2) + unCompeletedDatas.size() + ")"));
			}
			if (compeletedDatas.size() > 0) {
				unCompeletedDatas.add(new DownLoadData(true, getString(
						R.string.upload_success2) + compeletedDatas.size() + ")"));
				// The completed header is the last item added so far, so its index is size minus
				// one.
				pos[1] = unCompeletedDatas.size() - 1;
			}
			uploadList.isHiddenRight(pos);
			unCompeletedDatas.addAll(compeletedDatas);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (operateType == TransportListActivity.CHOOSE_FILE) {
			return compeletedDatas;
		} else {
			return unCompeletedDatas;
		}

	}

	/**
	 * An empty list hides the list and delete button, shows the empty view and resets the
	 * navigation bar's right text to the multi-select label.
	 */
	private void updateViewAfterStop() {

		if (upLoadDatas.size() == 0) {
			uploadList.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			delete.setVisibility(View.GONE);
			mActivity.mNavBar.setRightText(ESNBaseApplication.getContext().getString(R.string.multi_select));
		} else {
			uploadList.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			mAdapter.notifyDataSetChanged();//刷新
		}
	}

	//采用eventbus机制更新上传进度
	public void onEventMainThread(PublishUpLoadProgressEvent event) {
		//刷新进度条
		DownLoadData downLoadData = event.getDownLoadData();
		boolean flag = false;
		// Matches by filename and updates only the first match; the event's filename must be
		// non-null because equals is called on it.
		for (int i = 0; i < upLoadDatas.size(); i++) {
			if (downLoadData.getFilename().equals(upLoadDatas.get(i).getFilename())) {
				upLoadDatas.get(i).setProgress(downLoadData.getProgress());
				upLoadDatas.get(i).setCompeleteSize(downLoadData.getCompeleteSize());
				flag = true;
				break;
			}
		}
		// An unknown row is appended and the whole list regrouped; a known row reaching 100 is
		// regrouped too so it moves to the completed group and the header counts change.
		if (!flag) {
			//若进入到此分支，说明得到的数据不在该列表
			upLoadDatas.add(downLoadData);
			List<DownLoadData> resetList = resetList(upLoadDatas);
			upLoadDatas.clear();
			upLoadDatas.addAll(resetList);
		} else if (downLoadData.getProgress() >= 100) {
			List<DownLoadData> resetList = resetList(upLoadDatas);
			upLoadDatas.clear();
			upLoadDatas.addAll(resetList);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		//反注册eventbus
		EventBus.getDefault().unregister(this);
	}

	/**
	 * The database read and grouping run off the calling thread; the result is handed over only
	 * through reloadedDatas and message 1.
	 */
	public void startTask() {
		CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				//从数据库得到上传数据列表
				List<DownLoadData> uploadList = TransportInfo.getInfos(2);
				reloadedDatas = resetList(uploadList);
				mHandler.sendEmptyMessage(1);
			}
		});
	}

	@Override
	public void initData() {
		startTask();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes upLoadDatas directly, so header rows are items too.
		DownLoadData data = upLoadDatas.get(position);
		if (operateType == TransportListActivity.DELETE_FILE) {
			//删除文件
			data.setIsChecked(!data.isChecked());
			boolean flag = false;
			int size = upLoadDatas.size();
			for (int i = 0; i < size; i++) {
				if (upLoadDatas.get(i).isChecked()) {
					flag = true;
					break;
				}
			}
			// The delete button stays visible while at least one row is checked.
			if (flag) {
				delete.setVisibility(View.VISIBLE);
			} else {
				delete.setVisibility(View.GONE);
			}
			mAdapter.notifyDataSetChanged();
		} else if (operateType == TransportListActivity.CHOOSE_FILE) {
			//选择文件
			data.setIsChecked(!data.isChecked());
			// Reports the toggled row to mDataSelectListener, which needs to be set before a tap
			// in CHOOSE_FILE mode.
			mDataSelectListener.selectChange(data);//选择状态发生变化
			mAdapter.notifyDataSetChanged();
		}
	}
}
