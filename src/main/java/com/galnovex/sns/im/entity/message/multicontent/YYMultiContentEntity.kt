/*
 * Describes a multi-part card message made of an optional title zone, an ordered list of content
 * blocks, an optional bottom zone and a link URL. Each content block picks its form by a string
 * type and carries one Data payload shared by all block types. Every field has a default, so each
 * class here can be built with no arguments.
 */
package com.galnovex.sns.im.entity.message.multicontent

/**
 * qzId is the only var, so it alone can change after construction; the other fields need copy().
 */
data class YYMultiContentEntity(
    val businessId: String = "",
    val titleZone: TitleZone? = null,
    val contentZone: ArrayList<ContentZone> = arrayListOf(),
    val bottomZone: BottomZone? = null,
    val url: String = "",
    var qzId: String = ""
) {
    /**
     * type is compared with the Int constants below, so the default 0 means image and text.
     */
    data class TitleZone(
        val type: Int = 0,
        val icon: String = "",
        val text: String = "",
        val cover: String = "",
        val i18N: I18N? = null,
    ) {
        companion object {
            // 图文
            const val TYPE_IMAGE_AND_TEXT = 0

            // 纯图片
            const val TYPE_ONLY_IMAGE = 1
        }
    }

    /**
     * With no type given, a block defaults to a text view, and data may be null.
     */
    data class ContentZone(
        val type: String = TYPE_TEXT_VIEW,
        val data: Data? = null
    ) {
        data class Data(
            val url: String = "",               // 图片链接
            val ratio: Float = 1F,              // 图片比例
            val text: String = "",              // 文本内容
            val i18n: I18N? = null,
            val level: Int = 0,                 // 标题等级

            val icon: String = "",              // 图标
            val mode: Int = 0,
        ) {
            companion object {
                // 使用 App 原始样式
                const val BUTTON_MODE_DEFAULT = 0

                // 使用背景反转的样式
                const val BUTTON_MODE_REVERSE = 1

                /**
                 * Levels count up from zero, so the default level 0 is H1.
                 */
                const val TEXT_LEVEL_H1 = 0
                const val TEXT_LEVEL_H2 = 1
                const val TEXT_LEVEL_H3 = 2
            }
        }

        companion object {
            const val TYPE_TEXT_VIEW = "textView"
            const val TYPE_IMAGE_VIEW = "imageView"
            const val TYPE_BUTTON_VIEW = "buttonView"
        }
    }

    data class BottomZone(
        val icon: String = "",
        val text: String = "",
        val tag:String = "",
        val i18N: I18N? = null,
        val tagI18n:I18N? = null
    )

    data class I18N(
        val zh_CN: String = "",
        val zh_TW: String = "",
        val en_US: String = "",
    )
}
