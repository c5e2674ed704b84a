/*
 * Shows one document page: the file's name and type icon, an action button that either opens a
 * local copy or starts a download, and a progress bar with a size readout while the download runs.
 * Callers pass the document fields through updateDocument. onCreateView then builds a
 * WpsFileViewModel from those fields, observes its status, permission, progress and loaded values,
 * and asks it to load file info. Downloads run on a single-thread executor that the fragment owns,
 * while cancelling, deleting files and recording transfers run on the shared
 * CommonThreadPoolExecutor. The same start-download steps are repeated on the action button, in
 * the popup menu and on the delete icon's restart path.
 */
package com.selrivo.youpu.wps;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.galderel.http.download.DownLoadData;
import com.selrivo.youpu.R;
import com.selrivo.youpu.library.events.DeleteDownloadEvent;
import com.selrivo.youpu.wps.file.WpsFileViewModel;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.base.BaseStatFragment;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.db.TransportInfo;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.quickaction.ActionItem;
import com.galnovex.chaoke.base.esn.view.quickaction.QuickAction;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NoWpsWebFragment extends BaseStatFragment {
    /**
     * Has a single worker thread, so start requests queue and run one after another. It is created
     * in the constructor and shut down in onDestroy.
     */
    private ExecutorService backgroundExecutor;
    /**
     * Stays null until onCreateView runs; updateDocument checks for that and otherwise only stores
     * the fields for later.
     */
    private WpsFileViewModel downloader;
    private AntiFastClickListener antiClickListener;
    private View rootView;
    private NavBar navBar;
    private TextView startDownView;
    private TextView nameText;
    private ImageView iconView;
    private TextView descText;
    private LinearLayout progressLayout;
    private TextView openDescText;
    private ProgressBar progressBar;
    /**
     * These fields hold what updateDocument receives, several of them under other names, so check
     * updateDocument for which argument each one holds before wiring a new setter.
     */
    private String fileKey;
    private int fileSource;
    private int fileFormat;
    private int downloadMode;
    private String remoteUrl;
    private boolean allowDownload;
    private int fileId;
    private String fileName;
    private String downloadUrl;
    private String fileMd5;
    private String requestId;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After shutdown, tasks already queued still finish, but any new execute call is rejected.
        backgroundExecutor.shutdown();
    }

    public NoWpsWebFragment() {
        backgroundExecutor = Executors.newSingleThreadExecutor();
        requestId = UUID.randomUUID().toString().replaceAll("-", "");
        // One listener serves both the nav bar and the delete icon, and it branches on the id of
        // the clicked view.
        antiClickListener = new AntiFastClickListener() {
            @Override
            protected void onValidClick(View view) {
                int viewId = view.getId();
                if (viewId == R.id.nav_left_bt) {
                    getActivity().finish();
                } else if (viewId == R.id.nav_right_bt) {
                    showPopupMenu(view);
                } else if (viewId == R.id.icon_delete) {
                    // A completed size below the total counts as unfinished: the transfer is
                    // cancelled and the button goes back to starting a download. Equal sizes,
                    // including 0 of 0 when no total is known, take the else branch, and the
                    // button opens the file instead.
                    if (downloader.getCompletedSize() < downloader.getTotalSize()) {
                        final File file = downloader.getLocalFile();
                        // The cancel call runs on the shared pool rather than the main thread; the
                        // partial file is removed there once the transfer is cancelled.
                        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                downloader.cancelDownload();
                                if (file != null && file.exists()) {
                                    file.delete();
                                }
                            }
                        });
                        // The posted event carries a DownLoadData with only the file name set.
                        DownLoadData downLoadData = new DownLoadData();
                        downLoadData.setFilename(fileName);
                        EventBus.getDefault().post(new DeleteDownloadEvent(downLoadData));
                        startDownView.setText(getResources().getString(R.string.start_down));
                        // Repeats the first start: hide the button, show the readout and bar, set
                        // the downloading flag, then queue startDownload on the fragment's single
                        // thread.
                        startDownView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startDownView.setVisibility(View.GONE);
                                descText.setVisibility(View.VISIBLE);
                                progressLayout.setVisibility(View.VISIBLE);
                                downloader.setDownloading(true);
                                backgroundExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        downloader.startDownload();
                                    }
                                });
                            }
                        });
                    } else {
                        startDownView.setText(getString(R.string.open_with_other_app));
                        startDownView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                downloader.openFile(getActivity());
                            }
                        });
                    }
                    // Runs on both branches: it clears the downloading flag and brings the button
                    // back while hiding the readout and progress bar.
                    downloader.setDownloading(false);
                    startDownView.setVisibility(View.VISIBLE);
                    descText.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                }
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view tree is built only once. A later call returns it unchanged, without registering
        // new observers or reloading file info.
        if (rootView != null) {
            return rootView;
        }
        try {
            rootView = inflater.inflate(R.layout.layout_nowps_fragment, null);
            navBar = rootView.findViewById(R.id.nav_bar);
            navBar.setOnClickListener(antiClickListener);
            startDownView = rootView.findViewById(R.id.start_down);
            nameText = rootView.findViewById(R.id.name);
            iconView = rootView.findViewById(R.id.icon);
            descText = rootView.findViewById(R.id.desc);
            progressLayout = rootView.findViewById(R.id.ll_pb);
            openDescText = rootView.findViewById(R.id.open_desc);
            progressBar = rootView.findViewById(R.id.pb);
            rootView.findViewById(R.id.icon_delete).setOnClickListener(antiClickListener);
            // The view model is created here, not in the constructor, and is filled from the
            // fields stored by updateDocument. The setter names differ from the field names:
            // fileSource goes to setFileId, fileId to setDownloadType and fileMd5 to setFileExt.
            downloader = new WpsFileViewModel();
            downloader.setFileId(fileSource);
            downloader.setPreviewMode(fileFormat);
            downloader.setSourceType(downloadMode);
            downloader.setFileDownUrl(remoteUrl);
            downloader.setEditMode(allowDownload);
            downloader.setChatMessageId(downloadUrl);
            downloader.setFileName(fileName);
            downloader.setDownloadType(fileId);
            downloader.setSecretKey(fileKey);
            downloader.setFileExt(fileMd5);
            // Each observer is tied to this fragment's lifecycle. Values arrive as Object and are
            // cast to the type each handler expects, Integer here.
            downloader.getStatus().observe(this, new Observer() {
                @Override
                public void onChanged(Object status) {
                    handleStatus((Integer) status);
                }

                public void handleStatus(Integer status) {
                    // Each code from 1 to 8 shows one toast, and other codes do nothing. Only code
                    // 3 also rebinds the action button, to open the file, and it leaves the
                    // button's text unchanged.
                    switch (status) {
                        case 1:
                            ToastUtil.showToast(ESNBaseApplication.getContext(), R.string.has_add_to_download_list);
                            break;
                        case 2:
                            ToastUtil.showToast(ESNBaseApplication.getContext(), R.string.load_err_pls_reload);
                            break;
                        case 3:
                            ToastUtil.showToast(ESNBaseApplication.getContext(),
                                    getString(com.selrivo.youpu.library.R.string.doc_download_success));
                            startDownView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    downloader.openFile(getActivity());
                                }
                            });
                            break;
                        case 4:
                            ToastUtil.showToast(ESNBaseApplication.getContext(), R.string.doc_no_app_open);
                            break;
                        case 5:
                            ToastUtil.showToast(ESNBaseApplication.getContext(), R.string.file_not_exist);
                            break;
                        case 6:
                            ToastUtil.showToast(ESNBaseApplication.getContext(), R.string.collect_success);
                            break;
                        case 7:
                            ToastUtil.showToast(ESNBaseApplication.getContext(), R.string.invalid_data);
                            break;
                        case 8:
                            ToastUtil.showToast(ESNBaseApplication.getContext(), R.string.request_failed);
                            break;
                        default:
                            break;
                    }
                }
            });
            downloader.getEditable().observe(this, new Observer() {
                @Override
                public void onChanged(Object permission) {
                    handlePermission((Integer) permission);
                }

                public void handlePermission(Integer permission) {
                    // Only the value 3 changes anything: tapping the button then shows a
                    // no-permission toast. Any later rebinding of the button, such as by
                    // updateActionButton or status 3, replaces this handler.
                    if (permission.intValue() == 3) {
                        startDownView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ToastUtil.showToast(ESNBaseApplication.getContext(),R.string.has_no_download_permission);
                            }
                        });
                    }
                }
            });
            downloader.getProgress().observe(this, new Observer() {
                @Override
                public void onChanged(Object obj) {
                    handleProgress((Long) obj);
                }

                public void handleProgress(Long progress) {
                    // With a 2000-byte total, 500 bytes gives 25 and 1999 bytes gives 99 (the
                    // division truncates). Only progress at or past the total reaches 100 and
                    // finishes the download (in whole numbers: a float quotient stops at 99 for
                    // totals such as 27 bytes).
                    int percent = downloader.getTotalSize() > 0 ? (int) (progress.longValue() * 100 / downloader.getTotalSize()) : 0;
                    // A total of 0 or less gives a percent of 0 and hides the progress area
                    // instead of updating it.
                    if (downloader.getTotalSize() > 0) {
                        progressBar.setProgress(percent);
                        descText.setText(String.format(getString(R.string.doc_download_progress), FileUtil.formatFileSize(progress.longValue()) + "/" + FileUtil.formatFileSize(downloader.getTotalSize())));
                        // Runs each time a value at or past the total arrives, so the finish steps
                        // and the record update repeat if more than one such value is posted.
                        if (percent >= 100) {
                            onDownloadFinished();
                            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    // Records the transfer on the shared pool with the raw byte
                                    // count, 100 and the file name.
                                    TransportInfo.updataInfos(progress, 100, fileName);
                                }
                            });
                        }
                    } else {
                        progressLayout.setVisibility(View.GONE);
                    }
                }
            });
            downloader.getLoaded().observe(this, new Observer() {
                @Override
                public void onChanged(Object isLoaded) {
                    handleLoaded((Boolean) isLoaded);
                }

                public void handleLoaded(Boolean isLoaded) {
                    // The value itself is not used; each change re-checks whether the nav bar's
                    // right button should show.
                    refreshRightButton();
                }
            });
        } catch (Exception e) {
            EsnLogger.e("NoWpsWebFragment", "onCreateView inflate error", e);
        }
        // If inflation threw, rootView is still null and the fragment has no view.
        if (rootView == null) {
            return null;
        }
        // Runs only on the first successful build, after all observers are registered.
        initDownloader();
        return rootView;
    }

    private void initDownloader() {
        // Called before updateHeader, which reads the file type and the missing state from the
        // downloader.
        downloader.loadFileInfo(fileFormat, fileSource);
        updateHeader();
    }

    private void updateHeader() {
        int fileType = downloader.getFileType();
        navBar.setTitle(fileName);
        // Types 0 to 12 index ICON directly, and -1 uses ICON[13]. For example, type 5 shows
        // ICON[5], while any other value, such as 20, leaves the layout's icon unchanged.
        if (fileType >= 0 && fileType < 13) {
            iconView.setImageResource(ESNConstants.ICON[fileType]);
        } else if (fileType == -1) {
            iconView.setImageResource(ESNConstants.ICON[13]);
        }
        nameText.setText(fileName);
        updateActionButton();
    }

    private void updateActionButton() {
        // When the file is present, the button gets the open text and opens the file. When the
        // file is missing, only the click handler changes, and the text stays as the layout or an
        // earlier call left it.
        if (!downloader.isFileMissing()) {
            openDescText.setVisibility(View.VISIBLE);
            startDownView.setText(getResources().getString(R.string.open_for_other));
            startDownView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    downloader.openFile(getActivity());
                }
            });
        } else {
            startDownView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startDownView.setVisibility(View.GONE);
                    descText.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.VISIBLE);
                    downloader.setDownloading(true);
                    // startDownload runs off the main thread on the fragment's single worker,
                    // queued behind any earlier start request rather than running alongside it.
                    backgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            downloader.startDownload();
                        }
                    });
                }
            });
        }
    }

    private void onDownloadFinished() {
        openDescText.setVisibility(View.VISIBLE);
        descText.setVisibility(View.GONE);
        startDownView.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        startDownView.setText(getResources().getString(R.string.open_for_other));
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getActivity().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + downloader.getSavedFilePath())));
            }
        });
    }

    /**
     * Arguments are stored under different field names: chatMessageId goes to downloadUrl,
     * downloadUrl to remoteUrl, type to downloadMode, docFormat to fileFormat, fileType to fileId
     * and editable to allowDownload. If the view model already exists it is updated at once, but
     * file info is not reloaded and the header is not redrawn.
     */
    public void updateDocument(int fileSource, int docFormat, String chatMessageId, int type,
                               String downloadUrl, boolean editable, String fileName, int fileType,
                               String fileKey,String fileMd5) {
        this.fileSource = fileSource;
        this.fileFormat = docFormat;
        this.downloadMode = type;
        this.remoteUrl = downloadUrl;
        this.allowDownload = editable;
        this.fileName = fileName;
        this.downloadUrl = chatMessageId;
        this.fileId = fileType;
        this.fileMd5 = fileMd5;
        this.fileKey = fileKey;
        if (downloader != null) {
            downloader.setFileId(this.fileSource);
            downloader.setPreviewMode(this.fileFormat);
            downloader.setChatMessageId(this.downloadUrl);
            downloader.setSourceType(this.downloadMode);
            downloader.setFileDownUrl(this.remoteUrl);
            downloader.setEditMode(editable);
            downloader.setFileName(this.fileName);
            downloader.setDownloadType(this.fileId);
            downloader.setSecretKey(this.fileKey);
            downloader.setFileExt(this.fileMd5);
        }
    }

    private void showPopupMenu(View anchor) {
        Activity activity = getActivity();
        // Without an attached activity no menu can be built, so the call does nothing.
        if (activity == null) {
            return;
        }
        QuickAction menu = new QuickAction(activity, 1);
        menu.setBackgroundResource(R.drawable.pop_bg_white);
        // The item ids 1 and 2 are the actionId values the click listener switches on.
        if (downloader.isCanDownload()) {
            menu.addActionItem((new ActionItem(1, getString(R.string.download), getResources().getDrawable(R.drawable.wps_download_icon), true))
                    .setTextColor(getResources().getColor(R.color.black)).setDividerColor(getResources().getColor(R.color.color_f5)));
        }
        if (downloader.hasFileLocally()) {
            menu.addActionItem((new ActionItem(2, getString(R.string.open), getResources().getDrawable(R.drawable.wps_open_icon), true))
                    .setTextColor(getResources().getColor(R.color.black)).setDividerColor(getResources().getColor(R.color.color_f5)));
        }
        // When neither check passes, the menu has no items and is not shown.
        if (menu.getActionItemCount() <= 0) {
            return;
        }
        menu.setBgAlphaAnimation(activity.getWindow());
        menu.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                switch (actionId) {
                    // Follows the action button's start steps: the button hides, the readout and
                    // bar appear, and startDownload is queued on the single worker.
                    case 1:
                        startDownView.setVisibility(View.GONE);
                        descText.setVisibility(View.VISIBLE);
                        progressLayout.setVisibility(View.VISIBLE);
                        downloader.setDownloading(true);
                        backgroundExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                downloader.startDownload();
                            }
                        });
                        break;

                    case 2:
                        downloader.openFile(getActivity());
                        break;
                }
            }
        });
        menu.setOnDismissListener(new QuickAction.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        menu.setAlign(1);
        // The menu offset is the margin_3 dimension, cast to whole pixels and negated.
        menu.setOffset(-(int) getResources().getDimension(R.dimen.margin_3));
        menu.setAnimStyle(5);
        menu.show(anchor);
    }

    private void hideRightButton() {
        // INVISIBLE keeps the button's space in the nav bar, and the DISABLED mode goes with it.
        navBar.getRightTv().setVisibility(View.INVISIBLE);
        navBar.setRightMode(NavBar.RightMode.DISABLED);
    }

    private void showRightButton() {
        navBar.getRightTv().setVisibility(View.VISIBLE);
        navBar.setRightMode(NavBar.RightMode.BUTTON);
        navBar.setRightDrawable(R.drawable.im_chat_settings_icon);
    }

    private void refreshRightButton() {
        // Uses the same two checks that decide the popup items, so the button is visible exactly
        // when the popup would list at least one item at the time of the check.
        if (downloader.isCanDownload() || downloader.hasFileLocally()) {
            showRightButton();
        } else {
            hideRightButton();
        }
    }
}
