package com.galnovex.email.custom;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A sender or receiver of a mail: the nickname followed by the address in grey. Used as a
 * container too (the sender row holds one view per sender).
 */
public class MailPersonInfoView extends LinearLayout {

    private TextView tvName;
    private TextView tvAddress;

    public MailPersonInfoView(Context context) {
        this(context, null);
    }

    public MailPersonInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Shows name and address; without a name the address alone is shown.
     */
    public void setData(String name, String address) {
        if (tvName == null) {
            tvName = new TextView(getContext());
            tvName.setTextColor(Color.parseColor("#333333"));
            tvAddress = new TextView(getContext());
            tvAddress.setTextColor(Color.parseColor("#999999"));
            tvAddress.setPadding((int) (6 * getResources().getDisplayMetrics().density), 0, 0, 0);
            addView(tvName);
            addView(tvAddress);
        }
        if (TextUtils.isEmpty(name)) {
            tvName.setText(address);
            tvAddress.setText("");
        } else {
            tvName.setText(name);
            tvAddress.setText(address == null ? "" : "<" + address + ">");
        }
    }

    /**
     * Removes every person shown (including rows added as children).
     */
    public void clear() {
        removeAllViews();
        tvName = null;
        tvAddress = null;
    }
}
