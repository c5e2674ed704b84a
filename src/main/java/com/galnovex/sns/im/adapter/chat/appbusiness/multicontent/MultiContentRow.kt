/*
 * Renders a chat message card whose payload is a JSON string describing a title zone, an ordered
 * list of content items and a bottom zone. bindView parses that string into YYMultiContentEntity,
 * then fills the view holder's title, data and bottom areas in that order and attaches a card
 * click handler. An inner factory turns each content item into a view by dispatching on its type
 * string to an image, text or button builder, and the button builder looks at neighbouring items
 * to decide dividers and padding. All displayed strings pass through getI18NText to pick a
 * language variant, and both card and button clicks go through openUrl, which resolves a page URL
 * through the router before opening it.
 */
package com.galnovex.sns.im.adapter.chat.appbusiness.multicontent

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.galnovex.chaoke.base.esn.MFragmentActivity
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType
import com.galnovex.chaoke.base.esn.util.GsonUtils
import com.galnovex.chaoke.base.esn.util.StringUtil
import com.galnovex.chaoke.base.esn.util.language.MultiLanguageUtil
import com.galnovex.chaoke.base.esn.view.blurkit.RoundedImageView
import com.galnovex.sns.im.R
import com.galnovex.sns.im.adapter.chat.BaseMessageRow
import com.galnovex.sns.im.core.YYIMSimpleCallBack
import com.galnovex.sns.im.entity.ImageLoadEntity
import com.galnovex.sns.im.entity.YYMessage
import com.galnovex.sns.im.entity.message.multicontent.YYMultiContentEntity
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener
import com.galnovex.sns.im.manager.ESNUIRouter
import com.galnovex.sns.im.manager.YYIMUIProviderHandler
import com.galnovex.sns.im.util.IMHelper
import kotlin.reflect.KFunction2

/**
 * 多组行元素 的消息类型，具体样式需要一一枚举并显示
 *
 * titleZone: icon & text & cover
 *
 * contentZone: data 0...n，type 为 imageView / textView / buttonView
 *
 * bottomZone: icon & text & tag
 */
abstract class MultiContentRow(context: Context, listener: ChatAdapterOpertionListener) : BaseMessageRow(context, listener) {
    companion object {
        const val TAG = "MultiContentRow"
    }

    /**
     * One loader built from the row's context serves every icon, cover and content image this row
     * binds.
     */
    private val imageLoader: AvatarManager = AvatarBuild(context).build()

    /**
     * Created on first use, so the map of bound builder references is only built once a content
     * zone is actually rendered.
     */
    private val contentViewFactory by lazy { ContentViewFactory() }

