package com.galnovex.chaoke.base.esn.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.R;

/**
 * Icon with its label under it (action sheets of grid buttons); attributes ivtb_image and ivtb_text.
 */
public class ImageViewWithTextBottom extends LinearLayout {

    private final ImageView imageView;
    private final TextView textView;

    public ImageViewWithTextBottom(Context context) {
        this(context, null);
    }

    public ImageViewWithTextBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(getResources().getColor(R.color.color_666769));
        textView.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        addView(textView, lp);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageViewWithTextBottom);
            int image = a.getResourceId(R.styleable.ImageViewWithTextBottom_ivtb_image, 0);
            if (image != 0) {
                imageView.setImageResource(image);
            }
            textView.setText(a.getText(R.styleable.ImageViewWithTextBottom_ivtb_text));
            a.recycle();
        }
    }

    public void setText(int resId) {
        textView.setText(resId);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }
}
