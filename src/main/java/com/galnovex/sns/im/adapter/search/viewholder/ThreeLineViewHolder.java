/*
 * Adds third_line_text to the two-line holder and makes it visible at construction, so the row
 * layout must contain that id or setVisibility throws.
 */
package com.galnovex.sns.im.adapter.search.viewholder;

import android.view.View;
import android.widget.TextView;

import com.galnovex.sns.im.R;

public class ThreeLineViewHolder extends TwoLineViewHolder {
    public TextView thirdLine;

    public ThreeLineViewHolder(View convertView) {
        super(convertView);
        thirdLine = (TextView) convertView.findViewById(R.id.third_line_text);
        thirdLine.setVisibility(View.VISIBLE);
    }
}
