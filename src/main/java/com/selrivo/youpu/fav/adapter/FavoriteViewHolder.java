package com.selrivo.youpu.fav.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivo.youpu.R;

/**
 * Views shared by every favorite row: avatar, name, source line, time and the more button. Each
 * row kind's holder extends this and adds its own content views.
 */
public class FavoriteViewHolder {
    public ImageView avatar;
    public TextView name;
    public TextView from;
    public TextView time;
    public View more;

    public FavoriteViewHolder(View v) {
        avatar = (ImageView) v.findViewById(R.id.avatar);
        name = (TextView) v.findViewById(R.id.name);
        from = (TextView) v.findViewById(R.id.from);
        time = (TextView) v.findViewById(R.id.time);
        more = v.findViewById(R.id.more);
    }
}
