/*
 * Base for the left and right scene card rows: it binds a message's app-business entity into the
 * SceneCardViewHolder that a subclass getView stored as the view tag. Template text can replace
 * the title and content first, the main image is loaded through an AvatarManager built once with
 * radius 0, and a card click goes to AppBusinessUIRouter.
 */
package com.galnovex.sns.im.adapter.chat.appbusiness.scene

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType
import com.galnovex.sns.im.adapter.chat.BaseMessageRow
import com.galnovex.sns.im.entity.ImageLoadEntity
import com.galnovex.sns.im.entity.YYMessage
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener
import com.galnovex.sns.im.manager.AppBusinessUIRouter
import com.galnovex.sns.im.manager.MessageTemplateManager

abstract class SceneCardMessageRow : BaseMessageRow {
    private val imageLoader: AvatarManager

    constructor(context: Context, listener: ChatAdapterOpertionListener) : super(context, listener) {
        val builder = AvatarBuild(context)
        builder.setAvatarRadius(0)
        imageLoader = builder.build()
    }

    override fun bindView(convertView: View, yyMessage: YYMessage): View {
        val holder = convertView.tag
        // A view whose tag is not a SceneCardViewHolder is returned without being bound.
        if (holder !is SceneCardViewHolder) {
            return convertView
        }

        val content = yyMessage.chatContent

        // Without extend data the row is left untouched, so a recycled view keeps showing the
        // previous message's card.
        if (content.getExtend() == null) {
            return convertView
        }
        val businessEntity = content.yyAppBusinessEntity

        // Template text replaces the title and content only when buildGroupMessage returns
        // non-null. The setters change the entity itself, so the router also receives the rebuilt
        // text.
        if (!TextUtils.isEmpty(businessEntity!!.getTemplateId())) {
            val message = MessageTemplateManager.buildGroupMessage(businessEntity!!.getTemplateId(), businessEntity!!.getI18nData())
            if (message != null) {
                businessEntity!!.setTitle(message!!.getTitle())
                businessEntity!!.setContent(message!!.getContent())
            }
        }

        holder.tvTitle.setText(businessEntity!!.getTitle())
        holder.tvDesc.setText(businessEntity!!.getContent())
        // Only a null URL hides the image; an empty string still shows the view and requests a
        // load.
        if (businessEntity!!.getMainImageUrl() != null) {
            holder.ivImage.setVisibility(View.VISIBLE)
            imageLoader.loadAvatarOnRoute(ImageLoadEntity(businessEntity!!.getMainImageUrl()), AvatarType.image, holder.ivImage)
        } else {
            holder.ivImage.setVisibility(View.GONE)
        }

        // The listener is set again on every bind so that a recycled card opens the message it
        // currently shows, and onInterceptChildTouchEvent can block the open.
        holder.cardView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (onInterceptChildTouchEvent(yyMessage, true)) {
                    AppBusinessUIRouter.getInstance().viewPageOnRouter(context, businessEntity!!)
                }
            }
        })

        return convertView
    }
}
