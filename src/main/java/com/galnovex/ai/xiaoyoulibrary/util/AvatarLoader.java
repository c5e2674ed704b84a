/*
 * Shows an avatar either as a remote image that Glide center-crops and rounds, or, when there is
 * no usable URL, as a rounded tile in a random color with the name's last two characters in a
 * companion text view. Each path undoes the other's state: the image path clears the tile
 * background and the text, and the tile path clears the image drawable.
 */
package com.galnovex.ai.xiaoyoulibrary.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galnovex.ai.xiaoyoulibrary.ui.RoundCornerTransform;
import com.galnovex.sns.im.util.common.DensityUtils;

public class AvatarLoader {
    /**
     * The same placeholder resource is shown while loading, for a null model and on failure, so
     * one image stands in for every case without a bitmap.
     */
    public static void loadAvatar(Context context,String imgUrl,ImageView imageView,int borderRadius,int placeholderImgRes){

        Glide.with(context)
                .load(imgUrl)
                .asBitmap()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(placeholderImgRes)
                .fallback(placeholderImgRes)
                .error(placeholderImgRes)
                .transform(new MultiTransformation(new CenterCrop(context), new RoundCornerTransform(context, borderRadius)))
                .listener(new RequestListener<String, Bitmap>() {
                    // Returning false from both callbacks keeps Glide's default handling, so the
                    // error image and the loaded bitmap are still set on the view.
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(imageView);
    }

    public static void showAvatar(Context context, String avatarUrl, String name, ImageView imageView, TextView textView) {
        // A literal "undefined" URL is handled the same way as an empty one.
        if (!TextUtils.isEmpty(avatarUrl)&&!avatarUrl.equals("undefined")){

            if (Build.VERSION.SDK_INT>=16){
                imageView.setBackground(null);
            }
            loadAvatar(context,avatarUrl,imageView,8,0);
            textView.setText("");

        }else {

            //获取索引
            int index=(int)(Math.random()*6);
            int radius= DensityUtils.dipTopx(context,9);
            String borderColor= getPlaceholderColor(index);
            // Fill and stroke use the same color, so the 1-pixel border blends into the fill.
            int color=Color.parseColor(borderColor);
            int solidColor=Color.parseColor(borderColor);

            GradientDrawable drawable= new GradientDrawable();
            drawable.setColor(solidColor);
            drawable.setCornerRadius(radius);
            drawable.setStroke(1,color);
            imageView.setImageDrawable(null);
            // Below API 16 no background is set and only the text shows.
            if (Build.VERSION.SDK_INT>=16){
                imageView.setBackground(drawable);
            }
            int len=0;
            if (name!=null){
             len=name.length();
            }
            // Names of two or more characters show their last two, so "ABCD" shows "CD"; a single
            // character is shown whole, and a null or empty name shows nothing.
            if (len>1){
                textView.setText(name.substring(len - 2, len));
            }else {
                if (len<1){
                    textView.setText(""); }else {
                    textView.setText(name);
                }
            }
        }
    }
    private static String getPlaceholderColor(int index) {
        String[] colorValue= new String[]{"#E14C46", "#00C7E6","#1FBFA7",
                "#FFAB00", "#65AF47", "#6554C0"};
        return colorValue[index];
    }
}
