package com.galnovex.chaoke.base.esn.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.galnovex.chaoke.base.esn.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Universal Image Loader 的初始化与各种显示选项
 */
public class ImageLoaderUtil {

    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    private static DisplayImageOptions.Builder baseBuilder() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    private static DisplayImageOptions.Builder defaultImageBuilder(int resId) {
        return baseBuilder()
                .showImageOnLoading(resId)
                .showImageForEmptyUri(resId)
                .showImageOnFail(resId);
    }

    /* ---------------- 常用选项 ---------------- */

    public static DisplayImageOptions getCommonDisplayImageOptions() {
        return defaultImageBuilder(R.drawable.icon_default_image).build();
    }

    public static DisplayImageOptions.Builder getCommonDisplayImageOptionsBuilder(int resId, BitmapDisplayer displayer) {
        return defaultImageBuilder(resId).displayer(displayer);
    }

    public static DisplayImageOptions getCommonSimpleDisplayImageOptions() {
        return defaultImageBuilder(R.drawable.icon_default_image).bitmapConfig(Bitmap.Config.ARGB_8888).build();
    }

    public static DisplayImageOptions getCommon565SimpleDisplayImageOptions() {
        return defaultImageBuilder(R.drawable.icon_default_image).build();
    }

    public static DisplayImageOptions getSimpleDisplayImageOptions(int resId) {
        return defaultImageBuilder(resId).build();
    }

    /**
     * 只在地址为空或加载失败时显示 resId，加载中不显示占位图
     */
    public static DisplayImageOptions getFailDisplayImageOptions(int resId) {
        return baseBuilder()
                .showImageForEmptyUri(resId)
                .showImageOnFail(resId)
                .build();
    }

    /**
     * 加载中不显示占位图
     */
    public static DisplayImageOptions getSimpleNoLoadingDisplayImageOptions() {
        return baseBuilder()
                .showImageForEmptyUri(R.drawable.icon_default_image)
                .showImageOnFail(R.drawable.icon_default_image)
                .build();
    }

    /**
     * 不设任何占位图
     */
    public static DisplayImageOptions getNoDefaultImageOption() {
        return baseBuilder().build();
    }

    /**
     * 不设占位图，原图不缩放、ARGB_8888，用于同步取图
     */
    public static DisplayImageOptions getNoDefaultImageOption1() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    public static DisplayImageOptions getDisplayImageOptions(int resId, BitmapDisplayer displayer) {
        return defaultImageBuilder(resId).displayer(displayer).build();
    }

    public static DisplayImageOptions getCircleDisplayImageOptions(int resId) {
        return defaultImageBuilder(resId).displayer(new CircleBitmapDisplayer()).build();
    }

    /**
     * 圆角方形，radius 为像素
     */
    public static DisplayImageOptions getSquareRoundedDisplayImageOptions(int resId, int radius) {
        return defaultImageBuilder(resId).displayer(new RoundedBitmapDisplayer(radius)).build();
    }

    /**
     * 圆角方形，圆角取尺寸资源的一半
     */
    public static DisplayImageOptions getSquareRoundedDisplayImageOptions(Context context, int resId, int dimenId) {
        int radius = context.getResources().getDimensionPixelSize(dimenId) / 2;
        return getSquareRoundedDisplayImageOptions(resId, radius);
    }

    /**
     * 拉伸铺满显示（不缩放采样）
     */
    public static DisplayImageOptions getStretchedDisplayImageOptions(int resId, Bitmap.Config config) {
        return defaultImageBuilder(resId).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(config).build();
    }

