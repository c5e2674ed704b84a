/*
 * Registers, in the mail module's MediaPickerSettings, which camera and album screens to open,
 * plus the selection limits and intent keys used to read their results. The manager is a lazily
 * created singleton with a double-checked lock. showMediaPicker only installs the provider and the
 * options and opens nothing itself, so it has to run before the mail picker asks for them.
 */
package com.selrivo.youpu.manager;

import android.content.Context;
import android.content.Intent;

import com.galnovex.chaoke.base.esn.data.YYMediaItem;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.vo.MemailFile;
import com.galnovex.chaoke.micromail.picker.MediaPageProvider;
import com.galnovex.chaoke.micromail.picker.MediaPickerOptions;
import com.galnovex.chaoke.micromail.picker.MediaPickerSettings;
import com.galnovex.sns.im.activity.AlbumPhotoActivity;
import com.galnovex.sns.im.activity.CameraRecordActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 为邮件模块配置相机/相册选择文件所用的页面和参数
 */
public class MediaPickerManager {
    /**
     * volatile, so the double-checked lock in getInstance gives other threads a fully built
     * instance.
     */
    private static volatile MediaPickerManager instance;

    public static MediaPickerManager getInstance() {
        if (instance == null) {
            synchronized (MediaPickerManager.class) {
                if (instance == null) {
                    instance = new MediaPickerManager();
                }
            }
        }
        return instance;
    }

    private MediaPickerManager() {
    }

    /**
     * 向邮件模块注册相机/相册页面及文件选择参数
     */
    public void showMediaPicker() {
        MediaPickerSettings
                // 文件选择相关设置类
                .getInstance().setPageProvider(new MediaPageProvider() {
            @Override
            public Class getCameraActivityClass() {
                return CameraRecordActivity.class;
            }

            @Override
            public Intent getAlbumIntent(Context context, List<MemailFile> selected) {
                Intent albumIntent = new Intent(context, AlbumPhotoActivity.class);
                // A null or empty selection gives a plain album intent with no preselected extra.
                if (selected != null && selected.size() > 0) {
                    List<YYMediaItem> selectedPhotos = new ArrayList<>();
                    for (MemailFile memailFile : selected) {
                        // Each chosen mail file becomes a YYMediaItem with its path. An id that
                        // doesn't parse becomes 0, and the other fields are fixed at 0L, an empty
                        // string and false.
                        selectedPhotos.add(new YYMediaItem(StringUtil.parseInt(memailFile.getId(), 0), memailFile.getFilepath(), 0L,
                                "", false));
                    }
                    // The list is cast to ArrayList because List is not Serializable, so putExtra
                    // can take the Serializable overload.
                    albumIntent.putExtra("EXTRA_SELECTED_ALBUM_LIST", (ArrayList) selectedPhotos);
                }
                return albumIntent;
            }

        })
                // 文件选择相关信息类
                .setPickerOptions(new MediaPickerOptions() {
                    @Override
                    public int getMaxSelectCount() {
                        // Together with getMinSelectCount, the allowed selection is 1 to 99 files.
                        return 99;
                    }

                    @Override
                    public int getMinSelectCount() {
                        return 1;
                    }

                    @Override
                    public String getOriginalExtraKey() {
                        // The keys below are the intent extras under which the camera and album
                        // screens return their results to the mail module.
                        return "IS_ORIGINAL";
                    }

                    @Override
                    public String getCameraFilePathKey() {
                        return "CAMERA_FILE_PATH";
                    }

                    @Override
                    public String getVideoPathKey() {
                        return "EXTRA_VIDEO_PATH";
                    }

                    @Override
                    public String getAlbumPhotosKey() {
                        return "ALBUM_PHOTOS";
                    }

                    @Override
                    public int getImageMediaType() {
                        return 1;
                    }

                    @Override
                    public String getMediaPathKey() {
                        return "media_path";
                    }

                    @Override
                    public String getMediaTypeKey() {
                        return "media_type";
                    }
                });
    }
}
