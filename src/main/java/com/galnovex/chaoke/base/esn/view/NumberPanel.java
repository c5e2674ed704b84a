package com.galnovex.chaoke.base.esn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.R;

/**
 * Numeric keypad: 1-9, an empty key, 0 and delete in four rows. Digits go to onNumberClicked,
 * delete to onDeleteClicked.
 */
public class NumberPanel extends TableLayout {

    public interface NumberClickListener {
        void onNumberClicked(String number);

        void onDeleteClicked();
    }

    private static final String DELETE = "⌫";
    private NumberClickListener numberClickListener;

    public NumberPanel(Context context) {
        this(context, null);
    }

    public NumberPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStretchAllColumns(true);
        String[][] keys = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"", "0", DELETE}};
        for (String[] rowKeys : keys) {
            TableRow row = new TableRow(context);
            for (final String key : rowKeys) {
                TextView keyView = new TextView(context);
                keyView.setText(key);
                keyView.setGravity(Gravity.CENTER);
                keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                keyView.setTextColor(getResources().getColor(R.color.main_text_color));
                int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
                keyView.setMinHeight(h);
                if (!key.isEmpty()) {
                    keyView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (numberClickListener == null) {
                                return;
                            }
                            if (DELETE.equals(key)) {
                                numberClickListener.onDeleteClicked();
                            } else {
                                numberClickListener.onNumberClicked(key);
                            }
                        }
                    });
                }
                row.addView(keyView);
            }
            addView(row);
        }
    }

    public void setNumberClickListener(NumberClickListener listener) {
        this.numberClickListener = listener;
    }
}
