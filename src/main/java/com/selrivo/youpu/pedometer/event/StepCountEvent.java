/*
 * Event holding a step count, which is written only through setSteps.
 */
package com.selrivo.youpu.pedometer.event;

public class StepCountEvent {

    private int steps;

    public void setSteps(int steps) {
        this.steps = steps;
    }
}
