package com.galnovex.sns.im.adapter.combine.image;

import android.view.View;
import android.widget.ImageView;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.combine.BaseCombineRowHolder;

/**
 * Image row of a combined message; the gif mark is optional in the layout.
 */
public class ImageCombineHolder extends BaseCombineRowHolder {
    public ImageView image;
    public View gifMark;

    public ImageCombineHolder(View convertView) {
        super(convertView);
        image = (ImageView) convertView.findViewById(R.id.combine_item_image);
        gifMark = convertView.findViewById(R.id.combine_item_gif_mark);
    }
}
