/*
 * Builds a SemanticDiff by parsing both versions and pairing their declarations of the same kind
 * in three passes, each looser than the one before. The passes pair by same qualified name, then
 * by same name with the same text apart from whitespace, then by same owner with text equal after
 * renaming. A declaration paired in an earlier pass is skipped later on either side. Whatever is
 * left becomes a removed entry (base only) or an added entry (head only).
 */
package app.diff

import app.diff.SemanticDiff.Companion.squash
import app.diff.SemanticDiff.Companion.text
import com.altatix.diff.model.DiffScope
import com.altatix.sourceparser.Language

/** Parses both versions of a file and pairs their declarations into a [SemanticDiff]. */
class SemanticDiffer {
  fun diff(language: Language, baseSource: String, headSource: String): SemanticDiff {
    // The empty path gives ids without a file part. Pairing here compares kind, qualified name,
    // name, owner and text, never ids.
    val baseSymbols = SourceParser.parse("", language, baseSource).symbols
    val headSymbols = SourceParser.parse("", language, headSource).symbols
    val baseLines = LineHunkClassifier.splitLines(baseSource)
    val headLines = LineHunkClassifier.splitLines(headSource)
    val pairs = LinkedHashMap<DiffScope, DiffScope>()
    // Each base declaration takes at most one head declaration of the same kind, step by step.
    fun pairBy(match: (DiffScope, DiffScope) -> Boolean) {
      for (base in baseSymbols) {
        // Already paired by an earlier pass.
        if (base in pairs) continue
        headSymbols
          .firstOrNull { it.kind == base.kind && match(base, it) && it !in pairs.values }
          ?.let { pairs[base] = it }
      }
    }
    pairBy { base, head -> base.qualified == head.qualified }
    // Moved into another owner.
    pairBy { base, head ->
      base.name == head.name && squash(text(baseLines, base)) == squash(text(headLines, head))
    }
    // Renamed: the same text once the base name is replaced by the head name.
    pairBy { base, head ->
      base.owner == head.owner &&
        Regex("\\b${Regex.escape(base.name)}\\b").replace(text(baseLines, base)) { head.name } ==
        text(headLines, head)
    }
    val pairedHeads = pairs.values.toSet()
    // Order: paired entries, then removed base ones, then added head ones.
    val declarations = pairs.toList() +
      baseSymbols.filter { it !in pairs }.map { it to null } +
      headSymbols.filter { it !in pairedHeads }.map { null to it }
    return SemanticDiff(baseLines, headLines, declarations)
  }
}
