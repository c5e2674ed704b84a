/*
 * Bottom action sheet for one favorite, full width and as tall as its content, built from
 * dialog_feed_operation. It hides share for audio favorites, shows copy only for text favorites
 * and relabels the favorite button to cancel favorite. All four buttons go to the one listener
 * passed in, which tells them apart by view id.
 */
package com.selrivo.youpu.fav.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.fav.FavoriteManager;
import com.selrivo.youpu.fav.entity.YYFavoriteList;
import com.galnovex.chaoke.base.esn.view.dialog.DialogAdapter;
import com.galnovex.sns.im.util.JUMPHelper;

public class FavoriteOperationDialog extends DialogAdapter{
    private View.OnClickListener clickListener;
    private YYFavoriteList.Favorite favorite;
    /**
     * Only stores its arguments; the favorite must be non-null, because getContentView reads its
     * type.
     */
    public FavoriteOperationDialog(Context context, YYFavoriteList.Favorite favorite,View.OnClickListener clickListener) {
        super(context);
        this.clickListener = clickListener;
        this.favorite = favorite;
    }

    @Override
    public int getDialogTheme() {
        return R.style.action_sheet;
    }

    @Override
    public View getContentView() {
        // Inflated with a null parent, so the root's own layout params are dropped, and the
        // sheet's size comes from getWidth and getHeight.
        View root = LayoutInflater.from(getContext()).inflate(
                R.layout.dialog_feed_operation, null);
        View share = root.findViewById(R.id.dialog_share);
        if(JUMPHelper.safeParseInt(favorite.getFavType()) == FavoriteManager.FavType.audio.ordinal()){
            share.setVisibility(View.GONE);
        }else{
            share.setVisibility(View.VISIBLE);
        }
        View copy = root.findViewById(R.id.dialog_copy);
        if(JUMPHelper.safeParseInt(favorite.getFavType()) == FavoriteManager.FavType.txt.ordinal()){
            copy.setVisibility(View.VISIBLE);
        }else{
            copy.setVisibility(View.GONE);
        }
        ((TextView)root.findViewById(R.id.dialog_fav)).setText(R.string.cancel_favorite);
        // Every button gets the same listener, so the caller must switch on view id.
        copy.setOnClickListener(clickListener);
        root.findViewById(R.id.dialog_fav).setOnClickListener(clickListener);
        share.setOnClickListener(clickListener);
        root.findViewById(R.id.dialog_cancel).setOnClickListener(clickListener);

        return root;
    }

    @Override
    public int getWindowAnimations() {
        return R.style.action_sheet_animation;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
