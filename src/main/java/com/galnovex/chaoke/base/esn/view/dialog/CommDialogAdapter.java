package com.galnovex.chaoke.base.esn.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.view.dialog.model.CommDialogModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet listing choices (CommDialogModel values) above a cancel row. A tap on a choice goes
 * to CommDialogListener.onItemClick, the cancel row to onCancel; the listener decides when to close.
 */
public class CommDialogAdapter extends DialogAdapter {

    public interface CommDialogListener {
        void onCancel();

        void onItemClick(CommDialogModel model);
    }

    private final List<CommDialogModel> data = new ArrayList<>();
    private CommDialogListener listener;
    private LinearLayout itemsLl;

    public CommDialogAdapter(Context context) {
        super(context);
    }

    public void setData(List<CommDialogModel> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        if (itemsLl != null) {
            fillItems();
        }
    }

    public void setCommDialogListener(CommDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public View getContentView() {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(getContext().getResources().getColor(R.color.color_btn_bg));
        itemsLl = new LinearLayout(getContext());
        itemsLl.setOrientation(LinearLayout.VERTICAL);
        root.addView(itemsLl, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        fillItems();
        TextView cancel = row(getContext().getString(R.string.cancel));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                } else {
                    dismissDialog();
                }
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
        lp.topMargin = dp(8);
        root.addView(cancel, lp);
        return root;
    }

    private void fillItems() {
        itemsLl.removeAllViews();
        for (final CommDialogModel model : data) {
            TextView item = row(model.getValue());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(model);
                    }
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
            lp.bottomMargin = 1;
            itemsLl.addView(item, lp);
        }
    }

    private TextView row(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(getContext().getResources().getColor(R.color.main_text_color));
        tv.setBackgroundColor(Color.WHITE);
        return tv;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    @Override
    public int getDialogTheme() {
        return R.style.action_sheet;
    }

    @Override
    public int getWindowAnimations() {
        return R.style.action_sheet_animation;
    }
}
