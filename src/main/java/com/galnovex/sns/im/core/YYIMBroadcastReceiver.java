/*
 * Routes three broadcast actions, boot completion, a named connection-check alarm and connectivity
 * changes, to the IM service, JUMPManager and YYIMNetManager respectively.
 */
package com.galnovex.sns.im.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;

import com.galnovex.sns.im.util.net.YYIMNetManager;

public class YYIMBroadcastReceiver extends BroadcastReceiver {
    public YYIMBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // Below Android O the service is started straight from the receiver, with the boot
            // action as an extra; on O and later boot completion does nothing here, because the
            // platform restricts background service starts there.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                Intent launchIntent = new Intent(context, YYIMService.class);
                launchIntent.putExtra("EXTRA_START_ACTION", Intent.ACTION_BOOT_COMPLETED);
                context.startService(launchIntent);
            }
        } else if ("YYIM_JUMP_CONNECTION_DEAMON_ALARM".equals(intent.getAction())) {
            JUMPManager.getInstance().checkConnection();
            JUMPManager.getInstance().startDemonAlarm(YYIMChat.getInstance().getAppContext(), 1);
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            YYIMNetManager.getInstance().process(context, intent);
        }
    }
}
