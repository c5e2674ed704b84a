package com.galnovex.uap.um.runtime;

/**
 * 供页面脚本直接取值的服务（如 currentOrientation）的跟踪名（RTHelper.enterService 里的服务类）
 */
public final class UMJS {
    private UMJS() {
    }
}
