package com.selrivo.youpu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 可拖动排序的频道格子：高度随内容展开；长按一项后拖到另一项上松开，
 * 若 adapter 实现了 DragAdapter，则交换两项的位置。
 */
public class DragGrid extends GridView {

    public interface DragAdapter {
        void exchange(int from, int to);
    }

    private int dragPosition = INVALID_POSITION;

    /** 只有编辑状态下才可以长按拖动 */
    private boolean allowMove;

    public DragGrid(Context context) {
        this(context, null);
    }

    public DragGrid(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!allowMove || !(getAdapter() instanceof DragAdapter)) {
                    return false;
                }
                dragPosition = position;
                view.setAlpha(0.5f);
                // 拖动期间不让外层的滚动容器抢走手势
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        });
    }

    public void setAllowMove(boolean allowMove) {
        this.allowMove = allowMove;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition != INVALID_POSITION) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                View dragged = getChildAt(dragPosition - getFirstVisiblePosition());
                if (dragged != null) {
                    dragged.setAlpha(1f);
                }
                ListAdapter adapter = getAdapter();
                if (action == MotionEvent.ACTION_UP && target != INVALID_POSITION && target != dragPosition
                        && adapter instanceof DragAdapter) {
                    ((DragAdapter) adapter).exchange(dragPosition, target);
                }
                dragPosition = INVALID_POSITION;
                return true;
            }
            if (action == MotionEvent.ACTION_MOVE) {
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
