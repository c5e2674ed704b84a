/*
 * Asks for fine and coarse location permission from a bare activity, reports the outcome over
 * EventBus as a GpsLocationEvent, then closes. If both are already granted it posts the launching
 * intent right away; otherwise the system dialog's result decides between the intent and null.
 * While it is alive it is registered on EventBus and SystemUtil.isGpsPermissionActvitiyRun is
 * true; onCreate sets both up and onDestroy undoes them.
 */
package com.selrivo.youpu.app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.data.GpsLocationEvent;
import com.galnovex.chaoke.base.esn.data.GpsRequstPermissionEvent;
import com.galnovex.chaoke.base.esn.util.SystemUtil;

import de.greenrobot.event.EventBus;

/**
 * 定位权限授权页面
 */
public class LocationPermissionActviity extends MFragmentActivity {

    /**
     * Holds the latest GpsRequstPermissionEvent received while this activity is registered; it
     * stays null if none arrives before the permission result.
     */
    private GpsRequstPermissionEvent permissionEvent;

    public static int launchCount = 0;

    private final int permissionRequestCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws an exception.
        requestWindowFeature (Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(this);
        setContentView(layout);
        SystemUtil.isGpsPermissionActvitiyRun = true;
        EventBus.getDefault().register(this);

        // The already-granted path posts the intent as is, without the extras copied from
        // permissionEvent in the result handler.
        if(ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
            EventBus.getDefault().post(new GpsLocationEvent(getIntent()));
            finish();
        }else{
            String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            ActivityCompat.requestPermissions(this,permissions,permissionRequestCode);
        }
    }

    /**
     * EventBus calls this on the main thread by its onEventMainThread naming rule; only the most
     * recent event is kept.
     */
    public void onEventMainThread(GpsRequstPermissionEvent event){
        permissionEvent = event;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[]
            permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean result = true;
        // Any denied entry makes result false; e.g. grants [GRANTED, DENIED] post a null event, as
        // does an empty result or a different request code.
        if(grantResults != null && grantResults.length > 0 && requestCode == permissionRequestCode){
            for(int i =0;i < grantResults.length;i++){
                if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                    result = false;
                }
            }
            if(result){
                Intent intent = getIntent();
                GpsRequstPermissionEvent event = permissionEvent;
                if(event != null){
                    intent.putExtra("",event.qzId);
                    intent.putExtra("recordType",permissionEvent.recordType);
                    intent.putExtra("taskId",permissionEvent.taskId);
                }
                EventBus.getDefault().post(new GpsLocationEvent(intent));
                finish();
            }else {
                EventBus.getDefault().post(new GpsLocationEvent(null));
                finish();
            }
        }else {
            EventBus.getDefault().post(new GpsLocationEvent(null));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        SystemUtil.isGpsPermissionActvitiyRun = false;
    }
}
