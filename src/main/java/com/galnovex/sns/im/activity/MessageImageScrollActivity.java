/*
 * Shows a chat conversation's images full screen, one page per message. A pool thread loads the
 * image messages for the key passed in the intent, drops GIFs and finds the start message by id;
 * the list is then swapped in on the UI thread and the pager refreshed. Each page picks the best
 * local file it has (original, compressed, then thumbnail) and starts a ResourceDownloadTask when
 * a better one is missing. Download callbacks update the message's local paths and redraw the
 * cached page view. onDestroy cancels every task and nulls the list and cache, so later callbacks
 * check for null first.
 */
package com.galnovex.sns.im.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.util.BitmapUtils;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.view.subscaleview.ImageSource;
import com.galnovex.chaoke.base.esn.view.subscaleview.ImageViewState;
import com.galnovex.chaoke.base.esn.view.subscaleview.SubsamplingScaleImageView;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.DensityUtils;
import com.galnovex.sns.im.util.common.FileUtils;
import com.galnovex.sns.im.util.common.LocalBigImageUtil;
import com.galnovex.sns.im.util.common.Size;
import com.galnovex.sns.im.util.message.MessageResDownloadTask;
import com.galnovex.sns.im.util.message.ResHttpCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MessageImageScrollActivity extends BaseImageScrollActivity {

    /**
     * Intent extra holding the string handed to getImageMessage; when it is missing or empty the
     * viewer gets an empty list.
     */
    public static final String EXTRA_IMAGE_CHATS = "EXTRA_IMAGE_CHATS";

    /**
     * Intent extra with the int id of the message to open first, compared against each message's
     * get_id(); it defaults to -1 when absent.
     */
    public static final String EXTRA_IMAGE_CURID = "EXTRA_IMAGE_CURID";

    /**
     * Replaced as a whole on the UI thread by loadData and set to null in onDestroy, which is why
     * callbacks test it for null.
     */
    private List<YYMessage> imageChats = new ArrayList<>();

    /**
     * Every download task started by this screen is kept here so onDestroy can cancel them all.
     */
    private List<ResourceDownloadTask> mDownloadTasks = new ArrayList<>();

    /**
     * Index of the message matching EXTRA_IMAGE_CURID; it stays -1 when none matches, and the
     * pager then opens at item 0.
     */
    private int curIndex = -1;

    /**
     * Rebuilt each time a page is created, and every page's touch listener forwards to whatever
     * detector this field holds at that moment.
     */
    private GestureDetector gestureDetector;

    /**
     * Called on load
     *
     * @param bundle The instance bundle.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setNavigationBarColor(Color.BLACK);
    }

    @Override
    protected int initData() {
        // The list is loaded asynchronously, and loadData refreshes the pager itself once the list
        // is ready.
        loadData();
        return -1;
    }

    private void loadData() {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread, so the database lookup and GIF filtering stay off the UI
                // thread.
                final List<YYMessage> list = getImageChats();
                Integer cruId = getIntent().getIntExtra(EXTRA_IMAGE_CURID, -1);
                for (int i = 0; i < list.size(); i++) {
                    if (cruId.equals(list.get(i).get_id())) {
                        curIndex = i;
                        // Passes the start index to the base class before the pager is refreshed.
                        setCurIndex(curIndex);
                        break;
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is assigned only here, on the UI thread, so the adapter sees
                        // the new list and the change notice together.
                        imageChats = list;
                        viewPager.getAdapter().notifyDataSetChanged();
                        // Example: with no matching id curIndex is still -1, so the pager opens at
                        // 0 without a scroll animation.
                        viewPager.setCurrentItem(curIndex < 0 ? 0 : curIndex, false);
                    }
                });
            }
        });
    }

    private List<YYMessage> getImageChats() {
        List<YYMessage> lst = null;
        // A missing or empty key yields an empty list instead of a lookup.
        if (TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_IMAGE_CHATS))) {
            lst = new ArrayList<>();
        } else {
            lst = YYIMChatManager.getInstance().getImageMessage(getIntent().getStringExtra(EXTRA_IMAGE_CHATS));
            // Removing while iterating needs the i-- step: with GIFs at 2 and 3, removing index 2
            // shifts the second GIF to 2, and i-- makes the loop check index 2 again.
            for (int i = 0; i < lst.size(); i++) {
                String fileExtension = lst.get(i).getChatContent().getFileExtension();
                if (JUMPHelper.isGif(fileExtension)) {
                    lst.remove(i);
                    i--;
                }
            }
        }
        return lst;
    }

    /**
     * Storage read permission, supplied to the base class.
     */
    protected String[] getPermissions() {
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    /**
     * Returns an empty string while the current pager index is outside the list, for example
     * before loadData has filled it.
     */
    protected String getImageUrl() {
        int index = viewPager.getCurrentItem();
        String url = "";
        if (index < imageChats.size() && index >= 0) {
            url = JUMPHelper.getFullFilePath(imageChats.get(viewPager.getCurrentItem()).getChatContent().getAttachId());
        }
        return url;
    }

    protected int getImageCount() {
        // Reports zero once onDestroy has nulled the list.
        return imageChats != null ? imageChats.size() : 0;
    }

    @Override
    protected void onDestroy() {
        // The list and cache are cleared before they are nulled, and the tasks are cancelled, so
        // queued UI callbacks find nothing to update.
        if (imageChats != null)
            imageChats.clear();
        if (viewCache != null)
            viewCache.clear();
        for (ResourceDownloadTask task : mDownloadTasks) {
            // cancel(true) may interrupt doInBackground, but runnables it has already posted still
            // run; they rely on the null checks.
            task.cancel(true);
        }
        mDownloadTasks.clear();
        viewCache = null;
        imageChats = null;
        super.onDestroy();
    }

    protected View initItemView(final int position) {
        // Inflated without a parent; the page adapter decides where the view is attached.
        View view = LayoutInflater.from(this).inflate(R.layout.fragment_lazyimage, null);

        // The loading overlay consumes all touches, so gestures cannot reach the image beneath it
        // while a download runs.
        view.findViewById(R.id.loading_image_layout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        final View imageViewMore = view.findViewById(R.id.image_view_more);
        imageViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPictureWallPage();
            }
        });

        final Button originalViewBtn = (Button) view.findViewById(R.id.image_view_original_btn);
        originalViewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the full original (isCompress false) and shows the progress overlay,
                // which also hides this button.
                showDownLoadView(position);
                ResourceDownloadTask task = new ResourceDownloadTask();
                mDownloadTasks.add(task);
                task.execute(imageChats.get(position), position, false);
            }
        });

        final View preview = view.findViewById(R.id.preview);
        final SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) view.findViewById(getImageId());
        // During a pull-down gesture the controls are hidden; on release they come back.
        initAnimation(imageView, position, new SubsamplingScaleImageView.OnTouchChangeListener() {
            @Override
            public void pullDown() {
                imageViewMore.setVisibility(View.INVISIBLE);
                originalViewBtn.setVisibility(View.INVISIBLE);
            }

            @Override
            public void release() {
                imageViewMore.setVisibility(View.VISIBLE);
                // The original button returns only when the message has an original that is not
                // yet on disk, the same rule hideDownLoadView uses.
                if (
                        imageChats != null && imageChats.size() > position
                                && imageChats.get(position).getChatContent().getOriginal() == 1 &&
                                !FileUtils.isFileExist(imageChats.get(position).getRes_original_local())) {
                    originalViewBtn.setVisibility(View.VISIBLE);
                }
            }
        });
        // A single confirmed tap closes the viewer, and a long press opens the save, collect and
        // forward menu.
        gestureDetector = new GestureDetector(getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                finish();
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The menu entries are added only once, so repeated long presses do not duplicate
                // them.
                if (dialogList.size() <= 0) {
                    dialogList.add(getString(R.string.zoom_image_save));
                    dialogList.add(getString(R.string.collect));
                    dialogList.add(getString(R.string.im_image_forword));
                }
                showDialog();
            }
        });

        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        imageView.setMaxScale(60);
        imageView.setZoomEnabled(true);
        imageView.setMinimumScaleType(1);
        imageView.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
            @Override
            public void onImageLoaded() {
                // Posted to the UI thread so the placeholder preview is hidden only after the real
                // image has loaded.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        preview.setVisibility(View.GONE);
                    }
                });
            }
        });

        // Example: original flag 1 with the original on disk shows it and hides the button. Flag 1
        // with only the compressed file shows that with the button visible. Flag 1 with neither
        // shows the thumbnail and downloads the compressed image.
        if (imageChats.get(position).getChatContent().getOriginal() == 1) {//存在原图
            if (!FileUtils.isFileExist(imageChats.get(position).getRes_original_local())) {
                originalViewBtn.setVisibility(View.VISIBLE);
                if (!FileUtils.isFileExist(imageChats.get(position).getRes_local())) {
                    showImage(imageChats.get(position).getRes_thumb_local(), imageView, false);
                    showDownLoadView(position);
                    ResourceDownloadTask task = new ResourceDownloadTask();
                    mDownloadTasks.add(task);
                    task.execute(imageChats.get(position), position, true);
                } else {
                    showImage(imageChats.get(position).getRes_local(), imageView, false);
                }
            } else {
                originalViewBtn.setVisibility(View.GONE);
                showImage(imageChats.get(position).getRes_original_local(), imageView, true);
            }
        } else {//不存在原图
            // Without an original, a missing compressed file is fetched with isCompress false, and
            // onSuccess then stores the result as both the compressed and the original path.
            originalViewBtn.setVisibility(View.GONE);
            if (!FileUtils.isFileExist(imageChats.get(position).getRes_local())) {
                showImage(imageChats.get(position).getRes_thumb_local(), imageView, false);
                showDownLoadView(position);
                ResourceDownloadTask task = new ResourceDownloadTask();
                mDownloadTasks.add(task);
                task.execute(imageChats.get(position), position, false);
            } else {
                showImage(imageChats.get(position).getRes_local(), imageView, false);
            }
        }
        return view;
    }

    protected int getImageId() {
        return R.id.imageview;
    }

    /**
     * Opens the picture wall for the first message's peer: fromId when its direction is 0,
     * otherwise toId.
     */
    private void openPictureWallPage() {
        if (imageChats != null && imageChats.size() > 0) {
            final YYMessage message = imageChats.get(0);
            PictureWallActivity.start(this, message.getDirection() == 0 ? message.getFromId() : message.getToId(), message.getChat_type());
        }
    }

    /**
     * Loads a local file into the page's zoom view, with rotation taken from the file. The scale
     * is screen width over image width: a 1080 px screen and a 540 px wide image give 2.0. Images
     * that IMHelper judges tall open at that scale anchored at the top-left corner (0,0), so they
     * fill the width from their top.
     */
    private void showImage(String filePath, SubsamplingScaleImageView imageView, boolean original) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        Size size = LocalBigImageUtil.getImageSize(filePath);
        int width = size.getWidth();
        int height = size.getHeight();

        int scree_width = DensityUtils.getScreenWidth(this);
        final float scale = (float) scree_width / width;
        imageView.setOrientation(LocalBigImageUtil.readPictureDegree(filePath));
        if (IMHelper.isShowLargeHeightImage(this, height, width)) {
            imageView.setImage(ImageSource.uri(Uri.fromFile(new File(filePath))),
                    new ImageViewState(scale, new PointF(0, 0), 0));
        } else {
            imageView.setImage(ImageSource.uri(Uri.fromFile(new File(filePath))));
        }
        imageView.setMinScale(3);
        imageView.setMinScale(scale);
    }

    /**
     * Shows the progress overlay on the page's cached view and hides the original button; it does
     * nothing if the view is no longer cached.
     */
    private void showDownLoadView(int position) {
        if (viewCache == null) {
            return;
        }
        View view = viewCache.get(position) == null ? null : viewCache.get(position).get();
        if (view != null) {
            view.findViewById(R.id.loading_image_layout).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.loading_image_process)).setText("");
            ((Button) view.findViewById(R.id.image_view_original_btn)).setVisibility(View.GONE);
        }
    }

    /**
     * Hides the overlay and clears its text; the original button is shown again only if the
     * original is still missing.
     */
    private void hideDownLoadView(int position) {
        if (viewCache == null) {
            return;
        }
        View view = viewCache.get(position) == null ? null : viewCache.get(position).get();
        if (view != null) {
            view.findViewById(R.id.loading_image_layout).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.loading_image_process)).setText("");
            if (imageChats != null && imageChats.size() > position
                    && imageChats.get(position).getChatContent().getOriginal() == 1
                    && !FileUtils.isFileExist(imageChats.get(position).getRes_original_local())) {
                view.findViewById(R.id.image_view_original_btn).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Loads a freshly downloaded file into the cached page's image view, or logs when that page's
     * view is gone.
     */
    private void changeToOriginalImage(String path, int position, boolean original) {
        if (viewCache == null) {
            return;
        }
        View view = viewCache.get(position) == null ? null : viewCache.get(position).get();
        if (view != null) {
            SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) view.findViewById(getImageId());
            showImage(path, imageView, original);
        } else {
            YYIMLogger.d("yyim", "viewCache getview null");
        }
    }

    /**
     * Writes the percentage text onto the cached page view, if it still exists.
     */
    private void changeProgress(String pro, int position) {
        if (viewCache == null) {
            return;
        }
        View view = viewCache.get(position) == null ? null : viewCache.get(position).get();
        if (view != null) {
            ((TextView) view.findViewById(R.id.loading_image_process)).setText(pro);
        }
    }

    @Override
    protected void forwordImage() {
        // Hands the current message to ShareActivity under the keys that activity reads.
        final YYMessage message = imageChats.get(viewPager.getCurrentItem());
        Intent intent = new Intent(this, ShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("MESSAGE_ENTITY_MARK", message);
        bundle.putInt("SHARE_MARK", 1);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Decodes the current image, bounded by the display size. It prefers the original if that file
     * exists and otherwise uses the compressed file.
     */
    protected Bitmap getImage() {
        if (imageChats != null && imageChats.size() > 0) {
            final YYMessage message = imageChats.get(viewPager.getCurrentItem());
            String path;
            if (!FileUtils.isFileExist(message.getRes_original_local())) {
                path = message.getRes_local();
            } else {
                path = message.getRes_original_local();
            }
            // A null path becomes an empty string because new File(null) throws
            // NullPointerException; the exists check then returns null.
            path = path == null ? "" : path;
            final File file = new File(path);
            if (!file.exists()) {
                return null;
            }
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            return BitmapUtils.createBitmap(context, Uri.fromFile(file), metrics.widthPixels, metrics.heightPixels);
        }
        return null;
    }

    @Override
    protected String getImagePath() {
        if (imageChats != null && imageChats.size() > 0) {
            final YYMessage message = imageChats.get(viewPager.getCurrentItem());
            String path;
            if (!FileUtils.isFileExist(message.getRes_original_local())) {
                path = message.getRes_local();
            } else {
                path = message.getRes_original_local();
            }
            return path;
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // The exit animation starts before the base class handles back navigation.
        dismissAnimation(getImageId());
        super.onBackPressed();
    }

    @Override
    protected void saveImage() {
        // Saving runs on a pool thread. Here the original is chosen when its path is non-empty,
        // not when its file exists as in getImage.
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final YYMessage message = imageChats.get(viewPager.getCurrentItem());
                String path;
                if (!TextUtils.isEmpty(message.getRes_original_local())) {
                    path = message.getRes_original_local();
                } else {
                    path = message.getRes_local();
                }
                // fall back to the thumbnail when neither the original nor the compressed image is known
                if (TextUtils.isEmpty(path)) {
                    path = message.getRes_thumb_local();
                }
                IMHelper.saveImage(MessageImageScrollActivity.this, new File(path), false, true);
            }
        });
    }

    /**
     * Arguments are the message, its page position and the isCompress flag, in that order; they
     * are unboxed by casts in the same order.
     */
    private class ResourceDownloadTask extends AsyncTask<Object, Void, Void> {
        @Override
        protected Void doInBackground(Object... params) {
            final YYMessage message = (YYMessage) params[0];
            final int position = (int) params[1];
            final boolean isCompress = (boolean) params[2];
            // The recorded file size is narrowed to int and used as the denominator for progress.
            final int fileSize = (int) message.getChatContent().getFileSize();
            MessageResDownloadTask.getInstance().doDownLoad(message,
                    isCompress ? MessageResDownloadTask.DownloadMark.DOWNLOAD_COMPRESS.ordinal() :
                            MessageResDownloadTask.DownloadMark.DOWNLOAD_ORIGINAL.ordinal(),
                    new ResHttpCallBack.ResDownloadCallBack() {
                        @Override
                        public void onSuccess(final String filePath) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (imageChats != null) {
                                        // A compressed download updates only res_local.
                                        if (isCompress) {//缩略图
                                            imageChats.get(position).setRes_local(filePath);
                                        } else {//原图
                                            // When the message has no separate original, the
                                            // downloaded file doubles as its compressed path, so
                                            // lookups that check res_local find it.
                                            if (imageChats.get(position).getChatContent().getOriginal() != 1)
                                                imageChats.get(position).setRes_local(filePath);
                                            imageChats.get(position).setRes_original_local(filePath);
                                        }
                                    }
                                    hideDownLoadView(position);
                                    // The page's overlay is hidden first, then the new file
                                    // replaces the thumbnail or compressed image on screen.
                                    changeToOriginalImage(filePath, position, !isCompress);
                                }
                            });
                        }

                        @Override
                        public void onProgress(final int currentSize, final int totalSize) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Progress is measured against the message's recorded file
                                    // size: 512000 of 1024000 bytes gives 50, shown as 50%. A zero
                                    // size reports 100, and results are capped at 100.
                                    long percent = fileSize == 0 ? 100 : currentSize * 100L / fileSize;
                                    percent = percent <= 100 ? percent : 100;
                                    changeProgress(percent + "%", position);
                                }
                            });

                        }

                        @Override
                        public void onFailure(Request request, Throwable throwable) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On failure the overlay is hidden, which restores the
                                    // original button when needed, the text is cleared, and the
                                    // error is logged.
                                    hideDownLoadView(position);
                                    changeProgress("", position);
                                }
                            });
                            YYIMLogger.d(throwable);
                        }
                    });
            return null;
        }
    }
}
