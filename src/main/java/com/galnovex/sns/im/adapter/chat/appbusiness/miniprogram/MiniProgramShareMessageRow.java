/*
 * Fills a shared mini program message row on either side of the chat. Subclasses inflate the
 * layout and tag it with a MiniProgramViewHolder, and bindView reads that tag. It takes the
 * business entity parsed from the message's extend payload and sets the two texts, the main image,
 * the icon and a click handler that opens the mini program through the UI provider. loadImage
 * routes both images through ImageLoader, adding a file prefix to any path that is not an http
 * address.
 */
package com.galnovex.sns.im.adapter.chat.appbusiness.miniprogram;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.BaseMessageRow;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.message.YYAppBusinessEntity;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;

/**
 * 小应用分享消息-基类
 * 
 */
public abstract class MiniProgramShareMessageRow extends BaseMessageRow {

    /**
     * Icon options use rounded corners, with the radius read from the dimen_20 resource and cut to
     * whole pixels.
     */
    private final DisplayImageOptions optionsImgRound = ImageLoaderUtil.getSquareRoundedDisplayImageOptions(
            R.drawable.im_default_img, (int) getContext().getResources().getDimension(R.dimen.dimen_20));

    /**
     * Main image options use no rounding; both option sets fall back to im_default_img.
     */
    private final DisplayImageOptions optionsImg = ImageLoaderUtil
            .getSimpleDisplayImageOptions(R.drawable.im_default_img);

    public MiniProgramShareMessageRow(Context context, ChatAdapterOpertionListener chatAction) {
        super(context, chatAction);
    }

    @Override
    public View bindView(View view, YYMessage msg) {
        Object tag = view.getTag();
        // A view tagged with some other holder type is returned untouched.
        if (tag instanceof MiniProgramViewHolder) {
            MiniProgramViewHolder viewHolder = (MiniProgramViewHolder) tag;
            // Without an extend payload the texts, images and click listener are cleared.
            if (!TextUtils.isEmpty(msg.getChatContent().getExtend())) {
                final YYAppBusinessEntity businessEntity = msg.getChatContent().getYyAppBusinessEntity();
                // Sharing is allowed only when the entity's forbid-forward flag is false.
                setCanShare(!businessEntity.isForbid_forward(), viewHolder);

                //标题
                viewHolder.appDesc.setText(businessEntity.getTitle());
                //主图
                loadImage(businessEntity.getShow_img(), viewHolder.appImage, optionsImg);
                //讯息
                viewHolder.appTitle.setText(businessEntity.getContent());
                //icon
                if (TextUtils.isEmpty(businessEntity.getIcon())) {
                    // With no icon address, the local default is set directly instead of going
                    // through loadImage.
                    viewHolder.appIcon.setImageResource(R.drawable.im_default_img);
                } else {
                    loadImage(businessEntity.getIcon(), viewHolder.appIcon, optionsImgRound);
                }

                //点击打开小程序
                viewHolder.rootView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The provider chain, from type, qz id, url and custom data are all read
                        // at tap time; any exception is printed so a failed open never crashes the
                        // list.
                        try {
                            YYIMUIProviderHandler
                                    .getInstance()
                                    .getEsnApieProvider()
                                    .openApplet(businessEntity.getFrom_type(), businessEntity.getQz_id(),
                                            businessEntity.getUrl(), businessEntity.getCustomData());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // These rows are recycled, so without this reset a reused view would still show
                // and open the previous message's mini program.
                viewHolder.appDesc.setText(null);
                viewHolder.appImage.setImageResource(R.drawable.im_default_img);
                viewHolder.appTitle.setText(null);
                viewHolder.appIcon.setImageResource(R.drawable.im_default_img);
                viewHolder.rootView.setOnClickListener(null);
            }
        }
        return view;
    }

    private void loadImage(String url, ImageView imageView, DisplayImageOptions options) {
        // Null is replaced first so the startsWith checks below cannot throw.
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        if (!url.startsWith("http") && !url.startsWith("https")) {
            url = "file://" + url;
        }
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
