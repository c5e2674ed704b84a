/*
 * Starts the face SDK with the configured license id and file, logging and swallowing any
 * Throwable so a failed start never reaches the caller.
 */
package com.selrivo.youpu.face.sdk;

import android.content.Context;

import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.lorrivo.facelogin.FaceLoginHelper;
import com.selrivo.youpu.config.FaceConstants;

public class FaceSdkInitializer {

    /**
     * 初始化人脸识别sdk
     */
    public static void initSdk(Context context) {
        try {
            FaceLoginHelper.initFaceSdk(context, FaceConstants.FACE_LICENSE_ID, FaceConstants.FACE_LICENSE_FILE);
        } catch (Throwable e) {
            EsnLogger.i("lwf", "百度人脸识别sdk初始化异常:" + e.getMessage(), true);
        }
    }
}
