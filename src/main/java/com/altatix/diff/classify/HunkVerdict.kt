package com.altatix.diff.classify

/**
 * The semantic label for one hunk.
 *
 * - [semanticKind] is expected to be one of [KNOWN_KINDS].
 * - [movedFromLine] / [movedToLine] locate a move; [renames] maps names for a rename.
 */
data class HunkVerdict(
    val semanticKind: String,
    val label: String = "",
    val movedFromLine: Int? = null,
    val movedToLine: Int? = null,
    val renames: Map<String, String> = emptyMap(),
    val whitespaceOnly: Boolean = false,
    val indentWrapped: Boolean = false,
) {
    /**
     * The constructor never checks semanticKind against KNOWN_KINDS, so code reading a verdict
     * must handle kinds outside this set.
     */
    companion object {
        /** The known semantic kinds. */
        val KNOWN_KINDS: Set<String> =
            setOf("move", "rename", "format", "move_and_change", "change")
    }
}
