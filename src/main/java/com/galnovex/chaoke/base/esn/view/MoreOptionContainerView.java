package com.galnovex.chaoke.base.esn.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.attachment.MoreOptionClickListener;

/**
 * "More" panel of an editor: video, file, speech input and log entries, each handed to the
 * MoreOptionClickListener. The option mode (XML attribute optionMode) is read by the page to build
 * its listener; goneLog, setVoiceInputVisible and setAttachmentLtVisibility trim the entries.
 */
public class MoreOptionContainerView extends LinearLayout {

    private final int optionMode;
    private final LinearLayout attachmentLt;
    private final TextView videoTv;
    private final TextView fileTv;
    private final TextView speechTv;
    private final TextView logTv;
    private MoreOptionClickListener listener;

    public MoreOptionContainerView(Context context) {
        this(context, null);
    }

    public MoreOptionContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.color_btn_bg));
        int mode = 0;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MoreOptionContainerView);
            mode = a.getInt(R.styleable.MoreOptionContainerView_optionMode, 0);
            a.recycle();
        }
        optionMode = mode;

        attachmentLt = new LinearLayout(context);
        attachmentLt.setOrientation(HORIZONTAL);
        addView(attachmentLt, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        videoTv = option(R.string.more_option_video_baseview);
        fileTv = option(R.string.more_option_file_baseview);
        attachmentLt.addView(videoTv);
        attachmentLt.addView(fileTv);
        speechTv = option(R.string.more_option_speech_baseview);
        logTv = option(R.string.more_option_log_baseview);
        addView(speechTv);
        addView(logTv);

        videoTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddVideo();
                }
            }
        });
        fileTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddFile();
                }
            }
        });
        speechTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSpeechInput();
                }
            }
        });
        logTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddLog();
                }
            }
        });
    }

    private TextView option(int textRes) {
        TextView tv = new TextView(getContext());
        tv.setText(textRes);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv.setTextColor(getResources().getColor(R.color.color_666769));
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, getResources().getDisplayMetrics());
        tv.setLayoutParams(new LayoutParams(size, size));
        return tv;
    }

    public int getOptionMode() {
        return optionMode;
    }

    public void setOnMoreOptionClickListener(MoreOptionClickListener listener) {
        this.listener = listener;
    }

    public void goneLog() {
        logTv.setVisibility(GONE);
    }

    public void setVoiceInputVisible(boolean visible) {
        speechTv.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Shows or hides the attachment entries (video and file).
     */
    public void setAttachmentLtVisibility(int visibility) {
        attachmentLt.setVisibility(visibility);
    }
}
