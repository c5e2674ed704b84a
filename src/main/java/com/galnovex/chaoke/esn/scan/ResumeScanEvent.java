package com.galnovex.chaoke.esn.scan;

/**
 * Posted on the EventBus when a scan result has been handled and scanning should go on.
 */
public class ResumeScanEvent {
}
