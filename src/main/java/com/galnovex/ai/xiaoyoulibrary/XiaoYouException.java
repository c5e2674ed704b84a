package com.galnovex.ai.xiaoyoulibrary;

/**
 * 小友模块的业务异常，如创建不支持的卡片类型。
 */
public class XiaoYouException extends Exception {

    public XiaoYouException(String message) {
        super(message);
    }
}
