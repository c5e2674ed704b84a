/*
 * Previews one sticker image described by intent extras and, when the sticker belongs to an album,
 * a panel for that album with a button to add it. init reads the extras and picks a plain or
 * zoomable image view. showImage then loads the image through Glide, either directly or from a URL
 * built with the session token, and initData fetches the album detail. initAlbumSetView shows the
 * panel only for enabled albums that allow download, with an add button or an already-added label
 * chosen from EmoticonManager's local check. Tapping add downloads the whole set through
 * EmoticonManager, and its callbacks update the progress bar and labels on the main thread unless
 * the activity is finishing or destroyed.
 */
package com.galnovex.sns.im.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galderel.http.download.DownLoadData;
import com.galderel.http.download.DownloadTask;
import com.galderel.http.download.listener.DownloadCallback;
import com.galderel.http.download.listener.DownloadProgressListener;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.INavBar;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.emoticon.EmoticonSetEntity;
import com.galnovex.sns.im.ui.emoji.EmoticonManager;
import com.galnovex.sns.im.ui.emoji.data.EmoticonDataHandler;
import com.galnovex.sns.im.ui.view.ZoomImageView;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.FileUtils;
import com.galnovex.sns.im.util.common.ToastUtil;
import com.galnovex.sns.im.util.message.MessageResDownloadTask;

import java.io.File;

