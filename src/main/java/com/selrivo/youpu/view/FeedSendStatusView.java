/*
 * Shows a one-line banner for the result of publishing a post: status 0 shows the fail text and a
 * close icon, and any other status shows the success text. The status comes from the XML attribute
 * at construction or later from setStatus, and updateStatusView applies it to the child views
 * found in onFinishInflate. Tapping the fail or success text reports to the registered listener
 * and hides the banner, and every call that makes it visible queues its own hide five seconds
 * later.
 */
package com.selrivo.youpu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selrivo.youpu.R;

/**
 * 一个圈子发表状态view
 */
public class FeedSendStatusView extends LinearLayout implements View.OnClickListener {
    private View rootView;
    private TextView failView;
    private ImageView closeView;
    private TextView successView;
    /**
     * Read from the status attribute with a default of 0; 0 selects the fail layout and any other
     * value selects the success layout.
     */
    private int status = 0;
    private FeedStatusListener listener;

    public FeedSendStatusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_feed_send_fail,this,true);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FeedStatusViewClickListener);
        status = typedArray.getInt(R.styleable.FeedStatusViewClickListener_status,0);
        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        rootView = findViewById(R.id.root);
        failView = (TextView) findViewById(R.id.tv_send_fail);
        successView = (TextView) findViewById(R.id.tv_send_success);
        closeView = (ImageView) findViewById(R.id.iv_close);
        failView.setOnClickListener(this);
        successView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        updateStatusView();
    }

    public void updateStatusView() {
        switch (status){
            case 0:
                rootView.setBackgroundColor(getResources().getColor(R.color.color_fa4f52));
                failView.setVisibility(VISIBLE);
                closeView.setVisibility(VISIBLE);
                successView.setVisibility(GONE);
                break;
            default:
                rootView.setBackgroundColor(getResources().getColor(R.color.color_fa4f52));
                failView.setVisibility(GONE);
                closeView.setVisibility(GONE);
                successView.setVisibility(VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The close icon only hides the banner; the two text views notify the listener first, when
        // one is set, and then hide.
        if(id == R.id.iv_close) {
            setVisibility(GONE);
        }else if(id == R.id.tv_send_fail) {
            if(listener != null) {
                listener.onFailClick();
            }
            setVisibility(GONE);
        }else if(id == R.id.tv_send_success) {
            if(listener != null) {
                listener.onSuccessClick();
            }
            setVisibility(GONE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if(visibility == VISIBLE) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setVisibility(GONE);
                }
            },5000);
        }
    }

    public interface FeedStatusListener {
        void onFailClick();
        void onSuccessClick();
    }

    public void setFeedStatusViewClickListener(FeedStatusListener l) {
        this.listener = l;
    }

    /**
     * Applies the new value to the child views at once, so onFinishInflate must already have run.
     */
    public void setStatus(int status) {
        this.status = status;
        updateStatusView();
    }
}
