/*
 * Lists the document and archive files in the external media store so the user can pick up to nine
 * of them; the picks are read back through getSelectList and selectAllOrNo. onCreateView inflates
 * the list once and starts a pool task that queries the store through initFiles, which fills
 * mFileModels via setAdapter. The task then posts message 1 so mHandler builds or refreshes the
 * FileListAdapter. The size field counts checked rows and is shared by the click listener and
 * selectAllOrNo. The listener pushes the count and the select-all label to GalleryActivity, while
 * selectAllOrNo returns the count to its caller.
 */
package com.selrivo.youpu.library.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.selrivo.youpu.library.download.ThreadPool;
import com.selrivo.youpu.library.model.MediaModel;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @ 描述：查看文件的Fragment
 */
public class FileFragment extends Fragment {
    public static final String STACK = "FileFragment";

    /**
     * Column positions are looked up once per query in setAdapter; size is the number of checked
     * models and, through taps alone, never goes above 9.
     */
    private int mTitleColumnIndex, mDateColumnIndex, mSizeColumnIndex, mNameColumnIndex, mDataColumnIndex, mMimeTypeColumnIndex, size;

    private final Uri MEDIA_EXTERNAL_CONTENT_URI = MediaStore.Files.getContentUri("external");
    private final Uri MEDIA_INTERNAL_CONTENT_URI = FileFragment.getContentUri("internal");
    private final String _ID = "_id";
    private final String MEDIA_DATA = "_data";
    private final String MEDIA_SIZE = "_size";
    private final String MEDIA_DISPLAYNAME = "_display_name";
    private final String MEDIA_TITLE = "title";
    private final String MEDIA_DATEADD = "date_added";
    private final String MEDIA_MIMETYPE = "mime_type";

    /**
     * MIME types accepted by the query in initFiles; each one becomes an equality test joined by
     * OR, so adding an entry here widens the list with no other change.
     */
    private final String mimetype[] = new String[]{
            "text/plain", "application/pdf", "application/x-ppt", "application/msword",
            "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/vnd.openxmlformats-officedocument.presentationml.presentation",
            "application/vnd.ms-powerpoint", "application/x-tar", "application/x-rar-compressed",
            "application/zip", "application/x-gzip"
    };

    private FileListAdapter mFileAdapter;
    /**
     * Replaced by a new list in setAdapter when the query returns rows; the adapter is built over
     * whichever list this field holds when message 1 arrives.
     */
    private ArrayList<MediaModel> mFileModels = new ArrayList<MediaModel>();
    private ListView mListView;
    private View mView;
    private Cursor mCursor;
    /**
     * Cast in onAttach, so the host must be a GalleryActivity or the cast throws.
     */
    private GalleryActivity mActivity;

    public FileFragment() {
        // Retaining keeps mView and the loaded models across configuration changes, which is why
        // onCreateView reuses the cached view instead of inflating again.
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (GalleryActivity) getActivity();
    }

