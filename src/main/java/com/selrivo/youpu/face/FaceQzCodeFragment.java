/*
 * Shows an invite QR code for the current space, captioned with the space's short name. initData
 * finds that name in the user's space list by matching the current space id. If the space allows
 * invite codes it loads the QR image from a URL built with the access token, space id and member
 * id; otherwise it hides the QR and content views and shows a refusal message. Back closes the
 * screen through the activity callback.
 */
package com.selrivo.youpu.face;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.data.QuanziData;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;

import java.util.List;

/**
 * 类描述：邀请加入碰友空间界面
 */
public class FaceQzCodeFragment extends BaseFaceFragment {

    private ImageView qrCodeView;
    private DisplayImageOptions displayOptions;
    private TextView qzNameView;
    private TextView contentView;

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_face_qzcode, null);
        // The views and options kept here are used by initData, so initView has to run before it.
        qrCodeView = (ImageView) view.findViewById(R.id.qz_code);
        qzNameView = (TextView) view.findViewById(R.id.qz_name);
        contentView= (TextView) view.findViewById(R.id.tv_content);
        displayOptions = ImageLoaderUtil.getCommonSimpleDisplayImageOptions();
        return view;
    }

    @Override
    public void initData() {
        // Stays empty when the space list is null or empty, or when no entry matches the current
        // space id, so the caption can be blank.
        String qzName = "";
        List<QuanziData> mQzList = UserInfoManager.getInstance().getQzList();
        if (mQzList != null && mQzList.size() > 0) {
            for (QuanziData qzData : mQzList) {
                // Stops at the first entry whose id matches the current space.
                if (qzData.getId() == UserInfoManager.getInstance().getQzId()) {
                    qzName = qzData.getShortName();
                    break;
                }
            }
        }
        // When invites are not allowed, the QR image is never requested, and the name view is
        // reused to show the refusal text.
        if (UserInfoManager.getInstance().isQzQcShow()) {
            String url = ESNUrlConstants.URL_INVOKE_PREFIX + "/rest/QRCode/qzInvite"
                    + "?access_token=" + UserInfoManager.getInstance().getAccessToken()
                    + "&qzid=" + UserInfoManager.getInstance().getQzId()
                    + "&memberid=" + UserInfoManager.getInstance().getMuserId();
            ImageLoader.getInstance().displayImage(url, qrCodeView, displayOptions);
            qzNameView.setText(qzName);
        }else {
            qzNameView.setText("抱歉，当前空间禁止邀请");
            contentView.setVisibility(View.GONE);
            qrCodeView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean handleBack() {
        // Closes through the activity and reports back as handled.
        callback.onClose();
        return true;
    }
}
