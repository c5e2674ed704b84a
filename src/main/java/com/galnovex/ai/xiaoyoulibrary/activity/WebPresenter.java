/*
 * Shows either a web page or an HTML snippet in a WebView, taken from the "url" intent extra,
 * under a title bar. init binds the views and configures the WebView. An empty extra finishes the
 * activity, text that does not start with "http" is rendered as HTML under a fixed title, and any
 * other value is loaded as an address with the page's own title copied into the title bar.
 * onDestroy stops and destroys the WebView, then clears the field.
 */
package com.galnovex.ai.xiaoyoulibrary.activity;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.AppResources;

public class WebPresenter {
    private WebView webView;
    private TextView titleText;
    private RelativeLayout backLayout;
    private final XYWebViewActivity activity;

    public WebPresenter(XYWebViewActivity activity) {
        this.activity = activity;
    }

    public void init(){
        bindViews();
    }

    private void bindViews(){
        webView=(WebView)activity.findViewById(AppResources.IdRes2.web_view);
        titleText=(TextView)activity.findViewById(AppResources.IdRes2.wb_title);
        backLayout=(RelativeLayout) activity.findViewById(AppResources.IdRes2.rl_back);
        backLayout.setOnClickListener(activity);

        configureWebView(webView);
    }

    private void configureWebView(WebView webView){
        WebSettings settings=webView.getSettings();
        // JavaScript and DOM storage are enabled before any content is loaded, so both the HTML
        // and the URL branches get them.
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);

        String url=activity.getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)){
            activity.finish();
            return;
        }
        // Anything that is not a web address is shown as HTML content
        if (!url.startsWith("http")){
            loadHtml(url);
            titleText.setText("小友回答");
            return;
        }
        webView.loadUrl(url);

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The title bar follows the page's own title whenever the page reports it.
                titleText.setText(title);
            }
        });

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false for a null url leaves the load to the WebView.
                if (url==null) return false;
                try {
                    // Web links load inside the same WebView, and returning true signals that the
                    // load has been handled here.
                    if (url.startsWith("http:") || url.startsWith("https:")){
                        view.loadUrl(url);
                        return true;
                    }
                    // Other schemes, such as "tel:123", go to the system as an ACTION_VIEW intent.
                    // If no app can handle one, the exception is caught and true is still
                    // returned, so the WebView does not try to load it.
                    Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intent);
                    return true;
                }catch (Exception e){
                    return true;
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the request, so that page does not load.
                handler.cancel();
            }
        });
    }

    private void loadHtml(String html){
        // With a null base URL, relative links in the snippet have no origin to resolve against;
        // the content is decoded as UTF-8 HTML.
        webView.loadDataWithBaseURL(null,html,"text/html","utf-8",null);
    }

    public void onBackClick(View view){
        int id=view.getId();
        if (id==AppResources.IdRes2.rl_back){
            activity.finish();
        }
    }

    public void onDestroy(){
        // The null check, together with clearing the field, makes a repeated onDestroy call do
        // nothing.
        if (webView != null){
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }
}
