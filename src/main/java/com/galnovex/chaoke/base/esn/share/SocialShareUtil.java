/*
 * Opens a share action through SocialShare for an activity and reports the result with toasts.
 * Every public method builds a new SocialShare on the given activity and forwards the title,
 * content, link, image and a drawable resource; the BaseShareData overloads first return early
 * when activity is null. The overloads differ in how the image is given (local path, Bitmap, or
 * the image URL inside a BaseShareData) and in which listener gets the result. Unless a caller
 * passes its own listener, the private CustomSnsPostListener turns the returned status code into a
 * toast or into silence.
 */
package com.galnovex.chaoke.base.esn.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.util.SocialShare;
import com.galnovex.chaoke.base.esn.vo.h5.BaseShareData;

/**
 * 分享调用
 *
 */
public class SocialShareUtil {

    public static String ERROR_CODE_UNINSTALL = "450";

    /**
     * 分享
     *
     * @param activity
     * @param source
     * @param title
     * @param content
     * @param url
     * @param imagePath
     */
    public static void openShare(Activity activity, int source, String title, String content, String url, String imagePath) {
        SocialShare shareHelper = new SocialShare(activity);
        // The int source is passed straight through, and unlike the BaseShareData overloads there
        // is no null check on activity here.
        shareHelper.openShare(title, content, url, source, imagePath, R.drawable.share_img, new CustomSnsPostListener());
    }

    /**
     * 分享
     *
     * @param activity activity
     * @param source   媒体
     * @param title    标题
     * @param content  分享内容
     * @param url      分享地址
     * @param bitmap   分享bitmap
     */
    public static void openShareWithBitmap(Activity activity, int source, String title, String content, String url, Bitmap bitmap) {
        SocialShare shareHelper = new SocialShare(activity);
        shareHelper.openShare(title, content, url, source, bitmap, R.drawable.share_img, new CustomSnsPostListener());
    }

    public static void openShare(Activity activity, BaseShareData shareData, SHARE_MEDIA source) {
        // Only activity is checked; shareData must be non-null because its getters are called
        // without a check.
        if (activity == null) {
            return;
        }
        SocialShare shareHelper = new SocialShare(activity);
        shareHelper.openShare(shareData.getTitle(), shareData.getContent(), shareData.getUrl(), shareData.getImgUrl(), R.drawable.share_img, source, new CustomSnsPostListener());
    }

    /**
     * Same as the overload above, but the caller's listener receives the result, so none of the
     * toasts in CustomSnsPostListener are shown.
     */
    public static void openShare(Activity activity, BaseShareData shareData, SHARE_MEDIA source, SocializeListeners.SnsPostListener snsPostListener) {
        if (activity == null) {
            return;
        }
        SocialShare shareHelper = new SocialShare(activity);
        shareHelper.openShare(shareData.getTitle(), shareData.getContent(), shareData.getUrl(), shareData.getImgUrl(), R.drawable.share_img, source, snsPostListener);
    }

    public static void openShareNoImg(Activity activity, BaseShareData shareData, SHARE_MEDIA source) {
        if (activity == null) {
            return;
        }
        SocialShare shareHelper = new SocialShare(activity);
        // Identical to the first BaseShareData overload except that R.drawable.share_default is
        // passed in place of R.drawable.share_img; the image URL is still forwarded.
        shareHelper.openShare(shareData.getTitle(), shareData.getContent(), shareData.getUrl(), shareData.getImgUrl(), R.drawable.share_default, source, new CustomSnsPostListener());
    }

    private static class CustomSnsPostListener implements SocializeListeners.SnsPostListener {
        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
            if (stCode == 200 || stCode == 40000) {
                // 分享成功，不提示
            } else if (stCode == 40002) {
                Toast.makeText(ESNBaseApplication.getContext(), R.string.share_not_install_qq, Toast.LENGTH_SHORT).show();
            } else if (stCode == 5032) {
                Toast.makeText(ESNBaseApplication.getContext(), R.string.share_account_abnormal, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ESNBaseApplication.getContext(), R.string.share_fail, Toast.LENGTH_SHORT).show();
            }


        }

    }

}
