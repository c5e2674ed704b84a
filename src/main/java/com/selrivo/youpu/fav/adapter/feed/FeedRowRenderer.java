package com.selrivo.youpu.fav.adapter.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrivo.youpu.R;
import com.selrivo.youpu.fav.adapter.FavoriteRowRenderer;
import com.selrivo.youpu.fav.adapter.text.TextViewHolder;
import com.selrivo.youpu.fav.entity.YYFavoriteExtra;
import com.selrivo.youpu.fav.entity.YYFavoriteList;
import com.galnovex.chaoke.base.esn.vo.BaseJob;

/**
 * Renders a favorited feed by its text content.
 */
public class FeedRowRenderer extends FavoriteRowRenderer {

    public FeedRowRenderer(Context context) {
        super(context);
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.favorite_feed_item, parent, false);
            convertView.setTag(new TextViewHolder(convertView));
        }
        return convertView;
    }

    @Override
    public void bindView(View view, YYFavoriteList.Favorite fav) {
        TextViewHolder holder = (TextViewHolder) view.getTag();
        YYFavoriteExtra extra = fav.getFavoriteExtra();
        BaseJob job = extra == null ? null : extra.getBaseJob();
        holder.content.setText(job == null || job.getContent() == null ? "" : job.getContent());
    }
}
