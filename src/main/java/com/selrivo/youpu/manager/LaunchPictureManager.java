/*
 * Keeps one custom launch image per qz id on local storage and decodes it for display.
 * disposeLaunchPicture runs on the shared pool. Type 0 deletes the qz folder and its marker file.
 * Any other type downloads boot_pic into "appLaunchPicture/<qz id>/<URL-encoded url>" and writes a
 * "<qz id>_download_success" marker in the parent folder only after the download succeeds.
 * getCustomBitmap needs app type "1", the folder and the marker, so an interrupted download is not
 * shown.
 */
package com.selrivo.youpu.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.StorageUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.vo.CustomizationConfig;
import com.galnovex.sns.im.util.common.YMStorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 启动页图片
 */

public class LaunchPictureManager {

    /**
     * Same name as buildDownloadSuccessKey, reachable from within the package.
     */
    static String getSuccessFileName() {
        return buildDownloadSuccessKey();
    }

    public static void disposeLaunchPicture(final CustomizationConfig.DataBean.BootBean bootBean) {
        if (bootBean == null) {
            return;
        }
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                int bootPicType = bootBean.getBoot_pic_type();
                // dirFile is shared by every qz id; assignmentDir holds the image for the current
                // qz id only.
                File dirFile = StorageUtil.getStoragePath("appLaunchPicture");
                File assignmentDir = new File(dirFile,"" + UserInfoManager.getInstance().getQzId());
                File downloadSuccessFile = new File(dirFile, getSuccessFileName());

                //类型为0，删除本地图片
                if(bootPicType == 0){
                    // Clearing the folder and the marker together makes getCustomBitmap return
                    // null from then on.
                    if(dirFile.exists() && assignmentDir.exists()){
                        YMStorageUtil.deleteFolder(assignmentDir);
                    }
                    if(downloadSuccessFile.exists()){
                        FileUtil.deleteFile(downloadSuccessFile);
                    }
                    return;
                }
                String bootPic = bootBean.getBoot_pic();
                if (StringUtil.isEmptyOrNull(bootPic)) {
                    return;
                }
                String bootPicName;
                try {
                    bootPicName = URLEncoder.encode(bootPic, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return;
                }
                File bootPicFile = new File(assignmentDir, bootPicName);

                // Skips work when the same URL's file and the marker are both present, so an
                // unchanged config does not download again.
                if(dirFile.exists() && assignmentDir.exists() && bootPicFile.exists()) {
                    if(downloadSuccessFile.exists()){
                        return;
                    }
                }
                //删除原有
                try {
                    if(!dirFile.exists()) {
                        dirFile.mkdirs();
                    }
                    // The folder is emptied first so it holds only the new image, since
                    // getCustomBitmap reads whichever file comes first. The marker is removed
                    // before writing starts.
                    if(assignmentDir.exists()) {
                        YMStorageUtil.deleteFolder(assignmentDir);
                    }
                    if(downloadSuccessFile.exists()){
                        FileUtil.deleteFile(downloadSuccessFile);
                    }
                    assignmentDir.mkdirs();

                    if(!bootPicFile.exists()) {
                        bootPicFile.createNewFile();
                    }
                    FileOutputStream fs = new FileOutputStream(bootPicFile);
                    // Writes directly into the target file; on failure the partial file and the
                    // marker are both deleted.
                    boolean downloadSuccess = ImageLoaderUtil.downloadUrlToStream(bootPic,fs);
                    if(!downloadSuccess){
                        EsnLogger.i("LaunchPictureManager", String.format("disposeLaunchPicture " +
                                "download failed, imageFile=%s, imageUrl=%s", bootPicFile.getAbsolutePath(), bootPic));
                        FileUtil.deleteFile(bootPicFile);
                        FileUtil.deleteFile(downloadSuccessFile);
                    }else{
                        EsnLogger.i("LaunchPictureManager", String.format("disposeLaunchPicture " +
                                "download succeed, imageFile=%s, imageUrl=%s", bootPicFile.getAbsolutePath(), bootPic));
                        // The marker stores the encoded name, but readers only check that the file
                        // exists.
                        FileUtil.writeFile(downloadSuccessFile.getAbsolutePath(),bootPicName);
                    }
                } catch (IOException e) {
                    // An I/O error leaves neither the image nor the marker behind.
                    FileUtil.deleteFile(bootPicFile);
                    FileUtil.deleteFile(downloadSuccessFile);
                    e.printStackTrace();
                }

            }
        });

    }

    public static Bitmap getCustomBitmap() {
        // Custom launch images apply only when APP_TYPE is "1".
        if (!TextUtils.equals("1", ESNUrlConstants.APP_TYPE)) {
            return null;
        }
        File dirFile = StorageUtil.getStoragePath("appLaunchPicture");
        if (!dirFile.exists()) {
            return null;
        }
        File assignmentDir = new File(dirFile,"" + UserInfoManager.getInstance().getQzId());
        if (!assignmentDir.exists()) {
            return null;
        }
        File downloadSuccessFile = new File(dirFile, buildDownloadSuccessKey());
        if(!downloadSuccessFile.exists()){
            EsnLogger.i("LaunchPictureManager", String.format("getCustomBitmap " +
                    "downloadSuccessFile not exists, path=%s", downloadSuccessFile.getAbsolutePath()));
            return null;
        }
        // After disposeLaunchPicture the folder holds a single image, so the first entry is the
        // one to show.
        File files[] = assignmentDir.listFiles();
        if (files == null || files.length <= 0 ) {
            return null;
        }
        File file = files[0];
        try {
            // decodeFile returns null for data it cannot decode, which the caller receives as no
            // image.
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private static String buildDownloadSuccessKey() {
        // For qz id 100 the marker file is "100_download_success", placed in the shared folder
        // rather than in the qz folder.
        return UserInfoManager.getInstance().getQzId() + "_download_success";
    }

}
