package com.galnovex.chaoke.base.esn.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.R;

/**
 * List-style row: icon and title on the left (attributes irv_icon, irv_title), a right-hand area
 * (R.id.ll_right) with an unread count and a red dot, and a bottom line.
 */
public class InfoRowView extends FrameLayout {

    protected View mView;
    private ImageView leftImageView;
    private TextView titleTv;
    private TextView countTv;
    private View badgeView;
    private View bottomLine;
    private Button rightButton;
    private ImageView rightImageView;

    public InfoRowView(Context context) {
        this(context, null);
    }

    public InfoRowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InfoRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mView = LayoutInflater.from(context).inflate(R.layout.layout_info_row_view_baseview, this, false);
        addView(mView);
        leftImageView = (ImageView) mView.findViewById(R.id.iv_info_row_left);
        titleTv = (TextView) mView.findViewById(R.id.tv_info_row_title);
        countTv = (TextView) mView.findViewById(R.id.tv_info_row_count);
        badgeView = mView.findViewById(R.id.v_info_row_badge);
        bottomLine = mView.findViewById(R.id.v_info_row_bottom_line);
        rightButton = (Button) mView.findViewById(R.id.btn_info_row_right);
        rightImageView = (ImageView) mView.findViewById(R.id.iv_info_row_right);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InfoRowView);
            titleTv.setText(a.getText(R.styleable.InfoRowView_irv_title));
            int icon = a.getResourceId(R.styleable.InfoRowView_irv_icon, 0);
            if (icon != 0) {
                leftImageView.setImageResource(icon);
            } else {
                leftImageView.setVisibility(GONE);
            }
            bottomLine.setVisibility(a.getBoolean(R.styleable.InfoRowView_irv_show_bottom_line, true) ? VISIBLE : GONE);
            a.recycle();
        }
    }

    public ImageView getLeftImageView() {
        return leftImageView;
    }

    /**
     * The arrow at the right end of the row.
     */
    public ImageView getRightImageView() {
        return rightImageView;
    }

    /**
     * A button in the right-hand area, hidden until a caller fills and shows it (e.g. a count).
     */
    public Button getRightButton() {
        return rightButton;
    }

    public void setTitle(CharSequence title) {
        titleTv.setText(title);
    }

    public void setTitle(int resId) {
        titleTv.setText(resId);
    }

    /**
     * Shows the unread count, hidden at 0, "99+" above 99.
     */
    public void setMsgCount(int count) {
        if (count <= 0) {
            countTv.setVisibility(GONE);
        } else {
            countTv.setText(count > 99 ? "99+" : String.valueOf(count));
            countTv.setVisibility(VISIBLE);
        }
    }

    /**
     * Shows or hides the red dot.
     */
    public void setBageEnable(boolean enable) {
        badgeView.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setBottomLineVisibility(int visibility) {
        bottomLine.setVisibility(visibility);
    }
}
