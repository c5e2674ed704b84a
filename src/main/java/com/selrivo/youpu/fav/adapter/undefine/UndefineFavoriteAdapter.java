/*
 * Row renderer for favorites of an undefined type: createView inflates the undefine layout once
 * and stores an UndefineViewHolder as the view's tag, and bindView writes no data, so such rows
 * show the layout exactly as inflated.
 */
package com.selrivo.youpu.fav.adapter.undefine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrivo.youpu.R;
import com.selrivo.youpu.fav.adapter.FavoriteRowRenderer;
import com.selrivo.youpu.fav.entity.YYFavoriteList;

/**
 * Function: 未定义类型收藏
 */

public class UndefineFavoriteAdapter extends FavoriteRowRenderer{

    public UndefineFavoriteAdapter(Context context) {
        super(context);
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {
        // A recycled convertView already carries its holder, so it is returned untouched.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.favorite_undefine_item, parent, false);
            UndefineViewHolder holder = new UndefineViewHolder(convertView);
            convertView.setTag(holder);
        }
        return convertView;
    }

    @Override
    public void bindView(View view, YYFavoriteList.Favorite fav) {

    }
}
