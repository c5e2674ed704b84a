/*
 * Renders favorited link-share messages as list rows. createView inflates the link row layout once
 * per recycled view and stores a ShareLinkViewHolder in its tag. bindView reads that holder back
 * and fills the title and icon from the message's YYAppBusinessEntity. Clicking the row routes by
 * the entity's extend type: to a scheme page, to a light-app URL that must first be resolved
 * asynchronously, or to a business web view. Rows without usable content get an empty title, the
 * default icon and no click handler, so recycled views do not keep an earlier favorite's data.
 */
package com.selrivo.youpu.fav.adapter.link;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrivo.youpu.R;
import com.selrivo.youpu.fav.adapter.FavoriteRowRenderer;
import com.selrivo.youpu.fav.entity.YYFavoriteExtra;
import com.selrivo.youpu.fav.entity.YYFavoriteList;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.entity.ImageLoadEntity;
import com.galnovex.sns.im.entity.message.YYAppBusinessEntity;
import com.galnovex.sns.im.manager.AppBusinessUIRouter;
import com.galnovex.sns.im.manager.ESNUIRouter;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.common.YMStringUtils;

/**
 * 收藏外链接类型item布局
 */

public class ShareLinkAdapter extends FavoriteRowRenderer {

    /**
     * Built once per adapter from the constructor's context and reused for every icon load.
     */
    private final AvatarManager avatarManager;

    public ShareLinkAdapter(Context context) {
        super(context);
        avatarManager=new AvatarBuild(context).build();
    }

    @Override
    public View createView(View mConvertView, ViewGroup parent) {
        if (null == mConvertView) {
            mConvertView = LayoutInflater.from(getContext()).inflate(R.layout.favorite_link_item, parent, false);
            // bindView looks for this holder in the tag; a view whose tag is not a
            // ShareLinkViewHolder is left untouched there.
            mConvertView.setTag(new ShareLinkViewHolder(mConvertView));
        }
        return mConvertView;
    }

    @Override
    public void bindView(View view, final YYFavoriteList.Favorite favorite) {
        // Any exception thrown while binding is caught below and ignored, leaving the row with
        // whatever was set before the failure.
        try {
            Object tag = view.getTag();

            if (tag instanceof ShareLinkViewHolder) {
                ShareLinkViewHolder holder = (ShareLinkViewHolder) tag;
                final YYFavoriteExtra favoriteExtra = favorite.getFavoriteExtra();

                // Binds only when the message content has a non-empty extend string; otherwise the
                // title, icon and click listener are reset to empty defaults.
                if (null != favoriteExtra && null != favoriteExtra.getMessageContent() && !TextUtils.isEmpty(favoriteExtra.getMessageContent().getExtend())) {
                    final YYAppBusinessEntity entity = favoriteExtra.getMessageContent().getYyAppBusinessEntity();
                    // The title, the inherited keyword and the blue_normal color are passed to
                    // YMStringUtils.initStyle, which supplies the text shown.
                    holder.name.setText(YMStringUtils.initStyle(entity.getTitle(), keyword, getContext().getResources().getColor(com.galnovex.sns.im.R.color.blue_normal)));
                    if (TextUtils.isEmpty(entity.getIcon())) {
                        holder.icon.setImageResource(com.galnovex.sns.im.R.drawable.im_share_default_icon);
                    } else {
                        avatarManager.loadAvatarOnRoute(new ImageLoadEntity(entity.getIcon()), AvatarType.image, holder.icon);
                    }
                    // A new listener replaces the previous one on every bind and captures this
                    // favorite's entity.
                    holder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (entity.getExtend_type().equals("schemeMessage")) {
                                AppBusinessUIRouter.getInstance().viewPageOnRouter(getContext(), entity);
                            } else if (entity.getExtend_type().equals("lightAppMessage")) {
                                ((MFragmentActivity) getContext()).showProgressDialog("");
                                // The URL is resolved asynchronously from the entity's group id
                                // and URL; the progress dialog shown above is dismissed in both
                                // onSuccess and onError.
                                ESNUIRouter.getInstance().getThridAppUrl(IMHelper.getQzid(entity.getQz_id()), entity.getUrl(), new YYIMSimpleCallBack() {
                                    @Override
                                    public void onSuccess(Object url) {
                                        openEsnWebPage((String) url);
                                    }

                                    public void openEsnWebPage(String url) {
                                        ((MFragmentActivity) getContext()).dismissProgressDialog();
                                        YYIMUIProviderHandler.getInstance().getEsnPageProvider().viewEsnWebPage(getContext(), url, -1, -1);
                                    }

                                    @Override
                                    public void onError(int i, String s) {
                                        ((MFragmentActivity) getContext()).dismissProgressDialog();
                                        super.onError(i, s);

                                    }
                                });
                            } else {
                                // Any other extend type opens the business web view with the
                                // entity's title, URL and the entity itself.
                                YYIMUIProviderHandler.getInstance().getEsnPageProvider().openBusinessWebView(getContext(), entity.getTitle(), entity.getUrl(), entity);
                            }

                        }
                    });
                } else {
                    holder.name.setText("");
                    holder.icon.setImageResource(com.galnovex.sns.im.R.drawable.im_share_default_icon);
                    holder.container.setOnClickListener(null);
                }
            }
        } catch (Exception e) {

        }
    }

}
