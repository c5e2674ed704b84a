/*
 * Shows a preview bubble above a long-pressed emoji or emoticon cell, with a pointer that aims at
 * the cell. Every constructor ends in initLayout, which inflates the big layout, measures it once
 * and fixes the window size to that measurement. show() swaps to the big or small layout when
 * isMix changes, fills the title and image, then calls showAsPopUp. showAsPopUp centres the window
 * above the target, clamps it to the screen margins and widens a spacer view so the pointer stays
 * on the target's centre.
 */
package com.galnovex.sns.im.ui.emoji.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.entity.emoticon.EmoticonEntity;
import com.galnovex.sns.im.ui.emoji.EmoticonManager;
import com.galnovex.sns.im.ui.emoji.data.EmojiBean;
import com.galnovex.sns.im.ui.emoji.util.EmoticonImageLoader;

/**
 * 表情预览图
 */
public class EmojiPopUpWindow extends PopupWindow {

    /**
     * Natural size of the current content, rewritten by every initLayout call; showAsPopUp uses
     * these numbers for the window's position and for the spacer width.
     */
    private int measureHeight = 0;
    private int measureWidth = 0;

    private ImageView emojiImageView;
    private TextView emojiTitle;
    private View rootView;
    private View pisPositionView;
    /**
     * Target of the last show() call, so that repeated long presses on the same cell while the
     * bubble is up change nothing.
     */
    private View view = null;
    /**
     * Starts as true because the constructor inflates the big layout; it must always match
     * whichever layout initLayout last inflated.
     */
    private boolean isShowingBig=true;

    public EmojiPopUpWindow(Context context) {
        this(context, null);
    }

    public EmojiPopUpWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiPopUpWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public EmojiPopUpWindow(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }
    private void init(Context context) {
        initLayout(context,R.layout.emoji_popup_window);
    }

    private void initLayout(Context context,int layoutId) {
        // Swapping layouts replaces the views held in emojiImageView, emojiTitle and
        // pisPositionView, so later calls always work on the current layout.
        rootView = LayoutInflater.from(context).inflate(layoutId, null);
        emojiImageView = (ImageView) rootView.findViewById(R.id.eomji_pre_view);
        emojiTitle = (TextView) rootView.findViewById(R.id.emoji_text);
        pisPositionView = rootView.findViewById(R.id.pit_position);

        // Passing 0 for both specs means UNSPECIFIED, so the window gets the content's natural
        // size, not a size forced by a parent.
        rootView.measure(0, 0);
        measureHeight = rootView.getMeasuredHeight();
        measureWidth = rootView.getMeasuredWidth();
        setWidth(measureWidth);
        setHeight(measureHeight);
        setContentView(rootView);
    }

    public void show(View clickView, Object emoji, boolean isMix) {
        // 同一个view点击用同一个预览框
        if(view == clickView) {
            if(isShowing()) {
                return ;
            }
        }
        // The layout is rebuilt only when the requested size differs from the current one;
        // isShowingBig records the new choice.
        if(isMix!=isShowingBig) {
            if(isMix) {
                initLayout(clickView.getContext(), R.layout.emoji_popup_window);
            }else{
                initLayout(clickView.getContext(),R.layout.emoji_popup_window_small);
            }
            isShowingBig=isMix;
        }
        // showAtLocation does nothing while the window is already showing, so a bubble left open
        // on another cell is closed first.
        if(isShowing()) {
            dismiss();
        }
        view = clickView;
        try {
            if (emoji instanceof EmojiBean) {
                String emojiSource = ((EmojiBean) emoji).emoji;
                emojiTitle.setVisibility(View.VISIBLE);
                // A name such as "[smile]" is shown as "smile"; a name without brackets, or one
                // whose only ']' is at index 0, is shown unchanged.
                if (!TextUtils.isEmpty(emojiSource) && emojiSource.indexOf('[') > -1
                        && emojiSource.indexOf(']') > 0) {//展示表情标题去掉[]
                    emojiTitle.setText(emojiSource.replace("[", "").replace("]", ""));
                } else {
                    emojiTitle.setText(emojiSource);
                }
                emojiImageView.setImageResource(((EmojiBean) emoji).icon);
            } else if (emoji instanceof EmoticonEntity) {
                // 显示表情可能没有名称
                if(TextUtils.isEmpty(((EmoticonEntity)emoji).getContent())) {
                    emojiTitle.setVisibility(View.GONE);
                } else {
                    emojiTitle.setText(((EmoticonEntity)emoji).getContent());
                    emojiTitle.setVisibility(View.VISIBLE);
                }
                String url = EmoticonManager.getInstance().getEmoticonOriginalPicUrl((EmoticonEntity)emoji);
                EmoticonImageLoader.getInstance(clickView.getContext()).displayImage(url, emojiImageView);
            }

            showAsPopUp(clickView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showAsPopUp(View targetView) {
        int[] location = new int[2];
        targetView.getLocationOnScreen(location);

        // Centres the window on the target, for example x 100, target width 80 and window width
        // 200 give 100 + 40 - 100 = 40.
        int xLoc = location[0] + targetView.getWidth() / 2 - measureWidth / 2;
        // Places the window's bottom edge on the target's top edge, with no gap.
        int yLoc = location[1] - measureHeight;

        // The minimum distance from either screen edge differs between the big and the small
        // layout.
        int offsetLeft = targetView.getResources().getDimensionPixelOffset(R.dimen.dimen_20);
        if(!isShowingBig) {
            offsetLeft = targetView.getResources().getDimensionPixelOffset(R.dimen.dimen_12);
        }
        int screenWidth = targetView.getResources().getDisplayMetrics().widthPixels;
        int pisWidth = targetView.getResources().getDimensionPixelOffset(R.dimen.dimen_22);
        // When the window is clamped to the left margin, the spacer becomes the target's centre
        // minus that margin minus half the pointer width, for example 10 + 30 - 20 - 11 = 9.
        if(xLoc < offsetLeft) {
            int pisXLoc = location[0] + targetView.getMeasuredWidth() / 2 - offsetLeft - pisWidth / 2;
            LinearLayout.LayoutParams pisParams = new LinearLayout.LayoutParams(pisXLoc, 0);
            pisPositionView.setLayoutParams(pisParams);
            xLoc = offsetLeft;
        } else if (xLoc > (screenWidth - measureWidth - offsetLeft)) {
            xLoc = screenWidth - measureWidth - offsetLeft;
            int pisXLoc = location[0] + targetView.getMeasuredWidth() / 2 - xLoc - pisWidth / 2;
            LinearLayout.LayoutParams pisParams = new LinearLayout.LayoutParams(pisXLoc, 0);
            pisPositionView.setLayoutParams(pisParams);
        } else {

            // Without clamping, the window is centred on the target, so the spacer centres the
            // pointer in the window.
            int pisXLoc = measureWidth / 2 - pisWidth / 2;
            LinearLayout.LayoutParams pisParams = new LinearLayout.LayoutParams(pisXLoc, 0);
            pisPositionView.setLayoutParams(pisParams);
        }
        showAtLocation(targetView, Gravity.NO_GRAVITY, xLoc, yLoc);
    }




}
