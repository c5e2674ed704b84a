package x.grammar.pinyin

import com.github.stuxuhai.jpinyin.PinyinException
import com.github.stuxuhai.jpinyin.PinyinFormat
import com.github.stuxuhai.jpinyin.PinyinHelper

/**
 * A word together with its toneless pinyin, so words that sound alike compare as close.
 */
class PinyinKey @Throws(PinyinException::class) constructor(@JvmField val text: String) {

    @JvmField
    val pinyin: String = PinyinHelper.convertToPinyinString(text, " ", PinyinFormat.WITHOUT_TONE)

    /**
     * Edit distance between the two pinyin strings; 0 means they sound the same.
     */
    fun compareTo(other: PinyinKey): Int {
        return PinyinMatcher.distance(pinyin, other.pinyin)
    }

    override fun toString(): String {
        return "$text($pinyin)"
    }
}
