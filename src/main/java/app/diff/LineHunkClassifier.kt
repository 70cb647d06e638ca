/*
 * Classifies hunks from text alone. The context holds both sources split into lines, and
 * classifyHunk slices each edit's base and head ranges out of them. A hunk is FORMAT when the two
 * slices match once all whitespace is removed, and CHANGE otherwise. A CHANGE hunk is also flagged
 * as wrapped when the head adds lines around most of the base lines, kept in order.
 */
package app.diff

import com.altatix.diff.classify.HunkContext
import com.altatix.diff.classify.HunkVerdict
import com.altatix.git.LineEdit
import com.altatix.impact.diff.SemanticKind

class LineHunkClassifier : HunkClassifier {
  override fun createHunkContext(
    filePath: String,
    baseSource: String?,
    headSource: String?,
  ): HunkContext = HunkContext(
    path = filePath,
    baseLines = splitLines(baseSource),
    headLines = splitLines(headSource),
  )

  override fun classifyHunk(context: HunkContext, edit: LineEdit): HunkVerdict {
    val base = sliceLines(context.baseLines, edit.baseStart, edit.baseLines)
    val head = sliceLines(context.headLines, edit.headStart, edit.headLines)
    val whitespaceOnly = equalsIgnoringWhitespace(base, head)
    val wrapped = !whitespaceOnly && isWrappedBlock(base, head)

    return HunkVerdict(
      semanticKind =
        if (whitespaceOnly) {
          SemanticKind.FORMAT.id
        } else {
          SemanticKind.CHANGE.id
        },
      label =
        when {
          whitespaceOnly -> "Formatting or whitespace only"
          wrapped -> "Wrapped existing lines in a new block"
          else -> ""
        },
      whitespaceOnly = whitespaceOnly,
      indentWrapped = wrapped,
    )
  }

  companion object {
    fun splitLines(source: String?): List<String> = if (source.isNullOrEmpty()) {
      emptyList()
    } else {
      // CRLF becomes LF and one trailing newline is dropped, so "a\nb\n" yields [a, b] with no
      // empty last element.
      source.replace("\r\n", "\n").removeSuffix("\n").split('\n')
    }

    fun sliceLines(
      lines: List<String>,
      start: Int,
      count: Int,
    ): List<String> {
      if (count <= 0 || lines.isEmpty()) {
        return emptyList()
      }
      // start is 1-based and both bounds are clamped, so out-of-range edits truncate rather than
      // throw. With 5 lines, start 4 and count 5 give begin 3 and end 5, which is two lines.
      val begin = (start - 1).coerceIn(0, lines.size)
      val end = (begin + count).coerceIn(begin, lines.size)
      return lines.subList(begin, end)
    }

    private val whitespacePattern = Regex("\\s+")

    fun equalsIgnoringWhitespace(base: List<String>, head: List<String>): Boolean {
      // Two empty slices are not called formatting, so they fall through to CHANGE.
      if (base.isEmpty() && head.isEmpty()) {
        return false
      }
      // Line breaks are removed along with other whitespace, so re-wrapping a statement across
      // lines also counts as equal.
      val baseJoined = base.joinToString("\n").replace(whitespacePattern, "")
      val headJoined = head.joinToString("\n").replace(whitespacePattern, "")
      return baseJoined == headJoined
    }

    fun isWrappedBlock(base: List<String>, head: List<String>): Boolean {
      val baseTrimmed = base.map { it.trim() }.filter { it.isNotEmpty() }
      if (baseTrimmed.isEmpty() || head.size <= base.size) {
        return false
      }
      val headTrimmed = head.map { it.trim() }.filter { it.isNotEmpty() }
      if (headTrimmed.size <= baseTrimmed.size) {
        return false
      }
      // Greedily matches each trimmed base line, in order, against the trimmed head lines. A base
      // line with no match leaves index at the end, so no later base line can match.
      var common = 0
      var index = 0
      for (token in baseTrimmed) {
        while (index < headTrimmed.size && headTrimmed[index] != token) {
          index++
        }
        if (index < headTrimmed.size) {
          common++
          index++
        }
      }
      // Needs at least ceil(2n/3) of the n nonblank base lines to be found: 3 lines need 2, 4
      // lines need 3, and 1 line needs 1.
      return common >= ((baseTrimmed.size * 2 + 2) / 3) && common > 0
    }
  }
}
