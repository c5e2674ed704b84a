package com.galnovex.chaoke.base.esn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Pull-to-refresh list whose inner list shows an index bar (A, B, C ...) along its right edge when
 * fast scroll is on and the adapter is a SectionIndexer; touching a letter jumps to its section.
 */
public class PullRefreshIndexableListView extends PullToRefreshListView {

    public PullRefreshIndexableListView(Context context) {
        super(context);
    }

    public PullRefreshIndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createListView(Context context, AttributeSet attrs) {
        IndexableListView listView = new IndexableListView(context, attrs);
        listView.setFastScrollEnabled(true);
        return listView;
    }

    /**
     * ListView drawing its own section index bar instead of the platform fast-scroll thumb.
     */
    public static class IndexableListView extends ListView {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float density;
        private boolean indexEnabled;
        private boolean touchingIndex;

        public IndexableListView(Context context, AttributeSet attrs) {
            super(context, attrs);
            density = context.getResources().getDisplayMetrics().density;
            paint.setColor(Color.parseColor("#FF666666"));
            paint.setTextSize(11 * density);
            paint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void setFastScrollEnabled(boolean enabled) {
            // The index bar replaces the platform thumb.
            indexEnabled = enabled;
            invalidate();
        }

        @Override
        public boolean isFastScrollEnabled() {
            return indexEnabled;
        }

        private SectionIndexer indexer() {
            ListAdapter adapter = getAdapter();
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            return adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
        }

        private Object[] sections() {
            SectionIndexer indexer = indexer();
            Object[] sections = indexer == null ? null : indexer.getSections();
            return sections == null || sections.length == 0 ? null : sections;
        }

        private float barWidth() {
            return 20 * density;
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            Object[] sections = indexEnabled ? sections() : null;
            if (sections == null) {
                return;
            }
            float cellHeight = (float) getHeight() / sections.length;
            float x = getWidth() - barWidth() / 2;
            for (int i = 0; i < sections.length; i++) {
                float y = cellHeight * i + cellHeight / 2 - (paint.descent() + paint.ascent()) / 2;
                canvas.drawText(String.valueOf(sections[i]), x, y, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            Object[] sections = indexEnabled ? sections() : null;
            if (sections != null) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() >= getWidth() - barWidth()) {
                    touchingIndex = true;
                }
                if (touchingIndex) {
                    int section = (int) (ev.getY() / getHeight() * sections.length);
                    section = Math.max(0, Math.min(sections.length - 1, section));
                    setSelection(indexer().getPositionForSection(section) + getHeaderViewsCount());
                    if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                        touchingIndex = false;
                    }
                    return true;
                }
            }
            return super.onTouchEvent(ev);
        }
    }
}
