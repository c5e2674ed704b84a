/*
 * Image favorite row that keeps all of ImageAdapter's binding and click handling and only inflates
 * a layout for tall images, which must contain the ids ImageViewHolder looks up.
 */
package com.selrivo.youpu.fav.adapter.image;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrivo.youpu.R;

public class BigHeightImageAdapter extends ImageAdapter {

    public BigHeightImageAdapter(Context context){
        super(context);
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.favorite_big_height_image_item, parent, false);
            view.setTag(new ImageViewHolder(view));
        }
        return view;
    }
}
