package com.app.location.amap;

import com.amap.api.location.AMapLocationClientOption;

/**
 * 应用使用的高德定位参数：默认返回地址信息，其它参数由调用方设置
 */
public class AmapLocationOption extends AMapLocationClientOption {

    public AmapLocationOption() {
        setNeedAddress(true);
    }
}
