/*
 * Binds a file edit-permission request into the holder shared by the left and right layouts. It
 * builds the request line from a string resource, and for a non-"chat" message it adds an "@name"
 * prefix taken from the business entity's custom JSON. From that same JSON it derives a file
 * description that fills the icon, name and size and is passed on when the frame is tapped. A long
 * press shows the operation dialog, and collecting and sharing are switched off for these rows.
 */
package com.galnovex.sns.im.adapter.chat.text

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.galnovex.chaoke.base.esn.ESNBaseApplication
import com.galnovex.chaoke.base.esn.util.FileUtil
import com.galnovex.sns.im.R
import com.galnovex.sns.im.adapter.chat.BaseMessageRow
import com.galnovex.sns.im.entity.YYMessage
import com.galnovex.sns.im.entity.YYMessageContent
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener
import com.galnovex.sns.im.manager.FileMessageManager
import com.galnovex.sns.im.util.common.FileUtils

abstract class TextApplyFileMessageRow : BaseMessageRow {


    constructor(context: Context?, listener: ChatAdapterOpertionListener?) : super(context, listener)


    override fun bindView(convertView: View?, yyMessage: YYMessage): View? {
        canCollect = false
        val holder = convertView?.tag
        if (holder is TextApplyFileRowViewHolder) {
            var applyName: String? = null
            val info: String?
            if (TextUtils.equals(yyMessage.chat_type, "chat")) {
                info = ESNBaseApplication.getContext().getString(R.string.request_edit_permission_from_you)
            } else {
                val content = yyMessage.chatContent
                val yyAppBusinessEntity = content.yyAppBusinessEntity
                val customDataJson = yyAppBusinessEntity?.customDataJson
                if (customDataJson != null) {
                    // optString gives an empty string for a missing key, which leaves the text
                    // unprefixed; applyName "X" with request text T shows "@X T".
                    applyName = customDataJson.optString("applyName")
                }
                info = ESNBaseApplication.getContext().getString(R.string.request_edit_permission)
            }
            holder.applyInfo.text = if (TextUtils.isEmpty(applyName)) info else "@$applyName $info"

            setCanShare(false, holder)
            // A fresh content object is built on each bind from the custom JSON, with type set to
            // 4. The click listener captures it and hands it to openViewDoc instead of
            // chatContent.
            val yyMessageContent = YYMessageContent()
            val content = yyMessage.chatContent
            val yyAppBusinessEntity = content.yyAppBusinessEntity
            YYMessageContent.setFileInfo(yyMessageContent, yyAppBusinessEntity?.customDataJson)
            yyMessageContent.type = 4
            holder.fileArea.visibility = View.VISIBLE
            holder.viewFrame.setOnClickListener { v ->
                if (onInterceptChildTouchEvent(yyMessage, true)) {
                    FileMessageManager.openViewDoc(context, yyMessage.getChatGroupId(), yyMessage.chatContent.attachId, yyMessage.pid, false, yyMessageContent)
                }
            }
            // The value returned by isBlockTouchEvent becomes the long-click result, so it decides
            // whether the long press is consumed.
            holder.viewFrame.setOnLongClickListener { v ->
                if (onInterceptChildTouchEvent(yyMessage, false)) {
                    showOpMessageDialog(yyMessage, holder.viewFrame)
                }
                isBlockTouchEvent(yyMessage)
            }

            holder.fileIcon.setImageResource(FileUtil.getFileIcon(yyMessageContent.fileExtension))
            holder.fileName.text = yyMessageContent.fileName
            // Only a positive size is formatted with bytes2kb and shown; a size of 0 or below
            // hides the size view.
            if (yyMessageContent.getFileSize() > 0) {
                holder.fileSize.text = FileUtils.bytes2kb(yyMessageContent.getFileSize())
                holder.fileSize.visibility = View.VISIBLE
            } else {
                holder.fileSize.visibility = View.GONE
            }


        }
        // A view without a TextApplyFileRowViewHolder tag is returned unchanged and is not bound.
        return convertView
    }
}
