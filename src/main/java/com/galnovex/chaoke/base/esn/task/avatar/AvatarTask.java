/*
 * Shows one person's avatar in an ImageView, either from an image URL or as a generated default
 * picture built from the person's name. executeTask looks up a memory-cache key first. On a miss
 * it loads the URL through ImageLoader, and if that fails it falls back to showDefault.
 * showDefault builds the bitmap on CommonThreadPoolExecutor and posts the display to the main
 * handler. The generation counter and isCanceled flag let a posted display be dropped when the
 * task has been re-run or cancelled in the meantime.
 */
package com.galnovex.chaoke.base.esn.task.avatar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.util.AvatarUtil;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.skinchange.SkinManager;

/**
 * 头像任务
 */
public class AvatarTask extends AbsAvatarTask {
    private static final String TAG = "AvatarTask";

    private String avatar;
    private String name;
    private int avatarRadius;
    private long timestamp;
    private int preBitmap;// 预显示图片

    public AvatarTask(String avatar, String name, int avatarRadius) {
        super();
        this.avatar = avatar;
        this.name = name;
        this.avatarRadius = avatarRadius;
    }

    public void resetTo(String avatar, String name, int avatarRadius) {
        this.avatar = avatar;
        this.name = name;
        this.avatarRadius = avatarRadius;
    }

    public void setPreBitmap(int preBitmap) {
        this.preBitmap = preBitmap;
    }

    /**
     * Volatile because cancel() and executeTask write it while the runnable posted by showDefault
     * reads it before displaying.
     */
    private volatile boolean isCanceled = false;

    /**
     * Bumped on every executeTask. showDefault captures it, so a result from an older run (e.g.
     * gen 3 arriving after a run that set it to 4) is not displayed.
     */
    private int generation;

    @Override
    public void cancel() {
        isCanceled = true;
    }

    /**
     * When false, executeTask evicts this avatar's entries instead of reading them, forcing a
     * fresh load.
     */
    private boolean useCache = true;

    @Override
    public void executeTask(final ImageView imageView) {
        // Stops any ImageLoader display still pending for this view, so an older URL cannot
        // overwrite the new result.
        ImageLoader.getInstance().cancelDisplayTask(imageView);
        isCanceled = false;
        generation++;
        final String key;

        // Default avatars are keyed by name, size and skin status rather than by URL, because
        // their image is generated from the name.
        if (Util.isDefaultAvatar(avatar)) {
            key = genDefaultAvatarCacheKey();
        } else {
            key = generateKey(avatar, new ImageSize(avatarRadius, avatarRadius));
        }

        Bitmap bitmap = null;
        if (useCache) {
            bitmap = ImageLoader.getInstance().getMemoryCache().get(key);
        } else {
            // Removes the sized key from both caches, and also the raw URL from disk, so
            // ImageLoader must fetch the image again.
            ImageLoader.getInstance().getMemoryCache().remove(key);
            ImageLoader.getInstance().getDiskCache().remove(key);
            ImageLoader.getInstance().getDiskCache().remove(avatar);
        }

        // A recycled bitmap cannot be drawn, so it is treated as a cache miss.
        if (bitmap != null && !bitmap.isRecycled()) {
            ImageLoaderUtil.YangjiaoluoBitmapDisplayer displayer = new ImageLoaderUtil.YangjiaoluoBitmapDisplayer(avatarRadius);
            displayer.display(bitmap, new ImageViewAware(imageView), LoadedFrom.MEMORY_CACHE);
        } else {
            if (Util.isDefaultAvatar(avatar)) {
                showDefault(imageView, true, null);
            } else {
                // The placeholder comes from getPreBitmap(), so it is R.drawable.avatar_default
                // unless setPreBitmap gave a non-zero id.
                final DisplayImageOptions options = ImageLoaderUtil.getYangjiaoluoDisplayImageOptions(getPreBitmap(), avatarRadius);
                ImageLoader.getInstance().displayImage(avatar, imageView, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        MLog.i(TAG, String.format("onLoadingFailed imageUri=%s", imageUri));
                        // Passes the URL's key, so the generated default is cached under it and
                        // the next executeTask gets a memory hit instead of retrying the URL.
                        showDefault(imageView, true, key);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
        }
    }

    private void showDefault(final ImageView imageView, final boolean saveCache, final String key) {
        // Fields are copied before going off-thread, so a resetTo or executeTask during the
        // background work cannot change what this run builds or which run it belongs to.
        final String taskName = name;
        final int radius = avatarRadius;
        final String defAvatarKey = genDefaultAvatarCacheKey();
        final int gen = generation;
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                // With no name, the placeholder resource is decoded. Otherwise a picture is
                // generated from the name.
                if (TextUtils.isEmpty(taskName)) {
                    bitmap = BitmapFactory.decodeResource(imageView.getResources(), getPreBitmap());
                } else {
                    bitmap = AvatarUtil.createDefaultUserBitmap(taskName == null ? "" : String.valueOf(taskName));
                }
                final ImageLoaderUtil.YangjiaoluoBitmapDisplayer displayer = new ImageLoaderUtil.YangjiaoluoBitmapDisplayer(radius);
                // Center-crops to a square of the shorter side, e.g. 120x80 becomes 80x80. The
                // source is recycled only when extractThumbnail returned a different object.
                if (bitmap != null && bitmap.getWidth() != bitmap.getHeight()) {
                    int width = Math.min(bitmap.getWidth(), bitmap.getHeight());
                    Bitmap newBitmap = ThumbnailUtils.extractThumbnail(bitmap, width, width);
                    if (newBitmap != bitmap) {
                        bitmap.recycle();
                    }
                    bitmap = newBitmap;
                }
                final Bitmap newBitmap = bitmap;
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Drops the result if cancel() was called or executeTask ran again after
                        // this run captured gen.
                        if (isCanceled || gen != generation) {
                            return;
                        }
                        displayer.display(newBitmap, new ImageViewAware(imageView), LoadedFrom.MEMORY_CACHE);
                    }
                });
                // The cache put runs on the worker thread right after posting. A null or empty key
                // falls back to the name-based default key.
                if (saveCache) {
                    final String thiskey = !TextUtils.isEmpty(key) ? key : defAvatarKey;
                    ImageLoader.getInstance().getMemoryCache().put(thiskey, bitmap);
                }
            }
        });
    }

    private int getPreBitmap() {
        // Zero means no placeholder was set.
        return preBitmap == 0 ? R.drawable.avatar_default : preBitmap;
    }

    private String genDefaultAvatarCacheKey() {
        // Appending the skin status gives each skin its own cache entry, so a skin change does not
        // reuse a bitmap drawn for another skin.
        return new StringBuilder()
                .append(generateKey(TextUtils.isEmpty(name) ? "" : name, new ImageSize(avatarRadius, avatarRadius)))
                .append(SkinManager.getInstance().getSkinStatus()).toString();
    }

    public boolean isUseCache() {
        return useCache;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }
}
