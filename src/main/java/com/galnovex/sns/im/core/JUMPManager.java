/*
 * Keeps one process-wide JUMP connection to the IM server alive. It builds the connection from IM
 * settings, gets a token, connects, and logs in by token or anonymously. Adaptive pings, a
 * network-change handler, a connection listener and a background reconnection thread then watch
 * the link. Every path shares the singleton's state field, guarded by stateLock, and its order
 * (disconnect < connecting < connected < authed) decides whether a new attempt may start.
 * connectLock serializes building, connecting and logging in, and reConnectLock serializes
 * starting the reconnection thread. init must come before any reconnecting, and release tears
 * everything down.
 */
package com.galnovex.sns.im.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.manager.voip.YYIMVoipManage;
import com.galnovex.sns.im.exception.YYIMAuthenException;
import com.galnovex.sns.im.exception.YYIMConnectException;
import com.galnovex.sns.im.exception.YYIMException;
import com.galnovex.sns.im.exception.YYIMIllegalAppStateException;
import com.galnovex.sns.im.exception.YYIMTokenException;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.CommonConstants;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.net.INetworkListener;
import com.galnovex.sns.im.util.net.YMNetworkUtil;
import com.galnovex.sns.im.util.net.YYIMNetManager;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.jump.ConnectionConfiguration;
import org.jump.ConnectionListener;
import org.jump.JUMPConfiguration;
import org.jump.JUMPConnection;
import org.jump.JUMPException;
import org.jump.PingFailedListener;
import org.jump.PingManager;
import org.jump.proxy.ProxyInfo;
import org.jump.tcp.JUMPTCPConnection;

/**
 * JUMP连接管理器
 */
public class JUMPManager {

    private static final String TAG = "JUMPManager";
    public static final int DEFAULT_PING_INTERVAL = 30;//默认ping interval
    public static final int DEFAULT_MAX_PING_INTERVAL = 120;//默认ping interval到最大的可能设置值
    public static final int DEFAULT_MIN_PING_INTERVAL = 30;//默认自动ping interval到最小的设置值
    public static final int PING_TIMEOUT = 10000;//ping 超时时间
    public static final int PACKET_TIMEOUT = 30000;//packet超时接收时间
    /**
     * After the first failed ping the interval drops to these 5 seconds, so the next ping confirms
     * or clears the failure quickly.
     */
    public static final int DEFAULT_MODEFIY_PING_INTERVAL = 5;//ping失败后临时使用的较小间隔
    /**
     * Static, so it is shared by every ping listener registered here. pingFailed treats the first
     * failure as tentative and the second in a row as a lost link.
     */
    public static int DEFAULT_PING_FAILED_COUNT = 0;//失败次数
    /**
     * Counts successful pings since the last interval increase. pingSuccess raises the interval
     * once this reaches 5, and pingFailed leaves it unchanged.
     */
    public static int CONTINUOUS_PING_SUCCESS_COUNT = 0;//连续成功次数
    /**
     * Starts at 120 seconds. reSetBasePing replaces it with 15 or 45 on each network connect,
     * pingFailed lowers it to 30, and pingSuccess raises it in 5-second steps up to
     * maxPingInterval.
     */
    public int pingInterval = DEFAULT_MAX_PING_INTERVAL;//默认ping interval
    public int maxPingInterval = DEFAULT_MAX_PING_INTERVAL;//默认自动ping interval到最大的可能设置值
    /**
     * pingSuccess overwrites this with the interval that was in effect before each increase.
     */
    public int minPingInterval = DEFAULT_MIN_PING_INTERVAL;//默认自动ping interval到最小的设置值

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static JUMPManager instance = new JUMPManager();


    /**
     * Built once by initConnectionConfig and kept until release sets it to null, so changed server
     * settings are only read again after a release.
     */
    private ConnectionConfiguration connectionConfig;//链接配置信息
    /**
     * Set by init and cleared by release. Entry points and each round of the reconnection thread
     * check it, so clearing it stops further attempts.
     */
    private static boolean isInited;
    /**
     * The only account init accepts until release. login turns it into the full id it sends.
     */
    private static String account;

    /**
     * Replaced by connect and set to null by release and connectionClosedOnError. Listener and
     * pool threads read it without a lock, so each use re-checks it for null.
     */
    private JUMPConnection connection;//JUMP连接

    private JumpConnectionListener connectionListener;//连接监听器
    /**
     * Added and removed together with connectionListener. When not null, the reconnection thread
     * passes it the remaining seconds of each wait.
     */
    private ConnectionListener chatConnectionListener = null;//自定义监听器
    /**
     * Created once and reused, so release unregisters the same instance that each new connection
     * registered.
     */
    private JumpNetworkChangeHandler networkChangeHandler;//网络变化handler 用于联网判断是否重连
    /**
     * Guards state. Each access takes it briefly and never holds it across network calls.
     */
    private final Lock stateLock;//状态锁
    /**
     * Held by connect, login and loginAnonymously. Because it is reentrant, login can run while
     * connectSync's thread already went through connect.
     */
    private final Lock connectLock;//链接锁
    /**
     * Makes the check-and-start in startReconnectionThread atomic, so two callers cannot both
     * start a thread.
     */
    private final Lock reConnectLock;//重连锁
    /**
     * Reset on every startReconnectionThread call and raised once per reconnection round by
     * timeDelay.
     */
    private int attempts = 0;//重连尝试次数
    /**
     * Volatile so every caller sees the latest thread when it checks isAlive.
     */
    private volatile Thread reconnectionThread = null;//重连线程
    /**
     * 300000 ms between keep-alive alarms.
     */
    private final long DEFAULT_KEEP_ALIVE_TIME = 5 * 60 * 1000; // 默认固定保活周期 5分钟
    /**
     * 60000 ms, used as the delivery window on KitKat up to but excluding M.
     */
    private final long DEFAULT_KEEP_ALIVE_FLOATING_TIME = 1 * 60 * 1000; // 默认保活时间浮动 1分钟
    /**
     * True after init and after release. Either outcome of connectSync's token request sets it
     * false, and checkConnection does nothing while it is true.
     */
    private boolean isKeepAliveStop = true;//是否停止保活
    /**
     * Compared by ordinal throughout, so the enum order is part of the logic.
     */
    private ConnectState state = ConnectState.disconnect;//当前链接状态

