package x.grammar.search

/**
 * A named set of words that a rule slot such as "<name>" may stand for.
 */
class X4Words(val name: String, val words: List<String>) {

    /**
     * The words that data has at position start, longest first.
     */
    fun wordsAt(data: String, start: Int): List<String> {
        return words.filter { it.isNotEmpty() && data.startsWith(it, start) }.sortedByDescending { it.length }
    }
}
