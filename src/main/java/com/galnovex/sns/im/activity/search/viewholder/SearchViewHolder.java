/*
 * A bare RecyclerView holder that only wraps a row view and caches no child views.
 */
package com.galnovex.sns.im.activity.search.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SearchViewHolder extends RecyclerView.ViewHolder {
    public SearchViewHolder(View view) {
        super(view);
    }
}
