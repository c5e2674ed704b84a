package com.galnovex.sns.im.entity;

/**
 * 云盘文件列表的选择与传输状态，由列表所在页面提供.
 */
public interface ICloudFileSelectListener {

    boolean isShowCheckBox();

    boolean isItemSelected(FileItem item);

    boolean isShowProgress(FileItem item);

    /**
     * 传输进度 0-100
     */
    int getFileProgress(FileItem item);
}
