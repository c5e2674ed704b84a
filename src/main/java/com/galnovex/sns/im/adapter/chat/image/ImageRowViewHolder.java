package com.galnovex.sns.im.adapter.chat.image;

import android.view.View;
import android.widget.ImageView;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.BaseRowViewHolder;

/**
 * Holds the views of one image or sticker row.
 */
public class ImageRowViewHolder extends BaseRowViewHolder {
    public ImageView imageImage;
    public View gifMark;

    public ImageRowViewHolder(View row) {
        super(row);
        imageImage = (ImageView) row.findViewById(R.id.chat_item_image);
        gifMark = row.findViewById(R.id.chat_item_gif_mark);
    }
}
