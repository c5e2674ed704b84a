package com.selrivo.dudu.linphone;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.selrivo.dudu.linphone.compat.AndroidCompat;
import com.selrivo.dudu.linphone.log.AppLogger;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreFactory;
import org.linphone.core.LinphoneProxyConfig;

/**
 * 呼叫辅助：拨出 SIP 呼叫，切换听筒/扬声器
 */
public class CallHelper {

    private final Context context;
    private final AudioManager audioManager;

    CallHelper(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Calls an extension (or a full sip: address) on the domain of the registered account.
     */
    public void newOutgoingCall(String to, String displayName) {
        LinphoneCore lc = YunphoneManager.getCoreOrNull();
        if (lc == null || TextUtils.isEmpty(to)) {
            return;
        }
        String uri = to;
        if (!uri.startsWith("sip:")) {
            LinphoneProxyConfig cfg = lc.getDefaultProxyConfig();
            if (cfg == null) {
                AppLogger.logError("CallHelper", "no account registered, cannot call " + to);
                return;
            }
            try {
                LinphoneAddress identity = LinphoneCoreFactory.instance().createLinphoneAddress(cfg.getIdentity());
                uri = "sip:" + to + "@" + identity.getDomain() + (identity.getPort() > 0 ? ":" + identity.getPort() : "");
            } catch (LinphoneCoreException e) {
                AppLogger.logError("CallHelper", e);
                return;
            }
        }
        try {
            LinphoneAddress address = LinphoneCoreFactory.instance().createLinphoneAddress(uri);
            if (!TextUtils.isEmpty(displayName)) {
                address.setDisplayName(displayName);
            }
            AndroidCompat.setAudioMode(audioManager);
            CallInviter.getInstance().invite(address, false, !LinphoneCallUtils.isHighBandwidthConnection(context));
        } catch (LinphoneCoreException e) {
            AppLogger.logError("CallHelper", e);
        }
    }

    public void routeAudioToSpeaker() {
        audioManager.setSpeakerphoneOn(true);
    }

    public void routeAudioToReceiver() {
        audioManager.setSpeakerphoneOn(false);
        LinphoneCore lc = YunphoneManager.getCoreOrNull();
        if (lc != null) {
            lc.enableSpeaker(false);
        }
    }
}
