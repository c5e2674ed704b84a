/*
 * Shows the images of one MediaStore bucket, named by the "name" argument, in a grid and lets the
 * user toggle which are selected. The first onCreateView queries the content resolver, copies each
 * row into a MediaModel list, closes the cursor and binds a GridViewAdapter; later calls reuse the
 * same view. The click listener and selectAllOrNo share the counter size, whose value is pushed to
 * the host GalleryActivity through setUploadText and setRightText. getSelectList then reads back
 * the models marked as selected.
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.selrivo.youpu.library.GalleryActivity;
import com.selrivo.youpu.library.R;
import com.selrivo.youpu.library.adapter.GridViewAdapter;
import com.selrivo.youpu.library.model.MediaModel;
import com.selrivo.youpu.library.utilties.UtlsTools;
import com.galnovex.chaoke.base.esn.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Handle the gallery view and data referring to the activity.
 */
public class ImageFragment extends Fragment {
	public static final String STACK = "ImageFragment";
	 
	private View mView; 
	private GridView mImageGridView;
	 
	private Cursor mImageCursor;
	private int mDataColumnIndex;
	private int mSizeColumnIndex;
	private int mNameColumnIndex;
	private int mTitleColumnIndex;
	private int mDateColumnIndex;
	private int mCountColumnIndex;
	private ArrayList<MediaModel> mGalleryModelList; 
	private GridViewAdapter mImageAdapter; 
	private final Uri MEDIA_EXTERNAL_CONTENT_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	private final String MEDIA_DATA = MediaStore.Images.Media.DATA;
	private final String MEDIA_SIZE = MediaStore.Images.Media.SIZE;
	private final String MEDIA_DISPLAYNAME = MediaStore.Images.Media.DISPLAY_NAME;
	private final String MEDIA_TITLE = MediaStore.Images.Media.TITLE;
	private final String MEDIA_DATEADD = MediaStore.Images.Media.DATE_ADDED;
	private final String MEDIA_COUNT = MediaStore.Images.Media._COUNT;
	private GalleryActivity mActivity;
	public ImageFragment() {
		// Retaining the instance keeps mView, the model list and size alive when the activity is
		// recreated, which is what lets onCreateView hand back the existing view.
		setRetainInstance(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a GalleryActivity, or this cast throws ClassCastException.
		mActivity = (GalleryActivity) getActivity();
	} 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) { 
		// The view is built only on the first call. Later calls take the else branch, which
		// detaches it from its old parent, because adding a view that still has a parent throws
		// IllegalStateException.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_view_gallery, container, false);
			mImageGridView = (GridView) mView.findViewById(R.id.gridview);
			getActivity().getWindow().setBackgroundDrawable(null);
			Bundle b = getArguments();
			if (b != null) {
				initPhoneImages(b.getString("name"),MEDIA_EXTERNAL_CONTENT_URI);
			}else{
				UtlsTools.showShortToast(mActivity, getResources().getString(R.string.doc_choose_dir_again));
			} 
			mImageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,	int arg2, long arg3) {
					// A tap toggles an item only if it is already selected or fewer than nine are
					// selected. With size 9, tapping an unselected item shows the limit toast,
					// while tapping a selected one drops size to 8.
					if(mGalleryModelList.get(arg2).isStatus() ||size < 9){
						mGalleryModelList.get(arg2).setStatus(!mGalleryModelList.get(arg2).isStatus());
						mImageAdapter.notifyDataSetChanged();
						if(mGalleryModelList.get(arg2).isStatus()){
							size++;
						}
						else{
							size--;
						}
						// When size equals the list size, the right text becomes
						// doc_all_not_select; otherwise it is doc_all_select.
						if(size == mGalleryModelList.size()){
							mActivity.setRightText(getResources().getString(R.string.doc_all_not_select));
						}else{
							mActivity.setRightText(getResources().getString(R.string.doc_all_select));
						}
					mActivity.setUploadText(size);
					}else{
						ToastUtil.showShortToast(getActivity(), getString(R.string.choose_limit_9));
					}
				}
			});
		} else {
			// Do not create the view again; return the existing view.
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null)
				parent.removeView(mView);
			// On reuse, the empty-media toast is shown again if nothing was loaded.
			if (mImageAdapter == null || mImageAdapter.getCount() == 0) { 
				Toast.makeText(getActivity(),getActivity().getString(R.string.no_media_file_available),Toast.LENGTH_SHORT).show();
			}
		}
		return mView;
	}
	 
	/**
	 * This is the count of selected items. It is kept by increments and resets rather than
	 * recounted from the list, so it matches the list only while status changes go through the
	 * click listener or selectAllOrNo.
	 */
	private int size = 0;
	/**
	 * 是全选还是全不选
	 * @param flags
	 */
	public int selectAllOrNo(boolean flags){
		// Every model is set to flags, and the new count is returned: the list size for true, 0
		// for false. For 12 images, true returns 12, since the nine-item limit is not applied
		// here. A null list returns 0.
		size = mGalleryModelList == null ? 0 : mGalleryModelList.size();
		for(int i =0;i<size;i++){
			mGalleryModelList.get(i).setStatus(flags);
		}
		if(mImageAdapter!=null)
		mImageAdapter.notifyDataSetChanged();
		if(flags)
			return size;
		else{
			size = 0;
			return size;
		}
			
	}
 
	/**
	 * 获取所有已选择的 数据
	 */
	public List<MediaModel> getSelectList(){
		// Each call builds a new list of the same MediaModel objects in grid order; it is empty if
		// nothing was loaded.
		List<MediaModel> arrList = new ArrayList<>();
		if (null != mGalleryModelList) {
			for (int i = 0; i < mGalleryModelList.size(); i++) {
				MediaModel info = mGalleryModelList.get(i);
				if(info.isStatus())
					arrList.add(mGalleryModelList.get(i));
			}
		}
		return arrList;
	}
	
	
	/**
	 * Initialize the phone gallery images
	 * 
	 * @param name
	 *            -- the name of the bucket or folder
	 * @param uri
	 *            -- the media content uri to query
	 */
	private void initPhoneImages(String name, Uri uri) {
		try { 
			StringBuilder where = new StringBuilder();
			where.append("bucket_display_name = ?"); 
			String[] whereArgs = { String.valueOf(name) };
			String[] projection = { MEDIA_DATA, MEDIA_TITLE, MEDIA_DISPLAYNAME, MEDIA_DATEADD, MEDIA_SIZE };
			mImageCursor = getActivity().getContentResolver().query( uri, projection, where.toString(), whereArgs, MediaStore.Images.Media.DATE_TAKEN + " DESC");
			// setAdapter copies every row before the finally block closes the cursor, so the
			// models do not depend on it. Any exception is only printed, which leaves the grid
			// without an adapter.
			setAdapter(mImageCursor);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mImageCursor != null) {
				mImageCursor.close();
				mImageCursor = null;
			}
		}
	}

	/**
	 * Builds the media list from the cursor and sets the grid adapter.
	 * 
	 * @param imagecursor
	 */
	private void setAdapter(Cursor imagecursor) {
		// With no rows, a toast is shown, and mGalleryModelList and mImageAdapter stay null.
		if (imagecursor.getCount() > 0) {
			mGalleryModelList = new ArrayList<MediaModel>();
			for (int i = 0; i < imagecursor.getCount(); i++) {
				imagecursor.moveToPosition(i);
				mDataColumnIndex = imagecursor.getColumnIndex(MEDIA_DATA);
				mSizeColumnIndex = imagecursor.getColumnIndex(MEDIA_SIZE);
				mNameColumnIndex = imagecursor.getColumnIndex(MEDIA_DISPLAYNAME);
				mTitleColumnIndex = imagecursor.getColumnIndex(MEDIA_TITLE);
				mDateColumnIndex = imagecursor.getColumnIndex(MEDIA_DATEADD);
				String dataPath = imagecursor.getString(mDataColumnIndex);
				long size = imagecursor.getLong(mSizeColumnIndex);
				String name = imagecursor.getString(mNameColumnIndex);
				String title = imagecursor.getString(mTitleColumnIndex);
				long time = imagecursor.getLong(mDateColumnIndex);
				MediaModel info = new MediaModel(dataPath, false,false,title,name,time,size,"image/*");
				// Rows whose size is not positive are dropped, so the list can be shorter than the
				// cursor: five rows with one zero-byte file give four models.
				if(size > 0)
				mGalleryModelList.add(info);
			}
			mImageAdapter = new GridViewAdapter(this, mGalleryModelList,0);
			mImageGridView.setAdapter(mImageAdapter);
		}else {
			Toast.makeText(getActivity(),	getActivity().getString(R.string.no_media_file_available),Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * This returns null until a query has produced rows.
	 */
	public GridViewAdapter getAdapter(){
		return mImageAdapter;
		
	}
}