    /**
     * Builders receive the item index and the whole entity rather than the single item, so a
     * builder can inspect the items before and after it.
     */
    private inner class ContentViewFactory {
        /**
         * Keys must match the contentZone type strings exactly; any other type string has no
         * builder.
         */
        private val contentBuilderMap: HashMap<String, KFunction2<Int, YYMultiContentEntity, View?>> = hashMapOf(
                "imageView" to ::buildContentImageView,
                "textView" to ::buildContentTextView,
                "buttonView" to ::buildContentButtonView
        )

        /**
         * Returns null either for an unknown type (for example "videoView") or when the chosen
         * builder declines the item; the caller then adds nothing for that index.
         */
        fun create(type: String, idx: Int, entity: YYMultiContentEntity): View? {
            val builder = contentBuilderMap[type]
            return builder?.invoke(idx, entity)
        }

        /**
         * 图片展示
         */

        private fun buildContentImageView(idx: Int, entity: YYMultiContentEntity): View? {
            val zone = entity.contentZone[idx]
            val data = zone.data
            if (data != null) {
                // A missing or blank URL produces no view at all rather than an empty image frame.
                if (StringUtil.isEmptyOrNull(data.url)) {
                    return null
                }
                // Inflated without a parent; buildContentView supplies the layout params when it
                // adds the view.
                val view = LayoutInflater.from(context).inflate(R.layout.chat_item_multi_content_data_imageview, null, false)
                // Relies on the layout's root being a FrameLayout; any other root would make this
                // cast throw.
                val frameLayout = view as FrameLayout
                val image = frameLayout.findViewById<RoundedImageView>(R.id.iv_image)
                image.cornerRadius = context.resources.getDimension(R.dimen.dimen_4)
                imageLoader.loadAvatarOnRoute(ImageLoadEntity(data.url), AvatarType.image, image)
                return view
            }
            return null
        }

        /**
         * 文本展示，判断逻辑如下
         *
         * 若 icon 存在 则说明是 tag/des/url 情况下的图标
         * level = icon 存在 ? 2 : level
         *
         */

        private fun buildContentTextView(idx: Int, entity: YYMultiContentEntity): View? {
            val zone = entity.contentZone[idx]
            val data = zone.data
            if (data != null) {
                val view = LayoutInflater.from(context).inflate(R.layout.chat_item_multi_content_data_textview, null, false)
                val icon = view.findViewById<RoundedImageView>(R.id.iv_chat_item_multi_content_data_icon)
                val text = view.findViewById<TextView>(R.id.tv_chat_item_multi_content_data_text)
                // A non-empty icon forces level 2 whatever data.level says, so an item with level
                // 0 and an icon is drawn as grey 14-size text beside the icon.
                val level = if (StringUtil.isNotEmptyOrNull(data.icon)) 2 else data.level
                text.text = getI18NText(data.i18n, data.text)
                // Levels other than 0, 1 or 2 still get their text set but keep the inflated
                // layout's default styling and icon visibility.
                when (level) {
                    0 -> {
                        icon.visibility = View.GONE
                        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.font_17))
                        text.setTextColor(ContextCompat.getColor(context, R.color.color_111111))
                        text.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    }
                    1 -> {
                        icon.visibility = View.GONE
                        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.font_16))
                        text.setTextColor(ContextCompat.getColor(context, R.color.color_111111))
                        text.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    }
                    2 -> {
                        // This branch is reached with an empty icon only when data.level itself is
                        // 2; the text is then allowed unlimited lines.
                        if (StringUtil.isEmptyOrNull(data.icon)) {
                            icon.visibility = View.GONE
                            text.maxLines = Int.MAX_VALUE
                        } else {
                            icon.visibility = View.VISIBLE
                            icon.cornerRadius = context.resources.getDimension(R.dimen.dimen_4)
                            // With an icon the text is capped at three lines and cut with a
                            // trailing ellipsis.
                            text.maxLines = 3
                            text.ellipsize = TextUtils.TruncateAt.END
                            imageLoader.loadAvatarOnRoute(ImageLoadEntity(data.icon), AvatarType.image, icon)
                        }
                        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.font_14))
                        text.setTextColor(ContextCompat.getColor(context, R.color.color_555555))
                        text.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                        // Only level 2 text gets extra bottom padding; levels 0 and 1 keep the
                        // layout's padding.
                        view.setPadding(0, 0, 0, context.resources.getDimension(R.dimen.dimen_12).toInt())
                    }
                }
                return view
            }
            return null
        }

        /**
         * 按钮展示，判断逻辑如下
         *
         * button 之间有分割线
         *
         * 第一个元素不显示上方的line
         * 最后一个元素不显示下方的line
         */

        private fun buildContentButtonView(idx: Int, entity: YYMultiContentEntity): View? {
            val zone = entity.contentZone[idx]
            val data = zone.data
            if (data != null) {
                val view = LayoutInflater.from(context).inflate(R.layout.chat_item_multi_content_data_button, null, false)
                val button = view.findViewById<TextView>(R.id.tv_chat_item_multi_content_data_button)
                val topLine = view.findViewById<View>(R.id.line_chat_item_multi_content_data_button_top)
                val bottomLine = view.findViewById<View>(R.id.line_chat_item_multi_content_data_button_bottom)
                // Empty text hides the row but the view is still returned, so it is added to the
                // layout as GONE.
                if (StringUtil.isNotEmptyOrNull(data.text)) {
                    view.visibility = View.VISIBLE
                    button.text = getI18NText(data.i18n, data.text)
                } else {
                    view.visibility = View.GONE
                }
                // Dividers are drawn by top lines: for three buttons in a row, index 0 loses its
                // top line, indexes 0 and 1 lose bottom lines because the next item is a button,
                // and index 2 loses its bottom line as the last item, leaving one top line above
                // each of buttons 1 and 2.
                if (idx == 0) {
                    view.setPadding(0, 0, 0, 0)
                    topLine.visibility = View.GONE
                }
                if (idx == entity.contentZone.size - 1) {
                    view.setPadding(0, 0, 0, 0)
                    bottomLine.visibility = View.GONE
                }
                /**
                 * 下一个元素是按钮时不显示下方的line，是图片时增加底部间距
                 * */
                val nextData = entity.contentZone.getOrNull(idx + 1)
                // These rules run after the first/last checks, so a following image resets the
                // bottom padding to 12 even on a first item; a following text leaves the earlier
                // settings untouched.
                if (nextData != null) {
                    when (nextData.type) {
                        "buttonView" -> {
                            view.setPadding(0, 0, 0, 0)
                            bottomLine.visibility = View.GONE
                        }
                        "imageView" -> {
                            view.setPadding(0, 0, 0, context.resources.getDimension(R.dimen.dimen_12).toInt())
                        }
                    }
                }
                button.setOnClickListener(object : AntiFastClickListener() {
                    override fun onValidClick(v: View) {
                        // Uses this item's own url together with entity.qzId, which bindView may
                        // already have replaced with the message's qz_id.
                        openUrl(data.url, IMHelper.getQzid(entity.qzId))
                    }
                })
                return view
            }
            return null
        }
    }

    override fun bindView(convertView: View, yyMessage: YYMessage): View {
        // The holder must have been stored as the view's tag beforehand; otherwise the view is
        // returned unchanged.
        val viewHolder = convertView.tag
        if (viewHolder !is MultiContentViewHolder) {
            return convertView
        }
        // Each early return below leaves the holder's children exactly as a previous bind left
        // them.
        val multiContent = yyMessage.chatContent ?: return convertView
        val appBusiness = multiContent.yyAppBusinessEntity ?: return convertView
        // Both the raw string and its parsed form must be present, although only the raw string is
        // parsed here.
        if (StringUtil.isEmptyOrNull(appBusiness.customData) || appBusiness.customDataJson == null) {
            return convertView
        }
        // Any parse exception becomes null, which sends the row to showError instead of building
        // zones.
        val entity = try {
            GsonUtils.toObject(appBusiness.customData, YYMultiContentEntity::class.java) as YYMultiContentEntity
        } catch (e: Exception) {
            null
        }
        if (entity != null) {
            // The message-level qz_id, when present, overrides the value read from the payload so
            // button clicks use it.
            appBusiness.qz_id?.let { entity.qzId = it }
            buildTitleView(entity, viewHolder)
            buildContentView(entity, viewHolder)
            buildBottomView(entity, viewHolder)
            // A new listener replaces the previous one on every bind, so the closure always refers
            // to the current message and entity.
            viewHolder.cardView.setOnClickListener(object : AntiFastClickListener() {
                override fun onValidClick(v: View) {
                    if (!StringUtil.isEmptyOrNull(entity.url)) {
                        // When this check returns false the click is dropped and no URL is opened.
                        if (!onInterceptChildTouchEvent(yyMessage, true)) {
                            return
                        }
                        // The card click reads qz_id from the message directly, while button
                        // clicks read the copy held on the entity.
                        openUrl(entity.url, IMHelper.getQzid(appBusiness.qz_id))
                    }
                }
            })
        } else {
            viewHolder.showError()
        }
        return convertView
    }


    /**
     * 展示头部布局
     * -----------------------
     * (icon & text) & cover
     * -----------------------
     */

    private fun buildTitleView(data: YYMultiContentEntity, viewHolder: MultiContentViewHolder) {
        // A null title zone hides the whole title area; otherwise icon, text and cover are each
        // shown or hidden on their own.
        val titleZone = data.titleZone
        if (titleZone == null) {
            viewHolder.llTitleLayout.visibility = View.GONE
            return
        }
        viewHolder.llTitleLayout.visibility = View.VISIBLE
        if (StringUtil.isNotEmptyOrNull(titleZone.icon)) {
            viewHolder.ivTitleIcon.visibility = View.VISIBLE
            viewHolder.ivTitleIcon.cornerRadius = context.resources.getDimension(R.dimen.dimen_4)
            imageLoader.loadAvatarOnRoute(ImageLoadEntity(titleZone.icon), AvatarType.image, viewHolder.ivTitleIcon)
        } else {
            viewHolder.ivTitleIcon.visibility = View.GONE
        }
        if (StringUtil.isNotEmptyOrNull(titleZone.text)) {
            viewHolder.tvTitleText.visibility = View.VISIBLE
            viewHolder.tvTitleText.text = getI18NText(titleZone.i18N, titleZone.text)
        } else {
            viewHolder.tvTitleText.visibility = View.GONE
        }
        if (StringUtil.isNotEmptyOrNull(titleZone.cover)) {
            viewHolder.ivTitleCover.visibility = View.VISIBLE
            imageLoader.loadAvatarOnRoute(ImageLoadEntity(titleZone.cover), AvatarType.image, viewHolder.ivTitleCover)
        } else {
            viewHolder.ivTitleCover.visibility = View.GONE
        }
    }

    /**
     * 数据展示
     * image/text/button
     */

    private fun buildContentView(data: YYMultiContentEntity, viewHolder: MultiContentViewHolder) {
        // Clearing first keeps rebinding a reused row from stacking content views from an earlier
        // message.
        viewHolder.llDataLayout.removeAllViews()
        for (i in data.contentZone.indices) {
            val contentItem = data.contentZone[i]

            // Skipped items keep their index in the list, so a button's first, last and next-item
            // checks still count them.
            if (contentItem.data == null || StringUtil.isEmptyOrNull(contentItem.type)) {
                continue
            }
            val contentPartView = contentViewFactory.create(contentItem.type, i, data)
            if (contentPartView != null) {
                // Every content view spans the full width and wraps its own height.
                val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                viewHolder.llDataLayout.addView(contentPartView, layoutParams)
            }
        }
    }

    /**
     * 显示底部布局
     *
     * -------------------------
     * icon & text       tag
     * -------------------------
     */

    private fun buildBottomView(data: YYMultiContentEntity, viewHolder: MultiContentViewHolder) {
        val bottomZone = data.bottomZone
        // A null bottom zone hides both the divider line and the bottom layout.
        if (bottomZone == null) {
            viewHolder.lineBottom.visibility = View.GONE
            viewHolder.llBottomLayout.visibility = View.GONE
            return
        }
        viewHolder.lineBottom.visibility = View.VISIBLE
        viewHolder.llBottomLayout.visibility = View.VISIBLE
        if (StringUtil.isNotEmptyOrNull(bottomZone.icon)) {
            viewHolder.ivBottomIcon.visibility = View.VISIBLE
            viewHolder.ivBottomIcon.cornerRadius = context.resources.getDimension(R.dimen.dimen_4)
            imageLoader.loadAvatarOnRoute(ImageLoadEntity(bottomZone.icon), AvatarType.image, viewHolder.ivBottomIcon)
        } else {
            viewHolder.ivBottomIcon.visibility = View.GONE
        }

        if (StringUtil.isNotEmptyOrNull(bottomZone.text)) {
            viewHolder.tvBottomText.visibility = View.VISIBLE
            viewHolder.tvBottomText.text = getI18NText(bottomZone.i18N, bottomZone.text)
        } else {
            // Unlike the icon and tag, missing text is made INVISIBLE, so it still takes up its
            // space in the layout.
            viewHolder.tvBottomText.visibility = View.INVISIBLE
        }

        if (StringUtil.isNotEmptyOrNull(bottomZone.tag)) {
            viewHolder.tvBottomTag.visibility = View.VISIBLE
            viewHolder.tvBottomTag.text = getI18NText(bottomZone.tagI18n, bottomZone.tag)
        } else {
            viewHolder.tvBottomTag.visibility = View.GONE
        }

    }

    /**
     * 外部跳转
     */

    fun openUrl(url: String?, qzid: String) {
        // Both checks return before any dialog is shown, so a blank URL or a non-activity context
        // makes the click do nothing.
        if (StringUtil.isEmptyOrNull(url)) {
            return
        }
        if (context !is MFragmentActivity) {
            return
        }
        // The loading dialog is shown before the asynchronous request and closed in the success
        // callback through the same listener.
        chatAdapterOpertionListener.showLoadingDialog()
        ESNUIRouter.getInstance().getThridAppUrl(qzid, url, object : YYIMSimpleCallBack<String>() {
            override fun onSuccess(pageUrl: String?) {
                chatAdapterOpertionListener.dismissLoadingDialog()
                // An empty resolved URL ends the flow after the dialog has already been closed.
                if (StringUtil.isEmptyOrNull(pageUrl)) return
                YYIMUIProviderHandler.getInstance().esnPageProvider.viewEsnWebPage(context, pageUrl, -1, -1)
            }

            override fun onError(code: Int, errmsg: String) {
                // The error path calls the base handler, then closes the activity's progress
                // dialog instead of going through the listener.
                super.onError(code, errmsg)
                (context as MFragmentActivity).dismissProgressDialog()
            }
        })
    }

    /**
     * 兼容各语言环境下的文字展示
     * 按当前语言选取对应文案，默认简体中文
     */

    private fun getI18NText(i18n: YYMultiContentEntity.I18N?, defaultText: String?): String {
        // An empty default returns "" even when translations exist, so text "" with en_US "Hi"
        // still shows nothing.
        if (StringUtil.isEmptyOrNull(defaultText)) {
            return ""
        }
        // Without translations the default text is used as it is.
        if (i18n == null) {
            return defaultText ?: ""
        }
        // "en" picks en_US, "tw" picks zh_TW and every other language picks zh_CN; an empty pick
        // falls back to the default, so "en" with an empty en_US shows defaultText.
        return when (MultiLanguageUtil.getInstance().currentLanguage) {
            "en" -> {
                i18n.en_US
            }
            "tw" -> {
                i18n.zh_TW
            }
            else -> {
                i18n.zh_CN
            }
        }.takeUnless { it.isNullOrEmpty() } ?: defaultText ?: ""
    }
}
