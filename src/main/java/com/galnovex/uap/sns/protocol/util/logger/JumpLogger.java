package com.galnovex.uap.sns.protocol.util.logger;

/**
 * Logging facade of the jump protocol.
 */
public interface JumpLogger {

    void debug(String msg);

    void info(String msg);

    void warn(String msg);

    void error(String msg);

    void error(String msg, Throwable t);
}
