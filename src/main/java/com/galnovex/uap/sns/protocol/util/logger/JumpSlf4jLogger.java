package com.galnovex.uap.sns.protocol.util.logger;

import java.lang.reflect.Method;

/**
 * Logs through SLF4J's logger named "jump". SLF4J is looked up at run time, so the protocol has no
 * build dependency on it.
 */
public class JumpSlf4jLogger implements JumpLogger {

    private final Object logger;

    public JumpSlf4jLogger() {
        try {
            Class<?> factory = Class.forName("org.slf4j.LoggerFactory");
            logger = factory.getMethod("getLogger", String.class).invoke(null, "jump");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void log(String level, String msg, Throwable t) {
        try {
            if (t == null) {
                Method m = logger.getClass().getMethod(level, String.class);
                m.invoke(logger, msg);
            } else {
                Method m = logger.getClass().getMethod(level, String.class, Throwable.class);
                m.invoke(logger, msg, t);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void debug(String msg) {
        log("debug", msg, null);
    }

    @Override
    public void info(String msg) {
        log("info", msg, null);
    }

    @Override
    public void warn(String msg) {
        log("warn", msg, null);
    }

    @Override
    public void error(String msg) {
        log("error", msg, null);
    }

    @Override
    public void error(String msg, Throwable t) {
        log("error", msg, t);
    }
}
