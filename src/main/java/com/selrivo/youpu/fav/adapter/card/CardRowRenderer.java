package com.selrivo.youpu.fav.adapter.card;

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
 * Renders a favorited contact card by the card title.
 */
public class CardRowRenderer extends FavoriteRowRenderer {

    public CardRowRenderer(Context context) {
        super(context);
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.favorite_card_item, parent, false);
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
        holder.content.setText(getContext().getString(R.string.favorite_card_title, title));
    }
}
