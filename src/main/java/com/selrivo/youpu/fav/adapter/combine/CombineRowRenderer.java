package com.selrivo.youpu.fav.adapter.combine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrivo.youpu.R;
import com.selrivo.youpu.fav.adapter.FavoriteRowRenderer;
import com.selrivo.youpu.fav.adapter.text.TextViewHolder;
import com.selrivo.youpu.fav.entity.YYFavoriteExtra;
import com.selrivo.youpu.fav.entity.YYFavoriteList;

/**
 * Renders a favorited merged chat record by its title.
 */
public class CombineRowRenderer extends FavoriteRowRenderer {

    public CombineRowRenderer(Context context) {
        super(context);
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.favorite_combine_item, parent, false);
            convertView.setTag(new TextViewHolder(convertView));
        }
        return convertView;
    }

    @Override
    public void bindView(View view, YYFavoriteList.Favorite fav) {
        TextViewHolder holder = (TextViewHolder) view.getTag();
        YYFavoriteExtra extra = fav.getFavoriteExtra();
        String title = "";
        if (extra != null && extra.getMessageContent() != null && extra.getMessageContent().getTitle() != null) {
            title = extra.getMessageContent().getTitle();
        }
        holder.content.setText(getContext().getString(R.string.favorite_combine_title, title));
    }
}
