/*
 * Event class with no fields or methods; only its type carries information.
 */
package com.selrivo.youpu.pedometer.event;

public class ToPedometerServiceEvent {
}
