/*
 * Saves a base64 image sent by the page into public Pictures storage and tells the page whether it
 * worked. handle passes "imageSrc" to saveImage. saveImage decodes it, writes the bytes to a
 * randomly named .png file, registers the file with the media store, and sends a media-scan
 * broadcast. It then shows a toast with the path and replies with a success text as Jmodel data.
 * Any exception on the way gives a failure toast and a failure reply instead.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.BASE64Decoder;
import com.galnovex.chaoke.base.esn.util.BitmapUtils;
import com.galnovex.chaoke.base.esn.util.StorageUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.json.JSONObject;

/**
 * 保存Base64图片
 */
public class SaveBase64ImageHandler extends BaseJsHandler {

    public SaveBase64ImageHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView bridge, JSONObject object) {
        JSONObject parameters = object.optJSONObject("parameters");
        // A missing "parameters" gives null and a missing key gives an empty string; saveImage
        // stops on both without replying.
        String src = parameters == null ? null : parameters.optString("imageSrc");

        saveImage(bridge, src);
    }

    private void saveImage(WebBrowserView bridge, String base64code) {
        if (base64code == null || base64code.isEmpty()) {
            return;
        }

        final Context context = YouPuApplication.getContext();
        BASE64Decoder decoder = new BASE64Decoder();

        try {
            // Malformed base64 throws here and falls through to the failure reply.
            byte[] bs = decoder.decodeBuffer(base64code);

            for (int i = 0; i < bs.length; ++i) {
                if (bs[i] < 0) {
                    bs[i] += 256;
                }
            }

            File saveDir = StorageUtil.getReservedStoragePath(Environment.DIRECTORY_PICTURES);
            // The name is 16 characters from Util.createFileName plus ".png", whatever the decoded
            // format is.
            String imagePath = saveDir.getAbsolutePath()
                    + File.separator
                    + Util.createFileName(16)
                    + ".png";

            OutputStream out = null;

            try {
                out = new FileOutputStream(imagePath);
                out.write(bs);
                out.flush();
            } catch (Exception e) {
                e.printStackTrace();
                // Rethrowing sends the outer catch into the failure reply, while finally still
                // closes the stream.
                throw e;
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The MIME type is read from the written file, not taken from the ".png" extension.
            String imageMimeType = BitmapUtils.getImageMimeType(imagePath);
            BitmapUtils.insertImageFileToMedia(context, imagePath, imageMimeType);

            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + imagePath)));

            // The save_image_success text is formatted with the full saved path.
            ToastUtil.showToast(
                    YouPuApplication.getContext(),
                    String.format(YouPuApplication.getContext().getString(R.string.save_image_success),
                            imagePath));

            Jmodel jmodel = new Jmodel();
            jmodel.setData(YouPuApplication.getContext().getString(R.string.save_success));
            callback.callback(jmodel.toJson());
        } catch (Exception e) {
            // The failure path also calls back, so the page always gets an answer once decoding
            // has started.
            ToastUtil.showToast(YouPuApplication.getContext(), YouPuApplication.getContext().getString(R.string.save_fail));
            Jmodel jmodel = new Jmodel();
            jmodel.setData(YouPuApplication.getContext().getString(R.string.save_fail));
            callback.callback(jmodel.toJson());
        }
    }


    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
