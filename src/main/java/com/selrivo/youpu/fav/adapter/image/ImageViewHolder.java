/*
 * Holds the image view and optional GIF badge of an image favorite row, looked up once when the
 * row is inflated and kept in its tag.
 */
package com.selrivo.youpu.fav.adapter.image;

import android.view.View;
import android.widget.ImageView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.fav.adapter.FavoriteViewHolder;

public class ImageViewHolder extends FavoriteViewHolder {

    public ImageView imageView;
    /**
     * Null when the inflated layout has no iv_gif view, so callers must check it before use.
     */
    public View gifIcon;

    public ImageViewHolder(View view) {
        super(view);
        imageView = (ImageView)view.findViewById(R.id.image);
        gifIcon = view.findViewById(R.id.iv_gif);
    }
}
