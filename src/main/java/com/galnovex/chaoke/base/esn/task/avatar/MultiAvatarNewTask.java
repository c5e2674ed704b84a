/*
 * Builds a group avatar by composing up to four member avatars into one layout, rendering it to a
 * bitmap, and caching that bitmap under a key from the group id and size. executeTask shows a
 * memory-cache hit at once. Otherwise it sets a placeholder and, on CommonThreadPoolExecutor,
 * tries the disk cache before composing. Composition goes buildAvatar, then loadMemberIcon, which
 * picks a layout and per-slot options, then load once per slot. When the last member image
 * callback arrives, buildMucIcon renders the view. Run state (iconCount, view, the slot options,
 * isSaveIcon) lives in fields and is reset at the start of each executeTask.
 */
package com.galnovex.chaoke.base.esn.task.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.util.AvatarUtil;
import com.galnovex.chaoke.base.esn.util.BitmapUtils;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.sns.im.entity.avatar.IGroupUser;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.log.YYIMLogger;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 群组头像任务，由最多四个成员头像拼合而成
 */
public class MultiAvatarNewTask extends AbsAvatarTask {

    private static final String TAG = "MultiAvatarNewTask";
    private final Context context;
    private volatile boolean isCanceled = false;
    /**
     * Countdown of member images still expected. buildAvatar sets it to the member count (1–4),
     * and each load callback decrements it until the last one triggers buildMucIcon.
     */
    private transient int iconCount = 0;
    private View view;
    /**
     * One option set per layout slot. A null entry means that slot is not loaded.
     */
    private DisplayImageOptions options1, options2, options3, options4;
    /**
     * Cleared when any chosen member has an empty name. buildMucIcon then neither caches nor
     * displays the composed bitmap.
     */
    private boolean isSaveIcon = true; // 是否保存群组图标标记
    /**
     * When false, executeTask skips both cache lookups and buildMucIcon does not store the result.
     */
    private boolean mUseCache = true;

    protected DisplayImageOptions options;
    private IGroupUser iGroupUser;
    private int imageSize;
    private int preBitmap;// 预显示图片
    private AvatarUrlIntercept avatarUrlIntercept;

    /**
     * The useCache choice is fixed here; resetTo does not change it.
     */
    public MultiAvatarNewTask(Context context, IGroupUser iGroupUser, int imageSize, int preBitmap, AvatarUrlIntercept intercept, boolean useCache) {
        options = ImageLoaderUtil.getSimpleMucMemberIconDisplay(preBitmap);

        this.iGroupUser = iGroupUser;
        this.imageSize = imageSize;
        this.avatarUrlIntercept = intercept;
        this.preBitmap = preBitmap;
        this.context = context;

        this.mUseCache = useCache;
    }

    public MultiAvatarNewTask(Context context, IGroupUser iGroupUser, int imageSize, int preBitmap, AvatarUrlIntercept intercept) {
        this(context, iGroupUser, imageSize, preBitmap, intercept, true);
    }

    public void resetTo(IGroupUser iGroupUser, int imageSize, int preBitmap, AvatarUrlIntercept avatarUrlIntercept) {
        this.iGroupUser = iGroupUser;
        this.imageSize = imageSize;
        this.avatarUrlIntercept = avatarUrlIntercept;
        this.preBitmap = preBitmap;
    }

    @Override
    public void cancel() {
        isCanceled = true;
    }

