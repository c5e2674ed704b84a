package com.selrivo.youpu.manager;

import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.xy.im.util.ConfigProvider;

/**
 * Supplies the IM configuration with the current user's getMuserId value as key and getQzId value
 * as secret, read fresh on each call.
 */
class ImIdProvider implements ConfigProvider {

    @Override
    public String getKey() {
        return String.valueOf(UserInfoManager.getInstance().getMuserId());
    }

    @Override
    public String getSecret() {
        return String.valueOf(UserInfoManager.getInstance().getQzId());
    }
}
