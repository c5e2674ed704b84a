package com.galnovex.uap.um.runtime;

/**
 * 页面数据与通讯录一类服务的跟踪名（RTHelper.enterService / exitService 里的服务类）
 */
public final class UMCtx {
    private UMCtx() {
    }
}