    @Override
    public void executeTask(final ImageView imageView) {
        // Per-run state must be cleared here because the same task object can be re-run, e.g.
        // after resetTo.
        iconCount = 0;
        view = null;
        options1 = options2 = options3 = options4 = null;
        isSaveIcon = true;

        if (iGroupUser == null) {
            return;
        }
        isCanceled = false;

        // No-cache path: shows a placeholder, then composes off-thread with a null key. The key is
        // only used for cache writes, and those are skipped when mUseCache is false.
        if (!mUseCache) {
            if (preBitmap > 0) {
                imageView.setImageResource(preBitmap);
            } else {
                imageView.setImageResource(R.drawable.avatar_default);
            }

            // A weak reference lets the ImageView be collected during the background work.
            // buildAvatar skips loading when it has been.
            final WeakReference<ImageView> wrImageView = new WeakReference<>(imageView);
            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    buildAvatar(wrImageView.get(), null);
                }
            });
            return;
        }

            // The key depends on group id and pixel size, so the same group shown at two sizes
            // gets two cache entries.
            final String key = generateKey(iGroupUser.getId(), new ImageSize(imageSize, imageSize));
            Bitmap bitmap = ImageLoader.getInstance().getMemoryCache().get(key);

            if (bitmap != null && !bitmap.isRecycled()) {
                ImageLoaderUtil.YangjiaoluoBitmapDisplayer displayer = new ImageLoaderUtil.YangjiaoluoBitmapDisplayer(imageSize);
                displayer.display(bitmap, new ImageViewAware(imageView), LoadedFrom.MEMORY_CACHE);

            } else {
                if (preBitmap > 0) {
                    imageView.setImageResource(preBitmap);
                } else {
                    imageView.setImageResource(R.drawable.avatar_default);
                }

                final WeakReference<ImageView> wrImageView = new WeakReference<>(imageView);
                CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Disk hit: decodes a bitmap scaled to imageSize, promotes it to memory,
                        // and posts the display. A decode failure falls back to composing anew.
                        File file = ImageLoader.getInstance().getDiskCache().get(key);
                        if (file != null && file.exists()) {
                            Bitmap bitmap = BitmapUtils.getCompressBitmap(file.getPath(), imageSize, imageSize);
                            if (bitmap != null) {
                                ImageLoader.getInstance().getMemoryCache().put(key, bitmap);
                                final Bitmap finalBitmap = bitmap;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The view may have been collected while decoding.
                                        ImageView image = wrImageView.get();
                                        if (image == null) {
                                            return;
                                        }
                                        if (finalBitmap != null && !finalBitmap.isRecycled()) {
                                            ImageLoaderUtil.YangjiaoluoBitmapDisplayer displayer = new ImageLoaderUtil.YangjiaoluoBitmapDisplayer(imageSize);
                                            displayer.display(finalBitmap, new ImageViewAware(image), LoadedFrom.MEMORY_CACHE);
                                        }
                                    }
                                });
                            } else {
                                buildAvatar(wrImageView.get(), key);
                            }

                        } else {
                            buildAvatar(wrImageView.get(), key);
                        }
                    }

                });
            }

    }

    private void buildAvatar(ImageView imageView, String key) {
        YYIMLogger.d(TAG, "构造群组头像中");
        // 数据填充
        final List<IUser> mucUserIcon = new ArrayList<IUser>();
        // A null member list ends the run with the placeholder left in place.
        List<IUser> users = iGroupUser.getUsers();
        if (users == null) {
            YYIMLogger.d(TAG, "群组人员为空，返回");
            return;
        }
        // Adds, counts, then stops once the count passes 3, so at most four members are used. For
        // example, 6 users give 4 entries and iconCount 4, and 2 users give 2.
        for (IUser groupIcon : users) {
            mucUserIcon.add(groupIcon);
            iconCount++;
            if (iconCount > 3) {
                break;
            }
        }

        // iconCount stays set even when the view is gone, but it is reset on the next executeTask.
        if (imageView != null) {
            loadMemberIcon(mucUserIcon, imageView, key);
        }
    }

    // 加载群组头像资源
    private void loadMemberIcon(final List<IUser> MucIconBeans, final ImageView imageView, final String key) {
        // The layout is chosen by member count. With zero members no layout is inflated, view
        // stays null and nothing more happens.
        if (MucIconBeans.size() == 4) {
            view = LayoutInflater.from(context).inflate(R.layout.muc_icon_view4, null);
        } else if (MucIconBeans.size() == 3) {
            view = LayoutInflater.from(context).inflate(R.layout.muc_icon_view3, null);
        } else if (MucIconBeans.size() == 2) {
            view = LayoutInflater.from(context).inflate(R.layout.muc_icon_view2, null);
        } else if (MucIconBeans.size() == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.muc_icon_view1, null);
        }
        if (view == null) {
            return;
        }
        YYIMLogger.d(TAG, "构造群组头像loadMemberIcon");

        // Each branch assigns a position type per slot, e.g. for three members the first is
        // centred and the other two take the right-hand corners. Empty names become "" before the
        // options are made.
        if (MucIconBeans.size() >= 4) {
            String userName1 = TextUtils.isEmpty(MucIconBeans.get(0).getName()) ? "" : MucIconBeans.get(0).getName();
            String userName2 = TextUtils.isEmpty(MucIconBeans.get(1).getName()) ? "" : MucIconBeans.get(1).getName();
            String userName3 = TextUtils.isEmpty(MucIconBeans.get(2).getName()) ? "" : MucIconBeans.get(2).getName();
            String userName4 = TextUtils.isEmpty(MucIconBeans.get(3).getName()) ? "" : MucIconBeans.get(3).getName();
            options1 = ImageLoaderUtil.getMucUserDisplayImageOptionsOnError(context, userName1, AvatarUtil.Type.leftTop);
            options2 = ImageLoaderUtil.getMucUserDisplayImageOptionsOnError(context, userName2, AvatarUtil.Type.rigitTop);
            options3 = ImageLoaderUtil.getMucUserDisplayImageOptionsOnError(context, userName3, AvatarUtil.Type.leftBottom);
            options4 = ImageLoaderUtil.getMucUserDisplayImageOptionsOnError(context, userName4, AvatarUtil.Type.rigitBottom);
            if (TextUtils.isEmpty(userName4)
                    || TextUtils.isEmpty(userName3) || TextUtils.isEmpty(userName2) || TextUtils.isEmpty(userName1)) {
                isSaveIcon = false;
            }
        } else if (MucIconBeans.size() >= 3) {
            String userName1 = TextUtils.isEmpty(MucIconBeans.get(0).getName()) ? "" : MucIconBeans.get(0).getName();
            String userName2 = TextUtils.isEmpty(MucIconBeans.get(1).getName()) ? "" : MucIconBeans.get(1).getName();
            String userName3 = TextUtils.isEmpty(MucIconBeans.get(2).getName()) ? "" : MucIconBeans.get(2).getName();
            options1 = ImageLoaderUtil.getMucUserDisplayImageOptionsOnError(context, userName1, AvatarUtil.Type.newcenter);
            options2 = ImageLoaderUtil.getMucUserDisplayImageOptionsOnError(context, userName2, AvatarUtil.Type.rigitTop);
            options3 = ImageLoaderUtil.getMucUserDisplayImageOptionsOnError(context, userName3, AvatarUtil.Type.rigitBottom);
            if (TextUtils.isEmpty(userName3)
                    || TextUtils.isEmpty(userName2) || TextUtils.isEmpty(userName1)) {
                isSaveIcon = false;
            }
        } else if (MucIconBeans.size() >= 2) {
            String userName1 = TextUtils.isEmpty(MucIconBeans.get(0).getName()) ? "" : MucIconBeans.get(0).getName();
            String userName2 = TextUtils.isEmpty(MucIconBeans.get(1).getName()) ? "" : MucIconBeans.get(1).getName();
            options1 = ImageLoaderUtil.getMucUserDisplayImageOptionsOnError(context, userName1, AvatarUtil.Type.newcenter);
            options2 = ImageLoaderUtil.getMucUserDisplayImageOptionsOnError(context, userName2, AvatarUtil.Type.newcenter);
            if (TextUtils.isEmpty(userName2)
                    || TextUtils.isEmpty(userName1)) {
                isSaveIcon = false;
            }
        } else if (MucIconBeans.size() >= 1) {
            String userName1 = TextUtils.isEmpty(MucIconBeans.get(0).getName()) ? "" : MucIconBeans.get(0).getName();
            options1 = ImageLoaderUtil.getMucUserDisplayImageOptionsOnError(context, userName1, AvatarUtil.Type.center);
            if (TextUtils.isEmpty(userName1)) {
                isSaveIcon = false;
            }
        }

        // Posted through handler, so the inflated view's child ImageViews are looked up and loaded
        // from the handler's thread rather than the worker thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (options1 != null) {
                    ImageView image = (ImageView) view.findViewById(R.id.icon1);
                    // The member's getIcon value is the URL passed to load. Empty and
                    // default-avatar values are both turned into "".
                    String userName = MucIconBeans.get(0).getIcon();
                    if (TextUtils.isEmpty(userName)) {
                        userName = "";
                    }

                    if (Util.isDefaultAvatar(userName)) {
                        userName = "";
                    }

                    load(userName, image, options1, imageView, key);
                }
                if (options2 != null) {
                    ImageView image = (ImageView) view.findViewById(R.id.icon2);
                    String userName = MucIconBeans.get(1).getIcon();
                    if (TextUtils.isEmpty(userName)) {
                        userName = "";
                    }

                    if (Util.isDefaultAvatar(userName)) {
                        userName = "";
                    }

                    load(userName, image, options2, imageView, key);
                }
                if (options3 != null) {
                    ImageView image = (ImageView) view.findViewById(R.id.icon3);
                    String userName = MucIconBeans.get(2).getIcon();
                    if (TextUtils.isEmpty(userName)) {
                        userName = "";
                    }

                    if (Util.isDefaultAvatar(userName)) {
                        userName = "";
                    }

                    load(userName, image, options3, imageView, key);
                }
                if (options4 != null) {
                    ImageView image = (ImageView) view.findViewById(R.id.icon4);
                    String userName = MucIconBeans.get(3).getIcon();
                    if (TextUtils.isEmpty(userName)) {
                        userName = "";
                    }

                    if (Util.isDefaultAvatar(userName)) {
                        userName = "";
                    }

                    load(userName, image, options4, imageView, key);
                }
            }
        });

    }

    // 加载图片
    private void load(String url, ImageView image, DisplayImageOptions c_, final ImageView mucView, final String key) {
        // Rewrites to the middle-size variant. "a.thumb.jpg" becomes "a.middle.jpg", "a.png"
        // becomes "a.png.middle.jpg", and names ending ".middle.jpg" or ".big.jpg" stay as they
        // are. An empty URL is passed unchanged.
        if (!TextUtils.isEmpty(url)) {
            if (url.endsWith("thumb.jpg")) {
                url = url.replace("thumb.jpg", "middle.jpg");
            } else {
                if (!url.endsWith(".middle.jpg") && !url.endsWith(".big.jpg")) {
                    url = url + ".middle.jpg";
                }
            }
        }
        ImageLoader.getInstance().displayImage(url, image, c_, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Failures count like successes, so one bad member image does not block
                // composition. With three slots, the first two callbacks bring iconCount from 3 to
                // 1, and the third calls buildMucIcon.
                if (iconCount > 1) {
                    iconCount--;
                    return;
                }
                buildMucIcon(mucView, key);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                if (iconCount > 1) {
                    iconCount--;
                    return;
                }
                buildMucIcon(mucView, key);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    /**
     * 生成群组头像
     */
    private void buildMucIcon(final ImageView imageView, final String key) {
        // 获取群组头像
        final Bitmap finalMucIcon = convertViewToBitmap(view);
        // Renders the shared view field, whose slot ImageViews now hold the loaded member images.
        if (finalMucIcon == null) {
            YYIMLogger.d(TAG, "生成群组头像失败");
            return;
        }
        if (isSaveIcon) { // 保存群组图片到磁盘
            // key is null only on the no-cache path, and that path never reaches these puts
            // because mUseCache is false there.
            if (mUseCache) {
                ImageLoader.getInstance().getMemoryCache().put(key, finalMucIcon);
                YYIMLogger.d(TAG, "保存群组头像到内存中");
                try {
                    // A failed disk save is ignored; the bitmap is still in the memory cache and
                    // is still displayed.
                    ImageLoader.getInstance().getDiskCache().save(key, finalMucIcon);
                    YYIMLogger.d(TAG, "保存群组头像到外存中");
                } catch (IOException e) {
                }
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // If the bitmap was recycled before the post ran, the whole task is run again
                    // from executeTask.
                    if (finalMucIcon != null && !finalMucIcon.isRecycled()) {
                        YYIMLogger.d(TAG, "展示已经生成的头像");
                        ImageLoaderUtil.YangjiaoluoBitmapDisplayer displayer = new ImageLoaderUtil.YangjiaoluoBitmapDisplayer(imageSize);
                        displayer.display(finalMucIcon, new ImageViewAware(imageView), LoadedFrom.MEMORY_CACHE);

                    } else {
                        YYIMLogger.d(TAG, "重复执行executeTask");
                        // 头像已经被回收，再次请求执行该方法
                        executeTask(imageView);
                    }

                }
            });
        }
    }

    /**
     * 将一个View视图转换为Bitmap图像
     */
    public Bitmap convertViewToBitmap(View view) {
        // 为view指定宽高(立即填充数据)
        int viewWidth = (int) this.context.getResources().getDimension(R.dimen.muc_draw_width);
        // Measures the layout as an exact square of muc_draw_width pixels, so the rendered bitmap
        // has that size regardless of the layout's own dimensions.
        view.measure(View.MeasureSpec.makeMeasureSpec(viewWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(viewWidth, View.MeasureSpec.EXACTLY));

        // Layout must follow measure so getWidth/getHeight are non-zero before the bitmap is
        // created.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        // 生成一个视图的镜像
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the view and its children straight into the new ARGB_8888 bitmap.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

}
