/*
 * Checks how findEnclosingScope picks between overlapping scopes.
 */
package app.diff

import com.altatix.diff.model.DiffScope
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class ScopeLocatorTest {
  private fun scope(name: String, callable: Boolean, start: Int, end: Int) =
    DiffScope("f#$name", name, "", name, if (callable) "function" else "property", callable, start, end)

  @Test
  fun `a scope holding the start line beats a smaller overlapping one, and a callable wins a tie`() {
    val locator = DiffScopeParser()
    val outer = scope("outer", false, 1, 20)
    val inner = scope("inner", true, 10, 12)
    assertEquals(outer, locator.findEnclosingScope(listOf(outer, inner), 5, 11))

    val property = scope("p", false, 3, 4)
    val function = scope("f", true, 3, 4)
    // Both scopes cover 3-4 equally, so the callable one is chosen.
    assertEquals(function, locator.findEnclosingScope(listOf(property, function), 3, 3))
  }
}
