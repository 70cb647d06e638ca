package com.altatix.diff.model

/**
 * An enclosing scope (the function / method / class / property
 * that a change happened inside), with its owner, qualified name,
 * kind and line range.
 */
data class DiffScope(
    val id: String,
    val name: String,
    val owner: String,
    val qualified: String,
    val kind: String,
    val callable: Boolean,
    val startLine: Int,
    val endLine: Int
)
