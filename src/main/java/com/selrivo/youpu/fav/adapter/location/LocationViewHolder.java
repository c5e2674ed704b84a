/*
 * Holds the address text, clickable container and map image views of one location favorite row,
 * found once when the row is inflated.
 */
package com.selrivo.youpu.fav.adapter.location;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.fav.adapter.FavoriteViewHolder;

public class LocationViewHolder  extends FavoriteViewHolder {
    public TextView description;
    public View container;
    public ImageView mapImage;
    public LocationViewHolder(View v) {
        super(v);
        description = (TextView)v.findViewById(R.id.location_desc);
        container = v.findViewById(R.id.container);
        mapImage = (ImageView) v.findViewById(R.id.location);
    }
}
