/*
 * Shows a bottom sheet for a layout chosen by the caller. It fills the content text, wires the
 * done button to the caller's listener and dismisses from the close button.
 */
package com.galnovex.sns.im.adapter.chat.grouptask;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.view.dialog.DialogAdapter;
import com.galnovex.sns.im.R;

/**
 * @ClassName: GroupTaskInfoDialogAdapter
 * <p/>
 * 群组任务详情
 */
public class GroupTaskInfoDialogAdapter extends DialogAdapter {

    private View.OnClickListener mOnClickListener;

    /**
     * The layout must contain done_tv and close_tv, since their lookups aren't null checked.
     * content_tv is optional and is skipped when absent.
     */
    private int mLayoutId;

    private String mContent;


    public GroupTaskInfoDialogAdapter(Context context, View.OnClickListener onClickListener, int layoutId, String content) {
        super(context);
        mOnClickListener = onClickListener;
        mLayoutId = layoutId;
        mContent = content;
    }

    /**
     * This takes effect only if called before getContentView, which reads the field when wiring
     * done_tv.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    public int getDialogTheme() {
        return R.style.action_sheet;
    }

    @Override
    public View getContentView() {

        View view = LayoutInflater.from(getContext()).inflate(mLayoutId, null);
        TextView contentTv = view.findViewById(R.id.content_tv);
        if (contentTv != null) {
            contentTv.setText(mContent);
        }
        view.findViewById(R.id.done_tv).setOnClickListener(mOnClickListener);
        // Close only dismisses the dialog and never calls the done listener.
        view.findViewById(R.id.close_tv).setOnClickListener(new AntiFastClickListener() {
            @Override
            protected void onValidClick(View v) {
                GroupTaskInfoDialogAdapter.this.dismissDialog();
            }
        });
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
}
