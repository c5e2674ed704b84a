/*
 * Creates a home-screen shortcut that reopens a page-supplied URL in the app's web launcher, with
 * an icon downloaded from a page-supplied address. handle reads title, url, name and icon from the
 * arguments and rejects the request with "400" if url, name or icon is empty. It then loads the
 * icon asynchronously through the image loader, and the listener builds the shortcut and answers
 * "0" once the bitmap arrives. buildWebIntent supplies the intent that the shortcut launches.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.WebLauncherActivity;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.util.ShortcutHelper;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;

import org.json.JSONObject;

public class CreateShortcutBridge extends BaseJsHandler {

    public CreateShortcutBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(final WebBrowserView webView, JSONObject args) {
        // A null web view or null arguments end the call with no response to the page.
        if (webView == null) {
            return;
        }
        if (args == null) {
            return;
        }
        String title = args.optString("title");
        String url = args.optString("url");
        String name = args.optString("name");
        String icon = args.optString("icon");
        // The ID joins package name and name with "_", e.g. package "a.b" and name "mail" give
        // "a.b_mail", so equal names yield equal IDs.
        final String shortcutId = String.format("%s_%s", webView.getContext().getPackageName(), name);

        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name) || TextUtils.isEmpty(icon)) {
            respond("400",null,null);
            return;
        }

        // Final copies let the anonymous listener capture the values; title may be empty, since
        // only url, name and icon are checked.
        final String finalTitle = title;
        final String finalUrl = url;
        final String finalName = name;
        // Only a successfully loaded icon creates the shortcut. Failed or cancelled loads create
        // nothing; every outcome responds to the page.
        ImageLoader.getInstance().loadImage(icon, ImageLoaderUtil.getCommonDisplayImageOptions(),
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        // Shortcut creation waits for the bitmap, so the page's response arrives
                        // only after the icon finishes loading.
                        ShortcutHelper.createShortcut(webView.getContext(), shortcutId, finalName, loadedImage, buildWebIntent(finalTitle, finalUrl));
                        respond("0", null, null);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        respond("400", null, null);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        respond("400", null, null);
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }
                });

    }

    /**
     * The shortcut reopens the URL in WebLauncherActivity with ACTION_VIEW;
     * FLAG_ACTIVITY_NO_HISTORY keeps that activity out of the back stack once the user leaves it,
     * and supportHorizontal is passed as the string "0".
     */
    private Intent buildWebIntent(String title, String url) {
        Intent intent = new Intent(ESNBaseApplication.getContext(), WebLauncherActivity.class);
        intent.putExtra("nav_title", title);
        intent.putExtra("url", url);
        intent.putExtra("supportHorizontal", "0");
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        return intent;
    }

    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


}
