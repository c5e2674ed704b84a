/*
 * Wraps the base fragment's web content under a simple navigation bar with back, close and title
 * views, styled from the fragment's JSON parameters. initView inflates the layout, moves mRootView
 * into the body and calls setTopBarUi. setTopBarUi applies colours and a back icon, wires the back
 * and close buttons, and, when the web container holds a WebView, installs a download listener and
 * a WebViewClient. The back button steps through WebView history before it closes the window, and
 * the page-finished callback keeps the title and the close button in step with that history.
 * Downloads go through xUtils to a folder under the app's storage directory and are then opened
 * with the system.
 */
package com.draveto.summer.core2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.galnovex.emm.util.ResourceUtil;
import com.galnovex.emm.util.image.YYBitmapUtil;
import com.draveto.summer.core.R;
import com.draveto.summer.resource.SummerRes;
import com.draveto.summer.util.FileUtils;

import java.io.File;
import java.util.HashMap;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Unlike the action-bar variant, initView rebuilds the whole layout on every onCreateView call.
 */
public class SummerLinkBarFragment extends SuperSummerFragment {

    /**
     * topbarView and rl_top_bar are looked up from the same id, so both refer to one view.
     */
    private RelativeLayout topbarView;
    private LayoutInflater mLayoutInflater;
    private LinearLayout mainLayout;
    private ImageView bgImage;
    private AlphaAnimation mHideAnimation = null;
    private TextView tv_close;
    private RelativeLayout rl_top_bar;
    private RelativeLayout rl_top_left;
    private TextView tv_title;
    private TextView tv_back;
    private ImageView iv_back;

    public static SummerLinkBarFragment newInstance() {

        Bundle args = new Bundle();

        SummerLinkBarFragment fragment = new SummerLinkBarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return initView(getActivity(), mRootView);
    }

