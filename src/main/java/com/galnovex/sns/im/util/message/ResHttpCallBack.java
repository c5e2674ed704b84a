package com.galnovex.sns.im.util.message;

import com.galnovex.sns.im.http.Request;

/**
 * 消息资源（图片、语音、文件、视频）上传与下载的回调.
 */
public interface ResHttpCallBack {

    /**
     * 下载回调：成功时给出本地文件路径
     */
    interface ResDownloadCallBack {

        void onSuccess(String filePath);

        /**
         * request 带 HTTP 状态码，未发出请求时为 null
         */
        void onFailure(Request request, Throwable e);

        /**
         * 进度（字节）
         */
        default void onProgress(int current, int total) {
        }
    }

    /**
     * 上传回调：成功时给出服务端返回的内容（attachId 等）
     */
    interface ResUploadCallBack {

        void onSuccess(String result);

        void onFailure(Request request, Throwable e);

        default void onProgress(int current, int total) {
        }
    }
}
