// Stand-in for Apache Cordova (cordova-android): runtime permission checks and requests on behalf
// of a plugin; the answer comes back to the plugin's onRequestPermissionResult.
package org.apache.cordova;

import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.json.JSONException;

public class PermissionHelper {

    public static boolean hasPermission(CordovaPlugin plugin, String permission) {
        return ContextCompat.checkSelfPermission(plugin.cordova.getActivity(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(CordovaPlugin plugin, int requestCode, String permission) {
        requestPermissions(plugin, requestCode, new String[]{permission});
    }

    /**
     * Asks the Activity for the missing permissions; when all are held already the plugin hears
     * "granted" at once.
     */
    public static void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {
        int[] results = new int[permissions.length];
        boolean allGranted = true;
        for (int i = 0; i < permissions.length; i++) {
            results[i] = ContextCompat.checkSelfPermission(plugin.cordova.getActivity(), permissions[i]);
            allGranted &= results[i] == PackageManager.PERMISSION_GRANTED;
        }
        if (!allGranted) {
            ActivityCompat.requestPermissions(plugin.cordova.getActivity(), permissions, requestCode);
            return;
        }
        try {
            plugin.onRequestPermissionResult(requestCode, permissions, results);
        } catch (JSONException e) {
            android.util.Log.e("PermissionHelper", "onRequestPermissionResult", e);
        }
    }
}
