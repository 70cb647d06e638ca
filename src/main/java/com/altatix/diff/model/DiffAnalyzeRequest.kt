package com.altatix.diff.model

import com.altatix.git.LineEdit

/** Request to analyze the diff of one file. */
data class DiffAnalyzeRequest(
    val path: String,
    val base: String? = null,
    val head: String? = null,
    /** Optional line edits; empty by default. */
    val edits: List<LineEdit> = emptyList(),
)
