// Stand-in for the JUMP client library (org.jump, not served by any registry): own code written from the
// callers in com.galnovex.sns.im, speaking the packets of com.galnovex.uap.sns.protocol over a plain TCP socket.
package org.jump;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.uap.sns.protocol.packet.ping.PingPacket;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Keep-alive of one connection: every interval seconds, while authenticated, a {@link PingPacket}
 * is sent and its reply awaited for the ping timeout; the listeners hear of success or failure.
 */
public class PingManager {

    private static final Map<JUMPConnection, PingManager> instances = new WeakHashMap<>();

    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "jump-ping");
            t.setDaemon(true);
            return t;
        }
    });

    private final JUMPConnection connection;
    private final CopyOnWriteArrayList<PingFailedListener> listeners = new CopyOnWriteArrayList<>();
    private volatile long pingOutTime = 10000;
    private volatile long lastSuccessfulPingTime;
    private ScheduledFuture<?> task;

    private PingManager(JUMPConnection connection) {
        this.connection = connection;
    }

    public static synchronized PingManager getInstanceFor(JUMPConnection connection) {
        PingManager manager = instances.get(connection);
        if (manager == null) {
            manager = new PingManager(connection);
            instances.put(connection, manager);
        }
        return manager;
    }

    /** Pings every seconds seconds; zero or less stops pinging. */
    public synchronized void setPingInterval(int seconds) {
        if (task != null) {
            task.cancel(false);
            task = null;
        }
        if (seconds > 0) {
            task = scheduler.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    if (!connection.isAuthenticated()) {
                        return;
                    }
                    boolean ok = ping();
                    for (PingFailedListener l : listeners) {
                        if (ok) {
                            l.pingSuccess();
                        } else {
                            l.pingFailed();
                        }
                    }
                }
            }, seconds, seconds, TimeUnit.SECONDS);
        }
    }

    /** How long (ms) a ping waits for its reply. */
    public void setPingOutTime(long millis) {
        this.pingOutTime = millis;
    }

    public void registerPingListener(PingFailedListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void clearPingListener() {
        listeners.clear();
    }

    public long getLastSuccessfulPingTime() {
        return lastSuccessfulPingTime;
    }

    /** One ping now, off the caller's thread; the callback gets the outcome. */
    public void pingMyServer(final YYIMCallBack callBack) {
        scheduler.execute(new Runnable() {
            @Override
            public void run() {
                if (ping()) {
                    callBack.onSuccess(null);
                } else {
                    callBack.onError(2000, "ping timeout");
                }
            }
        });
    }

    private boolean ping() {
        try {
            connection.createPacketCollectorAndSend(new PingPacket()).nextResultOrThrow(pingOutTime);
            lastSuccessfulPingTime = System.currentTimeMillis();
            return true;
        } catch (JUMPException e) {
            return false;
        }
    }
}
