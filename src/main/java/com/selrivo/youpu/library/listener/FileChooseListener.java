package com.selrivo.youpu.library.listener;

/**
 * 选择文档库文件的页面：提供当前所在的圈子（组织）
 */
public interface FileChooseListener {

    String getQzId();
}
