package app.diff

import com.altatix.diff.model.DiffScope
import com.altatix.sourceparser.Language

/**
 * [ScopeLocator] that resolves the file's [Language] from its path, parses
 * the source, and maps each parsed symbol to a [DiffScope].
 *
 * Blank paths, empty sources and sources longer than [maxSourceLength]
 * yield an empty list, as does any failure while parsing.
 */
class DiffScopeParser(
    private val maxSourceLength: Int = 500_000,
) : ScopeLocator {

    override fun parseScopes(filePath: String, content: String?): List<DiffScope> {
        if (filePath.isBlank()) return emptyList()
        // The limit is inclusive: with the default, a 500,000-character source is parsed and a
        // 500,001-character one is not.
        if (content.isNullOrEmpty() || content.length > maxSourceLength) return emptyList()
        val language = Language.detect(filePath) { content } ?: return emptyList()
        // Parse failures (including native Errors) yield no scopes.
        val parsed = runCatching { SourceParser.parse(filePath, language, content) }.getOrNull()
            ?: return emptyList()
        // Symbols with a blank name, a start line below 1 or an end line before the start line are
        // dropped. Scopes sort by start line, and at the same start the wider one comes first, so
        // an enclosing scope precedes the ones it nests.
        return parsed.symbols
            .filter { it.name.isNotBlank() && it.startLine >= 1 && it.endLine >= it.startLine }
            .map { symbol ->
                DiffScope(
                    symbol.id,
                    symbol.name,
                    symbol.owner,
                    symbol.qualified,
                    symbol.kind,
                    symbol.callable,
                    symbol.startLine,
                    symbol.endLine,
                )
            }
            .sortedWith(compareBy<DiffScope> { it.startLine }.thenByDescending { it.endLine })
    }
}
