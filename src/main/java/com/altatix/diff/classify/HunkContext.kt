package com.altatix.diff.classify

import app.diff.SemanticDiff

/**
 * Input for labelling one hunk: the path, the BASE / HEAD file lines, and the syntactic
 * [semanticDiff] when present.
 *
 * [semanticDiff] may be null, so it must be treated as optional.
 */
data class HunkContext(
    val path: String,
    val baseLines: List<String>,
    val headLines: List<String>,
    val semanticDiff: SemanticDiff? = null,
)
