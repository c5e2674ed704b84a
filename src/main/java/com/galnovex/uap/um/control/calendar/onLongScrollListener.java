package com.galnovex.uap.um.control.calendar;

/**
 * 月历滚动区（ControllableScrollView）的通知
 */
public interface onLongScrollListener {

    /** 滚过了半个月：upScroll 为 true 时换到上一个月，否则下一个月 */
    void onLongScroll(boolean upScroll);

    /** 手指离开后位置变了，需要对齐到月份 */
    void onLocationChanged();

    /** 对齐完成：monthCalenderHeight 为当前月的高度，status 为 2 时换了月份，1 时回到原月份 */
    void onAutoLocationCompleted(int monthCalenderHeight, int status);

    /** 点了当前月里的 (x, y) */
    void onAreaClick(int x, int y);
}
