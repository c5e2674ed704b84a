/*
 * Shows the user's download transfers in a swipe list and drives start, pause, cancel and delete
 * through DownloadManager, with rows kept in the TransportInfo store. Rows loaded by startTask
 * pass through resetList, which splits them into an unfinished section and a finished section with
 * header rows, and then through addList, which refills downLoadDatas, the same list the adapter
 * displays. Progress callbacks compute a percentage and post PublishDownProgressEvent over
 * EventBus; onEventMainThread merges it into downLoadDatas and sends handler message 1, whose
 * handler rebuilds the list and toggles the empty view. The fragment registers with EventBus in
 * initView and unregisters in onDestroy, so events only arrive between those two calls.
 */
package com.selrivo.youpu.library.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galderel.http.upload.progress.Collectable;
import com.galderel.http.download.AnnounceService;
import com.galderel.http.download.DownLoadData;
import com.galderel.http.download.DownloadManager;
import com.galderel.http.download.listener.DownloadCallback;
import com.galderel.http.download.listener.DownloadProgressListener;
import com.selrivo.youpu.library.BaseFragment;
import com.selrivo.youpu.library.R;
import com.selrivo.youpu.library.TransportListActivity;
import com.selrivo.youpu.library.adapter.DownLoadAdapter;
import com.selrivo.youpu.library.events.DeleteDownloadEvent;
import com.selrivo.youpu.library.events.PublishDownProgressEvent;
import com.selrivo.youpu.library.utilties.FileIntent;
import com.selrivo.youpu.library.utilties.UtlsTools;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.db.TransportInfo;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.DownloadUtil;
import com.galnovex.chaoke.base.esn.util.WeakHandler;
import com.galnovex.chaoke.base.esn.view.EmptyView;
import com.galnovex.chaoke.base.esn.view.SwipeListView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Behaviour depends on operateType: SHOW_LIST opens finished files on tap, DELETE_FILE toggles
 * checks for the delete button, and CHOOSE_FILE toggles checks and shows only finished rows.
 */
