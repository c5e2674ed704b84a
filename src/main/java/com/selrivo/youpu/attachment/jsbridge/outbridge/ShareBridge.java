/*
 * Opens a share flow for the web page and picks the channel from the request's shareType. handle
 * parses the JSON into a NewShareData kept in a field, then dispatchShare routes it to a
 * third-party SDK share, an in-app feed composer, an in-app message share screen, or a share
 * popup. Results from SDK shares and from the popup both go back through sendShareResult inherited
 * from ShareBridge2; the feed and message routes only start activities and report nothing here.
 * While the popup is open the host window is dimmed, and it is restored when the popup is
 * dismissed.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.feed.FeedOperateActivity;
import com.selrivo.youpu.view.SharePopupWindow;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.share.SocialShareUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.vo.h5.BaseShareData;
import com.galnovex.chaoke.base.esn.vo.h5.NewShareData;
import com.galnovex.sns.im.activity.ShareActivity;
import com.galnovex.sns.im.entity.message.YYAppBusinessEntity;
import com.galnovex.sns.im.util.JUMPHelper;

import org.json.JSONObject;

/**
 * 第三方分享
 */

public class ShareBridge extends ShareBridge2 {

	private WebBrowserView bridgeContext;
	/**
	 * Kept as a field because shareListener reads its shareType when the SDK reports completion,
	 * after handle has returned.
	 */
	NewShareData shareData;

	public ShareBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

	@Override
	public void handle(WebBrowserView context, JSONObject data) {

		bridgeContext = context;

		shareData = (NewShareData) GsonUtils.toObject(data, NewShareData.class);

		// Without a host activity or parsable data the request is dropped with no response.
		if (bridgeContext.getHostActivity() == null || shareData == null) {
			return;
		}

		dispatchShare(shareData);
	}

	/**
	 * 分发分享
	 */
	private void dispatchShare(NewShareData shareData) {

		String shareType = shareData.getShareType();

		// A missing type and an unknown type both fall back to the popup, so "" and "9" show the
		// same sheet.
		if (StringUtil.isEmptyOrNull(shareType)) {
			showSharePopup(shareData);
			return;
		}

		switch (shareType) {
			// Types "2" through "5" each select one SHARE_MEDIA platform for
			// SocialShareUtil.openShare, and shareListener receives the completion.
			case "2":
				SocialShareUtil.openShare(bridgeContext.getHostActivity(), shareData, SHARE_MEDIA.WEIXIN, shareListener);
				break;

			case "3":
				SocialShareUtil.openShare(bridgeContext.getHostActivity(), shareData, SHARE_MEDIA.WEIXIN_CIRCLE, shareListener);
				break;

			case "4":
				SocialShareUtil.openShare(bridgeContext.getHostActivity(), shareData, SHARE_MEDIA.QQ, shareListener);
				break;

			case "5":
				SocialShareUtil.openShare(bridgeContext.getHostActivity(), shareData, SHARE_MEDIA.QZONE, shareListener);
				break;

			// Type "1" opens FeedOperateActivity as an ACTION_SEND text share carrying the
			// content, title, image URL and page URL as extras, plus a flag marking this bridge as
			// the source.
			case "1": {
				Intent intent = new Intent(bridgeContext.getHostActivity(), FeedOperateActivity.class);
				intent.setAction(Intent.ACTION_SEND);
				intent.setType("text/*");
				intent.putExtra(Intent.EXTRA_TEXT, shareData.getContent());
				intent.putExtra("share_img_title", shareData.getTitle());
				intent.putExtra("share_img_url", shareData.getImgUrl());
				intent.putExtra("share_url", shareData.getUrl());
				intent.putExtra("is_from_share_bridge", true);
				bridgeContext.getHostFragment().startActivity(intent);
			}
			break;

			// Type "0" wraps the share in a YYAppBusinessEntity stamped with the current user's qz
			// id and user id, then opens ShareActivity for a result with request code 4;
			// SHARE_MARK 7 travels in the same bundle.
			case "0": {

				Intent intent = new Intent(bridgeContext.getHostActivity(), ShareActivity.class);
				YYAppBusinessEntity yyAppBusinessEntity = new YYAppBusinessEntity();
				yyAppBusinessEntity.setTitle(shareData.getTitle());
				yyAppBusinessEntity.setContent(shareData.getContent());
				yyAppBusinessEntity.setUrl(shareData.getUrl());
				yyAppBusinessEntity.setIcon(shareData.getImgUrl());
				yyAppBusinessEntity.setExtend_type("shareMessage");
				yyAppBusinessEntity.setQz_id(String.valueOf(UserInfoManager.getInstance().getQzId()));
				yyAppBusinessEntity.setFrom_id("0");
				yyAppBusinessEntity.setFrom_type("0");
				yyAppBusinessEntity.setUserid(String.valueOf(UserInfoManager.getInstance().getMuserId()));
				Bundle bundle = new Bundle();
				bundle.putSerializable("WEB_PUBACCOUNT_MARK", yyAppBusinessEntity);
				bundle.putInt("SHARE_MARK", 7);
				intent.putExtras(bundle);
				bridgeContext.getHostFragment().startActivityForResult(intent, 4);
			}
			break;

			default:
				showSharePopup(shareData);
				break;
		}
	}

	/**
	 * 分享结果监听
	 */
	public SocializeListeners.SnsPostListener shareListener = new SocializeListeners.SnsPostListener() {
		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
			// The SDK's eCode is passed as the status, and the numeric type comes from the stored
			// shareType through JUMPHelper.safeParseInt.
			sendShareResult(ShareBridge.this, eCode, JUMPHelper.safeParseInt(shareData.getShareType()));
		}
	};

	private void showSharePopup(BaseShareData data) {
		if (bridgeContext.getHostActivity() == null) {
			return;
		}

		SharePopupWindow shareWindow = new SharePopupWindow(bridgeContext.getHostActivity(), bridgeContext.getHostActivity(), data, new SharePopupWindow.ShareResultListener() {
			@Override
			public void onShareResult(int status, int shareType) {
				sendShareResult(ShareBridge.this, status, shareType);
			}
		});

		shareWindow.setBackgroundDrawable(new BitmapDrawable());
		// 添加pop窗口关闭事件
		shareWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Dismissing the popup restores full opacity, undoing the 0.4 dim applied just
				// before it is shown.
				setWindowAlpha(1.0f);
			}
		});

		setWindowAlpha(0.4f);// 0.0-1.0
		// The popup is anchored to the bottom of the WebView; when there is no WebView it is not
		// shown.
		if (null != bridgeContext.getWebView()) {
			shareWindow.showAtLocation(bridgeContext.getWebView(), Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * 让popwindow背后的页面变暗的设置
	 */
	public void setWindowAlpha(float v) {
		// Alpha applies to the whole host window, from 0.0 transparent to 1.0 opaque; the
		// attributes are fetched, edited and set back so the window picks up the change.
		WindowManager.LayoutParams qqShareParams = bridgeContext.getHostActivity().getWindow().getAttributes();
		//0.0-1.0之间
		qqShareParams.alpha = v;
		bridgeContext.getHostActivity().getWindow().setAttributes(qqShareParams);
	}
}
