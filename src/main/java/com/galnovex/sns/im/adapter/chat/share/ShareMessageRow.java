/*
 * Binds a card for shared content, in one of three cases. A group share (extend starts with
 * "group" and a group is attached) shows the team avatar, a group name loaded asynchronously and
 * the group description. Another non-empty extend shows a user avatar that uses extend as its id.
 * Everything else shows an image from the share image URL. A tap opens the group view through
 * DispatchManager for group shares and the share URL in a browser otherwise; a long press opens
 * the operations dialog. Subclasses supply the layout, holder and row type.
 */
package com.galnovex.sns.im.adapter.chat.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnovex.chaoke.base.esn.dispatch.DispatchAction;
import com.galnovex.chaoke.base.esn.dispatch.DispatchManager;
import com.galnovex.chaoke.base.esn.dispatch.IJumpCallBack;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.BaseMessageRow;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.message.UrlUtils;

/**
 * 分享对话消息Row
 */
public abstract class ShareMessageRow extends BaseMessageRow {
    /**
     * Built once per row in the constructor: the radius comes from im_share_image_size and the
     * team icon is centred in the bitmap.
     */
    private AvatarManager avatarManager;
    private final DisplayImageOptions optionsImg;
    public ShareMessageRow(Context context, ChatAdapterOpertionListener chatAdapterOpertionListener) {
        super(context, chatAdapterOpertionListener);
        avatarManager = new AvatarBuild(context).setAvatarRadius((int) context.getResources().getDimension(R.dimen.im_share_image_size)).setCenterInBitmap(R.drawable.contacts_ic_my_team).build();
        // Rounded-square options with a default image and a corner size from padding_4; only
        // loadImage uses them.
        optionsImg = ImageLoaderUtil.getSquareRoundedDisplayImageOptions(com.galnovex.chaoke.base.esn.R.drawable.icon_default_image, (int) getContext().getResources().getDimension(R.dimen.padding_4));
    }

    @Override
    public View bindView(View view, final YYMessage yyMessage) {
        Object obj = view.getTag();
        if (!(obj instanceof ShareRowViewHolder)) {
            return view;
        }
        final ShareRowViewHolder viewHolder = (ShareRowViewHolder) obj;
        // 允许分享
        setCanShare(true, viewHolder);
        viewHolder.shareContainer.setVisibility(View.VISIBLE);

        // The empty check comes before startsWith so a null extend is never dereferenced. If
        // extend starts with "group" but no group is attached, control reaches the else branch and
        // ends in the plain image case.
        if (!TextUtils.isEmpty(yyMessage.getChatContent().getExtend()) && yyMessage.getChatContent().getExtend().startsWith("group") && yyMessage.getYyChatGroup() != null) {
            //分享群组
            avatarManager.loadAvatarOnRoute(yyMessage.getYyChatGroup(), AvatarType.team, viewHolder.shareImage);
            // The name arrives through a callback; only onSuccess changes the title, while errors
            // and progress leave it untouched.
            YYChatGroup.dynamicLoadName(yyMessage.getYyChatGroup().getName(), yyMessage.getYyChatGroup().getChatGroupId(), new YYIMCallBack<String>() {

                @Override
                public void onSuccess(String name) {
                    viewHolder.shareTitle.setText(name);
                }

                @Override
                public void onError(int code, String message) {

                }

                @Override
                public void onProgress(int progress, String status) {

                }
            });
            viewHolder.shareDesc.setText(yyMessage.getYyChatGroup().getDescription());
        } else {
            // Here extend is set and does not start with "group", so a user avatar is
            // loaded with extend as its id.
            if (!TextUtils.isEmpty(yyMessage.getChatContent().getExtend()) && !yyMessage.getChatContent().getExtend().startsWith("group")) {
                //分享人员
                avatarManager.loadAvatarOnRoute(new IUser() {
                    @Override
                    public String getName() {
                        return yyMessage.getChatContent().getShareTitle();
                    }

                    @Override
                    public String getId() {
                        return yyMessage.getChatContent().getExtend();
                    }

                    @Override
                    public String getIcon() {
                        // The avatar icon is the share image URL passed through
                        // UrlUtils.plusProtal; the name is the share title.
                        return UrlUtils.plusProtal(yyMessage.getChatContent().getShareImageUrl());
                    }
                }, AvatarType.user, viewHolder.shareImage);
            } else {
                //分享图片
                loadImage(UrlUtils.plusProtal(yyMessage.getChatContent().getShareImageUrl()), viewHolder.shareImage);
            }
            // Title and description come from the share content in both the user and image cases.
            viewHolder.shareTitle.setText(yyMessage.getChatContent().getShareTitle());
            viewHolder.shareDesc.setText(yyMessage.getChatContent().getShareDesc());
        }
        // Click handlers are reset on each bind so a recycled card acts on its current message.
        viewHolder.shareContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens unless onInterceptChildTouchEvent returns true; a click passes
                // true and a long press passes false.
                if (onInterceptChildTouchEvent(yyMessage, true)) {
                    if (!TextUtils.isEmpty(yyMessage.getChatContent().getExtend()) && yyMessage.getChatContent().getExtend().startsWith("group") && yyMessage.getYyChatGroup() != null) {
                        //团队
                        Bundle bundle = new Bundle();
                        // The team id is parsed from extend, and the current user's id is sent as
                        // "fid".
                        bundle.putString("gid", String.valueOf(JUMPHelper.getTeamId(yyMessage.getChatContent().getExtend())));
                        bundle.putInt("fid", UserInfoManager.getInstance().getMuserId());
                        DispatchManager.getInstance().dispatchEvent(DispatchAction.VIEW_GROUP, getContext(), bundle, new IJumpCallBack() {
                            @Override
                            public void onJump(Intent intent) {
                                // The dispatcher supplies the intent through this callback, and it
                                // is started from the row's context.
                                getContext().startActivity(intent);
                            }
                        });
                    } else {
                        // All non-group shares, including user shares, open the share URL in the
                        // web browser.
                        RedirectHelper.startWebBrowser(getContext(), yyMessage.getChatContent().getShareUrl(), false);
                    }
                }
            }
        });

        viewHolder.shareContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onInterceptChildTouchEvent(yyMessage, false)) {
                    showOpMessageDialog(yyMessage, viewHolder.viewFrame);
                }
                // Whether the long press counts as consumed depends only on isBlockTouchEvent,
                // whether or not the dialog was shown.
                return isBlockTouchEvent(yyMessage);
            }
        });

        return view;
    }

    private void loadImage(String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        String loadUrl;
        if (url.startsWith("http") || url.startsWith("https")) { // load online image;
            loadUrl = url;
        } else {
            // load local image，
            loadUrl = "file://" + url;
        }
        // Universal Image Loader loads asynchronously into the view, using the rounded options
        // built in the constructor.
        ImageLoader.getInstance().displayImage(loadUrl, imageView, optionsImg);
    }


}
