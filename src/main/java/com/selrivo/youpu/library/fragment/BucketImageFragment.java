/*
 * Shows the image folders (buckets) found in MediaStore as a grid. The folders are queried on a
 * shared pool thread, and the result is handed to the main handler to build the adapter. Tapping a
 * folder swaps in an ImageFragment for that folder's name on the back stack and updates the host
 * GalleryActivity's label and bottom bar. While the fragment exists, a local broadcast passes new
 * entries to the adapter. Per-folder image counts come from a grouped SQL count before Android Q,
 * and from counting rows in Java on Q and later.
 */
package com.selrivo.youpu.library.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selrivo.youpu.library.GalleryActivity;
import com.selrivo.youpu.library.R;
import com.selrivo.youpu.library.adapter.BucketGridAdapter;
import com.selrivo.youpu.library.utilties.BucketEntry;
import com.selrivo.youpu.library.utilties.UtlsTools;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;

import java.util.ArrayList;

public class BucketImageFragment extends Fragment{

	private static final String TAG = "BucketImageFragment";
	private final Uri MEDIA_EXTERNAL_CONTENT_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	/**
	 * Positions of the columns in PROJECTION_BUCKET; the two must stay in the same order.
	 */
	private final int INDEX_BUCKET_ID = 0,
			INDEX_BUCKET_NAME = 1,
			INDEX_BUCKET_URL = 2,
			INDEX_BUCKET_COUNT = 3;
	/**
	 * On API 29 and later the fourth column is plain BUCKET_ID and counts are computed in init's
	 * loop; earlier it is a count() aggregate that pairs with the GROUP BY in the selection.
	 */
	private final boolean USE_TEMP_COUNT = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
	private final String[] PROJECTION_BUCKET = {
			MediaStore.Images.ImageColumns.BUCKET_ID,
			MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
			MediaStore.Images.ImageColumns.DATA,
			USE_TEMP_COUNT ? MediaStore.Images.ImageColumns.BUCKET_ID: "count(" + MediaStore.Images.ImageColumns.BUCKET_ID + ")"
	};
	private GridView mGridView;
	private BucketGridAdapter mBucketAdapter;
	private GalleryActivity mGalActivity;
	private View mView;
	private Context mContext;

	public BucketImageFragment() {
		this.setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		getActivity().getWindow().setBackgroundDrawable(null);

		mGalActivity = (GalleryActivity) getActivity();
		// Unregistering before registering means the receiver is registered once, even when
		// onCreateView runs again on the retained instance.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver,
				new IntentFilter("BROADCAST_FOR_IMAGE_BUCKET"));
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_bucket_view_gallery, container, false);
			mGridView = (GridView) mView.findViewById(R.id.gridview);
			init();
		} else {
			if (mView.getParent() != null) {
				ViewGroup vg = (ViewGroup) mView.getParent();
				vg.removeView(mView);
			}
			if (mBucketAdapter == null) {
				UtlsTools.showShortToast(mContext, getActivity().getString(R.string.no_media_file_available));
			}
		}
		return mView;
	}

	private void init() {
		CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// before API 29 the selection injects a GROUP BY so each bucket is counted by the provider
				String selection = USE_TEMP_COUNT ? null : "0=0) group by " + MediaStore.Images.ImageColumns.BUCKET_ID + " --(";
				Cursor cursor = null;
				final ArrayList<BucketEntry> buffer = new ArrayList<BucketEntry>();
				try {
					// Rows arrive newest first by DATE_TAKEN; on Q and later, the first row seen
					// for a bucket supplies that entry's DATA path.
					cursor = getActivity().getContentResolver().query(MEDIA_EXTERNAL_CONTENT_URI, PROJECTION_BUCKET, selection, null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
					while (cursor.moveToNext()) {
						String name = cursor.getString(INDEX_BUCKET_NAME);
						BucketEntry entry = new BucketEntry(cursor.getInt(INDEX_BUCKET_ID), name, cursor.getString(INDEX_BUCKET_URL), cursor.getInt(INDEX_BUCKET_COUNT));
						// Matching uses BucketEntry's equals. On Q and later, three rows from one
						// bucket give one entry whose size goes 1, 2, 3; before Q each bucket
						// arrives once with its count, so the else branch changes nothing.
						int i = buffer.indexOf(entry);
						if (i < 0) {
							if (USE_TEMP_COUNT) {
								entry.setSize(1);
							}
							buffer.add(entry);
						} else {
							if (USE_TEMP_COUNT) {
								BucketEntry bucketEntry = buffer.get(i);
								bucketEntry.setSize(bucketEntry.getSize() + 1);
							}
						}
					}
				} catch (Exception e) {
					// A null cursor or a read error lands here; whatever rows were gathered are
					// still posted below, and an empty buffer shows the no-media toast.
					EsnLogger.e(TAG, "init error", e);
				} finally {
					try {
						if (cursor != null) {
							cursor.close();
							cursor = null;
						}
					} catch (Exception ignore) {
					}
				}
				// Adapter and listener work touches views, so it is posted to the main thread.
				ESNBaseApplication.getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						// With no buckets no adapter is created, so onReceive ignores broadcasts
						// and a reused view shows the no-media toast again.
						if (buffer.size() > 0) {
							mBucketAdapter = new BucketGridAdapter(BucketImageFragment.this, buffer, 0);
							mGridView.setAdapter(mBucketAdapter);
						} else {
							Toast.makeText(getActivity(), getActivity().getString(R.string.no_media_file_available),
									Toast.LENGTH_SHORT).show();
						}
						mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// The bucket name goes to ImageFragment as the "name" argument,
								// and the fragment replaces the R.id.fragment container; the
								// back-stack entry lets Back return to this grid.
								BucketEntry entry = (BucketEntry) parent.getItemAtPosition(position);
								Bundle args = new Bundle();
								args.putString("name", entry.getBucketName());
								ImageFragment imageFragment = new ImageFragment();
								imageFragment.setArguments(args);
								FragmentTransaction trans = getFragmentManager().beginTransaction();
								trans.replace(R.id.fragment, imageFragment);
								// The host label is reset to select-all and the bottom bar is
								// shown before the transaction commits.
								if (mGalActivity != null) {
									mGalActivity.setRightText(
											getResources().getString(R.string.doc_all_select));
									mGalActivity.bottom.setVisibility(View.VISIBLE);
								}
								trans.addToBackStack(ImageFragment.STACK);
								trans.commit();
							}
                        });

					}
				});
			}
		});

	}

	public BucketGridAdapter getAdapter() {
		return mBucketAdapter != null ? mBucketAdapter : null;
	}

	@Override
	public void onDestroy() {
		// Paired with the registration in onCreateView so the receiver does not outlive the
		// fragment.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	/**
	 * Broadcasts are dropped until the bucket adapter exists; the "value" extra is passed to
	 * addLatestEntry and the grid is refreshed.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mBucketAdapter == null) {
				return;
			}
			mBucketAdapter.addLatestEntry(intent.getStringExtra("value"));
			mBucketAdapter.notifyDataSetChanged();
		}
	};

}
