/*
 * Routes a web page's share request to a share channel chosen by its shareType. handle parses the
 * parameters into ShareData and keeps the host view in bridgeHost. dispatchShare maps type strings
 * 1 to 4 onto SocialShareUtil platforms, 5 to the feed compose screen and 6 to the IM share
 * screen. An empty or unknown type shows SharePopupWindow instead. showSharePopup dims the host
 * window while the popup is open and restores full opacity when it closes, and no result is sent
 * back to the page.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.selrivo.youpu.feed.FeedOperateActivity;
import com.selrivo.youpu.view.SharePopupWindow;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.share.SocialShareUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.vo.h5.ShareData;
import com.galnovex.sns.im.activity.ShareActivity;
import com.galnovex.sns.im.entity.message.YYAppBusinessEntity;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import org.json.JSONObject;

/**
 * 分享H5
 *
 */
public class ShareHandler extends BaseJsHandler {

	public ShareHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

	/**
	 * Host view from the latest handle call; every share path reads its activity, fragment or web
	 * view from it.
	 */
	private WebBrowserView bridgeHost = null;

	@Override
	public void handle(WebBrowserView webView, JSONObject data) {
		this.bridgeHost = webView;
		String jshare = data.optString("parameters");
		ShareData shareData = (ShareData) GsonUtils.toObject(jshare, ShareData.class);
		// A null ShareData ends the request with nothing shown.
		if(shareData != null){
			dispatchShare(shareData);
		}
	}

	private void dispatchShare(ShareData shareData){
		// This check runs first because a switch on a null String throws; an empty type also falls
		// to the popup.
		if(StringUtil.isEmptyOrNull(shareData.getShareType())){
			showSharePopup(shareData);   
			return;
		}
		switch(shareData.getShareType()){
			case "1":
				// 分享到QQ
				SocialShareUtil.openShare(this.bridgeHost.getHostActivity(), shareData, SHARE_MEDIA.QQ);
				break;
			case "2":
				//分享到QQ空间
				SocialShareUtil.openShare(this.bridgeHost.getHostActivity(), shareData, SHARE_MEDIA.QZONE);
				break;
			case "3":
				//分享到微信好友
				SocialShareUtil.openShare(this.bridgeHost.getHostActivity(), shareData, SHARE_MEDIA.WEIXIN);
				break;
			case "4":
				//分享到微信朋友圈
				SocialShareUtil.openShare(this.bridgeHost.getHostActivity(), shareData, SHARE_MEDIA.WEIXIN_CIRCLE);
				break;
			case "5":
				///分享到自己的消息
				Intent feedIntent = new Intent(bridgeHost.getHostActivity(),
                        FeedOperateActivity.class);
				// ACTION_SEND with a text type and EXTRA_TEXT follow the standard Android send
				// intent; the title, image and link travel in the named extras.
				feedIntent.setAction(Intent.ACTION_SEND);
				feedIntent.setType("text/*");
				feedIntent.putExtra(Intent.EXTRA_TEXT,
						shareData.getContent());
				feedIntent.putExtra("share_img_title",
						shareData.getTitle());
				feedIntent.putExtra("share_img_url",
						shareData.getImgUrl());
				feedIntent.putExtra("share_url",
						shareData.getUrl());
				bridgeHost.getHostFragment().startActivity(feedIntent);
				break;
			case "6":
				Intent imIntent = new Intent(bridgeHost.getHostActivity(), ShareActivity.class);

				YYAppBusinessEntity businessEntity = new YYAppBusinessEntity();
				businessEntity.setTitle((shareData.getTitle()));
				businessEntity.setContent(shareData.getContent());
				businessEntity.setUrl(shareData.getUrl());
				businessEntity.setIcon(shareData.getImgUrl());
				businessEntity.setExtend_type("shareMessage");
				// The current user's qz id and user id come from UserInfoManager, not from the
				// page; from_id and from_type are fixed at "0".
				businessEntity.setQz_id(String.valueOf(UserInfoManager.getInstance().getQzId()));
				businessEntity.setFrom_id("0");
				businessEntity.setFrom_type("0");
				businessEntity.setUserid(String.valueOf(UserInfoManager.getInstance().getMuserId()));
				Bundle b = new Bundle();

				b.putSerializable("WEB_PUBACCOUNT_MARK", businessEntity);
				b.putInt("SHARE_MARK",7);
				imIntent.putExtras(b);
				// Started for a result with code 4, though onActivityResult in this handler
				// ignores every result.
				bridgeHost.getHostFragment().startActivityForResult(imIntent, 4);
				break;
			default:
				showSharePopup(shareData);
				break;
		}
	}

	private void showSharePopup(ShareData shareData){
		// Without a host activity there is no window to dim and nothing to attach the popup to.
		if(this.bridgeHost.getHostActivity() == null){
			return;
		}

		SharePopupWindow popup = new SharePopupWindow(bridgeHost.getHostActivity(),bridgeHost.getHostActivity(),shareData);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(1.0f);
			}
		});
		// Alpha 0.4 dims the host window behind the popup; the dismiss listener above sets it back
		// to 1.0.
		setWindowAlpha(0.4f);
		if(bridgeHost.getWebView() != null){
			popup.showAtLocation(bridgeHost.getWebView(), Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Changes the whole host activity window's alpha by editing its layout attributes and setting
	 * them back, which is how a window applies changed attributes.
	 */
	public void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams lp = bridgeHost.getHostActivity().getWindow().getAttributes();
		lp.alpha = alpha;
		bridgeHost.getHostActivity().getWindow().setAttributes(lp);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
	@Override
	public void release() {

	}
}
