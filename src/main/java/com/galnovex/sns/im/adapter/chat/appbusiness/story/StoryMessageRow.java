/*
 * Binds a story business message into a row whose holder is a StoryMessageViewHolder. It reads the
 * entity parsed from the message's extend payload, shows the icon through an AvatarManager or a
 * local fallback, and sets title and content. A tap asks ESNUIRouter to resolve the third-party
 * address for the qz id, url, group and chat type, and opens the resolved address in a business
 * web view only when that callback succeeds.
 */
package com.galnovex.sns.im.adapter.chat.appbusiness.story;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.BaseMessageRow;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.entity.ImageLoadEntity;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.message.YYAppBusinessEntity;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;
import com.galnovex.sns.im.manager.ESNUIRouter;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.util.IMHelper;

public abstract class StoryMessageRow extends BaseMessageRow {

    private AvatarManager avatarManager;

    public StoryMessageRow(Context context, ChatAdapterOpertionListener chatAction) {
        super(context, chatAction);

        // A radius of zero keeps the icon square; the manager is built once per row object and
        // reused for every binding.
        avatarManager = new AvatarBuild(context).setAvatarRadius(0).build();
    }

    @Override
    public View bindView(View view, final YYMessage yyMessage) {
        Object tag = view.getTag();
        if (tag instanceof StoryMessageViewHolder) {
            // Without an extend payload the view is returned as it is, with nothing reset.
            if (TextUtils.isEmpty(yyMessage.getChatContent().getExtend())) {
                return view;
            }

            final YYAppBusinessEntity businessEntity = yyMessage.getChatContent().getYyAppBusinessEntity();
            StoryMessageViewHolder viewHolder = (StoryMessageViewHolder) tag;

            // An empty icon address shows the link_default drawable instead of calling the avatar
            // loader.
            if (TextUtils.isEmpty(businessEntity.getIcon())) {
                viewHolder.ivTop.setImageDrawable(Util.getMDrawable(getContext().getResources(), R.drawable.link_default));
            } else {
                avatarManager.loadAvatarOnRoute(new ImageLoadEntity(businessEntity.getIcon()), AvatarType.image, viewHolder.ivTop);
            }

            viewHolder.tvTitle.setText(businessEntity.getTitle());

            viewHolder.tvContent.setText(businessEntity.getContent());

            /**
             * story类型的消息点击时，获取二次服务器等处理
             */
            viewHolder.container.setOnClickListener(new AntiFastClickListener() {
                @Override
                protected void onValidClick(View v) {
                    // The qz id goes through IMHelper.getQzid before the request, and the
                    // message's group id and chat type go with it so the router can resolve the
                    // address for this chat.
                    ESNUIRouter.getInstance().getThridAppUrl(IMHelper.getQzid(businessEntity.getQz_id()), businessEntity.getUrl(), yyMessage.getChatGroupId(), yyMessage.getChat_type(), new YYIMCallBack<String>() {
                        @Override
                        public void onSuccess(String url) {
                            // The entity is passed along with the resolved url, so the web page
                            // gets the same business data that was shown in the row.
                            YYIMUIProviderHandler.getInstance().getEsnPageProvider().openBusinessWebView(getContext(), "", url , businessEntity);
                        }

                        // Errors and progress are ignored, so a failed lookup leaves the tap with
                        // no visible effect.
                        @Override
                        public void onError(int errorCode, String description) {

                        }

                        @Override
                        public void onProgress(int progress, String status) {

                        }
                    });
                }
            });
        }
        return view;
    }

}
