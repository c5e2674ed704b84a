package com.galnovex.email.custom;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A menu that slides up from the bottom of the screen: one row per item and a cancel row. The rows
 * are built by commit() from the items given to setDatas(); a tap reports the row's index and
 * closes the menu.
 */
public class EmailBottomPopupWindow {

    public interface OnSelectItemListener {
        void SelectItemListener(int index);
    }

    private final Activity activity;
    private String[] datas = new String[0];
    private boolean screenToDark;
    private OnSelectItemListener listener;
    private PopupWindow popupWindow;

    public EmailBottomPopupWindow(Activity activity) {
        this.activity = activity;
    }

    public void setDatas(String[] datas) {
        this.datas = datas;
    }

    /**
     * Dims the screen behind the menu while it shows.
     */
    public void setScreenToDark(boolean screenToDark) {
        this.screenToDark = screenToDark;
    }

    public void setOnSelectItemListener(OnSelectItemListener listener) {
        this.listener = listener;
    }

    public void commit() {
        float density = activity.getResources().getDisplayMetrics().density;
        int rowHeight = (int) (50 * density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#F2F2F2"));
        for (int i = 0; i < datas.length; i++) {
            final int index = i;
            TextView row = createRow(datas[i], rowHeight);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
            lp.bottomMargin = 1;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.SelectItemListener(index);
                    }
                }
            });
            root.addView(row, lp);
        }
        TextView cancel = createRow(activity.getString(android.R.string.cancel), rowHeight);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
        lp.topMargin = (int) (8 * density);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel, lp);

        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    private TextView createRow(String text, int height) {
        TextView row = new TextView(activity);
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(16);
        row.setTextColor(Color.parseColor("#333333"));
        row.setBackgroundColor(Color.WHITE);
        row.setMinHeight(height);
        return row;
    }

    /**
     * Shows the menu at the bottom of the window that holds anchor. commit() must have run.
     */
    public void showPopupwindow(View anchor) {
        if (screenToDark) {
            setWindowAlpha(0.5f);
        }
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}
