// Stand-in for the Linphone SIP SDK: the SIP user agent. There is no SIP stack or media engine
// here, so no SIP server is ever reached: an account's registration ends in RegistrationFailed and
// an outgoing call is refused with LinphoneCoreException, as on a device without a reachable server.
// It keeps the local state the app sets (listeners, codecs, mic/speaker, calls handed to it);
// receiveCall plays an incoming call that the SIP server would pass on.
package org.linphone.core;

import java.util.ArrayList;
import java.util.List;

public class LinphoneCore {

    public enum GlobalState {
        GlobalOff, GlobalStartup, GlobalOn, GlobalShutdown, GlobalConfiguring
    }

    public enum RegistrationState {
        RegistrationNone, RegistrationProgress, RegistrationOk, RegistrationCleared, RegistrationFailed
    }

    public enum MediaEncryption {
        None, SRTP, ZRTP, DTLS
    }

    private final List<LinphoneCoreListener> listeners = new ArrayList<>();
    private final List<LinphoneCall> calls = new ArrayList<>();
    private final List<LinphoneProxyConfig> proxyConfigs = new ArrayList<>();
    private final PayloadType[] audioCodecs = {
            new PayloadType("opus", 48000), new PayloadType("speex", 16000), new PayloadType("speex", 8000),
            new PayloadType("PCMU", 8000), new PayloadType("PCMA", 8000), new PayloadType("G722", 8000),
            new PayloadType("GSM", 8000)
    };
    private MediaEncryption mediaEncryption = MediaEncryption.None;
    private boolean networkReachable = true;
    private boolean micMuted;
    private boolean speakerEnabled;
    private boolean videoEnabled = true;

    LinphoneCore(LinphoneCoreListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        notifyGlobalState(GlobalState.GlobalStartup, "Starting up");
        notifyGlobalState(GlobalState.GlobalOn, "Ready");
    }

    public void addListener(LinphoneCoreListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LinphoneCoreListener listener) {
        listeners.remove(listener);
    }

    /** Processes pending events; this core has none. */
    public void iterate() {
    }

    public void setNetworkReachable(boolean reachable) {
        networkReachable = reachable;
    }

    public boolean isNetworkReachable() {
        return networkReachable;
    }

    public void addProxyConfig(LinphoneProxyConfig cfg) throws LinphoneCoreException {
        proxyConfigs.add(cfg);
        if (cfg.registerEnabled()) {
            setRegistration(cfg, RegistrationState.RegistrationProgress, "Registration in progress");
            setRegistration(cfg, RegistrationState.RegistrationFailed, "SIP server unreachable");
        }
    }

    public void removeProxyConfig(LinphoneProxyConfig cfg) {
        if (proxyConfigs.remove(cfg)) {
            setRegistration(cfg, RegistrationState.RegistrationCleared, "Registration cleared");
        }
    }

    public LinphoneProxyConfig[] getProxyConfigList() {
        return proxyConfigs.toArray(new LinphoneProxyConfig[0]);
    }

    public LinphoneProxyConfig getDefaultProxyConfig() {
        return proxyConfigs.isEmpty() ? null : proxyConfigs.get(0);
    }

    public PayloadType[] getAudioCodecs() {
        return audioCodecs;
    }

    public void enablePayloadType(PayloadType pt, boolean enable) throws LinphoneCoreException {
        for (PayloadType codec : audioCodecs) {
            if (codec == pt) {
                codec.enabled = enable;
                return;
            }
        }
        throw new LinphoneCoreException("Unknown payload type " + pt);
    }

    public void setMediaEncryption(MediaEncryption menc) {
        mediaEncryption = menc;
    }

    public MediaEncryption getMediaEncryption() {
        return mediaEncryption;
    }

