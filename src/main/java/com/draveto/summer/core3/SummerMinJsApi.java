package com.draveto.summer.core3;

/**
 * 新 JS 通道给页面的接口（页面里的 window.summerMin）：所有调用都是 方法名 + JSON 参数
 */
public interface SummerMinJsApi {
    /** 页面脚本里的对象名 */
    String JS_NAME = "summerMin";

    /** 窗口操作：openWin、closeWin、execScript ... */
    void call(String method, String param);

    /** 调用 UM 服务，如 "UMDevice.getDeviceInfo"；参数里的 callback 脚本接收结果 */
    void callService(String service, String paramsString);
}
