package com.galnovex.chaoke.base.esn.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.galnovex.chaoke.base.esn.R;

/**
 * Picks a number of minutes between min and max (e.g. a reminder 1 to 60 minutes ahead). OK
 * (R.id.tv_time_ok) and cancel (R.id.tv_time_cancel) go to the click listener.
 */
public class MinuteDialogAdapter extends DialogAdapter {

    private final View.OnClickListener clickListener;
    private final int min;
    private final int max;
    private int minute;
    private NumberPicker picker;

    public MinuteDialogAdapter(Context context, View.OnClickListener clickListener, int min, int max, int initMinute) {
        super(context);
        this.clickListener = clickListener;
        this.min = min;
        this.max = max;
        this.minute = initMinute;
    }

    @Override
    public View getContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_time_picker_baseview, null);
        view.findViewById(R.id.tv_time_cancel).setOnClickListener(clickListener);
        view.findViewById(R.id.tv_time_ok).setOnClickListener(clickListener);
        LinearLayout pickers = (LinearLayout) view.findViewById(R.id.ll_time_pickers);
        picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(Math.max(min, Math.min(max, minute)));
        picker.setWrapSelectorWheel(false);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        pickers.addView(picker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void setMinute(int minute) {
        this.minute = minute;
        if (picker != null) {
            picker.setValue(Math.max(min, Math.min(max, minute)));
        }
    }

    public int getCurrentMinute() {
        if (picker != null) {
            minute = picker.getValue();
        }
        return minute;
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
