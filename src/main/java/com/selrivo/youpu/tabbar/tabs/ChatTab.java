/*
 * A chat tab whose touches feed a gesture detector. A double tap, while the module's fragment is
 * the recent-chat list, is forwarded to the module once per double tap. The tab also exposes the
 * unread-count view, which doubles as its indicator.
 */
package com.selrivo.youpu.tabbar.tabs;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.chat.ChatRecentFragment;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.QzModule;

public class ChatTab extends BaseTab implements View.OnTouchListener {
    private GestureDetector gestureDetector = new GestureDetector(ESNBaseApplication.getContext(), new GestureDetector.SimpleOnGestureListener() {
        public long doubleTapIntervalMs = 500;
        public long lastDoubleTapTime = 0;

        // onDoubleTapEvent fires for the down, the moves and the up of the second tap, so the 500
        // ms gate keeps one dispatch per double tap. For example, a second-tap down at 1000 ms
        // dispatches and stores 1000; its up at 1120 ms comes 120 ms later and is ignored.
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            if (getData() == null || getData().getModule() == null) {
                return true;
            }
            if (getData().getModule().getFragment() instanceof ChatRecentFragment) {
                QzModule qzModule = getData().getModule();
                if (qzModule != null) {
                    long now = System.currentTimeMillis();
                    if (now - lastDoubleTapTime < doubleTapIntervalMs) {
                        return true;
                    }
                    lastDoubleTapTime = now;
                    qzModule.dispatchHostTabDoubleTapEvent();
                }
            }
            return true;
        }
    });
    protected TextView newMsgCountView = (TextView) rootView.findViewById(R.id.new_msg_count);
    public ChatTab(Context context) {
        super(context);
        bindTouch();
    }
    protected void bindTouch() {
        rootView.setOnTouchListener(this);
    }
    public TextView getNewMsgCountView() {
        return newMsgCountView;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.main_fragment_widget_chat;
    }

    @Override
    public int getTitleId() {
        return R.id.icon_app_check;
    }

    @Override
    public int getIconId() {
        return R.id.tab_message;
    }

    @Override
    public int getIndicatorId() {
        return R.id.new_msg_count;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return false;
    }
}
