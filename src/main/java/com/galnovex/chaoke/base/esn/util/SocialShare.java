/*
 * Wraps a social-sharing SDK service for one Activity. The constructor fetches the service and
 * registers platform handlers through configPlatforms. Each openShare overload then loads the
 * service with shared text, one image and four further content objects, and finally posts to a
 * platform, opens the share panel or shares directly. The Activity is held only through a
 * WeakReference, so once it is collected the share and setup methods return without doing
 * anything. The share and doOauthVerify methods catch every Exception and print it rather than
 * passing it to the caller.
 */
package com.galnovex.chaoke.base.esn.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.umeng.socialize.a.b.b_2;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.d;
import com.umeng.socialize.utils.c_2;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;

import java.lang.ref.WeakReference;

/**
 * 第3方的打开页面分享页面
 */
public class SocialShare {

    /**
     * Obtained once from the SDK factory in the constructor; every openShare call sets new
     * content, media and a listener on it, so one instance carries the state of its latest share.
     */
    private UMSocialService mController;
    /**
     * Weak so this helper does not keep the Activity alive; each method reads it again and stops
     * when it is null.
     */
    private final WeakReference<Activity> mContext;


    /**
     * configPlatforms runs here and needs the Activity still reachable; if the reference is
     * already cleared, no platform handler is registered by this instance.
     */
    public SocialShare(Activity context) {
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        mContext = new WeakReference<Activity>(context);
        configPlatforms();
    }


    /**
     * 分享到微信，或打开分享面板
     */
    public void openShare(String title, String content, String targetUrl, int type, String picUrl, int defPic, SocializeListeners.SnsPostListener snsPostListener) {
        try {
            Activity mainActivity = mContext.get();
            if (mainActivity == null) {
                return;
            }
            // The general text is the content with the target URL appended and no separator, e.g.
            // content "abc" and targetUrl "xyz" give "abcxyz"; a null content would give "null"
            // followed by the URL.
            mController.setShareContent(content + targetUrl);
            UMImage localImage = new UMImage(mainActivity, defPic);
            // The defPic resource image is the fallback, and a non-empty picUrl replaces it; the
            // chosen image is set as general media and attached to each content object below.
            if (!TextUtils.isEmpty(picUrl)) {
                localImage = new UMImage(mainActivity, picUrl);
            }
            mController.setShareMedia(localImage);
            c_2.createDataListener();
            c_2.createSnsPostListener();
            c_2.creAuthListener();
            // The caller's listener is registered on the service on every call, in addition to
            // being passed to postShare.
            mController.registerListener(snsPostListener);

            // Each block below builds one SDK content object from the same content, target URL and
            // image and hands it to setShareMedia, all before any share is started.
            b_2 weChatContent = new b_2();
            weChatContent.setShareContent(content);
            weChatContent.setTitle(title);
            weChatContent.setTargetUrl(targetUrl);
            weChatContent.setShareImage(localImage);
            mController.setShareMedia(weChatContent);

            com.umeng.socialize.a.b.a_2 weChatCircleContent = new com.umeng.socialize.a.b.a_2();
            weChatCircleContent.setShareContent(content);
            weChatCircleContent.setTitle(content);
            weChatCircleContent.setShareImage(localImage);
            weChatCircleContent.setTargetUrl(targetUrl);
            mController.setShareMedia(weChatCircleContent);

            com.umeng.socialize.media.c_2 qqShareContent = new com.umeng.socialize.media.c_2();
            qqShareContent.setShareContent(content);
            qqShareContent.setTitle(title);
            qqShareContent.setShareImage(localImage);
            qqShareContent.setTargetUrl(targetUrl);
            mController.setShareMedia(qqShareContent);
            d qzone = new d();
            qzone.setShareContent(content);
            qzone.setTargetUrl(targetUrl);
            qzone.setTitle(title);
            qzone.setShareImage(localImage);
            mController.setShareMedia(qzone);
            if (mContext.get() != null) {
                // Only WX posts directly to WEIXIN; every other type value, WXCIRCLE, QQ and QZONE
                // included, opens the share panel.
                if (type == Type.WX) {
                    mController.postShare(mainActivity, SHARE_MEDIA.WEIXIN, snsPostListener);
                } else {
                    mController.openShare(mainActivity, false);
                }
            }
        } catch (Exception e) {
            // Exceptions from image creation or the SDK are printed and swallowed, so the caller
            // gets no error back from this method.
            e.printStackTrace();
        }
    }

