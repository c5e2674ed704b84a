/*
 * Fills an image-and-text chat message. bind takes the parsed ImageBean from the BaseBean, parsing
 * the message JSON with Gson on first use and caching it on the bean. It then sets the text and
 * loads the image with Glide. If the model data asks for a link, tapping the image opens the show
 * data's link in XYWebViewActivity. Subclasses supply only the view through createView.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.image;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.galnovex.ai.xiaoyoulibrary.AppResources;
import com.galnovex.ai.xiaoyoulibrary.activity.XYWebViewActivity;
import com.galnovex.ai.xiaoyoulibrary.bean.BaseBean;
import com.galnovex.ai.xiaoyoulibrary.bean.imagebean.ImageBean;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseChatItem;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ChatViewHolder;

/**
 * 描述：图文组件ImageChatItem的基类
 */

public abstract class ImageBaseChatItem extends BaseChatItem {
    private Context context;

    public ImageBaseChatItem(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void bind(ChatViewHolder holder, final BaseBean bean) {
        if (holder instanceof ImageViewHolder) {
            final ImageBean imageBean = getImageBean(bean);
            ImageViewHolder imageHolder = (ImageViewHolder) holder;
            // The show data's content wins; the bean's top-level text is the fallback when it is
            // null or empty.
            String text = imageBean.getShowData().getContent();
            if (TextUtils.isEmpty(text)) {
                text = imageBean.getText();
            }
            // Only code 1 fills the views; any other code leaves them as they were.
            if (imageBean.getCode() == 1) {
                imageHolder.text.setText(text);
                loadImage(imageHolder.image, imageBean);
            }
        }
    }

    private void loadImage(ImageView view, final ImageBean imageBean) {
        String url = imageBean.getShowData().getImage();
        // Returning false from both callbacks lets Glide apply the loaded image or the error
        // drawable itself; on success the inherited adapter is also told to refresh.
        Glide.with(context).load(url).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                adapter.refresh();
                return false;
            }
        }).error(AppResources.DrawableRes.xy_image_default_src).into(view);
        // Holder views are recycled, so any link listener left by an earlier bean is cleared
        // first; setOnClickListener marks a view clickable even for null, hence the explicit
        // setClickable(false).
        view.setOnClickListener(null);
        view.setClickable(false);
        if (imageBean.getModelData() == null) {
            return;
        }

        // getLink on the model data is a flag, while the URL itself comes from the show data at
        // click time.
        if (imageBean.getModelData().getLink()) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = imageBean.getShowData().getLink();
                    openLink(url);
                }
            });
        }

    }

    private void openLink(String url) {
        // A null or empty URL does nothing; otherwise the web view activity is started with it
        // under the "url" extra.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, XYWebViewActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);

        }
    }

    private ImageBean getImageBean(BaseBean baseBean) {
        // The cached message bean must be an ImageBean or null, or this cast throws.
        ImageBean bean = (ImageBean) baseBean.getMessageBean();
        if (bean == null) {
            bean = parseImageBean(baseBean);
        }
        // Stored back on every call, so the Gson parse happens once per BaseBean and later binds
        // reuse the result.
        baseBean.setMessageBean(bean);
        return bean;
    }

    private static ImageBean parseImageBean(BaseBean baseBean) {
        return new Gson().fromJson(baseBean.getMessage().toString(), ImageBean.class);
    }
}
