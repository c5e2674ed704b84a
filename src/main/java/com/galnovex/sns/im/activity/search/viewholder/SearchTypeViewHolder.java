package com.galnovex.sns.im.activity.search.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnovex.sns.im.R;

/**
 * Caches the views of one search-type row for a RecyclerView adapter: the row itself plus its name
 * text and icon, found by id once at construction.
 */
public class SearchTypeViewHolder extends RecyclerView.ViewHolder {

    public TextView name;
    public ImageView icon;
    public View rootView;
    public SearchTypeViewHolder(View v) {
        super(v);
        this.rootView = v;
        this.name = (TextView)v.findViewById(R.id.type_name);
        this.icon = (ImageView)v.findViewById(R.id.type_icon);
    }
}
