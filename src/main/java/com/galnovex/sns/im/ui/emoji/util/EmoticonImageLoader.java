package com.galnovex.sns.im.ui.emoji.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;

/**
 * 按 ImageBase 的地址格式加载表情图片：drawable 资源直接设置，本地文件和网络地址交给 Glide（gif 也能播放）
 */
public class EmoticonImageLoader {

    private static volatile EmoticonImageLoader sInstance;

    private final Context mContext;

    public static EmoticonImageLoader getInstance(Context context) {
        if (sInstance == null) {
            synchronized (EmoticonImageLoader.class) {
                if (sInstance == null) {
                    sInstance = new EmoticonImageLoader(context);
                }
            }
        }
        return sInstance;
    }

    public EmoticonImageLoader(Context context) {
        this.mContext = context.getApplicationContext();
    }

    /**
     * 无法识别的地址抛出 IOException
     */
    public void displayImage(String uriStr, ImageView imageView) throws IOException {
        switch (ImageBase.Scheme.ofUri(uriStr)) {
            case FILE:
                Glide.with(imageView.getContext()).load(new File(ImageBase.Scheme.FILE.crop(uriStr))).into(imageView);
                return;
            case DRAWABLE:
                String drawableName = ImageBase.Scheme.DRAWABLE.crop(uriStr);
                int resID = mContext.getResources().getIdentifier(drawableName, "drawable", mContext.getPackageName());
                if (resID <= 0) {
                    resID = mContext.getResources().getIdentifier(drawableName, "mipmap", mContext.getPackageName());
                }
                if (resID > 0) {
                    imageView.setImageResource(resID);
                }
                return;
            case HTTP:
            case HTTPS:
                Glide.with(imageView.getContext()).load(uriStr).into(imageView);
                return;
            default:
                throw new IOException("unsupported emoticon uri: " + uriStr);
        }
    }
}
