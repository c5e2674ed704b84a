/*
 * Text button in the picture wall top bar that toggles the selection mode of its
 * PictureWallActivity host. A click reads isSelect and passes its negation to onSelect, and reView
 * reads the same flag to relabel the button.
 */
package com.galnovex.sns.im.ui.component.topbar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.PictureWallActivity;

public class PictureRightFunc extends BaseTopTextViewFunc{
    
    public PictureRightFunc (Activity host) {
        super(host);
    }
    
    @Override
    protected String getFuncText() {
        return getActivity().getString(R.string.picture_wall_right_txt);
    }
    
    @Override
    public View initFuncView(LayoutInflater inflater) {
        // Builds the inherited view first, then sets the default black color on textView.
        View view = super.initFuncView(inflater);
        textView.setTextColor(ESNBaseApplication.getContext().getResources().getColor(R.color.black_text_color));
        return view;
    }

    @Override
    public int getFuncId() {
        return R.id.image_select_right_func;
    }

    @Override
    public void onclick(View v) {
        ((PictureWallActivity)getActivity()).onSelect(!((PictureWallActivity)getActivity()).isSelect());
    }
    
    @Override
    public void reView() {
        // While selecting, the button shows cancel in red; otherwise it shows the default label in
        // black.
        boolean isSelect = ((PictureWallActivity)getActivity()).isSelect();
        textView.setTextColor(ESNBaseApplication.getContext().getResources().getColor(!isSelect ? R.color.black_text_color : R.color.red_text_color));
        textView.setText(getActivity().getString(isSelect ? R.string.cancel : R.string.picture_wall_right_txt));
    }
}
