/*
 * Shows a full-screen pager of images given as URLs. initData takes the URL list from
 * TempDataManager and the start index from the intent, and each page inflates a zoomable
 * SubsamplingScaleImageView. Glide downloads a page's file before it is displayed. mLoadStateArr
 * tracks each page as LazyLoad, Loading or Loaded so pages are not fetched twice: only the current
 * page loads when created, other pages wait until selected, and destroyed pages drop their state.
 * Downloaded files are kept in paths by URL for saving, bitmap creation and path lookups. A single
 * tap closes the screen, and a long press opens a menu with save and, optionally, collect.
 */
package com.galnovex.sns.im.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galnovex.chaoke.base.esn.manager.TempDataManager;
import com.galnovex.chaoke.base.esn.util.BitmapUtils;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.view.subscaleview.ImageSource;
import com.galnovex.chaoke.base.esn.view.subscaleview.ImageViewState;
import com.galnovex.chaoke.base.esn.view.subscaleview.SubsamplingScaleImageView;
import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.common.DensityUtils;
import com.galnovex.sns.im.util.common.LocalBigImageUtil;
import com.galnovex.sns.im.util.common.Size;
import com.galnovex.sns.im.util.message.MessageResDownloadTask;
import com.galnovex.sns.im.util.message.UrlUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UrlImageScrollActivty extends BaseImageScrollActivity {

    public final static String EXTRA_IMAGE_CURID = "EXTRA_IMAGE_CURID";
    public final static String EXTRA_IMAGE_CHATS = "EXTRA_IMAGE_CHATS";
    public final static String EXTRA_SHOW_FAVORITE = "EXTRA_SHOW_FAVORITE";

    /**
     * LazyLoad marks a created page waiting for selection, Loading marks a download in flight, and
     * Loaded marks an image already set on its view.
     */
    private enum LoadState {
        LazyLoad,
        Loading,
        Loaded
    }

    /**
     * Keyed by page position. needLoad treats a missing entry like LazyLoad, but onSelect only
     * starts a load for an explicit LazyLoad.
     */
    private SparseArray<LoadState> mLoadStateArr;
    private List<String> urls;
    /**
     * Keys are the URLs as given in urls, not the parameterised download URLs, so lookups by
     * urls.get(index) find the file.
     */
    private Map<String, File> paths = new HashMap<>();
    private GestureDetector gestureDetector;

    @Override
    protected int initData() {
        urls = (List<String>) TempDataManager.getInstance().takeData(TempDataManager.DataType.PreviewImageUrls);
        // With no URLs the method returns 0 and mLoadStateArr is left uncreated.
        if (urls == null || urls.size() == 0) {
            return 0;
        }
        mLoadStateArr = new SparseArray<>(urls.size());

        Intent intent = getIntent();
        int pos = intent.getIntExtra(EXTRA_IMAGE_CURID, -1);
        // Only the upper bound is checked. For example, with 5 URLs a requested index of 7 becomes
        // -1.
        if (pos >= urls.size()) {
            pos = -1;
        }
        return pos;
    }

    @Override
    protected View initItemView(int pos) {
        View rootView = LayoutInflater.from(this).inflate(com.galnovex.sns.im.R.layout.big_picture_wall_scroll_item, null);
        final View preview = rootView.findViewById(com.galnovex.sns.im.R.id.preview);
        final SubsamplingScaleImageView imageView = rootView.findViewById(com.galnovex.sns.im.R.id.imageview);
        imageView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
            @Override
            public void onReady() {

            }

            @Override
            public void onImageLoaded() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        preview.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onPreviewLoadError(Exception e) {

            }

            @Override
            public void onImageLoadError(Exception e) {

            }

            @Override
            public void onTileLoadError(Exception e) {

            }

            @Override
            public void onPreviewReleased() {

            }
        });
        // The field is reassigned for every page. Each page's touch listener reads the field, so
        // all pages use the newest detector, whose callbacks do not depend on the page.
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                finish();
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The menu entries are added only on the first long press and reused afterwards.
                // Collect appears unless the intent sets EXTRA_SHOW_FAVORITE to false.
                if (dialogList.size() <= 0) {
                    dialogList.add(getString(com.galnovex.sns.im.R.string.zoom_image_save));
                    if (getIntent().getBooleanExtra(EXTRA_SHOW_FAVORITE, true)) {
                        dialogList.add(getString(com.galnovex.sns.im.R.string.collect));
                    }
                }
                showDialog();
            }
        });
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        imageView.setMaxScale(60);
        imageView.setZoomEnabled(true);
        imageView.setMinimumScaleType(1);
        return rootView;
    }

    /**
     * Returns true for a missing or LazyLoad state, and for a Loaded state when checkImageExists
     * fails for that URL. A page in Loading returns false, so a running download is not started
     * again.
     */
    private boolean needLoad(int pos) {
        LoadState state = mLoadStateArr.get(pos);
        if (state == null || state == LoadState.LazyLoad) {
            return true;
        } else if (state == LoadState.Loaded) {
            if (!checkImageExists(pos)) {
                return true;
            }
        }
        return false;
    }

    private boolean checkImageExists(int pos) {
        if (urls == null || urls.size() <= 0) {
            return false;
        }
        if (pos >= urls.size()) {
            return false;
        }
        String messageId = urls.get(pos);
        return FileUtil.checkFileExist(messageId);
    }

    @Override
    protected void onSelect(int pos) {
        // Only an explicit LazyLoad page starts loading on selection. Pages already loading or
        // loaded, or with no entry, are left alone.
        LoadState state = mLoadStateArr.get(pos);
        if (state != LoadState.LazyLoad) {
            return;
        }

        loadImage(pos);
    }

    protected void loadImage(final int pos) {
        if (!needLoad(pos)) {
            return;
        }
        final View view;
        // The cached view may be missing or its reference cleared. Then nothing is loaded and the
        // page state stays as it was.
        if (viewCache.get(pos) == null) {
            view = null;
        } else {
            view = viewCache.get(pos).get();
        }
        if (view == null) {
            return;
        }

        final SubsamplingScaleImageView imageView = view.findViewById(com.galnovex.sns.im.R.id.imageview);
        if (imageView == null) {
            return;
        }

        // Set before the request starts, so further calls for this page return early through
        // needLoad until the download succeeds or fails.
        mLoadStateArr.put(pos, LoadState.Loading);
        initAnimation(imageView, pos, null);
        // The download goes through getImageUrl(String), which adds user and token parameters for
        // file-server URLs. Glide delivers a local file rather than a decoded image.
        Glide.with(this).load(getImageUrl(urls.get(pos))).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                paths.put(urls.get(pos), resource);
                Size size = LocalBigImageUtil.getImageSize(resource.getAbsolutePath());
                int w = size.getWidth();
                int h = size.getHeight();
                // Scale that makes the image fill the screen width. For example, a 1080-pixel-wide
                // screen and a 540-pixel-wide image give 2.0.
                float defaultScale = (float) DensityUtils.getScreenWidth(UrlImageScrollActivty.this) / w;
                // Applies the picture's stored rotation before the image is set.
                int orientation = LocalBigImageUtil.readPictureDegree(resource.getPath());
                imageView.setOrientation(orientation);
                // Images that IMHelper treats as tall start at the width-filling scale, anchored
                // at point (0, 0), so the top of the image is shown first. Other images use the
                // view's default state.
                if (IMHelper.isShowLargeHeightImage(UrlImageScrollActivty.this, h, w)) {

                    imageView.setImage(ImageSource.uri(Uri.fromFile(resource)),
                            new ImageViewState(defaultScale, new PointF(0, 0), 0));
                    imageView.setMinimumScaleType(2);
                } else {
                    imageView.setImage(ImageSource.uri(Uri.fromFile(resource)));
                    imageView.setMinimumScaleType(1);
                }
                mLoadStateArr.put(pos, LoadState.Loaded);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                // Return the page to LazyLoad so a later selection can try again.
                if (mLoadStateArr.get(pos) == LoadState.Loading) {
                    mLoadStateArr.put(pos, LoadState.LazyLoad);
                }
            }
        });
    }

    @Override
    protected void onInstantiateItem(int pos) {
        // Only the page matching curIndex loads when created; neighbours are marked LazyLoad and
        // wait for onSelect.
        if (pos == curIndex) {
            loadImage(pos);
            return;
        }

        mLoadStateArr.put(pos, LoadState.LazyLoad);
    }

    @Override
    protected void onDestroyItem(int pos) {
        // Removing the entry means a recreated page goes through onInstantiateItem again, which
        // sets its state afresh.
        mLoadStateArr.remove(pos);
    }

    @Override
    protected int getImageId() {
        return com.galnovex.sns.im.R.id.imageview;
    }

    @Override
    protected String getImageUrl() {
        // Returns the original URL of the current page, or "" when there are no URLs or the index
        // fails the range check.
        if (urls == null || urls.size() <= 0) {
            return "";
        }
        int index = viewPager.getCurrentItem();
        if (index > urls.size() || index < 0) {
            return "";
        }
        return urls.get(index);
    }

    @Override
    protected void saveImage() {
        // The file comes from paths, so it is null when the current page has not finished
        // downloading.
        String messageId = getImageUrl();
        IMHelper.saveImage(this, paths.get(messageId), false, true);
    }

    @Override
    protected void forwordImage() {

    }

    @Override
    protected Bitmap getImage() {
        if (urls == null || urls.size() <= 0) {
            return null;
        }
        // The current page's URL is mapped to its downloaded file; null is returned when there is
        // no file yet or it no longer exists.
        String messageId = urls.get(viewPager.getCurrentItem());
        File file = paths.get(messageId);
        // the image may not have been downloaded yet
        if (file == null || !file.exists()) {
            return null;
        }
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // Decodes the file scaled to the display's pixel width and height.
        return BitmapUtils.createBitmap(context, Uri.fromFile(file), outMetrics.widthPixels, outMetrics.heightPixels);
    }

    @Override
    protected String getImagePath() {
        // Returns null when there are no URLs, and "" when the current page has no downloaded
        // file.
        if (urls == null || urls.size() <= 0) {
            return null;
        }
        String messageId = urls.get(viewPager.getCurrentItem());
        if (TextUtils.isEmpty(messageId) || paths == null || paths.get(messageId) == null) {
            return "";
        }
        return paths.get(messageId).getPath();
    }

    @Override
    protected int getImageCount() {
        if (urls == null) {
            return 0;
        }

        return urls.size();
    }

    private String getImageUrl(String url) {
        url = IMHelper.getFullFilePath(url);
        // Only URLs on the configured file server get the downloader, token and
        // original-media-type parameters. Any other URL is returned after getFullFilePath alone.
        if (url != null && url.startsWith(YYIMChatManager.getInstance().getYmSettings().getFileServer())) {
            Map<String,String> params = new HashMap<>();
            params.put("downloader", YYIMSessionManager.getInstance().getFullUserId());
            params.put("token", YYIMPreferenceConfig.getInstance().getString("TOKEN",""));
            params.put("mediaType", String.valueOf(MessageResDownloadTask.DownloadMark.DOWNLOAD_ORIGINAL.ordinal()));
            url = UrlUtils.plusExtendUrlParam(url, params);
        }

        return url;
    }

    @Override
    public void onBackPressed() {
        // A running dismiss animation consumes the back press; otherwise the base class handles
        // it.
        if (dismissAnimation(com.galnovex.sns.im.R.id.imageview)) {
            return;
        }
        super.onBackPressed();
    }

}
