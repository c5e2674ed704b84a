/*
 * Provides a base screen with a title bar (back button, title, optional right button), one
 * reusable progress dialog and a runtime permission helper that reports results through callbacks
 * stored per request code. Subclasses must call initView after onCreate has set the layout,
 * because every title-bar field is assigned only there and setTitle, setRightBtn and setLeftBtn
 * rely on them. A permission request is answered at once when nothing needs asking, or later in
 * onRequestPermissionsResult, which finds the callback saved under the same request code.
 * Permissions already granted are gathered in mSuccessList, which both paths share, and are
 * reported together with the newly granted ones.
 */
package com.galnovex.email;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galnovex.chaoke.base.esn.BaseActivity;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.chaoke.base.esn.listener.AntiDialogFastClickListener;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.TextViewPlus;
import com.galnovex.email.custom.UnifyProgressDialog;

import java.util.ArrayList;

public abstract class SecondTitleActivity extends BaseActivity{

    public FrameLayout mSecondTitleLayout;
    public LinearLayout mTitleContent;
    public TextViewPlus mBack;
    public TextView mTitle;
    public TextView mRight;
    private String mParentTitleName;
    public View mActionBarLine;
    private UnifyProgressDialog progressDialog;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.second_title);
    }

    public void setTitle(final String title){
        mTitle.setText(title);
    }

    /**
     * Shows the right-hand button with the given text and click handler in a fixed blue colour.
     */
    public void setRightBtn(final String rightTitle, final View.OnClickListener listener){
        mRight.setText(rightTitle);
        mRight.setOnClickListener(listener);
        mRight.setVisibility(View.VISIBLE);
        mRight.setTextColor(Color.parseColor("#2ca3ff"));
    }
    /**
     * The color string must be in a form Color.parseColor accepts, such as "#RRGGBB"; any other
     * form makes parseColor throw IllegalArgumentException.
     */
    public void setRightBtn(final String rightTitle, final View.OnClickListener listener,String color){
        mRight.setText(rightTitle);
        mRight.setOnClickListener(listener);
        mRight.setVisibility(View.VISIBLE);
        mRight.setTextColor(Color.parseColor(color));
    }
    
    public void setLeftBtn(final String name, final View.OnClickListener listener,final int color){
    	mBack.setText(name);
        mBack.setOnClickListener(listener);
        mBack.setVisibility(View.VISIBLE);
        mBack.setTextColor(color);
        mBack.setDrawable(-1,-1);
    }

    /**
     * Binds the title-bar views from the second_title layout and wires the back button to close
     * the screen; the layout must already be set, or findViewById returns null and later calls
     * fail.
     */
    protected void initView() {
        mSecondTitleLayout = (FrameLayout) findViewById(R.id.second_title_layout);
        mTitleContent = (LinearLayout) findViewById(R.id.title_content);
        mBack = (TextViewPlus) findViewById(R.id.back);
        mBack.setOnClickListener(backListener);
        mBack.setText(mParentTitleName);
        mTitle = (TextView) findViewById(R.id.title);
        mRight = (TextView) findViewById(R.id.right);
        mActionBarLine=findViewById(R.id.action_bar_line);
    }

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Calling overridePendingTransition right after finish replaces the default exit
            // animation with a slide.
            finish();
            overridePendingTransition(R.anim.ism_base_slide_left_in, R.anim.ism_base_slide_right_out);
        }
    };

    /**
     * One dialog is created lazily and then reused, so the title takes effect only on the first
     * call and later titles are ignored. If the dialog is already showing it is dismissed and
     * shown again. A failing show is printed and swallowed, so the caller sees no error.
     */
    public void showProgressDialog(String title) {
        if (progressDialog == null) {
            progressDialog = new UnifyProgressDialog(this, title);
            // The user can cancel it with the back key but not by touching outside it.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (progressDialog.isShowing() == true) {
            progressDialog.dismiss();
        }

        try {
            progressDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Does nothing if no dialog was ever created; the dialog object is kept so a later show reuses
     * it.
     */
    public void removeProgressDialog() {
        if (progressDialog != null){
            progressDialog.dismiss();
        }
    }

    /**
     * Gives the same listener to each view in the array; a null element would throw.
     */
    protected void setOnClickListenerForView(View[] button, View.OnClickListener listener) {
        for (View view : button) {
            view.setOnClickListener(listener);
        }
    }


    /********************************** 权限 ********************************/

    private SparseArray<PermissionCallBack> mPermissionMap = new SparseArray<>();

    /**
     * Holds permissions found to be granted. When a request goes to the system, the entries
     * granted up front stay here until its result arrives and are reported with it.
     */
    private ArrayList<String> mSuccessList = new ArrayList<>();

    /**
     * 请求权限
     *
     * @param requestCode
     */
    public void requestPermission(int requestCode, String permission,PermissionCallBack callBack) {
        // Wraps the single permission in an array and hands it to the array version.
        String[] permissions = new String[]{permission};
        requestPermission(requestCode,permissions,callBack);
    }

    /**
     * A null callBack does nothing. Below Android M everything is reported as granted without
     * asking. Permissions that need a rationale show a notice and are then requested as well.
     */
    public void requestPermission(int requestCode, String[] permissions,PermissionCallBack callBack) {
        if (callBack == null) {
            return;
        }
        ArrayList<String> needRequestList = new ArrayList<>();
        // On M and later each permission goes either into mSuccessList if granted or into
        // needRequestList otherwise, whether or not a rationale is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isShow=false;
            for (String s : permissions) {
                if (ContextCompat.checkSelfPermission(this, s) == PackageManager.PERMISSION_GRANTED) {
                    mSuccessList.add(s);
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, s)) {
                    // The notice appears at most once per call, and the request below is sent
                    // without waiting for the user to close it.
                    if(!isShow) {
                        permissionNotify();
                        isShow=true;
                    }
                    needRequestList.add(s);
                } else {
                    needRequestList.add(s);
                }
            }

            // Example: asking for camera (granted) and storage (not granted) stores the callback,
            // asks only for storage and leaves camera in mSuccessList for the result handler. If
            // all were granted, the callback gets them with null denials at once; an empty array
            // reaches neither branch and no callback is made.
            if (needRequestList.size() > 0) {
                mPermissionMap.put(requestCode, callBack);
                ActivityCompat.requestPermissions(this,needRequestList.toArray(new String[needRequestList.size()]),requestCode);
                return;
            } else if (mSuccessList.size() > 0) {
                callBack.permissionResult(mSuccessList.toArray(new String[mSuccessList.size()]), null);
                mSuccessList.clear();
                return;
            }
        } else {
            // Below M permissions are granted at install time, so every requested one is reported
            // as granted.
            callBack.permissionResult(permissions, null);
        }
    }


    /**
     * 申请权限结果回调
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ArrayList<String> nonePermission = new ArrayList<>();
        // An empty result array, as for an interrupted request, returns without calling the
        // callback.
        if (grantResults.length > 0) {
            PermissionCallBack callBack = mPermissionMap.get(requestCode);
            // Request codes never registered through requestPermission are ignored.
            if (callBack == null) {
                return;
            }
            // permissions and grantResults are parallel arrays, so index i pairs each name with
            // its outcome.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    mSuccessList.add(permissions[i]);
                } else {
                    nonePermission.add(permissions[i]);
                }
            }
            // Each array is passed as null, not as an empty array, when it has no entries.
            String[] successPermissions = null;
            if (mSuccessList.size() > 0) {
                successPermissions = mSuccessList.toArray(new String[mSuccessList.size()]);
            }
            String[] nonePermissions = null;
            if (nonePermission.size() > 0) {
                nonePermissions = nonePermission.toArray(new String[nonePermission.size()]);
            }
            callBack.permissionResult(successPermissions, nonePermissions);
            // Clearing after the report keeps these granted entries out of the next request's
            // result.
            if (mSuccessList.size() > 0) {
                mSuccessList.clear();
            }
        }
    }

    /**
     * Shows a notice whose only button closes it; it neither cancels nor delays the permission
     * request.
     */
    private void permissionNotify(){
        new CustomDialog.Builder(this)
                .setTitle(getString(R.string.email_permission_title))
                .setMessage(R.string.email_permission_message)
                .setGrivty(Gravity.LEFT)
                .setPositiveButton(R.string.ok, new AntiDialogFastClickListener() {
                    @Override
                    public void onValidClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * 判断权限
     *
     * @param permission
     * @param requestStrings
     * @return
     */
    protected boolean isHasPermission(String permission, String[] requestStrings) {
        // Returns true when permission equals any entry of requestStrings, and false for an empty
        // array.
        for (String requestString : requestStrings) {
            if (requestString.equals(permission)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the base class tears down the activity.
        removeProgressDialog();
        super.onDestroy();
    }

}
