package com.draveto.summer.yuc;

/**
 * A native component that H5 pages drive through YUCApplication (named in www/yuc_config.json by
 * its android-class).
 */
public interface YUCComponentInterface {
    void setComponentId(String componentId);

    void open(YUCMessage message);

    void close(YUCMessage message);

    void doTask(YUCMessage message);
}
