/*
 * Bottom action sheet with two text options and a cancel button, built through DialogAdapter's
 * hooks for theme, content, animation, gravity and size. The caller supplies the option labels and
 * one click listener shared by all three buttons. The listener must tell the buttons apart by view
 * id.
 */
package com.selrivo.youpu.library.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrivo.youpu.library.R;
import com.galnovex.chaoke.base.esn.view.dialog.DialogAdapter;

public class CommonLibraryDialog  extends DialogAdapter {

    private String[] datas;
    /**
     * When true, the second option is hidden, so only the first option and cancel remain.
     */
    private boolean showSingle;

    private TextView download;
    private TextView preview;

    private View.OnClickListener mOnClickListener;

    public CommonLibraryDialog(Context context, String[] data, View.OnClickListener listener) {
        super(context);
        this.datas = data;
        this.mOnClickListener = listener;

    }

    /**
     * dismissPreview is stored as showSingle, so passing true hides the second option.
     */
    public CommonLibraryDialog(Context context, String[] data, boolean dismissPreview, View.OnClickListener listener) {
        super(context);
        this.datas = data;
        this.showSingle = dismissPreview;
        this.mOnClickListener = listener;

    }

    @Override
    public int getDialogTheme() {
        return R.style.action_sheet;
    }

    @Override
    public View getContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ckd_dialog_library, null);
        download = (TextView) view.findViewById(R.id.ckd_1);
        preview = (TextView) view.findViewById(R.id.ckd_2);

        // Labels apply only when at least two strings are given; with null or a single element the
        // layout's own texts stay. Elements beyond the second are ignored.
        if(datas != null && datas.length >= 2) {
            download.setText(datas[0]);
            preview.setText(datas[1]);
        }
        // Hiding with GONE also removes the option's space, so the sheet shrinks to two rows.
        if(showSingle) {
            preview.setVisibility(View.GONE);

        }

        download.setOnClickListener(mOnClickListener);
        preview.setOnClickListener(mOnClickListener);

        view.findViewById(R.id.ckd_cancel).setOnClickListener(mOnClickListener);

        return view;
    }

    @Override
    public int getWindowAnimations() {
        return R.style.action_sheet_animation;
    }

    @Override
    public int getGravity() {
        // The sheet is anchored to the bottom and centered horizontally, and getWidth and
        // getHeight give it full width and content height.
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
