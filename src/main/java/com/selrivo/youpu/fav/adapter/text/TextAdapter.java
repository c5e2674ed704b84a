/*
 * Renders favorited text messages as rows whose text, with emoji handling and the search keyword
 * styled, opens a detail screen when tapped. createView stores a TextViewHolder in the inflated
 * view's tag, and bindView reuses it. The detail title depends on the chat type: a group chat's
 * name is loaded asynchronously, a public account uses its own name, and any other type uses the
 * favorite's own name.
 */
package com.selrivo.youpu.fav.adapter.text;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrivo.youpu.R;
import com.selrivo.youpu.fav.FavoriteTextDetailActivity;
import com.selrivo.youpu.fav.adapter.FavoriteRowRenderer;
import com.selrivo.youpu.fav.entity.YYFavoriteExtra;
import com.selrivo.youpu.fav.entity.YYFavoriteList;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.ui.emoji.util.EmojiUtil;
import com.galnovex.sns.im.util.common.DensityUtils;
import com.galnovex.sns.im.util.common.YMStringUtils;

public class TextAdapter extends FavoriteRowRenderer {

    public TextAdapter(Context context) {
        super(context);
    }

    @Override
    public View createView(View mConvertView, ViewGroup parent) {
        if (null == mConvertView) {
            mConvertView = LayoutInflater.from(getContext()).inflate(R.layout.favorite_text_item, parent, false);
            mConvertView.setTag(new TextViewHolder(mConvertView));
        }
        return mConvertView;
    }

    @Override
    public void bindView(View view, final YYFavoriteList.Favorite favorite) {
        final Object tag = view.getTag();
        if (null != tag && tag instanceof TextViewHolder) {
            final TextViewHolder holder = (TextViewHolder) tag;
            final YYFavoriteExtra favoriteExtra = favorite.getFavoriteExtra();
            // Stays empty when the favorite has no extra or message content, so the row is blanked
            // instead of keeping a recycled view's text.
            String content = "";
            if (null != favoriteExtra && null != favoriteExtra.getMessageContent()) content = favoriteExtra.getMessageContent().getMessage();
            // The message goes through EmojiUtil with a 15sp size converted to pixels, and the
            // keyword styling is then applied to that result.
            holder.content.setText(YMStringUtils.initStyle(EmojiUtil.convertNormalStringToSpannableString(getContext(), content, DensityUtils.sp2px(getContext(), 15.0F)), keyword, getContext().getResources().getColor(com.galnovex.sns.im.R.color.blue_normal)));

            holder.content.setOnClickListener(new AntiFastClickListener() {
                @Override
                protected void onValidClick(View v) {
                    // The extra is read again at click time. With no extra, or with a group or
                    // public-account chat that lacks its group or account, the tap opens nothing.
                    YYFavoriteExtra currentExtra = favorite.getFavoriteExtra();
                    if (null != currentExtra) {
                        if (currentExtra.getChatType().equals("groupchat")) {
                            if (null != currentExtra.getChatGroup()) {
                                // The stored group name and chat id go to dynamicLoadName, and the
                                // detail opens only from onSuccess, with the name it returns.
                                YYChatGroup.dynamicLoadName(currentExtra.getChatGroup().getName(), currentExtra.getChatId(), new YYIMSimpleCallBack() {
                                    @Override
                                    public void onSuccess(Object name) {
                                        openDetail((String) name);
                                    }

                                    public void openDetail(String name) {
                                        super.onSuccess(name);
                                        FavoriteTextDetailActivity.start(getContext(), favorite, name);
                                    }
                                });

                            }
                        } else if (currentExtra.getChatType().equals("pubaccountchat")) {
                            if (null != currentExtra.getPubAccount()) {
                                FavoriteTextDetailActivity.start(getContext(), favorite, currentExtra.getPubAccount().getName());
                    }
                        } else {
                            // Chat types other than the two above fall back to the favorite's name
                            // as the title.
                            FavoriteTextDetailActivity.start(getContext(), favorite, favorite.getName());
                }
                    }
                }
            });
        }
    }

}
