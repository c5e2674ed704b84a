/*
 * Static endpoint addresses and app ids for other parts of the app. Every field is public, static
 * and not final, so it can be reassigned at runtime.
 */
package com.selrivo.youpu.config;

public class UrlConfig {

    public static String pubAccountApiUrl = "https://pubaccount.cloud.example/upesnpub/";
    public static String sportsApiUrl = "https://portal.cloud.example/sports/api/";
    public static String shortUrl = "https://t.cloud.example/a";
    public static String pubAccountHost = "https://pubaccount.cloud.example";
    public static String ezoneHost = "https://portal.cloud.example";
    public static String qrCodeUrl = "https://live.cloud.example/cloud/mobile/qrcode";

    public static String openApiUrl = "https://opapi.cloud.example/";
    public static String patchUrl = "https://portal.cloud.example/patch/";
    public static String phasedReleaseUrl = "https://portal.cloud.example/app-phased-release/";
    public static String wsUrl = "https://ws.cloud.example/";


    /**
     * 工作台APPID
     */
    public static String workbenchAppId = "workbench";

    /**
     * 多门户APPID
     */
    public static String multiPortalAppId = "multi_portal";

    /**
     * 用户空间APPID
     */
    public static String uspaceAppId = "uspace";

    /**
     * 开放平台 域名
     */
    public static String openApiHost = "https://openapi.cloud.example";
    /**
     * jsbridge 验签接口
     */
    public static String signatureCheckUrl = openApiHost + "/js-bridge/rest/jsbridge/signature_check";
    /**
     * dudu h5 地址
     */
    public static String duduAppUrl = "https://portal.cloud.example/dudu-app/#/";

    /**
     * PBX url
     */
    public static String pbxApiUrl = "https://pbx.telecom.example/pbxapi";

    /**
     * ezone 登录首页地址
     */
    public static String ezoneRootUrl = "https://portal.cloud.example";

    /**
     * 登录页
     */
    public static String adminLoginUrl = "https://www.tower.example/admin/login";

    /**
     * 官网
     */
    public static String officialSiteUrl = "https://www.work.example/";

    /**
     * 帮助中心
     */
    public static String successUrl = "https://help.vendor.example/";

    public static String encodedString = "CFCAEB07EA91D18B9E12B7BD6FAD10EC497DBD299F0040BDA84DD27F9AB61C73A9D3E0A974903B8727B1D8B50A817CD9";
}
