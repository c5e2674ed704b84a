package com.galnovex.chaoke.base.esn.contants;

/**
 * SharedPreferences 的键，按功能分组
 */
public class SpConstants {

    /**
     * 启动广告
     */
    public static class AdvertKey {
        /** 广告图片是否已下载成功 */
        public static final String ISDOWNLOADSUCCESS = "advert_is_download_success";
        /** 广告接口是否请求成功 */
        public static final String REQUESTSUCCESS = "advert_request_success";
    }
}
