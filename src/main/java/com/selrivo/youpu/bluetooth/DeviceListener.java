/*
 * Callback for found and updated device lists, plus plain text messages.
 */
package com.selrivo.youpu.bluetooth;

import java.util.List;

public interface DeviceListener {
    void onDevicesFound(List<DeviceListResult.DeviceInfo2> devices);
    void onDevicesUpdated(List<DeviceListResult.DeviceInfo2> devices);

    void onMessage(String message);
}
