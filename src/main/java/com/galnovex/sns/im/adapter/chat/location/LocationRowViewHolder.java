package com.galnovex.sns.im.adapter.chat.location;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.BaseRowViewHolder;

/**
 * Holds the map snapshot and address of a location row.
 */
public class LocationRowViewHolder extends BaseRowViewHolder {
    public ImageView locationImage;
    public TextView locationAddress;

    public LocationRowViewHolder(View row) {
        super(row);
        locationImage = (ImageView) row.findViewById(R.id.chat_item_location_image);
        locationAddress = (TextView) row.findViewById(R.id.chat_item_location_address);
    }
}