    /**
     * Inflates a fresh layout each time, so the listeners and styles are applied again to every
     * new view.
     */
    private View initView(Activity activity, FrameLayout content) {
        mLayoutInflater = LayoutInflater.from(activity);
        mainLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.summer_linkbar, null);
        topbarView = mainLayout.findViewById(R.id.rl_top_bar);
        rl_top_left = mainLayout.findViewById(R.id.rl_top_left);
        rl_top_bar = mainLayout.findViewById(R.id.rl_top_bar);
        iv_back = mainLayout.findViewById(R.id.iv_back);
        tv_back = mainLayout.findViewById(R.id.tv_back);
        tv_close = mainLayout.findViewById(R.id.tv_close);
        tv_title = mainLayout.findViewById(R.id.tv_title);
        // contentView容器
        RelativeLayout frame = mainLayout.findViewById(R.id.action_body);
        // Detaches the content from its old parent, emptying that container, since a view can have
        // only one parent.
        if (null != content.getParent()) {
            ((ViewGroup) content.getParent()).removeAllViews();
        }
        frame.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setTopBarUi(activity);
        return mainLayout;
    }


    /**
     * Colours and the back image come from the top-level param keys "titleColor",
     * "navigationbgColor" and "image"; when param is null those steps are skipped, but the click
     * handlers and WebView setup still run.
     */
    public void setTopBarUi(final Context ctx) {
        if (param != null) {
            String titleColor = param.optString("titleColor");
            String navigationbgColor = param.optString("navigationbgColor");
            //是否support全屏
            String fullScreenmeStr = FileUtils.getMetaDataValue(ctx, "fullScreen");
            // In full-screen mode the status bar is coloured, although setWindowStatusBarColor
            // does not use the colour it is given.
            if (fullScreenmeStr.equals("true")) {
                setWindowStatusBarColor((Activity) ctx, ResourceUtil.getColor(navigationbgColor));
            }

            String imagePath = param.optString("image");
            // Color.parseColor expects strings such as "#RRGGBB"; one title colour is applied to
            // the close, title and back texts alike.
            if (!TextUtils.isEmpty(navigationbgColor))
                rl_top_bar.setBackgroundColor(Color.parseColor(navigationbgColor));
            if (!TextUtils.isEmpty(titleColor)) {
                tv_close.setTextColor(Color.parseColor(titleColor));
                tv_title.setTextColor(Color.parseColor(titleColor));
                tv_back.setTextColor(Color.parseColor(titleColor));
            }
            // The back icon is a bitmap loaded from the personal "file" directory joined with the
            // configured name.
            if (!TextUtils.isEmpty(imagePath)) {
                Bitmap bitmap = YYBitmapUtil.getBitmap(ctx, FileUtils.getPersonalPath(ctx, "file") + imagePath);
                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                iv_back.setBackgroundDrawable(drawable);
            }
        }
        // Tapping the left area goes back in WebView history when it can. For example, after one
        // link the first tap returns to the start page and the second closes the window. Nothing
        // happens if the container's view is not a WebView.
        rl_top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != frameView.getWebContainer()) {
                    if (null != frameView.getWebContainer().getViewGroup() && frameView.getWebContainer().getViewGroup() instanceof WebView) {
                        WebView webview = (WebView) frameView.getWebContainer().getViewGroup();
                        if (webview.canGoBack()) {
                            webview.goBack();
                        }else{
                            closeWindow(null, null);
                        }
                    }
                }
            }
        });
        // The close button always closes the window, whatever the history holds.
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWindow(null, null);
            }
        });
        if (null != frameView.getWebContainer()) {
            if (null != frameView.getWebContainer().getViewGroup() && frameView.getWebContainer().getViewGroup() instanceof WebView) {
                final WebView webView = (WebView) frameView.getWebContainer().getViewGroup();
                webView.setDownloadListener(new DownloadListener() {
                    @Override
                    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                        //下载文件后交给系统打开
                        RequestParams params = new RequestParams(url);
                        // Downloads are saved into a "summerEngineFile/" folder under the
                        // FileUtils storage directory, with auto-rename enabled.
                        params.setSaveFilePath(FileUtils.getStorageDirectory(ctx) + "summerEngineFile/");
                        params.setAutoRename(true);
                        x.http().get(params, new Callback.ProgressCallback<File>() {
                            @Override
                            public void onSuccess(File file) {
                                // On success, the file is handed to the system with a MIME type
                                // derived by FileUtils.
                                if (file != null) {
                                    String endFileName = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf(".") + 1);
                                    FileUtils.openFileToSys(file.getAbsolutePath(), webView.getContext(), FileUtils.getMIMEType(file));
                                }
                            }

                            @Override
                            public void onError(Throwable throwable, boolean b) {
                                // Any failure shows a short toast; cancellation, waiting and
                                // finish need no handling here.
                                Toast.makeText(webView.getContext(), "下载失败", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onCancelled(CancelledException e) {

                            }

                            @Override
                            public void onWaiting() {

                            }

                            @Override
                            public void onStarted() {
                                Toast.makeText(webView.getContext(), "正在下载", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onLoading(long total, long current, boolean isDownloading) {
                                // A toast appears on every progress callback as well as at the
                                // start.
                                Toast.makeText(webView.getContext(), "正在下载", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFinished() {

                            }
                        });
                    }
                });
                // A non-empty "title" in param fixes the bar title; otherwise the WebView's
                // current title is shown and refreshed after each page finishes.
                if (param != null && !TextUtils.isEmpty(param.optString("title"))) {
                    tv_title.setText(param.optString("title"));
                } else
                    tv_title.setText(webView.getTitle());
                titleMap = new HashMap<>();
                // From API 21, the WebView loads mixed content in compatibility mode.
                if (Build.VERSION.SDK_INT >= 21) {
                    webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                }
                webView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // Makes the root view visible, if it was hidden, once a page finishes.
                        if(mRootView.getVisibility() != View.VISIBLE)
                            mRootView.setVisibility(View.VISIBLE);
                        if (param == null || TextUtils.isEmpty(param.optString("title")))
                            tv_title.setText(view.getTitle());
                        // The close button is shown only while there is history to go back
                        // through, because then the back area no longer closes the window
                        // directly.
                        if (webView.canGoBack())
                            tv_close.setVisibility(View.VISIBLE);
                        else
                            tv_close.setVisibility(View.GONE);
                        super.onPageFinished(view, url);
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                        String packageName = getActivity().getPackageName();
                        PackageManager pm = getActivity().getPackageManager();

                        ApplicationInfo appInfo;
                        try {
                            appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                            if ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                                handler.proceed();
                            } else {
                                super.onReceivedSslError(view, handler, error);
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            super.onReceivedSslError(view, handler, error);
                        }

                    }

                });
            }
        }
    }


    /**
     * colorResId is ignored: the status bar always gets the cached "action_bg" colour, or white
     * when that is empty. From API 21 this also clears the translucent status flag and sets
     * fitsSystemWindows on the first child of the activity's content view, so that view is laid
     * out below the status bar.
     */
    public void setWindowStatusBarColor(Activity activity, int colorResId) {
        if (Build.VERSION.SDK_INT >= 21) {
            String backgroundColor = SummerRes.instanceCache.get("action_bg");
            // 未配置时默认白色
            if (TextUtils.isEmpty(backgroundColor)) {
                backgroundColor = "#ffffff";
            }
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ResourceUtil.getColor(backgroundColor));
            ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
            View rootView = contentView.getChildAt(0);
            if (rootView != null) {
                ViewCompat.setFitsSystemWindows(rootView, true);
            }
        }
    }

    @Override
    public void loadFinish() {
        setHideAnimation(bgImage, 600);
    }

    /**
     * Same fade as in the action-bar fragment, but the view is not removed afterwards; a null view
     * or negative duration returns at once.
     */
    private void setHideAnimation(final View view, int duration) {
        if (null == view || duration < 0) {
            return;
        }
        if (null != mHideAnimation) {
            mHideAnimation.cancel();
        }
        mHideAnimation = new AlphaAnimation(1.0f, 0.0f);
        mHideAnimation.setDuration(duration);
        mHideAnimation.setFillAfter(true);
        view.startAnimation(mHideAnimation);
    }
}
