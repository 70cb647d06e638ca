package com.altatix.git

/**
 * One hunk of `git diff`, as in `@@ -baseStart,baseLines +headStart,headLines @@`. Lines are
 * 1-based; a side with no lines has its start on the line before (0 at the top of the file).
 */
data class LineEdit(
    val baseStart: Int,
    val baseLines: Int,
    val headStart: Int,
    val headLines: Int,
)
