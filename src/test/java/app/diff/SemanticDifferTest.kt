/*
 * Checks SemanticDiffer on a file where keep moves from A to C, late moves to the top and changes,
 * gone is removed, and fresh is added.
 */
package app.diff

import com.altatix.impact.diff.SemanticKind
import com.altatix.sourceparser.Language
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class SemanticDifferTest {
  @Test
  fun `pairs moved, added and removed declarations, and leaves imports to the line verdict`() {
    val base = """
      |import a.B
      |
      |class A {
      |  fun keep() = 1
      |}
      |
      |class C {
      |}
      |
      |fun gone() = 0
      |
      |fun late() = 1
    """.trimMargin()
    val head = """
      |import a.D
      |fun late() = 2
      |
      |class A {
      |}
      |
      |class C {
      |  fun keep() = 1
      |}
      |
      |fun fresh() = 2
    """.trimMargin()
    val diff = SemanticDiffer().diff(Language.KOTLIN, base, head)

    // The import line meets no declaration, so there is no semantic verdict.
    assertNull(diff.classify(1, 1, 1, 1))
    val moved = diff.classify(4, 4, null, null)!!
    assertEquals(Triple(SemanticKind.MOVE, 4, 8), Triple(moved.kind, moved.movedFromLine, moved.movedToLine))
    val changed = diff.classify(null, null, 2, 2)!!
    assertEquals(SemanticKind.MOVE_AND_CHANGE to "Moved and changed from line 12 to line 2", changed.kind to changed.label)
    // gone and fresh are unpaired, so they come back as removed and added.
    assertEquals("Removed function gone", diff.classify(10, 10, null, null)!!.label)
    assertEquals("Added function fresh", diff.classify(null, null, 11, 11)!!.label)
  }
}
