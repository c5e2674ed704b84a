/*
 * Holder for undefined-type favorite rows; it adds nothing to FavoriteViewHolder and only passes
 * the row view up.
 */
package com.selrivo.youpu.fav.adapter.undefine;

import android.view.View;

import com.selrivo.youpu.fav.adapter.FavoriteViewHolder;

/**
 * Function: 未定义类型viewholder
 */

public class UndefineViewHolder extends FavoriteViewHolder {

    public UndefineViewHolder(View item) {
        super(item);
    }
}
