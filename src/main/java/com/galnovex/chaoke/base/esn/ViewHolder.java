package com.galnovex.chaoke.base.esn;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * 通用的viewHolder类
 */
public class ViewHolder {
    /**
     * Per-row cache from view id to child view; an id that is not found is stored as null and
     * searched again on every call.
     */
    private final SparseArray<View> mViews;
    /**
     * Overwritten on each reuse, so it holds the latest bound position, not the one the row was
     * created for.
     */
    private int mPosition;
    private View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId,
                       int position) {
        this.mPosition = position;
        this.mViews = new SparseArray<>();
        // attachToRoot is false: the parent only supplies layout params, and the adapter view
        // attaches the row itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,
                false);
        // The tag is how get finds this holder again when the list recycles the row view.
        mConvertView.setTag(this);
    }

    /**
     * 拿到一个ViewHolder对象
     */
    public static ViewHolder get(Context context, View convertView,
                                 ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            // A holder returned for a recycled view is given the new position below.
            return new ViewHolder(context, parent, layoutId, position);
        }
        // A non-null convertView must carry a ViewHolder tag; another tag type throws
        // ClassCastException, and a view with no tag gives a null holder.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * 通过viewId获取控件
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // Example: the first getView for an id calls findViewById and caches the result; later
        // calls return the cached view without searching the tree.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
        // assignment, not here.
        return (T) view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        View view = getTextView(viewId);
        ((TextView) view).setText(text == null ? "" : text);
        return this;
    }

    /**
     * 设置字体文字大小
     */
    public ViewHolder setTextSize(int viewId, int sp) {
        TextView view = getTextView(viewId);
        // The single-argument TextView.setTextSize takes the value in sp.
        view.setTextSize(sp);
        return this;
    }

    public ViewHolder setTextWithColor(int viewId, CharSequence text,
                                       int color) {
        TextView view = getTextView(viewId);
        view.setText(text == null ? "" : text);
        view.setTextColor(color);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int iconId) {
        ImageView view = getImageView(viewId);
        view.setImageResource(iconId);
        return this;
    }

    public ViewHolder setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = getImageView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }


    public ViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = getImageView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    @Deprecated
    public ViewHolder setImageByUrl(int viewId, String url, DisplayImageOptions options) {
        ImageView view = getImageView(viewId);
        // 不以http开头的按本地文件加载
        if (url != null && url.startsWith("http")) {
            ImageLoader.getInstance().displayImage(url, view, options);
        } else {
            ImageLoader.getInstance().displayImage(url == null ? null : "file://" + url, view, options);
        }
        return this;
    }


    /**
     * 设置加载的图片
     *
     * @param imageSize 图片尺寸
     */
    public ViewHolder setImageByUrl(int viewId, String imgUrl, DisplayImageOptions options, ImageSize imageSize) {
        // 不以http开头的按本地文件加载
        if(imgUrl != null) {
            ImageView view = getImageView(viewId);
            if (imgUrl.startsWith("http")) {
                ImageLoader.getInstance().displayImage(imgUrl, new ImageViewAware(view), options, imageSize, null, null);
            } else {
                ImageLoader.getInstance().displayImage("file://" + imgUrl, new ImageViewAware(view), options, imageSize, null, null);
            }
        }
        return this;
    }

    /**
     * 通过设置url，去加载一张图片
     */
    @Deprecated
    public ViewHolder setImageByUrl(int viewId, String url) {
        // A null or empty URL leaves the view unchanged.
        if (!TextUtils.isEmpty(url)) {
            ImageView view = getImageView(viewId);

            // 不以http开头的按本地文件加载
            if (url.startsWith("http")) {
                ImageLoader.getInstance().displayImage(url, view);
            } else {
                ImageLoader.getInstance().displayImage("file://" + url, view);
            }
        }
        return this;
    }


    @Deprecated
    public ViewHolder setImageByUri(int viewId, String uri, DisplayImageOptions options) {
        ImageView view = getImageView(viewId);
        ImageLoader.getInstance().displayImage(uri, view, options);
        return this;
    }

    public ViewHolder setVisibility(int viewId, int visible) {
        View view = getView(viewId);
        // Unlike the text and image setters, a view that is not found is skipped here instead of
        // failing.
        if (view != null)
            view.setVisibility(visible);
        return this;
    }

    public int getPosition() {
        return mPosition;
    }

    private TextView getTextView(int viewId) {
        return this.getView(viewId);
    }

    private ImageView getImageView(int viewId) {
        return this.getView(viewId);
    }
}
