/*
 * Shows a QR code image for inviting someone to register. initView inflates the layout and keeps
 * the image view and display options; initData then builds a request URL from the signed-in user's
 * access token, space id and member id, and hands it to the image loader. Back presses close the
 * screen through the activity callback.
 */
package com.selrivo.youpu.face;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;

/**
 * 类描述：邀请注册碰友空间
 */
public class FaceInviteRegFragment extends BaseFaceFragment {

    private ImageView qrCodeView;
    private DisplayImageOptions displayOptions;

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // Both fields set here are read by initData, so initView must run first.
        View view = inflater.inflate(R.layout.fragment_face_invite_reg, null);
        qrCodeView = (ImageView) view.findViewById(R.id.invite_reg_code);
        displayOptions = ImageLoaderUtil.getCommonSimpleDisplayImageOptions();
        return view;
    }

    @Override
    public void initData() {
        // The token and ids are appended without URL encoding, so the URL is correct only while
        // these values contain no reserved characters.
        String url = ESNUrlConstants.URL_INVOKE_PREFIX + "/rest/QRCode/inviteReg"
                + "?access_token=" + UserInfoManager.getInstance().getAccessToken()
                + "&qzid=" + UserInfoManager.getInstance().getQzId()
                + "&memberid=" + UserInfoManager.getInstance().getMuserId();
        // The image loader fetches the QR image in the background and shows it with the shared
        // simple display options.
        ImageLoader.getInstance().displayImage(url, qrCodeView, displayOptions);
    }

    @Override
    public boolean handleBack() {
        callback.onClose();
        return true;
    }
}
