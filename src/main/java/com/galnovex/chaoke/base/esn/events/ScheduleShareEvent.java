package com.galnovex.chaoke.base.esn.events;

/**
 * 日程分享转发事件
 *
 */
public class ScheduleShareEvent {

}
