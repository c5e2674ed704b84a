/*
 * Builds a bottom-anchored, full-width action sheet that shows two or three caller-supplied option
 * labels plus a cancel row. The labels are applied when the content view is built. Every row,
 * cancel included, is wired to the single listener passed in, so that listener must tell the rows
 * apart by view id and decide whether to close the dialog, because this class never dismisses
 * itself.
 */
package com.selrivo.youpu.app.schedule.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrivo.youpu.library.R;
import com.galnovex.chaoke.base.esn.view.dialog.DialogAdapter;

/**
 * @描述 底部展示的dialog
 */

public class ScheduleOptionDialog extends DialogAdapter {

    /**
     * Caller's labels in display order; only the first three are read, and a third entry is what
     * makes the third row appear.
     */
    private String[] options;

    private TextView firstOption;

    private TextView secondOption;

    private TextView thirdOption;

    private LinearLayout thirdOptionLayout;

    private View.OnClickListener clickListener;


    public ScheduleOptionDialog(Context context, String[] options, View.OnClickListener clickListener) {
        super(context);
        this.options = options;
        this.clickListener = clickListener;
    }

    @Override
    public int getDialogTheme() {
        return R.style.action_sheet;
    }

    @Override
    public View getContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ckd_dialog_library, null);
        firstOption = view.findViewById(R.id.ckd_1);
        secondOption = view.findViewById(R.id.ckd_2);
        thirdOption = view.findViewById(R.id.ckd_3);
        thirdOptionLayout = view.findViewById(R.id.ll_ckd_3);

        // With a null array or a single entry, the first two rows keep whatever text the layout
        // gives them.
        if(null != options && options.length >= 2) {
            firstOption.setText(options[0]);
            secondOption.setText(options[1]);
        }

        // Example: three labels fill all rows, while two labels set the third row's container to
        // GONE so it takes no space; entries past the third are ignored.
        if(null != options && options.length >= 3) {
            thirdOption.setText(options[2]);
            thirdOptionLayout.setVisibility(View.VISIBLE);
        }else {
            thirdOptionLayout.setVisibility(View.GONE);
        }

        firstOption.setOnClickListener(clickListener);
        secondOption.setOnClickListener(clickListener);
        thirdOption.setOnClickListener(clickListener);
        view.findViewById(R.id.ckd_cancel).setOnClickListener(clickListener);
        return view;
    }

    @Override
    public int getWindowAnimations() {
        return R.style.action_sheet_animation;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    @Override
    public int getHeight() {
        return LinearLayout.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWidth() {
        return LinearLayout.LayoutParams.MATCH_PARENT;
    }

}
