package com.selrivo.youpu.library.listener;

import com.galderel.http.download.DownLoadData;

/**
 * 传输列表中一条记录的选中状态变化
 */
public interface DataSelectListener {

    void selectChange(DownLoadData data);
}
