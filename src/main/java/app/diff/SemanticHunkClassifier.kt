/*
 * Combines a semantic diff with the line classifier. The context always carries the line data, and
 * it also carries a semantic diff when the language is detected, both sources exist and neither is
 * over the length limit. classifyHunk always computes the line verdict first. It returns that
 * verdict unchanged when there is no semantic diff or the diff gives no result for the hunk's
 * ranges. Otherwise the semantic kind, moves and renames are used, and the line data fills in
 * formatting and wrapping.
 */
package app.diff

import com.altatix.diff.classify.HunkContext
import com.altatix.diff.classify.HunkVerdict
import com.altatix.git.LineEdit
import com.altatix.impact.diff.SemanticKind
import com.altatix.sourceparser.Language

/**
 * Uses a semantic diff when possible and falls back to the line classifier for unknown
 * languages, missing sources, or sources longer than [maxSourceLength] characters.
 */
class SemanticHunkClassifier(
  private val semanticDiffer: SemanticDiffer = SemanticDiffer(),
  private val lineClassifier: LineHunkClassifier = LineHunkClassifier(),
  private val maxSourceLength: Int = 250_000,
) : HunkClassifier {

  override fun createHunkContext(
    filePath: String,
    baseSource: String?,
    headSource: String?,
  ): HunkContext {
    val lineContext = lineClassifier.createHunkContext(filePath, baseSource, headSource)
    // A blank path skips detection. The content lambda supplies the head source, else the base,
    // else an empty string.
    val language = if (filePath.isNotBlank()) Language.detect(filePath) { headSource ?: baseSource ?: "" } else null
    val tooLong = baseSource.orEmpty().length > maxSourceLength || headSource.orEmpty().length > maxSourceLength
    val semanticDiff =
      if (language == null || baseSource == null || headSource == null || tooLong) {
        null
      } else {
        semanticDiffer.diff(language, baseSource, headSource)
      }
    return lineContext.copy(semanticDiff = semanticDiff)
  }

  override fun classifyHunk(context: HunkContext, edit: LineEdit): HunkVerdict {
    val line = lineClassifier.classifyHunk(context, edit)
    // A side with no lines or a start below 1 gets null bounds; baseStart 7 with baseLines 2 gives
    // 7..8.
    val baseStart = edit.baseStart.takeIf { edit.baseLines > 0 && it >= 1 }
    val baseEnd = baseStart?.let { it + edit.baseLines - 1 }
    val headStart = edit.headStart.takeIf { edit.headLines > 0 && it >= 1 }
    val headEnd = headStart?.let { it + edit.headLines - 1 }
    val semantic =
      context.semanticDiff
        ?: return line
    val classified =
      semantic.classify(
        baseStart = baseStart,
        baseEnd = baseEnd,
        headStart = headStart,
        headEnd = headEnd,
      ) ?: return line

    // Either classifier calling the hunk formatting is enough, and in that case the wrap flag is
    // cleared.
    val whitespaceOnly =
      classified.kind == SemanticKind.FORMAT ||
        line.whitespaceOnly
    val indentWrapped = if (whitespaceOnly) false else line.indentWrapped
    return HunkVerdict(
      semanticKind = classified.kind.id,
      label = classified.label.ifBlank { line.label },
      movedFromLine = classified.movedFromLine?.takeIf { it >= 1 },
      movedToLine = classified.movedToLine?.takeIf { it >= 1 },
      renames = classified.renames,
      whitespaceOnly = whitespaceOnly,
      indentWrapped = indentWrapped,
    )
  }
}
