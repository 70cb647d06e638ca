/*
 * Decides which semantic change one git hunk makes, given its base and head line ranges, each of
 * which may be absent. It uses the declaration pairs that SemanticDiffer built and the lines of
 * both versions. classify keeps the pairs the hunk overlaps, asks verdict about each one, and
 * keeps the smallest pair that gives an answer. verdict checks in a fixed order: added or removed,
 * then moved, then renamed, then formatting or a plain change. It compares texts through the
 * companion's text and squash.
 */
package app.diff

import com.altatix.diff.model.DiffScope
import com.altatix.impact.diff.SemanticKind

/**
 * The declarations of a file's two versions, paired by [SemanticDiffer]: a base declaration with
 * no head one was removed, a head one with no base one was added.
 */
class SemanticDiff(
  private val baseLines: List<String>,
  private val headLines: List<String>,
  private val declarations: List<Pair<DiffScope?, DiffScope?>>,
) {

  /**
   * movedFromLine and movedToLine are set only for moves, and renames only for renames. label
   * stays empty for FORMAT and for a plain CHANGE of a paired declaration.
   */
  class Classification(
    val kind: SemanticKind,
    val label: String = "",
    val movedFromLine: Int? = null,
    val movedToLine: Int? = null,
    val renames: Map<String, String> = emptyMap(),
  )

  /**
   * The verdict of the smallest declaration that the hunk meets on either side and that has one,
   * so a function wins over the class around it; null when there is none. A null range meets
   * nothing.
   */
  fun classify(baseStart: Int?, baseEnd: Int?, headStart: Int?, headEnd: Int?): Classification? =
    declarations
      .filter { (base, head) -> meets(base, baseStart, baseEnd) || meets(head, headStart, headEnd) }
      .mapNotNull { (base, head) ->
        val size = listOfNotNull(base, head).maxOf { it.endLine - it.startLine }
        verdict(base, head, baseStart, baseEnd, headStart, headEnd)?.let { size to it }
      }
      .minByOrNull { it.first }
      ?.second

  private fun verdict(
    base: DiffScope?,
    head: DiffScope?,
    baseStart: Int?,
    baseEnd: Int?,
    headStart: Int?,
    headEnd: Int?,
  ): Classification? {
    // head!! holds because SemanticDiffer never builds a pair with both sides null.
    if (base == null) return Classification(SemanticKind.CHANGE, "Added ${head!!.kind} ${head.name}")
    if (head == null) return Classification(SemanticKind.CHANGE, "Removed ${base.kind} ${base.name}")
    val baseText = text(baseLines, base)
    val headText = text(headLines, head)
    // squash removes every whitespace character, so `a  =  1` and `a=1` compare equal here.
    val sameButWhitespace = squash(baseText) == squash(headText)
    // git shows a move as the lines removed in one place and added in another, so a hunk that
    // holds the whole of one side but not the other is a move.
    if (holds(base, baseStart, baseEnd) != holds(head, headStart, headEnd)) {
      val lines = "from line ${base.startLine} to line ${head.startLine}"
      return if (sameButWhitespace) {
        Classification(SemanticKind.MOVE, "Moved $lines", base.startLine, head.startLine)
      } else {
        Classification(SemanticKind.MOVE_AND_CHANGE, "Moved and changed $lines", base.startLine, head.startLine)
      }
    }
    // This runs after the move check, so a declaration that is both moved and renamed reads as
    // MOVE_AND_CHANGE, since its text differs.
    if (base.name != head.name) {
      val renames = mapOf(base.name to head.name)
      return Classification(SemanticKind.RENAME, "Renamed ${base.name} to ${head.name}", renames = renames)
    }
    // Identical text gives null, so a larger enclosing pair that did change can give the verdict.
    if (baseText == headText) return null
    return Classification(if (sameButWhitespace) SemanticKind.FORMAT else SemanticKind.CHANGE)
  }

  /**
   * Closed ranges overlap when each starts no later than the other ends: a symbol on 3-5 meets a
   * hunk on 5-7 but not one on 6-7.
   */
  private fun meets(symbol: DiffScope?, start: Int?, end: Int?) =
    symbol != null && start != null && end != null && symbol.startLine <= end && start <= symbol.endLine

  /**
   * True only when the range covers the symbol's whole span. A null bound, meaning that side has
   * no lines, holds nothing.
   */
  private fun holds(symbol: DiffScope, start: Int?, end: Int?) =
    start != null && end != null && start <= symbol.startLine && symbol.endLine <= end

  companion object {
    /** A declaration's text is its lines, startLine to endLine. */
    fun text(lines: List<String>, symbol: DiffScope) = LineHunkClassifier
      .sliceLines(lines, symbol.startLine, symbol.endLine - symbol.startLine + 1)
      .joinToString("\n")

    private val whitespace = Regex("\\s+")

    fun squash(text: String) = text.replace(whitespace, "")
  }
}
