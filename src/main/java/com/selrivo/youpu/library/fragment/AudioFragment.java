/*
 * Lists the device's audio files, read once through MediaUtil.getMp3Infos, and lets the user tick
 * up to nine of them. The instance is retained, so the inflated view, adapter and models outlive a
 * re-created activity and are reused by onCreateView. Each tap flips one MediaModel's status and
 * keeps the selected count in `size`, which the host GalleryActivity shows as the upload count and
 * the select-all/deselect-all label. The host can read the ticked rows with getSelectList and tick
 * or clear every row with selectAllOrNo.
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
import com.selrivo.youpu.library.utilties.MediaUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AudioFragment extends Fragment {

	private final Uri MEDIA_EXTERNAL_CONTENT_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
	private final Uri MEDIA_INTERNAL_CONTENT_URI = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
	public static final String STACK = "AudioFragment";
	private FileListAdapter mAudioAdapter;
	private View mView;
	private ListView mListView;
	private Cursor mCursor;

	private GalleryActivity mActivity;
	private ArrayList<MediaModel> mAudioModels = new ArrayList<>();
	/**
	 * Count of models whose status is true; the click handler and selectAllOrNo keep it in step,
	 * and it drives the nine-row limit and the host's labels.
	 */
	private int size;

	public AudioFragment() {
		// Retaining the instance keeps mView, mAudioAdapter and mAudioModels across configuration
		// changes, which is what lets onCreateView take the reuse branch.
		this.setRetainInstance(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a GalleryActivity, or this cast throws ClassCastException.
		mActivity = (GalleryActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_view_file, container, false);
			mListView = mView.findViewById(R.id.list);
			initAudios();
		} else {
			// A reused view can still be attached to the old container; adding a View that already
			// has a parent throws IllegalStateException, so it is detached first.
			if (mView.getParent() != null) {
				ViewGroup vg = (ViewGroup) mView.getParent();
				vg.removeView(mView);
			}
			if (mAudioAdapter == null || mAudioAdapter.getCount() == 0) {
				Toast.makeText(getActivity(),
						getActivity().getString(R.string.no_media_file_available), Toast.LENGTH_SHORT).show();
			}
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// at most 9 items may be selected
					if (!mAudioModels.get(position).isStatus() && size >= 9) {
						ToastUtil.showShortToast(getActivity(),
								getString(R.string.choose_limit_9));
					} else {
						mAudioModels.get(position).setStatus(!mAudioModels.get(position).isStatus());
						mAudioAdapter.notifyDataSetChanged();
						if (mAudioModels.get(position).isStatus()) {
							size++;
						} else {
							size--;
						}
						// Once every row is ticked, for example 3 of 3 models, the host label
						// offers deselect-all; otherwise it offers select-all.
						if (size == mAudioModels.size()) {
							mActivity.setRightText(getResources()
									.getString(R.string.doc_all_not_select));
						} else {
							mActivity.setRightText(getResources().getString(
									R.string.doc_all_select));
						}
						mActivity.setUploadText(size);
					}
			}

		});
		return mView;
	}

	/**
	 * Builds a new list of the ticked models in display order; it is empty when nothing is ticked.
	 */
	public List<MediaModel> getSelectList() {
		List<MediaModel> list = new ArrayList<>();
		for (int i = 0; i < mAudioModels.size(); i++) {
			if (mAudioModels.get(i).isStatus()) {
				list.add(mAudioModels.get(i));
			}
		}
		return list;
	}

	/**
	 * Needs mListView to be set, so it runs only after inflation; the list is refilled in place,
	 * so the adapter and click handler share the same list object.
	 */
	public void initAudios() {
		this.mAudioModels.clear();
		this.mAudioModels.addAll(MediaUtil.getMp3Infos(this.getActivity()));
		this.mAudioAdapter = new FileListAdapter(this, this.mAudioModels,2);
		this.mListView.setAdapter(mAudioAdapter);

	}

	/**
	 * Sets every model to isCheck and returns the new count: with 5 models, true returns 5 and
	 * leaves size at 5, while false returns 0 and also resets size to 0.
	 */
	public int selectAllOrNo(boolean isCheck) {
		size = mAudioModels.size();
		for (int i = 0; i < size; i++) {
			mAudioModels.get(i).setStatus(isCheck);
		}
		if (mAudioAdapter != null) {
			mAudioAdapter.notifyDataSetChanged();
		}
		return isCheck?size:(size=0);
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Returns null until initAudios has created the adapter.
	 */
	public FileListAdapter getAdapter() {
		return mAudioAdapter != null ? mAudioAdapter : null;
	}
}
