/*
 * Checks the line-only verdict on a whitespace change, a wrapped block and a plain change,
 * comparing kind, label, whitespaceOnly and indentWrapped.
 */
package app.diff

import com.altatix.git.LineEdit
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class LineHunkClassifierTest {
  private fun classify(base: String, head: String, edit: LineEdit) = LineHunkClassifier().let {
    val verdict = it.classifyHunk(it.createHunkContext("a.txt", base, head), edit)
    listOf(verdict.semanticKind, verdict.label, verdict.whitespaceOnly, verdict.indentWrapped)
  }

  @Test
  fun `tells whitespace, a wrapped block and a plain change apart`() {
    assertEquals(
      listOf("format", "Formatting or whitespace only", true, false),
      classify("a = 1\nb = 2\n", "a  =  1\nb = 2\n", LineEdit(1, 1, 1, 1)),
    )
    // Two base lines become four head lines: the middle two are the base lines indented, inside a
    // new if block.
    assertEquals(
      listOf("change", "Wrapped existing lines in a new block", false, true),
      classify("x()\ny()\n", "if (ok) {\n  x()\n  y()\n}\n", LineEdit(1, 2, 1, 4)),
    )
    // A plain change has an empty label and neither flag set.
    assertEquals(listOf("change", "", false, false), classify("x()\n", "z()\n", LineEdit(1, 1, 1, 1)))
  }
}