    /**
     * One ping timely callback
     */
    private YYIMCallBack onePingCallBack = new YYIMCallBack() {
        @Override
        public void onSuccess(Object strMsg) {
            YYIMLogger.d(TAG, "auto do one ping success");
        }

        // A failed one-off ping from strictCheckConnection is taken as a dead link. The socket is
        // dropped, state is reset so connectSync accepts a new attempt, listeners are told, and
        // the reconnection thread takes over.
        @Override
        public void onError(int errorCode, String errorMsg) {
            YYIMLogger.d(TAG, "auto do one ping fail, errmsg is:" + errorMsg);
            // Errors from disconnect are only logged, so the state reset and reconnect below still
            // happen.
            try {
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception e) {
                YYIMLogger.e(TAG, "auto do one ping fail, disconnect exception is:" + e.getMessage());
            }
            try {
                stateLock.lock();
                state = ConnectState.disconnect;
            } finally {
                stateLock.unlock();
            }
            YYIMChat.getInstance().getAppContext()
                    .sendBroadcast(new Intent(CommonConstants.JUMP_DISCONNECT));
            YYIMLogger.d(TAG, "auto do one ping fail, startReconnectionThread");
            JUMPManager.getInstance().startReconnectionThread();
        }

        @Override
        public void onProgress(int progress, String status) {

        }
    };

    /**
     * 私有构造器
     */
    private JUMPManager() {
        YYIMLogger.d(TAG, "JUMPManager init");
        stateLock = new ReentrantLock();//状态锁
        connectLock = new ReentrantLock();//连接锁
        reConnectLock = new ReentrantLock();//重连锁
    }

    /**
     * 获取JUMPManager实例
     */
    public static JUMPManager getInstance() {
        return instance;
    }

    /**
     * 返回连接状态
     */
    public ConnectState getState() {
        // 确认一下当前连接的状态
        verifyConnectState();
        // May return a higher value than was last set, for example authed when the stored state
        // was disconnect but the socket is already authenticated.
        return state;
    }

    /**
     * 验证真实的连接状态
     */
    private void verifyConnectState() {
        try {
            stateLock.lock();
            try {
                // Each call raises the state by at most one branch and never lowers it while the
                // network is up. From disconnect or connecting, an authenticated socket becomes
                // authed directly, and a connected but unauthenticated one becomes connected.
                if (connection != null && connection.isAuthenticated() && state.ordinal() < ConnectState.
                        authed.ordinal()) {
                    state = ConnectState.authed;
                } else if (connection != null && connection.isConnected() && state.ordinal() < ConnectState.connected.ordinal()) {
                    state = ConnectState.connected;
                } else if (!YMNetworkUtil.isNetworkAvailable(YYIMChat.getInstance().getAppContext())) {
                    state = ConnectState.disconnect;
                }

            } catch (Exception e) {
                // If the library throws while checking, state is reset only when there is no
                // connection; otherwise the previous value stands.
                if (connection == null) {
                    state = ConnectState.disconnect;
                }
            }

        } finally {
            stateLock.unlock();
        }
    }


    /**
     * 设置状态
     *
     * @param state
     */
    public void setState(ConnectState state) {
        // Public and unchecked, so any value can be set. Any value above disconnect makes
        // connectSync return without trying.
        YYIMLogger.d(TAG, String.format("setState current state=%s, new state=%s", this.state, state));
        try {
            stateLock.lock();
            this.state = state;
        } finally {
            stateLock.unlock();
        }
    }


    /**
     * 是否已经完成初始化
     */
    public static boolean isInited() {
        return isInited;
    }

    /**
     * 获取运行账号
     */
    private static String getWorkingAccount() {
        return account;
    }

    /**
     * 设置工作账户
     *
     * @param account
     */
    private static void setWorkingAccount(String account) {
        JUMPManager.account = account;
    }


    /**
     * 验证是否为当前账户
     *
     * @param account
     */
    public static boolean isAccountWorking(String account) {
        // An empty or null account never matches. After init("a"), isAccountWorking("a") is true
        // and isAccountWorking("b") is false.
        return !TextUtils.isEmpty(account) && account.equals(getWorkingAccount());
    }

    /**
     * 设置是否成功登陆过
     *
     * @param bool
     */
    public void setIfEverLoginSuccess(boolean bool) {
        // Writes a preference flag. ifEverLoginSuccess does not read this flag.
        YYIMPreferenceConfig.getInstance().setBoolean(
                "IS_EVER_LOGIN_SUCCESS", Boolean.valueOf(bool));
    }

    /**
     * 初始化
     *
     * @param account
     */
    public void init(String account) {

        //已经初始化完成
        if (isInited() && !isAccountWorking(account)) {
            // A second init for a different account throws until release clears isInited. A repeat
            // for the same account returns without touching anything.
            throw new YYIMIllegalAppStateException("JumpManager has inited!");
        } else if (isInited()) {
            return;
        }

        setWorkingAccount(account);
        // Keep-alive starts stopped, so checkConnection does nothing between init and the first
        // connectSync token result.
        isInited = true;

        //停止保活
        isKeepAliveStop = true;

    }

