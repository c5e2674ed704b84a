/*
 * Owns the preview popup and schedules when it appears. show clears queued work and enqueues a
 * delayed UI-thread task that calls the popup's show; isDelayShowing marks the interval between
 * scheduling and running. getWebPageInfo, which the popup calls from a worker task, first fetches
 * a session token. It then builds the recognition URL from the keys in settings, the user id and
 * the page URL, and issues a GET with the token as the Authorization header. The JSON result is
 * mapped to WebPageInfo, and failures at either the token or the HTTP stage reach onFail.
 */
package com.galnovex.sns.im.ui.widget.popupwindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.workmanager.ITask;
import com.galnovex.chaoke.base.esn.workmanager.WorkData;
import com.galnovex.chaoke.base.esn.workmanager.WorkManager;
import com.galnovex.chaoke.base.esn.workmanager.WorkType;
import com.galnovex.netlibrary.HttpParam;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;

import java.util.HashMap;
import java.util.Map;

public class WebPagePreviewPresenter {

    /**
     * True from scheduling until the delayed task runs or dismiss clears it, so isShowing reports
     * true before the popup is visible.
     */
    private volatile boolean isDelayShowing = false;

    private WorkManager workManager;

    private WebPagePreviewPopUpWindow mView;
    public WebPagePreviewPresenter(Context context) {
        mView = new WebPagePreviewPopUpWindow(context, this);
        workManager = WorkManager.getInstance();
    }

    public void show(final View anchor, final String url, long delay, final int marginBottom) {
        try {
            isDelayShowing = true;
            // Clears work queued by an earlier call before this call schedules its own.
            workManager.clear();
            // A delay of 0 means the 800 ms default. If the popup is visible and the anchor has
            // moved, the delay is forced back to 0, so the window is repositioned at once.
            if(delay == 0) {
                delay = 800;
            }
            if(mView != null && mView.locationChanged(anchor)) {
                delay = 0;
            }
            workManager.beginWith(WorkType.UI_THREAD, new ITask() {
                @Override
                public WorkData run(WorkData workData) {
                    isDelayShowing = false;
                    mView.show(anchor, url, marginBottom);
                    return null;
                }
            }, delay).enqueue();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public WebPagePreviewPopUpWindow getView() {
        return mView;
    }

    /**
     * Reports true while the popup is visible or while a show is still pending.
     */
    public boolean isShowing() {
        return (mView != null && mView.isShowing()) || isDelayShowing;
    }

    public void dismiss() {
        // Queued work is cleared only while a show is pending; the window itself is dismissed
        // either way.
        if(workManager != null && isDelayShowing) {
            workManager.clear();
            isDelayShowing = false;
        }
        if (mView != null ) {
            mView.dismiss();
        }
    }

    /**
     * Results arrive on whatever thread the HTTP library calls back on, so callers must post any
     * view work to the main thread, as the popup does.
     */
    public void getWebPageInfo(final String pageUrl, final IGetWebPageInfoCallback callback) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String apiKey = YYIMChatManager.getInstance().getYmSettings().getEtpKey();
                String appKey = YYIMChatManager.getInstance().getYmSettings().getAppKey();
                String userId = YYIMSessionManager.getInstance().getUserId();

                String webpageRecognizeUrl = YYIMSettings.getInstance().getWebPagePreviewInfoUrl(apiKey, appKey, userId, pageUrl);
                Map<String, String> customInterceptor = new HashMap<>();
                customInterceptor.put("Authorization", token);
                HttpParam httpParam = new HttpParam(webpageRecognizeUrl, null, null);
                httpParam.setHeaders(customInterceptor);
                // Retries are turned off, and the request may be answered from the cache before
                // the network is used.
                httpParam.setRetry(false);
                HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.CACHE_OR_NET, new HttpRequestCallback() {
                    @Override
                    public void onStartRequest() {

                    }

                    @Override
                    public void onSuccess(HttpResult result) {
                        if(result == null) {
                            callback.onFail();
                            return;
                        }
                        // The parsed object gets the requested URL, which lets the popup compare
                        // URLs in show. An empty title is replaced by the URL, so the preview
                        // always shows some title.
                        WebPageInfo info = (WebPageInfo) GsonUtils.toObject(result.getResult(), WebPageInfo.class);
                        if(info!=null){
                            info.setUrl(pageUrl);
                            if (TextUtils.isEmpty(info.title)){
                                info.setTitle(pageUrl);
                            }
                            callback.onSuccess(info);
                        }else{
                            callback.onFail();
                        }
                    }

                    @Override
                    public void onError(HttpExceptionResult result) {
                        if (callback != null) {
                            callback.onFail();
                        }
                    }
                });
            }

            @Override
            public void onError(int errCode, String errDesp) {
                if (callback != null) {
                    callback.onFail();
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    /**
     * Title, description and icon are read from the response JSON; url is set locally after
     * parsing.
     */
    public static class WebPageInfo {
        private String title;
        private String description;
        private String icon;

        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public interface IGetWebPageInfoCallback {
        void onSuccess(WebPageInfo webPageInfo);
        void onFail();
    }

    /**
     * Called by the popup with the identified page when the user taps a successful preview.
     */
    public interface IPreViewClick {
        void sendMessage(WebPageInfo webPageInfo);
    }

    public void setClickListener(IPreViewClick runnable) {
        if(mView != null) {
            mView.setOnclickListener(runnable);
        }
    }

    /**
     * Delegates to the popup, which repositions after a short delay.
     */
    public void refreshLocation(View anchor) {
        if(mView != null) {
            mView.refreshLocation(anchor);
        }
    }
}
