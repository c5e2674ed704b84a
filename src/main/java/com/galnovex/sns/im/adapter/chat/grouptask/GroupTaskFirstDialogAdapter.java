/*
 * Builds a bottom sheet tip from dialog_group_task_first_tip, whose ok button runs the listener
 * given by the caller.
 */
package com.galnovex.sns.im.adapter.chat.grouptask;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.chaoke.base.esn.view.dialog.DialogAdapter;
import com.galnovex.sns.im.R;

/**
 * @ClassName: GroupTaskFirstDialogAdapter
 * <p/>
 * 群组任务提示
 */
public class GroupTaskFirstDialogAdapter extends DialogAdapter {

    /**
     * Read when getContentView builds the view, so setOnClickListener changes the ok button's
     * behaviour only if it is called before that.
     */
    private View.OnClickListener mOnClickListener;

    public GroupTaskFirstDialogAdapter(Context context, View.OnClickListener onClickListener) {
        super(context);
        mOnClickListener = onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    public int getDialogTheme() {
        return R.style.action_sheet;
    }

    @Override
    public View getContentView() {

        // No parent is passed, so the inflated root is returned as is and the caller's listener is
        // its only wiring.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_group_task_first_tip, null);
        view.findViewById(R.id.ok_btn).setOnClickListener(mOnClickListener);
        return view;
    }

    @Override
    public int getWindowAnimations() {
        return R.style.action_sheet_animation;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getWidth() {
        return  ViewGroup.LayoutParams.MATCH_PARENT;

    }

    @Override
    public int getHeight() {
        return  ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public boolean isCanceledOnTouchOutside() {
        // Touches outside the sheet don't cancel it, so the ok listener decides what happens next.
        return false;
    }
}
