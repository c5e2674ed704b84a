package x.grammar.search

/**
 * A sentence pattern made of plain text and slots, e.g. "打开<name>" or "<action><name>". A slot
 * matches any word of the engine's word set with that name; the matched words become the
 * result's values under the slot names.
 */
class Rule4(val name: String, val expr: String) {

    private val tokens: List<String> = Regex("<[^<>]+>|[^<]+").findAll(expr).map { it.value }.toList()

    fun match(data: String, engine: GrammarEngine): ParseResult? {
        val values = HashMap<String, String>()
        if (!matchFrom(data, 0, 0, engine, values)) {
            return null
        }
        val result = ParseResult(name, expr, data)
        for ((k, v) in values) {
            result.putValue(k, v)
        }
        return result
    }

    private fun matchFrom(data: String, pos: Int, tokenIndex: Int, engine: GrammarEngine,
                          values: HashMap<String, String>): Boolean {
        if (tokenIndex == tokens.size) {
            return pos == data.length
        }
        val token = tokens[tokenIndex]
        if (token.startsWith("<") && token.endsWith(">")) {
            val words = engine.findWords(token.substring(1, token.length - 1)) ?: return false
            // Longest word first; on a later mismatch the next candidate is tried.
            for (w in words.wordsAt(data, pos)) {
                values[token] = w
                if (matchFrom(data, pos + w.length, tokenIndex + 1, engine, values)) {
                    return true
                }
                values.remove(token)
            }
            return false
        }
        return data.startsWith(token, pos) && matchFrom(data, pos + token.length, tokenIndex + 1, engine, values)
    }
}
