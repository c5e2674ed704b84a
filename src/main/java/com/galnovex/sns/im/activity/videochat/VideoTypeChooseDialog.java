/*
 * Shows a bottom action sheet offering a video call or a voice call. Both entries go to the
 * listener passed in, which receives the clicked view, while the cancel entry only dismisses the
 * dialog. The overridden getters supply the theme, animation, gravity and size.
 */
package com.galnovex.sns.im.activity.videochat;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.chaoke.base.esn.view.dialog.DialogAdapter;
import com.galnovex.sns.im.R;

public class VideoTypeChooseDialog extends DialogAdapter{

    private View.OnClickListener mOnClickListener;

    public VideoTypeChooseDialog(Context context, View.OnClickListener listener) {
        super(context);
        this.mOnClickListener = listener;
    }

    @Override
    public int getDialogTheme() {
        return R.style.action_sheet;
    }

    @Override
    public View getContentView() {
        // Inflated with a null parent, so layout params declared on the layout's root view are not
        // applied.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_video_chat_choose, null);
        View video = view.findViewById(R.id.video_chat);
        View voice = view.findViewById(R.id.voice_chat);
        // The shared listener is not wrapped here, so picking either entry does not dismiss the
        // dialog by itself; only cancel calls dismissDialog.
        video.setOnClickListener(mOnClickListener);
        voice.setOnClickListener(mOnClickListener);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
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
        // Together with the size getters below, this gives a full-width, content-height sheet
        // anchored to the bottom of the window.
        return Gravity.BOTTOM;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }


}
