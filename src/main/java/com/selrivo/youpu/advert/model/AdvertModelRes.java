package com.selrivo.youpu.advert.model;

import com.galnovex.chaoke.base.esn.vo.BaseObjResBean;

/**
 * 启动广告接口的返回，data 为当前的广告
 */
public class AdvertModelRes extends BaseObjResBean<AdvertModel> {
}
