package com.galnovex.sns.im.entity;

import android.os.Bundle;

/**
 * 聊天页的标签（聊天、文件、日志等）：名称、id、页面类与参数，沿用基础库的 TabInfo.
 */
public class TabInfo extends com.galnovex.chaoke.base.esn.model.TabInfo {

    public TabInfo(String name, int id, Class<?> cls, Bundle bundle) {
        super(name, id, cls, bundle);
    }
}
