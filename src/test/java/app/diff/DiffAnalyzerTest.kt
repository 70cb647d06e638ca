/*
 * Checks DiffAnalyzer end to end on a Kotlin class with two functions, using three single-line
 * edits: two inside area and one whitespace-only one inside perimeter. Every caller lookup returns
 * the same three callers.
 */
package app.diff

import com.altatix.diff.model.DiffCallerImpact
import com.altatix.git.LineEdit
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class DiffAnalyzerTest {
  private val base = """
    |class Shapes {
    |  fun area(w: Int, h: Int): Int {
    |    val a = w
    |    val b = h
    |    return a * b
    |  }
    |
    |  fun perimeter(w: Int, h: Int): Int {
    |    return 2 * (w + h)
    |  }
    |}
    |""".trimMargin()

  private val head = base
    .replace("val a = w", "val a = w * 1")
    .replace("return a * b", "return a * b * 1")
    .replace("return 2 * (w + h)", "return  2 * (w + h)")

  /**
   * Three callers, so that maxImpacts = 2 visibly cuts the list.
   */
  private val callers = (1..3).map { DiffCallerImpact("Main.kt#use$it", "use$it", "use$it", "Main.kt", it, 1) }

  @Test
  fun `lists the callers of a changed function, asked once a scope`() = runBlocking {
    val asked = mutableListOf<String>()
    val analysis = DiffAnalyzer(maxImpacts = 2).analyze(
      "src/Shapes.kt", base, head,
      listOf(LineEdit(3, 1, 3, 1), LineEdit(5, 1, 5, 1), LineEdit(9, 1, 9, 1)),
    ) { scopeId -> asked += scopeId; callers }

    // Two hunks fall in area, yet area is asked about only once. perimeter, whose hunk is
    // formatting only, is never asked about.
    assertEquals(listOf("src/Shapes.kt#Shapes.area"), asked)
    val (first, second, third) = analysis.hunks
    assertEquals(listOf("change", "change", "format"), analysis.hunks.map { it.semanticKind })
    assertEquals(listOf("Shapes.area", "Shapes.area", "Shapes.perimeter"), analysis.hunks.map { it.scope?.qualified })
    assertEquals(callers.take(2), first.callers)
    // totalCallers counts all three while callers keeps the first two.
    assertEquals(3, first.totalCallers)
    assertEquals(callers.take(2), second.callers)
    assertEquals(false, first.signatureChanged)
    assertEquals(emptyList<DiffCallerImpact>(), third.callers)
    assertEquals(true, third.whitespaceOnly)
  }

  @Test
  fun `no edits give the scopes and no hunks`() = runBlocking {
    // The callback throws if it is called, so this also proves that no edits means no caller
    // lookups.
    val analysis = DiffAnalyzer().analyze("src/Shapes.kt", base, head, emptyList()) { error("not asked") }
    assertEquals(listOf("Shapes", "Shapes.area", "Shapes.perimeter"), analysis.scopes.map { it.qualified })
    assertEquals(0, analysis.hunks.size)
  }
}
