package com.galnovex.chaoke.base.esn.events;

/**
 * 外勤签到完成
 */
public class EsnOutSignEvent {

}
