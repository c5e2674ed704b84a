package com.galnovex.sns.im.ui.emoji.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.galnovex.sns.im.ui.emoji.data.EmoticonPageSetEntity;
import com.galnovex.sns.im.ui.emoji.data.PageSetEntity;
import com.galnovex.sns.im.ui.emoji.interfaces.EmoticonClickListener;

/**
 * Pager of the emoticon panel. Pages of every set follow one another; when the visible page moves
 * into another set the listener hears emoticonSetChanged, and the indicator is told where in the
 * set the page is.
 */
public class EmoticonsViewPager extends ViewPager {

    public interface OnEmoticonsPageViewListener {
        /**
         * The visible page now belongs to another set
         */
        void emoticonSetChanged(PageSetEntity pageSetEntity);

        /**
         * Jumped to a page of another set; position is within that set
         */
        void playTo(int position, PageSetEntity pageSetEntity);

        /**
         * Moved between pages of the same set
         */
        void playBy(int oldPosition, int newPosition, PageSetEntity pageSetEntity);
    }

    private PageSetAdapter mPageSetAdapter;
    private OnEmoticonsPageViewListener mOnEmoticonsPageViewListener;
    private EmoticonClickListener mClickListener;
    private int mCurrentPagePosition;
    private boolean mScrollable = true;

    public EmoticonsViewPager(Context context) {
        this(context, null);
    }

    public EmoticonsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                checkPageChange(position);
                mCurrentPagePosition = position;
            }
        });
    }

    public void setOnIndicatorListener(OnEmoticonsPageViewListener listener) {
        mOnEmoticonsPageViewListener = listener;
    }

    /**
     * Given to the grid of every page, so long-press previews work on all of them
     */
    public void setClickListener(EmoticonClickListener listener) {
        mClickListener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            applyClickListener(getChildAt(i));
        }
    }

    public void setScrollable(boolean scrollable) {
        mScrollable = scrollable;
    }

    public void setAdapter(PageSetAdapter adapter) {
        mPageSetAdapter = adapter;
        super.setAdapter(adapter);
        mCurrentPagePosition = 0;
        if (adapter != null && adapter.getCount() > 0) {
            PageSetEntity first = adapter.getPageSetEntity(0);
            if (mOnEmoticonsPageViewListener != null) {
                mOnEmoticonsPageViewListener.emoticonSetChanged(first);
                mOnEmoticonsPageViewListener.playTo(0, first);
            }
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        applyClickListener(child);
    }

    private void applyClickListener(View child) {
        if (child instanceof EmoticonPageView) {
            ((EmoticonPageView) child).getEmoticonsGridView().setClickListener(mClickListener);
        }
    }

    /**
     * Shows the first page of the set
     */
    public void setCurrentPageSet(PageSetEntity pageSetEntity, boolean isTemComm) {
        if (mPageSetAdapter == null || mPageSetAdapter.getCount() <= 0) {
            return;
        }
        setCurrentItem(mPageSetAdapter.getPageSetStartPosition(pageSetEntity), false);
    }

    /**
     * Shows page position of the set with this album id; an unknown album leaves the pager as is
     */
    public void moveTo(String albumId, int position) {
        if (mPageSetAdapter == null) {
            return;
        }
        for (PageSetEntity entity : mPageSetAdapter.getPageSetEntityList()) {
            if (entity instanceof EmoticonPageSetEntity && albumId.equals(((EmoticonPageSetEntity) entity).getAlbumId())) {
                int inSet = Math.max(0, Math.min(position, entity.getPageCount() - 1));
                setCurrentItem(mPageSetAdapter.getPageSetStartPosition(entity) + inSet, false);
                return;
            }
        }
    }

    /**
     * Album id of the visible set, "" when it has none
     */
    public String getCurrentAlbumId() {
        PageSetEntity entity = mPageSetAdapter == null ? null : mPageSetAdapter.getPageSetEntity(getCurrentItem());
        if (entity instanceof EmoticonPageSetEntity && ((EmoticonPageSetEntity) entity).getAlbumId() != null) {
            return ((EmoticonPageSetEntity) entity).getAlbumId();
        }
        return "";
    }

    /**
     * Index of the visible page within its set
     */
    public int getCurrentAlbumPosition() {
        PageSetEntity entity = mPageSetAdapter == null ? null : mPageSetAdapter.getPageSetEntity(getCurrentItem());
        if (entity == null) {
            return 0;
        }
        return getCurrentItem() - mPageSetAdapter.getPageSetStartPosition(entity);
    }

    private void checkPageChange(int position) {
        if (mPageSetAdapter == null || mOnEmoticonsPageViewListener == null) {
            return;
        }
        PageSetEntity newSet = mPageSetAdapter.getPageSetEntity(position);
        PageSetEntity oldSet = mPageSetAdapter.getPageSetEntity(mCurrentPagePosition);
        if (newSet == null) {
            return;
        }
        int newInSet = position - mPageSetAdapter.getPageSetStartPosition(newSet);
        if (newSet == oldSet) {
            int oldInSet = mCurrentPagePosition - mPageSetAdapter.getPageSetStartPosition(oldSet);
            mOnEmoticonsPageViewListener.playBy(oldInSet, newInSet, newSet);
        } else {
            mOnEmoticonsPageViewListener.emoticonSetChanged(newSet);
            mOnEmoticonsPageViewListener.playTo(newInSet, newSet);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mScrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // 长按预览的手指抬起后恢复翻页
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            mScrollable = true;
        }
        return handled;
    }
}
