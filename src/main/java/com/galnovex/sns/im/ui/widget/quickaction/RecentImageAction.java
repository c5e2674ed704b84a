package com.galnovex.sns.im.ui.widget.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galnovex.chaoke.base.esn.view.quickaction.ActionItem;
import com.galnovex.chaoke.base.esn.view.quickaction.QuickAction;
import com.galnovex.sns.im.R;

/**
 * 聊天输入栏上方“你可能要发送的照片”提示：显示最近拍摄/截屏的图片缩略图，点击即发送
 */
public class RecentImageAction extends QuickAction {

    public RecentImageAction(Context context) {
        super(context, VERTICAL);
    }

    @Override
    protected View createItemView(ActionItem action) {
        LinearLayout item = new LinearLayout(getContext());
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        item.setPadding(dp(6), dp(6), dp(6), dp(6));
        TextView tip = new TextView(getContext());
        tip.setText(R.string.im_recent_image_tip);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tip.setTextColor(Color.parseColor("#FF666666"));
        item.addView(tip, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams imageLp = new LinearLayout.LayoutParams(dp(72), dp(96));
        imageLp.topMargin = dp(4);
        item.addView(image, imageLp);
        Glide.with(getContext()).load(action.getPath()).centerCrop().into(image);
        item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return item;
    }
}
