/*
 * Parses an input string by trying grammar rules in list order, and the first rule that produces a
 * result wins. An optional listener is told either about that result or that no rule matched.
 * Named word groups can be looked up for rules to use.
 */
package x.grammar.search

class GrammarEngine {

    private lateinit var wordsByName: HashMap<String, X4Words>

    private lateinit var rules: ArrayList<Rule4>

    companion object {

    }

    /**
     * Returns null when no word group has this name.
     */
    fun findWords(name: String): X4Words? {
        if (wordsByName.containsKey(name)) {
            return this.wordsByName.get(name)
        } else {
            return null
        }
    }

    fun parse(data: String): ParseResult? {
        return this.parseWithListener(data, null)
    }

    fun parseWithListener(data: String, listener: ParseListener?): ParseResult? {
        // Because the first non-null match is returned at once, rule order decides which result is
        // produced when several rules could match.
        for (r in this.rules) {
            var m = r.match(data, this)

            if (m != null) {
                if (listener != null) {
                    listener.onMatch(m)
                }

                return m
            }
        }

        if (listener != null) {
            listener.onNoMatch()
        }

        return null

    }

    /**
     * Both callbacks default to doing nothing, so subclasses override only what they need.
     */
    abstract class ParseListener {
        open fun onNoMatch() {

        }

        open fun onMatch(rs: ParseResult) {

        }
    }
}
