/*
 * Shows a popup above an anchor view that previews a web page link. It first plays a looping
 * loading animation, then fetches the page's title, description and icon through the presenter on
 * a worker thread, and either fills them in or plays a failure hint and dismisses itself. Each
 * show call stamps mInvokeTime and puts it in the task's WorkData. Callbacks posted back to the
 * main handler compare the stamp with the current value, so results from an earlier call are
 * dropped. mHasIdentify and mWebPageInfo drive both the early return in show and the click
 * listener.
 */
package com.galnovex.sns.im.ui.widget.popupwindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.util.ContextUtils;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.workmanager.ITask;
import com.galnovex.chaoke.base.esn.workmanager.WorkData;
import com.galnovex.chaoke.base.esn.workmanager.WorkManager;
import com.galnovex.chaoke.base.esn.workmanager.WorkType;
import com.galnovex.sns.im.R;

/**
 * 预览窗口
 */
public class WebPagePreviewPopUpWindow extends PopupWindow {
    private TextView mHint;
    private ImageView mAnimView;
    private ImageView mLoadingView;
    private View mNormalLayout;
    private TextView mTitle;
    private TextView mContent;
    private ImageView mImage;
    /**
     * True only once the latest call has produced page info; cleared at the start of every show
     * and on failure.
     */
    private volatile boolean mHasIdentify = false;
    private WorkManager mWorkManager;
    private TextView mIdentifyFailHint;
    private volatile WebPagePreviewPresenter.WebPageInfo mWebPageInfo;
    DisplayImageOptions mImageLoaitmapDislayOption;
    private WebPagePreviewPresenter mPresenter;
    /**
     * Generation stamp of the latest show call, checked by every asynchronous callback before it
     * touches the views.
     */
    private volatile long mInvokeTime;
    private final String INVOKE_TIME = "invoke_time";
    /**
     * Screen y of the last shown position, used to detect that the anchor moved while the popup is
     * visible.
     */
    private int mLastY = 0;

    public WebPagePreviewPopUpWindow(Context context, WebPagePreviewPresenter mPresenter) {
        super(context);
        this.mPresenter = mPresenter;
        initView(context);
    }

