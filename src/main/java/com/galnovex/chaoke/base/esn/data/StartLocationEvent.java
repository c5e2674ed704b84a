package com.galnovex.chaoke.base.esn.data;

/**
 * 持续定位服务是否已启动。
 */
public class StartLocationEvent {

    public boolean isStartSuccess;

    public StartLocationEvent(boolean isStartSuccess) {
        this.isStartSuccess = isStartSuccess;
    }
}
