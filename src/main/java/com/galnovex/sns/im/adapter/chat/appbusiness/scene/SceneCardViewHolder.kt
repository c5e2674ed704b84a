/*
 * Finds the scene card's image, title, description and container views once per inflated layout so
 * that bindView can reuse them. If the image, title or description id is missing from a layout,
 * its cast fails as soon as the row is inflated.
 */
package com.galnovex.sns.im.adapter.chat.appbusiness.scene

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galnovex.sns.im.R
import com.galnovex.sns.im.adapter.chat.BaseRowViewHolder

class SceneCardViewHolder : BaseRowViewHolder {
    var ivImage: ImageView
    val tvTitle: TextView
    val tvDesc: TextView
    val cardView: View

    constructor(view: View) : super(view) {
        ivImage = view
                .findViewById(R.id.iv_chat_item_scene_image) as ImageView
        tvTitle = view
                .findViewById(R.id.tv_chat_item_scene_title) as TextView
        tvDesc = view
                .findViewById(R.id.tv_chat_item_scene_desc) as TextView
        cardView = view
                .findViewById(R.id.ll_chat_item_scene_card)
    }

}
