package com.galnovex.chaoke.base.esn.vo.http;

import com.galnovex.chaoke.base.esn.contants.ESNConstants;

/**
 * 请求地址的拼接。
 */
public abstract class AbsRequestModel {

    /** 前缀加接口名, 如 {invoke 前缀}user/subscribe */
    public static String createUrl(String prefix, ESNConstants.RequestInterface requestInterface) {
        return prefix + requestInterface.getValue();
    }
}
