/*
 * Holds the request text and the file icon, name, size and area views, found once in either
 * apply-file layout. bindView fills them on every bind, shows fileArea, and hides fileSize unless
 * the size is positive.
 */
package com.galnovex.sns.im.adapter.chat.text

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galnovex.sns.im.R
import com.galnovex.sns.im.adapter.chat.BaseRowViewHolder

class TextApplyFileRowViewHolder(convertView: View) : BaseRowViewHolder(convertView) {
    var applyInfo: TextView = convertView.findViewById(R.id.apply_info_tv) as TextView
    var fileSize: TextView = convertView.findViewById(R.id.chat_item_file_size) as TextView
    var fileIcon: ImageView = convertView.findViewById(R.id.chat_item_file_icon) as ImageView
    var fileName: TextView = convertView.findViewById(R.id.chat_item_file_name) as TextView
    var fileArea: View = convertView.findViewById(R.id.chat_item_file)

}
