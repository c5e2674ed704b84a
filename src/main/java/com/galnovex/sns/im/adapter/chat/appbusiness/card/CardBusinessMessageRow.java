/*
 * Binds a card-style business message into a recycled row view: its title, a tap that opens the
 * sender's user page, a long press that opens the message operation dialog, and an avatar. The
 * avatar loader is built once per row object in the constructor and reused for every bind.
 * Inflating the view and choosing the row type are left to subclasses, whose view tag must be a
 * CardBusinessViewHolder for binding to happen.
 */
package com.galnovex.sns.im.adapter.chat.appbusiness.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.BaseMessageRow;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.entity.message.YYAppBusinessEntity;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;
import com.galnovex.sns.im.util.JUMPHelper;

/**
 * card消息
 *
 */
public abstract class CardBusinessMessageRow extends BaseMessageRow {
    /**
     * Shared by all binds of this row; the radius comes from the avatar_width dimension, cast to
     * int so any fraction of a pixel is dropped.
     */
    private AvatarManager avatarManager;

    public CardBusinessMessageRow(Context context, ChatAdapterOpertionListener opertionListener) {
        super(context, opertionListener);
        avatarManager = new AvatarBuild(context)
                .setAvatarRadius((int) context.getResources().getDimension(R.dimen.avatar_width))
                .build();
    }

    @Override
    public View bindView(View view, final YYMessage yyMessage) {
        // The tag is set when the subclass inflates the view; any other tag type leaves the view
        // as it is.
        Object tag = view.getTag();
        if (tag instanceof CardBusinessViewHolder) {
            final CardBusinessViewHolder viewHolder = (CardBusinessViewHolder) tag;
            //卡片消息
            if(!TextUtils.isEmpty(yyMessage.getChatContent().getExtend())){
                final YYAppBusinessEntity businessEntity = yyMessage.getChatContent().getYyAppBusinessEntity();
                setCanShare(true ,viewHolder);
                viewHolder.content.setText(businessEntity.getTitle());


                // AntiFastClickListener passes only valid clicks to onValidClick, and the user
                // page opens only when onInterceptChildTouchEvent returns true for this message.
                viewHolder.card.setOnClickListener(new AntiFastClickListener() {
                    @Override
                    protected void onValidClick(View v) {
                        if (onInterceptChildTouchEvent(yyMessage , true)) {
                            // The sender id arrives as a string and is turned into an int through
                            // JUMPHelper.safeParseInt before being passed on.
                            RedirectHelper.startUserInfo(getContext(),
                                            JUMPHelper.safeParseInt(businessEntity.getFrom_id()));
                        }
                    }
                });
                viewHolder.card.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (onInterceptChildTouchEvent(yyMessage, false)) {
                            showOpMessageDialog(yyMessage, viewHolder.viewFrame);
                        }
                        // The return value tells Android whether the long press is consumed, so
                        // isBlockTouchEvent decides if the tap listener can still fire afterwards.
                        return isBlockTouchEvent(yyMessage);
                    }
                });
                // Adapts the entity to IUser on the fly: the name comes from the entity's content,
                // the id from the message pid, and the icon from the entity's icon.
                avatarManager.loadAvatarOnRoute(new IUser() {
                    @Override
                    public String getName() {
                        return businessEntity.getContent();
                    }

                    @Override
                    public String getId() {
                        return yyMessage.getPid();
                    }

                    @Override
                    public String getIcon() {
                        return businessEntity.getIcon();
                    }
                }, AvatarType.user, viewHolder.appIcon);


            }
        }
        return view;
    }

}
