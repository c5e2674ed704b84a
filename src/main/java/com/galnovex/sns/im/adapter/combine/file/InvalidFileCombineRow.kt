/*
 * Shows a row for an expired file inside a combined message. getView inflates the layout and
 * stores a FileCombineHolder in the view's tag. bindView then reads that holder back and fills in
 * the name, size and icon from the message's custom data JSON. getRowType tells the adapter which
 * row kind this is.
 */
package com.galnovex.sns.im.adapter.combine.file

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galnovex.chaoke.base.esn.util.FileUtil
import com.galnovex.sns.im.R
import com.galnovex.sns.im.adapter.combine.BaseCombineRow
import com.galnovex.sns.im.adapter.combine.CombineMessageEnum
import com.galnovex.sns.im.entity.YYMessageContent
import com.galnovex.sns.im.entity.message.YYCombineMessage
import com.galnovex.sns.im.util.common.FileUtils

/**
 * desc   : 过期文件显示
 */
class InvalidFileCombineRow(context: Context?) : BaseCombineRow(context) {

    /**
     * A layout is inflated only when no recycled view is passed in. A reused view keeps the tag
     * holder set on its first inflation.
     */
    override fun getView(convertView: View?, parent: ViewGroup?): View? {
        var convertView = convertView
        if (convertView == null) {
            // 获取自定义布局文件combine_invalid_file_item.xml的视图
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.combine_invalid_file_item, parent, false)
            val holder = FileCombineHolder(convertView)
            // bindView checks this tag with an is-test, so a view without a FileCombineHolder tag
            // is returned unchanged.
            convertView!!.tag = holder
        }
        return convertView
    }

    override fun bindView(convertView: View, yyMessage: YYCombineMessage): View {
        var convertView = convertView
        val obj = convertView.tag
        if (obj is FileCombineHolder) {
            if (null != yyMessage.messageContent) {
                val content = YYMessageContent()
                // Fills a new YYMessageContent from customDataJson. When yyAppBusinessEntity is
                // null, null is what gets passed to setFileInfo.
                YYMessageContent.setFileInfo(content, yyMessage.messageContent.yyAppBusinessEntity?.customDataJson)
                val fileCombineHolder = obj
                fileCombineHolder.fileName.text = content.fileName
                fileCombineHolder.fileSize.text = FileUtils.bytes2kb(content.fileSize)
                fileCombineHolder.fileIcon.setImageResource(FileUtil.getFileIcon(content.fileExtension))
            }
        }
        return convertView
    }

    override fun getRowType(): Int {
        // The row type is the enum ordinal, so reordering CombineMessageEnum changes the type
        // number this row reports.
        return CombineMessageEnum.INVALID_FILE.ordinal
    }

}
