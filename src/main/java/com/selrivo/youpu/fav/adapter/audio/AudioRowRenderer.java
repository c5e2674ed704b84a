package com.selrivo.youpu.fav.adapter.audio;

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
 * Renders a favorited voice message as its length, e.g. "[语音] 12\"".
 */
public class AudioRowRenderer extends FavoriteRowRenderer {

    public AudioRowRenderer(Context context) {
        super(context);
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.favorite_audio_item, parent, false);
            convertView.setTag(new TextViewHolder(convertView));
        }
        return convertView;
    }

    @Override
    public void bindView(View view, YYFavoriteList.Favorite fav) {
        TextViewHolder holder = (TextViewHolder) view.getTag();
        YYFavoriteExtra extra = fav.getFavoriteExtra();
        long duration = 0;
        if (extra != null && extra.getMessageContent() != null) {
            duration = extra.getMessageContent().getDuration();
        }
        holder.content.setText(getContext().getString(R.string.favorite_audio_duration, duration));
    }
}
