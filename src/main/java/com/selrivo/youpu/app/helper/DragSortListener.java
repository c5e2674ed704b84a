package com.selrivo.youpu.app.helper;

/**
 * 宫格拖拽排序的回调：条目从 fromPosition 移到 toPosition，或被划掉
 */
public interface DragSortListener {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemSwiped(int position);
}
