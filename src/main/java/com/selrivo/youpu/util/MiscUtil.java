/*
 * Gathers small helpers used across screens. It reads the build revision string and sets the
 * watermark label from the current user and the circle's watermark setting. It checks whether a
 * feed's visibility range holds a group with pub equal to 0, and reads a field from a cached HTTP
 * response. It also builds paired slide-and-fade animators for a panel and its mask, and starts
 * the feed operation screen with share data. Each method stands alone apart from the user and
 * cache managers they read.
 */
package com.selrivo.youpu.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.selrivo.youpu.R;
import com.selrivo.youpu.bluetooth.BluetoothPrint;
import com.selrivo.youpu.feed.FeedOperateActivity;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.data.FeedData;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.manager.QzCacheManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.CollectionsUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.view.RotateTextView;
import com.galnovex.chaoke.base.esn.vo.FeedRangeRecord;
import com.galnovex.netlibrary.HttpParam;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.common.DensityUtils;

public class MiscUtil {

    private static String TAG = "UtlsTools";

    public static BluetoothPrint bluetoothPrint;
    /**
     * 获取编译号
     */
    public static String getBuildRevision(Context context) {
        // Trimmed so surrounding whitespace in the resource never shows up in the revision string.
        return context.getResources().getString(R.string.build_revision).trim();
    }

    /**
     * 水印设置
     */
    public static void setupWatermark(RotateTextView watermarkTextView){
        // The watermark visibility flag is looked up for the current user's circle id; the second
        // argument is passed through as is.
        int qzId = UserInfoManager.getInstance().getQzId();
        boolean isVis = QzCacheManager.getInstance().isShowWaterMark(qzId, 1);
        String waterMark = "";
        UserInfoManager userInfoManager = UserInfoManager.getInstance();
        if (userInfoManager != null) {
            UserData userData = userInfoManager.getUserInfo();
            if (userData != null) {
                if (!StringUtil.isEmptyOrNull(userData.getName())) {
                    // The user's name, or when it is empty only the suffix from IMHelper, becomes
                    // the watermark text; with no user data it stays empty and the label is
                    // hidden.
                    waterMark = userData.getName()+ IMHelper.getPreText(userData.getMobile(),userData.getEmail());
                } else{
                    waterMark = IMHelper.getPreText(userData.getMobile(),userData.getEmail());
                }
            }
        }

        if(null!=watermarkTextView){
            // Shown only when there is text and the circle enables watermarks, with a horizontal
            // offset of 20 dp converted to pixels for the screen.
            if (!StringUtil.isEmptyOrNull(waterMark)&&isVis){
                watermarkTextView.setVisibility(View.VISIBLE);
                watermarkTextView.setHorizontalOffset(DensityUtils.dipTopx(ESNBaseApplication.getContext(), 20));
                watermarkTextView.setText(waterMark);
            }else{
                watermarkTextView.setVisibility(View.GONE);
            }
        }
    }

    /*判断某个动态是否包含私有圈*/
    public static boolean hasPrivateGroup(FeedData feed){
        // Returns true as soon as any group in the feed's range has pub equal to 0; a null feed,
        // null range or empty group list gives false.
        if(feed != null && feed.getFeedRange() != null
                && !CollectionsUtil.isListEmpty(feed.getFeedRange().group)) {
            for(FeedRangeRecord.Group group : feed.getFeedRange().group){
                if(group.pub == 0){
                    return true;
                }
            }
        }
        return false;
    }

    public static String getCachedNotModifiedValue(HttpParam param) {
        if (param == null) {
            return null;
        }
        // Reads only the cached response, with no network request, and extracts the field only
        // when that result's error code equals 1; otherwise null.
        HttpResult result = HttpManager.doGet(param, HttpManager.RequestPolicy.ONLY_CACHE);
        if (result != null &&
                result.getErrorCode() == 1) {
            return HttpManager.getNotModifiedFieldValue(result.getResult());
        }
        return null;
    }


    /*底部显示动画*/
    public static AnimatorSet createShowAnimator(View view, View mMaskLayer,int height){
        // The view slides from height pixels above its place down to its place while the mask
        // fades from clear to 40% opaque, both over 200 ms; e.g. height 300 starts it at
        // translationY -300.
        ObjectAnimator shapeHolder = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("translationY" ,-height,0f));
        shapeHolder.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator landsHolder = ObjectAnimator.ofPropertyValuesHolder(mMaskLayer,
                PropertyValuesHolder.ofFloat("alpha" ,0f,0.4f));
        landsHolder.setInterpolator(new LinearInterpolator());

        AnimatorSet anim = new AnimatorSet();
        anim.playTogether(shapeHolder,landsHolder);
        anim.setDuration(200);
        return anim;
    }

    /*底部隐藏动画*/
    public static AnimatorSet createHideAnimator(View view, View mMaskLayer,int height){
        // The reverse of createShowAnimator: the view slides up by height pixels as the mask fades
        // from 0.4 alpha to clear in the same 200 ms.
        ObjectAnimator shapeHolder = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("translationY" ,0f,-height));
        shapeHolder.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator landsHolder = ObjectAnimator.ofPropertyValuesHolder(mMaskLayer,
                PropertyValuesHolder.ofFloat("alpha" ,0.4f,0f));
        landsHolder.setInterpolator(new LinearInterpolator());

        AnimatorSet anim = new AnimatorSet();
        anim.playTogether(shapeHolder,landsHolder);
        anim.setDuration(200);
        return anim;
    }
    
	public static void shareFeed(Context context, String title,
								 String content, String customData) {
		// An explicit intent to the feed operation screen, sent as a plain-text share; content is
		// put under the share_img_url extra.
		Intent intent = new Intent(context, FeedOperateActivity.class);
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("text/*");
		intent.putExtra("share_img_title", title);
		intent.putExtra("share_img_url", content);
		intent.putExtra("custom_data", customData);
		context.startActivity(intent);
	}

}
