/*
 * Browses folders on device storage and lets the user check up to nine supported files, which are
 * read back through getSelectList and selectAllOrNo. After the activity is created, a background
 * thread fills files with one of two things: the external card mount points plus the primary
 * storage root, or the entries of the folder given in the path argument. It then posts message 1
 * so mHandler binds a FloderListAdapter. Tapping a folder stacks a new instance of this fragment
 * for that folder. Tapping a file toggles its check, counted in size and compared with fileSize,
 * the number of files listed.
 */
package com.selrivo.youpu.library.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selrivo.youpu.library.GalleryActivity;
import com.selrivo.youpu.library.R;
import com.selrivo.youpu.library.adapter.FloderListAdapter;
import com.selrivo.youpu.library.model.MediaModel;
import com.galnovex.chaoke.base.esn.util.StorageUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.WeakHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FolderListFragment extends Fragment {

    public static final String STACK = FolderListFragment.class.getSimpleName();
    private View view;
    /**
     * Argument key holding the folder to list; without it the fragment shows the storage roots.
     */
    public final static String PATH = "path";
    private ListView list;
    private List<MediaModel> files = new ArrayList<>();
    private FloderListAdapter mAdapter;
    private Context mContext;
    private String path;
    private GalleryActivity mActivity;
    /**
     * size counts checked files; fileSize counts the file entries added by getFileList and is
     * compared with size to choose the select-all label.
     */
    private int size = 0;
    private int fileSize = 0;

    /**
     * Message 1, sent when the loading thread finishes, binds the adapter through the fragment
     * passed to handleMessageWithRef.
     */
    private WeakHandler<FolderListFragment> mHandler = new WeakHandler<FolderListFragment>(this) {
        @Override
        protected void handleMessageWithRef(Message msg, @NonNull FolderListFragment fragment) {
            if (msg.what == 1) {
                fragment.setAdapter();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_view_folder, null);
        mContext = getActivity();
        mActivity = (GalleryActivity) getActivity();
        // path stays null when no arguments are set, which selects the root listing in
        // onActivityCreated.
        Bundle bundle = getArguments();
        if (bundle != null) {
            path = bundle.getString(PATH);
        }
        list = (ListView) view.findViewById(R.id.list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = files.get(position).getUrl();
                File cf = new File(path);
                // A directory opens a new fragment added over R.id.fragment and pushed on the back
                // stack, so this listing stays underneath and back returns to it.
                if (cf.isDirectory()) {
                    Fragment fragment = new FolderListFragment();
                    Bundle args = new Bundle();
                    args.putString(PATH, path);
                    fragment.setArguments(args);
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.add(R.id.fragment, fragment);
                    transaction.addToBackStack(STACK);
                    transaction.commit();
                } else {
                    // Unchecking always works, but checking needs fewer than nine picks, so a
                    // tenth pick shows the limit toast instead.
                    if (files.get(position).isStatus() || size < 9) {
                        files.get(position).setStatus(!files.get(position).isStatus());
                        if (files.get(position).isStatus()) {
                            size = size + 1;
                        } else {
                            size = size - 1;
                        }
                        // The label switches to deselect-all only when every listed file is
                        // checked.
                        if (size == fileSize) {
                            mActivity.setRightText(getResources().getString(R.string.doc_all_not_select));
                        } else {
                            mActivity.setRightText(getResources().getString(R.string.doc_all_select));
                        }
                        mActivity.setUploadText(size);
                        mAdapter.notifyDataSetChanged();
                    } else
                        ToastUtil.showShortToast(getActivity(), getString(R.string.choose_limit_9));

                }
            }
        });
        return view;
    }

    /**
     * Returns checked entries that are not directories; each entry's path is tested on disk on
     * every call.
     */
    public List<MediaModel> getSelectList() {
        List<MediaModel> selectLists = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            if (!(new File(files.get(i).getUrl()).isDirectory())) {
                if (files.get(i).isStatus())
                    selectLists.add(files.get(i));
            }
        }
        return selectLists;
    }

    /**
     * Sets the check on each non-directory entry while counting them, so folders are never checked
     * and the nine-item limit is not applied. Returns that count when isAll is true and 0
     * otherwise.
     */
    public int selectAllOrNo(boolean isAll) {
        size = 0;
        for (int i = 0; i < files.size(); i++) {
            if (!(new File(files.get(i).getUrl()).isDirectory())) {
                size++;
                files.get(i).setStatus(isAll);
            }
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (isAll) {
            return size;
        } else {
            size = 0;
            return size;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loading runs on a plain thread that writes files directly; the adapter is created only
        // when message 1 is handled afterwards.
        new Thread(new Runnable() {
            @Override
            public void run() {
                files.clear();
                // With no path, the root view is built from the card mount points and the primary
                // external storage.
                if (TextUtils.isEmpty(path)) {
                    if (StorageUtil.hasSDCard()) {
                        try {
                            Runtime runtime = Runtime.getRuntime();
                            // Reads the output of the mount command and keeps lines containing
                            // extSdCard; the second space-separated field is taken as the mount
                            // point. For a line such as device /mnt/extSdCard type ...,
                            // /mnt/extSdCard is added as a folder entry when it is a directory.
                            // Any failure is swallowed, and those entries are simply left out.
                            Process proc = runtime.exec("mount");
                            InputStream is = proc.getInputStream();
                            InputStreamReader isr = new InputStreamReader(is);
                            BufferedReader br = new BufferedReader(isr);
                            String line;
                            try {
                                while ((line = br.readLine()) != null) {
                                    if (line.contains("extSdCard")) {
                                        String[] arr = line.split(" ");
                                        String path = arr[1];
                                        File file = new File(path);
                                        if (file.isDirectory()) {
                                            files.add(new MediaModel(file.getPath(), false, false, file.getName(), file.getName(), file.lastModified(), file.length(), "folder"));
                                        }
                                    }
                                }
                            } finally {
                                // Destroys the process and closes the reader even when reading
                                // throws.
                                proc.destroy();
                                isr.close();
                            }
                        } catch (Exception e) {
                        }
                    }

                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        File file = Environment.getExternalStorageDirectory();
                        if (file != null && file.isDirectory()) {
                            // If card folders were found, the primary root is added as one more
                            // folder entry; otherwise its contents are listed directly, so a
                            // device with only primary storage opens straight into it.
                            if (StorageUtil.hasSDCard() && files.size() > 0) {
                                files.add(new MediaModel(file.getPath(), false, false, file.getName(), file.getName(), file.lastModified(), file.length(), "folder"));
                            } else {
                                getFileList(file.getPath());
                            }
                        }
                    }

                } else {
                    getFileList(path);
                }
                // Sent in every branch, even when nothing was found, so the list is always bound.
                mHandler.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * Appends every subdirectory as a folder entry, and every non-empty file with an accepted
     * extension as a file entry, raising fileSize for each file; an unreadable or empty folder
     * adds nothing.
     */
    public void getFileList(String path) {
        File file = new File(path);
        File[] listFiles = file.listFiles();
        if (listFiles != null && listFiles.length > 0) {
            for (int i = 0; i < listFiles.length; i++) {
                File f = listFiles[i];
                String abPath = f.getPath();
                if (f.isDirectory()) {
                    files.add(new MediaModel(f.getPath(), false, false, f.getName(), f.getName(), f.lastModified(), f.length(), "folder"));
                } else {
                    String type = getMimeType(abPath);
                    // The extension test is case-sensitive, so report.PDF gives PDF and that file
                    // is skipped.
                    boolean hasFiles = "doc".equals(type) || "docx".equals(type) || "wps".equals(type)
                            || "dps".equals(type) || "wpt".equals(type) || "pot".equals(type)
                            || "potx".equals(type) || "ppt".equals(type) || "pptx".equals(type)
                            || "dpt".equals(type) || "pps".equals(type) || "ppsx".equals(type)
                            || "xls".equals(type) || "xlsx".equals(type) || "txt".equals(type)
                            || "pdf".equals(type) || "rar".equals(type) || "zip".equals(type)
                            || "gz".equals(type) || "mdb".equals(type) || "avi".equals(type)
                            || "rmvb".equals(type) || "rm".equals(type) || "asf".equals(type)
                            || "divx".equals(type) || "mpg".equals(type) || "mpeg".equals(type)
                            || "mpe".equals(type) || "wmv".equals(type) || "mp4".equals(type)
                            || "mkv".equals(type) || "vob".equals(type) || "flv".equals(type)
                            || "jpg".equals(type) || "jpeg".equals(type) || "bmp".equals(type)
                            || "psd".equals(type) || "divx".equals(type) || "gif".equals(type)
                            || "png".equals(type) || "tiff".equals(type) || "mp3".equals(type)
                            || "wav".equals(type) || "wma".equals(type);
                    if (!hasFiles) {
                        continue;
                    }
                    if (f.length() > 0) {
                        files.add(new MediaModel(f.getPath(), false, false, f.getName(), f.getName(), f.lastModified(), f.length(), type));
                        fileSize++;
                    }
                }
            }
        }
    }

    /**
     * Runs on the handler thread after loading, creating the adapter over files and attaching it
     * to the list view.
     */
    private void setAdapter() {
        mAdapter = new FloderListAdapter(mContext, files);
        list.setAdapter(mAdapter);
    }

    /**
     * Returns the text after the last dot, so /sdcard/a/notes.txt gives txt. A path with no dot
     * returns the whole path, because lastIndexOf gives -1 and the substring starts at 0.
     */
    public static String getMimeType(String path) {
        int i = path.lastIndexOf(".") + 1;
        return path.substring(i);
    }

    /**
     * Primary external storage path when mounted, otherwise an empty string.
     */
    public String getInnerSDCardPath() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().getPath();
        }
        return "";
    }

    /**
     * Same mount parsing as the root listing, but returns the paths instead of models; errors are
     * swallowed, giving an empty or partial list.
     */
    public List<String> getExtSDCardPath() {
        List<String> lResult = new ArrayList<>();
        try {
            Runtime runtime = Runtime.getRuntime();
            Process proc = runtime.exec("mount");
            InputStream is = proc.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                if (line.contains("extSdCard")) {
                    String[] arr = line.split(" ");
                    String path = arr[1];
                    File file = new File(path);
                    if (file.isDirectory()) {
                        lResult.add(path);
                    }
                }
            }
            isr.close();
        } catch (Exception e) {
        }
        return lResult;
    }
}
