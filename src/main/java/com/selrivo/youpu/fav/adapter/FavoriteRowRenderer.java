/*
 * Base for the per-kind row renderers: createView inflates or reuses a row and bindView fills it,
 * with the keyword set first. Returning false from shouldBindCommonInfo skips the adapter's shared
 * header binding.
 */
package com.selrivo.youpu.fav.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selrivo.youpu.fav.entity.YYFavoriteList;

public abstract class FavoriteRowRenderer {
    protected String keyword = "";//搜索关键字

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    private Context context;
    public FavoriteRowRenderer(Context context) {
        this.context = context;
}

    public Context getContext(){
        return context;
    }

    public abstract View createView(View convertView, ViewGroup parent);
    public abstract void bindView(View view, YYFavoriteList.Favorite fav);

    public boolean shouldBindCommonInfo() {
        return true;
    }
}
