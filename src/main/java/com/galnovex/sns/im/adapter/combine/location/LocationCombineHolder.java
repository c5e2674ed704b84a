package com.galnovex.sns.im.adapter.combine.location;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.combine.BaseCombineRowHolder;

/**
 * Location row of a combined message: static map snapshot and address.
 */
public class LocationCombineHolder extends BaseCombineRowHolder {
    public View container;
    public ImageView locationImage;
    public TextView locationAddress;

    public LocationCombineHolder(View convertView) {
        super(convertView);
        container = convertView.findViewById(R.id.combine_item_location_container);
        locationImage = (ImageView) convertView.findViewById(R.id.combine_item_location_image);
        locationAddress = (TextView) convertView.findViewById(R.id.combine_item_location_address);
    }
}
