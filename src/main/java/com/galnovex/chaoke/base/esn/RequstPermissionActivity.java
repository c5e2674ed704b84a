/*
 * Blank activity that requests the permissions named in the "permission_arr" string-array extra
 * and then finishes, posting one RequestPermissionEvent on the EventBus from onDestroy. It
 * finishes without asking when the extra is missing or empty, or when every listed permission is
 * already held. After a request, isSuccess is set true only when every entry of the result is
 * granted.
 */
package com.galnovex.chaoke.base.esn;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galnovex.chaoke.base.esn.data.RequestPermissionEvent;

import de.greenrobot.event.EventBus;

public class RequstPermissionActivity extends MFragmentActivity {
    public final static String PERMISSION_ARR = "permission_arr";
    private final int REQUEST_CODE=1;
    /**
     * Created with the activity and posted once from onDestroy, so every way the activity ends
     * delivers an event.
     */
    private RequestPermissionEvent requestPermissionEvent = new RequestPermissionEvent();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, since a window feature has to be requested before content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new LinearLayout(this));
        String[] permissions=getIntent().getStringArrayExtra(PERMISSION_ARR);
        if(permissions!=null&&permissions.length>0){
            boolean all=true;
            int length=permissions.length;
            for(int i=0;i<length;i++){
                // Stops at the first permission not yet granted; the whole array is then
                // requested, including entries already held.
                if(ContextCompat.checkSelfPermission(this,permissions[i])!= PackageManager.PERMISSION_GRANTED){
                    all=false;
                    break;
                }
            }
            if(!all){
                ActivityCompat.requestPermissions(this,permissions,REQUEST_CODE);
            }else{
                finish();
            }

        }else{
            finish();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A result for another request code, or empty arrays such as when the request interaction
        // is interrupted, finishes without setting isSuccess.
        if(grantResults!=null&&grantResults.length>0&&requestCode == REQUEST_CODE){
            boolean all=true;
            int length=grantResults.length;
            for(int i=0;i<length;i++){
                if(grantResults[i]!=PackageManager.PERMISSION_GRANTED){
                    all=false;
                    break;
                }
            }
            if(all){
                requestPermissionEvent.isSuccess=true;
                finish();
            }else{
                finish();
            }
        }else{
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted after super.onDestroy, whichever path finished the activity.
        EventBus.getDefault().post(requestPermissionEvent);
    }
}
