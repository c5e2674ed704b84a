// Stand-in for the BrightBeacon SDK (minified name): the scan listener.
package com.brtbeacon.sdk.b;

import com.brtbeacon.sdk.e;

import java.util.ArrayList;

public interface a_2 {

    void onNewBeacon(com.brtbeacon.sdk.a_2 beacon);

    void onGoneBeacon(com.brtbeacon.sdk.a_2 beacon);

    void onUpdateBeacon(ArrayList<com.brtbeacon.sdk.a_2> beacons);

    void onError(e error);
}
