package com.galnovex.sns.im.ui.emoji.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnovex.sns.im.ui.emoji.data.PageSetEntity;
import com.galnovex.sns.im.ui.emoji.util.EmoticonImageLoader;

import java.io.IOException;

/**
 * Bottom bar of the emoticon panel: one icon per emoticon set in a scrolling row, with fixed
 * buttons (such as "add emoticons") kept at the left or right end. Tapping a set icon asks the
 * listener to show that set; the icon of the visible set is shown selected.
 */
public class EmoticonsToolBarView extends LinearLayout {

    public interface OnToolBarItemClickListener {
        void onToolBarItemClick(PageSetEntity pageSetEntity, boolean isTemComm);
    }

    private final HorizontalScrollView mScrollView;
    private final LinearLayout mItemsLayout;
    private final int mItemWidth;
    private final int mIconPadding;
    private OnToolBarItemClickListener mItemClickListener;

    public EmoticonsToolBarView(Context context) {
        this(context, null);
    }

    public EmoticonsToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        float density = context.getResources().getDisplayMetrics().density;
        mItemWidth = (int) (50 * density);
        mIconPadding = (int) (10 * density);
        mScrollView = new HorizontalScrollView(context);
        mScrollView.setHorizontalScrollBarEnabled(false);
        mItemsLayout = new LinearLayout(context);
        mItemsLayout.setOrientation(HORIZONTAL);
        mScrollView.addView(mItemsLayout, new HorizontalScrollView.LayoutParams(
                HorizontalScrollView.LayoutParams.WRAP_CONTENT, HorizontalScrollView.LayoutParams.MATCH_PARENT));
        addView(mScrollView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void setOnToolBarItemClickListener(OnToolBarItemClickListener listener) {
        mItemClickListener = listener;
    }

    private ImageView newItemView() {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setPadding(mIconPadding, mIconPadding, mIconPadding, mIconPadding);
        return imageView;
    }

    /**
     * A button outside the scrolling set icons, at the right end or the left end
     */
    public void addFixedToolItemView(boolean isRight, int resId, final PageSetEntity pageSetEntity, OnClickListener onClickListener) {
        ImageView itemView = newItemView();
        itemView.setImageResource(resId);
        if (onClickListener != null) {
            itemView.setOnClickListener(onClickListener);
        } else if (pageSetEntity != null) {
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onToolBarItemClick(pageSetEntity, false);
                    }
                }
            });
        }
        LayoutParams lp = new LayoutParams(mItemWidth, LayoutParams.MATCH_PARENT);
        if (isRight) {
            addView(itemView, lp);
        } else {
            addView(itemView, 0, lp);
        }
    }

    public void addToolItemView(final PageSetEntity pageSetEntity) {
        ImageView itemView = newItemView();
        itemView.setTag(pageSetEntity.getUuid());
        try {
            EmoticonImageLoader.getInstance(getContext()).displayImage(pageSetEntity.getIconUri(), itemView);
        } catch (IOException e) {
            e.printStackTrace();
        }
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onToolBarItemClick(pageSetEntity, false);
                }
            }
        });
        mItemsLayout.addView(itemView, new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Removes the set icons; fixed buttons stay
     */
    public void clearAllItemView() {
        mItemsLayout.removeAllViews();
    }

    /**
     * Marks the icon of the set with this uuid as selected and scrolls it into view
     */
    public void setToolBtnSelect(String uuid) {
        for (int i = 0; i < mItemsLayout.getChildCount(); i++) {
            View child = mItemsLayout.getChildAt(i);
            boolean selected = uuid != null && uuid.equals(child.getTag());
            child.setBackgroundColor(selected ? 0xFFE6E6E6 : 0x00000000);
            if (selected) {
                int scrollX = mScrollView.getScrollX();
                if (child.getLeft() < scrollX) {
                    mScrollView.smoothScrollTo(child.getLeft(), 0);
                } else if (child.getRight() > scrollX + mScrollView.getWidth()) {
                    mScrollView.smoothScrollTo(child.getRight() - mScrollView.getWidth(), 0);
                }
            }
        }
    }
}
