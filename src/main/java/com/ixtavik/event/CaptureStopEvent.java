/*
 * Payload-free event posted on the event bus when screen capture stops.
 */
package com.ixtavik.event;

/**
 * 录屏停止
 */
public class CaptureStopEvent {
    public CaptureStopEvent() {
    }
}
