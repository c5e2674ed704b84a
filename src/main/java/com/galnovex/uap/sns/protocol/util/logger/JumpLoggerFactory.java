package com.galnovex.uap.sns.protocol.util.logger;

public class JumpLoggerFactory {

    private static JumpLogger logger;

    private static boolean _INITED = false;

    /**
     * Get a {@link JumpLogger} object to log all of the jump output.
     * 
     * @return The {@link JumpLogger} object set through {@link #setLogger(JumpLogger)}, otherwise a
     *         {@link JumpSlf4jLogger} when SLF4J is available, or a {@link JumpDummyLogger} object.
     */
    public static JumpLogger getLogger() {
        // A logger that was set or already built is reused. After setLogger(null) the next call
        // probes again: JumpSlf4jLogger if org.slf4j.Logger loads, otherwise JumpDummyLogger.
        if (_INITED && logger != null) {
            return logger;
        }

        try {
            Class.forName("org.slf4j.Logger");

            logger = new JumpSlf4jLogger();
        } catch (Exception e) {
            logger = new JumpDummyLogger();
        }

        _INITED = true;

        return logger;
    }

    public static void setLogger(final JumpLogger logger) {
        JumpLoggerFactory.logger = logger;
        _INITED = true;
    }
}
