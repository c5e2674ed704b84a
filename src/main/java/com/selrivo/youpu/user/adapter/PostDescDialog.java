/*
 * Builds a centered, full-width dialog that shows a position's name and description, with one OK
 * button that dismisses it. The base DialogAdapter takes the theme, gravity, animation, size and
 * content view from the overrides. getContentView inflates the layout and caches the text views,
 * so bindPositionInfo can only fill them after that has run. Two layout listeners cap the content
 * block and the scroll area at fixed dp heights, and shorter content keeps its natural height.
 */
package com.selrivo.youpu.user.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.selrivo.youpu.contacts.R;
import com.selrivo.youpu.contacts.vo.MemberInfoInQzRespBean;
import com.galnovex.chaoke.base.esn.view.dialog.DialogAdapter;

/**
 * 岗位说明弹框
 */
public class PostDescDialog extends DialogAdapter {

    private MemberInfoInQzRespBean.MultiDeptInfoBean positionInfo;

    private Context context;
    private TextView btnOk;

    private TextView postNameView;
    private TextView postNameDescView;
    private TextView postDescView;

    public PostDescDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getDialogTheme() {
        return R.style.action_sheet;
    }

    @Override
    public View getContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_postdesc, null);
        btnOk = (TextView) view.findViewById(R.id.tv_btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        postNameDescView = view.findViewById(R.id.tv_post_name_desc);
        postNameView = view.findViewById(R.id.tv_post_name);

        postNameDescView = view.findViewById(R.id.tv_post_name_desc);
        postDescView = view.findViewById(R.id.tv_post_desc);

        // This runs on every layout pass. Once the block is clamped to the 390 dp limit, its
        // height no longer exceeds that limit, so later passes change nothing. At density 3.0 the
        // limit is 390 * 3 + 0.5 = 1170.5, truncated to 1170 px.
        final View contentView = view.findViewById(R.id.ll_content);
        ViewTreeObserver observer = contentView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int contentViewHeight = contentView.getHeight();
                int maxHeight = dpToPx(context, 390);
                if (contentViewHeight > maxHeight) {
                    ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
                    layoutParams.height = dpToPx(context, 390);
                    contentView.setLayoutParams(layoutParams);
                }
            }
        });

        // The scrolling area gets the same clamp at 256 dp, so long descriptions scroll inside it
        // instead of making the dialog taller. At density 2.0 the limit is 512 px.
        final View view2 = view.findViewById(R.id.ll_scroll_view);
        ViewTreeObserver observer2 = view2.getViewTreeObserver();
        observer2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int contentViewHeight = view2.getHeight();
                int maxHeight = dpToPx(context, 256);
                if (contentViewHeight > maxHeight) {
                    ViewGroup.LayoutParams layoutParams = view2.getLayoutParams();
                    layoutParams.height = dpToPx(context, 256);
                    view2.setLayoutParams(layoutParams);
                }
            }
        });
        return view;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public int getWindowAnimations() {
        return R.style.action_sheet_animation;
    }

    @Override
    public int getHeight() {
        // Wrapping content vertically lets the dialog height follow the clamped content.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Call this only after getContentView has created the views, because the text view fields are
     * still null before that. positionInfo must also be non-null.
     */
    public void bindPositionInfo(MemberInfoInQzRespBean.MultiDeptInfoBean positionInfo) {
        this.positionInfo = positionInfo;

        postNameView.setText(positionInfo.getPositionName());
        postDescView.setText(positionInfo.getPositionDesc());
    }


    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private int dpToPx(Context context, int dp) {
        // 获取屏幕密度
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 10 dp at density 2.625 gives 26.25 + 0.5 = 26.75, which casts to 26.
        return (int) (dp * density + 0.5f);
    }

}