public class EmoticonPreviewActivity extends MFragmentActivity2 implements View.OnClickListener,
        INavBar {
    /**
     * Filled from the album detail response on the callback thread before the runnable that shows
     * the panel is posted; passed as the album name when the panel opens the detail screen.
     */
    protected String mAlbumName;
    public static final String EMOTICON_ALBUM_ID = "emoticon_album_id";
    public static final String EMOTICON_IMAGE_PATH = "emoticon_album_path";
    public static final String EMOTICON_NAME = "emoticon_name";
    /**
     * Local image file decoded as the placeholder shown while the full image loads; when empty, no
     * placeholder is used.
     */
    public static final String EMOTICON_THUMB_PATH = "emoticon_local_path";
    private String mImagePath;
    private ImageView mEmoticonImage;
    private ZoomImageView mEmoticonImageZoom;
    private String mThumbPath, mStickerName;
    private String mAlbumId;
    private View mEmoticonSetLayout;
    private ImageView mEmoticonSetImage;
    private TextView mEmoticonSetTitle, mAdd, mHasAdd;
    private ProgressBar mProgress;
    /**
     * Download callbacks, replaced each time the add button is tapped.
     */
    private DownloadCallback onDownloadingListener;
    private DownloadProgressListener onDownloadProgressListener;

    private NavBar mNavBar;

    @Override
    protected void init(Bundle savedInstanceState) {
        mAlbumId = getIntent().getStringExtra(EMOTICON_ALBUM_ID);
        mImagePath = getIntent().getStringExtra(EMOTICON_IMAGE_PATH);
        mThumbPath = getIntent().getStringExtra(EMOTICON_THUMB_PATH);
        mStickerName = getIntent().getStringExtra(EMOTICON_NAME);
        setContentView(R.layout.activity_emoticon_preview);
        mNavBar = (NavBar) findViewById(R.id.nav_bar);
        mEmoticonSetLayout = findViewById(R.id.emoticon_set_layout);
        mProgress = (ProgressBar) findViewById(R.id.progress);
        TextView mEmoticonName = (TextView) findViewById(R.id.emoticon_name);
        mEmoticonImage = (ImageView) findViewById(R.id.emoticon_image);
        mEmoticonImageZoom = (ZoomImageView) findViewById(R.id.emoticon_image_zoom);
        mEmoticonSetImage = (ImageView) findViewById(R.id.emoticon_icon);
        mEmoticonSetTitle = (TextView) findViewById(R.id.emoticon_title);
        mAdd = (TextView)findViewById(R.id.add);
        mHasAdd = (TextView)findViewById(R.id.hasAdded);
        mNavBar.setLeftDrawable(R.drawable.ckp_ic_return);
        mAdd.setOnClickListener(this);
        ImageView imageView;
        // The zoomable view is used when there is no sticker name, no album id, or the album id is
        // the literal favourites id. A named sticker from an ordinary album gets the plain view.
        if (TextUtils.isEmpty(mStickerName) || TextUtils.isEmpty(mAlbumId) ||
                TextUtils.equals("favourite_emoticon_set", mAlbumId)) {
            imageView = mEmoticonImageZoom;
            mEmoticonImage.setVisibility(View.GONE);
            mEmoticonImageZoom.setVisibility(View.VISIBLE);
        } else {
            imageView = mEmoticonImage;
            mEmoticonImage.setVisibility(View.VISIBLE);
            mEmoticonImageZoom.setVisibility(View.GONE);
        }
        // Loading starts before the album detail request, so the image does not wait on it.
        showImage(imageView);
        mEmoticonName.setText(mStickerName);
        mNavBar.getLeftBt().setOnClickListener(this);
        mEmoticonSetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EmoticonPreviewActivity.this,EmoticonDetailActivity.class);
                intent.putExtra("emoticon_album_name", mAlbumName);
                intent.putExtra("emoticon_album_id", mAlbumId);
                view.getContext().startActivity(intent);
            }
        });
        initData();
    }

    /**
     * Loads mImagePath into the given view by one of two routes. A path that exists as a local
     * file, or is already an absolute URL, is loaded directly. Any other value is treated as a
     * server file path and turned into a full URL once a session token is available. Both routes
     * cache the source data on disk and use the decoded thumbnail as a placeholder when mThumbPath
     * is set.
     */
    private void showImage(final ImageView imageView) {
        if (FileUtils.isFileExist(mImagePath) || JUMPHelper.isAbsoluteUrl(mImagePath)) {
            if (TextUtils.isEmpty(mThumbPath)) {
                Glide.with(this).load(mImagePath).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
            } else {
                // The thumbnail is decoded synchronously on the calling thread just to serve as
                // the placeholder.
                BitmapDrawable bd = new BitmapDrawable(BitmapFactory.decodeFile(mThumbPath));
                Glide.with(this).load(mImagePath).placeholder(bd).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
            }
        } else {
            // The token arrives asynchronously; onError and onProgress do nothing, so on failure
            // the view stays empty.
            YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
                @Override
                public void onSuccess(String token) {
                    // The full URL combines the stored path, the token and the ordinal of
                    // DOWNLOAD_ORIGINAL as the download mark.
                    String url = JUMPHelper.getFullFileUrl(mImagePath, token, MessageResDownloadTask.DownloadMark.DOWNLOAD_ORIGINAL.ordinal());

                    if (TextUtils.isEmpty(mThumbPath)) {
                        Glide.with(EmoticonPreviewActivity.this).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
                    } else {
                        BitmapDrawable bd = new BitmapDrawable(BitmapFactory.decodeFile(mThumbPath));
                        Glide.with(EmoticonPreviewActivity.this).load(url).placeholder(bd).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
                    }
                }

                @Override
                public void onError(int arg0, String arg1) {
                }

                @Override
                public void onProgress(int arg0, String arg1) {
                }
            });
        }
    }

    private void initData() {

        // With no album id or the favourites id, the album panel is hidden and no detail request
        // is made.
        if (TextUtils.isEmpty(mAlbumId) || TextUtils.equals("favourite_emoticon_set", mAlbumId)) {
            mEmoticonSetLayout.setVisibility(View.GONE);
            return;
        }
        EmoticonDataHandler.getEmoticonSetDetail(new ICallback<EmoticonSetEntity>() {
            @Override
            public void onResult(final EmoticonSetEntity data) {
                // A null result leaves the panel in its layout state.
                if (data == null) {
                    return;
                }
                // Skips the update once the activity is closing, so no views of a finished screen
                // are touched.
                if (EmoticonPreviewActivity.this.isDestroyed() || EmoticonPreviewActivity.this.isFinishing()) {
                    return;
                }
                // The download flag is taken from EmoticonManager's local check, overriding
                // whatever the response carried.
                data.setDownload(EmoticonManager.getInstance().checkIsDownload(mAlbumId));
                mAlbumName = data.getName();
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // View changes need the main thread, so the panel is filled in a posted
                        // runnable.
                        initAlbumSetView(data);
                    }
                });
            }
        }, mAlbumId);
    }

    private void initAlbumSetView(EmoticonSetEntity entity) {
        // Albums that are disabled or not permitted for download get no panel at all.
        if (!entity.isEnable() || !entity.isDownloadPermission()) {
            mEmoticonSetLayout.setVisibility(View.GONE);
            return;
        }
        mEmoticonSetLayout.setVisibility(View.VISIBLE);
        // Exactly one of the add button and the already-added label is visible.
        if(entity.isDownload()){
            mAdd.setVisibility(View.GONE);
            mHasAdd.setVisibility(View.VISIBLE);
        }else{
            mAdd.setVisibility(View.VISIBLE);
            mHasAdd.setVisibility(View.GONE);
        }
        mEmoticonSetTitle.setText(entity.getName());
        Glide.with(this).load(entity.getThumbImage()).into(mEmoticonSetImage);
    }

    @Override
    public void updateNavTitle(String title) {
        mNavBar.setTitle(title);
    }

    @Override
    public NavBar getNavBar() {
        return mNavBar;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nav_left_bt || v.getId() == R.id.nav_left_bt_tv) {
            finish();
        } else if (v.getId() == R.id.add) {
            // The progress bar takes the add button's place until a download callback reports
            // back.
            mProgress.setVisibility(View.VISIBLE);
            mAdd.setVisibility(View.GONE);
            onDownloadingListener = new DownloadCallback() {
                @Override
                public void onDownloadFailed(DownloadTask downloadInfo, final int errorType, String errorMsg) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Each posted callback checks that the activity is still alive before
                            // touching its views.
                            if (EmoticonPreviewActivity.this.isDestroyed() || EmoticonPreviewActivity.this.isFinishing()) {
                                return;
                            }
                            // On failure the progress bar is hidden and the add button returns, so
                            // the user can tap it again.
                            ToastUtil.show(mAdd.getContext(), R.string.load_err_pls_reload, Toast.LENGTH_SHORT);
                            mProgress.setVisibility(View.GONE);
                            mAdd.setVisibility(View.VISIBLE);
                        }
                    });
                }

                @Override
                public void onDownloadSucc(DownloadTask downloadInfo, File file) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (EmoticonPreviewActivity.this.isDestroyed() || EmoticonPreviewActivity.this.isFinishing()) {
                                return;
                            }
                            // On success the already-added label replaces both the progress bar
                            // and the add button.
                            mProgress.setVisibility(View.GONE);
                            mAdd.setVisibility(View.GONE);
                            mHasAdd.setVisibility(View.VISIBLE);
                        }
                    });
                }
            };
            onDownloadProgressListener = new DownloadProgressListener() {
                @Override
                public void onProgressUpdate(DownLoadData downLoadData, final DownloadTask downloadInfo, final long currentSize, final long totalSize) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (EmoticonPreviewActivity.this.isDestroyed() || EmoticonPreviewActivity.this.isFinishing()) {
                                return;
                            }
                            if (downloadInfo != null && downloadInfo.getInfo() != null) {
                                // Percentage of bytes received, e.g. 512 of 2048 gives 0.25 * 100
                                // = 25. A totalSize of 0 makes the float division Infinity or NaN,
                                // which the int cast turns into Integer.MAX_VALUE or 0.
                                int progress = (int) (currentSize * 1.0f / totalSize * 100);
                                mProgress.setProgress(progress);
                            }
                        }
                    });
                }
            };
            // Starts downloading the whole album by id; the two listeners receive the result and
            // the progress for this request.
            EmoticonManager.getInstance().beginDownLoadEmoticonSet(mAlbumId, onDownloadingListener, onDownloadProgressListener);
        }
    }
}
