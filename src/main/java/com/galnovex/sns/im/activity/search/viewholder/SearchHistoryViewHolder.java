/*
 * Holds the views of one search-history row for a RecyclerView adapter: the whole row, its title
 * text and its delete icon, each looked up once when the holder is built.
 */
package com.galnovex.sns.im.activity.search.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnovex.sns.im.R;

public class SearchHistoryViewHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public ImageView deleteIcon;
    public View rootView;

    public SearchHistoryViewHolder(View v) {
        super(v);
        this.rootView = v;
        deleteIcon = (ImageView)v.findViewById(R.id.history_delete);
        title = (TextView)v.findViewById(R.id.history_title);
    }
}
