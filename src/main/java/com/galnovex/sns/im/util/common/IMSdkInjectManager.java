package com.galnovex.sns.im.util.common;

import androidx.core.app.NotificationCompat;

import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.file.ForwardInfo;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * im的依赖注入管理类,供im依赖宿主端的能力
 * 注意，如果集成了IM，则init一定要调用
 */
public class IMSdkInjectManager {

    /**
     * Created lazily on first use; the second check inside the lock keeps two racing threads from
     * each creating an instance.
     */
    private static IMSdkInjectManager sInstance;
    private final AtomicBoolean mHadInit = new AtomicBoolean(false);
    private Injection mInjection;

    private IMSdkInjectManager() {
    }

    public static IMSdkInjectManager getInstance() {
        if (sInstance != null) {
            return sInstance;
        }

        synchronized (IMSdkInjectManager.class) {
            if (sInstance != null) {
                return sInstance;
            }

            sInstance = new IMSdkInjectManager();
            return sInstance;
        }
    }

    /**
     * 只有第一次调用生效
     *
     * @param injection 宿主提供的依赖实现
     */
    public void init(Injection injection) {
        // Only the first call takes effect, even when it passes null. Later calls are ignored, so
        // a null first call leaves every forwarder below in its not-injected branch for the life
        // of the process.
        if (!mHadInit.compareAndSet(false, true)) {
            return;
        }

        mInjection = injection;
    }

    public String queryVersionName() {
        // This one has no null check: calling it before init with a non-null injection throws
        // NullPointerException.
        return mInjection.getVersionName();
    }

    /**
     * 本方法为具体模块依赖注入的IM功能
     * 处理扫码得离线消息
     *
     * @param msgObj 消息Json
     */
    public void processHhtQrMsg(Map<String, Object> msgObj) {
        // Before injection these forwarders do nothing, return null or return false instead of
        // failing, so IM code can run without a host.
        if (mInjection == null) {
            return;
        }
        mInjection.processHhtQrMsg(msgObj);
    }

    /**
     * 本方法为具体模块依赖注入的IM功能
     *
     * @return notification builder，未注入时返回null
     */
    public NotificationCompat.Builder getNewMsgChannelBuilder() {
        // Callers must handle null; NotificationAdapterUtil falls back to its own builder.
        return mInjection == null ? null : mInjection.getNewMsgChannelBuilder();
    }

    /**
     * 本方法为具体模块依赖注入的IM功能
     *
     * @param forwardInfo 文件信息
     * @param message     消息
     * @param callback    回调
     */
    public void updateForwardFileFid(ForwardInfo forwardInfo, YYMessage message, ICallback<YYMessage> callback) {
        if (mInjection == null) {
            return;
        }
        mInjection.updateForwardFid(forwardInfo, message, callback);
    }

    /**
     * 本方法为具体模块依赖注入的IM功能
     *
     * @return true 允许编辑，false不允许编辑
     */
    public boolean hasEditPermission() {
        // False means either no host was injected or the host denies the edit.
        return mInjection != null && mInjection.hasWpsEditPermission();
    }

    /**
     * 由宿主应用直接加入到回执job里面
     *
     * @param msgId     消息id
     * @param fromId    发件人id
     * @param sessionId 会话id
     */
    public void addReceiptsJob(String msgId, String fromId, String sessionId) {
        if (mInjection == null) {
            return;
        }
        mInjection.addReceiptsJob(msgId, fromId, sessionId);
    }

    public interface Injection {

        /**
         * 本方法为具体模块依赖注入的IM功能
         *
         * @return 版本号
         */
        String getVersionName();

        /**
         * 本方法为具体模块依赖注入的IM功能
         *
         * @return 是否有编辑权限
         */
        boolean hasWpsEditPermission();

        /**
         * 本方法为具体模块依赖注入的IM功能
         * 处理扫码得离线消息
         *
         * @param msgObj 消息Json
         */
        void processHhtQrMsg(Map<String, Object> msgObj);

        /**
         * 本方法为具体模块依赖注入的IM功能
         *
         * @return notification builder
         */
        NotificationCompat.Builder getNewMsgChannelBuilder();

        /**
         * 本方法为具体模块依赖注入的IM功能
         *
         * @param forwardInfo 文件信息
         * @param message     消息
         * @param callback    回调
         */
        void updateForwardFid(ForwardInfo forwardInfo, YYMessage message, ICallback<YYMessage> callback);

        /**
         * 由宿主应用直接加入到回执job里面
         *
         * @param msgId     消息id
         * @param fromId    发件人id
         * @param sessionId 会话id
         */
        void addReceiptsJob(String msgId, String fromId, String sessionId);
    }
}
