/*
 * Shows one emoticon set as a row, with its icon, title, description and action buttons, and
 * starts or removes that set's download when the buttons are tapped. bind() stores the set, picks
 * which views are visible from a type code of 0 to 3, fills the text and icon, and then shows the
 * progress bar if the set is already downloading. The download and progress callbacks are fields
 * shared by bind() and onClick(). They touch views only on the main thread, and only for the album
 * id of the set currently bound. Results are passed to the owner through the two listener
 * interfaces at the end.
 */
package com.galnovex.sns.im.ui.emoji.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galderel.http.download.AnnounceService;
import com.galderel.http.download.DownLoadData;
import com.galderel.http.download.listener.DownloadCallback;
import com.galderel.http.download.listener.HttpCallback2;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.entity.emoticon.EmoticonSetEntity;
import com.galnovex.sns.im.ui.emoji.EmoticonManager;
import com.galnovex.sns.im.util.common.ToastUtil;

import java.io.File;

/**
 * 
 * Name: 表情包列表单项（Item）
 */
public class EmotionListItem extends LinearLayout implements View.OnClickListener{
    private TextView title;
    private TextView desc;
    private ImageView icon;
    private TextView addBtn;
    private TextView delBtn;
    private TextView hasAddedBtn;
    private ImageView sortBtn;
    private ProgressBar progressBar;
    private View bottomLine;

    /**
     * Set by the last bind() call and read by onClick() and by every callback to match album ids,
     * so bind() must run before any click or download event.
     */
    private EmoticonSetEntity emoticonSet;
    /**
     * Told the album id after a successful download or delete; may be null, in which case only
     * this row reflects the change.
     */
    private IItemStatusChangeListener statusChangeListener;
    /**
     * Read when a touch happens rather than at bind time, so it may be set before or after bind();
     * may be null.
     */
    private IItemStartDragListener startDragListener;

    public EmotionListItem(Context context) {
        this(context, null);
    }

    public EmotionListItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmotionListItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    public void setStatusChangeListener(IItemStatusChangeListener listener) {
        this.statusChangeListener = listener;
    }
    public void setItemStartDragListener(IItemStartDragListener dragListener) {
        this.startDragListener = dragListener;
    }