    /**
     * 分享到微信、朋友圈、QQ，或打开分享面板
     */
    public void openShare(String title, String content, String targetUrl, int type, Bitmap localImagePic, int defPic, SocializeListeners.SnsPostListener snsPostListener) {
        try {
            Activity mainActivity = mContext.get();
            if (mainActivity == null) {
                return;
            }
            mController.setShareContent(content + targetUrl);
            UMImage localImage = new UMImage(mainActivity, defPic);
            // A non-null Bitmap replaces the defPic resource image; null keeps the resource.
            if (localImagePic != null) {
                localImage = new UMImage(mainActivity, localImagePic);
            }
            mController.setShareMedia(localImage);
            c_2.createDataListener();
            c_2.createSnsPostListener();
            c_2.creAuthListener();
            mController.registerListener(snsPostListener);

            b_2 weChatContent = new b_2();
            weChatContent.setShareContent(content);
            weChatContent.setTitle(title);
            weChatContent.setTargetUrl(targetUrl);
            weChatContent.setShareImage(localImage);
            mController.setShareMedia(weChatContent);

            com.umeng.socialize.a.b.a_2 weChatCircleContent = new com.umeng.socialize.a.b.a_2();
            weChatCircleContent.setShareContent(content);
            weChatCircleContent.setTitle(content);
            weChatCircleContent.setShareImage(localImage);
            weChatCircleContent.setTargetUrl(targetUrl);
            mController.setShareMedia(weChatCircleContent);

            com.umeng.socialize.media.c_2 qqShareContent = new com.umeng.socialize.media.c_2();
            qqShareContent.setShareContent(content);
            qqShareContent.setTitle(title);
            qqShareContent.setShareImage(localImage);
            qqShareContent.setTargetUrl(targetUrl);
            mController.setShareMedia(qqShareContent);
            d qzone = new d();
            qzone.setShareContent(content);
            qzone.setTargetUrl(targetUrl);
            qzone.setTitle(title);
            qzone.setShareImage(localImage);
            mController.setShareMedia(qzone);
            if (mContext.get() != null) {
                // Here WX, WXCIRCLE and QQ each post directly to their SHARE_MEDIA target; QZONE,
                // FEED, WORK_MATE, UNKNOWN and any other value open the share panel instead.
                if (type == Type.WX) {
                    mController.postShare(mainActivity, SHARE_MEDIA.WEIXIN, snsPostListener);
                } else if (type == Type.WXCIRCLE) {
                    mController.postShare(mainActivity, SHARE_MEDIA.WEIXIN_CIRCLE, snsPostListener);
                } else if (type == Type.QQ) {
                    mController.postShare(mainActivity, SHARE_MEDIA.QQ, snsPostListener);
                } else {
                    mController.openShare(mainActivity, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 直接分享到不同类型的平台
     */
    public void openShare(String title, String content, String targetUrl, String picUrl, int defPic, SHARE_MEDIA platform, SocializeListeners.SnsPostListener snsPostListener) {
        try {
            Activity mainActivity = mContext.get();
            if (mainActivity == null) {
                return;
            }
            // Null or empty content becomes a single space, so the general text never starts with
            // "null": content null and targetUrl "xyz" give " xyz".
            if (TextUtils.isEmpty(content)) {
                content = " ";
            }
            mController.setShareContent(content + targetUrl);
            UMImage localImage = new UMImage(mainActivity, defPic);
            if (!TextUtils.isEmpty(picUrl)) {
                localImage = new UMImage(mainActivity, picUrl);
            }
            mController.setShareMedia(localImage);
            c_2.createDataListener();
            c_2.createSnsPostListener();
            c_2.creAuthListener();
            mController.registerListener(snsPostListener);

            b_2 weChatContent = new b_2();
            weChatContent.setShareContent(content);
            weChatContent.setTitle(title);
            weChatContent.setTargetUrl(targetUrl);
            weChatContent.setShareImage(localImage);
            mController.setShareMedia(weChatContent);

            com.umeng.socialize.a.b.a_2 weChatCircleContent = new com.umeng.socialize.a.b.a_2();
            weChatCircleContent.setShareContent(content);
            weChatCircleContent.setTitle(title);
            weChatCircleContent.setShareImage(localImage);
            weChatCircleContent.setTargetUrl(targetUrl);
            mController.setShareMedia(weChatCircleContent);

            com.umeng.socialize.media.c_2 qqShareContent = new com.umeng.socialize.media.c_2();
            qqShareContent.setShareContent(content);
            qqShareContent.setTitle(title);
            qqShareContent.setShareImage(localImage);
            qqShareContent.setTargetUrl(targetUrl);
            mController.setShareMedia(qqShareContent);
            d qzone = new d();
            qzone.setShareContent(content);
            qzone.setTargetUrl(targetUrl);
            qzone.setTitle(title);
            qzone.setShareImage(localImage);
            mController.setShareMedia(qzone);
            if (mContext.get() != null) {
                // Shares straight to the platform the caller names, with no panel and no Type
                // mapping; every content object is still built first.
                mController.directShare(mainActivity, platform, snsPostListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用来做授权验证
     */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
        try {
            // Uses the Activity passed in, not the weakly held one, so it still runs after that
            // reference is cleared.
            mController.doOauthVerify(activity, platform, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Integer codes for the type argument of the first two openShare overloads. Only WX in the URL
     * overload, and WX, WXCIRCLE and QQ in the Bitmap overload, change the behaviour; all other
     * values open the panel.
     */
    public class Type {
        public static final int UNKNOWN = -1;
        public static final int WORK_MATE = 0;
        public static final int FEED = 1;
        public static final int WX = 2;
        public static final int WXCIRCLE = 3;
        public static final int QQ = 4;
        public static final int QZONE = 5;
    }

    /**
     * Registers handlers with the SDK once per instance. The first two are built from the same WX
     * app id and secret, the second flagged with setToCircle(true). Two more are built from the QQ
     * id and secret, and one instance is passed to setSsoHandler. The config then drops the
     * TENCENT platform and turns off the SDK's own toasts.
     */
    private void configPlatforms() {
        Activity mainActivity = mContext.get();
        // Returns before any registration if the Activity is gone, so this instance then registers
        // no handler.
        if (mainActivity == null) {
            return;
        }
        String appId = ESNUrlConstants.WX_APP_ID;
        String appSecret = ESNUrlConstants.WX_APPSECRET;
        com.umeng.socialize.a.a.a_2 wxHandler = new com.umeng.socialize.a.a.a_2(mainActivity, appId, appSecret);
        wxHandler.addToSocialSDK();
        // 添加微信朋友圈
        com.umeng.socialize.a.a.a_2 wxCircleHandler = new com.umeng.socialize.a.a.a_2(mainActivity, appId, appSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        // 添加QQ平台
        com.umeng.socialize.sso.c_2 qqSSOHandler = new com.umeng.socialize.sso.c_2(mainActivity, ESNUrlConstants.QQ_APP_ID, ESNUrlConstants.QQ_APP_SECRET);
        qqSSOHandler.setTargetUrl("http://www.umeng.com");
        qqSSOHandler.addToSocialSDK();
        com.umeng.socialize.sso.a_2 extraQQHandler = new com.umeng.socialize.sso.a_2(mainActivity, ESNUrlConstants.QQ_APP_ID, ESNUrlConstants.QQ_APP_SECRET);
        extraQQHandler.addToSocialSDK();
        // Replaces the SSO handler in the service config; getSsoHandler later reads from this same
        // config.
        mController.getConfig().setSsoHandler(new com.umeng.socialize.sso.b_2());

        // 设置新浪回调
        mController.getConfig().setSinaCallbackUrl("http://sns.whalecloud.com");
        mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT);
        // 设置不显示Toast
        mController.getConfig().closeToast();
    }

    /**
     * Delegates getPlatformInfo to the service; unlike the share methods it neither checks the
     * weak reference nor catches exceptions.
     */
    public void getUserInfo(Activity activity, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
        mController.getPlatformInfo(activity, platform, listener);
    }

    /**
     * Looks the handler up by request code in the service config set up by configPlatforms.
     */
    public com.umeng.socialize.sso.d getSsoHandler(int requestCode) {
        return mController.getConfig().getSsoHandler(requestCode);
    }

}
