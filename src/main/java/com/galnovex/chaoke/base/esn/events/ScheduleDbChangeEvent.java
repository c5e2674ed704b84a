package com.galnovex.chaoke.base.esn.events;

/**
 * 日程数据变化事件
 *
 */
public class ScheduleDbChangeEvent {
}
