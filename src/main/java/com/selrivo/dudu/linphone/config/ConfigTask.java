/*
 * Applies a server-supplied call configuration in the background. The constructor only captures
 * the string settings. onPreExecute saves the version and phone number through ConfigPreferences
 * on the calling thread. doInBackground runs applyConfig, which pushes flags into the shared
 * AppSettings instance and switches the core's audio codecs on or off. onPostExecute hands off to
 * onConfigFinished, which tells the listener; the execute arguments are passed along, but
 * applyConfig never reads them.
 */
package com.selrivo.dudu.linphone.config;

import android.os.AsyncTask;

import com.selrivo.dudu.linphone.YunphoneManager;
import com.selrivo.dudu.linphone.YunphoneService;
import com.selrivo.dudu.linphone.AppSettings;
import com.selrivo.dudu.linphone.log.AppLogger;

import java.util.List;

import org.linphone.core.LinphoneCore;
import org.linphone.core.PayloadType;

public class ConfigTask extends AsyncTask<String, Void, String> {
    @Override
    protected String doInBackground(String... params) {
        return applyConfig(params);
    }

    @Override
    protected void onPostExecute(String s) {
        onConfigFinished(s);
    }

    /**
     * Taken when the task is constructed, so every setting below lands in the same AppSettings
     * instance.
     */
    private AppSettings settings = AppSettings.getInstance();

    private List<String> mimeTypes;
    private String configureVersion;
    private String transport;
    private String echoCancellation;
    private String adaptiveRate;
    private String phoneNumber;
    private String bitrate;
    private String useCustomTimeout;
    private String transportTimeout;
    private String mediaEncryption;
    private String enableVideo;

    public ConfigTask(String configureVersion, String phoneNumber, List<String> mimeTypes,
                      String transport, String echoCancellation, String adaptiveRate,
                      String bitrate,
                      String useCustomTimeout,
                      String transportTimeout,
                      String mediaEncryption,
                      String enableVideo) {

        this.configureVersion = configureVersion;
        this.mimeTypes = mimeTypes;
        this.transport = transport;
        this.echoCancellation = echoCancellation;
        this.adaptiveRate = adaptiveRate;
        this.bitrate = bitrate;
        this.useCustomTimeout = useCustomTimeout;
        this.transportTimeout = transportTimeout;
        this.mediaEncryption = mediaEncryption;
        this.enableVideo = enableVideo;
        this.phoneNumber = phoneNumber;
    }

    /**
     * will be invoked before execute
     */
    @Override
    protected void onPreExecute() {
        // Runs before doInBackground, so the version and phone number are committed even when
        // applyConfig later returns early.
        ConfigPreferences configPreferences = new ConfigPreferences();
        configPreferences.setConfigureVersion(configureVersion);
        configPreferences.setPhoneNumber(phoneNumber);
    }

    /**
     * 将服务给的配置apply到linphone sdk及当前client中
     *
     * @return always null
     */
    protected String applyConfig(String... params) {
        // Every string field is compared with equals, so each must be non-null. Any value other
        // than exactly "false" turns echo cancellation on, and adaptive rate below follows the
        // same rule.
        if (echoCancellation.equals("false")) {
            settings.setEchoCancellation(false);
        } else {
            settings.setEchoCancellation(true);
        }

        if (adaptiveRate.equals("false")) {
            settings.setAdaptiveRate(false);
        } else {
            settings.setAdaptiveRate(true);
        }

        // A bitrate that does not parse, such as "64k", is only printed and leaves the stored
        // bitrate unchanged.
        try {
            int bitrateInt = Integer.parseInt(bitrate);
            settings.setBitrate(bitrateInt);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        LinphoneCore linphoneCore = YunphoneManager.getCoreOrNull();
        // With no core available, the method returns here, so the transport, timeout, encryption
        // and video settings are not applied on that run.
        if (linphoneCore == null) {
            return null;
        }
        PayloadType[] audioCodecs = linphoneCore.getAudioCodecs();
        // A codec ends up enabled only if its mime matches an entry, because each non-matching
        // entry disables it and a match enables it and stops the inner loop. With mimeTypes
        // ["PCMU", "opus"], opus is disabled at PCMU and then enabled at opus, while GSM is
        // disabled twice and stays off. An empty list leaves every codec as it was.
        for (PayloadType audioCodec : audioCodecs) {
            //遍历Linphone能支持的音频编码，如果不是服务配置确定需要的编码则disable
            for (String mimeType : mimeTypes) {
                if (!audioCodec.getMime().equals(mimeType)) {
                    try {
                        linphoneCore.enablePayloadType(audioCodec, false);
                    } catch (Exception e) {
                        AppLogger.logError("ConfigTask", e.toString());
                    }
                    continue;
                }
                //匹配到其中一种
                try {
                    linphoneCore.enablePayloadType(audioCodec, true);
                } catch (Exception e) {
                    AppLogger.logError("ConfigTask", e.toString());
                    // If enabling fails, the loop moves on, and any later non-matching entry
                    // disables the codec again.
                    continue;
                }
                break;
            }
        }

        // Only the exact string "sip" keeps the non-SIP transport flag off; any other value sets
        // it.
        if (transport.equals("sip")) {
            settings.setNonSipTransport(false);
        } else {
            settings.setNonSipTransport(true);
        }

        // Any value but the exact string "false" turns the custom timeout on and stores the
        // timeout; "false" turns it off and leaves the stored timeout as it was.
        if (!useCustomTimeout.equals("false")) {
            settings.setUseCustomTimeout(true);
            //注册超时时间
            try {
                int transportTimeoutInteger = Integer.parseInt(transportTimeout);
                settings.setTransportTimeout(transportTimeoutInteger);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            settings.setUseCustomTimeout(false);
        }

        // Unrecognised values, including upper-case ones such as "SRTP", fall through to no
        // encryption.
        if (mediaEncryption.equals("srtp")) {
            settings.setMediaEncryption(LinphoneCore.MediaEncryption.SRTP);
        } else if (mediaEncryption.equals("zrtp")) {
            settings.setMediaEncryption(LinphoneCore.MediaEncryption.ZRTP);
        } else if (mediaEncryption.equals("dtls")) {
            settings.setMediaEncryption(LinphoneCore.MediaEncryption.DTLS);
        } else {
            settings.setMediaEncryption(LinphoneCore.MediaEncryption.None);
        }

        // Unlike echo cancellation, video defaults to off: only exactly "true" enables it.
        if (enableVideo.equals("true")) {
            //是否支持Video
            settings.setVideoEnabled(Boolean.valueOf(true));
        } else {
            settings.setVideoEnabled(Boolean.valueOf(false));
        }

        return null;
    }


    /**
     * Reports success whatever errorId holds, since applyConfig always returns null; a missing
     * listener is skipped.
     */
    protected void onConfigFinished(String errorId) {
        super.onPostExecute(errorId);
        AppLogger.logDebug("ConfigTask", "配置成功");
        if (listener != null) {
            listener.onSuccess();
        }
    }

    private YunphoneService.ConfigCallback listener;

    public void setListener(YunphoneService.ConfigCallback listener) {
        this.listener = listener;
    }
}
