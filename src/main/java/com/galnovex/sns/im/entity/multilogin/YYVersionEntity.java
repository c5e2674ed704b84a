package com.galnovex.sns.im.entity.multilogin;

import java.io.Serializable;

/**
 * 服务端通知的新版本：时间、是否强制升级、版本号
 */
public class YYVersionEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long ts;
    private final boolean upgrade;
    private final String version;

    public YYVersionEntity(long ts, boolean upgrade, String version) {
        this.ts = ts;
        this.upgrade = upgrade;
        this.version = version;
    }

    public long getTs() {
        return ts;
    }

    public boolean isUpgrade() {
        return upgrade;
    }

    public String getVersion() {
        return version;
    }
}
