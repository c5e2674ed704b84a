package com.galnovex.sns.im.adapter.combine.image;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.combine.CombineMessageEnum;

/**
 * Image row for a very wide picture (one side over three times the other); it binds like
 * ImageCombineRow but uses a layout with a fixed-size, cropped image.
 */
public class BigWidthImageCombineRow extends ImageCombineRow {

    public BigWidthImageCombineRow(Context context) {
        super(context);
    }

    @Override
    public View getView(View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.combine_big_width_image_item, parent, false);
            view.setTag(new ImageCombineHolder(view));
        }
        return view;
    }

    @Override
    public int getRowType() {
        return CombineMessageEnum.BIG_WIDTH_IMAGE.ordinal();
    }
}
