/*
 * Shows the recommend-to-friends screen: two lines of share tips, a QR image only when APP_TYPE is
 * "1", and a button that opens a SharePopupWindow. The window dims to alpha 0.4 while the popup
 * shows, and the popup's dismiss listener restores it to 1. The INavBar methods return null and do
 * nothing.
 */
package com.selrivo.youpu.user;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrivo.youpu.R;
import com.selrivo.youpu.view.SharePopupWindow;
import com.galnovex.chaoke.base.esn.INavBar;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.h5.ShareData;

public class RecommendActivity extends MFragmentActivity2 implements
        View.OnClickListener, INavBar {

    private TextView contentView;
    private ImageView qrCodeView;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_share);
        initViews();
    }

    protected void initViews() {
        Button shareBtn = (Button) findViewById(R.id.share_to_friends);
        shareBtn.setOnClickListener(this);
        qrCodeView = (ImageView) findViewById(R.id.qr_code);
        String appType = ESNUrlConstants.APP_TYPE;
        // The QR image loads only for APP_TYPE "1"; otherwise the ImageView keeps whatever the
        // layout gives it.
        if ("1".equals(appType)) {
            ImageLoader.getInstance().displayImage(ESNConstants.PREFS_QR_CODE_URL, qrCodeView,
                    ImageLoaderUtil.getCommonSimpleDisplayImageOptions());
        }
        contentView = (TextView) findViewById(R.id.recommend_content);
        // The two tip strings are joined with <br/> and parsed as HTML, so they show on two lines
        // and any markup in the resources is rendered.
        contentView.setText(Html.fromHtml(getResources().getString(
                R.string.share_tips1)
                + "<br/>"
                + getResources().getString(R.string.share_tips2)));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_to_friends: {
                showShareDialog();
                break;
            }
        }
    }

    private void showShareDialog() {
        ShareData data = new ShareData();
        data.setContent(context.getString(R.string.um_share_content));
        data.setTitle(context.getString(R.string.um_share_title));
        // The shared link is URL_REDPACKET_TERM_PREFIX followed by html/download.html, with no
        // image URL.
        data.setUrl(ESNUrlConstants.URL_REDPACKET_TERM_PREFIX
                + "html/download.html");
        data.setImgUrl(null);
        SharePopupWindow popupWindow =
                new SharePopupWindow(RecommendActivity.this, RecommendActivity.this, data);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The dismiss listener is set before dimming, so the window's full opacity comes back
        // however the popup closes.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
        setWindowAlpha(0.4f);
        popupWindow.showAtLocation((View) findViewById(R.id.main_framlayout),
                Gravity.BOTTOM, 0, 0);
    }


    /**
     * Changes the alpha of the whole activity window: 0.4 while the share popup is open, 1 after
     * it closes.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }

    @Override
    public NavBar getNavBar() {
        // Returns null, so any caller of getNavBar on this activity has to handle a null result.
        return null;
    }

    @Override
    public void updateNavTitle(String title) {

    }
}
