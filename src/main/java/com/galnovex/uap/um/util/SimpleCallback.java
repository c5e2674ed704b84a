package com.galnovex.uap.um.util;

/**
 * 异步操作（定位、上传、数据库）的结果回调：code 为 0 成功，-1 失败，result 为结果或错误信息
 */
public interface SimpleCallback {

    void callback(int code, Object result);
}
