package com.galnovex.chaoke.base.esn.log;

import com.galnovex.chaoke.base.esn.util.log.IEsnLogger;

/**
 * 注入给工具库的日志实现：交给 EsnLogger 并写入日志文件
 */
public class EsnDelegateLogger implements IEsnLogger {

    @Override
    public void d(String tag, String msg) {
        EsnLogger.d(tag, msg, true);
    }

    @Override
    public void i(String tag, String msg) {
        EsnLogger.i(tag, msg, true);
    }

    @Override
    public void w(String tag, String msg) {
        EsnLogger.w(tag, msg, true);
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        EsnLogger.e(tag, msg, true, tr);
    }
}
