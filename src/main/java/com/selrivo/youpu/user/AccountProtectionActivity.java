/*
 * Lets the user turn account protection on or off with a switch, and asks for confirmation before
 * any server call. The starting state arrives as an intent extra. protectionEnabled holds the
 * confirmed state, while the switch may show the user's pending choice. Toggling opens a dialog:
 * OK asks for the phone-state permission and then sends the open or close request, and Cancel puts
 * the switch back. An account without a bound phone is offered the bind-phone screen instead of
 * OK. The server reply flips protectionEnabled on success and on most failures restores the
 * switch; suppressCheckedChange keeps these programmatic switch changes from reopening the dialog.
 */
package com.selrivo.youpu.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selrivo.youpu.R;
import com.selrivo.youpu.bind.BindPhoneActivity;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.PermissionManager;
import com.galnovex.chaoke.base.esn.util.PhoneNameUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountProtectionActivity extends MFragmentActivity2 implements CompoundButton.OnCheckedChangeListener {
    private Switch protectSwitch;
    private TextView tipsView;
    /**
     * Last state confirmed by the server or passed in at start. The switch is compared against it
     * and reset to it.
     */
    private boolean protectionEnabled;
    /**
     * One-shot flag, set just before the code calls setChecked. The next onCheckedChanged call is
     * swallowed and clears it instead of showing a dialog, and it stays set until such a change
     * event arrives.
     */
    boolean suppressCheckedChange;
    private AntiFastClickListener clickListener = new AntiFastClickListener() {

        @Override
        public void onValidClick(View v) {
            int id = v.getId();
            // The back buttons leave the screen. The open/close icon runs the same dialog choice
            // as onCheckedChanged.
            if (id == R.id.nav_left_bt || id == R.id.nav_left_tv) {
                onBackPressed();
            } else if (id == R.id.iv_close_open) {
                // The direction comes from protectionEnabled, not from the switch. Opening needs a
                // bound phone; without one, the dialog offers binding instead of OK.
                if (!protectionEnabled) {
                    if (UserInfoManager.getInstance().getUserInfo().isPhoneBind())
                        showConfirmDialog(getString(R.string.confirm_open_account_protection), true);
                    else
                        showConfirmDialog(getString(R.string.cannot_open_account_protection), false);
                } else
                    showConfirmDialog(getString(R.string.confirm_close_account_protection), true);
            }
        }
    };

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_account_protection);
        tipsView = (TextView) findViewById(R.id.acocount_protection);
        tipsView.setText(getResources().getString(R.string.account_protection_tips1));
        String protectState = getIntent().getStringExtra("extra_protection_state");
        // Only the exact string "1" means protection is on; null, "0" or any other value starts it
        // off.
        protectionEnabled = "1".equals(protectState);
        protectSwitch = (Switch) findViewById(R.id.account_protect_switch);
        protectSwitch.setChecked(protectionEnabled);
        // The state is set before the listener is attached, so the initial setChecked above shows
        // no dialog.
        protectSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The change came from a programmatic setChecked, so the flag is consumed and no dialog
        // opens.
        if (suppressCheckedChange) {
            suppressCheckedChange = false;
            return;
        }
        if (!protectionEnabled) {
            if (UserInfoManager.getInstance().getUserInfo().isPhoneBind())
                showConfirmDialog(getString(R.string.confirm_open_account_protection), true);
            else
                showConfirmDialog(getString(R.string.cannot_open_account_protection), false);
        } else
            showConfirmDialog(getString(R.string.confirm_close_account_protection), true);
    }

    /**
     * canProceed true gives an OK button that starts the request. False replaces it with a
     * bind-phone button. Touches outside the dialog don't dismiss it, so the switch is settled by
     * the buttons.
     */
    private void showConfirmDialog(String message, boolean canProceed) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this)
                .setMessage(message)
                .setGrivty(Gravity.CENTER)
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    dialog.dismiss();
                    // Cancel drops the user's toggle. The flag swallows the change event that the
                    // following setChecked raises.
                    suppressCheckedChange = true;
                    protectSwitch.setChecked(protectionEnabled);
                });
        // OK leaves the switch at the user's choice until the server answers.
        if (canProceed) builder.setPositiveButton(R.string.ok, (dialog, which) -> toggleProtection());
        else
            builder.setPositiveButton(R.string.goto_bind, (dialog, which) -> {
                // The bind path resets the switch first. It then opens BindPhoneActivity with
                // request code 0, the code onActivityResult watches for.
                revertSwitch();
                BindPhoneActivity.startBindPhoneForResult(AccountProtectionActivity.this, false, UserInfoManager.getInstance().getUserInfo().getMobilePhone(), "user_info", true, 0);
            });
        CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * protectState "1" opens the screen with protection on. The caller gets RESULT_OK back under
     * requestCode when the user leaves with back.
     */
    public static void start(Activity activity, int requestCode, String protectState) {
        Intent intent = new Intent(activity, AccountProtectionActivity.class);
        intent.putExtra("extra_protection_state", protectState);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the bind-phone screen. On success, the user info is fetched again
        // through MAsyncTask.requestUserInfo.
        if (resultCode == RESULT_OK && requestCode == 0)
            MAsyncTask.requestUserInfo(this);
    }

    /**
     * Asks for the phone-state permission under code 1001, and the callback sends the toggle
     * request. The callback body doesn't look at the granted or denied lists.
     */
    private void toggleProtection() {
        PermissionManager.getInstance().requestPhoneStatePerm(this, 1001, new PermissionManager.PermissionCallback() {
            @Override
            public void permissionResult(int requestCode, @NonNull List<String> grantedPerms, @NonNull List<String> deniedPerms, List<String> grantedAFewWithoutPhone) {
                Map<String, String> params = new HashMap<>();
                params.put("member_id", UserInfoManager.getInstance().getMuserId() + "");
                params.put("device_id", Util.getDeviceId(AccountProtectionActivity.this));
                // type asks for the opposite of the confirmed state: protectionEnabled true sends
                // 0 (close), and false sends 1 (open).
                params.put("type", String.valueOf(protectionEnabled ? 0 : 1));
                params.put("device_model", android.os.Build.MODEL);
                params.put("device_name", PhoneNameUtil.getZHName(android.os.Build.MANUFACTURER));
                MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.USER, ESNConstants.RequestInterface.INVOKE_USER_OPEN_OR_CLOSE_PROTECTION, params, AccountProtectionActivity.this);
            }
        });
    }

    @Override
    public void onPreExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface) {
        switch (requestInterface) {
            case INVOKE_USER_OPEN_OR_CLOSE_PROTECTION:
                // The progress text follows the direction: closing when protection is currently
                // on, opening otherwise.
                if (protectionEnabled)
                    showProgressDialog(getString(R.string.account_protection_closing));
                else showProgressDialog(getString(R.string.account_protection_opening));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set on every back press, so the caller can refresh the protection state.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface, String result) {
        try {
            switch (requestInterface) {
                case INVOKE_USER_OPEN_OR_CLOSE_PROTECTION:
                    dismissProgressDialog();
                    Jmodel jmodel = GsonUtils.getJmodel(result, Object.class);
                    // Error code "0" is success and the confirmed state flips. setChecked usually
                    // finds the switch already there from the user's toggle, so no change event
                    // fires.
                    if ("0".equals(jmodel.getError_code())) {
                        protectionEnabled = !protectionEnabled;
                        protectSwitch.setChecked(protectionEnabled);
                        if (protectionEnabled)
                            ToastUtil.showToast(AccountProtectionActivity.this, getString(R.string.has_protection));
                        else
                            ToastUtil.showToast(AccountProtectionActivity.this, getString(R.string.has_not_protection));
                    } else if ("8032".equals(jmodel.getError_code())) {
                        // Code 8032 shows the same no-bound-phone dialog as the local check. The
                        // switch stays as toggled until one of its buttons is pressed.
                        showConfirmDialog(getString(R.string.cannot_open_account_protection), false);
                    } else {
                        // Any other error puts the switch back and lets HttpResultUtil show the
                        // message.
                        revertSwitch();
                        HttpResultUtil.showErrorByTipLevel(AccountProtectionActivity.this, jmodel);
                    }
                    break;
                case INVOKE_USER_GET_USER_INFO_IN_QZ:
                    // A user-info response replaces the cached UserData in UserInfoManager, which
                    // the isPhoneBind checks read.
                    UserData userData = UserData.newInstance(result);
                    UserInfoManager.getInstance().setUserInfo(userData);
                    break;
            }
        } catch (Exception e) {
            // A parse failure or other exception also restores the switch and shows a generic
            // interface error.
            revertSwitch();
            ToastUtil.showToast(this, getString(R.string.interface_error));
        }
    }

    /**
     * Puts the switch back to protectionEnabled, swallowing the change only when one happens.
     */
    private void revertSwitch() {
        // setChecked with an unchanged value raises no event. Setting the flag then would swallow
        // the user's next real toggle.
        if (protectSwitch.isChecked() != protectionEnabled) {
            suppressCheckedChange = true;
            protectSwitch.setChecked(protectionEnabled);
        }
    }
}