    public static Uri getContentUri(String volumeName) {
        return Uri.parse("content://media/" + volumeName + "/file");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and starts loading; later calls return the same view.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_view_file, container, false);
            getActivity().getWindow().setBackgroundDrawable(null);
            mListView = (ListView) mView.findViewById(R.id.list);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Unchecking is always allowed, but checking needs fewer than nine picks: with
                    // size at 9, tapping an unchecked row shows the limit toast and changes
                    // nothing.
                    if (mFileModels.get(position).isStatus() || size < 9) {
                        mFileModels.get(position).setStatus(!mFileModels.get(position).isStatus());
                        if (mFileModels.get(position).isStatus()) {
                            size = size + 1;
                        } else {
                            size = size - 1;
                        }
                        // When every row is checked, the activity's right-hand label shows the
                        // deselect-all text; otherwise it shows select-all.
                        if (size == mFileModels.size()) {
                            mActivity.setRightText(getResources().getString(R.string.doc_all_not_select));
                        } else {
                            mActivity.setRightText(getResources().getString(R.string.doc_all_select));
                        }
                        mActivity.setUploadText(size);
                        mFileAdapter.notifyDataSetChanged();
                    } else
                        ToastUtil.showShortToast(getActivity(), getString(R.string.choose_limit_9));
                }
            });

            // The media query runs off the main thread; message 1 then hands rendering to
            // mHandler.
            ThreadPool.getInstance().runTask(new Runnable() {
                @Override
                public void run() {
                    initFiles(MEDIA_EXTERNAL_CONTENT_URI);
                    mHandler.sendEmptyMessage(1);
                }
            });
        } else {
            // A retained view may still sit in its previous container and must be removed before
            // it is returned for the new one.
            if (mView.getParent() != null) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
            // A missing or empty adapter means no matching files were loaded, so the user is told.
            if (mFileAdapter == null || mFileAdapter.getCount() == 0) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.no_media_file_available), Toast.LENGTH_SHORT).show();
            }
        }
        return mView;
    }

    /**
     * Collects the checked models in list order; returns an empty list when nothing is checked.
     */
    public List<MediaModel> getSelectList() {
        List<MediaModel> selectLists = new ArrayList<>();
        for (int i = 0; i < mFileModels.size(); i++) {
            if (mFileModels.get(i).isStatus()) {
                selectLists.add(mFileModels.get(i));
            }
        }
        return selectLists;
    }

    /**
     * Built with the no-argument Handler constructor, so messages run on the thread that created
     * the fragment. It builds the adapter only when the list view exists, the fragment is not
     * detached and an activity is present; later messages just refresh it.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1 && mListView != null) {
                if (!isDetached()) {
                    if (mFileAdapter == null) {
                        if (getActivity() != null) {
                            mFileAdapter = new FileListAdapter(FileFragment.this, mFileModels, 3);
                            mListView.setAdapter(mFileAdapter);
                        }
                    } else
                        mFileAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Checks or clears every model without the nine-item limit and returns the new checked count:
     * the full list size when isAll is true, otherwise 0.
     */
    public int selectAllOrNo(boolean isAll) {
        size = mFileModels.size();
        for (int i = 0; i < mFileModels.size(); i++) {
            mFileModels.get(i).setStatus(isAll);
        }
        if (mFileAdapter != null) {
            mFileAdapter.notifyDataSetChanged();
        }
        if (isAll) {
            return size;
        } else {
            size = 0;
            return size;
        }
    }


    /**
     * Builds a WHERE clause of the form (mime_type=='text/plain' OR ...
     * mime_type=='application/x-gzip' ) and queries the id, path, title, name, date, size and type
     * columns, ordered by title descending. The rows are then converted via setAdapter; any
     * exception is printed and swallowed.
     */
    public void initFiles(Uri mediaType) {
        try {
            StringBuilder where = new StringBuilder();
            where.append("(");
            for (int i = 0; i < mimetype.length; i++) {
                if (i == mimetype.length - 1)
                    where.append("mime_type=='" + mimetype[i] + "' ");
                else
                    where.append("mime_type=='" + mimetype[i] + "' OR ");
            }
            where.append(")");

            String[] pro = new String[]{_ID, MEDIA_DATA, MEDIA_TITLE, MEDIA_DISPLAYNAME, MEDIA_DATEADD, MEDIA_SIZE, MEDIA_MIMETYPE};
            mCursor = getActivity().getContentResolver().query(mediaType, pro, where.toString(), null, MEDIA_TITLE + " DESC");
            setAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Walks every cursor row and builds one MediaModel for each file whose size is above zero. The
     * title becomes the name, and the text after the last slash of the path becomes the short
     * name, so /sdcard/a/report.pdf gives report.pdf. The cursor is closed in finally, so each
     * query result is read only once.
     */
    private void setAdapter() {
        try {
        int count = mCursor.getCount();
        if (count > 0) {
            mDataColumnIndex = mCursor.getColumnIndex(MEDIA_DATA);
            mSizeColumnIndex = mCursor.getColumnIndex(MEDIA_SIZE);
            mNameColumnIndex = mCursor.getColumnIndex(MEDIA_DISPLAYNAME);
            mTitleColumnIndex = mCursor.getColumnIndex(MEDIA_TITLE);
            mDateColumnIndex = mCursor.getColumnIndex(MEDIA_DATEADD);
            mMimeTypeColumnIndex = mCursor.getColumnIndex(MEDIA_MIMETYPE);

            mCursor.moveToFirst();
            mFileModels = new ArrayList<MediaModel>();
            for (int i = 0; i < count; i++) {
                mCursor.moveToPosition(i);
                String url = mCursor.getString(mDataColumnIndex);
                long mSize = mCursor.getLong(mSizeColumnIndex);
                String mimeType = mCursor.getString(mMimeTypeColumnIndex);
                String name = mCursor.getString(mTitleColumnIndex);
                String shortName = url.substring(url.lastIndexOf("/") + 1);
                // Logs the MIME type when the title or file name equals one fixed name; it does
                // not affect the list.
                if ("七百.docx".equals(name) || "七百.docx".equals(shortName)) {
                    EsnLogger.i("UrlManager", mimeType);
                }
                long times = mCursor.getLong(mDateColumnIndex);
                if (mSize > 0) {
                    MediaModel data = new MediaModel(url, false, false, name, shortName, times, mSize, mimeType);
                    mFileModels.add(data);
                }
            }
        }
        } finally {
            mCursor.close();
        }
    }

    /**
     * Returns the adapter, or null until mHandler has built it.
     */
    public FileListAdapter getAdapter() {
        if (mFileAdapter != null)
            return mFileAdapter;
        else return null;
    }
}
