/*
 * Shows the share popup for the page whatever share type the request carries. handle parses the
 * JSON into NewShareData and, when parsing succeeds, opens a SharePopupWindow anchored to the
 * WebView. The popup's result goes back through sendShareResult from ShareBridge2. The host window
 * stays dimmed while the sheet is open and is restored when it is dismissed.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.view.SharePopupWindow;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.h5.BaseShareData;
import com.galnovex.chaoke.base.esn.vo.h5.NewShareData;

import org.json.JSONObject;

/**
 * 展示分享面板
 */

public class ShareSheetBridge extends ShareBridge2 {

	private WebBrowserView bridgeContext;

	public ShareSheetBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

	@Override
	public void handle(WebBrowserView context, JSONObject data) {

		bridgeContext = context;

		NewShareData shareData = (NewShareData) GsonUtils.toObject(data, NewShareData.class);

		// Unparseable data is ignored without a response.
		if (shareData != null) {
			showSharePopup(shareData);
		}
	}

	private void showSharePopup(BaseShareData data) {

		// The host check happens here, so a missing activity also ends the call without a
		// response.
		if (bridgeContext.getHostActivity() == null) {
			return;
		}

		SharePopupWindow shareWindow = new SharePopupWindow(bridgeContext.getHostActivity(), bridgeContext.getHostActivity(), data, new SharePopupWindow.ShareResultListener() {
			@Override
			public void onShareResult(int status, int shareType) {
				sendShareResult(ShareSheetBridge.this, status, shareType);
			}
		});

		shareWindow.setBackgroundDrawable(new BitmapDrawable());
		// 添加pop窗口关闭事件
		shareWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(1.0f);
			}
		});

		// Dimming to 0.4 before showing pairs with the dismiss listener's reset to 1.0; alpha runs
		// from 0.0 transparent to 1.0 opaque on the whole host window.
		setWindowAlpha(0.4f);// 0.0-1.0
		if (null != bridgeContext.getWebView()) {
			shareWindow.showAtLocation(bridgeContext.getWebView(), Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * 让popwindow背后的页面变暗的设置
	 */
	public void setWindowAlpha(float v) {
		WindowManager.LayoutParams qqShareParams = bridgeContext.getHostActivity().getWindow().getAttributes();
		//0.0-1.0之间
		qqShareParams.alpha = v;
		bridgeContext.getHostActivity().getWindow().setAttributes(qqShareParams);
	}
}
