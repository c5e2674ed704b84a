/*
 * Holds the child views of a multi-content chat item, looked up once in init so binding code can
 * reach the title area, data list, bottom bar and error text through fields. showError swaps the
 * item's card out for the error text.
 */
package com.galnovex.sns.im.adapter.chat.appbusiness.multicontent

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.galnovex.chaoke.base.esn.view.blurkit.RoundedImageView
import com.galnovex.sns.im.R
import com.galnovex.sns.im.adapter.chat.BaseRowViewHolder

class MultiContentViewHolder(view: View) : BaseRowViewHolder(view) {

    val llTitleLayout: LinearLayout
    val ivTitleIcon: RoundedImageView
    val tvTitleText: TextView
    val ivTitleCover: ImageView
    val llTitleTextLayout: LinearLayout
    val llDataLayout: LinearLayout
    val llBottomLayout: View
    val tvBottomText: TextView
    val tvBottomTag: TextView
    val ivBottomIcon: RoundedImageView
    val lineBottom: View
    val cardView: LinearLayout
    var tvError: TextView

    /**
     * Every lookup is by id in the view passed in, so that layout must contain each of these ids.
     */
    init {
        llTitleLayout = view.findViewById<LinearLayout>(R.id.ll_chat_item_multi_content_title)
        ivTitleIcon = view.findViewById<RoundedImageView>(R.id.iv_chat_item_multi_content_title_icon)
        tvTitleText = view.findViewById(R.id.tv_chat_item_multi_content_title_text)
        ivTitleCover = view.findViewById(R.id.iv_chat_item_multi_content_title_cover)
        llTitleTextLayout = view.findViewById(R.id.ll_chat_item_multi_content_title_text)
        llDataLayout = view.findViewById(R.id.ll_chat_item_multi_content_data)
        llBottomLayout = view.findViewById(R.id.iv_chat_item_multi_content_bottom)
        tvBottomText = view.findViewById(R.id.tv_chat_item_multi_content_bottom_text)
        tvBottomTag = view.findViewById(R.id.tv_chat_item_multi_content_bottom_tag)
        ivBottomIcon = view.findViewById(R.id.iv_chat_item_multi_content_bottom_icon)
        lineBottom = view.findViewById<View>(R.id.line_chat_item_multi_content_data_bottom)
        cardView = view.findViewById(R.id.ll_chat_item_multi_content)
        tvError = view.findViewById(R.id.tv_chat_item_multi_content_error)
    }

    /**
     * Sets the card to GONE, so it takes no space, and shows tvError in its place. Nothing in this
     * class sets them back, so a reused holder keeps this state until its binder changes both
     * visibilities.
     */
    fun showError() {
        cardView.visibility = View.GONE
        tvError.visibility = View.VISIBLE
    }

}
