/*
 * Lists the device's external videos from MediaStore for multi-selection, allowing at most nine to
 * be picked by tapping. initVideos queries the video table, setAdapter copies each row into a
 * MediaModel, and the cursor is closed right after. The size field counts selected rows and drives
 * the host activity's select-all label and upload count, while selectAllOrNo sets every row at
 * once. Because the instance is retained and the inflated view kept, later onCreateView calls
 * reuse the view instead of querying again.
 */
package com.selrivo.youpu.library.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.selrivo.youpu.library.GalleryActivity;
import com.selrivo.youpu.library.R;
import com.selrivo.youpu.library.adapter.FileListAdapter;
import com.selrivo.youpu.library.model.MediaModel;
import com.galnovex.chaoke.base.esn.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends Fragment {
	public static final String STACK = "VideoFragment";

	private View mView;
	private GalleryActivity mActivity;
	// 视频
	private FileListAdapter mVideoAdapter;
	private Cursor mCursor;
	private final Uri MEDIA_EXTERNAL_CONTENT_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	private final String _ID = MediaStore.Video.Media._ID;
	private final String MEDIA_DATA = MediaStore.Video.Media.DATA;
	private final String MEDIA_DATA_TAKEN = MediaStore.Video.Media.DATE_TAKEN;
	private final String MEDIA_SIZE = MediaStore.Video.Media.SIZE;
	private final String MEDIA_DISPLAYNAME = MediaStore.Video.Media.DISPLAY_NAME;
	private final String MEDIA_TITLE = MediaStore.Video.Media.TITLE;
	private final String MEDIA_DATEADD = MediaStore.Video.Media.DATE_ADDED;
	private int mDataColumnIndex;
	private int mSizeColumnIndex;
	private int mNameColumnIndex;
	private int mDateColumnIndex;
	private int mTitleColumnIndex;
	private ArrayList<MediaModel> mVideoModels = new ArrayList<MediaModel>();
	private ListView mListView;
	// 选择计数
	private int size = 0;

	public VideoFragment() {
		super();
		// Retaining the instance keeps mView and the models across configuration changes, which
		// the reuse branch of onCreateView depends on.
		setRetainInstance(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (GalleryActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedState) {
		if (null == mView) {
			mView = inflator.inflate(R.layout.fragment_view_file, container, false);

			getActivity().getWindow().setBackgroundDrawable(null);

			mListView = (ListView) mView.findViewById(R.id.list);

			initVideos(MEDIA_EXTERNAL_CONTENT_URI);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// Only a new selection is refused once nine are chosen; deselecting is always
					// allowed.
					if (!mVideoModels.get(position).isStatus()) {
						if (size >= 9) {
							ToastUtil.showShortToast(getActivity(), getString(R.string.choose_limit_9));
							return;
						}
					}

					mVideoModels.get(position).setStatus(!mVideoModels.get(position).isStatus());
					mVideoAdapter.notifyDataSetChanged();

					if (mVideoModels.get(position).isStatus()) {
						// 选中
						size++;
					} else {
						// 取消选中
						size--;
					}

					// When every row is selected the label offers "select none", otherwise "select
					// all".
					if (size == mVideoModels.size()) {
						mActivity.setRightText(getResources().getString(R.string.doc_all_not_select));
					} else {
						mActivity.setRightText(getResources().getString(R.string.doc_all_select));
					}

					mActivity.setUploadText(size);
				}
			});
		} else {
			// A view can have only one parent, so the kept view is detached from the old container
			// before being returned.
			if (mView.getParent() != null) ((ViewGroup) mView.getParent()).removeView(mView);
			// 视频信息没取到
			if (mVideoAdapter == null || mVideoAdapter.getCount() == 0) {
				Toast.makeText(getActivity(), getActivity().getString(R.string.no_media_file_available),
						Toast.LENGTH_SHORT).show();
			}
		}
		return mView;
	}

	public void initVideos(Uri uri) {
		try {
			final String[] STORE_VIDEOS = new String[] { _ID, MEDIA_DATA, MEDIA_TITLE, MEDIA_DISPLAYNAME,
					MEDIA_DATEADD, MEDIA_SIZE };
			// 日期降序
			mCursor = getActivity().getContentResolver().query(uri, STORE_VIDEOS, null, null, MEDIA_DATA_TAKEN + " DESC");
			setAdapter();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), getActivity().getString(R.string.no_media_file_available),
					Toast.LENGTH_SHORT).show();
		} finally {
			// Closing here is possible because setAdapter has already copied every row into
			// mVideoModels.
			if (mCursor != null) {
				mCursor.close();
			}
		}
	}


	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public List<MediaModel> getSelectList() {
		List<MediaModel> resList = new ArrayList<MediaModel>();
		for (int i = 0; i < mVideoModels.size(); i++) {
			if (mVideoModels.get(i).isStatus()) {
				resList.add(mVideoModels.get(i));
			}
		}
		return resList;
	}

	/**
	 * 设置ADAPTER
	 */
	private void setAdapter() {
		// With zero rows only a toast is shown and mVideoModels keeps its previous contents.
		int count = mCursor.getCount();
		if (count > 0) {
			mDataColumnIndex = mCursor.getColumnIndex(MEDIA_DATA);
			mSizeColumnIndex = mCursor.getColumnIndex(MEDIA_SIZE);
			mNameColumnIndex = mCursor.getColumnIndex(MEDIA_DISPLAYNAME);
			mTitleColumnIndex = mCursor.getColumnIndex(MEDIA_TITLE);
			mDateColumnIndex = mCursor.getColumnIndex(MEDIA_DATEADD);

			mCursor.moveToFirst();

			mVideoModels = new ArrayList<MediaModel>();

			for (int i = 0; i < count; i++) {
				mCursor.moveToPosition(i);
				String fileName = mCursor.getString(mDataColumnIndex);
				// This local size is the file size in bytes and hides the selection-count field.
				long size = mCursor.getLong(mSizeColumnIndex);
				String mTitle = mCursor.getString(mTitleColumnIndex);
				long mDate = mCursor.getLong(mDateColumnIndex);
				// The name is the text after the last slash, e.g. "/sdcard/DCIM/a.mp4" gives
				// "a.mp4".
				String name = fileName.substring(fileName.lastIndexOf("/") + 1);
				// Zero-size entries are skipped, so the model list can be shorter than the cursor
				// count.
				if (size > 0) {
					mVideoModels.add(new MediaModel(fileName, false, false, mTitle, name, mDate, size, "video/*"));
				}
			}

			mVideoAdapter = new FileListAdapter(this, mVideoModels, 1);

			mListView.setAdapter(mVideoAdapter);

		} else {
			Toast.makeText(getActivity(), getActivity().getString(R.string.no_media_file_available),
					Toast.LENGTH_SHORT).show();
		}
	}

	public int selectAllOrNo(boolean flag) {
		// Returns the new selection count: every row when flag is true, otherwise 0.
		size = mVideoModels.size();

		for (int i = 0; i < mVideoModels.size(); i++) {
			mVideoModels.get(i).setStatus(flag);
		}

		if (mVideoAdapter != null) {
			mVideoAdapter.notifyDataSetChanged();
		}

		if (flag) {
			return size;
		}
		size = 0;
		return size;
	}

	/**
	 * Null when no adapter was built, such as with no videos or a failed query.
	 */
	public FileListAdapter getAdapter() {
		return mVideoAdapter != null ? mVideoAdapter : null;
	}
}
