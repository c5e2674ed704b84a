/*
 * Holds the icon, title and clickable container views of one link favorite row, looked up once
 * when the row is inflated.
 */
package com.selrivo.youpu.fav.adapter.link;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.fav.adapter.FavoriteViewHolder;

public class ShareLinkViewHolder extends FavoriteViewHolder {
    public ImageView icon;
    public TextView name;
    public View container;
    public ShareLinkViewHolder(View v) {
        super(v);
        icon = (ImageView)v.findViewById(R.id.share_icon);
        name = (TextView) v.findViewById(R.id.share_name);
        container = v.findViewById(R.id.container);
    }
}
