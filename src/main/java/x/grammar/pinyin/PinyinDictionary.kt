package x.grammar.pinyin

import com.github.stuxuhai.jpinyin.PinyinException

/**
 * Words looked up by sound: match() finds the word whose pinyin is closest to the input's, e.g.
 * a mis-recognised homophone maps back to the known word.
 */
class PinyinDictionary {

    private val entries = mutableListOf<PinyinKey>()

    @Throws(PinyinException::class)
    fun add(word: String) {
        entries.add(PinyinKey(word))
    }

    /**
     * The closest entry; count tells how many entries are equally close. Without any entry the
     * match has no key, count 0 and the maximum score.
     */
    @Throws(PinyinException::class)
    fun match(input: String): PinyinMatch {
        val needle = PinyinKey(input)
        var best: PinyinMatch? = null
        for (e in entries) {
            val score = e.compareTo(needle)
            val current = best
            if (current == null || score < current.score) {
                val m = PinyinMatch(score)
                m.key = e
                m.count = 1
                best = m
            } else if (score == current.score) {
                current.count++
            }
        }
        return best ?: PinyinMatch(PinyinMatcher.getMaxCost())
    }
}
