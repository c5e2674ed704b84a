package com.selrivo.youpu.app.checking.bean;

/**
 * 考勤数据刷新事件：isRefresh 要求列表重新加载，isFinish 要求页面关闭
 */
public class SignRefreshDataEvent {
    public boolean isRefresh;
    public boolean isFinish;
}
