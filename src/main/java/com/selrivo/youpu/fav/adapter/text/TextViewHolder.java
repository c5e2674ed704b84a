/*
 * Holds the single text view of a text favorite row, found once when the row is inflated.
 */
package com.selrivo.youpu.fav.adapter.text;

import android.view.View;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.fav.adapter.FavoriteViewHolder;

public class TextViewHolder extends FavoriteViewHolder {
    public TextView content;

    public TextViewHolder(View v) {
        super(v);
        content = (TextView) v.findViewById(R.id.content);
    }
}
