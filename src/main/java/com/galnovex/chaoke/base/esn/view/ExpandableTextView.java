/*
 * Shows a text block cut to mMinLines lines, with a row below it that toggles between the full
 * text and the cut text. setText, setRichText, setExpanded and clicks on the row set mState, clear
 * flag and request a layout. onLayout then posts one InnerRunnable for each cleared flag. That
 * runnable reads the laid-out line count, sets the max lines and the row's label and icon, and
 * reports the result to the OnToggleListener. The children exist only after onFinishInflate, which
 * the one-argument constructor calls itself.
 */
package com.galnovex.chaoke.base.esn.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.galnovex.chaoke.base.esn.R;

public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    /**
     * 不需要展开
     */
    private static final int COLLAPSIBLE_STATE_NONE = 0;
    /**
     * 收起状态
     */
    private static final int COLLAPSIBLE_STATE_COLLAPSE = 1;
    /**
     * 展开状态
     */
    private static final int COLLAPSIBLE_STATE_EXPAND = 2;
    private TextView desc;
    private LinearLayout mDescOpLL;
    private ImageView mDescOpIv;
    private TextView descOp;
    /**
     * Holds one of the COLLAPSIBLE_STATE constants and starts at NONE. In NONE, InnerRunnable acts
     * only when the text fits, so long content set straight on desc keeps the mMinLines limit from
     * onFinishInflate without the toggle row being set up.
     */
    private int mState;
    /**
     * True while a post-layout check is queued or done. Only onClick, setExpanded, setText and
     * setRichText clear it, which allows the next layout to check again.
     */
    private boolean flag;
    private final static int DEFAULT_MAX_LINE_COUNT = 2;
    /**
     * Line limit for the collapsed state, from the minLines attribute; it defaults to
     * DEFAULT_MAX_LINE_COUNT, which is 2.
     */
    private int mMinLines;
    private float mDescTextSize;
    private int mDescTextColor;
    private float mLineSpace;

    private String mExpandStr;
    private String mCollapseStr;
    private float mDescOpTextSize;
    private int mDescOpTextColor;

    private final static int DEFAULT_TEXT_COLOR = 0xFF0000FF;
    private boolean mIsShowDescOpIv;
    private int mExpandDescOpIvId = 0;
    private int mCollapseDescOpIvId = 0;
    /**
     * Set by onClick so that the next collapse is reported as onClickCollapse; only the collapse
     * branch of InnerRunnable clears it.
     */
    private boolean isClick;

    public ExpandableTextView(Context context) {
        // Delegates with null attrs, so every styled value takes its default; the explicit
        // onFinishInflate call then binds the children.
        this(context, null);
        onFinishInflate();
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.collapsible_textview, this, true);
        setOrientation(VERTICAL);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        mMinLines = typedArray.getInt(R.styleable.ExpandableTextView_minLines, DEFAULT_MAX_LINE_COUNT);
        mDescTextSize = typedArray.getDimensionPixelSize(R.styleable.ExpandableTextView_desc_tv_text_size, getResources().getDimensionPixelSize(R.dimen.font_16));
        mDescTextColor = typedArray.getColor(R.styleable.ExpandableTextView_desc_tv_text_color, DEFAULT_TEXT_COLOR);
        mLineSpace = typedArray.getDimension(R.styleable.ExpandableTextView_desc_tv_line_space,
                getResources().getDimensionPixelSize(R.dimen.margin_3));

        mDescOpTextSize = typedArray.getDimensionPixelSize(R.styleable.ExpandableTextView_desc_op_tv_text_size, getResources().getDimensionPixelSize(R.dimen.font_16));
        mDescOpTextColor = typedArray.getColor(R.styleable.ExpandableTextView_desc_op_tv_text_color, DEFAULT_TEXT_COLOR);

        mExpandStr = typedArray.getString(R.styleable.ExpandableTextView_desc_op_tv_text_expand);
        mCollapseStr = typedArray.getString(R.styleable.ExpandableTextView_desc_op_tv_text_collaps);
        mIsShowDescOpIv = typedArray.getBoolean(R.styleable.ExpandableTextView_show_desc_op_iv, false);
        typedArray.recycle();

        // An empty or missing label attribute falls back to a string resource.
        if (TextUtils.isEmpty(mExpandStr))
            mExpandStr = context.getString(R.string.desc_spread);
        if (TextUtils.isEmpty(mCollapseStr))
            mCollapseStr = context.getString(R.string.desc_shrinkup);

        // view is this view itself, because inflate with attachToRoot true returns the root, so
        // its own top padding becomes -1 pixel.
        view.setPadding(0, -1, 0, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        desc = (TextView) findViewById(R.id.desc_tv);
        descOp = (TextView) findViewById(R.id.desc_op_tv);
        mDescOpLL = (LinearLayout) findViewById(R.id.desc_op_ll);
        mDescOpLL.setOnClickListener(this);
        mDescOpIv = (ImageView) findViewById(R.id.desc_op_iv);

        if (mIsShowDescOpIv)
            mDescOpIv.setVisibility(View.VISIBLE);
        else
            mDescOpIv.setVisibility(View.GONE);

        desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDescTextSize);
        desc.setTextColor(mDescTextColor);
        // Adds mLineSpace pixels between lines, with a multiplier of 1.
        desc.setLineSpacing(mLineSpace, 1);
        // desc starts cut to mMinLines before any state has been worked out.
        desc.setMaxLines(mMinLines);

        descOp.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDescOpTextSize);
        descOp.setTextColor(mDescOpTextColor);
    }

    /**
     * Resets to COLLAPSE and clears flag so the next layout measures the new text; text that fits
     * in mMinLines lines ends up as NONE there.
     */
    public final void setText(CharSequence text, TextView.BufferType type) {
        desc.setText(text, type);
        flag = false;
        mState = COLLAPSIBLE_STATE_COLLAPSE;
        this.requestLayout();
    }

    public final void setRichText(CharSequence text, TextView.BufferType type) {
        desc.setText(text, type);
        // Makes the TextView highlight, drawn for selections and pressed links, transparent.
        desc.setHighlightColor(Color.TRANSPARENT);
        flag = false;
        mState = COLLAPSIBLE_STATE_COLLAPSE;
        this.requestLayout();
    }

    public CharSequence getText() {
        return desc.getText();
    }

    public TextView getDescView() {
        return desc;
    }

    @Override
    public void onClick(View v) {
        flag = false;
        isClick = true;
        // From NONE neither branch matches, so the click only triggers a new layout.
        if (mState == COLLAPSIBLE_STATE_COLLAPSE) {
            mState = COLLAPSIBLE_STATE_EXPAND;
        } else if (mState == COLLAPSIBLE_STATE_EXPAND) {
            mState = COLLAPSIBLE_STATE_COLLAPSE;
        }
        requestLayout();
    }

    public void setExpanded(boolean expand) {
        flag = false;
        mState = expand ? COLLAPSIBLE_STATE_EXPAND : COLLAPSIBLE_STATE_COLLAPSE;
        // requestLayout triggers a layout pass, after which the new state is applied.
        requestLayout();
    }

    /**
     * The flag keeps a single runnable queued per change. Without it, the setMaxLines and
     * setVisibility calls in InnerRunnable would cause further layouts, and each of those would
     * post another runnable without end.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!flag) {
            flag = true;
            // Posting defers the check until this layout pass is done, so desc.getLineCount
            // reflects the current text and width.
            this.post(new InnerRunnable());
        }
    }

    /**
     * Example with mMinLines 2: five-line text in COLLAPSE keeps 2 lines and shows mExpandStr. A
     * click sets EXPAND, and the next run removes the limit and shows mCollapseStr. Two-line text
     * switches to NONE and hides the row.
     */
    class InnerRunnable implements Runnable {
        @Override
        public void run() {
            // Text that fits becomes NONE, and later clicks no longer toggle until setText or
            // setExpanded sets a state again.
            if (desc.getLineCount() <= mMinLines) {
                mState = COLLAPSIBLE_STATE_NONE;
                mDescOpLL.setVisibility(View.GONE);
            } else if (mState == COLLAPSIBLE_STATE_COLLAPSE) {
                desc.setMaxLines(mMinLines);
                if (isClick) {
                    toggleOnClickCollapseListener();
                    isClick = false;
                } else {
                    toggleOnCollapseListener();
                }
                mDescOpLL.setVisibility(View.VISIBLE);
                descOp.setText(mExpandStr);

                // The icon changes only when icons are shown and the id is non-zero; otherwise the
                // previous image stays.
                if (mIsShowDescOpIv && mExpandDescOpIvId != 0) {
                    mDescOpIv.setImageResource(mExpandDescOpIvId);
                }
            } else if (mState == COLLAPSIBLE_STATE_EXPAND) {
                desc.setMaxLines(Integer.MAX_VALUE);
                toggleOnExpandListener();
                mDescOpLL.setVisibility(View.VISIBLE);
                descOp.setText(mCollapseStr);

                if (mIsShowDescOpIv && mCollapseDescOpIvId != 0) {
                    mDescOpIv.setImageResource(mCollapseDescOpIvId);
                }
            }
        }
    }

    /**
     * Only stores the id; it takes effect on the next InnerRunnable run.
     */
    public void setExpandDescOpIv(@DrawableRes int resId) {
        this.mExpandDescOpIvId = resId;
    }

    public void setCollapseDescOpIv(@DrawableRes int resId) {
        this.mCollapseDescOpIvId = resId;
    }

    /**
     * Touches mDescOpIv, so it needs onFinishInflate to have run first.
     */
    public void setShowDescOpIv(boolean showDescOpIv) {
        this.mIsShowDescOpIv = showDescOpIv;
        mDescOpIv.setVisibility(showDescOpIv ? View.VISIBLE : View.GONE);
    }


    /**
     * Called from InnerRunnable: onExpand for EXPAND, onClickCollapse for a collapse after a
     * click, onCollapse for any other collapse, and none for NONE. Each run in COLLAPSE or EXPAND
     * fires one of them, even when the state has not changed.
     */
    public interface OnToggleListener {
        void onExpand(ExpandableTextView unfoldTextView);

        void onCollapse(ExpandableTextView unfoldTextView);

        void onClickCollapse(ExpandableTextView unfoldTextView);
    }

    private OnToggleListener mOnToggleListener;

    private void toggleOnExpandListener() {
        if (this.mOnToggleListener != null) {
            this.mOnToggleListener.onExpand(this);
        }
    }

    private void toggleOnCollapseListener() {
        if (this.mOnToggleListener != null) {
            this.mOnToggleListener.onCollapse(this);
        }
    }

    private void toggleOnClickCollapseListener() {
        if (this.mOnToggleListener != null) {
            this.mOnToggleListener.onClickCollapse(this);
        }
    }

    /**
     * Returns this so calls can be chained.
     */
    public ExpandableTextView setOnToggleListener(OnToggleListener onToggleListener) {
        this.mOnToggleListener = onToggleListener;
        return this;
    }

    public TextView getDesc() {
        return desc;
    }

    public LinearLayout getDescOpLL() {
        return mDescOpLL;
    }
}
