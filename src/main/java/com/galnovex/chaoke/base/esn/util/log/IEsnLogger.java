package com.galnovex.chaoke.base.esn.util.log;

/**
 * 写入日志文件的日志接口，由宿主通过 UtilInjectManager 注入
 */
public interface IEsnLogger {

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg, Throwable tr);
}
