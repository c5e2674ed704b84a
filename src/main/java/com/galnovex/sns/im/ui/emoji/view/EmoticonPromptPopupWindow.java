/*
 * Shows a suggestion bubble near the right screen edge, above a target view. Tapping the image of
 * an EmoticonEntity passes that entity to the callback and closes the bubble. show() fills the
 * image, hides the title, places the window through showAsPopUp and posts DISMISS_MESSAGE to its
 * handler, so the bubble closes by itself after AUTO_DISMISS_LENGTH. The overridden dismiss()
 * cancels anything still queued. The window size is measured once in init.
 */
package com.galnovex.sns.im.ui.emoji.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.entity.emoticon.EmoticonEntity;
import com.galnovex.sns.im.ui.emoji.EmoticonManager;
import com.galnovex.sns.im.ui.emoji.data.EmojiBean;
import com.galnovex.sns.im.ui.emoji.util.EmoticonImageLoader;

/**
 * 表情提示预览图，点击后回调并自动消失
 */
public class EmoticonPromptPopupWindow extends PopupWindow {

    private int measureHeight = 0;
    private int measureWidth = 0;

    private ImageView emojiImageView;
    private TextView emojiTitle;
    private View rootView;
    private View pisPositionView;
    /**
     * Created in init with the no-argument Handler constructor, so it runs on the looper of the
     * thread that builds the window.
     */
    private DismissMessageHandler mHandler;
    /**
     * Must be set before an entity's image can be tapped, because the click handler calls it
     * without a null check.
     */
    private ICallback<EmoticonEntity> callback;
    private final static int DISMISS_MESSAGE = 10;
    /**
     * 5 seconds, in milliseconds.
     */
    private final long AUTO_DISMISS_LENGTH = 5*1000;

    public EmoticonPromptPopupWindow(Context context) {
        this(context, null);
    }

    public EmoticonPromptPopupWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmoticonPromptPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public EmoticonPromptPopupWindow(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }
    private void init(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.emoji_prompt_popup_window, null);
        mHandler = new DismissMessageHandler();
        emojiImageView = (ImageView) rootView.findViewById(R.id.eomji_pre_view);
        emojiTitle = (TextView) rootView.findViewById(R.id.emoji_text);
        pisPositionView = rootView.findViewById(R.id.pit_position);

        // Sizes the window to the content's natural size; the size is not measured again later.
        rootView.measure(0, 0);
        measureHeight = rootView.getMeasuredHeight();
        measureWidth = rootView.getMeasuredWidth();
        setWidth(measureWidth);
        setHeight(measureHeight);
        setContentView(rootView);
    }

    public void setClickCallBack(ICallback<EmoticonEntity> callback) {
        this.callback = callback;
    }

    public void show(View clickView, Object emoji) {
        try {
            if (emoji instanceof EmojiBean) {
                String emojiSource = ((EmojiBean) emoji).emoji;
                if (!TextUtils.isEmpty(emojiSource) && emojiSource.indexOf('[') > -1
                        && emojiSource.indexOf(']') > 0) {//展示表情标题去掉[]
                    emojiTitle.setText(emojiSource.replace("[", "").replace("]", ""));
                } else {
                    emojiTitle.setText(emojiSource);
                }
                emojiImageView.setImageResource(((EmojiBean) emoji).icon);
                // Clears any listener left over from an entity shown earlier, so tapping an emoji
                // does nothing.
                emojiImageView.setOnClickListener(null);
            } else if (emoji instanceof EmoticonEntity) {
                emojiTitle.setText(((EmoticonEntity)emoji).getContent());
                String url = EmoticonManager.getInstance().getEmoticonOriginalPicUrl((EmoticonEntity)emoji);
                EmoticonImageLoader.getInstance(clickView.getContext()).displayImage(url, emojiImageView);
                emojiImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reports the entity before closing the bubble; dismiss() also cancels the
                        // pending auto-dismiss.
                        callback.onResult((EmoticonEntity)emoji);
                        dismiss();
                    }
                });
            }
            // The title stays hidden for both kinds, so the bubble shows only the image.
            emojiTitle.setVisibility(View.GONE);
            showAsPopUp(clickView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each show restarts the 5 second timer, even when showing failed inside the try.
        mHandler.removeMessages(DISMISS_MESSAGE);
        mHandler.sendEmptyMessageDelayed(DISMISS_MESSAGE,AUTO_DISMISS_LENGTH);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears every message and callback queued on the handler, so nothing is left pending once
        // the window is closed.
        if (mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void showAsPopUp(View targetView) {
        int screenWidth = targetView.getResources().getDisplayMetrics().widthPixels;
        int[] location = new int[2];
        targetView.getLocationOnScreen(location);

        int offsetRight = targetView.getResources().getDimensionPixelOffset(R.dimen.dimen_12);
        // The window is pinned to the right margin whatever the target's x is; for example 1080 -
        // 300 - 36 = 744.
        int xLoc = screenWidth - measureWidth - offsetRight;
        // Adds an extra gap between the bubble's bottom edge and the target's top edge.
        int yLoc = location[1] - measureHeight - targetView.getResources().getDimensionPixelOffset(R.dimen.dimen_7);

        int pisWidth = targetView.getResources().getDimensionPixelOffset(R.dimen.dimen_22);

            // The pointer is always centred in the bubble, because the window is not placed
            // relative to the target's x.
            int pisXLoc = measureWidth / 2 - pisWidth / 2;
            LinearLayout.LayoutParams pisParams = new LinearLayout.LayoutParams(pisXLoc, 0);
            pisPositionView.setLayoutParams(pisParams);

        showAtLocation(targetView, Gravity.NO_GRAVITY, xLoc, yLoc);
    }


    /**
     * An inner class, so it can reach the window. It closes the window only on DISMISS_MESSAGE and
     * only while the window is showing.
     */
    public class DismissMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == DISMISS_MESSAGE) {
                if(isShowing()) {
                    dismiss();
                }
            }
        }
    }



}
