// Stand-in for Apache Cordova (cordova-android): the host a plugin runs in (its Activity, a thread
// pool, activity results routed back to the plugin).
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

public interface CordovaInterface {

    Activity getActivity();

    void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);

    ExecutorService getThreadPool();
}
