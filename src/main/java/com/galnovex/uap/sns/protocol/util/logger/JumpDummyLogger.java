package com.galnovex.uap.sns.protocol.util.logger;

/**
 * Used when no SLF4J is present: debug and info are dropped, warnings and errors go to stderr.
 */
public class JumpDummyLogger implements JumpLogger {

    @Override
    public void debug(String msg) {
    }

    @Override
    public void info(String msg) {
    }

    @Override
    public void warn(String msg) {
        System.err.println("[jump] WARN " + msg);
    }

    @Override
    public void error(String msg) {
        System.err.println("[jump] ERROR " + msg);
    }

    @Override
    public void error(String msg, Throwable t) {
        System.err.println("[jump] ERROR " + msg);
        if (t != null) {
            t.printStackTrace();
        }
    }
}
