/*
 * Checks SemanticHunkClassifier on a class where square and circle swap places, rectangle is
 * reindented, triangle is renamed halfBase, and total's body changes.
 */
package app.diff

import com.altatix.git.LineEdit
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class SemanticHunkClassifierTest {
  private val base = """
    |package shapes
    |
    |import kotlin.math.PI
    |
    |class Shapes {
    |  fun square(s: Double) = s * s
    |
    |  fun circle(r: Double): Double {
    |    return PI * r * r
    |  }
    |
    |  fun rectangle(w: Double, h: Double): Double {
    |    val area = w * h
    |    return area
    |  }
    |
    |  fun triangle(b: Double, h: Double): Double {
    |    return b * h / 2
    |  }
    |
    |  fun total(x: Double) = x + 1
    |}
    |""".trimMargin()

  private val head = """
    |package shapes
    |
    |import kotlin.math.PI
    |
    |class Shapes {
    |  fun circle(r: Double): Double {
    |    return PI * r * r
    |  }
    |
    |  fun square(s: Double) = s * s
    |
    |  fun rectangle(w: Double, h: Double): Double {
    |      val area = w * h
    |      return area
    |  }
    |
    |  fun halfBase(b: Double, h: Double): Double {
    |    return b * h / 2
    |  }
    |
    |  fun total(x: Double) = x + 2
    |}
    |""".trimMargin()

  // As `git diff -U0` gives them: @@ -6,2 +5,0 @@, -11,0 +10,2, -13,2 +13,2, -17 +17, -21 +21.
  private val edits = listOf(
    LineEdit(6, 2, 5, 0),
    LineEdit(11, 0, 10, 2),
    LineEdit(13, 2, 13, 2),
    LineEdit(17, 1, 17, 1),
    LineEdit(21, 1, 21, 1),
  )

  @Test
  fun `tells a move, a rename, formatting and a change apart`() {
    val classifier = SemanticHunkClassifier()
    val context = classifier.createHunkContext("src/Shapes.kt", base, head)
    val verdicts = edits.map { classifier.classifyHunk(context, it) }

    assertEquals(listOf("move", "move", "format", "rename", "change"), verdicts.map { it.semanticKind })
    assertEquals(listOf(6 to 10, 6 to 10), verdicts.take(2).map { it.movedFromLine to it.movedToLine })
    assertEquals("Moved from line 6 to line 10", verdicts[0].label)
    // triangle and halfBase share the owner Shapes, and their texts are equal once the name is
    // replaced, so they are paired as a rename.
    assertEquals(mapOf("triangle" to "halfBase"), verdicts[3].renames)
    assertEquals("Renamed triangle to halfBase", verdicts[3].label)
    // rectangle's body lines only gain leading spaces.
    assertEquals(true, verdicts[2].whitespaceOnly)
  }

  @Test
  fun `a file of unknown extension gets the line verdict`() {
    val classifier = SemanticHunkClassifier()
    // A .txt path has no language, so every hunk gets the line verdict: the moves and the rename
    // become change, while formatting stays format.
    val context = classifier.createHunkContext("src/Shapes.txt", base, head)
    assertEquals(listOf("change", "change", "format", "change", "change"), edits.map { classifier.classifyHunk(context, it).semanticKind })
  }
}
