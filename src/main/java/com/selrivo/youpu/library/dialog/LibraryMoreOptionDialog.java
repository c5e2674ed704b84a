/*
 * Bottom action sheet listing more options for one file: delete, rename, online collaboration,
 * share and transmit, plus a name header and a cancel button. One click listener is attached to
 * every option, so the caller tells them apart by view id. The setters touch views that
 * getContentView assigns, so they work only after the content has been built; only
 * resetShareClickable checks for null. Disabled actions stay visible but become unclickable and
 * are drawn at half opacity.
 */
package com.selrivo.youpu.library.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrivo.youpu.library.R;
import com.galnovex.chaoke.base.esn.view.dialog.DialogAdapter;

import java.util.Arrays;
import java.util.List;

public class LibraryMoreOptionDialog extends DialogAdapter {

    private View.OnClickListener mOnClickListener;

    private TextView mTvName;
    private View delete;
    private View rename;
    private View share;

    private View shareLine;

    private View transmit;

    private TextView collaborateOnlineTv;
    private View collaborateLine;

    public LibraryMoreOptionDialog(Context context, View.OnClickListener listener) {
        super(context);
        this.mOnClickListener = listener;
    }

    @Override
    public int getDialogTheme() {
        return R.style.action_sheet;
    }

    @Override
    public View getContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_library_more_options, null);
        mTvName = (TextView) view.findViewById(R.id.tv_name);
        delete =  view.findViewById(R.id.library_delete);
        delete.setOnClickListener(mOnClickListener);
        rename =  view.findViewById(R.id.library_rename);

        rename.setOnClickListener(mOnClickListener);
        collaborateOnlineTv = (TextView) view.findViewById(R.id.library_collaborate_online);
        collaborateLine = view.findViewById(R.id.collaborate_online_line);
        collaborateOnlineTv.setOnClickListener(mOnClickListener);
        share = view.findViewById(R.id.library_share);
        shareLine = view.findViewById(R.id.share_line);
        share.setOnClickListener(mOnClickListener);
        transmit = view.findViewById(R.id.library_transmit);
        transmit.setOnClickListener(mOnClickListener);

        view.findViewById(R.id.more_options_cancel).setOnClickListener(mOnClickListener);
        return view;
    }

    /**
     * Transmit is enabled or disabled as a whole, and an alpha of 0.5 marks it as disabled.
     */
    public void setTransmitClickable(boolean transmitFlag){
        if(transmitFlag){
            transmit.setClickable(true);
            transmit.setAlpha(1.0f);
        }else{
            transmit.setClickable(false);
            transmit.setAlpha(0.5f);
        }
    }

    /**
     * actions is a comma-separated list of action codes: code 5 enables delete, code 4 enables
     * rename, and a missing code disables that action. For example, "1,4" enables rename, disables
     * delete and shows share, because the list has two entries.
     */
    public void setClickable(String actions){
        if(!TextUtils.isEmpty(actions)){
            // Codes are compared as exact strings, so "1, 4" yields " 4", which does not match 4.
            List<String> actionsName = Arrays.asList(actions.split(","));
            if(actionsName.contains("5")){
                delete.setClickable(true);
                delete.setAlpha(1.0f);
            }else{
                delete.setClickable(false);
                delete.setAlpha(0.5f);
            }
            if(actionsName.contains("4")){
                rename.setClickable(true);
                rename.setAlpha(1.0f);
            }else{
                rename.setClickable(false);
                rename.setAlpha(0.5f);
            }
            // Share is hidden only when 1 is the sole code; a list of two or more codes, or a
            // single other code, shows it. This branch does not change share's clickability.
            if(actionsName.size() == 1&&actionsName.contains("1")){
                setShareVisibility(View.GONE);
            }else{
                setShareVisibility(View.VISIBLE);
            }
        }else{
            // With null or empty actions, delete, rename and share are all disabled, and share is
            // also hidden.
            share.setClickable(false);
            share.setAlpha(0.5f);
            delete.setClickable(false);
            delete.setAlpha(0.5f);
            rename.setClickable(false);
            rename.setAlpha(0.5f);
            setShareVisibility(View.GONE);
        }
    }

    /**
     * Share and its separator line change together, so no divider is left without its row.
     */
    public void setShareVisibility(int visibility){
        share.setVisibility(visibility);
        shareLine.setVisibility(visibility);
    }

    /**
     * Unlike the other setters, this one checks share for null, so it can be called before the
     * content view exists without throwing.
     */
    public void resetShareClickable(boolean flag){
        if(share!=null){
            if(flag){
                share.setClickable(true);
                share.setAlpha(1.0f);
            }else{
                share.setClickable(false);
                share.setAlpha(0.5f);
            }
        }
    }

    /**
     * Shows or hides the collaboration entry together with its separator line.
     */
    public void setCollaborateOnlineVisibility(int visibility){
        collaborateOnlineTv.setVisibility(visibility);
        collaborateLine.setVisibility(visibility);
    }

    public void setFileName(String name) {
        mTvName.setText(name);
    }


    @Override
    public int getWindowAnimations() {
        return R.style.action_sheet_animation;
    }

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
