package com.galnovex.chaoke.base.esn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.vo.TagMemeber;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * Row of member avatars of a tag (as many as fit, at most MAX_COUNT); tapping one reports the
 * member's id as a number to the OnImgClickListener.
 */
public class TagAvatarLayout extends LinearLayout {

    private static final int MAX_COUNT = 6;

    public interface OnImgClickListener {
        void onClick(int position);
    }

    private OnImgClickListener onImgListener;
    private final DisplayImageOptions options;

    public TagAvatarLayout(Context context) {
        this(context, null);
    }

    public TagAvatarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.avatar_default)
                .showImageForEmptyUri(R.drawable.avatar_default)
                .showImageOnFail(R.drawable.avatar_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(1000))
                .build();
    }

    public void setOnImgListener(OnImgClickListener listener) {
        this.onImgListener = listener;
    }

    public void setData(List<TagMemeber> members) {
        removeAllViews();
        if (members == null) {
            return;
        }
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
        int gap = size / 4;
        for (int i = 0; i < members.size() && i < MAX_COUNT; i++) {
            final TagMemeber member = members.get(i);
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams lp = new LayoutParams(size, size);
            lp.rightMargin = gap;
            addView(iv, lp);
            ImageLoader.getInstance().displayImage(member.getAvatar(), iv, options);
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onImgListener != null) {
                        onImgListener.onClick(member.getMermberId());
                    }
                }
            });
        }
    }
}
