/*
 * Builds the content of a full-screen, centered expiry-reminder dialog for the DialogAdapter base.
 * getContentView reads the remaining days from UserInfoManager and switches between a still-valid
 * layout and an already-expired one. The listener passed in drives the single button in both
 * states.
 */
package com.selrivo.youpu.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.dialog.DialogAdapter;

/**
 * 到期提醒对话框
 */

public class ExpireAlertAdapter extends DialogAdapter {


    private Button okButton;

    private RelativeLayout leftTimeLayout;

    private TextView greetingText;

    private TextView leftDayText;

    private TextView expireTimeText;

    private View.OnClickListener clickListener;


    /**
     * The listener is only stored here and is attached in getContentView.
     */
    public ExpireAlertAdapter(Context context, View.OnClickListener clickListener) {
        super(context);
        this.clickListener = clickListener;
    }


    @Override
    public int getDialogTheme() {
        return R.style.action_sheet;
    }

    @Override
    public View getContentView() {
        // The views are looked up each time the content view is built, so the fields refer to the
        // latest inflated layout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.expire_alert, null);
        greetingText = (TextView) view.findViewById(R.id.greeting_tv);
        leftTimeLayout = (RelativeLayout) view.findViewById(R.id.left_time_rt);
        leftDayText = (TextView) view.findViewById(R.id.left_time_tv);
        expireTimeText = (TextView) view.findViewById(R.id.expire_time_tv);
        okButton = (Button) view.findViewById(R.id.ok_bt);
        okButton.setOnClickListener(clickListener);
        int leftDay = UserInfoManager.getInstance().getLeftDay();
        // A negative day count means the account has expired. The greeting changes, the
        // remaining-days row is hidden and the button reads exit. Zero still counts as valid and
        // shows 0.
        if (leftDay < 0) {
            greetingText.setText(R.string.expired_alert);
            leftTimeLayout.setVisibility(View.GONE);
            okButton.setText(R.string.exit);
        } else {
            leftDayText.setText(String.valueOf(leftDay));
        }
        // Runs in both branches, so the expiry date line appears even after expiry.
        expireTimeText.setText(Util.getExpiredDay(leftDay));
        return view;
    }

    @Override
    public int getWindowAnimations() {
        return R.style.action_sheet_animation;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public int getHeight() {
        // With the width also set to MATCH_PARENT, the dialog window fills the screen.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

}
