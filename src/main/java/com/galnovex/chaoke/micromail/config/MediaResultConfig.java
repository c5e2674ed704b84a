package com.galnovex.chaoke.micromail.config;

import com.galnovex.chaoke.micromail.picker.MediaPickerOptions;

/**
 * 相机/相册页面返回结果的读法。相册的 resultCode 区分结果: 99 为单张图片 (路径与原图标记),
 * 1 为视频, 其它为多张图片的列表。相机结果用媒体类型与路径两个 extra, 类型只有图片与视频两种取值。
 */
public class MediaResultConfig {
    private static final int ALBUM_RESULT_IMAGE = 99;
    private static final int ALBUM_RESULT_VIDEO = 1;

    private final MediaPickerOptions options;

    MediaResultConfig(MediaPickerOptions options) {
        this.options = options;
    }

    public int getImageResultCode() {
        return ALBUM_RESULT_IMAGE;
    }

    public int getVideoResultCode() {
        return ALBUM_RESULT_VIDEO;
    }

    public String getOriginalKey() {
        return options.getOriginalExtraKey();
    }

    public String getImagePathKey() {
        return options.getCameraFilePathKey();
    }

    public String getVideoPathKey() {
        return options.getVideoPathKey();
    }

    public String getMediaListKey() {
        return options.getAlbumPhotosKey();
    }

    public String getCaptureTypeKey() {
        return options.getMediaTypeKey();
    }

    public String getCapturePathKey() {
        return options.getMediaPathKey();
    }

    /** 视频的媒体类型: 两种取值 (0/1) 中不是图片的那个 */
    public int getVideoType() {
        return options.getImageMediaType() == 0 ? 1 : 0;
    }
}
