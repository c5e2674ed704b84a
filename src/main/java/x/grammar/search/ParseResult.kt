/*
 * Holds the outcome of one rule match, namely the input data plus named captured values.
 */
package x.grammar.search

class ParseResult(
    private var exprName: String,
    private var expr: String,
    private var data: String
) {

    private var values = HashMap<String, String>()

    /**
     * A missing key yields an empty string rather than null.
     */
    fun getValue(key: String): String {
        val v = values[key]

        return if (v == null) "" else v
    }

    /**
     * Strips one leading "<" and one trailing ">" from the key, so "<city>" and "city" both store
     * under "city".
     */
    fun putValue(key: String, value: String) {

        var k = key

        if (k.startsWith("<")) {
            k = k.substring(1, k.length)
        }

        if (k.endsWith(">")) {
            k = k.substring(0, k.length - 1)
        }

        values[k] = value
    }

    override fun toString(): String {
        return data + "->" + values.toString()
    }
}
