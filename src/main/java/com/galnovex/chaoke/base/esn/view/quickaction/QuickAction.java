package com.galnovex.chaoke.base.esn.view.quickaction;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup menu of ActionItems shown next to an anchor view, laid out vertically (orientation 1) or
 * horizontally (0). A tap reports the item's position and action id, then closes the menu.
 * setBgAlphaAnimation dims the given window while the menu is open.
 */
public class QuickAction implements PopupWindow.OnDismissListener {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public static final int ANIM_GROW_FROM_LEFT = 1;
    public static final int ANIM_GROW_FROM_RIGHT = 2;
    public static final int ANIM_GROW_FROM_CENTER = 3;
    public static final int ANIM_REFLECT = 4;
    public static final int ANIM_AUTO = 5;

    /** Align the menu's left edge with the anchor's. */
    public static final int ALIGN_LEFT = 0;
    /** Align the menu's right edge with the anchor's. */
    public static final int ALIGN_RIGHT = 1;

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    private final Context context;
    private final int orientation;
    private final PopupWindow window;
    private final LinearLayout track;
    private final List<ActionItem> actionItems = new ArrayList<>();
    private OnActionItemClickListener itemClickListener;
    private OnDismissListener dismissListener;
    private int animStyle = ANIM_AUTO;
    private int align = ALIGN_LEFT;
    private int offset;
    private boolean showTop;
    private Window dimWindow;

    public QuickAction(Context context) {
        this(context, VERTICAL);
    }

    public QuickAction(Context context, int orientation) {
        this.context = context;
        this.orientation = orientation;
        track = new LinearLayout(context);
        track.setOrientation(orientation == HORIZONTAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        track.setBackgroundColor(Color.WHITE);
        ViewGroup scroller;
        if (orientation == HORIZONTAL) {
            scroller = new HorizontalScrollView(context);
        } else {
            scroller = new ScrollView(context);
        }
        scroller.addView(track, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        window = new PopupWindow(scroller, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        window.setOnDismissListener(this);
    }

    protected Context getContext() {
        return context;
    }

    protected int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    public void addActionItem(ActionItem action) {
        final int pos = actionItems.size();
        actionItems.add(action);
        final int actionId = action.getActionId();
        View item = createItemView(action);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(QuickAction.this, pos, actionId);
                }
                dismiss();
            }
        });
        if (pos > 0 && actionItems.get(pos - 1).isShowDivider()) {
            View divider = new View(context);
            int color = actionItems.get(pos - 1).getDividerColor();
            divider.setBackgroundColor(color != 0 ? color : Color.parseColor("#FFE5E5E5"));
            if (orientation == HORIZONTAL) {
                track.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                track.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
        }
        // A view that comes with its own layout params (a subclass's entry) keeps them.
        track.addView(item, item.getLayoutParams() != null ? item.getLayoutParams() : new LinearLayout.LayoutParams(
                orientation == HORIZONTAL ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
                dp(orientation == HORIZONTAL ? 40 : 48)));
    }

    /**
     * The view of one entry: its title (and icon) as a text row. Subclasses show other views.
     */
    protected View createItemView(ActionItem action) {
        TextView item = new TextView(context);
        item.setText(action.getTitle());
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        item.setTextColor(action.getTextColor() != 0 ? action.getTextColor() : Color.parseColor("#FF333333"));
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setSingleLine(true);
        item.setEllipsize(TextUtils.TruncateAt.END);
        item.setPadding(dp(16), 0, dp(20), 0);
        item.setMinWidth(dp(orientation == HORIZONTAL ? 56 : 140));
        item.setSelected(action.isSelected());
        if (action.getIcon() != null) {
            item.setCompoundDrawablesWithIntrinsicBounds(action.getIcon(), null, null, null);
            item.setCompoundDrawablePadding(dp(10));
        }
        return item;
    }

    public ActionItem getActionItem(int index) {
        return actionItems.get(index);
    }

    public int getActionItemCount() {
        return actionItems.size();
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    /**
     * Vertical shift of the menu from the anchor's bottom edge, in pixels.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * true shows the menu above the anchor instead of below it (e.g. a copy menu over a text).
     */
    public void showTop(boolean showTop) {
        this.showTop = showTop;
    }

    public void setBackgroundResource(int resId) {
        track.setBackgroundResource(resId);
    }

    /**
     * Dims the given window to 60% while the menu is open and restores it on dismiss.
     */
    public void setBgAlphaAnimation(Window window) {
        this.dimWindow = window;
    }

    private void animateDim(float from, float to) {
        if (dimWindow == null) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                WindowManager.LayoutParams lp = dimWindow.getAttributes();
                lp.alpha = (Float) animation.getAnimatedValue();
                dimWindow.setAttributes(lp);
            }
        });
        animator.start();
    }

    /**
     * Shows the menu under (or, with showTop, over) the anchor, aligned to its left or right edge.
     */
    public void show(View anchor) {
        if (actionItems.isEmpty() || window.isShowing()) {
            return;
        }
        window.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = window.getContentView().getMeasuredWidth();
        int height = window.getContentView().getMeasuredHeight();
        int x = align == ALIGN_RIGHT ? anchor.getWidth() - width : 0;
        int y = showTop ? -(anchor.getHeight() + height) - offset : offset;
        window.setAnimationStyle(animStyle == 0 ? 0 : android.R.style.Animation_Dialog);
        window.showAsDropDown(anchor, x, y);
        animateDim(1f, 0.6f);
    }

    /**
     * Shows the menu above the anchor (e.g. over an input bar), right-aligned to it.
     */
    public void showWindow(View anchor) {
        if (actionItems.isEmpty() || window.isShowing()) {
            return;
        }
        window.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = window.getContentView().getMeasuredWidth();
        int height = window.getContentView().getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() - width,
                location[1] - height + offset);
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void dismiss() {
        if (window.isShowing()) {
            window.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        animateDim(0.6f, 1f);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}
