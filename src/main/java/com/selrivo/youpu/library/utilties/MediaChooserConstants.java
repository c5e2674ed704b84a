package com.selrivo.youpu.library.utilties;

/**
 * 选择媒体文件用到的常量
 */
public class MediaChooserConstants {

    /** 放最近拍摄/选择的文件的目录名，也是相册列表第一项的名称 */
    public static String folderName = "youzone";
}
