/*
 * Adds an avatar image to InfoRowView's right-hand container. Each constructor runs the matching
 * superclass constructor first and then initAvatar. initAvatar needs mView to be populated by that
 * point. The avatar begins hidden, and callers show and change it through avatarImageView.
 */
package com.galnovex.chaoke.base.esn.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.galnovex.chaoke.base.esn.R
import com.galnovex.chaoke.base.esn.util.UtlsTools

class InfoRowViewWithRightAvatar : InfoRowView {
    lateinit var avatarImageView: ImageView
        private set

    companion object {
        /**
         * These sizes and margins are passed through UtlsTools.dip2px before they are used as
         * layout parameters.
         */
        private const val AVATAR_WIDTH = 30f
        private const val AVATAR_HEIGHT = 30f
        private const val AVATAR_MARGIN_TOP = 5f
        private const val AVATAR_MARGIN_BOTTOM = 5f
        private const val AVATAR_MARGIN_LEFT = 5f
        private const val AVATAR_MARGIN_RIGHT = 15f
    }

    constructor(context: Context) : super(context) {
        initAvatar(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAvatar(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAvatar(context)
    }

    private fun initAvatar(context: Context) {
        // The cast fails if ll_right is absent or is not a LinearLayout.
        mView.findViewById<View>(R.id.ll_right).let {
            (it as LinearLayout).run {
                avatarImageView = ImageView(context)
                avatarImageView.setImageResource(R.drawable.avatar_default)
                // Index 0 puts the avatar before any children that ll_right already holds.
                addView(avatarImageView, 0, LinearLayout.LayoutParams(
                    UtlsTools.dip2px(context, AVATAR_WIDTH),
                    UtlsTools.dip2px(context, AVATAR_HEIGHT)
                ).apply {
                    setMargins(
                        UtlsTools.dip2px(context, AVATAR_MARGIN_LEFT),
                        UtlsTools.dip2px(context, AVATAR_MARGIN_TOP),
                        UtlsTools.dip2px(context, AVATAR_MARGIN_RIGHT),
                        UtlsTools.dip2px(context, AVATAR_MARGIN_BOTTOM)
                    )
                })
                // While GONE, the avatar takes no space in the row until a caller makes it
                // visible.
                avatarImageView.visibility = View.GONE
            }
        }
    }
}
