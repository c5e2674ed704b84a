package com.galnovex.chaoke.base.esn.events;

/**
 * 日程新增、修改或删除
 */
public class ScheduleChangeEvent {

}
