package com.galnovex.sns.im.ui.component.topbar;

import android.app.Activity;
import android.view.View;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.AlbumVideoPreViewActivity;

/**
 * 视频预览页面的确定按钮
 */
public class AlbumVideoPreviewRightFunc extends BaseTopTextViewFunc {

    public AlbumVideoPreviewRightFunc(Activity activity) {
        super(activity);
    }

    @Override
    protected int getFuncTextRes() {
        return R.string.im_confirm;
    }

    @Override
    public int getFuncId() {
        return R.id.album_video_preview_right_func;
    }

    @Override
    public void onclick(View v) {
        ((AlbumVideoPreViewActivity) getActivity()).onConfirm();
    }
}
