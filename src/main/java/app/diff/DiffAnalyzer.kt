/*
 * Turns one file's line edits into per-hunk analysis. Scopes are parsed from the head source once.
 * Then one classifier context is built for the base and head pair. Each edit is classified, mapped
 * to its enclosing scope, and given callers only when that scope is callable and the hunk either
 * covers the scope's first line or is a CHANGE. Caller lists come from the callersOf callback and
 * are cached by scope id for the length of one analyze call.
 */
package app.diff

import com.altatix.diff.model.DiffAnalysis
import com.altatix.diff.model.DiffCallerImpact
import com.altatix.diff.model.DiffHunkAnalysis
import com.altatix.git.LineEdit
import com.altatix.impact.diff.SemanticKind

/**
 * Builds per-hunk change impact from a set of [LineEdit]s plus [ScopeLocator] and
 * [HunkClassifier]. Callers of a touched scope are looked up once per scope id.
 */
class DiffAnalyzer(
  private val scopeLocator: ScopeLocator = DiffScopeParser(),
  private val hunkClassifier: HunkClassifier = SemanticHunkClassifier(),
  private val maxImpacts: Int = 12,
) : DiffAnalyzer2 {

  override suspend fun analyze(
    filePath: String,
    baseSource: String,
    headSource: String,
    edits: List<LineEdit>,
    callersOf: suspend (scopeId: String) -> List<DiffCallerImpact>,
  ): DiffAnalysis {
    val scopes = scopeLocator.parseScopes(filePath, headSource)
    // With no edits the scopes are still returned, and the classifier context is never built.
    if (edits.isEmpty()) return DiffAnalysis(filePath, scopes, emptyList())

    val hunkContext = hunkClassifier.createHunkContext(
      filePath = filePath,
      baseSource = baseSource,
      headSource = headSource,
    )
    val impactCache = HashMap<String, List<DiffCallerImpact>>()
    val hunks =
      edits.mapIndexed { index, edit ->
        val verdict = hunkClassifier.classifyHunk(hunkContext, edit)
        // A pure deletion (headLines 0) has no head range, so both bounds are null; headStart 10
        // with headLines 3 gives 10..12.
        val startLine = if (edit.headLines > 0) edit.headStart else null
        val endLine = if (edit.headLines > 0) edit.headStart + edit.headLines - 1 else null
        val scope =
          scopeLocator.findEnclosingScope(
            scopes = scopes,
            startLine = startLine ?: edit.headStart.coerceAtLeast(1),
            endLine = endLine ?: edit.headStart.coerceAtLeast(1),
          )
        // True only when the hunk's head range covers the scope's first line: a scope starting at
        // 11 and a hunk spanning 10..12 gives true. A deletion is always false. The value is
        // reported as signatureChanged.
        val intersectsScope =
          scope != null && startLine != null && endLine != null &&
            startLine <= scope.startLine && scope.startLine <= endLine
        // Show callers only when the hunk touches the scope declaration or is a real change.
        val relevant =
          scope != null &&
            scope.callable &&
            (intersectsScope || verdict.semanticKind == SemanticKind.CHANGE.id)

        val impacts =
          if (!relevant) {
            emptyList()
          } else {
            // relevant implies scope is non-null. getOrPut calls callersOf only the first time a
            // scope id is seen, so later hunks in the same scope reuse that list.
            impactCache.getOrPut(scope.id) { callersOf(scope.id) }
          }
        // totalCallers keeps the full count: 30 callers with maxImpacts 12 lists 12 and reports
        // 30.
        DiffHunkAnalysis(
          index = index,
          semanticKind = verdict.semanticKind,
          label = verdict.label,
          movedFromLine = verdict.movedFromLine,
          movedToLine = verdict.movedToLine,
          renames = verdict.renames,
          whitespaceOnly = verdict.whitespaceOnly,
          indentWrapped = verdict.indentWrapped,
          signatureChanged = intersectsScope,
          scope = scope,
          callers = impacts.take(maxImpacts),
          totalCallers = impacts.size,
        )
      }

    return DiffAnalysis(filePath, scopes, hunks)
  }
}
