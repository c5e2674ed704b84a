/*
 * Builds a watermark string from the current user's name and a short identifier, and shows it on a
 * RotateTextView. The identifier comes from getWatermarkSuffix, which takes the last four
 * characters of the phone number, or else of the email's local part. applyWatermark shows the text
 * only when the given circle enables watermarks. setUserWatermark shows it with no such check.
 */
package com.selrivo.youpu.util;

import android.text.TextUtils;
import android.view.View;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.manager.QzCacheManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.view.RotateTextView;
import com.galnovex.sns.im.util.common.DensityUtils;

public class WatermarkUtil {
	public static void setUserWatermark(RotateTextView mTxWaterMark) {
		// Needs a logged-in user: getUserInfo must return non-null, and the label is made visible
		// without checking the circle's watermark setting.
		UserData userData=UserInfoManager.getInstance().getUserInfo();
		mTxWaterMark.setText(userData.getName()+getWatermarkSuffix(userData.getMobilePhone(), userData.getEmail()));
		mTxWaterMark.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 根据用户手机获取邮箱获取显示的标识
	 */
	public static String getWatermarkSuffix(String mobilePhone, String email) {
		try {
			// The phone number wins over email, e.g. "13800001234" gives "1234".
			if (!TextUtils.isEmpty(mobilePhone)) {
				return getLastFourChars(mobilePhone);
			}
			if (!TextUtils.isEmpty(email)) {
				int endPos = email.indexOf("@");
				if (endPos > 0) {
					return getLastFourChars(email.substring(0, endPos));
				}else {
					return getLastFourChars(email);
				}
			}
			return "";
		}catch (Exception e) {
			// On any exception the phone number is returned as given.
			return mobilePhone;
		}
	}
	
	public static String getLastFourChars(String contents) {
		// Strings of four or fewer characters, empty strings and null come back unchanged.
		if (!TextUtils.isEmpty(contents) && contents.length()>4) {
			return contents.substring(contents.length()-4, contents.length());
		}
		return contents;
	}
	
    public static void applyWatermark(RotateTextView watermarkTextView, int qzId){
        // Same flow as MiscUtil.setupWatermark, but the circle id is passed in and the suffix
        // comes from getWatermarkSuffix.
        boolean isVis = QzCacheManager.getInstance().isShowWaterMark(qzId, 1);
        String waterMark = "";
        UserInfoManager userInfoManager = UserInfoManager.getInstance();
        if (userInfoManager != null) {
            UserData userData = userInfoManager.getUserInfo();
            if (userData != null) {
                if (!StringUtil.isEmptyOrNull(userData.getName())) {
                    waterMark = userData.getName()+getWatermarkSuffix(userData.getMobile(),userData.getEmail());
                } else{
                    waterMark = getWatermarkSuffix(userData.getMobile(),userData.getEmail());
                }
            }
        }

        if(null!=watermarkTextView){
            if (!StringUtil.isEmptyOrNull(waterMark)&&isVis){
                watermarkTextView.setVisibility(View.VISIBLE);
                watermarkTextView.setHorizontalOffset(DensityUtils.dipTopx(ESNBaseApplication.getContext(), 20));
                watermarkTextView.setText(waterMark);
            }else{
                watermarkTextView.setVisibility(View.GONE);
            }
        }
    }
}
