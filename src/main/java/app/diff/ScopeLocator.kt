package app.diff

import com.altatix.diff.model.DiffScope

interface ScopeLocator {
  fun parseScopes(
    filePath: String,
    content: String?,
  ): List<DiffScope>

  /**
   * A scope containing the start line always wins over one that merely overlaps, even if larger.
   */
  fun findEnclosingScope(
    scopes: List<DiffScope>,
    startLine: Int,
    endLine: Int,
  ): DiffScope? {
    if (scopes.isEmpty()) return null
    var containing: DiffScope? = null
    var overlapping: DiffScope? = null
    for (scope in scopes) {
      // Pick the tightest scope containing the first line of the range.
      if (scope.startLine <= startLine && scope.endLine >= startLine) {
        if (containing == null || isSmallerScope(scope, containing)) {
          containing = scope
        }
      } else if (scope.startLine <= endLine && scope.endLine >= startLine &&
        (overlapping == null || isSmallerScope(scope, overlapping))
      ) {
        overlapping = scope
      }
    }
    // Fall back to the tightest scope that only overlaps the range.
    return containing ?: overlapping
  }

  /**
   * Span is endLine minus startLine; when span and callability tie, the earlier scope in the list
   * is kept.
   */
  private fun isSmallerScope(
    scope: DiffScope,
    other: DiffScope,
  ): Boolean {
    val spanA = scope.endLine - scope.startLine
    val spanB = other.endLine - other.startLine
    if (spanA != spanB) return spanA < spanB
    // Same span: prefer the callable scope.
    return scope.callable && !other.callable
  }
}
