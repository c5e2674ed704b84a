/*
 * Builds display text that appends a member's nickname to their name after an underscore. The
 * appended part is styled with its own text size and color. The chat variant uses size 9 with
 * color_bfb, while the read-list and all-member variants share size 13 with color_555555. Every
 * public entry point ends in getNickNameSpannable, which joins the two strings through
 * joinNameWithNickName before applying spans.
 */
package com.galnovex.sns.im.util

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.galnovex.chaoke.base.esn.ESNBaseApplication
import com.galnovex.chaoke.base.esn.util.StringUtil
import com.galnovex.sns.im.R

class NickNameTextUtils {


    companion object {


        /**
         * Without a nickname the name comes back unchanged; with one, "ab" and "cd" give "ab_cd".
         */
        @JvmStatic
        fun joinNameWithNickName(name: String, nickName: String?): String {
            if (!StringUtil.isEmptyOrNull(nickName)) {
                return name + "_" + nickName
            }
            return name;
        }

        @JvmStatic
        fun getNickNameSpannableForChat(name: String, nickName: String?): SpannableStringBuilder {
            return getNickNameSpannable(name, nickName, 9, ContextCompat.getColor(ESNBaseApplication.getContext(), R.color.color_bfb))
        }
        @JvmStatic
        fun getNickNameSpannableForReadList(name: String, nickName: String?): SpannableStringBuilder {
            return getNickNameSpannableForAllMember(name, nickName)
        }

        @JvmStatic
        fun getNickNameSpannableForAllMember(name: String, nickName: String?): SpannableStringBuilder {
            return getNickNameSpannable(name, nickName, 13, ContextCompat.getColor(ESNBaseApplication.getContext(), R.color.color_555555))
        }

        private fun getNickNameSpannable(name: String, nickName: String?, textSize: Int, color: Int): SpannableStringBuilder {
            val result = joinNameWithNickName(name, nickName)
            val span = SpannableStringBuilder(result)
            if (nickName != null && nickName.isNotEmpty()) {
                // The styled range starts at the underscore and runs to the end of the text: for
                // "ab" and "cd" it covers 2 to 5, which is "_cd". The true argument makes the size
                // dp, and INCLUSIVE_EXCLUSIVE extends the style only to text inserted at the
                // range's start.
                span.setSpan(AbsoluteSizeSpan(textSize, true), name.length, name.length + nickName.length + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                span.setSpan(ForegroundColorSpan(color), name.length, name.length + nickName.length + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            return span
        }

    }

}
