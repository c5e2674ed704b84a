// Stand-in for the Linphone SIP SDK: one call, its state, the remote party and the negotiated params.
package org.linphone.core;

public class LinphoneCall {

    public enum State {
        Idle, IncomingReceived, OutgoingInit, OutgoingProgress, OutgoingRinging, OutgoingEarlyMedia,
        Connected, StreamsRunning, Pausing, Paused, Resuming, Refered, Error, CallEnd, PausedByRemote,
        CallUpdatedByRemote, CallIncomingEarlyMedia, CallUpdating, CallReleased
    }

    public enum CallDirection {
        Outgoing, Incoming
    }

    private final CallDirection direction;
    private final LinphoneAddress remoteAddress;
    private final LinphoneCallParams remoteParams;
    private LinphoneCallParams currentParams;
    private State state = State.Idle;
    private boolean cameraEnabled = true;

    public LinphoneCall(CallDirection direction, LinphoneAddress remoteAddress, LinphoneCallParams params) {
        this.direction = direction;
        this.remoteAddress = remoteAddress;
        this.remoteParams = params;
        this.currentParams = params.copy();
    }

    public CallDirection getDirection() {
        return direction;
    }

    public State getState() {
        return state;
    }

    void setState(State state) {
        this.state = state;
    }

    public LinphoneAddress getRemoteAddress() {
        return remoteAddress;
    }

    public LinphoneCallParams getRemoteParams() {
        return remoteParams;
    }

    public LinphoneCallParams getCurrentParamsCopy() {
        return currentParams.copy();
    }

    void setCurrentParams(LinphoneCallParams params) {
        currentParams = params.copy();
    }

    public boolean cameraEnabled() {
        return cameraEnabled;
    }

    public void enableCamera(boolean enabled) {
        cameraEnabled = enabled;
    }
}
