package com.altatix.diff.model

/**
 * One aligned line pair; either side may be absent.
 *
 * @property baseLine line in the BASE version, or null.
 * @property headLine line in the HEAD version, or null.
 */
data class AlignedLinePair(
    val baseLine: Int? = null,
    val headLine: Int? = null,
)
