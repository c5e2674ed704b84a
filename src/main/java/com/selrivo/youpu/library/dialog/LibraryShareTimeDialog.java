/*
 * Bottom action sheet offering share durations: a permanent option, options whose ids name 7, 15
 * and 30, a custom option, and cancel. All six views share the single click listener given at
 * construction. The listener must pick the choice by view id, and the dialog stores no selection
 * itself.
 */
package com.selrivo.youpu.library.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrivo.youpu.library.R;
import com.galnovex.chaoke.base.esn.view.dialog.DialogAdapter;

public class LibraryShareTimeDialog extends DialogAdapter {

    private View.OnClickListener mOnClickListener;

    public LibraryShareTimeDialog(Context context, View.OnClickListener listener) {
        super(context);
        this.mOnClickListener = listener;
    }

    @Override
    public int getDialogTheme() {
        return R.style.action_sheet;
    }

    /**
     * The listener is bound each time the content is inflated, so a null listener leaves every
     * option without a click handler.
     */
    @Override
    public View getContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_library_share_time, null);
        view.findViewById(R.id.library_time_permanent).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.library_time_7).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.library_time_15).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.library_time_30).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.library_time_other).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.library_share_time_cancel).setOnClickListener(mOnClickListener);
        return view;
    }

    @Override
    public int getWindowAnimations() {
        return R.style.action_sheet_animation;
    }

    /**
     * Theme, animation, bottom gravity and full-width, content-height sizing match the library's
     * other action sheets.
     */
    @Override
    public int getGravity() {
        return Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
