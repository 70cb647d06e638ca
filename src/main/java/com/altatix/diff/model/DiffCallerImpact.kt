package com.altatix.diff.model

/**
 * A caller affected by a change in the diff.
 */
data class DiffCallerImpact(
    val id: String,
    val name: String,
    val qualified: String,
    val file: String,
    val line: Int,
    val hops: Int,
    /** The boundary the caller was reached through, or null. */
    val viaBoundary: String? = null,
)
