package com.selrivo.dudu.linphone;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

/**
 * 通话相关工具方法
 */
public class LinphoneCallUtils {

    private LinphoneCallUtils() {
    }

    public static List<LinphoneCall> getLinphoneCalls(LinphoneCore lc) {
        return Arrays.asList(lc.getCalls());
    }

    /**
     * Wi-Fi, ethernet and 3G-or-better mobile networks count as high bandwidth.
     */
    public static boolean isHighBandwidthConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return true;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            default:
                return true;
        }
    }

    /**
     * The display name, else the user name, else the bare address.
     */
    public static String getAddressDisplayName(LinphoneAddress address) {
        if (!TextUtils.isEmpty(address.getDisplayName())) {
            return address.getDisplayName();
        }
        if (!TextUtils.isEmpty(address.getUserName())) {
            return address.getUserName();
        }
        return address.asStringUriOnly();
    }
}