    /**
     * 检查连接，如果失效则尝试重新连接
     */
    public void checkConnection() {

        // Runs on the shared pool so the caller never blocks. All checks run on the pool thread,
        // so the state can change between the call and the run.
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                YYIMLogger.d(TAG, "checkConnection start");
                if (!isInited()) {
                    return;
                }

                // 如果保活已经停止，则停止当前的检测
                if (isKeepAliveStop) {
                    return;
                }

                // 只有当前连接断了，才进行重连操作
                if (isConnected()) {
                    return;

                }

                //检测网络
                if (YMNetworkUtil.isNetworkConnected(YYIMChat.getInstance().getAppContext())) {
                    YYIMLogger.d(TAG, "checkConnection work");
                    // Passing true means a failure here does not start the reconnection thread; a
                    // later check or another trigger retries.
                    connectSync(true, null);
                }
            }
        });

    }


    /**
     * 开启定时器，用于检测网络以及保活
     *
     * @param context
     * @param timerId
     */
    public void startDemonAlarm(Context context, int timerId) {
        // Without a context nothing is scheduled.
        if (context == null) {
            return;
        }

        // Each branch schedules one wakeup 300000 ms ahead: on M and later also during idle mode,
        // on KitKat to L within a 60000 ms window. Keeping the cycle going needs another call each
        // time.
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent("YYIM_JUMP_CONNECTION_DEAMON_ALARM");
        intent.putExtra("id", timerId);
        // The request code is timerId, and FLAG_CANCEL_CURRENT replaces any pending alarm with the
        // same action and id, so repeated calls leave one alarm per id.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                timerId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        //注册广播
        if (android.os.Build.VERSION.SDK_INT >= android.os
                .Build.VERSION_CODES.M) {
            // 6.0以上版本  使用可在空闲模式下触发的定时器
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis()
                            + DEFAULT_KEEP_ALIVE_TIME, pendingIntent);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os
                .Build.VERSION_CODES.KITKAT) {
            // 4.4以上版本  在给定的时间窗口内触发
            alarmManager.setWindow(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis()
                            + DEFAULT_KEEP_ALIVE_TIME,
                    DEFAULT_KEEP_ALIVE_FLOATING_TIME, pendingIntent);
        } else {
            // Before KitKat, set delivers at the exact time.
            alarmManager.set(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis()
                            + DEFAULT_KEEP_ALIVE_TIME, pendingIntent);
        }

    }

    /**
     * 释放资源
     */
    public void release() {
        // Returns at once if never initialized, so a second release does nothing.
        if (!isInited()) return;
        try {
            YYIMLogger.d(TAG, "im release");
            // Cleared first so the reconnection loop and every later startReconnectionThread call
            // stop at their isInited checks.
            isInited = false;

            // 停止保活
            isKeepAliveStop = true;
            try {
                stateLock.lock();
                state = ConnectState.disconnect;
            } finally {
                stateLock.unlock();
            }
            // 重置上次登录成功标志
            setIfEverLoginSuccess(false);

            // 移除ping监听
            if (connection != null) {
                PingManager.getInstanceFor(connection).setPingInterval(-1);
            }

            // 移除handler并停止网络事件监听
            YYIMNetManager.getInstance().unregisterHandlerAndStop(networkChangeHandler);

            // 移除协议内部的监听器
            if (connection != null) {
                connection.removeConnectionListener(connectionListener);
                connection.removeConnectionListener(chatConnectionListener);
            }

            // 中断重连线程
            if (reconnectionThread != null) {
                // An interrupt during the thread's one-second sleep ends it through its
                // InterruptedException handler.
                reconnectionThread.interrupt();
            }

            // 断开连接
            if (connection != null) {
                connection.disconnect();
            }

            // 释放音视频资源
            Class.forName("com.galnovex.sns.im.core.manager.voip.YYIMVoipManage");
            YYIMVoipManage.getInstance().release();
            // 通知管理器去清除资源
            YYIMNotifier.getInstance().release();

        } catch (Exception e) {
            YYIMLogger.d(TAG, e);

        } finally {

            // Runs even after an exception, so the next connect re-reads settings and builds a new
            // connection with fresh listeners.
            connectionConfig = null;
            connection = null;
        }

    }

    /**
     * 初始化连接的配置信息
     */
    private void initConnectionConfig() {
        // 初始化连接参数
        if (connectionConfig == null) {

            // Settings are read only when no configuration is cached.
            YYIMSettings ymSettings = YYIMChatManager.getInstance().getYmSettings();

            String server = ymSettings.getImServer();
            String port = ymSettings.getImServerPort();
            String domain = ymSettings.getImServerName();

            //构造函数
            if (ymSettings.isSLLConnect()) {
                // Integer.valueOf throws NumberFormatException for a non-numeric port.
                // createConnection catches it and leaves connection null, so connect then fails
                // with YYIMConnectException.
                connectionConfig = new ConnectionConfiguration(server,
                        Integer.valueOf(port), domain, ProxyInfo.forSSLProxy());
            } else {
                connectionConfig = new ConnectionConfiguration(server,
                        Integer.valueOf(port), domain);
            }


            // The packet reply timeout set below is a static default of 30000 ms for every
            // connection, not just this configuration.
            connectionConfig.setSendPresence(true);
            // 设置消息包响应超时时间
            JUMPConfiguration.setDefaultPacketReplyTimeout(PACKET_TIMEOUT);
        }
    }

    /**
     * 依据网络状况重设心跳参数
     */
    private void reSetBasePing(YMNetworkUtil.NetType netType) {
        // Called on every network connect. It only acts on an initialized manager with a
        // connection.
        if (!isInited || null == connection) {
            return;
        }
        // Bounds go back to 30 and 120 so raises made on a previous network do not carry over.
        minPingInterval = DEFAULT_MIN_PING_INTERVAL;
        maxPingInterval = DEFAULT_MAX_PING_INTERVAL;
        // WIFI下使用较短的心跳间隔，其他网络使用较长的心跳间隔
        if (YMNetworkUtil.NetType.WIFI.equals(netType)) {
            // WiFi starts at 15 seconds.
            pingInterval = 15;
        } else {
            // Other networks start at 30 + 30 / 2 = 45 seconds, the division being integer.
            pingInterval = DEFAULT_MIN_PING_INTERVAL + DEFAULT_PING_INTERVAL / 2;
        }

        try {
            if (null != connection) {
                PingManager.getInstanceFor(connection).setPingInterval(pingInterval);
            }
        } catch (Exception e) {
            YYIMLogger.d(TAG, "reSetBasePing", e);
        }

    }

    private void initPingManager() {
        // With no connection there is nothing to ping, so the reconnection thread is started to
        // build one through connectSync.
        if (connection == null) {
            YYIMLogger.d(TAG, "initPingManager connection is null");
            startReconnectionThread();
            return;
        }

        try {
            // 注册一个ping监听，定期发送ping
            PingManager.getInstanceFor(connection).clearPingListener();
            PingManager.getInstanceFor(connection).setPingInterval(pingInterval);
            // A ping with no reply within 10000 ms counts as failed.
            PingManager.getInstanceFor(connection).setPingOutTime(PING_TIMEOUT);
            PingManager.getInstanceFor(connection).registerPingListener(new PingFailedListener() {

                @Override
                public void pingFailed() {
                    //设置为最小可设置的ping间隔
                    pingInterval = DEFAULT_MIN_PING_INTERVAL;
                    YYIMLogger.d(TAG, "ping failed");
                    // Trace: the first failure sees 0, takes the else branch, makes the count 1
                    // and pings again in 5 s. A second failure in a row sees 1, disconnects,
                    // reconnects and sets the count back to 0. A success in between also resets it
                    // to 0.
                    int failedCount = DEFAULT_PING_FAILED_COUNT;
                    if (failedCount >= 1) {
                        // 告知上层连接尚未建立
                        // 断开，重新连接
                        // 清除状态数据
                        try {
                            if (connection != null) {
                                connection.disconnect();
                            }
                        } catch (Exception e) {
                        }


                        try {
                            stateLock.lock();
                            state = ConnectState.disconnect;
                        } finally {
                            stateLock.unlock();
                        }
                        YYIMChat.getInstance().getAppContext()
                                .sendBroadcast(
                                        new Intent(CommonConstants.JUMP_DISCONNECT));

                        // Does nothing if a reconnection thread is already alive.
                        JUMPManager.getInstance().startReconnectionThread();

                        // 重置ping time
                        try {
                            if (null != connection) {
                                PingManager.getInstanceFor(connection).setPingInterval(pingInterval);
                            }
                        } catch (Exception e) {
                        }

                        DEFAULT_PING_FAILED_COUNT = 0;
                    } else {
                        DEFAULT_PING_FAILED_COUNT++;
                        try {
                            if (null != connection) {
                                PingManager.getInstanceFor(connection).setPingInterval(DEFAULT_MODEFIY_PING_INTERVAL);
                            }
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void pingSuccess() {
                    // Any success cancels a pending first failure.
                    DEFAULT_PING_FAILED_COUNT = 0;
                    YYIMLogger.d(TAG, "ping Success");
                    // The count rises after this check, so counting from 0 the first raise comes
                    // on the 6th success and then on every 5th. Example: 45 becomes 50 with
                    // minPingInterval 45. At 120 the interval stays capped.
                    if (CONTINUOUS_PING_SUCCESS_COUNT >= 5) {
                        int temp = pingInterval;
                        pingInterval += 5;
                        if (pingInterval > maxPingInterval) {
                            pingInterval = maxPingInterval;
                        }
                        minPingInterval = temp;
                        CONTINUOUS_PING_SUCCESS_COUNT = 0;
                    }
                    try {
                        if (null != connection) {
                            PingManager.getInstanceFor(connection).setPingInterval(pingInterval);
                        }
                    } catch (Exception e) {
                    }
                    CONTINUOUS_PING_SUCCESS_COUNT++;
                }

            });
        } catch (Exception e) {
            YYIMLogger.d(TAG, "initPingManager", e);
        }
    }

    /**
     * Enhanced checkConnection after some exception
     *
     * @param lastPingFailed
     */
    public void strictCheckConnection(final boolean lastPingFailed) {
        // Returns on the caller's thread if not initialized; otherwise the check runs on the pool.
        if (!isInited()) {
            return;
        }

        IMThreadPoolExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    if (isConnected() && isAuthenticated()) {
                        // Example: a last success 35000 ms ago is at least 30000, so one ping is
                        // sent. At 20000 ms no ping is sent and checkConnection runs instead,
                        // which returns because the link is up.
                        if (lastPingFailed || (connection == null
                                || PingManager.getInstanceFor(connection) == null
                                || (System.currentTimeMillis() - PingManager.getInstanceFor(connection).getLastSuccessfulPingTime() >= PACKET_TIMEOUT))) {
                            YYIMLogger.d(TAG, "strictCheckConnection do one ping");
                            // The result goes to onePingCallBack, whose onError starts
                            // reconnection.
                            PingManager.getInstanceFor(connection).pingMyServer(onePingCallBack);
                        } else {
                            YYIMLogger.d(TAG, "last successful ping time is:" + PingManager.getInstanceFor(connection).getLastSuccessfulPingTime() + "  not do ping");
                            checkConnection();
                        }

                    } else {
                        YYIMLogger.d(TAG, "strictCheckConnection do one reconnectSync");
                        // Anything short of connected and authenticated goes to the reconnection
                        // thread. If one is already alive, only its attempt count is reset.
                        JUMPManager.getInstance().startReconnectionThread();
                    }

                } catch (Exception e) {
                    YYIMLogger.d(TAG, "strictCheckConnection failed:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 同步方式连接服务器中心
     *
     * @param isMonitoringTaking 为false时连接失败后开启重连线程
     * @param yyimCallback       回调
     */
    public void connectSync(boolean isMonitoringTaking, final YYIMCallBack yyimCallback) {
        YYIMLogger.d(TAG, "connectSync enter, tid=" + Thread.currentThread().getId());

        // 先检查是否已经准备好，可能别的任务或进程已经建立
        if (isConnected() && isAuthenticated()) {
            // Fast path: already logged in, so the callback succeeds without touching state.
            YYIMLogger.d(TAG, "connectSync, connection is already authenticated!");
            if (yyimCallback != null) {
                yyimCallback.onSuccess(null);
            }
            return;
        }

        // 确认一下当前连接的状态
        verifyConnectState();

        //判断是否为可连接状态
        try {
            // verifyConnectState first raises a stale low state. Then any state above disconnect
            // means another attempt is under way, and this call returns without calling the
            // callback.
            stateLock.lock();
            if (state.ordinal() > ConnectState.disconnect.ordinal()) {
                YYIMLogger.d(TAG,
                        String.format("connectSync, other reconnection is working! state=%s", state));
                return;
            }
        } finally {
            stateLock.unlock();
        }

        // 状态锁定，并更改为连接中
        if (YMNetworkUtil.isNetworkAvailable(YYIMChat.getInstance().getAppContext())) {
            // State moves to connecting only when a network is available. Without one it stays
            // disconnect, so later calls are not blocked, and the token request below still runs.
            try {
                stateLock.lock();
                state = ConnectState.connecting;
            } finally {
                stateLock.unlock();
            }
            // 发送正在连接的广播，可能会引起界面状态的改变
            YYIMChat.getInstance().getAppContext()
                    .sendBroadcast(new Intent(CommonConstants.JUMP_WILL_CONNECT));
        }

        // 获取Token，需要回调
        YYIMSessionManager.getInstance().getToken(isMonitoringTaking, new YYIMCallBack<String>() {

            // The token argument is not used here; login reads the token from preferences under
            // TOKEN.
            @Override
            public void onSuccess(String token) {
                YYIMLogger.d(TAG, "connectSync getToken onSuccess");
                try {
                    // Keep-alive is switched on before connecting, so checkConnection can retry
                    // later even if this attempt fails.
                    isKeepAliveStop = false;

                    // 初始化连接或者创建原来的连接
                    connect();

                    // 检查是否连接成功
                    if (!isConnected()) {
                        YYIMLogger.w(TAG, "connectSync, connection is not connected as expected");
                        // This also catches the case where connect returned early because another
                        // thread moved the state past connecting without a live socket.
                        throw new YYIMConnectException("connection is not connected as expected");
                    } else {
                        YYIMLogger.d(TAG, "connectSync, connect success");
                        // Both login paths end in afterLogin when they succeed.
                        if (YYIMSessionManager.getInstance().isAnonymous()) {
                            // 匿名注册用户
                            loginAnonymously();

                        } else {
                            // 登录服务器
                            login();
                        }
                    }

                    // 设置本次登陆成功的标志
                    setIfEverLoginSuccess(true);

                    // 回调成功信息
                    if (yyimCallback != null) {
                        yyimCallback.onSuccess(null);
                    }

                } catch (YYIMException e) {
                    // Every failure resets state to disconnect and broadcasts it, so a later
                    // connectSync is not blocked.
                    YYIMLogger.e(TAG, "connectSync faild!", e);
                    try {
                        stateLock.lock();
                        state = ConnectState.disconnect;
                    } finally {
                        stateLock.unlock();
                    }
                    YYIMChat.getInstance().getAppContext()
                            .sendBroadcast(
                                    new Intent(CommonConstants.JUMP_DISCONNECT));
                    // Only non-monitoring callers get the reconnection thread. reconnectSync and
                    // checkConnection pass true and rely on their own retries.
                    if (!isMonitoringTaking) {
                        // 开启重连线程
                        startReconnectionThread();
                    }

                    // Maps the failure to a callback code: connect failure 4004, missing token
                    // 4003, and any other YYIMException, such as authentication, 4001.
                    if (e instanceof YYIMConnectException) {
                        if (yyimCallback != null) {
                            yyimCallback.onError(4004, e.getMessage());
                        }

                    } else if (e instanceof YYIMTokenException) {
                        if (yyimCallback != null) {
                            yyimCallback.onError(4003, e.getMessage());
                        }

                    } else {
                        if (yyimCallback != null) {
                            yyimCallback.onError(4001, e.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                YYIMLogger.d(TAG, "connectSync getToken onError:" + errorMsg);
                // Keep-alive is also switched on after a token failure, so checkConnection keeps
                // retrying.
                isKeepAliveStop = false;
                try {
                    stateLock.lock();
                    state = ConnectState.disconnect;
                } finally {
                    stateLock.unlock();
                }
                YYIMChat.getInstance().getAppContext()
                        .sendBroadcast(
                                new Intent(CommonConstants.JUMP_DISCONNECT));
                if (yyimCallback != null) {
                    // The token request's own code and message go through unchanged.
                    yyimCallback.onError(errorCode, errorMsg);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (yyimCallback != null) {
                    yyimCallback.onProgress(progress, status);
                }
            }
        });
    }

    /**
     * 以同步的方式进行连接
     */
    private void connect() throws YYIMConnectException {

        //判断是否可连接动作
        try {
            stateLock.lock();
            // Connected or authed means another thread already has a socket, so this returns
            // without error and connectSync then checks isConnected.
            if (state.ordinal() > ConnectState.connecting.ordinal()) {
                YYIMLogger.d(TAG, "connect, other reconnection is connecting!");
                return;
            }
        } finally {
            stateLock.unlock();
        }

        try {
            //加锁
            connectLock.lock();

            // The lock is held for the whole rebuild so two threads cannot replace the connection
            // at once.
            YYIMLogger.d(TAG, "connect, begin connect, tid=" + Thread.currentThread().getId());

            //静默断开连接
            try {
                // Any old connection, live or not, is dropped and discarded so createConnection
                // builds a new one with new listeners. Disconnect errors are ignored.
                if (connection != null) {
                    connection.disconnect();
                    connection = null;
                }
            } catch (Exception e) {
            }

            // 初始化连接
            createConnection();

            // 依旧没有建立连接
            if (connection == null) {
                // Null here means creation failed, for example through a bad port in the settings.
                YYIMLogger.d(TAG, "connect, create connection failure");
                throw new YYIMConnectException("连接服务器失败");
            }

            // A new connection normally reports not connected, so this early return is rarely
            // taken.
            if (isConnected()) {
                YYIMLogger.d(TAG, "connect, already connected!");
                return;
            }

            // 连接服务器
            try {
                connection.connect();
            } catch (Exception e) {
                YYIMLogger.e(TAG, "connect, connect failure!", e);

                // With a network, the library's message is used (a generic message if it is
                // empty). Without one, the user is told the network is down.
                boolean ifNetworkValidate = YMNetworkUtil.isNetworkAvailable(YYIMChat.getInstance().getAppContext());
                // 连接过程出现异常！引起异常的可能为无网络或连接IP写错！统一当做连接异常！
                if (ifNetworkValidate) {
                    throw new YYIMConnectException(TextUtils.isEmpty(e.getMessage()) ? "连接服务器失败" : e.getMessage());
                } else {
                    throw new YYIMConnectException("网络不通，请检查您的设置");
                }
            }

        } finally {
            // 解锁
            connectLock.unlock();
        }
    }


    /**
     * 匿名登陆
     */
    private void loginAnonymously() throws YYIMException {
        try {
            //加锁
            connectLock.lock();
            // 登陆
            YYIMLogger.d(TAG,
                    "loginAnonymously, XMPPManager login!" + Thread.currentThread().getId());

            // 再次检查
            if (connection == null) {
                // This creates a connection but does not connect it, so such a connection fails
                // the isConnected check below.
                createConnection();
            }

            if (isAuthenticated()) {
                YYIMLogger.d(TAG, "connection is authenticated!");
                return;
            }

            if (!isConnected()) {
                //异常情况！
                YYIMLogger.d(TAG, "connection is not connected as expected!");
                throw new YYIMConnectException("connection is not connected as expected!");
            }

            //登录
            try {
                connection.loginAnonymously();
                YYIMLogger.d(
                        TAG,
                        "loginAnonymously, login success!" + Thread.currentThread().getId() + "  "
                                + this.hashCode());

            } catch (Exception e) {
                // Any library failure becomes a plain YYIMException, which connectSync reports
                // with code 4001.
                throw new YYIMException(e);
            }

            // 登陆成功
            YYIMChatManager.getInstance().afterLogin();
        } finally {
            //解锁
            connectLock.unlock();
        }
    }

    /**
     * 登录
     */
    private void login() throws YYIMException {

        // 确保当前状态是：连接未登录！
        try {
            stateLock.lock();
            // Already authed means another path logged in, so this returns quietly and afterLogin
            // is not called again.
            if (state.ordinal() > ConnectState.connected.ordinal()) {
                YYIMLogger.d(TAG, "login, other reconnection is connecting!");
                return;
            }
        } finally {
            stateLock.unlock();
        }

        try {
            //加锁
            connectLock.lock();

            YYIMLogger.d(TAG, "login, XMPPManager login!" + Thread.currentThread().getId());

            // 再次检查
            if (connection == null) {
                // Returning without an exception lets connectSync report success even though no
                // login happened.
                YYIMLogger.d(TAG, "login, connect is null");
                return;
            }
            if (isAuthenticated()) {
                YYIMLogger.d(TAG, "login, connection is authenticated!");
                return;
            }


            //改用token进行登录
            String api_token = YYIMPreferenceConfig.getInstance().getString("TOKEN", "");
            // A missing token becomes YYIMTokenException, which connectSync reports as 4003.
            if (TextUtils.isEmpty(api_token)) {
                throw new YYIMTokenException("token 保存失败");
            }

            if (!isConnected()) {
                YYIMLogger.d(TAG, "login, connection is not connected as expected!");
                throw new YYIMConnectException("连接失败");
            }

            //登录
            try {
                // Uses the static account stored by init.
                String jid = JUMPHelper.getFullId(account);
                String resource = YYIMSettings.getInstance().getDeviceResource();
                // The expiration is only logged.
                String expiration = YYIMPreferenceConfig.getInstance().getString("EXPIRATION", "");

                YYIMLogger.d(TAG, String.format("login, account:%s, expiration:%s", jid, expiration));
                connection.login(jid, api_token, resource);
                YYIMLogger.d(
                        TAG,
                        "login, login success!" + Thread.currentThread().getId() +
                                "  " + this.hashCode());

            } catch (JUMPException.AlreadyLoggedInException e) {
                // An existing login counts as success, and afterLogin still runs below.
                YYIMLogger.d(TAG, "login, already login!", e);

            } catch (Exception e) {
                YYIMLogger.e(TAG, "login, login failed!", e);
                // 检查登录异常是否是用户名密码错误
                if (e.getMessage() != null && (e.getMessage().contains("4010") || e.getMessage().contains("authentication error"))) {
                    YYIMLogger.d(TAG, "login, username or password is wrong, expiration:"
                            + YYIMPreferenceConfig.getInstance().getString("EXPIRATION", "0"));
                    throw new YYIMAuthenException("用户名或密码错误");

                } else {
                    throw new YYIMAuthenException(TextUtils.isEmpty(e.getMessage()) ? "认证错误" : e.getMessage());
                }
            }

            // 登陆成功
            YYIMChatManager.getInstance().afterLogin();
        } finally {
            //解锁
            connectLock.unlock();
        }
    }


    /**
     * 创建connection连接
     */
    private void createConnection() {
        //初始化连接配置参数
        try {
            // Configuration comes first. Its errors, such as a non-numeric port, fall into the
            // catch below.
            initConnectionConfig();

            // An existing connection is kept as it is, and no listeners are added again.
            if (connection == null) {
                connection = new JUMPTCPConnection(connectionConfig);
                YYIMLogger.v(TAG, "createConnection，current connection is " + connection.hashCode());
                initConnectListener();
            }
        } catch (Exception e) {
            YYIMLogger.d(TAG, "createConnection error", e);
            // After a failure, a connection assigned before the error is disconnected but left in
            // the field.
            try {
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception e2) {
            }
        }
    }

    /**
     * 初始化连接监听器
     */
    private void initConnectListener() {
        // Order: pings, network handler, chat and roster managers, then connection listeners.
        YYIMLogger.d(TAG, "init connect Listener");

        // 监听ping事件，模拟keepalive保持长连接
        initPingManager();

        // 监听网络状态
        if (networkChangeHandler == null) {
            networkChangeHandler = new JumpNetworkChangeHandler();

        }
        // Registered again for every new connection.
        YYIMNetManager.getInstance().registerHandlerAndRun(networkChangeHandler);

        // 消息监听
        YYIMChatManager.getInstance().init();
        // 联系人监听
        YYIMRosterManager.getInstance().init();

        // 容错监听，断线重连
        connectionListener = new JumpConnectionListener();

        // A new connection listener is made for each connection, and the field keeps only the
        // latest one, which release removes.
        try {
            if (connection != null) {
                connection.addConnectionListener(connectionListener);
                connection.addConnectionListener(chatConnectionListener);
            }
        } catch (Exception e) {
        }

    }

    /**
     * 重新连接
     *
     * @throws YYIMException
     */
    private void reconnectSync(YYIMCallBack yyimCallback) throws YYIMException {
        YYIMLogger.d(TAG, "try to reconnectSync");

        // connectSync reports outcomes only through the callback, null here. The retry loop
        // therefore learns of success only through isConnected.
        connectSync(true, yyimCallback);

    }


    public JUMPConnection getConnection() {
        return connection;
    }

    /**
     * 是否已认证
     */
    public boolean isAuthenticated() {
        try {
            // Library exceptions are treated as not authenticated.
            return connection != null && connection.isAuthenticated();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 是否已连接
     */
    public boolean isConnected() {
        try {
            // Library exceptions are treated as not connected.
            return connection != null && connection.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 重置重连尝试次数
     */
    private void resetAttempts() {
        attempts = 0;
    }

    /**
     * 尝试次数控制单位时间阻塞时长
     */
    private int timeDelay() {
        // Trace: rounds 1 to 9 wait 10 seconds, and round 10 onward waits 30. For example, the
        // 12th round waits 30.
        ++attempts;

        if (attempts > 9) {
            return 30;
        }

        return 10;
    }

    /**
     * 开启重连线程
     */
    public void startReconnectionThread() {
        try {
            reConnectLock.lock();

            // ifEverLoginSuccess returns true, so in effect only isInited gates reconnection.
            if (!isInited() || !ifEverLoginSuccess()) {
                YYIMLogger.d(TAG, "sdk isInited : " + isInited());
                // 用户没登陆过或者未初始化，不尝试重新连接
                return;
            }


            // Only one thread runs at a time. A live thread is reused and just has attempts reset,
            // so its next wait drops back to 10 seconds.
            if (reconnectionThread == null || !(reconnectionThread.isAlive())) {

                YYIMLogger.d(TAG, "start reconnectionThread()");
                resetAttempts();
                reconnectionThread = new Thread() {

                    @Override
                    public void run() {
                        YYIMLogger.d(TAG, "isConnected :" + isConnected());
                        YYIMLogger.d(TAG, "interrupted :" + interrupted());
                        // Loops until a socket is connected (authentication is not required) or an
                        // interrupt is seen. isInited is checked each round so release ends it.
                        while (!isConnected() && !interrupted()) {

                            YYIMLogger.d(TAG, "reconnectionThread() work " + this.hashCode());
                            if (!isInited()) {
                                return;
                            }

                            try {

                                if (YMNetworkUtil.isNetworkAvailable(YYIMChat.getInstance().getAppContext())) {
                                    // Runs connectSync on this thread. It returns at once if
                                    // another attempt holds the state above disconnect.
                                    reconnectSync(null);
                                } else {
                                    YYIMLogger.d(TAG, "no data connection!");
                                }
                            } catch (YYIMException e) {
                                YYIMLogger.d(TAG, e);

                            }

                            // Waits in one-second steps, stops early once connected, and reports
                            // the seconds left to chatConnectionListener.
                            int attemptsTimeDelay = timeDelay();
                            while (!isConnected() && attemptsTimeDelay > 0) {
                                try {
                                    //检查是否已经初始化
                                    if (!isInited()) {
                                        return;
                                    }

                                    Thread.sleep(1000);
                                    --attemptsTimeDelay;

                                    if (chatConnectionListener != null) {
                                        chatConnectionListener.reconnectingIn(attemptsTimeDelay);
                                    }

                                } catch (InterruptedException e) {
                                    YYIMLogger.d(TAG, e);
                                    // An interrupt during the sleep ends the thread.
                                    return;
                                }
                            }
                        }
                    }
                };

                // 设置成守护线程
                reconnectionThread.setDaemon(true);
                // The thread is a daemon, so it does not keep the process's JVM alive.
                reconnectionThread.start();

            } else {
                resetAttempts();
                if (reconnectionThread != null) {
                    YYIMLogger.d(TAG, "reconnectionThread isAlive : " + reconnectionThread.isAlive());
                } else {
                    YYIMLogger.d(TAG, "reconnectionThread is null");
                }
            }
        } catch (Throwable e) {
            // Throwable is caught so the finally always releases reConnectLock and callers see no
            // error.
            YYIMLogger.e(TAG, "startReconnectionThread error", e);
        } finally {
            reConnectLock.unlock();
        }
    }

    /*
     * 是否成功登陆过，始终视为已登陆过
     */
    public boolean ifEverLoginSuccess() {
        // Always returns true, without reading the preference written by setIfEverLoginSuccess.
        return true;
    }

    /**
     * 连接时的状态
     */
    public enum ConnectState {
        /**
         * verifyConnectState, connectSync, connect and login compare these by ordinal, so
         * inserting or reordering values changes their gates.
         */
        disconnect, connecting, connected, authed
    }

    /**
     * 网络状态变化handler，ip网络连接状态
     */
    private class JumpNetworkChangeHandler implements INetworkListener {

        @Override
        public void onConnect(YMNetworkUtil.NetType netType) {
            YYIMLogger.d(TAG, "network connect!");

            // Pings are rebased for the new network type. reSetBasePing returns if there is no
            // connection.
            reSetBasePing(netType);

            // 通知重连
            YYIMLogger.d(TAG, "network change to connect,startReconnectionThread");
            try {
                stateLock.lock();
                // Forced to disconnect even if the socket survived, so connectSync accepts a new
                // attempt. The reconnection loop ends at once if the socket is still connected.
                state = ConnectState.disconnect;

            } finally {
                stateLock.unlock();
            }
            YYIMChat.getInstance().getAppContext()
                    .sendBroadcast(
                            new Intent(CommonConstants.JUMP_DISCONNECT));
            JUMPManager.getInstance().startReconnectionThread();

        }

        @Override
        public void onDisConnect() {

            YYIMLogger.d(TAG, "network disconnect!");

            try {
                stateLock.lock();
                state = ConnectState.disconnect;
            } finally {
                stateLock.unlock();
            }
            YYIMChat.getInstance().getAppContext()
                    .sendBroadcast(
                            new Intent(CommonConstants.JUMP_DISCONNECT));

            try {

                // Pinging is switched off on the old connection before the socket is dropped.
                if (null != connection) {
                    // 移除ping监听
                    PingManager.getInstanceFor(connection).setPingInterval(-1);
                }

                // Disconnects only a connected socket. State is already disconnect, and the
                // network connect event will restart reconnection.
                if (isConnected()) {
                    connection.disconnect();
                }

            } catch (Exception e) {
                YYIMLogger.v(e);
            }
        }
    }


    /**
     * 连接状态监听器
     */
    private class JumpConnectionListener implements ConnectionListener {

        @Override
        public void connected(JUMPConnection momConnection) {
            YYIMLogger.d(TAG, "JumpConnectionListener connected");
            try {
                stateLock.lock();
                // Library callback for a connected socket, which lets connect's state gate stop
                // other threads.
                state = ConnectState.connected;

            } finally {
                stateLock.unlock();
            }
            YYIMChat.getInstance().getAppContext()
                    .sendBroadcast(
                            new Intent(CommonConstants.JUMP_CONNECTED));

        }

        @Override
        public void authenticated(JUMPConnection momConnection) {
            YYIMLogger.d(TAG, "JumpConnectionListener authenticated");

            try {
                stateLock.lock();
                // Authed blocks every new attempt in connectSync until something resets the state.
                state = ConnectState.authed;

            } finally {
                stateLock.unlock();
            }
            YYIMChat.getInstance().getAppContext()
                    .sendBroadcast(
                            new Intent(CommonConstants.JUMP_AUTHED));

        }

        @Override
        public void connectionClosed() {
            YYIMLogger.d(TAG, "JumpConnectionListener connectionClosed");

            // 连接正常关闭后需要重连上服务器中心
            try {
                stateLock.lock();
                // A normal close is still followed by reconnection, unless release has already
                // cleared isInited.
                state = ConnectState.disconnect;
            } finally {
                stateLock.unlock();
            }
            YYIMChat.getInstance().getAppContext()
                    .sendBroadcast(
                            new Intent(CommonConstants.JUMP_DISCONNECT));
            JUMPManager.getInstance().startReconnectionThread();

        }

        @Override
        public void connectionClosedOnError(Exception exception) {

            // Reads the field once more only for logging, guarded because another thread may clear
            // it.
            try {
                //防止异步过程中connection被其他线程赋空值
                YYIMLogger.v(TAG, "current connection is " + (connection != null ? connection.hashCode() : "null"));
            } catch (Exception e) {
            }

            YYIMLogger.w(TAG, "connection closed on error!", exception);
            // 连接意外关闭，需要重连
            try {
                stateLock.lock();
                state = ConnectState.disconnect;
            } finally {
                stateLock.unlock();
            }
            YYIMChat.getInstance().getAppContext()
                    .sendBroadcast(
                            new Intent(CommonConstants.JUMP_DISCONNECT));
            // Codes 409 (conflict), 4010 (kicked out) and 4011 (password update) each log out
            // through simpleLogout and broadcast their message and code, without reconnecting.
            if (exception instanceof JUMPException
                    && ((JUMPException) exception).getCode() == 409) {
                YYIMLogger.w(TAG, "connectionClosedOnError connection conflict",
                        true);
                //明确连接冲突，属于强制下线在这里关闭连接即可。
                YYIMChatManager.getInstance().simpleLogout();

                // 帐号异地登陆，connetion冲突
                Intent intent = new Intent(
                        CommonConstants.CONNECTION_CONFLICT);
                intent.putExtra("message", exception.getMessage());
                intent.putExtra("code", ((JUMPException) exception).getCode());
                YYIMChat.getInstance().getAppContext()
                        .sendBroadcast(intent);
            } else if (exception instanceof JUMPException
                    && ((JUMPException) exception).getCode() == 4010) {
                //被踢下线
                YYIMLogger.w(TAG, "connectionClosedOnError client kickout",
                        true);
                //属于强制下线在这里关闭连接即可。
                YYIMChatManager.getInstance().simpleLogout();
                // 当前登录已被踢
                Intent intent = new Intent(
                        CommonConstants.CONNECTION_KICK_OUT);
                intent.putExtra("message", exception.getMessage());
                intent.putExtra("code", ((JUMPException) exception).getCode());

                YYIMChat.getInstance().getAppContext()
                        .sendBroadcast(intent);
            } else if (exception instanceof JUMPException
                    && ((JUMPException) exception).getCode() == 4011) {
                //密码更新

                YYIMLogger.w(TAG, "connectionClosedOnError password update",
                        true);
                //属于强制下线在这里关闭连接即可。
                YYIMChatManager.getInstance().simpleLogout();
                // 当前密码已经更新
                Intent intent = new Intent(
                        CommonConstants.CONNECTION_PASSWORD_UPDATE);
                intent.putExtra("message", exception.getMessage());
                intent.putExtra("code", ((JUMPException) exception).getCode());
                YYIMChat.getInstance().getAppContext()
                        .sendBroadcast(intent);

            } else {
                // For any other error the reference is dropped, so isConnected is false and the
                // reconnection loop builds a new connection.
                connection = null;
                JUMPManager.getInstance().startReconnectionThread();
            }
        }

        @Override
        public void reconnectingIn(int seconds) {
            // The library's reconnection callbacks are only logged; this class reconnects through
            // its own thread.
            YYIMLogger.d(TAG, "JumpConnectionListener reconnectingIn");
        }

        @Override
        public void reconnectionSuccessful() {
            YYIMLogger.d(TAG, "JumpConnectionListener reconnectionSuccessful");

        }

        @Override
        public void reconnectionFailed(Exception exception) {
            YYIMLogger.d(TAG, "reconnection failed!", exception);
        }
    }
}
