package com.galnovex.chaoke.esn.scan;

import java.io.Serializable;

/**
 * Parameters of a web page's "scan QR code" call: the JS callback for the result, the scan type,
 * and nocheckcode = 1 to hand the raw content back without the app's own handling.
 */
public class ScanQrBridgeResult implements Serializable {

    public String callback;
    public int type;
    public int nocheckcode;

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNocheckcode() {
        return nocheckcode;
    }

    public void setNocheckcode(int nocheckcode) {
        this.nocheckcode = nocheckcode;
    }
}
