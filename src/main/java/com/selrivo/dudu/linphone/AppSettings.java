package com.selrivo.dudu.linphone;

import android.content.Context;
import android.content.SharedPreferences;

import com.selrivo.dudu.activity.answer.AnswerCallActivity;
import com.selrivo.dudu.linphone.log.AppLogger;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreFactory;
import org.linphone.core.LinphoneProxyConfig;

/**
 * 云话设置：保存服务下发的通话配置(回声消除、码率、超时、加密、视频等)，并把能即时生效的项应用到 LinphoneCore
 */
public class AppSettings {

    private static AppSettings instance;

    private Context context;

    private AppSettings() {
    }

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences("dudu_settings", Context.MODE_PRIVATE);
    }

    /**
     * Clears every stored setting, e.g. when the soft-switch account is dropped.
     */
    public void reset() {
        if (context != null) {
            getPreferences().edit().clear().commit();
        }
    }

    public boolean isDebugEnabled() {
        return getPreferences().getBoolean("debug", false);
    }

    public void setDebugEnabled(boolean enabled) {
        getPreferences().edit().putBoolean("debug", enabled).commit();
    }

    /**
     * 来电时打开的界面，默认 AnswerCallActivity
     */
    public String getAnswerCallActivityName() {
        return getPreferences().getString("answer_call_activity", AnswerCallActivity.class.getName());
    }

    public void setEchoCancellation(boolean enabled) {
        getPreferences().edit().putBoolean("echo_cancellation", enabled).commit();
    }

    public boolean isEchoCancellationEnabled() {
        return getPreferences().getBoolean("echo_cancellation", true);
    }

    public void setAdaptiveRate(boolean enabled) {
        getPreferences().edit().putBoolean("adaptive_rate", enabled).commit();
    }

    public boolean isAdaptiveRateEnabled() {
        return getPreferences().getBoolean("adaptive_rate", true);
    }

    /**
     * 码率 kbit/s
     */
    public void setBitrate(int bitrate) {
        getPreferences().edit().putInt("bitrate", bitrate).commit();
    }

    public int getBitrate() {
        return getPreferences().getInt("bitrate", 36);
    }

    public void setNonSipTransport(boolean nonSip) {
        getPreferences().edit().putBoolean("non_sip_transport", nonSip).commit();
    }

    public void setUseCustomTimeout(boolean custom) {
        getPreferences().edit().putBoolean("use_custom_timeout", custom).commit();
    }

    /**
     * 注册超时时间
     */
    public void setTransportTimeout(int timeout) {
        getPreferences().edit().putInt("transport_timeout", timeout).commit();
    }

    public int getTransportTimeout() {
        return getPreferences().getInt("transport_timeout", 0);
    }

    public void setMediaEncryption(LinphoneCore.MediaEncryption encryption) {
        getPreferences().edit().putString("media_encryption", encryption.name()).commit();
        LinphoneCore core = YunphoneManager.getCoreOrNull();
        if (core != null) {
            core.setMediaEncryption(encryption);
        }
    }

    public LinphoneCore.MediaEncryption getMediaEncryption() {
        return LinphoneCore.MediaEncryption.valueOf(getPreferences().getString("media_encryption",
                LinphoneCore.MediaEncryption.None.name()));
    }

    public void setVideoEnabled(Boolean enabled) {
        getPreferences().edit().putBoolean("video_enabled", enabled).commit();
        LinphoneCore core = YunphoneManager.getCoreOrNull();
        if (core != null) {
            core.enableVideo(enabled);
        }
    }

    public boolean isVideoEnabled() {
        return getPreferences().getBoolean("video_enabled", false);
    }

    /**
     * 构建并保存一个 SIP 账号(替换原有账号)
     */
    public static class AccountBuilder {
        private final LinphoneCore core;
        private String username;
        private String password;
        private String displayName;
        private String domain;
        private String serverAddress;
        private String proxy;
        private boolean outboundProxyEnabled;
        private int proxyInterval;
        private String expires;
        private LinphoneAddress.TransportType transport;

        public AccountBuilder(LinphoneCore core) {
            this.core = core;
        }

        public AccountBuilder setUsername(String username) {
            this.username = username;
            return this;
        }

        public AccountBuilder setPassword(String password) {
            this.password = password;
            return this;
        }

        public AccountBuilder setDisplayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public AccountBuilder setDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public AccountBuilder setServerAddress(String serverAddress) {
            this.serverAddress = serverAddress;
            return this;
        }

        public AccountBuilder setProxy(String proxy) {
            this.proxy = proxy;
            return this;
        }

        public AccountBuilder setOutboundProxyEnabled(boolean enabled) {
            this.outboundProxyEnabled = enabled;
            return this;
        }

        /**
         * 代理保活间隔(秒)
         */
        public AccountBuilder setProxyInterval(int interval) {
            this.proxyInterval = interval;
            return this;
        }

        public AccountBuilder setExpires(String expires) {
            this.expires = expires;
            return this;
        }

        public AccountBuilder setTransport(LinphoneAddress.TransportType transport) {
            this.transport = transport;
            return this;
        }

        /**
         * Registers the account on the core: the identity is "sip:username@domain" and the
         * registrar is the outbound proxy when enabled, else the domain.
         */
        public void saveNewAccount() throws LinphoneCoreException {
            if (core == null) {
                throw new LinphoneCoreException("LinphoneCore not started");
            }
            String identity = "sip:" + username + "@" + domain;
            LinphoneAddress identityAddress = LinphoneCoreFactory.instance().createLinphoneAddress(identity);
            if (displayName != null && !displayName.isEmpty()) {
                identityAddress.setDisplayName(displayName);
            }
            String registrar = outboundProxyEnabled && proxy != null ? proxy : domain;
            if (!registrar.startsWith("sip:")) {
                registrar = "sip:" + registrar;
            }
            LinphoneAddress proxyAddress = LinphoneCoreFactory.instance().createLinphoneAddress(registrar);
            if (transport != null) {
                proxyAddress.setTransport(transport);
            }

            LinphoneProxyConfig proxyConfig = new LinphoneProxyConfig(identityAddress.asString(), proxyAddress.asStringUriOnly());
            try {
                proxyConfig.setExpires(Integer.parseInt(expires));
            } catch (NumberFormatException e) {
                AppLogger.logError("AppSettings", e);
            }
            for (LinphoneProxyConfig old : core.getProxyConfigList()) {
                core.removeProxyConfig(old);
            }
            core.addProxyConfig(proxyConfig);
            AppLogger.logDebug("AppSettings", "account saved: " + identity + " via " + serverAddress);
        }
    }
}
