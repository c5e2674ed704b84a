package com.selrivo.youpu.face;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.BaseFragment2;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.share.SocialShareUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;

/**
 * 类描述：面对面碰友空间的基类 Fragment
 */
abstract public class BaseFaceFragment extends BaseFragment2 implements View.OnClickListener {

    /**
     * Maps type 0 to the main menu, 1 to group creation, 2 to the space QR code and 3 to the
     * registration invite. Any other value returns null, and the bundle is then not attached
     * anywhere.
     */
    public static BaseFaceFragment createFragment(int type, Bundle bundle) {
        BaseFaceFragment frag = null;
        switch (type) {
            case 0:
                frag = new FaceMainFragment();
                break;
            case 1:
                frag = new FaceToFaceCreateFragment();
                break;
            case 2:
                frag = new FaceQzCodeFragment();
                break;
            case 3:
                frag = new FaceInviteRegFragment();
                break;
        }
        if (frag != null) {
            frag.setArguments(bundle);
        }
        return frag;
    }

    /**
     * The hosting activity must implement this, because onAttach rejects any other activity; the
     * fragments send their navigation requests through it.
     */
    public interface FaceToFaceCallBack {
        void onCreateDiscuss();

        void onQrCodeClick();

        void onInviteClick();

        void onClose();
    }
    public interface BackHandledListener {
        void registerFragment(BaseFaceFragment fragment);
    }
    protected FaceToFaceCallBack callback;
    /**
     * Set only when the activity is an MFragmentActivity2, otherwise it stays null. It is later
     * used as the share host and, in subclasses, for runOnUiThread and finish.
     */
    protected MFragmentActivity2 host;
    protected BackHandledListener backHandler;

    /**
     * Checks BackHandledListener first and registers this fragment before checking
     * FaceToFaceCallBack. An activity that lacks only the callback interface has therefore already
     * registered the fragment when the exception is thrown.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof BackHandledListener)) {
            throw new ClassCastException(activity.toString() + " must implement BackHandledListener");
        }
        backHandler = (BackHandledListener) activity;
        backHandler.registerFragment(this);

        if (!(activity instanceof FaceToFaceCallBack)) {
            throw new ClassCastException(activity.toString() + " must implement FaceToFaceCallBack");
        }
        callback = (FaceToFaceCallBack) activity;

        if (activity instanceof MFragmentActivity2) {
            host = (MFragmentActivity2) activity;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // getView is null until the fragment's view exists, so the nav bar listener is only
        // attached once a view is present, and it is reattached on every resume.
        View frag = getView();
        if (frag != null) {
            ((NavBar) frag.findViewById(R.id.nav_bar)).setOnClickListener(this);
        }
    }

    /**
     * Subclasses that return true have handled back themselves, usually by calling
     * callback.onClose; FaceMainFragment returns false.
     */
    public abstract boolean handleBack();

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The left nav button goes through the activity's normal back handling. The right button
        // opens a share whose register link carries the current user's member id, user id and
        // space id as query parameters.
        if (id == R.id.nav_left_bt) {
            getActivity().onBackPressed();
        } else if (id == R.id.nav_right_bt) {
            SocialShareUtil.openShare(host, -1,
                    UserInfoManager.getInstance().getUserName() + "邀请您注册友空间",
                    getString(R.string.um_share_content),
                    ESNUrlConstants.URL_REDPACKET_TERM_PREFIX + "account/register/regMobile?memberid="
                            + UserInfoManager.getInstance().getMuserId()
                            + "&uid=" + UserInfoManager.getInstance().getUserId()
                            + "&qzid=" + UserInfoManager.getInstance().getQzId()
                    , "");
        }
    }
}
