/*
 * Fetches the start-up advert, makes sure its image is in ImageLoader's disk cache, and shows it
 * once per advert id in an AdvertDialog. loadAdvert uses network-and-cache or cache-only, and on
 * error code 102 falls back to loadCachedAdvert. Two preference entries link the steps:
 * ISDOWNLOADSUCCESS records whether the image was fetched, and "_advert_img_id" lists the ids
 * already shown. showAdvertDialog needs the download flag and an id not yet listed. When the image
 * still has to be downloaded, the listener only records the flag, so the dialog can appear only on
 * a later run.
 */
package com.selrivo.youpu.manager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.advert.AdvertDialog;
import com.selrivo.youpu.advert.model.AdvertModel;
import com.selrivo.youpu.advert.model.AdvertModelRes;
import com.galnovex.chaoke.base.esn.contants.SpConstants;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.netlibrary.HttpParam;
import com.selrivo.youpu.util.MiscUtil;

import java.util.HashMap;
import java.util.Map;

public class StartAdvertManager {
    private Activity activity;
    private static final String TAG = "a";

    public StartAdvertManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Holds the most recently created dialog, which is replaced each time an advert is shown.
     */
    AdvertDialog advertDialog;

    public void loadAdvert(boolean isOnLine) {
        Map<String, String> params = new HashMap<>();
        HttpParam param = buildAdvertParam();
        // Online uses network and saves to cache; offline reads only the cache.
        HttpManager.RequestPolicy requestPolicy = isOnLine? HttpManager.RequestPolicy.NET_AND_SAVE_CACHE:HttpManager.RequestPolicy.ONLY_CACHE;
        param.setRetry(true);
        HttpManager.doPostAsync(500, param, requestPolicy,
                new HttpRequestCallback() {

                    @Override
                    public void onSuccess(HttpResult result) {
                        AdvertModelRes advertModelRes = (AdvertModelRes) GsonUtils.toObject(result.getResult(), AdvertModelRes.class);
                        if(null != advertModelRes && null != advertModelRes.getData()){
                            final AdvertModel advert = advertModelRes.getData();
                            if(null != advert.getImgUrl() && !TextUtils.isEmpty(advert.getImgUrl())){
                                //图片已缓存则直接进入下一步，否则先下载图片
                                if(null != ImageLoader.getInstance().getDiskCache().get(advert.getImgUrl()) && ImageLoader.getInstance().getDiskCache().get(advert.getImgUrl()).exists()){
                                    SharedPreferencesUtil.saveBoolean(activity, SpConstants.AdvertKey.ISDOWNLOADSUCCESS, true);
                                    showAdvertIfNeeded(advert);
                                }else{
                                    // Starts a download whose listener only sets the download
                                    // flag. Nothing is shown in this pass.
                                    DisplayImageOptions displayImageOptions = ImageLoaderUtil.getSimpleDisplayImageOptions(R.drawable.avatar_default);
                                    ImageLoader.getInstance().loadImage(advert.getImgUrl(), displayImageOptions, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String s, View view) {

                                        }

                                        @Override
                                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                                            SharedPreferencesUtil.saveBoolean(activity, SpConstants.AdvertKey.ISDOWNLOADSUCCESS, false);
                                        }

                                        @Override
                                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                            SharedPreferencesUtil.saveBoolean(activity, SpConstants.AdvertKey.ISDOWNLOADSUCCESS, true);
                                        }

                                        @Override
                                        public void onLoadingCancelled(String s, View view) {
                                            SharedPreferencesUtil.saveBoolean(activity, SpConstants.AdvertKey.ISDOWNLOADSUCCESS, false);
                                        }
                                    });

                                }

                            }
                        }
                    }

                    @Override
                    public void onError(HttpExceptionResult result) {
                        //网络只有102重新调用缓存
                        int code = result.getException().getErrorCode();
                        // Only error code 102 falls back to the cached response; any other error
                        // stores REQUESTSUCCESS as false.
                        if(code == 102){
                            loadCachedAdvert();
                        }else {
                            SharedPreferencesUtil.saveBoolean(activity, SpConstants.AdvertKey.REQUESTSUCCESS, false);
                        }
                    }

                    @Override
                    public void onStartRequest() {

                    }
                });
    }

    private static HttpParam buildAdvertParam() {
        return new HttpParam(UrlConsts.GET_START_ADVERT, null, null);
    }
     /**
      * Passes the same advert request parameters as loadAdvert to
      * MiscUtil.getCachedNotModifiedValue.
      */
     public static String buildAdvertParamJson(){
        return MiscUtil.getCachedNotModifiedValue(buildAdvertParam());
     }

    /**
     * Does not check the disk cache itself. Showing still depends on the ISDOWNLOADSUCCESS flag
     * stored earlier, checked in showAdvertDialog.
     */
    public void loadCachedAdvert() {
        HttpManager.doPostAsync(new HttpParam(UrlConsts.GET_START_ADVERT, null, null),
                HttpManager.RequestPolicy.ONLY_CACHE, new HttpRequestCallback() {
                    @Override
                    public void onSuccess(HttpResult result) {
                        if(null != result.getResult() && !TextUtils.isEmpty(result.getResult())){
                            AdvertModelRes advertModelRes = (AdvertModelRes) GsonUtils.toObject(result.getResult(), AdvertModelRes.class);
                            if(null != advertModelRes && null != advertModelRes.getData()){
                                AdvertModel advert = advertModelRes.getData();
                                if(null != advert && null != advert.getImgUrl() && !TextUtils.isEmpty(advert.getImgUrl())){
                                    showAdvertIfNeeded(advert);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(HttpExceptionResult result) {

                    }

                    @Override
                    public void onStartRequest() {

                    }
                });
    }

    private void showAdvertIfNeeded(final AdvertModel advert) {
        // Stored as ids each followed by a comma, for example "5,9,". split drops the trailing
        // empty entry, giving "5" and "9", so advert 9 is found and not shown again. An entry that
        // is not an integer makes parseInt throw.
        String imgId = SharedPreferencesUtil.getString(this.activity, "_advert_img_id", "");
        if(!TextUtils.isEmpty(imgId)){
            String[] imgids = imgId.split(",");
            if(null != imgids && imgids.length > 0){
                boolean isHave = false;
                for (int i = 0; i < imgids.length; i++) {
                    if(Integer.parseInt(imgids[i]) == advert.getAdvId()){
                        isHave = true;
                    }
                }
                MLog.i(TAG, "isHave" + isHave);
                //已展示过的广告不再显示
                if(!isHave){
                    showAdvertDialog(advert, imgId);
                }
            }else{
                showAdvertDialog(advert, imgId);
            }
        }else{
            showAdvertDialog(advert, imgId);
        }
    }

    /**
     * 显示广告信息
     */
    private void showAdvertDialog(final AdvertModel advert, String imgId){
        //需要展示且图片下载成功时才弹框
        boolean IsDownloadSuccess = SharedPreferencesUtil.getBoolean(this.activity, SpConstants.AdvertKey.ISDOWNLOADSUCCESS, false);
        MLog.i(TAG, "isDownloadSuccess" + IsDownloadSuccess);
        if(advert.isShow() && IsDownloadSuccess){
            // Appends this id to the stored list: "" with id 7 gives "7,", and then id 12 gives
            // "7,12,". The id is saved before the dialog is posted, so it counts as shown even if
            // the activity is finishing.
            String imgIdsParams = imgId + advert.getAdvId() + ",";
            SharedPreferencesUtil.saveString(activity, "_advert_img_id", imgIdsParams);
            // Posting to the main handler runs the dialog work on the main thread whichever thread
            // reaches this point.
            YouPuApplication.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // A finishing activity gets no dialog, and the id stays recorded anyway.
                    if(!activity.isFinishing()){
                        advertDialog = new AdvertDialog(activity);
                        advertDialog.showDialog();
                        advertDialog.bindAdvert(advert);
                        MLog.i(TAG,"弹框了");
                    }
                }
            });
        }
    }
}
