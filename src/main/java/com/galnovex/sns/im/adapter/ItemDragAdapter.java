/*
 * Binds tab items into a draggable list built on BaseItemDraggableAdapter. Each row shows the tab
 * name, coloured and marked selected according to the item. In edit mode, every row except the one
 * whose type name equals a fixed string shows a remove button and accepts touches. All other rows
 * swallow every touch. Clicks on a remove button go to the OnRemoveButtonClickListener together
 * with the row's current adapter position.
 */
package com.galnovex.sns.im.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.entity.TabData;

import java.util.List;

public class ItemDragAdapter extends BaseItemDraggableAdapter<TabData, BaseViewHolder> {

    @DrawableRes
    private int itemBgDrawable = R.drawable.app_drag_item_bg_normal;

    /**
     * Toggled through setEditable, which redraws every row so the remove buttons and touch
     * blocking change at once.
     */
    private boolean editable = false;
    @DrawableRes
    private int removeBtnDrawable = R.drawable.im_icon_close_small;
    private OnRemoveButtonClickListener removeBtnClickListener = null;

    public ItemDragAdapter(List<TabData> data) {
        super(R.layout.item_im_app_notify_drag, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final TabData item) {
        helper.setBackgroundRes(R.id.name, itemBgDrawable);
        helper.setText(R.id.name, item.getName());
        // Selected items use the red text colour and all others the dark one, and the view's
        // selected state follows the same flag.
        helper.setTextColor(R.id.name, ContextCompat.getColor(mContext, item.isSelected() ? R.color.red_text_color : R.color.color_111111));
        helper.getView(R.id.name).setSelected(item.isSelected());
        final ImageView ivRemove = helper.getView(R.id.iv_drag_remove);
        // The tab whose type name matches this fixed string keeps its remove button hidden and its
        // row locked, even in edit mode.
        if (!"\u5168\u90e8".equals(item.getTypeName()) && editable) {
            ivRemove.setVisibility(View.VISIBLE);
            // Rows are recycled, so a view last bound as locked would keep its blocking listener
            // unless it is cleared here.
            helper.itemView.setOnTouchListener(null);
        } else {
            ivRemove.setVisibility(View.GONE);
            // Returning true consumes every touch on this row, so it cannot be dragged or pressed.
            // The listener is removed when the row is bound again in edit mode.
            helper.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        ivRemove.setImageResource(removeBtnDrawable);
        ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (removeBtnClickListener != null) {
                    // The position is read at click time, not bind time, so a row moved by
                    // dragging reports its current index.
                    removeBtnClickListener.onClick(helper.getAdapterPosition(), item, v);
                }
            }
        });
    }

    /**
     * Neither this setter nor setRemoveBtnDrawable refreshes the list, so a new drawable appears
     * only on rows bound afterwards.
     */
    public void setItemBgDrawable(@DrawableRes int itemBgDrawable) {
        this.itemBgDrawable = itemBgDrawable;
    }

    public void setRemoveBtnDrawable(@DrawableRes int removeBtnDrawable) {
        this.removeBtnDrawable = removeBtnDrawable;
    }

    public void setRemoveBtnClickListener(OnRemoveButtonClickListener removeBtnClickListener) {
        this.removeBtnClickListener = removeBtnClickListener;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    public interface OnRemoveButtonClickListener {
        void onClick(int position, TabData data, View v);
    }
}
