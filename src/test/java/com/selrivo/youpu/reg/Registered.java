package com.selrivo.youpu.reg;

import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.google.gson.JsonParser;
import com.selrivo.youpu.SignedIn;

/** Tests' helper: a mobile registered through the backend (code, verify, regUser), signed in as UserInfoActivity does. */
public final class Registered {
    private Registered() {
    }

    static String lastCode(String phone) throws Exception {
        return JsonParser.parseString(SignedIn.http("/standin/codes?account=" + phone, null)).getAsJsonObject().get("code").getAsString();
    }

    public static LoginInfo as(String phone, String name, String password) throws Exception {
        String sessid = JsonParser.parseString(SignedIn.http("/rest/NLUser/requestPhoneVerifyCode", "phone=" + phone))
                .getAsJsonObject().getAsJsonObject("data").get("sessid").getAsString();
        SignedIn.http("/rest/NLUser/verifyPhoneCode", "phone=" + phone + "&sessid=" + sessid + "&code=" + lastCode(phone));
        SignedIn.http("/rest/NLUser/regUser", "phone=" + phone + "&sessid=" + sessid + "&name=" + name + "&password=" + password);
        LoginInfo info = (LoginInfo) GsonUtils.getJmodel(SignedIn.http("/rest/oauth2/loginWithDeviceId",
                "username=" + phone + "&password=" + password), LoginInfo.class).getData();
        UserInfoManager.getInstance().setLoginInfo(info, true);
        return info;
    }
}