    public void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.im_popwindow_webpahepreview, null);
        setContentView(view);
        setBackgroundDrawable(ContextUtils.getResources().getDrawable(R.drawable.im_bg_transparent));
        mHint = (TextView) view.findViewById(R.id.webpage_preview_hint);
        mTitle = (TextView) view.findViewById(R.id.app_business_title);
        mContent = (TextView) view.findViewById(R.id.app_business_content);
        mImage = (ImageView) view.findViewById(R.id.app_business_icon);
        mAnimView = (ImageView) view.findViewById(R.id.loading_anim_view);
        mLoadingView = (ImageView) view.findViewById(R.id.loading_image);
        mIdentifyFailHint = (TextView) view.findViewById(R.id.identify_failed_hint);
        mNormalLayout = view.findViewById(R.id.normal_layout);
    }

    public void show(View view, final String url, int marginBottom) {
        LocationAndSize locationAndSize = getLocationAndSize(view);
        boolean locationChanged = isShowing() && locationAndSize.y != mLastY;
        // Returns early when the same URL is already identified and shown at the same y, so
        // repeated calls neither refetch nor restart the loading animation.
        if (mHasIdentify  && mWebPageInfo != null && isShowing() && TextUtils.equals(url, mWebPageInfo.getUrl()) && !locationChanged) {
            return;
        }
        // Resetting here blocks clicks from sending the previous page's info while the new one
        // loads.
        mHasIdentify = false;
        mInvokeTime = System.currentTimeMillis();
        mLastY = locationAndSize.y;
        setWidth(locationAndSize.width);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // The first display places the window; while it is showing, update moves it instead.
        // Passing -1 for width and height keeps the current size.
        if (!isShowing()) {
            showAtLocation(view, Gravity.LEFT | Gravity.TOP, locationAndSize.x, locationAndSize.y - marginBottom);
        } else {
            update(locationAndSize.x, locationAndSize.y - marginBottom, -1, -1);
        }
        // Must run before the fetch starts, because it resets views that a previous success or
        // failure may have changed.
        startLoadingAnim();
        try {
            // Stops the previous call's work manager before another task is enqueued.
            if(mWorkManager != null) {
                mWorkManager.stop();
            }
            mWorkManager = WorkManager.getInstance();
            WorkData workData = new WorkData();
            // The stamp travels with the task so the posted callbacks can tell whether a newer
            // call replaced this one.
            workData.putLong(INVOKE_TIME, mInvokeTime);
            mWorkManager.beginWith(WorkType.WORK_THREAD, new ITask() {
                @Override
                public WorkData run(final WorkData workData) {
                    mPresenter.getWebPageInfo(url, new WebPagePreviewPresenter.IGetWebPageInfoCallback() {
                        @Override
                        public void onSuccess(final WebPagePreviewPresenter.WebPageInfo webPageInfo) {
                            // Callback results are posted to the main handler because they update
                            // views.
                            ESNBaseApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    long invokeTime = workData.getLong(INVOKE_TIME);
                                    if(invokeTime != mInvokeTime) {
                                        return; // 不是同一次调用，不做回调处理
                                    }
                                    // A null result is handled the same way as onFail.
                                    if(webPageInfo != null) {
                                        stopLoadingAnim();
                                        mWebPageInfo = webPageInfo;
                                        fillData(webPageInfo.getTitle(), webPageInfo.getDescription(), webPageInfo.getIcon());
                                        mHasIdentify = true;
                                    } else  {
                                        identifyFail(invokeTime);
                                        mHasIdentify = false;
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFail() {
                            ESNBaseApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    long invokeTime = workData.getLong(INVOKE_TIME);
                                    if(invokeTime != mInvokeTime) {
                                        return; // 不是同一次调用，不做回调处理
                                    }
                                    identifyFail(invokeTime);
                                    mHasIdentify = false;
                                }
                            });
                        }
                    });
                    // Returns no data, since the result arrives through the callback rather than
                    // the task chain.
                    return null;
                }
            }).enqueue(workData);
        } catch (Exception e) {

        }
    }

    /**
     * Uses the same test as show; the presenter calls it to skip its display delay when the anchor
     * has moved.
     */
    public boolean locationChanged(View view) {
        LocationAndSize locationAndSize = getLocationAndSize(view);
        return isShowing() && locationAndSize.y != mLastY;
    }

    /**
     * Plays the failure hint, then dismisses the window after 3400 ms and restores the normal
     * layout for the next show. Each stage rechecks invokeTime, so a newer show is not torn down
     * by an older failure.
     */
    private void identifyFail(final long invokeTime) {
        //识别失败，播放提示完成之后，将识别失败的提示去掉
        try {
            WorkManager.getInstance().beginWith(WorkType.UI_THREAD, new ITask() {
                @Override
                public WorkData run(WorkData workData) {
                    if(invokeTime != mInvokeTime) {
                        return null; // 不是同一次调用，不做处理
                    }
                    dismiss();
                    mNormalLayout.setVisibility(View.VISIBLE);
                    mIdentifyFailHint.setVisibility(View.GONE);
                    return null;
                }
            }, 3400).enqueue();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A transparent background leaves only the failure hint visible once the normal layout is
        // hidden.
        getContentView().setBackgroundResource(R.color.transparent);
        mIdentifyFailHint.setVisibility(View.VISIBLE);
        Animation appearAnimtion = AnimationUtils.loadAnimation(mHint.getContext(), R.anim.appear);
        appearAnimtion.setDuration(400);
        mIdentifyFailHint.startAnimation(appearAnimtion);

        Animation scaleAnim = AnimationUtils.loadAnimation(mHint.getContext(), R.anim.scale_from_topright_to_bottomleft);
        scaleAnim.setDuration(400);
        scaleAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(invokeTime != mInvokeTime) {
                    return; // 不是同一次调用，不做处理
                }
                // The normal layout is hidden only after the scale animation ends.
                mNormalLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mNormalLayout.startAnimation(scaleAnim);
    }

    /**
     * Puts every view into the loading state: loading hint text and colour, loading views visible,
     * failure hint hidden.
     */
    private void startLoadingAnim() {
        mHint.setText(R.string.im_webpage_preview_loading);
        mHint.setTextColor(ContextUtils.getResources().getColor(R.color.gray_99));
        mNormalLayout.setBackgroundResource(R.drawable.bg_circle_white_radius_four);
        mNormalLayout.setVisibility(View.VISIBLE);
        mAnimView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.VISIBLE);
        mIdentifyFailHint.setVisibility(View.GONE);
        int[] location = new int[2];
        mLoadingView.getLocationInWindow(location);
        // Sweeps the animated view from minus the preview height to plus it. For example, a height
        // of 60 px moves it from -60 to 60 over 1500 ms, decelerating each pass.
        Animation loadingAnim = new TranslateAnimation(0, 0, (int) ContextUtils.getResources().getDimension(R.dimen.im_webpage_preview_height) * -1, (int) ContextUtils.getResources().getDimension(R.dimen.im_webpage_preview_height));
        loadingAnim.setDuration(1500);
        loadingAnim.setInterpolator(new DecelerateInterpolator());
        loadingAnim.setRepeatCount(-1); // 无限循环
        // Cancels any running animation before the new one starts, so repeated shows don't leave
        // the old one attached.
        if(mAnimView.getAnimation() != null) {
            mAnimView.getAnimation().cancel();
            mAnimView.clearAnimation();
        }
        mAnimView.startAnimation(loadingAnim);
    }

    private void stopLoadingAnim() {
        mAnimView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mAnimView.clearAnimation();
    }

    /**
     * Switches the hint to the touch-to-send prompt and loads the icon. The image options are
     * built once on first use and then reused.
     */
    private void fillData(String title, String description, String iconUri) {
        getContentView().setBackgroundResource(R.drawable.bg_circle_white_radius_four);
        mHint.setText(R.string.im_webpage_preview_touch_to_send);
        mHint.setTextColor(ContextUtils.getResources().getColor(R.color.color_47baee));
        mTitle.setText(title);
        mContent.setText(description);
        if (mImageLoaitmapDislayOption == null) {
            mImageLoaitmapDislayOption = ImageLoaderUtil.getSquareRoundedDisplayImageOptions(R.drawable.im_default_img, (int) ContextUtils.getResources().getDimension(R.dimen.padding_4));
        }
        ImageLoader.getInstance().displayImage(iconUri, mImage, mImageLoaitmapDislayOption);
    }

    public void setOnclickListener(final WebPagePreviewPresenter.IPreViewClick runnable) {
        getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks during loading or after a failure do nothing, because only a success sets
                // the flag.
                if (mHasIdentify) {
                    runnable.sendMessage(mWebPageInfo);
                }
            }
        });
    }

    /**
     * Repositions the window after 100 ms on the UI thread. Unlike show, it does not subtract any
     * marginBottom from y.
     */
    public void refreshLocation(final View anchor) {
        try {
            WorkManager.getInstance().beginWith(WorkType.UI_THREAD, new ITask() {
                @Override
                public WorkData run(WorkData workData) {
                    LocationAndSize locationAndSize = getLocationAndSize(anchor);
                    update(locationAndSize.x, locationAndSize.y, -1, -1);
                    return null;
                }
            }, 100).enqueue();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Measures the content with UNSPECIFIED specs, which gives its natural height even before it
     * is shown. y = anchor top − (bottom margin + height). For example, an anchor top of 1500, a
     * margin of 16 and a height of 200 give y = 1284. The width matches the anchor's measured
     * width.
     */
    public LocationAndSize getLocationAndSize(View anchor) {
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int height = getContentView().getMeasuredHeight();

        int width = anchor.getMeasuredWidth();

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int bottom = ContextUtils.getResources().getDimensionPixelSize(
                R.dimen.im_webpage_preview_bottom_margin);
        int y = location[1] - (bottom + height);
        int x = location[0];

        LocationAndSize locationAndSize = new LocationAndSize();
        locationAndSize.height = height;
        locationAndSize.width = width;
        locationAndSize.x = x;
        locationAndSize.y = y;

        return locationAndSize;
    }

    /**
     * Plain holder for a computed position and size. Only x and y are public.
     */
    public static class LocationAndSize {
        public int x;
        public int y;
        int width;
        int height;
    }
}