    public void enableVideo(boolean enable) {
        videoEnabled = enable;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    /** Params for a new outgoing call (call == null) or for answering / updating the given call. */
    public LinphoneCallParams createCallParams(LinphoneCall call) {
        if (call == null) {
            return new LinphoneCallParams(videoEnabled);
        }
        return call.getRemoteParams() == null ? new LinphoneCallParams(false) : call.getRemoteParams().copy();
    }

    public LinphoneCall inviteAddressWithParams(LinphoneAddress to, LinphoneCallParams params)
            throws LinphoneCoreException {
        if (!networkReachable) {
            throw new LinphoneCoreException("Network unreachable, cannot call " + to);
        }
        throw new LinphoneCoreException("No SIP server reachable, cannot call " + to);
    }

    public void acceptCallWithParams(LinphoneCall call, LinphoneCallParams params) throws LinphoneCoreException {
        if (!calls.contains(call) || call.getState() != LinphoneCall.State.IncomingReceived) {
            throw new LinphoneCoreException("No incoming call to accept");
        }
        call.setCurrentParams(params);
        setCallState(call, LinphoneCall.State.Connected, "Connected");
        setCallState(call, LinphoneCall.State.StreamsRunning, "Streams running");
    }

    /**
     * An INVITE that the SIP server passes on: the call rings here (IncomingReceived) until it is
     * accepted or terminated. No SIP server is reached here, so the host or a test plays its part.
     */
    public LinphoneCall receiveCall(LinphoneAddress from) {
        LinphoneCall call = new LinphoneCall(LinphoneCall.CallDirection.Incoming, from, new LinphoneCallParams(false));
        calls.add(call);
        setCallState(call, LinphoneCall.State.IncomingReceived, "Incoming call");
        return call;
    }

    public LinphoneCall[] getCalls() {
        return calls.toArray(new LinphoneCall[0]);
    }

    public int getCallsNb() {
        return calls.size();
    }

    public LinphoneCall getCurrentCall() {
        for (LinphoneCall call : calls) {
            if (call.getState() != LinphoneCall.State.Paused && call.getState() != LinphoneCall.State.IncomingReceived) {
                return call;
            }
        }
        return null;
    }

    public boolean isIncall() {
        return getCurrentCall() != null;
    }

    public void terminateCall(LinphoneCall call) {
        if (calls.remove(call)) {
            setCallState(call, LinphoneCall.State.CallEnd, "Call terminated");
            setCallState(call, LinphoneCall.State.CallReleased, "Call released");
        }
    }

    public void terminateAllCalls() {
        for (LinphoneCall call : getCalls()) {
            terminateCall(call);
        }
    }

    public boolean isInConference() {
        return false;
    }

    public void terminateConference() {
    }

    public void muteMic(boolean muted) {
        micMuted = muted;
    }

    public boolean isMicMuted() {
        return micMuted;
    }

    public void enableSpeaker(boolean enable) {
        speakerEnabled = enable;
    }

    public boolean isSpeakerEnabled() {
        return speakerEnabled;
    }

    private int maxCalls = 10;
    private int nortpTimeout = 30;

    public void setMaxCalls(int max) {
        maxCalls = max;
    }

    public int getMaxCalls() {
        return maxCalls;
    }

    /** Seconds without RTP after which a call is considered lost. */
    public void setNortpTimeout(int seconds) {
        nortpTimeout = seconds;
    }

    public int getNortpTimeout() {
        return nortpTimeout;
    }

    public void pauseAllCalls() {
        for (LinphoneCall call : getCalls()) {
            if (call.getState() == LinphoneCall.State.StreamsRunning || call.getState() == LinphoneCall.State.Connected) {
                setCallState(call, LinphoneCall.State.Paused, "Call paused");
            }
        }
    }

    /** Sends the registrations again; without a reachable server they fail again. */
    public void refreshRegisters() {
        for (LinphoneProxyConfig cfg : getProxyConfigList()) {
            if (cfg.registerEnabled()) {
                setRegistration(cfg, RegistrationState.RegistrationProgress, "Refreshing registration");
                setRegistration(cfg, RegistrationState.RegistrationFailed, "SIP server unreachable");
            }
        }
    }

    /** Sends a DTMF digit in the current call; there is no media stream here to carry it. */
    public void sendDtmf(char number) {
    }

    public void destroy() {
        terminateAllCalls();
        notifyGlobalState(GlobalState.GlobalShutdown, "Shutdown");
        notifyGlobalState(GlobalState.GlobalOff, "Off");
        listeners.clear();
    }

    private void setCallState(LinphoneCall call, LinphoneCall.State state, String message) {
        call.setState(state);
        for (LinphoneCoreListener l : new ArrayList<>(listeners)) {
            l.callState(this, call, state, message);
        }
    }

    private void setRegistration(LinphoneProxyConfig cfg, RegistrationState state, String message) {
        cfg.setState(state);
        for (LinphoneCoreListener l : new ArrayList<>(listeners)) {
            l.registrationState(this, cfg, state, message);
        }
    }

    private void notifyGlobalState(GlobalState state, String message) {
        for (LinphoneCoreListener l : new ArrayList<>(listeners)) {
            l.globalState(this, state, message);
        }
    }
}
