package com.selrivo.youpu.user;

import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.galnovex.chaoke.skinchange.SkinManager;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.provider.CusTokenProvider;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.StartUp;

/** The me screens' tests: signs in, runs the start-up steps of YSApplicationLike that those screens use, with no tap before. */
public final class MeSignedIn {
    private MeSignedIn() {
    }

    public static LoginInfo as(String account, String password) throws Exception {
        LoginInfo me = SignedIn.as(account, password);
        StartUp.screens();
        SkinManager.getInstance().initSkin();
        // the IM SDK steps of YSApplicationLike's start-up (IMManager.initIMSdk) that these screens use;
        // the rest of it registers once a process
        YYIMProviderHandler.getInstance().registerTokenProvider(new CusTokenProvider());
        return me;
    }
}
