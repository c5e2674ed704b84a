/*
 * Starts a holder chain that TwoLineViewHolder and ThreeLineViewHolder extend. It keeps an icon
 * and first_line_text, and each subclass constructor runs this one before adding its own line.
 */
package com.galnovex.sns.im.adapter.search.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.sns.im.R;

public class SingleLineViewHolder extends BaseSearchViewHolder {
    public ImageView icon;
    public TextView firstLineText;

    public SingleLineViewHolder(View convertView) {
        super(convertView);
        icon = (ImageView) convertView.findViewById(R.id.search_result_icon);
        firstLineText = (TextView) convertView.findViewById(R.id.first_line_text);
    }
}
