/*
 * Ranks stored pinyin keys by distance to an input key and keeps the closest ones up to a limit.
 * Entries scoring above MAX_DISTANCE are dropped. The companion holds an edit-distance routine and
 * a fallback cost for when nothing is found.
 */
package x.grammar.pinyin

import com.github.stuxuhai.jpinyin.PinyinException
import java.util.Collections

class PinyinMatcher {

    private var encoding: String = "UTF-8"

    private val entries = mutableListOf<PinyinKey>()

    /**
     * Orders matches by ascending score, so the lowest (closest) score sorts first.
     */
    private object ScoreComparator : Comparator<PinyinMatch> {
        override fun compare(o1: PinyinMatch, o2: PinyinMatch): Int {
            return compareScores(o1, o2)
        }

        fun compareScores(a: PinyinMatch, b: PinyinMatch): Int {
            return a.score.compareTo(b.score)
        }
    }

    /**
     * Synchronized so that concurrent callers do not interleave on the shared entries list.
     */
    @Synchronized
    @Throws(PinyinException::class)
    fun findMatches(input: String, limit: Int): List<PinyinMatch> {
        var matches = mutableListOf<PinyinMatch>()
        var badMatches = mutableListOf<PinyinMatch>()

        var needle = PinyinKey(input)

        val c0 = System.currentTimeMillis()

        // Each entry is scored against the needle. A score of 0 or below counts as a match, and
        // any other score within MAX_DISTANCE counts as a bad match.
        for (e in entries) {
            var score: Int = e.compareTo(needle)

            if (score > MAX_DISTANCE) {
                continue
            }
            var m = PinyinMatch()

            m.key = e
            m.score = score

            if (m.score < 1) {
                //match
                matches.add(m)

                // Returning early gives back only the matches found so far, in entry order and
                // without sorting.
                if (matches.size >= limit) {
                    return matches
                }
            } else {
                //bad match
                badMatches.add(m)
            }
        }

        // The two lists are merged and then sorted, so matches end up in front. For example, with
        // limit 2 and scores 5, 0, 3, the result is the entries with scores 0 and 3.
        badMatches.addAll(matches)

        print("计算：")
        println(System.currentTimeMillis() - c0)

        val c1 = System.currentTimeMillis()

        Collections.sort(badMatches, ScoreComparator)

        print("排序：")
        println(System.currentTimeMillis() - c1)

        if (badMatches.size > limit) {
            var m = mutableListOf<PinyinMatch>()
            for (i in 0..limit - 1) m.add(badMatches[i])
            return m
        }

        return badMatches
    }

    @Throws(PinyinException::class)
    fun findBest(input: String): PinyinMatch {
        // A limit of 1 yields the single closest entry, or an early exact match.
        val matches = this.findMatches(input, 1)
        if (matches.size > 0) {
            return matches[0]
        } else {
            // When nothing is found, a match carrying the maximum cost is returned instead of an
            // empty result.
            return PinyinMatch(getMaxCost())
        }
    }

    companion object {
        @JvmField
        val MAX_DISTANCE = 16
        private var maxCost: Int = 999999

        fun getMaxCost(): Int {
            return maxCost
        }

        init {
            maxCost = 999999
        }

        /**
         * Computes the Levenshtein distance with a full (m+1)×(n+1) table in which each cell takes
         * the cheapest of a deletion, an insertion or a substitution. For example, "ab" against
         * "b" gives 1.
         */
        fun distance(s: String, t: String): Int {
            val m = s.length
            val n = t.length

            // Step 1

            if (m == 0) {
                return n
            }

            if (n == 0) {
                return m
            }

            // Step 2

            val matrix = Array(m + 1) { IntArray(n + 1) }

            for (i in 0..m) {
                matrix[i][0] = i
            }

            for (j in 0..n) {
                matrix[0][j] = j
            }

            // Step 3

            for (i in 1..m) {

                val si = s[i - 1]

                // Step 4

                for (j in 1..n) {

                    val tj = t[j - 1]

                    // Step 5

                    var cost = if (si == tj) 0 else 1

                    // Step 6

                    val above = matrix[i - 1][j]+1
                    val left = matrix[i][j-1]+1
                    val diag = matrix[i - 1][j - 1] + cost

                    matrix[i][j] = minOfThree(above, left, diag)
                }
            }

            // Step 7

            return matrix[m][n]
        }

        /**
         * When values tie, the later argument is kept; this has no effect on the returned minimum.
         */
        private fun minOfThree(a: Int, b: Int, c: Int): Int {
            var min = a

            if (min >= b) min = b
            if (min >= c) min = c

            return min
        }
    }

}
