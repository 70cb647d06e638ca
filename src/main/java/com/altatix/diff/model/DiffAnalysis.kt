package com.altatix.diff.model

/**
 * Per-file diff analysis: scopes plus per-hunk analyses.
 */
data class DiffAnalysis(
    val path: String,
    val scopes: List<DiffScope>,
    val hunks: List<DiffHunkAnalysis>,
)
