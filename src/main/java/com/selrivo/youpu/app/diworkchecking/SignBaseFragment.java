/*
 * Shared base for the sign screens. When attached, it keeps the activity as host if that activity
 * implements SignMainCallback. It reads the qz id and two launch flags from the fragment
 * arguments, falling back when they are absent. It also blocks network-bound actions while offline
 * by showing one reused dialog. Subclasses call isSignAvailable before any network work, and they
 * must allow for host being null.
 */
package com.selrivo.youpu.app.diworkchecking;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import com.galnovex.chaoke.base.esn.listener.AntiDialogFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.sns.im.util.net.YYIMNetManager;
import com.selrivo.dudu.AppResources;
import com.selrivo.youpu.app.diworkchecking.sign.PermissionHelper2;

public abstract class SignBaseFragment extends Fragment {

    /**
     * Stays null unless the attaching activity implements SignMainCallback, so every use must
     * check it for null first.
     */
    protected SignMainCallback host;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity instanceof SignMainCallback){
            this.host = (SignMainCallback) activity;
        }
    }

    /**
     * Built lazily on the first offline check and reused afterwards, so repeated checks show the
     * same dialog instead of stacking new ones.
     */
    private CustomDialog dialog;

    /**
     * A "qz_id" value in the arguments wins; without it, or without any arguments, the current
     * UserInfoManager value is used.
     */
    protected int getQzId3() {
        if (getArguments() != null) {
            return getArguments().getInt("qz_id", UserInfoManager.getInstance().getQzId());
        } else {
            return UserInfoManager.getInstance().getQzId();
        }
    }

    public boolean isQuickSignAction(){
        if (getArguments() != null) {
            return getArguments().getBoolean("extra_action_quick_sign",false);
        } else {
            return false;
        }
    }

    public boolean isFromApp(){
        if (getArguments() != null) {
            return getArguments().getBoolean("extra_from_app",false);
        } else {
            return false;
        }
    }


    /**
     * Offline, it shows the dialog and returns false; online, it returns true with no UI.
     */
    protected boolean isSignAvailable(){
        if(!YYIMNetManager.getInstance().isNetworkAvailable()){
            if (dialog == null) {
                CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                builder.setMessage(getResources().getString(AppResources.StringRes.net_work_unavaible));
                builder.setPositiveButton(getResources().getString(AppResources.StringRes.im_i_known), new AntiDialogFastClickListener() {
                    @Override
                    public void onValidClick(DialogInterface dialog, int which) {
                        // Refers to the outer field because the callback parameter named dialog
                        // shadows it.
                        if (SignBaseFragment.this.dialog != null) {
                            SignBaseFragment.this.dialog.dismiss();
                        }
                    }
                });
                dialog = builder.create();
            }
            dialog.show();
            return false;
        }
        return true;
    }



    /**
     * Returns null when no host is attached.
     */
    public PermissionHelper2 getSignConfig(){
        if(host!=null) return host.getPermissionHelper();
        return null;
    }

}
