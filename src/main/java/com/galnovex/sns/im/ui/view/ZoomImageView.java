package com.galnovex.sns.im.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.selrivo.youpu.view.ZoomImageView2;

/**
 * 可双指缩放、双击放大的图片控件（表情预览用），缩放逻辑同 ZoomImageView2
 */
public class ZoomImageView extends ZoomImageView2 {

    public ZoomImageView(Context context) {
        super(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
