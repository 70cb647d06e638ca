/*
 * Turns a Kotlin or Java source into a flat list of DiffScope records by walking the tree-sitter
 * syntax tree depth first. parse picks the grammar, and collect maps node types to kinds through
 * the table for that language. collect passes through unmapped nodes with the same owner and goes
 * into type-like declarations with their qualified name as the new owner. nameOf and text read
 * identifiers out of the source's UTF-8 bytes. An enclosing declaration is listed before the ones
 * inside it.
 */
package app.diff

import com.altatix.diff.model.DiffScope
import com.altatix.sourceparser.Language
import org.treesitter.TSNode
import org.treesitter.TSParser
import org.treesitter.TreeSitterJava
import org.treesitter.TreeSitterKotlin

/**
 * Parses a Kotlin or Java source with tree-sitter and lists its declarations, nested ones too.
 * Lines are 1-based; a symbol's id is `path#qualified`, so a declaration keeps its id across
 * versions.
 */
object SourceParser {
  class Parsed(val symbols: List<DiffScope>)

  private val kotlinKinds = mapOf(
    "class_declaration" to "class",
    "object_declaration" to "object",
    "companion_object" to "object",
    "function_declaration" to "function",
    "property_declaration" to "property",
  )

  private val javaKinds = mapOf(
    "class_declaration" to "class",
    "interface_declaration" to "interface",
    "enum_declaration" to "enum",
    "record_declaration" to "class",
    "method_declaration" to "function",
    "constructor_declaration" to "constructor",
    "field_declaration" to "property",
  )

  fun parse(filePath: String, language: Language, content: String): Parsed {
    val parser = TSParser()
    parser.setLanguage(if (language == Language.KOTLIN) TreeSitterKotlin() else TreeSitterJava())
    /**
     * The null old tree means a full parse of the content.
     */
    val tree = parser.parseString(null, content)
    val symbols = ArrayList<DiffScope>()
    /**
     * toByteArray encodes UTF-8, which matches tree-sitter's byte offsets that text slices by.
     */
    collect(filePath, language, content.toByteArray(), tree.rootNode, "", symbols)
    return Parsed(symbols)
  }

  private fun collect(
    path: String,
    language: Language,
    bytes: ByteArray,
    node: TSNode,
    owner: String,
    out: MutableList<DiffScope>,
  ) {
    for (i in 0 until node.namedChildCount) {
      val child = node.getNamedChild(i)
      // Unmapped nodes such as bodies are walked through, so declarations under them keep the
      // current owner.
      var kind = (if (language == Language.KOTLIN) kotlinKinds else javaKinds)[child.type]
      if (kind == null) {
        collect(path, language, bytes, child, owner, out)
        continue
      }
      // A Kotlin class_declaration is an interface or an enum class by its keyword.
      val keywords = (0 until child.childCount).map { child.getChild(it).type }
      // childCount counts anonymous tokens too, so keyword nodes among the direct children show up
      // in keywords.
      if (kind == "class" && "interface" in keywords) kind = "interface"
      if (kind == "class" && "enum" in keywords) kind = "enum"
      // An unnamed companion becomes "Companion", giving `Square.Companion` under owner Square.
      // Any other unnamed declaration gets an empty name.
      val name = nameOf(language, bytes, child)
        ?: if (child.type == "companion_object") "Companion" else ""
      val qualified = if (owner.isEmpty()) name else "$owner.$name"
      val callable = kind == "function" || kind == "constructor"
      out += DiffScope(
        "$path#$qualified", name, owner, qualified, kind, callable,
        child.startPoint.row + 1, child.endPoint.row + 1,
      )
      // Bodies of functions and properties hold locals, not members.
      if (!callable && kind != "property") collect(path, language, bytes, child, qualified, out)
    }
  }

  /** The declaration's identifier; a property's or field's sits in its variable declaration. */
  private fun nameOf(language: Language, bytes: ByteArray, node: TSNode): String? {
    // The first matching named child wins. In the Java field `private String name, tag;` only
    // `name` is returned, so the field is listed once.
    for (i in 0 until node.namedChildCount) {
      val child = node.getNamedChild(i)
      when (child.type) {
        "variable_declaration", "variable_declarator" -> return nameOf(language, bytes, child)
        "identifier" -> if (language == Language.JAVA) return text(bytes, child)
        "type_identifier", "simple_identifier" -> if (language == Language.KOTLIN) return text(bytes, child)
      }
    }
    return null
  }

  // tree-sitter offsets count UTF-8 bytes.
  private fun text(bytes: ByteArray, node: TSNode) =
    String(bytes, node.startByte, node.endByte - node.startByte)
}
