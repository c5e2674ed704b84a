package com.selrivo.youpu.contacts.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrivo.youpu.contacts.R;
import com.galnovex.chaoke.base.esn.view.dialog.DialogAdapter;

/**
 * Bottom sheet with record a video, pick a video from the album and cancel. Each row sends its click to the given
 * listener, which tells them apart by id (tv_take_photo, tv_select_picture, tv_avatar_cancel).
 */
public class ChooseVideoDialogAdapter extends DialogAdapter {

    private View.OnClickListener clickListener;

    public ChooseVideoDialogAdapter(Context context, View.OnClickListener clickListener) {
        super(context);
        this.clickListener = clickListener;
    }

    @Override
    public int getDialogTheme() {
        return R.style.action_sheet;
    }

    @Override
    public View getContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.contacts_dialog_choose_media, null);
        TextView takeView = (TextView) view.findViewById(R.id.tv_take_photo);
        takeView.setText(R.string.contacts_take_video);
        takeView.setOnClickListener(clickListener);

        TextView selectView = (TextView) view.findViewById(R.id.tv_select_picture);
        selectView.setText(R.string.contacts_select_video);
        selectView.setOnClickListener(clickListener);

        TextView cancelView = (TextView) view.findViewById(R.id.tv_avatar_cancel);
        cancelView.setText(R.string.cancel);
        cancelView.setOnClickListener(clickListener);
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
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
