/*
 * Result carrying one key/value endpoint beside the inherited code, message and detail.
 */
package com.selrivo.youpu.bluetooth;

public class ConnectResult extends BaseResult2 {

    public Endpoint info;

    public static class Endpoint {
        public String value;
        public String key;
    }
}
