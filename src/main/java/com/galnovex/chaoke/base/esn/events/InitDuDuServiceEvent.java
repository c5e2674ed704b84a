package com.galnovex.chaoke.base.esn.events;

/**
 * 嘟嘟电话服务需要初始化
 */
public class InitDuDuServiceEvent {

}
