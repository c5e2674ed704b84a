package com.galnovex.sns.im.analytics;

/**
 * IM 流量统计. 其类名是流量日志的 tag：YYIMLogger 在流量日志开启时（IS_TRAFFIC_ON）
 * 把这个 tag 的日志另写入 yyimnet.log.
 */
public final class YYIMTrafficManage {

    private YYIMTrafficManage() {
    }
}
