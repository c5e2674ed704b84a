/*
 * A feed tab whose touches feed a gesture detector. A confirmed single tap, while the module's
 * fragment is FeedFragment, scrolls that feed to the top, at most once per 500 ms. The tab has no
 * indicator.
 */
package com.selrivo.youpu.tabbar.tabs;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.selrivo.youpu.R;
import com.selrivo.youpu.feed.FeedFragment;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.QzModule;

public class SpaceTab extends BaseTab implements View.OnTouchListener {
    private GestureDetector gestureDetector = new GestureDetector(ESNBaseApplication.getContext(), new GestureDetector.SimpleOnGestureListener() {
        public long tapIntervalMs = 500;
        public long lastTapTime = 0;

        // This callback fires only after the double-tap timeout passes with no second tap, so the
        // scroll comes after a short delay. For example, taps confirmed at 0 ms and 300 ms scroll
        // once, and a tap confirmed at 600 ms scrolls again.
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (getData() == null || getData().getModule() == null) {
                return true;
            }
            if (getData().getModule().getFragment() instanceof FeedFragment) {
                QzModule qzModule = getData().getModule();
                if (qzModule != null) {
                    long now = System.currentTimeMillis();
                    if (now - lastTapTime < tapIntervalMs) {
                        return true;
                    }
                    lastTapTime = now;
                    if (qzModule != null && qzModule.getFragment() != null) {
                        ((FeedFragment)qzModule.getFragment()).scrollToTop();
                    }
                }
            }
            return true;
        }
    });
    public SpaceTab(Context context) {
        super(context);
        bindTouch();
    }
    protected void bindTouch() {
        rootView.setOnTouchListener(this);
    }
    @Override
    protected int getLayoutRes() {
        return R.layout.main_fragment_widget_space;
    }

    @Override
    public int getTitleId() {
        return R.id.icon_app_check;
    }

    @Override
    public int getIconId() {
        return R.id.space;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return false;
    }
}
