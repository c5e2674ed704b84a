/*
 * Renders a chat row for a public-account message that carries a single article: date, title, an
 * optional digest and a cover image. getView inflates the layout once and tags it with a
 * SinglePubRowViewHolder; bindView reads that holder, fills it from the message's one pub content
 * and sets a click on the content area. The click resolves the article's source URL through
 * ESNUIRouter and, on success, opens it in a web view from the page provider with the message's
 * ids. getView must have tagged a view before bindView can fill it.
 */
package com.galnovex.sns.im.adapter.chat.pubaccount;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.BaseMessageRow;
import com.galnovex.sns.im.adapter.chat.MessageEnum;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.entity.ImageLoadEntity;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessagePubContent;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;
import com.galnovex.sns.im.manager.ESNUIRouter;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.TimeUtil;

/**
 * description:单图文公众号消息
 */
public class SinglePubMessageRow extends BaseMessageRow {
    /**
     * Built once per row object and used to load the cover image on each bind.
     */
    AvatarManager avatarManager;

    public SinglePubMessageRow(Context context, ChatAdapterOpertionListener listener) {
        super(context, listener);
        AvatarBuild avatarBuild = new AvatarBuild(context);
        avatarManager = avatarBuild.build();
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext())
                    .inflate(R.layout.chat_item_single_pubaccount, parent, false);
            // The holder is attached only to a freshly inflated view; a recycled view keeps its
            // existing one.
            convertView.setTag(new SinglePubRowViewHolder(convertView));
        }
        return convertView;
    }

    @Override
    public int getRowType() {
        return MessageEnum.SINGLE_PUB_MESSAGE_ENUM.ordinal();
    }

    @Override
    public boolean isBindCommonView() {
        return false;
    }

    @Override
    public View bindView(View convertView, final YYMessage yyMessage) {

        Object tag = convertView.getTag();
        // A view without this row's holder in its tag is returned unchanged and unbound.
        if (!(tag instanceof SinglePubRowViewHolder)) {
            return convertView;
        }
        SinglePubRowViewHolder holder = (SinglePubRowViewHolder) tag;
        holder.textDate.setText(TimeUtil.parseTimeDetail(yyMessage.getDate()));
        // Final so the click listener below can capture it and open the same article.
        final YYMessagePubContent mc = yyMessage.getChatContent().getMessagePubContent();
        holder.pubMessageTitle.setText(mc.getTitle());
        // The digest is hidden when it is null or empty, and the else branch sets it visible again
        // so a recycled view hidden for an earlier message shows the digest.
        if(TextUtils.isEmpty(mc.getDigest())){
            holder.pubMessageDigist.setVisibility(View.GONE);
        }else{
            holder.pubMessageDigist.setVisibility(View.VISIBLE);
            holder.pubMessageDigist.setText(mc.getDigest());
        }
        avatarManager.loadAvatarOnRoute(new
                ImageLoadEntity(JUMPHelper.getFullFilePath(mc.getCoverThumbId())),
                AvatarType.image, holder.pubMessageIcon);
        // Set visible on every bind, whatever a recycled view showed before.
        holder.pubMessageIcon.setVisibility(View.VISIBLE);
        // The listener is on the content area, not just the icon, and is replaced on each bind so
        // it captures this message.
        holder.pubMessageContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onInterceptChildTouchEvent(yyMessage, true)) {
                    int chatGroupId = JUMPHelper.getQzid(yyMessage.getChatGroupId());
                    // getQzid returning -1 means no id could be taken from the chat group id, so
                    // the current user's qzId is used instead.
                    if (chatGroupId == -1) {
                        chatGroupId = UserInfoManager.getInstance().getQzId();
                    }
                    // The group id is passed as a string, and the resolved URL arrives
                    // asynchronously in onSuccess.
                    ESNUIRouter.getInstance().getRealViewUrl(String.valueOf(chatGroupId), mc.getContentSourceUrl(), new YYIMCallBack<String>() {
                        @Override
                        public void onSuccess(String data) {
                            YYIMUIProviderHandler.getInstance().getEsnPageProvider().openPubAccountWebView(getContext(), mc.getTitle(), data, yyMessage.getChatGroupId(), yyMessage.getOppoId(), yyMessage.getChat_type(), yyMessage.getPid(), mc);
                        }

                        // Errors and progress take no action, so a failed lookup leaves the chat
                        // as it is.
                        @Override
                        public void onError(int code, String errorMessage) {

                        }

                        @Override
                        public void onProgress(int progress, String msg) {

                        }
                    });

                }
            }
        });

        return convertView;
    }
}
