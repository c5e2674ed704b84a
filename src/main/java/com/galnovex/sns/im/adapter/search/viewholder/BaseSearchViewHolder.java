/*
 * Finds the last-item and first-item divider views in a search-result row, so subclasses call this
 * first and then add their own views.
 */
package com.galnovex.sns.im.adapter.search.viewholder;

import android.view.View;

import com.galnovex.sns.im.R;

public class BaseSearchViewHolder {
    public View divede;
    public View firstDivide;

    public BaseSearchViewHolder(View convertView) {
        divede = convertView.findViewById(R.id.last_item_divide);
        firstDivide = convertView.findViewById(R.id.first_item_divide);
    }
}