public class DownLoadFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private static final String TAG = "DownLoadFragment";
    public static final String STACK = "DownLoadFragment";
    private View view;
    private SwipeListView downloadList;
    public TextView delete;
    /**
     * Scratch list that resetList clears and rebuilds on every call; addList copies its contents
     * into downLoadDatas rather than keeping a reference to it.
     */
    private final List<DownLoadData> dataList = Collections.synchronizedList(new ArrayList<DownLoadData>());
    private DownLoadAdapter mAdapter;
    private EmptyView emptyView;
    /**
     * The list shared with the adapter; adapter callbacks and onItemClick use their position as an
     * index into it, header rows included.
     */
    private List<DownLoadData> downLoadDatas = Collections.synchronizedList(new ArrayList<DownLoadData>());
    /**
     * Staging copy used by addList, so clearing downLoadDatas cannot empty the source even if the
     * caller passes downLoadDatas itself.
     */
    private List<DownLoadData> newList = Collections.synchronizedList(new ArrayList<DownLoadData>());
    private TransportListActivity mActivity;
    private int operateType; //判断是文件管理列表还是编辑列表

    /**
     * Written by the progress listener on each update; holds the percentage of whichever download
     * reported last.
     */
    private int progress = 0;//当前进度
    /**
     * Index 0 is the position of the unfinished-section header and index 1 the position of the
     * finished-section header; resetList allocates a fresh array each call, so an absent section
     * leaves its entry at 0.
     */
    private int[] pos = null;//下载正在和完成的位置信息，

    //锁对象
    ReentrantLock updateLock = new ReentrantLock();

    /**
     * Both callbacks read mActivity, which initView assigns, and show a toast only while the
     * activity is not finishing.
     */
    private DownloadCallback onDownloadingListener = new DownloadCallback() {
        @Override
        public void onDownloadFailed(final AnnounceService task, final int error, final String message) {
            if (!mActivity.isFinishing()) {
                UtlsTools.showLongToast(mContext, ESNBaseApplication.getContext().getString(R.string.load_err_pls_reload));
            }
        }

        @Override
        public void onDownloadSucc(final AnnounceService task, final File file) {
            if (!mActivity.isFinishing()) {
                UtlsTools.showLongToast(mContext, ESNBaseApplication.getContext().getString(R.string.download_success));
            }
        }
    };

    private DownloadProgressListener onDownloadProgressListener = new DownloadProgressListener() {
        @Override
        public void onProgressUpdate(final DownLoadData downLoadData, final AnnounceService task, long compeleteSize, long totalSize) {
            // Updates arriving for a paused item are ignored, so they cannot overwrite the size
            // saved when it was paused.
            if (!downLoadData.isPause()) {
                downLoadData.setCompeleteSize(compeleteSize);
                // totalSize / 100f is floating-point division, so for totalSize 2048 size is
                // 20.48, and 1024 bytes done gives progress 50.
                float size = totalSize / 100f;
                // The int cast truncates. If totalSize is 0, size is 0.0 and the cast gives
                // Integer.MAX_VALUE for any nonzero completed size, or 0 when nothing is done.
                progress = (int) (compeleteSize / size);
                downLoadData.setProgress(progress);
                // At completion the row is stored with the item's full size and 100, on whatever
                // thread delivers this callback.
                if (progress >= 100) {
                    updateInfo(downLoadData.getSize(), 100, downLoadData.getFilename());
                }
                // 更新下载进度
                EventBus.getDefault().post(new PublishDownProgressEvent(progress, downLoadData));
            }
        }
    };

    /**
     * A Collectable that does nothing: it accepts every progress value, reports id 0 and is never
     * collected. On-screen progress reaches the list through EventBus instead.
     */
    private Collectable progressAware = new Collectable() {
        @Override
        public boolean setProgress(int per) {
            return true;
        }

        @Override
        public int getId() {
            return 0;
        }

        @Override
        public boolean isCollected() {
            return false;
        }

        public void setVisibility(int visibility) {

        }

        public View getWrappedView() {
            return null;
        }
    };

    @Override
    public View initView(LayoutInflater inflater) {
        // Inflated without a parent, and the view is returned at the end of initView.
        view = inflater.inflate(R.layout.fragment_download_list, null);
        EventBus.getDefault().register(this);
        // Requires the fragment arguments to be set, since getArguments() is dereferenced
        // directly.
        operateType = getArguments().getInt(TransportListActivity.OPERATE_TYPE);

        delete = view.findViewById(R.id.delete);
        emptyView = view.findViewById(R.id.empty);
        downloadList = view.findViewById(R.id.list);
        mActivity = (TransportListActivity) getActivity();
        // The adapter wraps downLoadDatas; addList later refills that same list in place and also
        // passes it to setList.
        mAdapter = new DownLoadAdapter(downLoadDatas, mContext);
        downloadList.setAdapter(mAdapter);

        //点击删除按钮
        mAdapter.setOnDeleteListener(new DownLoadAdapter.onDeleteListener() {
            @Override
            public void onClick(int pos) {
                // The row is removed from the database before the file is touched, and the
                // transfer is cancelled whenever progress was under 100.
                EsnLogger.i("Listener", "删除 pos" + pos);
                // Ignores positions past the end of the list, for example when the list has been
                // rebuilt since the row was drawn.
                if (downLoadDatas.size() <= pos) {
                    return;
                }
                TransportInfo.delByRandomId(downLoadDatas.get(pos).getRandomId());
                DownLoadData downLoadData = downLoadDatas.get(pos);
                // The item's directory is removed further down only if deleting the file left it
                // with no entries.
                File path = new File(getDownLoadDir(downLoadData));
                File file = new File(getDownLoadDir(downLoadData), downLoadData.getFilename());
                if (file.exists()) {
                    file.delete();
                }
                if (downLoadData.getProgress() < 100) {
                    DownloadManager.getInstance(mContext).cancelDownload(downLoadData.getRandomId(), downLoadData.getUrl());
                }

                if (path.isDirectory()) {
                    if (path.listFiles().length == 0) {
                        path.delete();
                    }
                }
                // The list is reloaded from the store so the deleted row disappears and the
                // section headers and counts are recomputed.
                startTask();
                downloadList.hiddenRight(pos);
            }
        });

        delete.setOnClickListener(mAntiFastClickListener);

        downloadList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        downloadList.setOnItemClickListener(this);
        //点击下载 暂停按钮
        mAdapter.setOnDownistener(new DownLoadAdapter.onDownListener() {
            @Override
            public void onClick(boolean isDown, int pos) {
                EsnLogger.i("Listener", "点击暂停");
                // isDown selects the pause-all path: the item's pause flag is flipped, then either
                // every download is paused and all rows persisted, or every unfinished item is
                // restarted.
                if (isDown) {
                    downLoadDatas.get(pos).setIsPause(!downLoadDatas.get(pos).isPause());
                    if (downLoadDatas.get(pos).isPause()) {
                        DownloadManager.getInstance(mContext).pauseDownload("", "");
                        for (int i = 0; i < downLoadDatas.size(); i++) {
                            DownLoadData info = downLoadDatas.get(i);
                            updateInfo(info.getCompeleteSize(), info.getProgress(), info.getFilename());
                        }
                    } else {
                        for (int i = 0; i < downLoadDatas.size(); i++) {
                            DownLoadData downLoadData = downLoadDatas.get(i);
                            // Rows with no filename and rows already at 100 are not restarted.
                            if (TextUtils.isEmpty(downLoadData.getFilename()) || downLoadData.getProgress() >= 100) {
                                continue;
                            }
                            File file = new File(getDownLoadDir(downLoadData), downLoadData.getFilename());
                            // The item itself and this fragment's listeners are passed in, so
                            // progress updates write straight into this row object.
                            DownloadManager.getInstance(mContext).startDownload(downLoadData.getType(), file, downLoadData.getRandomId(), downLoadData.getUrl(), progressAware, onDownloadingListener, onDownloadProgressListener, downLoadData);
                        }
                    }
                } else {
                    downLoadDatas.get(pos).setIsPause(!downLoadDatas.get(pos).isPause());
                    if (downLoadDatas.get(pos).isPause()) {
                        // The current size and progress are saved before pausing, so the stored
                        // row keeps the point where the transfer stopped.
                        updateInfo(downLoadDatas.get(pos).getCompeleteSize(), downLoadDatas.get(pos).getProgress(), downLoadDatas.get(pos).getFilename());
                        DownloadManager.getInstance(mContext).pauseDownload(downLoadDatas.get(pos).getRandomId(), downLoadDatas.get(pos).getUrl());
                    } else {
                        DownLoadData downLoadData = downLoadDatas.get(pos);
                        try {
                            File file = new File(getDownLoadDir(downLoadData), downLoadData.getFilename());
                            DownloadManager.getInstance(mContext).startDownload(downLoadData.getType(), file, downLoadData.getRandomId(), downLoadData.getUrl(), progressAware, onDownloadingListener, onDownloadProgressListener, downLoadData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The redraw goes through the handler rather than being run here, so it happens on
                // a later message loop pass.
                mHandler.sendEmptyMessage(1);
            }
        });
        return view;
    }

    /**
     * The directory depends on the item and is resolved by DownloadUtil; file paths elsewhere join
     * it with the filename.
     */
    private String getDownLoadDir(DownLoadData downLoadData) {
        return DownloadUtil.getDownLoadPath(downLoadData);
    }

    /**
     * updateLock serialises writes to the store coming from the progress listener, from the pool
     * task in onEventMainThread and from click handlers.
     */
    private void updateInfo(long completeSize, int progress, String fileName) {
        try {
            updateLock.lock();
            //更新数据库数据
            TransportInfo.updataInfos(completeSize, progress, fileName);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            updateLock.unlock();
        }
    }

    //判断当前是进入编辑模式还是返回列表模式
    public void selectOrNo(int op) {
        // Every row shows its selection control in any mode other than SHOW_LIST, and all checks
        // are cleared whenever the mode changes.
        operateType = op;
        for (int i = 0; i < downLoadDatas.size(); i++) {
            downLoadDatas.get(i).setIsShow(operateType != TransportListActivity.SHOW_LIST);
            downLoadDatas.get(i).setIsChecked(false);
        }
        mHandler.sendEmptyMessage(1);
    }

    /**
     * Holds the fragment through a weak reference; message 1 is the only case and triggers a full
     * list rebuild.
     */
    private WeakHandler<DownLoadFragment> mHandler = new WeakHandler<DownLoadFragment>(this) {
        @Override
        protected void handleMessageWithRef(Message msg, @NonNull DownLoadFragment ref) {
            switch (msg.what) {
                case 1:
                    ref.updateViewAfterStop();
                    break;
            }
        }
    };

    //开始重新查询数据
    private void startTask() {
        // Runs on the caller's thread: reads the stored rows, sections them with resetList,
        // installs them with addList, then schedules a redraw.
        addList(resetList(TransportInfo.getInfos(1)));
        mHandler.sendEmptyMessage(1);
    }

    /**
     * Delivered on EventBus's posting thread. Every row whose filename matches is removed from the
     * store, but the file is deleted and an unfinished transfer cancelled only when the file
     * exists on disk.
     */
    public void onEvent(DeleteDownloadEvent event) {
        DownLoadData downLoadData = event.getDownLoadData();
        for (int i = 0; i < downLoadDatas.size(); i++) {
            if (downLoadData.getFilename().equals(downLoadDatas.get(i).getFilename())) {
                EsnLogger.i("Listener", "删除 pos" + i);
                TransportInfo.delByRandomId(downLoadDatas.get(i).getRandomId());
                DownLoadData downLoadData1 = downLoadDatas.get(i);

                File file = new File(getDownLoadDir(downLoadData1), downLoadData1.getFilename());
                if (file.exists()) {
                    file.delete();
                    if (downLoadData1.getProgress() < 100) {
                        DownloadManager.getInstance(mContext).cancelDownload(downLoadData1.getRandomId(), downLoadData1.getUrl());
                    }
                }
                startTask();
                downloadList.hiddenRight(i);
            }
        }
    }

    /**
     * Delivered on the main thread. Rows are matched by filename and only the first match is
     * updated; an unknown item is appended and the whole list is resectioned.
     */
    public void onEventMainThread(PublishDownProgressEvent info) {
        final DownLoadData downLoadData = info.getDownLoadData();

        if (downLoadData == null) return;
        boolean addInfo = false;
        for (int i = 0; i < downLoadDatas.size(); i++) {
            DownLoadData data = downLoadDatas.get(i);
            if (data != null && downLoadData.getFilename().equals(data.getFilename())) {
                data.setProgress(info.getProgress());
                data.setIsPause(downLoadData.isPause());
                data.setCompeleteSize(downLoadData.getCompeleteSize());
                addInfo = true;
                break;
            }
        }
        if (!addInfo) {
            downLoadDatas.add(downLoadData);
            addList(resetList(downLoadDatas));
        } else {
            // The completion write is handed to the thread pool to keep the store update off the
            // main thread.
            if (info.getProgress() >= 100) {
                EsnLogger.i(STACK, String.format("onEventMainThread progress=%s, compeleteSize=%s, Size=%s, id=%s", info.getProgress(), downLoadData.getCompeleteSize(), downLoadData.getSize(), downLoadData.getId()));
                // 线程池更新
                CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        updateInfo(downLoadData.getCompeleteSize(), 100, downLoadData.getFilename());
                    }
                });
            }
        }
        mHandler.sendEmptyMessage(1);
    }

    /**
     * Synchronized on the fragment; the adapter is skipped when it has not been created yet.
     */
    public synchronized void addList(List<DownLoadData> data) {
        newList.clear();
        newList.addAll(data);
        downLoadDatas.clear();
        downLoadDatas.addAll(newList);
        if (mAdapter != null) {
            mAdapter.setList(downLoadDatas);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //数据查询初始化数据
        startTask();
    }

    /**
     * Example in SHOW_LIST: input [A 40%, B 100%, A2 60% with A's filename, C 100%] gives
     * [unfinished header (1), A, finished header (2), B, C] with pos {0, 2}, because A2 is dropped
     * as a duplicate filename.
     */
    public synchronized List<DownLoadData> resetList(List<DownLoadData> data) {
        pos = new int[2];
        List<DownLoadData> realData = new ArrayList<>();
        dataList.clear();
        try {
            // May be null; it is only consulted in CHOOSE_FILE mode, to pre-check finished rows
            // whose random id matches.
            ArrayList<DownLoadData> selectedData = (ArrayList<DownLoadData>) getArguments().getSerializable(TransportListActivity.SELECT_MODEL);
            for (int i = 0; i < data.size(); i++) {
                DownLoadData downLoadData = data.get(i);
                // Set on every row, even those skipped just below for having no filename.
                downLoadData.setIsShow(operateType != TransportListActivity.SHOW_LIST);
                if (TextUtils.isEmpty(downLoadData.getFilename())) {
                    continue;
                }
                if (downLoadData.getProgress() < 100) {
                    if (dataList.size() > 0) {
                        boolean isExit = false;
                        for (int j = 0; j < dataList.size(); j++) {
                            if (downLoadData.getFilename().equals(dataList.get(j).getFilename())) {
                                isExit = true;
                                break;
                            }
                        }
                        // The first row with a given filename wins; later ones are dropped.
                        if (!isExit) dataList.add(downLoadData);
                    } else {
                        dataList.add(downLoadData);
                    }
                } else {
                    //判断该文件是否被选上
                    if (operateType == TransportListActivity.CHOOSE_FILE && selectedData != null) {
                        for (DownLoadData item : selectedData) {
                            if (TextUtils.equals(downLoadData.getRandomId(), item.getRandomId())) {
                                downLoadData.setIsChecked(true);
                            }
                        }
                    }
                    realData.add(downLoadData);
                }
            }
            if (dataList.size() > 0) {
                // The unfinished header is added only if the first row's header does not start
                // with those four characters. A non-empty header shorter than four characters
                // makes substring throw, and the catch then returns dataList as built so far.
                if (dataList.get(0).getHeader() == null || TextUtils.isEmpty(dataList.get(0).getHeader()) || !"正在下载".equals(dataList.get(0).getHeader().substring(0, 4))) {
                    synchronized (dataList) {
                        pos[0] = 0;
                        // The count is taken before insertion, so it is the number of unfinished
                        // rows.
                        dataList.add(0, new DownLoadData(true, getString(R.string.downloading2) + dataList.size() + ")"));
                    }
                }
            }
            if (realData.size() > 0) {
                // The finished header is placed after all unfinished rows, and its index is
                // recorded in pos[1].
                dataList.add(new DownLoadData(true, getString(R.string.download_success2) + realData.size() + ")"));
                pos[1] = dataList.size() - 1;
            }
            dataList.addAll(realData);
            downloadList.isHiddenRight(pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // CHOOSE_FILE gets only the finished rows, without headers; other modes get both sections
        // with their headers.
        return operateType != TransportListActivity.CHOOSE_FILE ? dataList : realData;
    }

    //更新视图
    private void updateViewAfterStop() {
        // Rebuilds from the current contents of downLoadDatas, so changes made in place to row
        // objects are resectioned.
        addList(resetList(downLoadDatas));
        // With no rows, the delete button is hidden and the nav bar text is reset, but only while
        // the fragment is still attached.
        if (downLoadDatas.size() == 0) {
            downloadList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            delete.setVisibility(View.GONE);
            if (getActivity() != null && isAdded()) {
                mActivity.mNavBar.setRightText(getString(R.string.multi_select));
            }
        } else {
            downloadList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // Locks the adapter while relaying out and notifying.
            synchronized (mAdapter) {
                downloadList.requestLayout();
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        // pos indexes downLoadDatas directly, so header rows can be tapped too.
        DownLoadData downLoadData = downLoadDatas.get(pos);
        // The delete button stays visible while at least one row is checked.
        if (operateType == TransportListActivity.DELETE_FILE) {//编辑列表需要显示删除
            downLoadData.setIsChecked(!downLoadData.isChecked());
            boolean isCheck = false;
            for (int i = 0; i < downLoadDatas.size(); i++) {
                if (downLoadDatas.get(i).isChecked()) {
                    isCheck = true;
                    break;
                }
            }
            if (isCheck) {
                delete.setVisibility(View.VISIBLE);
            } else {
                delete.setVisibility(View.GONE);
            }
            mAdapter.notifyDataSetChanged();
        } else if (operateType == TransportListActivity.CHOOSE_FILE) {
            downLoadData.setIsChecked(!downLoadData.isChecked());
            // Each toggle is reported to the selection listener with the row's new checked state.
            mDataSelectListener.selectChange(downLoadData);
            mAdapter.notifyDataSetChanged();
        } else {
            // In list mode, taps on unfinished rows do nothing; a null intent from FileIntent
            // falls back to a not-found toast.
            if (downLoadData.getProgress() >= 100) {
                Intent intent = FileIntent.openFile(getDownLoadDir(downLoadData) + "/" + downLoadData.getFilename(), downLoadData.getExtflag());
                if (intent != null) {
                    startActivity(intent);
                } else {
                    UtlsTools.showShortToast(mContext, getString(R.string.file_not_exist));
                }
            }
        }
    }

    @Override
    public void initData() {
    }

    /**
     * The id list for deletion is built only from rows checked in edit mode.
     */
    private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            if (v.getId() == R.id.delete) {//点击删除
                String strIds = "";
                for (int i = 0; i < downLoadDatas.size(); i++) {
                    if (downLoadDatas.get(i).isChecked()) {
                        DownLoadData downLoadData = downLoadDatas.get(i);
                        // Ids accumulate with a trailing comma: ids 5 and 9 give "5,9,", and
                        // cutting at lastIndexOf(",") (3) leaves "5,9".
                        strIds = strIds + downLoadData.getId() + ",";
                        if (!TextUtils.isEmpty(downLoadData.getFilename())) {
                            File file = new File(getDownLoadDir(downLoadData), downLoadData.getFilename());
                            if (file.exists()) {
                                file.delete();
                                // The transfer is cancelled only for unfinished rows whose file
                                // existed and was deleted.
                                if (downLoadData.getProgress() < 100) {
                                    DownloadManager.getInstance(mContext).cancelDownload(downLoadData.getRandomId(), downLoadData.getUrl());
                                }
                            }
                        }
                    }
                }
                // With nothing checked, neither the store nor the list is touched.
                if (!TextUtils.isEmpty(strIds)) {
                    TransportInfo.deleteAll(1, strIds.substring(0, strIds.lastIndexOf(",")));
                    startTask();
                }
            }
        }
    };
}
