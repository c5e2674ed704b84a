// Stand-in for the Xiaomi MiPush SDK: the receiver that tells the push service about network
// changes. There is no push service to tell here.
package com.xiaomi.push.service.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
