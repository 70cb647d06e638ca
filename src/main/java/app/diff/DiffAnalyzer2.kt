/*
 * Declares a suspending analysis of one file's two versions and their git hunks, which calls
 * callersOf with scope ids and returns a DiffAnalysis.
 */
package app.diff

import com.altatix.diff.model.DiffAnalysis
import com.altatix.diff.model.DiffCallerImpact
import com.altatix.git.LineEdit

/**
 * callersOf is also a suspend function, taking a scope id and giving caller impacts, so
 * calling it may suspend too.
 */
interface DiffAnalyzer2 {
  suspend fun analyze(
    filePath: String,
    baseSource: String,
    headSource: String,
    edits: List<LineEdit>,
    callersOf: suspend (scopeId: String) -> List<DiffCallerImpact>,
  ): DiffAnalysis
}
