// Stand-in for the Linphone SIP SDK: an audio/video codec the core can offer, with its on/off state.
package org.linphone.core;

public class PayloadType {

    private final String mime;
    private final int rate;
    boolean enabled = true;

    public PayloadType(String mime, int rate) {
        this.mime = mime;
        this.rate = rate;
    }

    public String getMime() {
        return mime;
    }

    public int getRate() {
        return rate;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String toString() {
        return mime + "/" + rate;
    }
}
