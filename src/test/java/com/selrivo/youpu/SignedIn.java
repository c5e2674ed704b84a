package com.selrivo.youpu;

import android.os.Looper;

import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.galnovex.chaoke.base.esn.vo.LoginInfoList;
import com.selrivo.youpu.manager.LoginSPManager;
import com.selrivo.youpu.standin.StandIns;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Tests' shared helper: starts the stand-ins and signs a seeded user in, storing what LoginActivity stores. */
public final class SignedIn {
    private SignedIn() {
    }

    /** Signs in to the company after giving it a year's paid time and the paid status (StandIns.pay): past the expiry notice. */
    public static LoginInfo as(String account, String password) throws Exception {
        StandIns.pay(365, true);
        return unpaid(account, password);
    }

    /** Signs in to the company as the stand-in keeps it: by default with no paid time and as the free version. */
    public static LoginInfo unpaid(String account, String password) throws Exception {
        StandIns.start();
        LoginInfo info = GsonUtils.getJmodel(http("/rest/unifiedLogin/login", "username=" + account + "&password=" + password),
                LoginInfoList.class).getData().getUser();
        info.setLoginName(account);
        UserInfoManager.getInstance().setLoginInfo(info, true);
        LoginSPManager.getInstance().saveLoginInfo(info);
        UserInfoManager.getInstance().updateLoginInfo();
        UserInfoManager.getInstance().setUserInfo(UserData.newInstance(
                http("/rest/user/getUserInfoInQz?access_token=" + info.getAccessToken() + "&id=" + info.getMuid(), null)));
        return info;
    }

    /** A GET (form null) or form POST to the stand-in backend, answering the body. */
    public static String http(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandIns.baseUrl() + path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) { out.write(form.getBytes(StandardCharsets.UTF_8)); }
        }
        try (InputStream in = c.getInputStream()) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
    }

    /** Lets time pass on the main looper until done, for at most 30 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }
}
