package com.altatix.diff.model

/** Analysis result for one hunk. */
data class DiffHunkAnalysis(
    val index: Int,
    val semanticKind: String,
    val label: String,
    val movedFromLine: Int? = null,
    val movedToLine: Int? = null,
    val renames: Map<String, String> = emptyMap(),
    val whitespaceOnly: Boolean = false,
    val indentWrapped: Boolean = false,
    val signatureChanged: Boolean = false,
    val scope: DiffScope? = null,
    val callers: List<DiffCallerImpact> = emptyList(),
    val totalCallers: Int = 0
)
