package com.galnovex.chaoke.base.esn.events;

/**
 * 外勤签到完成（diwork 考勤）
 */
public class DiworkOutSignEvent {

}
