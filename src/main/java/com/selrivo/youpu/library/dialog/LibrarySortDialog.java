/*
 * Bottom action sheet for choosing a list order: default, name ascending or descending, time
 * ascending or descending, or cancel. Every option reports through the single listener passed in,
 * which must map the clicked view id to a sort order. The dialog itself keeps no chosen state.
 */
package com.selrivo.youpu.library.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrivo.youpu.library.R;
import com.galnovex.chaoke.base.esn.view.dialog.DialogAdapter;

public class LibrarySortDialog extends DialogAdapter {

    private View.OnClickListener mOnClickListener;

    public LibrarySortDialog(Context context, View.OnClickListener listener) {
        super(context);
        this.mOnClickListener = listener;
    }

    @Override
    public int getDialogTheme() {
        return R.style.action_sheet;
    }

    @Override
    public View getContentView() {
        // The view is rebuilt from dialog_library_sort and all six ids are wired to the same
        // listener; an id missing from the layout would throw on the null lookup.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_library_sort, null);
        view.findViewById(R.id.sort_default).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.sort_name_asc).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.sort_name_des).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.sort_time_asc).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.sort_time_des).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.sort_cancel).setOnClickListener(mOnClickListener);
        return view;
    }

    @Override
    public int getWindowAnimations() {
        return R.style.action_sheet_animation;
    }

    /**
     * Bottom-centered like the other library sheets, and getWidth and getHeight stretch it to full
     * width at content height.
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
