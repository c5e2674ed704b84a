/*
 * Saves a remote image into the app's reserved pictures folder and registers it with the media
 * store. handle returns with no response when the view or request is null. Otherwise it runs
 * saveImage on the shared thread pool, since saveImage blocks on Glide's get(). saveImage answers
 * "400" for a bad url and "0" after a copy or when the target already exists. It answers "1" when
 * the download or copy fails, and each success also shows a toast on the UI thread.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.BitmapUtils;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.FileUtils;
import com.galnovex.chaoke.base.esn.util.StorageUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class SaveRemoteImageBridge extends BaseJsHandler {

    public SaveRemoteImageBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(final WebBrowserView context, JSONObject request) {
        if (context == null || request == null) {
            return;
        }
        // A missing "url" becomes an empty string, which saveImage answers with "400".
        final String url = request.optString("url");
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                saveImage(context, url);
            }
        });
    }

    public void saveImage(final WebBrowserView context, String url) {
        // The prefix check accepts both http and https addresses; an empty url or a null view also
        // ends here.
        if (context == null || TextUtils.isEmpty(url) || !url.startsWith("http")) {
            respond("400", "url is invalid.", null);
            return;
        }
        // Names go to the second plus a hash of the url. A second save of the same url within the
        // same second finds this file and reports success without downloading.
        String filename = "YouZone_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_" + Integer.toHexString(url.hashCode()) + ".jpg";
        // The hash part of the name comes from Integer.toHexString, so a negative hashCode gives
        // eight hex digits rather than a minus sign.
        final String filePath = StorageUtil.getReservedStoragePath(Environment.DIRECTORY_PICTURES) + File.separator + filename;

        if (new File(filePath).exists()) {
            // Toasts must run on the main thread while this method runs on a pool worker; the text
            // shows the path from its first "Android" segment onward.
            context.getHostActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(ESNBaseApplication.getContext(), ESNBaseApplication.getContext().getResources().getString(R.string.file_save_to) + filePath.substring(filePath.indexOf("Android")));
                }
            });
            respond("0", null, null);

            return;
        } else {
            try {
                // Integer.MIN_VALUE for both sizes is Glide's original-size marker, and get()
                // blocks this worker until the file is in Glide's cache.
                File file = Glide.with(context.getContext()).load(url).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                if (file != null && file.exists()) {
                    FileUtils.copy(file, new File(filePath));
                    // The file is registered with the media store only after the copy exists. If
                    // the copy is missing, a failure response is sent.
                    if (new File(filePath).exists()) {
                        // The mime type is looked up from the url string, not from the downloaded
                        // bytes.
                        String destFileMimeType = BitmapUtils.getImageMimeType(url);
                        BitmapUtils.insertImageFileToMedia(context.getContext(), filePath, destFileMimeType);
                        context.getHostActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(ESNBaseApplication.getContext(), ESNBaseApplication.getContext().getResources().getString(R.string.file_save_to) + filePath.substring(filePath.indexOf("Android")));
                            }
                        });
                        respond("0", null, null);
                        return;
                    }
                }
                // Reached when Glide returned no file or the copy left nothing at filePath.
                respond("1", "image download or save failed.", null);
            } catch (Exception e) {
                respond("1", e.toString(), null);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void release() {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
