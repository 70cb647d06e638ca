/*
 * Names the two languages the parser reads and picks one from a path, falling back to a shebang
 * line.
 */
package com.altatix.sourceparser

/** The languages the source parser reads. */
enum class Language {
    KOTLIN,
    JAVA,
    ;

    companion object {
        /**
         * By extension (.kt, .kts, .java); a path with no known extension reads [content] and takes
         * a first line starting `#!` that names kotlin or java. Otherwise null.
         */
        fun detect(path: String, content: () -> String): Language? {
            // Takes the part after the last slash and then after its last dot, lowercased.
            // `Main.KT` gives kt, and `bin/tool` has no dot and gives "".
            val extension = path.substringAfterLast('/').substringAfterLast('.', "").lowercase()
            when (extension) {
                "kt", "kts" -> return KOTLIN
                "java" -> return JAVA
            }
            // content is only read when the extension is not known.
            val firstLine = content().lineSequence().firstOrNull().orEmpty()
            if (!firstLine.startsWith("#!")) return null
            // kotlin is tested first, so a shebang naming both picks KOTLIN.
            return when {
                "kotlin" in firstLine -> KOTLIN
                "java" in firstLine -> JAVA
                else -> null
            }
        }
    }
}
