/*
 * Bottom-anchored share sheet: init() inflates a layout with an optional title, a grid of share
 * items and a cancel button, then stretches the dialog window to the full display width. Each grid
 * cell is one map from lstImageItem, bound by a SimpleAdapter subclass that loads icons through
 * the dialog's avatarManager and brings each cell in with a delayed spring animation. Taps on the
 * grid are passed unchanged to the registered OnSocialClickedListener. The title and item list
 * must be set before init() runs, because it reads them only once while building the content view.
 */
package com.galnovex.sns.im.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.sns.im.R;

import java.util.List;
import java.util.Map;

public class SocialShareDialog extends Dialog implements AdapterView.OnItemClickListener {
    /**
     * Built in init() before the adapter is created, because the adapter's setViewImage uses it
     * for every icon.
     */
    public AvatarManager avatarManager;
    private OnSocialClickedListener listener;
    private String title;
    /**
     * Read only when init() builds the adapter, so assigning a different list afterwards does not
     * change the grid.
     */
    private List<Map<String, Object>> lstImageItem;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Map<String, Object>> getLstImageItem() {
        return lstImageItem;
    }

    public void setLstImageItem(List<Map<String, Object>> lstImageItem) {
        this.lstImageItem = lstImageItem;
    }

    public void setOnItemClickedListener(OnSocialClickedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no listener registered, taps on grid items do nothing and the dialog stays open.
        if (listener != null) {
            listener.onItemClick(parent, view, position, id);
        }
    }

    public SocialShareDialog(Context context) {
        super(context);
    }

    public SocialShareDialog(Context context, int theme) {
        super(context, theme);
    }

    protected SocialShareDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void init() {
        AvatarBuild build = new AvatarBuild(getContext());
        // getDimension returns pixels as a float, which the cast truncates to a whole pixel
        // radius.
        build.setDefaultUserIcon()
                .setAvatarRadius((int) getContext().getResources().getDimension(R.dimen.notify_item_avatar_width));
        avatarManager = build.build();

        View view = LayoutInflater.from(getContext()).inflate(R.layout.im_dialog_social_share, null);
        // A null or empty title leaves the title view with whatever text the layout defines.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = (TextView) view.findViewById(R.id.title);
            titleView.setText(getTitle());
        }
        GridView gridView = (GridView) view.findViewById(R.id.grid);
        // The from/to arrays pair each map key with a view id in the item layout, so every item
        // map must use exactly these two keys.
        CustomSimpleAdapter simpleAdapter = new CustomSimpleAdapter(getContext(), lstImageItem,
                R.layout.view_social_share_item, new String[]{"chat_extend_icon", "chat_extend_name"}, new int[]{
                R.id.chat_extend_icon, R.id.chat_extend_name});
        gridView.setAdapter(simpleAdapter);
        gridView.setOnItemClickListener(this);
        View cancleView = view.findViewById(R.id.tv_cancle);
        cancleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        // Without a window the method returns here, and the dialog gets no content view, width or
        // gravity.
        if (getWindow() == null)
            return;
        getWindow().setContentView(view);
        setCanceledOnTouchOutside(true);
        // The width is the display width in pixels, so the sheet spans the screen edge to edge.
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        // 设置横向全屏
        wl.width = getContext().getResources().getDisplayMetrics().widthPixels;

        getWindow().setAttributes(wl);
        getWindow().getAttributes().windowAnimations = R.style.dialog_action_sheet_animation;
        // Bottom gravity together with full width puts the dialog along the lower edge of the
        // screen.
        getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * A non-static inner class, so it can reach the dialog's avatarManager.
     */
    private class CustomSimpleAdapter extends SimpleAdapter {

        public CustomSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
                String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public void setViewImage(ImageView v, int resid) {
            // SimpleAdapter calls this when an icon value is an Integer resource id, which is
            // passed to avatarManager together with an empty string.
            avatarManager.loadAvatar("", resid, v);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call replays the entrance animation, including when a recycled convertView is
            // bound again.
            View collectionView = super.getView(position, convertView, parent);
            collectionView.setVisibility(View.INVISIBLE);
            // Each cell starts hidden, 60dp below its final place, and springs back to a
            // translation of 0.
            collectionView.setTranslationY(Util.dip2px(ESNBaseApplication.getContext(), 60));
            int height = 0;
            final SpringAnimation anim = new SpringAnimation(collectionView, DynamicAnimation.TRANSLATION_Y,
                    height);
            anim.getSpring().setStiffness(200);
            anim.getSpring().setDampingRatio(0.75f);// 低反弹
            // The negative start velocity throws the cell upward, and the 0.75 damping ratio
            // limits the overshoot past 0.
            anim.setStartVelocity(-3000);
            final int columnCount = 5;// 每行多少个计算
            // Row plus column gives a diagonal wave: position 7 is column 2 of row 1, so column =
            // 3.
            int column = (position % columnCount) + (position / columnCount);
            final View view = collectionView;
            // For position 7 the delay is 50 * 3 + 250 = 400 ms; position 0 waits 250 ms.
            long time = 50L * column + 250;
            collectionView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.VISIBLE);
                    anim.start();
                }
            }, time);

            return collectionView;
        }
    }

    public enum ShareEnum {
        workmate, esn, weixin, weixinCircle, collect, qq, qqzone, xinlang
    }

    /**
     * Same signature as AdapterView.OnItemClickListener; it receives the grid's arguments
     * unchanged.
     */
    public interface OnSocialClickedListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }
}
