/*
 * Checks the scopes DiffScopeParser lists for Kotlin and Java, the inputs it refuses, and the id
 * format.
 */
package app.diff

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class DiffScopeParserTest {
  /**
   * Each scope becomes "qualified owner kind callable start-end". A top-level owner is empty, so
   * those strings show two spaces.
   */
  private fun scopes(path: String, source: String, parser: DiffScopeParser = DiffScopeParser()) =
    parser.parseScopes(path, source).map { "${it.qualified} ${it.owner} ${it.kind} ${it.callable} ${it.startLine}-${it.endLine}" }

  @Test
  fun `lists Kotlin and Java declarations, an enclosing one first`() {
    val kotlin = """
      |interface Shape {
      |  fun area(): Int
      |}
      |class Square(val side: Int) : Shape {
      |  val label = "square"
      |  override fun area(): Int {
      |    val twice = side * 2
      |    return side * side
      |  }
      |  companion object {
      |    fun unit() = Square(1)
      |  }
      |}
      |enum class Color { RED }
      |object Registry
      |
    """.trimMargin()
    // The local `val twice` and the constructor's `val side` are not listed. The unnamed companion
    // is listed as Companion.
    assertEquals(
      listOf(
        "Shape  interface false 1-3",
        "Shape.area Shape function true 2-2",
        "Square  class false 4-13",
        "Square.label Square property false 5-5",
        "Square.area Square function true 6-9",
        "Square.Companion Square object false 10-12",
        "Square.Companion.unit Square.Companion function true 11-11",
        "Color  enum false 14-14",
        "Registry  object false 15-15",
      ),
      scopes("src/Shapes.kt", kotlin),
    )
    // Index 4 is Square.area, and its id is the path, then `#`, then the qualified name.
    assertEquals("src/Shapes.kt#Square.area", DiffScopeParser().parseScopes("src/Shapes.kt", kotlin)[4].id)

    val java = """
      |class Box {
      |  private String name, tag;
      |  Box() {}
      |  String name() {
      |    return name;
      |  }
      |  interface Lid {}
      |  enum Size { S }
      |  record Pair(int a) {}
      |}
    """.trimMargin()
    // The Java field line with two names appears once, as name. The constructor is qualified
    // Box.Box, a record counts as a class, and a field and a method share Box.name.
    assertEquals(
      listOf(
        "Box  class false 1-10",
        "Box.name Box property false 2-2",
        "Box.Box Box constructor true 3-3",
        "Box.name Box function true 4-6",
        "Box.Lid Box interface false 7-7",
        "Box.Size Box enum false 8-8",
        "Box.Pair Box class false 9-9",
      ),
      scopes("Box.java", java),
    )
  }

  @Test
  fun `unknown extension, blank path and too long a source give no scope`() {
    val source = "fun f() = 1\n"
    assertEquals(emptyList<String>(), scopes("notes.txt", source))
    // With no known extension, the kotlin shebang picks the language.
    assertEquals(1, scopes("bin/tool", "#!/usr/bin/env kotlin\n$source").size)
    assertEquals(emptyList<String>(), scopes(" ", source))
    val locator: ScopeLocator = DiffScopeParser()
    assertEquals(emptyList<Any>(), locator.parseScopes("F.kt", null))
    // The source is 12 characters long. A limit one below its length refuses it, and a limit equal
    // to its length accepts it.
    assertEquals(emptyList<String>(), scopes("F.kt", source, DiffScopeParser(maxSourceLength = source.length - 1)))
    assertEquals(1, scopes("F.kt", source, DiffScopeParser(maxSourceLength = source.length)).size)
  }
}
