/*
 * Adds second_line_text to the single-line holder and makes it visible at construction, so the row
 * layout must contain that id or setVisibility throws.
 */
package com.galnovex.sns.im.adapter.search.viewholder;

import android.view.View;
import android.widget.TextView;

import com.galnovex.sns.im.R;

public class TwoLineViewHolder extends SingleLineViewHolder {
    public TextView secondLine;

    public TwoLineViewHolder(View convertView) {
        super(convertView);
        secondLine = (TextView) convertView.findViewById(R.id.second_line_text);
        secondLine.setVisibility(View.VISIBLE);
    }
}
