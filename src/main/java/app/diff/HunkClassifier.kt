/*
 * Contract for hunk classification: build a context once per file's base and head sources, then
 * pass it to classifyHunk for each edit.
 */
package app.diff

import com.altatix.diff.classify.HunkContext
import com.altatix.diff.classify.HunkVerdict
import com.altatix.git.LineEdit

interface HunkClassifier {
  fun createHunkContext(
    filePath: String,
    baseSource: String?,
    headSource: String?,
  ): HunkContext

  fun classifyHunk(
    context: HunkContext,
    edit: LineEdit,
  ): HunkVerdict
}