    /**
     * The row layout is inflated without a parent and added as this view's only child; each child
     * view is looked up once here and reused on every bind.
     */
    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.emoticon_listview_item_layout, null);
        icon = (ImageView)view.findViewById(R.id.icon);
        title = (TextView)view.findViewById(R.id.title);
        desc = (TextView)view.findViewById(R.id.desc);
        delBtn = (TextView)view.findViewById(R.id.del);
        addBtn = (TextView)view.findViewById(R.id.add);
        hasAddedBtn = (TextView)view.findViewById(R.id.hasAdded);
        progressBar = (ProgressBar)view.findViewById(R.id.progress);
        sortBtn = (ImageView)view.findViewById(R.id.sort);
        bottomLine = view.findViewById(R.id.bottom_line);
        addView(view);
    }

    /**
     * Each type helper resets every toggled view, so a reused row loses the previous type's state.
     * A type other than 0 to 3 keeps whatever visibility was set before. Example: type 0 with
     * isDownload() true ends with add hidden and the added label shown.
     */
    public void bind(final EmoticonSetEntity emoticonSet, int type, AvatarManager avatarManager) {
        this.emoticonSet = emoticonSet;
        if (type == 0) {
            bindDownloadedType();
        } else if (type == 1) {
            bindDownloadingType();
        } else if (type == 2) {
            bindEmojiSortType(emoticonSet);
        } else if (type == 3) {
            bindRemDeletedType();
        }
        // Listeners are attached again on each bind; because onClick reads the emoticonSet field,
        // a rebound row acts on the newest set.
        delBtn.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        title.setText(emoticonSet.getName());
        desc.setText(emoticonSet.getDescription());
        // A failing icon load is caught and printed, so the title and description stay bound.
        try {
            avatarManager.loadAvatar("",emoticonSet.getThumbImage(),icon,false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (type == 0) {
            if (emoticonSet.isDownload()) {
                addBtn.setVisibility(GONE);
                hasAddedBtn.setVisibility(VISIBLE);
            } else {
                addBtn.setVisibility(VISIBLE);
                hasAddedBtn.setVisibility(GONE);
            }
        }
        // 正在下载时显示进度条（类型 1 除外）
        if (EmoticonManager.getInstance().checkIsDownloading(getContext(), emoticonSet, downloadingListener, progressListener) && type != 1) {
            progressBar.setVisibility(VISIBLE);
            addBtn.setVisibility(GONE);
            hasAddedBtn.setVisibility(GONE);
            delBtn.setVisibility(GONE);
        }
    }

    /**
     * 显示删除按钮，隐藏描述、添加和进度
     */
    private void bindDownloadingType() {
        icon.setVisibility(VISIBLE);
        title.setVisibility(VISIBLE);
        delBtn.setVisibility(VISIBLE);
        desc.setVisibility(GONE);
        addBtn.setVisibility(GONE);
        hasAddedBtn.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        sortBtn.setVisibility(GONE);
    }

    /**
     * 按是否已下载显示添加或已添加
     */
    private void bindRemDeletedType() {
        icon.setVisibility(VISIBLE);
        title.setVisibility(VISIBLE);
        desc.setVisibility(VISIBLE);
        if (emoticonSet.isDownload()) {
            addBtn.setVisibility(GONE);
            hasAddedBtn.setVisibility(VISIBLE);
        } else {
            addBtn.setVisibility(VISIBLE);
            hasAddedBtn.setVisibility(GONE);
        }
        delBtn.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        sortBtn.setVisibility(GONE);
    }
    /**
     * 绑定表情包排序类型
     */
    private void bindEmojiSortType(final EmoticonSetEntity emoticonSet) {
        icon.setVisibility(VISIBLE);
        title.setVisibility(VISIBLE);
        sortBtn.setVisibility(VISIBLE);
        sortBtn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Fires on every touch event the handle receives, including down, move and up.
                // Returning false leaves the event unconsumed, so the handle's normal touch
                // handling still runs.
                if (startDragListener != null) {
                    startDragListener.startDrag(emoticonSet);
                }
                return false;
            }
        });
        desc.setVisibility(GONE);
        delBtn.setVisibility(GONE);
        addBtn.setVisibility(GONE);
        hasAddedBtn.setVisibility(GONE);
        progressBar.setVisibility(GONE);
    }
    /**
     * 显示描述，并按是否已下载显示添加或已添加
     */
    private void bindDownloadedType() {
        icon.setVisibility(VISIBLE);
        title.setVisibility(VISIBLE);
        desc.setVisibility(VISIBLE);
        delBtn.setVisibility(GONE);
        hasAddedBtn.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        sortBtn.setVisibility(GONE);
        if (emoticonSet.isDownload()) {
            addBtn.setVisibility(GONE);
            hasAddedBtn.setVisibility(VISIBLE);
        } else {
            addBtn.setVisibility(VISIBLE);
            hasAddedBtn.setVisibility(GONE);
        }
    }

    /**
     * The same instance is handed to EmoticonManager from bind's download check and from the add
     * button. bind() can move this row to another set while a download runs, so each handler first
     * compares the task's album id with the bound set's and ignores other sets.
     */
    DownloadCallback downloadingListener = new DownloadCallback() {
        @Override
        public void onDownloadFailed(final AnnounceService task, int errorCode, String errorMsg) {
            // View changes are posted to the main handler rather than made in the callback.
            ESNBaseApplication.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (task != null && task.getInfo() != null) {
                        if (TextUtils.equals(task.getInfo().getAlbumId(), emoticonSet.getAlbumId())) {
                            // On failure the row falls back to the add button so the download can
                            // be started again.
                            ToastUtil.show(progressBar.getContext(), R.string.load_err_pls_reload, 0);
                            progressBar.setVisibility(GONE);
                            hasAddedBtn.setVisibility(GONE);
                            addBtn.setVisibility(VISIBLE);
                        }
                    }
                }
            });

        }

        @Override
        public void onDownloadSucc(final AnnounceService task, File file) {
            ESNBaseApplication.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (task != null && task.getInfo() != null) {
                        if (TextUtils.equals(task.getInfo().getAlbumId(), emoticonSet.getAlbumId())) {
                            progressBar.setVisibility(GONE);
                            hasAddedBtn.setVisibility(VISIBLE);
                            // Progress is reset to 0 so a later download shown on this row starts
                            // from an empty bar.
                            progressBar.setProgress(0);
                        }
                    }
                    // The owner hears of every successful download that has a non-empty album id,
                    // even one for a set this row no longer shows.
                    if (task != null && task.getInfo() != null && !TextUtils.isEmpty(task.getInfo().getAlbumId())) {
                        if (statusChangeListener != null) {
                            statusChangeListener.onItemDownload(task.getInfo().getAlbumId());
                        }
                    }
                }
            });
        }
    };

    /**
     * Progress events are also posted to the main thread and filtered by album id, like the
     * download callbacks.
     */
    HttpCallback2 progressListener = new HttpCallback2() {
        @Override
        public void onProgressUpdate(final DownLoadData task, final AnnounceService downloadInfo, final long current, final long totalSize) {
            ESNBaseApplication.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (downloadInfo != null && downloadInfo.getInfo() != null) {
                        if (TextUtils.equals(downloadInfo.getInfo().getAlbumId(), emoticonSet.getAlbumId())) {
                            // The float division turns bytes into a whole percentage; example:
                            // current 512 and totalSize 2048 give 0.25 × 100 = 25.
                            int totalProgress = (int) ((float) current / (float) totalSize * 100);
                            progressBar.setProgress(totalProgress);
                        }
                    }
                }
            });
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add) {
            // The progress bar is shown at once, before the manager reports anything;
            // downloadingListener later shows the added label or restores add on failure.
            progressBar.setVisibility(VISIBLE);
            addBtn.setVisibility(GONE);
            EmoticonManager.getInstance().beginDownLoadEmoticonSet(emoticonSet.getAlbumId(), downloadingListener, progressListener);
        } else if (v.getId() == R.id.del) {
            // The delete button is hidden at once; the callback shows add on success and shows
            // delete again on error.
            delBtn.setVisibility(GONE);
            EmoticonManager.getInstance().deleteEmoticonSet(emoticonSet.getAlbumId(), new YYIMSimpleCallBack<String>() {
                @Override
                public void onSuccess(final String albumId) {
                    // Updates are posted through addBtn, which runs them on the UI thread.
                    if (addBtn != null && addBtn.getContext() != null) {
                        addBtn.post(new Runnable() {
                            @Override
                            public void run() {
                                // The buttons change only if the deleted id still matches this
                                // row, but the owner below is told of every successful delete.
                                if (TextUtils.equals(albumId, emoticonSet.getAlbumId())){
                                    addBtn.setVisibility(VISIBLE);
                                    delBtn.setVisibility(GONE);
                                }
                                if (statusChangeListener != null) {
                                    statusChangeListener.onItemRemove(albumId);
                                }
                            }
                        });
                    }
                }
                @Override
                public void onError(int code, final String error) {
                    // The error text, not a separate id, is compared with this row's album id;
                    // only when they match is the toast shown and the delete button restored.
                    if (TextUtils.equals(error, emoticonSet.getAlbumId())) {
                        if (addBtn != null && addBtn.getContext() != null) {
                            addBtn.post(new Runnable() {
                                @Override
                                public void run() {
                                    com.galnovex.chaoke.base.esn.util.ToastUtil.showLowToast(getContext(),getResources().getString(R.string.im_del_error));
                                    addBtn.setVisibility(GONE);
                                    delBtn.setVisibility(VISIBLE);
                                }
                            });
                        }

                    }
                }
            });
        }
    }

    /**
     * Callbacks to the list owner, each given the album id of the set that was removed or
     * downloaded.
     */
    public interface IItemStatusChangeListener {
        void onItemRemove(String albumId);
        void onItemDownload(String albumId);
    }
    /**
     * Given the bound set on each touch event that reaches the sort handle.
     */
    public interface IItemStartDragListener {
        void startDrag(EmoticonSetEntity emoticonSetEntity);
    }
}
