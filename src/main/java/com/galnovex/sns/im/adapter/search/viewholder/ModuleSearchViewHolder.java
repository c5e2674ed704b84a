/*
 * Keeps a search-result section header: the module_title text and the more_ll container. The
 * container is typed as a plain View, so any layout class can back it.
 */
package com.galnovex.sns.im.adapter.search.viewholder;

import android.view.View;
import android.widget.TextView;

import com.galnovex.sns.im.R;

public class ModuleSearchViewHolder extends BaseSearchViewHolder {

    public TextView module;
    public View more;

    public ModuleSearchViewHolder(View convertView) {
        super(convertView);
        module = (TextView) convertView.findViewById(R.id.module_title);
        more = convertView.findViewById(R.id.more_ll);
    }
}
