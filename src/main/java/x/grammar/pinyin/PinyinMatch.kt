package x.grammar.pinyin

/**
 * Result of a pinyin lookup: the entry found, its distance (score, 0 = same sound) and how many
 * entries share that best score (count).
 */
class PinyinMatch() {

    var key: PinyinKey? = null

    var score: Int = 0

    var count: Int = 0

    constructor(score: Int) : this() {
        this.score = score
    }

    val entry: PinyinKey?
        get() = key
}
