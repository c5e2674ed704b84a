package com.galnovex.chaoke.micromail.picker;

/**
 * 邮件选择附件的参数: 数量范围, 以及相机/相册页面读写结果所用的 extra 键
 */
public interface MediaPickerOptions {

    int getMaxSelectCount();

    int getMinSelectCount();

    String getOriginalExtraKey();

    String getCameraFilePathKey();

    String getVideoPathKey();

    String getAlbumPhotosKey();

    /** 图片在媒体类型 extra 中的取值 */
    int getImageMediaType();

    String getMediaPathKey();

    String getMediaTypeKey();
}
