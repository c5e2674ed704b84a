/*
 * Singleton that builds the space QR code URL from the current user's access token and member id.
 */
package com.selrivo.youpu.contacts.biz;

import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.EncryptUtil;

public class InviteManager {
    private static InviteManager sInstance;

    private InviteManager() {

    }

    public static InviteManager getInstance() {
        if (sInstance != null) {
            return sInstance;
        }

        synchronized (InviteManager.class) {
            if (sInstance != null) {
                return sInstance;
            }

            sInstance = new InviteManager();

            return sInstance;
        }
    }

    /**
     * 获取空间二维码地址
     *
     * @param spaceId 空间id
     */
    public String getSpaceQrCodeUrl(int spaceId) {
        // Parameters are concatenated in order, e.g. spaceId 42 gives "...&qzid=42&memberid=...",
        // and the whole URL is passed to EncryptUtil.sortUrlWithKT with true. Token and member id
        // are read at call time, so the URL follows the logged-in user.
        return EncryptUtil.sortUrlWithKT(UrlConsts.QZ_QR_CODE + "?access_token=" + UserInfoManager.getInstance().getAccessToken() + "&qzid=" + spaceId + "&memberid=" + UserInfoManager.getInstance().getMuserId() + "&vercode=" + ESNConstants.VERCODE, true);
    }
}