    public static DisplayImageOptions getStretchedDisplayImageOptions2() {
        return defaultImageBuilder(R.drawable.icon_default_image)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    /* ---------------- 头像 ---------------- */

    public static DisplayImageOptions getYangjiaoluoDisplayImageOptions(int resId, int radius) {
        return defaultImageBuilder(resId).displayer(new YangjiaoluoBitmapDisplayer(radius)).build();
    }

    public static DisplayImageOptions getSimpleMucMemberIconDisplay(int resId) {
        return defaultImageBuilder(resId).build();
    }

    /**
     * 群组合成头像中某一格的选项：加载失败时显示按名字生成的默认头像（AvatarUtil.createDefaultUserBitmap）。
     * type 为 AvatarUtil.Type；AvatarUtil 依赖换肤模块，这里按名调用，避免图片加载工具依赖换肤模块。
     */
    public static DisplayImageOptions getMucUserDisplayImageOptionsOnError(Context context, String userName, Enum<?> type) {
        DisplayImageOptions.Builder builder = baseBuilder();
        try {
            Bitmap bitmap = (Bitmap) Class.forName("com.galnovex.chaoke.base.esn.util.AvatarUtil")
                    .getMethod("createDefaultUserBitmap", String.class, type.getDeclaringClass())
                    .invoke(null, userName, type);
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            builder.showImageForEmptyUri(drawable).showImageOnFail(drawable);
        } catch (Exception e) {
            builder.showImageForEmptyUri(R.drawable.avatar_default).showImageOnFail(R.drawable.avatar_default);
        }
        return builder.build();
    }

    /**
     * 头像挂件（头像框）图片：圆形显示，可带描边
     */
    public static void setProfilePhotoImageByUrl(String url, ImageView imageView, int strokeColor, float strokeWidth,
                                                 ImageLoadingListener listener) {
        DisplayImageOptions options = baseBuilder()
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new CircleBitmapDisplayer(strokeColor, strokeWidth))
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options, listener);
    }

    /**
     * 圆形底色上写文字，作为头像显示
     */
    public static void setImageViewText(ImageView imageView, int textRes, int bgColorRes, int radiusDimenRes,
                                        int textColorRes, int textSizeDimenRes) {
        Resources res = imageView.getResources();
        int radius = res.getDimensionPixelSize(radiusDimenRes);
        int size = Math.max(1, radius * 2);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Util.getMColor(res, bgColorRes));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Util.getMColor(res, textColorRes));
        paint.setTextSize(res.getDimension(textSizeDimenRes));
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseline = size / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(res.getString(textRes), size / 2f, baseline, paint);
        imageView.setImageBitmap(bitmap);
    }

    /* ---------------- 显示 ---------------- */

    public static void displaySimpleImage(Context context, String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, getCommonSimpleDisplayImageOptions());
    }

    public static void displaySimpleImage(Context context, String url, ImageView imageView, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, imageView, getCommonSimpleDisplayImageOptions(), listener);
    }

    /**
     * 底部导航图标：不显示占位图，避免切换选中状态时闪烁
     */
    public static void displayTabIcon(Context context, ImageView imageView, String url) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(false)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    /* ---------------- 网络 ---------------- */

    public static boolean downloadUrlToStream(String urlString, OutputStream outputStream) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(urlString).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            in = new BufferedInputStream(conn.getInputStream(), 8 * 1024);
            byte[] buffer = new byte[8 * 1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
            return true;
        } catch (IOException e) {
            MLog.e("ImageLoaderUtil", "downloadUrlToStream error: " + e.getMessage());
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            IOUtils.closeQuietly(in);
        }
    }

    /**
     * POST 请求体上传，返回响应文本，失败返回 null
     */
    public static String uploadImage(String urlString, String body, String charset) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(urlString).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json;charset=" + charset);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            out.write(body.getBytes(charset));
            out.flush();
            out.close();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            in.close();
            return bos.toString(charset);
        } catch (IOException e) {
            MLog.e("ImageLoaderUtil", "uploadImage error: " + e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 圆角头像显示器
     */
    public static class YangjiaoluoBitmapDisplayer extends RoundedBitmapDisplayer {

        public YangjiaoluoBitmapDisplayer(int cornerRadiusPixels) {
            super(cornerRadiusPixels);
        }
    }
}
