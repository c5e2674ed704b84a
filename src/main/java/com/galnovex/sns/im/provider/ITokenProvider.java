package com.galnovex.sns.im.provider;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.entity.YYToken;

/**
 * IM token提供者，由集成方通过YYIMProviderHandler.registerTokenProvider注册。
 * YYIMSessionManager先取同步的getToken()，为空时再走异步的getToken(callBack)。
 */
public abstract class ITokenProvider {

    /**
     * 异步获取token（通常请求业务服务端）
     */
    public abstract void getToken(YYIMCallBack<YYToken> callBack);

    /**
     * 同步获取token，只支持异步获取的提供者返回null
     */
    public String getToken() {
        return null;
    }

    /**
     * 同步获取token的过期时间，与getToken()配对，只支持异步获取的提供者返回null
     */
    public String getExpiration() {
        return null;
    }
}
