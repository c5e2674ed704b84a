/*
 * Result type whose nested record describes one device.
 */
package com.selrivo.youpu.bluetooth;

public class DeviceListResult extends BaseResult2 {

    public static class DeviceInfo2 {
        public String name;
        public int state;
        public String identifier;
        public float rssi;
        public boolean connected;
        public int flags;

        /**
         * Omits connected and flags, printing only name, state, identifier and RSSI.
         */
        public String toString() {
            return "RespData{name=\'" + this.name + '\'' + ", state=" + this.state + ", identifier=\'" + this.identifier + '\'' + ", RSSI=" + this.rssi + '}';
        }

    }
}
