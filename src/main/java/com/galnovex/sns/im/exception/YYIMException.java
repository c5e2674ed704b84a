package com.galnovex.sns.im.exception;

/**
 * 通讯异常类
 * 处理通讯层返回异常
 * <p>
 * 
 */
public class YYIMException
        extends Exception {

    /**
     * Keep this value fixed; changing it makes previously serialized instances fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 6372609499423999456L;

    /**
     * This stays 0 (EXCEPTION_UNKNOWN) for every constructor that takes no errno. It is only set
     * during construction, since there is no setter.
     */
    private int               errno            = 0;

    /**
     * Creates a new YYIMException.
     */
    public YYIMException() {
        super();
    }

    /**
     * Creates a new YYIMException.
     * 
     * @param errno
     * @param message
     *            the detail message. The detail message is saved for
     *            later retrieval by the {@link #getMessage()} method.
     */
    public YYIMException(int errno, String message) {
        super(message);
        this.errno = errno;
    }

    /**
     * Creates a new YYIMException.
     * 
     * @param message
     *            the detail message. The detail message is saved for
     *            later retrieval by the {@link #getMessage()} method.
     */
    public YYIMException(String message) {
        super(message);
    }

    /**
     * Creates a new YYIMException.
     * 
     * @param e
     *            the e.
     */
    public YYIMException(Throwable e) {
        super(e);
    }

    /**
     * Creates a new YYIMException.
     * 
     * @param message
     *            the detail message. The detail message is saved for
     *            later retrieval by the {@link #getMessage()} method.
     * @param cause
     *            the cause (which is saved for later retrieval by the
     *            {@link #getCause()} method). (A <tt>null</tt> value
     *            is permitted, and indicates that the cause is
     *            nonexistent or unknown.)
     */
    public YYIMException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * The errno variants keep the cause, so getCause() still reaches the underlying failure.
     */
    public YYIMException(int errno, String message, Throwable throwable) {
        super(message, throwable);
        this.errno = errno;
    }

    public YYIMException(int errno, Throwable throwable) {
        super(throwable);
        this.errno = errno;
    }

    /**
     * This returns 0 unless one of the constructors that take an errno was used.
     */
    public int getErrno() {
        return this.errno;
    }
}
