/*
 * Lists the five hunk kinds, each with the lowercase id that verdicts carry.
 */
package com.altatix.impact.diff

/** The kind of change one hunk makes; [id] is one of HunkVerdict.KNOWN_KINDS. */
enum class SemanticKind(val id: String) {
    MOVE("move"),
    RENAME("rename"),
    FORMAT("format"),
    MOVE_AND_CHANGE("move_and_change"),
    CHANGE("change"),
}
