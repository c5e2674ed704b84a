/*
 * Shows two radio buttons side by side with a line indicator beneath them that slides under
 * whichever button is checked. The inflated layout supplies the buttons, the group and the
 * indicator, and the indicator is placed by setting the left padding of its container.
 * Checked-state changes arrive in onCheckedChanged, which recolors the buttons through the skin
 * manager, animates the indicator and then forwards the event to any listener set from outside.
 * Because positions depend on measured widths, alignIndicator defers placement until a layout pass
 * has finished.
 */
package com.selrivo.youpu.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.skinchange.SkinManager;
import com.galnovex.chaoke.skinchange.bean.SkinColor;

public class CustomTab extends LinearLayout implements RadioGroup.OnCheckedChangeListener {

    private RadioButton rb1;
    private RadioButton rb2;
    private View lineView;
    private View lineViewRl;
    private RadioGroup radioGroup;
    /**
     * Receives every checked change after this view has handled it; null means no one is notified.
     */
    private RadioGroup.OnCheckedChangeListener externalCheckedListener;

    public CustomTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.custom_radiobutton_layout, this, true);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        rb1 = (RadioButton) findViewById(R.id.rd_tv1);
        rb2 = (RadioButton) findViewById(R.id.rd_tv2);
        SkinManager.getInstance().applyColorToView(rb1, SkinColor.MAIN_COLOR);
        rb2.setTextColor(getResources().getColor(R.color.color_888));
        lineViewRl = findViewById(R.id.lineViewRl);
        lineView = findViewById(R.id.lineView);
        SkinManager.getInstance().applyTintToView(lineView, SkinColor.MAIN_COLOR);
        // The checked state is set before the group listener is attached, so no callback fires for
        // it and the colors below are applied by hand: rb2 starts checked in the main color and
        // rb1 in gray.
        rb1.setChecked(false);
        rb2.setChecked(true);
        radioGroup.setOnCheckedChangeListener(this);
        setOrientation(LinearLayout.VERTICAL);
        rb1.setTextColor(getResources().getColor(R.color.color_888));
        SkinManager.getInstance().applyColorToView(rb2, SkinColor.MAIN_COLOR);
        // Widths are still zero at this point, so the indicator position has to wait for the first
        // layout.
        alignIndicator();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rd_tv1) {
            animateIndicator(false);
            rb2.setTextColor(getResources().getColor(R.color.color_888));
        } else if (checkedId == R.id.rd_tv2) {
            animateIndicator(true);
            rb1.setTextColor(getResources().getColor(R.color.color_888));
        }
        // The newly checked button takes the main color in both cases, while the other one was
        // grayed above.
        View checkedView = group.findViewById(checkedId);
        SkinManager.getInstance().applyColorToView(checkedView, SkinColor.MAIN_COLOR);
        if (externalCheckedListener != null) {
            externalCheckedListener.onCheckedChanged(group, checkedId);
        }
    }

    /**
     * Slides the indicator between the centers of the two buttons over 100 ms, and checked true
     * moves it toward rb2. With w1 = w2 = 200 and a 40-pixel line, start is 100 - 20 = 80 and end
     * is 200 + 100 - 20 = 280, so the left padding runs from 80 to 280.
     */
    private void animateIndicator(boolean checked) {
        int w1 = rb1.getWidth();
        int w2 = rb2.getWidth();
        int start = w1 / 2 - lineView.getWidth() / 2;
        int end = w1 + w2 / 2 - lineView.getWidth() / 2;

        ValueAnimator valueAnimator;
        if (checked) {
            valueAnimator = ValueAnimator.ofFloat(start, end);
        } else {
            valueAnimator = ValueAnimator.ofFloat(end, start);
        }
        valueAnimator.setDuration(100);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                lineViewRl.setPadding((int) value, 0, 0, 0);
            }
        });
        valueAnimator.start();
    }

    public RadioButton getRB1() {
        return rb1;
    }

    public void setRB1(RadioButton rb1) {
        this.rb1 = rb1;
    }

    public RadioButton getRB2() {
        return rb2;
    }

    public void setRB2(RadioButton rb2) {
        this.rb2 = rb2;
    }

    // Places the indicator under the checked button once the next layout pass is done.
    public void alignIndicator() {
        ViewTreeObserver vto = CustomTab.this.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // The listener removes itself so it runs for one layout pass only; the older
                    // method name is used below API 16.
                    CustomTab.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    CustomTab.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                int w1 = rb1.getWidth();
                int w2 = rb2.getWidth();
                int checkedId = radioGroup.getCheckedRadioButtonId();
                // If neither id is checked, the indicator sits at the left edge.
                int padding = 0;
                if (checkedId == R.id.rd_tv1) {
                    padding = w1 / 2 - lineView.getWidth() / 2;
                } else if (checkedId == R.id.rd_tv2) {
                    padding = w1 + w2 / 2 - lineView.getWidth() / 2;
                }
                lineViewRl.setPadding(padding, 0, 0, 0);
            }
        });
    }

    public void setRB1Text(String text) {
        // Registered before the text changes so that placement runs after the relayout that the
        // new text width causes.
        alignIndicator();
        getRB1().setText(text);
    }

    public void setRB2Text(String text) {
        alignIndicator();
        getRB2().setText(text);
    }

    public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
        this.externalCheckedListener = listener;
    }

    public boolean isRb2Checked() {
        return radioGroup.getCheckedRadioButtonId() == R.id.rd_tv2;
    }
}
