package com.galnovex.chaoke.base.esn.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Html.ImageGetter for &lt;img&gt; tags in text shown by a TextView: each image is loaded from its
 * address in the background, scaled to the view's width at most, and the view is redrawn once it
 * arrives.
 */
public class URLImageParser implements Html.ImageGetter {

    private final TextView container;
    private final Context context;

    public URLImageParser(TextView container, Context context) {
        this.container = container;
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        final UrlDrawable urlDrawable = new UrlDrawable();
        ImageLoader.getInstance().loadImage(source, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage == null) {
                    return;
                }
                int maxWidth = container.getWidth() - container.getPaddingLeft() - container.getPaddingRight();
                int width = loadedImage.getWidth();
                int height = loadedImage.getHeight();
                if (maxWidth > 0 && width > maxWidth) {
                    height = height * maxWidth / width;
                    width = maxWidth;
                }
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), loadedImage);
                drawable.setBounds(0, 0, width, height);
                urlDrawable.drawable = drawable;
                urlDrawable.setBounds(0, 0, width, height);
                // Setting the same text again makes the TextView measure the new image size.
                container.setText(container.getText());
            }
        });
        return urlDrawable;
    }

    /**
     * Placeholder handed to Html that draws the loaded image once it is there.
     */
    private static class UrlDrawable extends BitmapDrawable {
        Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }
}
